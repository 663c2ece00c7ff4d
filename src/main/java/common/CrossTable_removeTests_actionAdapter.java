/*
 * Forwards action events to CrossTable.removeTests_actionPerformed and passes the event object
 * through unchanged.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CrossTable_removeTests_actionAdapter implements ActionListener {
  private CrossTable adaptee;
  CrossTable_removeTests_actionAdapter(CrossTable adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.removeTests_actionPerformed(e);
  }
}
