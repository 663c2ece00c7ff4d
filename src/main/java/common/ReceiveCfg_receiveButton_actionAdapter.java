/*
 * Forwards clicks on the receive button to receiveButton_actionPerformed of the ReceiveCfg given
 * at construction.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReceiveCfg_receiveButton_actionAdapter implements ActionListener {
  private ReceiveCfg adaptee;
  ReceiveCfg_receiveButton_actionAdapter(ReceiveCfg adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.receiveButton_actionPerformed(e);
  }
}
