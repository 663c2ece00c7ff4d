/*
 * Sends one raw command, given as a hex string, to the Mux and shows the reply, as a one-step
 * progress task. The constructor turns the string into bytes; start() logs on locally when
 * Mux.calledStationNum is 0 and remotely otherwise, then sends the bytes, retrying up to 20 times.
 * Replies and errors are shown through ExceptionMessage.
 */
package common;

import java.math.BigInteger;

public class SendCommand implements NeedProgress {
  byte[] hexByte;
  int selfStationNumber;
  public SendCommand(String command) {
    // two hex digits a byte, leading zeros kept, no sign byte
    if (command.length() % 2 == 1) command = "0" + command;
    // Example: "ABC" is padded to "0ABC" and gives 0x0A and 0xBC; byteValue keeps the low 8 bits,
    // so 0xBC is stored as -68.
    hexByte = new byte[command.length() / 2];
    for (int i = 0; i < hexByte.length; i++)
      hexByte[i] = new BigInteger(command.substring(2 * i, 2 * i + 2), 16).byteValue();
  }

  public int progressLenght() {return 1; }
  public String titleName() {return "Sending & receiving commands"; }

  public void start() {
    int tries;
    selfStationNumber = 0;
    // logon
    LocalSession lcl=new LocalSession();
    CommonDeviceCommands cmd = new CommonDeviceCommands(lcl);
    if (Mux.calledStationNum == 0) { // local
      try {
        selfStationNumber = cmd.startLocalCommandSequence(true);
        tries = 0;
      } catch(CommunicationError ex) {
        ExceptionMessage.endlessDone = true;
        ExceptionMessage.msg(ex.toString());
        System.out.println(ex);
        return;
      }
    }
    else { // remote
      try {
        // The HDLC port is passed zero-based, so port 1 becomes 0; a logon error ends start()
        // without advancing the progress.
        selfStationNumber = cmd.startRemoteCommandSequence(
            Mux.calledStationNum, Mux.txrxHDLC - 1, true);
        tries = 0;
      } catch(CommunicationError ex) {
        ExceptionMessage.endlessDone = true;
        ExceptionMessage.msg(ex.toString());
        System.out.println(ex);
        return;
      }
    }
    // send manual command
    tries = 20;
    // Success sets tries to 0 to leave the loop; each failure uses one of the 20 tries.
    do {
      try {
        short[] ans = lcl.sendManualCommand(hexByte);
        tries = 0;
        ExceptionMessage.endlessDone = true;
        String st = "";
        // Each reply word is shown in hex followed by a space, e.g. 0x12 and 0x3 give "12 3 ".
        for (int i=0; i<ans.length; ++i) {
          st = st + Integer.toHexString(ans[i]) + " ";
        }
        ExceptionMessage.msg(st);
      } catch(CommunicationError ex) {
        --tries;
        // Cancel is checked only after a failed try; running out of tries or cancel ends without
        // advancing the progress.
        if (tries == 0 | ExceptionMessage.canceled) {
          ExceptionMessage.endlessDone = true;
          ExceptionMessage.msg("Communication error");
          System.out.println("Communication error");
          return;
        } else {
          ExceptionMessage.msg(ex.toString() + " (Remain " + (tries) + " tries)");
          System.out.println(ex + " (Remain " + (tries) + " tries)");
        }
      }
    } while(tries != 0);
    // Reached only after a successful send, completing the single progress step.
    ProgressBar.incCurrent(1);
  }
}
