/*
 * Forwards action events to CrossTable.meas_actionPerformed and ignores the event object itself.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

  //Actions adapter
class CrossTable_meas_actionAdapter implements ActionListener {
  private CrossTable adaptee;
  CrossTable_meas_actionAdapter(CrossTable adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.meas_actionPerformed();
  }
}
