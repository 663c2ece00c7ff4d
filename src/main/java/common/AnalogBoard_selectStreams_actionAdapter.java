/*
 * Forwards action events from the stream combo box to selectStreams_actionPerformed on the board
 * given to the constructor.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnalogBoard_selectStreams_actionAdapter implements java.awt.event.ActionListener {
    private AnalogBoard adaptee;

    AnalogBoard_selectStreams_actionAdapter(AnalogBoard adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.selectStreams_actionPerformed(e);
    }
}
