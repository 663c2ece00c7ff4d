/*
 * Handles the measure dialog's result. On "OK" with a valid measurement setup, it marks the table
 * as sent and flags an alarm reset, then after a short delay starts alarm reception. Otherwise it
 * clears the sent flag.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MeasPRBS_Adapter implements ActionListener {
  public void actionPerformed(ActionEvent e) {
    ActionListener postAction=new ReceiveAlarms_jButton1_actionAdapter(Mux.receiveAlarms);
    String st=e.getActionCommand();
    // The action command must be "OK" and checkForMeasure must pass.
    if ((st=="OK")&&Mux.crossTable.checkForMeasure()) { 
	   Mux.crossTable.sended=true;
	   // GetAlarms sends the reset on its next poll.
	   GetAlarms.resetAlarm=true;
       Mux.rb.delay(50);
	   postAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,"OK"));
	} else { 
	   Mux.crossTable.sended=false;
	}
  }
}
