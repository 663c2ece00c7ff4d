/*
 * Reads a run of configuration blocks from a local or called station into the shared memory image,
 * with progress and cancel support. It then saves all 4096 bytes to a file named after the station
 * number. start opens a command session first, then fetches the blocks one by one with retries.
 */
package common;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Upload implements NeedProgress
  {
  int startAddr;
  int numBlocks;
  int blockLenght;
  /**
   * Static, so the station number and name stay readable after start returns.
   */
  static int selfStationNumber, localStationNumber;
  static String selfStationName;
  public static int muxId = 0;

  public Upload(int _startAddr, int _numBlocks, int _blockLenght)
    {
    startAddr=_startAddr;
    numBlocks=_numBlocks;
    blockLenght=_blockLenght;
    }

  public int progressLenght() {return numBlocks;}

  public String titleName() {return("Receiving from Mux");}

  public void start()
    {
    int tries, i, addr;

    selfStationNumber=0;
    LocalSession lcl = new LocalSession();
    CommonDeviceCommands cmd = new CommonDeviceCommands(lcl);
    // A called station number of zero means the directly attached unit. Otherwise a remote
    // sequence is opened and the local number is taken from stationData.
    if (Mux.calledStationNum == 0)
      {
      try
        {
        selfStationNumber = cmd.startLocalCommandSequence(true);
        localStationNumber = selfStationNumber;
        }
      catch(CommunicationError ex)
        {
        ExceptionMessage.endlessDone = true;
        ExceptionMessage.msg(ex.toString());
        System.out.println(ex);
        return;
        }
      }
    else
      {
      try
        {
        selfStationNumber = cmd.startRemoteCommandSequence(Mux.calledStationNum,
                                                   Mux.txrxHDLC-1, true);
        localStationNumber = Mux.stationData[4];
        }
      catch(CommunicationError ex)
        {
        ExceptionMessage.endlessDone = true;
        ExceptionMessage.msg(ex.toString());
        System.out.println(ex);
        return;
        }
      }


    // Stays false on every early return, so only a run that gets past all the blocks marks the
    // image as uploaded.
    Mux.uploaded = false;
    short[] params3 = new short[3];
    params3[2] = (short)(blockLenght-1);
    for(int hi=0; hi<numBlocks; hi++) // blocks are read from the last one down
      {
      i = numBlocks-1-hi;
      if(ExceptionMessage.canceled) return;
      // With startAddr 0, length 128 and i=3, addr is 384, so the request holds 1, 128 and 127,
      // that is the high byte, low byte and length minus one.
      addr=startAddr+i*blockLenght;
      params3[0]=(short)(addr>>8);
      params3[1]=(short)(addr&0xFF);
      // Up to 20 attempts per block. A cancel during a failure ends the whole upload.
      for(tries=20; tries!=0; )
        {
        try
          {
          short[] ans = lcl.higherLayer((short)2, params3);
          for(int j=addr; j<addr+blockLenght; j++)
            Mux.cfgMem[j]=(byte)ans[j-addr+4];
          tries=0;
          }
        catch(CommunicationError ex)
          {
          if(--tries == 0 | ExceptionMessage.canceled)
            {
            ExceptionMessage.endlessDone = true;
            ExceptionMessage.msg("Communication error");
            System.out.println("Communication error");
            return;
            }
          ExceptionMessage.msg(ex.toString()+" (Remain "+tries+" tries)");
          System.out.println(ex+" (Remain "+tries+" tries)");
          }
        }
      ProgressBar.incCurrent(1);
      }

  muxId = Mux.B2I(Mux.cfgMem[4007])+Mux.B2I(Mux.cfgMem[4008])*256;

  // Only the low nine bits name the file, so station 700 writes 188.mcf.
  String filePathCfg = Integer.toString(selfStationNumber&511) + ".mcf";
    DataOutputStream out = null;
    try
      {
      FileOutputStream file =
                 new FileOutputStream(Mux.dirForCfgFiles
                                    +File.separatorChar
                                    +filePathCfg);
      out = new DataOutputStream(file);
      Mux.putChecksum();
      for(int j=0; j<4096; j++)
        out.write(Mux.cfgMem[j]);
      out.flush();
      }
    catch (IOException IOE) { System.out.println(IOE); }
    finally
      {
      try { if (out != null) out.close(); }
      catch (IOException IOE) { System.out.println(IOE); }
      }

    // Set even if writing the file failed, because the IOException is only printed.
    Mux.uploaded = true;
    }
  }
