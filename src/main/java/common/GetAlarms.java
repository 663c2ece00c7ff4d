/*
 * Polls alarm data from a device until it is canceled or communication fails. The constructor
 * itself runs the loop, so it does not return while polling. It opens a local or remote session,
 * requires the device id to match the last received configuration, and then repeatedly fetches
 * alarm bytes into Mux.alarmMem for the AlarmInterface to process.
 */
package common;

public class GetAlarms {
  AlarmInterface alarmInterface;
  /**
   * Set from outside, for example by MeasPRBS_Adapter. It is consumed once at the next poll, and a
   * reset is sent only with write access.
   */
  static boolean resetAlarm=false;
  int selfStationNumber;
  public GetAlarms(AlarmInterface _alarmInterface) {
    alarmInterface=_alarmInterface;
    LocalSession lcl=new LocalSession();
    CommonDeviceCommands cmd=new CommonDeviceCommands(lcl);
	int tries;
    if ((Mux.calledStationNum)==0) {
	  try {
	  selfStationNumber=cmd.startLocalCommandSequence(true);
	  tries=0;} 
      catch (CommunicationError ex) {
		if (ExceptionMessage.canceled) return;
	    ExceptionMessage.msg(ex.toString());
	    System.out.println(ex);
		return;
	  } 
    } else {
	  try {
	  selfStationNumber=cmd.startRemoteCommandSequence(Mux.calledStationNum,Mux.txrxHDLC-1,true);
	  tries=0;}
      catch (CommunicationError ex) {
		if (ExceptionMessage.canceled) return;
	    ExceptionMessage.msg(ex.toString());
	    System.out.println(ex);
		return;
	  }
	}
	 tries=20;
	  while(true) { 
	  try {
	    short ack[]=lcl.downloadCheck();
		// Updates the same shared id that Download checks.
		Download.muxId=ack[4]+256*ack[5];
		if ((Download.muxId!=Upload.muxId)&(Mux.ignorePass==false)) { 
		   ExceptionMessage.endlessDone=true;
		   ExceptionMessage.msg("Receive configuration before view alarms!");
		   return;
		}
	  tries=0;} 
      catch (CommunicationError ex) {
       if (--tries==0) {
	     ExceptionMessage.endlessDone=true;
	     ExceptionMessage.msg("Communication error");
	     System.out.println("Communication error");
		 return;
	   } else {
	     ExceptionMessage.msg(ex.toString()+" (Remain "+tries+" tries)");
	     System.out.println(ex+" (Remain "+tries+" tries)");
	   }
	  }
	  if (tries==0) break;
	  }
      // sq[0] is the number of 8-byte groups to fetch and sq[1] the first group.
      short sq[]=alarmInterface.getParam();
	  while(true) {
	  	// The retry count restarts at 20 for every poll round.
	  	tries=20;
		while(true) { 
		if (ExceptionMessage.canceled) return;
		try {
		  if (resetAlarm==true) { 
		    resetAlarm=false;
		    if (Mux.writeAccess) { 
		      lcl.higherLayer((short)4,new short[]{14});
			}
		  }
		  short ans[]=lcl.higherLayer((short)3,sq);
		  // Reply data starts at index 4. With sq[0]=2 and sq[1]=3, ans[4..19] fills
		  // alarmMem[24..39].
		  for (int i=0;i<sq[0]*8;i++) Mux.alarmMem[i+sq[1]*8]=(byte)ans[i+4];
		  tries=0;
		  alarmInterface.processAlarms();
		 } catch (CommunicationError ex) {
	       if (--tries==0) {
		     ExceptionMessage.msg("Communication error");
		     System.out.println("Communication error");
			 return;
	       } else {
			 // Alarms are hidden while a poll is failing, until a later read succeeds.
			 alarmInterface.hideAlarms();
		     ExceptionMessage.msg(ex.toString()+" (Remain "+tries+" tries)");
		   }
		  }
		  if (tries==0) break;	
		}
    }
  } 
}
