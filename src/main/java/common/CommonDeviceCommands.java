/*
 * Sends three-element command frames to a device through a LocalSession and reads back the answer
 * arrays. Each frame is a command code followed by two argument bytes. Every command retries until
 * it succeeds, its tries run out, or ExceptionMessage.canceled is set, and it reports each failure
 * along the way. startNewCommandSequence must run first, because it stores the protocol byte in
 * the static localProtocol that every later send uses. The start and whoIsRemote sequences chain
 * these commands in a fixed order and record the results in the shared Mux.stationData array.
 */
package common;

public class CommonDeviceCommands
{LocalSession lcl;
 /**
  * Shared by all instances. The start command replaces this with byte 3 of its answer, and every
  * later command sends it as the protocol argument.
  */
 static short localProtocol=(short)0xff;
 int netNumber;
 /**
  * Device IDs above this value mean the software does not match the device, but only where the
  * caller asks for that check.
  */
 short maxDeviceID=0xa0;

 public CommonDeviceCommands(LocalSession _lcl)
 {lcl=_lcl;}

 /**
  * Sends command 1 with p split into low and high bytes, using protocol 255. For example, p=0x1234
  * is sent as {1,0x34,0x12}. With tries=1 the first failure throws at once.
  */
 public short[] startNewCommandSequence(int p,int tries,boolean DeviceIDCheck) throws CommunicationError
 {
	short[] ans=null;
	short DeviceID=maxDeviceID;
	lcl.checkLocalIF();
	 do
	 {
	 try
	 {
		ans=lcl.SendAndReceive(new short[]{1,(short)(p&0xff),(short)((p>>8)&0xff)},(short)255);
		// Byte 3 of the answer is the protocol and byte 2 is the device ID. Later commands depend
		// on both.
		localProtocol=ans[3];
		DeviceID=ans[2];
		tries=0;
	 }				    //send cmd and analize answer
	 catch(CommunicationError ex)  {ans=new short[]{0,0,0,0,0,0,0};
												 // The final failure, or a cancel, replaces the
												 // original error with a generic one.
												 if((--tries==0)||ExceptionMessage.canceled) throw new CommunicationError("Local communication error");
												 ExceptionMessage.msg(ex+" (Remain "+tries+" tries)");
												 System.out.println(ex+" (Remain "+tries+" tries)");
												}
	} while(tries!=0);
 Mux.writeAccess=true;
 // An answer byte 1 of 0xf5 means write access is refused, unless Mux.ignorePass is set.
 if((ans[1]==0xf5)&(!Mux.ignorePass))
 {
  Mux.writeAccess=false;
  // Code 255 makes CommunicationError.toString drop its class-name prefix, so the user sees only
  // the message. The error is not thrown when the device ID is above 0xa0 or protocol bit 0 is
  // set.
  if(((DeviceID<=maxDeviceID)&((localProtocol&1)==0)))  throw new CommunicationError("Access denied. Enter correct password. ",255);
 }
 
 // For example, DeviceID 0xa1 with DeviceIDCheck set throws, and the device ID is carried as the
 // error code.
 if(((DeviceID>maxDeviceID)&DeviceIDCheck)) throw new CommunicationError("This software doesn't match with local device ",DeviceID);
 return ans;
 }

 public short[] getFirmwareId(int tries) throws CommunicationError
 {
	short[] ans;
	do
	{try {
	 // Command 0 returns the whole answer. Callers read the firmware bytes at indexes 2 and 3.
	 ans=lcl.SendAndReceive(new short[] {0,0,0},localProtocol);
	 tries=0;
	 } catch(CommunicationError ex)
			 {
			  ans=new short[]{0,0,0,0,0,0,0};
			  if((--tries==0)||ExceptionMessage.canceled) throw new CommunicationError("Local communication error");
			  ExceptionMessage.msg(ex+" (Remain "+tries+" tries)");
			  System.out.println(ex+" (Remain "+tries+" tries)");
			  }
	}while(tries!=0);
 	return ans;
  }

	public int getStationNum(int tries) throws CommunicationError
	{
	 int res=0;
	 do
	 {try
	 {short[] ans=lcl.SendAndReceive(new short[]{52,0,0},localProtocol);
	  // Packs the net number from bit 9 upward, above the station number. For example,
	  // netNumber=3, ans[2]=1 and ans[3]=0x20 give (1|6)*256+32=1824. This relies on netNumber
	  // already being set by getNetNumber.
	  res=((ans[2]|(netNumber<<1))*256)+ans[3];
	  tries=0;
	 } catch(CommunicationError ex)
									 {
									 if((--tries==0)||ExceptionMessage.canceled) throw new CommunicationError("Local communication error");
									 ExceptionMessage.msg(ex+" (Remain "+tries+" tries)");
									 System.out.println(ex+" (Remain "+tries+" tries)");
									 }
	 }while(tries!=0);
	 return res;
	}

