/*
 * Sends a slice of the in-memory configuration image to a multiplexer, block by block, with
 * progress reporting. start opens a local or remote command session, reads a check reply, and
 * refuses to send if that reply does not match the image or the last received configuration,
 * unless Mux.ignorePass is set. It then stamps a checksum and version into the image, sends each
 * block, and issues a closing higher-layer command. Every device call retries up to 20 times, and
 * every error exit sets ExceptionMessage.endlessDone. After a full-image send, the image and
 * descriptions are saved to files named after the station.
 */
package common;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Download implements NeedProgress  {
  int startAddr,numBlocks,blockLenght;
  int selfStationNumber;
  /**
   * Device id taken from the last check reply. GetAlarms also writes it and compares it with
   * Upload.muxId.
   */
  public static int muxId=0;
  public Download(int _startAddr,int _numBlocks,int _blockLenght) {
    startAddr=_startAddr;
    numBlocks=_numBlocks;
    blockLenght=_blockLenght;
  }
  public int progressLenght() {
    return numBlocks;  
  }
  public String titleName() {
    return "Sending to Mux"; 
  }
  public void  start() {
    LocalSession lcl=new LocalSession();
    CommonDeviceCommands cmd=new CommonDeviceCommands(lcl);
    int tries;
    // A station number of 0 means the locally attached device. Any other value is reached over
    // HDLC port txrxHDLC-1. Only this local branch checks Mux.writeAccess.
    if ((Mux.calledStationNum)==0) {
	  try {
	  selfStationNumber=cmd.startLocalCommandSequence(true);
	  tries=0;
	  if (Mux.writeAccess==false) {
		ExceptionMessage.endlessDone=true;
		ExceptionMessage.msg("This function requires password for full access");
		return;
	  }
	  } catch (CommunicationError ex) {
	    ExceptionMessage.endlessDone=true;
		ExceptionMessage.msg(ex.toString());
	    System.out.println(ex);
		return;
	  } 
    } else {
	  try {
	  selfStationNumber=cmd.startRemoteCommandSequence(Mux.calledStationNum,Mux.txrxHDLC-1,true);
	  tries=0;}
      catch (CommunicationError ex) {
	    ExceptionMessage.endlessDone=true;
		ExceptionMessage.msg(ex.toString());
	    System.out.println(ex);
		return;
	  }
	}
	  // Retry pattern used three times: success sets tries to 0, which ends the loop. Each failure
	  // decrements tries, and the 20th failure aborts.
	  tries=20;
	  while(true) { 
	  try {
	    short ack[]=lcl.downloadCheck();
	    // Bytes 6 to 8 of the check reply must equal image bytes 0xf41 to 0xf43, or the send is
	    // refused.
	    boolean a1=ack[6]!=Mux.B2S(Mux.cfgMem[0xf41]);
	    boolean a2=ack[7]!=Mux.B2S(Mux.cfgMem[0xf42]);
	    boolean a3=ack[8]!=Mux.B2S(Mux.cfgMem[0xf43]);
		if ((a1|a2|a3)&(Mux.ignorePass==false)) {
		  ExceptionMessage.endlessDone=true;
		  ExceptionMessage.msg("Trying to send invalid configuration!");
		  return;
		}
		// Little-endian 16-bit id: for example, ack[4]=0x34 and ack[5]=0x12 give 0x1234.
		muxId=ack[4]+256*ack[5];
		if (((muxId!=Upload.muxId))&(Mux.ignorePass==false)) {
		   ExceptionMessage.endlessDone=true;
		   ExceptionMessage.msg("Receive old configuration before Send new configuration!");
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
    Mux.putChecksum();
	// The version is split low byte first: 0x0213 stores 0x13 at 0xf44 and 0x02 at 0xf45. This
	// happens after putChecksum.
	Mux.cfgMem[0xf44]=(byte)(Mux.version&0xFF);
	Mux.cfgMem[0xf45]=(byte)(Mux.version>>8&0xFF);
	for (int i=0;i<numBlocks;i++) {
	  if (ExceptionMessage.canceled) return;
      // Blocks are contiguous. With startAddr 0 and blockLenght 128, block 3 starts at 384, and
      // the length sent is 127 (length minus one).
      int addr=startAddr+i*blockLenght;
	  tries=20;
	  while(true) { 
	  try {
	    lcl.SendCfgMem(addr,(short)(blockLenght-1));
	  tries=0;} 
      catch (CommunicationError ex) {
       // A cancel during a retry aborts at once, without waiting for all 20 attempts.
       if ((--tries==0) | (ExceptionMessage.canceled)) {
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
      ProgressBar.incCurrent(1);
    }
    tries=20;
  while(true) { 
	  try {
	    lcl.higherLayer((short)1,null);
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
	  // Files are written only for a whole-image send (start 0, more than 30 blocks of 128 bytes)
	  // or when Mux.uploaded is set. Names use the station number's low 9 bits: 0x305 gives
	  // "261.mcf".
	  if ((startAddr==0 & numBlocks>30 & blockLenght==128)||Mux.uploaded) {
	  String filePathDescr=Integer.toString(selfStationNumber&0x1ff)+".dsc";
      String filePathCfg=Integer.toString(selfStationNumber&0x1ff)+".mcf";
	  DataOutputStream out=null;
	  try {
        FileOutputStream file=new FileOutputStream(Mux.dirForCfgFiles+File.separatorChar+filePathCfg);
	    out=new DataOutputStream(file); 
	    // Writes the full 0x1000-byte image, whatever range was sent.
	    for (int j=0;j<0x1000;j++) out.write(Mux.cfgMem[j]);
		out.flush();
	  } catch (IOException IOE) {
	    System.out.println(IOE);
	  } finally {
	    try { if (out!=null) out.close(); } catch (IOException IOE) { System.out.println(IOE); }
	  }
	  Mux.descriptions.writeToFile(Mux.dirForCfgFiles+File.separatorChar+filePathDescr);
	}
  } 
}
