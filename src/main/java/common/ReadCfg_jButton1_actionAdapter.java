/*
 * Forwards clicks on the Read Configuration button to jButton1_actionPerformed of the ReadCfg
 * panel given at construction.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReadCfg_jButton1_actionAdapter implements ActionListener {
    private ReadCfg adaptee;
    ReadCfg_jButton1_actionAdapter(ReadCfg adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jButton1_actionPerformed(e);
    }
}
