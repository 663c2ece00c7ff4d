/*
 * Creates the rack window and places it at the desktop's top-left. Its title carries type,
 * network, station and name, and a local-station marker.
 */
package common;

import javax.swing.JInternalFrame;

public class InitRack implements Runnable {
  static String sationName="";
  static String sationType="";
  public InitRack() {
    
  }
  public void run() {
    String net=Integer.toString(Mux.stationData[3]);
	String stan=Integer.toString(Upload.selfStationNumber&0x1ff);
	String st=sationType+" Interfaces     Net: "+net+" Station: "+stan+" ("+sationName+")";
	// Local when no remote station is selected, or when the called station equals the low 9 bits
	// of the local number: 0x305 matches 261.
	if ((Mux.calledStationNum==0)|((Mux.calledStationNum==(Upload.localStationNumber&0x1ff)))) st+=" - Local station";
	Mux.rackFrame=new JInternalFrame(st);
	Mux.rackFrame.setFrameIcon(null);
    Mux.rack=new Rack();
	Mux.rackFrame.add(Mux.rack);
	Mux.rackFrame.pack();
	Mux.rackFrame.setLocation(1, 1);
    Mux.desktop.add(Mux.rackFrame);
    Mux.rackFrame.setVisible(true); 
  }
}
