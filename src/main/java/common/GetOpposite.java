/*
 * Asks the port txrxHDLC-1 which station sits at its far end. It records that station in
 * Mux.calledStationNum and prints device type, firmware, network, station and port from
 * Mux.stationData.
 */
package common;

public class GetOpposite implements NeedProgress  {
  int selfStationNumber;
  public int progressLenght() {
    return 1;  
  }
  public String titleName() {
    return "Getting opposite station"; 
  }
  public void  start() {
    LocalSession lcl=new LocalSession();
    CommonDeviceCommands cmd=new CommonDeviceCommands(lcl);
    // Set before the call, so the progress display ends on both success and failure.
    ExceptionMessage.endlessDone=true;
    try {
    selfStationNumber=cmd.whoIsRemote(Mux.txrxHDLC-1);
	// Only the low 9 bits form the station number that later sessions address.
	Mux.calledStationNum=selfStationNumber&0x1ff;
	ExceptionMessage.msg("Device Type: "+Mux.getDeviceType(Mux.stationData[5]));
	// Two unpadded hex strings are joined: 2 and 0x0A print "2a".
	ExceptionMessage.msg("Firmware "+Integer.toHexString(Mux.stationData[8])+Integer.toHexString(Mux.stationData[9]));
	ExceptionMessage.msg("Net Num "+Integer.toString(Mux.stationData[3])+"  Station Num "+Integer.toString(Mux.calledStationNum));
    ExceptionMessage.msg("Connected Port "+Integer.toString(Mux.stationData[10]));
	ProgressBar.incCurrent(1);
    } catch (CommunicationError ex) { 
	    ExceptionMessage.msg(ex.toString());
	    System.out.println(ex);
		return;
	  }
   }
}
