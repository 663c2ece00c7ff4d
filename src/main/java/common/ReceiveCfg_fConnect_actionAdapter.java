/*
 * Forwards clicks on the route setup button to fConnect_actionPerformed of the ReceiveCfg given at
 * construction.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReceiveCfg_fConnect_actionAdapter implements ActionListener {
  private ReceiveCfg adaptee;
  ReceiveCfg_fConnect_actionAdapter(ReceiveCfg adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.fConnect_actionPerformed(e);
  }
}