	public int getNetNumber(int tries) throws CommunicationError
	{int res=0;
	 do
	 {try
	 {short[] ans=lcl.SendAndReceive(new short[]{48,0,0},localProtocol);
	  res=ans[2];
	  tries=0;
	 } catch(CommunicationError ex)
									 {
									 if((--tries==0)||ExceptionMessage.canceled) throw new CommunicationError("Local communication error");
									 ExceptionMessage.msg(ex+" (Remain "+tries+" tries)");
									 System.out.println(ex+" (Remain "+tries+" tries)");
									 }
	 }while(tries!=0);
	 return res;
	}

	public void setStation(int net,int stnum,int tries) throws CommunicationError
	{short stnum1,stnum2;
	 // Reverses getStationNum's packing. For example, net=2 and stnum=0x105 give 0x505, which is
	 // sent as the bytes 5 and 5.
	 stnum1=(short)((stnum+(net<<9))>>8); stnum2=(short)(stnum&0xff);
	 do
	 {
	 try{lcl.SendAndReceive(new short[]{36,stnum1,stnum2},localProtocol); tries=0;} catch(CommunicationError ex)
										 {
										 if((--tries==0)||ExceptionMessage.canceled) throw new CommunicationError("Local communication error");
										 ExceptionMessage.msg(ex+" (Remain "+tries+" tries)");
										 System.out.println(ex+" (Remain "+tries+" tries)");
										 }
	 }while(tries!=0);
	}

	/**
	 * Command 37 queries the station last chosen by setStation. On failure it retries with the
	 * "Remote" error text.
	 */
	public short[] checkRemoteStation(int tries,boolean DeviceIDCheck) throws CommunicationError
	{short[] ans=null;
	 short DeviceID=maxDeviceID;
	 do
	 {try
	 {ans=lcl.SendAndReceive(new short[]{37,0,0},localProtocol);					//send cmd and analize answer
	  tries=0;
	  DeviceID=ans[2];
	 } catch(CommunicationError ex)
									 {
									 ans=new short[]{0,0,0,0,0,0,0};
									 if((--tries==0)||ExceptionMessage.canceled) throw new CommunicationError("Remote communication error");
									 ExceptionMessage.msg(ex+" (Remain "+tries+" tries)");
									 System.out.println(ex+" (Remain "+tries+" tries)");
									 }
	 }while(tries!=0);
	 // Like the local check, but this one runs whether or not the password was accepted.
	 if((DeviceID>maxDeviceID)&DeviceIDCheck) throw new CommunicationError("This software doesn't match with remote device",DeviceID);
	 return ans;
	}

	/**
	 * Command 39 sets the transmit and receive ports, each as one byte.
	 */
	public void setHDLCPort(int tx,int rx,int tries) throws CommunicationError
	{
	 do
	 {try
	 {lcl.SendAndReceive(new short[]{39,(short)tx,(short)rx},localProtocol); tries=0;} catch(CommunicationError ex)
													 {
													 if((--tries==0)||ExceptionMessage.canceled) throw new CommunicationError("Local communication error");
													 ExceptionMessage.msg(ex+" (Remain "+tries+" tries)");
													 System.out.println(ex+" (Remain "+tries+" tries)");
													 }
	 }while(tries!=0);
	}

	/**
	 * Command 32 sends the from-slot and to-slot as the two argument bytes.
	 */
	public void setTS0Cross(int tsFrom,int tsTo,int tries) throws CommunicationError
	{
	 do
	 {try
	 {lcl.SendAndReceive(new short[]{32,(short)tsFrom,(short)tsTo},localProtocol); tries=0;} catch(CommunicationError ex)
													 {
													 if((--tries==0)||ExceptionMessage.canceled) throw new CommunicationError("Local communication error");
													 ExceptionMessage.msg(ex+" (Remain "+tries+" tries)");
													 System.out.println(ex+" (Remain "+tries+" tries)");
													 }
	 }while(tries!=0);
	}


	/**
	 * Command 40 returns answer byte 3. whoIsRemote stores that value plus one.
	 */
	public int returnConnectionPort(int tries) throws CommunicationError
	{int res=0;
	 do
	 {try
	 {short[] ans=lcl.SendAndReceive(new short[]{40,0,0},localProtocol); tries=0; res=ans[3];
	 }
	 catch(CommunicationError ex)
	 {if((--tries==0)||ExceptionMessage.canceled) throw new CommunicationError("Local communication error");
	  ExceptionMessage.msg(ex+" (Remain "+tries+" tries)");
	  System.out.println(ex+" (Remain "+tries+" tries)");
	 }
	 }while(tries!=0);
	 return res;
	}

