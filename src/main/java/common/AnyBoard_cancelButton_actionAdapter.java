/*
 * Action listener that stops the current ProgressTask through its static stop method when its
 * button is pressed.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

class AnyBoard_cancelButton_actionAdapter implements ActionListener
 {
   private JPanel adaptee;
   AnyBoard_cancelButton_actionAdapter(JPanel adaptee) 
   {
      this.adaptee = adaptee;
   }
   public void actionPerformed(ActionEvent e) 
   {
   	 ProgressTask.stop();  
   }
}
