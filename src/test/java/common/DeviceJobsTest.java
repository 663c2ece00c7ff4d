/*
 * JUnit tests that send parts of the configuration to the device started by startStandIn and read
 * them back. Each test connects over LAN with connectLan. receive loads the device's configuration
 * into Mux.cfgMem, and waitProgress returns an empty string when a job ends without error.
 * Clearing a cfgMem byte before the second receive shows that the value checked came from the
 * device.
 */
package common;

import static common.TestSupport.*;
import static org.junit.Assert.*;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The panels that send parts of the configuration, and a board's alarms, against the stand-in. */
public class DeviceJobsTest {
  @BeforeClass
  public static void start() throws Exception {
    startProgram();
  }

  @Test
  public void localStationShowsAndSendsItsSettings() throws Exception {
    connectLan(startStandIn());
    receive();
    SetLocalStation ls = (SetLocalStation) showFunction(LOCAL_STATION);
    assertEquals(1, ((Number) ls.station.getValue()).intValue());
    // The command pane is hidden outside service mode.
    assertFalse(ls.cmdPane.isVisible());
    SwingUtilities.invokeAndWait(() -> ls.localIP.setText("127.0.0.9"));
    click(ls.jButton1);
    assertEquals("", waitProgress());
    Mux.cfgMem[3974] = 0;
    // The address comes back with 127 at cfgMem[3974] and 9 at cfgMem[3971].
    receive();
    assertEquals(9, Mux.cfgMem[3971]);
    assertEquals(127, Mux.cfgMem[3974]);
  }

  @Test
  public void commandIsSentInServiceMode() throws Exception {
    connectLan(startStandIn());
    Mux.ignorePass = true;
    try {
      SetLocalStation ls = (SetLocalStation) showFunction(LOCAL_STATION);
      assertTrue(ls.cmdPane.isVisible());
      click(ls.commandSend);
      String out = waitProgress();
      assertTrue(out, out.startsWith("59 fe"));   // the stand-in does not know command 0x59
      closeProgress();
      SwingUtilities.invokeAndWait(() -> ls.command.setText("0059"));
      click(ls.commandSend);
      out = waitProgress();
      assertTrue(out, out.startsWith("0 0 "));   // command 0 answers: its leading zero byte is sent
      closeProgress();
    } finally {
      Mux.ignorePass = false;
    }
  }

  @Test
  public void alarmPollingThatGaveUpStillCallsBackOnStop() throws Exception {
    connectLan(startStandIn());
    // Killing the device process drops the link, so the new AlarmTask gives up polling on its own.
    standIn.destroy();
    waitFor("link down", () -> SocketIF.socketStatus != "Status <OK>");
    AlarmTask task = new AlarmTask(null);
    waitFor("polling given up", () -> task.isDone());
    boolean[] back = new boolean[1];
    task.stop(e -> back[0] = true);   // as a slot button of Common Alarms does
    waitFor("call back", () -> back[0]);
  }

  @Test
  public void synchronizationIsSent() throws Exception {
    connectLan(startStandIn());
    receive();
    Synchronization sync = (Synchronization) showFunction(SYNCHRONIZATION);
    SwingUtilities.invokeAndWait(() -> sync.jComboBox[1].setSelectedIndex(6));  // slot 2 port 2
    click(Synchronization.jButton1);
    assertEquals("", waitProgress());
    Mux.cfgMem[3945] = 0;
    receive();
    assertEquals(6, Mux.cfgMem[3945]);
  }

  @Test
  public void boardAlarmsAndBoardSend() throws Exception {
    // slot 2: port 1 has AIS now, port 2 had No Signal since the last reset
    connectLan(startStandIn("--alarm", "64=2", "--alarm", "70=1"));
    receive();
    click(Rack.sButton[1]);
    AnyBoard board = Rack.sButton[1].anyBoard;
    click(board.alarmButton);
    // In the alarm table, rows are alarm kinds and columns are ports: port 2 shows "?" in row 0
    // and port 1 shows "!" in row 1.
    waitFor("alarm table", () -> board.alarmTable != null && "?".equals(board.alarmTable.getValueAt(0, 1)));
    JTable t = board.alarmTable;
    assertEquals("!", t.getValueAt(1, 0));
    assertEquals("ok", t.getValueAt(0, 0));
    // Reset clears port 2's seen mark, while port 1's active alarm stays.
    click(board.resetAlarmButton);
    waitFor("reset", () -> "ok".equals(t.getValueAt(0, 1)));
    assertEquals("!", t.getValueAt(1, 0));
    click(board.closeAlarmButton);
    Thread.sleep(500);  // the polling ends

    Mux.cfgMem[0x880 + 43] = 3;  // s.i. min of slot 2 port 1
    click(board.sendButton);
    assertEquals("", waitProgress());
    // Cleared before receive, so the 3 read back must come from the device.
    Mux.cfgMem[0x880 + 43] = 0;
    receive();
    assertEquals(3, Mux.cfgMem[0x880 + 43]);
  }
}
