/*
 * Forwards "Send All" clicks to jButton1_actionPerformed of the SendCfg given at construction.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SendCfg_jButton1_actionAdapter implements ActionListener {
  private SendCfg adaptee;
  SendCfg_jButton1_actionAdapter(SendCfg adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton1_actionPerformed(e);
  }
}
