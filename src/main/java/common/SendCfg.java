/*
 * Panel with one "Send All" button that stays disabled until allowSending(true) is called; a click
 * applies the cross table and the rack settings and then downloads the configuration to the Mux
 * under a progress bar.
 */
package common;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This class sends configuration to Mux
 */
public class SendCfg extends JPanel {
  /**
   * Static so allowSending can reach it without an instance; all SendCfg panels share this one
   * button.
   */
  static JButton jButton1 = new JButton();

  public SendCfg() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
    jButton1.setText("Send All");
    jButton1.addActionListener(new SendCfg_jButton1_actionAdapter(this));

    this.add(jButton1);
    jButton1.setEnabled(false);
  }

  /**
   * Button perform
   * @param e An user activity object
   */
  public void jButton1_actionPerformed(ActionEvent e) {
    // Pending cross table and rack edits are applied first so the download carries them.
    Mux.crossTable.applyButton_actionPerformed();
    Mux.rack.applyFunction();
    ProgressBar.go(new Download(0x0000, 31, 128), null);
  }
  public static void allowSending(boolean arg) {
    jButton1.setEnabled(arg);
  }

}
