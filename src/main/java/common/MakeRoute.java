/*
 * Builds a multi-hop route from a text file of "station port" lines, then connects to
 * Mux.calledStationNum through it. The constructor parses the file and keeps any error; start
 * reports that error or works through the hops with one progress step each, plus a final step for
 * the last connection.
 */
package common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

class MakeRoute implements NeedProgress {
  /**
   * Holds at most 100 route lines.
   */
  int stations[]=new int[100];
  int ports[]=new int[100];
  int conlenght;
  int selfStationNumber;
  String error; // why the route file could not be read, null when it was
  public MakeRoute(File fl) {
    BufferedReader in=null;
    try {
      String s=new String();
	  in = new BufferedReader(new FileReader(fl));
	  conlenght=0;
	  while((s=in.readLine())!=null) {
	    int l=s.length();
		if (l>0) {
          // Splits at the first whitespace: "12 3" gives station 12 and port 3. Lines lacking
          // either part are skipped.
          String[] parts = s.split("\\s",2);
		  if (parts.length>1&&(parts[0].trim().length()>0)&&(parts[1].trim().length()>0)) {
		        stations[conlenght]=Integer.parseInt(parts[0].trim());
		        ports[conlenght++]=Integer.parseInt(parts[1].trim());
		  }
		}
	  }
 	} catch (FileNotFoundException ex) { System.out.println(ex); error=ex.toString();
    }  catch (IOException ex1) { System.out.println(ex1); error=ex1.toString();
    }  catch (NumberFormatException e) { System.out.println(e); error=e.toString();
	} finally {
	  try { if (in!=null) in.close(); } catch (IOException ex) { System.out.println(ex); }
	}
  }
  
  public void  start() {
    CommonDeviceCommands cmd;
    if (error!=null) {
      ExceptionMessage.endlessDone=true;
      ExceptionMessage.msg(error);
      return;
    }
	try {
    LocalSession lcl=new LocalSession();
    cmd=new CommonDeviceCommands(lcl);
    cmd.startLocalCommandSequence(false);
	} catch (CommunicationError ex) {
	    ExceptionMessage.endlessDone=true;
		ExceptionMessage.msg(ex.toString());
	    System.out.println(ex);
		return;
	}
	try {
	int numPort;
    for (int i=0;i<conlenght;i++) {
	  // Station 0 configures the local HDLC port, given as the file's port minus one.
	  if (stations[i]==0) {
	    cmd.startLocalCommandSequence(false);
	    numPort=ports[i]-1;
		cmd.setHDLCPort(numPort,numPort,10);
	  } else {
	    ExceptionMessage.msg("Connecting to "+stations[i]);
        // Every remote hop is opened through the first line's port.
        selfStationNumber=cmd.startRemoteCommandSequence(stations[i],ports[0]-1,false);
		if (CommonDeviceCommands.localProtocol>=0xD0) {
		  // On protocol 0xD0 or higher, timeslots 0x20 to 0x2F are crossed to 0x10 to 0x1F.
		  for (int j=0x20;j<0x30;j++) cmd.setTS0Cross(j,j-16,5);
		}
		int connectionPort=cmd.returnConnectionPort(5);
		// Example: connectionPort 2 and port 4 give crosses (34,3) and (35,2).
		cmd.setTS0Cross(connectionPort+32,ports[i]-1,5);
		cmd.setTS0Cross(ports[i]+31,connectionPort,5);
	  }
      ProgressBar.incCurrent(1);
    }
   } catch (CommunicationError ex) {
	    ExceptionMessage.endlessDone=true;
		ExceptionMessage.msg(ex.toString());
	    System.out.println(ex);
		return;
	}
	try {
	ExceptionMessage.msg("Connecting to "+Mux.calledStationNum);
    cmd.startRemoteCommandSequence(Mux.calledStationNum,ports[0]-1,true);
	ProgressBar.incCurrent(1);
    } catch (CommunicationError ex) {
	    ExceptionMessage.endlessDone=true;
		ExceptionMessage.msg(ex.toString());
	    System.out.println(ex);
	}
  }
  public int progressLenght() {
    // Matches one increment per line plus the final connection.
    return conlenght+1;  
  }
  public String titleName() {
    return "Setting up route"; 
  }
}
