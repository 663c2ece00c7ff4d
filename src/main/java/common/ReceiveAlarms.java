/*
 * Panel holding the Common Alarms button, which opens the CommonAlarms window. The button is
 * static so Rack can enable it once slots exist; here it starts disabled.
 */
package common;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ReceiveAlarms extends JPanel {
    static JButton jButton1 = new JButton();

    public ReceiveAlarms() {
      try {
        jbInit();
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }

    }

    private void jbInit() throws Exception {
      this.setLayout(new FlowLayout(FlowLayout.CENTER,10,10));
        jButton1.setText("Common Alarms");
      jButton1.addActionListener(new ReceiveAlarms_jButton1_actionAdapter(this));
        this.add( jButton1, null);

      if (Rack.totalSlots == 0)
        ReceiveAlarms.jButton1.setEnabled(false);
      else {
        ReceiveAlarms.jButton1.setEnabled(false);
      }
      this.add(jButton1,null);

    }


    /**
     * The window is built later on the event dispatch thread, queued by invokeLater rather than
     * built inside the click handler.
     */
    public void jButton1_actionPerformed(ActionEvent e) {
       SwingUtilities.invokeLater(new Runnable() {
         public void run() {
           CommonAlarms.createAndShowGUI();
         }
       });
    }
  }