	/**
	 * Clears stationData slots 0 and 7, then fills slot 0 with the device ID, slot 1 with the
	 * protocol, slots 2 and 3 with firmware bytes, and finally slot 3 with the net number.
	 */
	public int startLocalCommandSequence(boolean DeviceIDCheck) throws CommunicationError
	{short[] ans;
	 Mux.stationData[0]=0;
	 Mux.stationData[7]=0;

	 ans=startNewCommandSequence(Mux.password,10,DeviceIDCheck);

	 localProtocol=ans[3];
	 Mux.stationData[0]=ans[2];
	 Mux.stationData[1]=ans[3];

	 // Station 0 on net 0 addresses the locally attached device.
	 setStation(0,0,10);					//set station number


	 // A device ID of 240 skips the firmware query, so slots 2 and 3 keep bytes 2 and 3 of the
	 // start answer.
	 if(Mux.stationData[0]!=240) ans=getFirmwareId(5);
	 Mux.stationData[2]=ans[2];
	 Mux.stationData[3]=ans[3];

	 netNumber=getNetNumber(10);
	 Mux.stationData[3]=netNumber;
	 // Without the check, slot 4 is not refreshed, and the method returns whatever value slot 4
	 // already holds.
	 if(DeviceIDCheck) Mux.stationData[4]=getStationNum(10);
	 return Mux.stationData[4];
	}

	/**
	 * Runs the local start with the device check off. If the requested station differs from the
	 * local one, it then addresses the remote station and fills slots 5 to 9. It returns the
	 * remote station number in that case, or otherwise the local one.
	 */
	public int startRemoteCommandSequence(int station_number,int HDLCPort,boolean DeviceIDCheck) throws CommunicationError
	{short[] ans;
	 int res;
	 Mux.stationData[0]=0;
	 Mux.stationData[7]=0;

	 ans=startNewCommandSequence(Mux.password,10,false);

	 localProtocol=ans[3];
	 Mux.stationData[0]=ans[2];
	 Mux.stationData[1]=ans[3];

	 setStation(0,0,10);					//set station number


	 if(Mux.stationData[0]!=240) ans=getFirmwareId(5);
	 Mux.stationData[2]=ans[2];
	 Mux.stationData[3]=ans[3];

	 netNumber=getNetNumber(10);
	 Mux.stationData[3]=netNumber;
	 Mux.stationData[4]=getStationNum(10);
	 res=	Mux.stationData[4];

	 // Only the low nine bits hold the station number. For example, a local value of 0x605 with
	 // station_number 5 matches, so no remote commands are sent.
	 if(station_number!=(Mux.stationData[4]&0x1ff))
	 {
	  setHDLCPort(HDLCPort,HDLCPort,10);
	  setStation(netNumber,station_number,10);					//set station number
	  // Allows up to 60 tries, since the remote station answers over the HDLC link.
	  ans=checkRemoteStation(60,DeviceIDCheck);
	  Mux.stationData[5]=ans[2];
	  Mux.stationData[6]=ans[3];


	  if(Mux.stationData[5]!=240) ans=getFirmwareId(5);
	   Mux.stationData[8]=ans[2];
	   Mux.stationData[9]=ans[3];

	  Mux.stationData[7]=getStationNum(10);
	  res=Mux.stationData[7];

	 }
	 return res;
	}

	/**
	 * Runs the same local steps as startRemoteCommandSequence and then always queries the remote
	 * end. Slots 5 to 10 receive the remote ID, protocol, firmware, station number and connection
	 * port.
	 */
	public int whoIsRemote(int HDLCPort) throws CommunicationError
	{short[] ans;
	 int res;
	 Mux.stationData[0]=0;
	 Mux.stationData[7]=0;

	 ans=startNewCommandSequence(Mux.password,10,false);
	 localProtocol=ans[3];
	 Mux.stationData[0]=ans[2];
	 Mux.stationData[1]=ans[3];

	 setStation(0,0,10);					//set station number


	 if(Mux.stationData[0]!=240) ans=getFirmwareId(5);
	 Mux.stationData[2]=ans[2];
	 Mux.stationData[3]=ans[3];

	 netNumber=getNetNumber(10);
	 Mux.stationData[3]=netNumber;
	 setHDLCPort(HDLCPort,HDLCPort,10);
     
     // 0x100 on net 0 is sent as the bytes 1 and 0.
     setStation(0,0x100,10);					//set station number

	 ans=checkRemoteStation(60,false);
	 Mux.stationData[5]=ans[2];
	 Mux.stationData[6]=ans[3];


	 if(Mux.stationData[5]!=240) ans=getFirmwareId(5);
	   Mux.stationData[8]=ans[2];
	   Mux.stationData[9]=ans[3];

	 Mux.stationData[7]=getStationNum(10);

	 res=Mux.stationData[7];
	 // Stores the port one-based. For example, an answer of 0 is recorded as 1.
	 Mux.stationData[10]=returnConnectionPort(10)+1;

	 return res;
	}

}
