package common;

/*
 * The link to the device, through the AnyCommunication of the chosen
 * interface (Mux.localComm 1 = LAN SocketIF.muxSocket, 0 = RS232 RS232IF.muxSerial).
 *
 * Frame, both ways: 0xAA, LEN, LEN payload bytes, CHK = (LEN + payload) & 0xFF.
 * Bytes outside a frame are skipped. Every request gets one answer whose
 * first byte is the command of the request.
 *   [cmd, p1, p2]                  -> [cmd, status, d2, d3]   (SendAndReceive)
 *   [60, n, params...]             -> [60, status, 0, 0, data...]  (higher layer)
 *   [61, addrHi, addrLo, len-1, cfg bytes...] -> [61, status]  (write cfg memory)
 * status 0 = done, 0xF5 = no full access, 0xFE = unknown command.
 */
public class LocalSession
{
 static final int TIMEOUT=1000; // ms to wait for an answer

 public LocalSession()
 {}

 public void checkLocalIF() throws CommunicationError
 {comm();}

 AnyCommunication comm() throws CommunicationError
 {AnyCommunication c;
  String status;
  if(Mux.localComm==1) {c=SocketIF.muxSocket; status=SocketIF.socketStatus;}
  else {c=RS232IF.muxSerial; status=RS232IF.serialStatus;}
  if(c==null||!"Status <OK>".equals(status)) throw new CommunicationError("Local interface is not connected");
  return c;
 }

 // sends one request frame and returns the payload of the answer frame
 short[] request(short[] payload) throws CommunicationError
 {AnyCommunication c=comm();
  int len=payload.length;
  short[] frame=new short[len+3];
  int chk=len;
  frame[0]=0xAA;
  frame[1]=(short)len;
  for(int i=0;i<len;i++)
  {frame[i+2]=(short)(payload[i]&0xFF);
   chk+=frame[i+2];
  }
  frame[len+2]=(short)(chk&0xFF);
  c.setNumOfReceivedBytes(0);
  c.sendArray(frame,frame.length);
  long end=System.currentTimeMillis()+TIMEOUT;
  while(System.currentTimeMillis()<end)
  {try {Thread.sleep(5);} catch(InterruptedException e) {}
   short[] ans=answer(c.getReceivedAnswer(),c.getNumOfReceivedBytes());
   if(ans!=null)
   {if(ans[0]!=frame[2]) throw new CommunicationError("Answer to another command "+ans[0]);
    return ans;
   }
  }
  throw new CommunicationError("No answer");
 }

 // the payload of the first whole frame in buf[0..n), null while none
 short[] answer(byte[] buf,int n) throws CommunicationError
 {int i=0;
  while(i<n&&buf[i]!=(byte)0xAA) i++;
  if(i+2>n) return null;
  int len=Mux.B2I(buf[i+1]);
  if(i+len+3>n) return null;
  short[] ans=new short[len];
  int chk=len;
  for(int j=0;j<len;j++)
  {ans[j]=Mux.B2S(buf[i+2+j]);
   chk+=ans[j];
  }
  if((chk&0xFF)!=Mux.B2I(buf[i+2+len])) throw new CommunicationError("Bad checksum");
  return ans;
 }

 public short[] SendAndReceive(short[] cmd,short protocol) throws CommunicationError
 {short[] ans=request(new short[]{cmd[0],cmd[1],cmd[2]});
  short[] res=new short[7];
  for(int i=0;i<ans.length&&i<7;i++) res[i]=ans[i];
  return res;
 }

 public short[] higherLayer(short n,short[] params) throws CommunicationError
 {int pl=(params==null)?0:params.length;
  short[] req=new short[2+pl];
  req[0]=60;
  req[1]=n;
  for(int i=0;i<pl;i++) req[2+i]=params[i];
  short[] ans=request(req);
  checkStatus(ans);
  return ans;
 }

 public void SendCfgMem(int addr,short lenMinus1) throws CommunicationError
 {short[] req=new short[5+lenMinus1];
  req[0]=61;
  req[1]=(short)(addr>>8);
  req[2]=(short)(addr&0xFF);
  req[3]=lenMinus1;
  for(int i=0;i<=lenMinus1;i++) req[4+i]=Mux.B2S(Mux.cfgMem[addr+i]);
  checkStatus(request(req));
 }

 void checkStatus(short[] ans) throws CommunicationError
 {if(ans.length<2) throw new CommunicationError("Short answer");
  if(ans[1]==0xF5) throw new CommunicationError("Access denied");
  if(ans[1]!=0) throw new CommunicationError("Device refused the command ("+Integer.toHexString(ans[1])+")");
 }

 public short[] downloadCheck() throws CommunicationError
 {short[] res=new short[9];
  short[] id=higherLayer((short)2,new short[]{4007>>8,4007&0xFF,1});
  short[] type=higherLayer((short)2,new short[]{0x0F,0x41,2});
  for(int i=0;i<4;i++) res[i]=id[i];
  res[4]=id[4];
  res[5]=id[5];
  res[6]=type[4];
  res[7]=type[5];
  res[8]=type[6];
  return res;
 }

 public short[] sendManualCommand(byte[] bytes) throws CommunicationError
 {short[] req=new short[bytes.length];
  for(int i=0;i<bytes.length;i++) req[i]=Mux.B2S(bytes[i]);
  return request(req);
 }
}
