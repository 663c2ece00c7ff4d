/*
 * Passes Common Alarms button clicks on to jButton1_actionPerformed of the ReceiveAlarms panel it
 * was built with.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReceiveAlarms_jButton1_actionAdapter implements ActionListener {
    private ReceiveAlarms adaptee;
    ReceiveAlarms_jButton1_actionAdapter(ReceiveAlarms adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jButton1_actionPerformed(e);
    }
}
