/*
 * Drives the running program against the device process that startStandIn launches, over LAN and
 * through a pseudo-terminal for RS232. It receives and sends whole configurations, reaches station
 * 2 through a route file, checks the alarm counters and checks access for each password level. All
 * tests share the program's static state, so each test connects first and the @After method resets
 * the addressed station and password. Two tests need no device: one fakes a LocalSession that
 * fails once, and one points a Socketer at a port nobody listens on.
 */
package common;

import static common.TestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/** The link to the device (LocalSession over LAN and RS232) against the device stand-in. */
public class LinkTest {
  @BeforeClass
  public static void start() throws Exception {
    startProgram();
  }

  /**
   * Runs after every test, so the next test addresses the local station again with no password,
   * whatever the last test left behind.
   */
  @After
  public void localAgain() throws Exception {
    Mux.password = 0;
    Mux.calledStationNum = 0;
    set(((ReceiveCfg) showFunction(CONNECTION)).fStationNum, 0);
  }

  /** Types a number into a field of the connection panel. */
  static void set(final JFormattedTextField f, final int v) throws Exception {
    // invokeAndWait sets the value on the event thread and returns only when it is in place, so
    // the next click sees it.
    SwingUtilities.invokeAndWait(() -> f.setValue(v));
  }

  /**
   * Returns the progress window's messages; every passing send in these tests yields an empty
   * string.
   */
  static String sendAll() throws Exception {
    showFunction(SEND);
    click(SendCfg.jButton1);
    return waitProgress();
  }

  @Test
  public void receiveAndSendAllOverLan() throws Exception {
    connectLan(startStandIn());
    receive();
    assertTrue(Mux.rackFrame.getTitle(), Mux.rackFrame.getTitle().endsWith("Net: 1 Station: 1 (Station 1) - Local station"));
    assertEquals(8, Rack.totalSlots);
    // Station 1's received configuration is saved as 1.mcf with the device's full 4096-byte
    // memory.
    assertEquals(4096, new File(workDir, "1.mcf").length());
    Mux.cfgMem[3944] = 33;  // external sync
    assertEquals("", sendAll());
    // Clearing the local copy first means the 33 read back below can only have come from the
    // device.
    Arrays.fill(Mux.cfgMem, (byte) 0);
    receive();
    assertEquals(33, Mux.cfgMem[3944]);
    // The device keeps a checksum at offset 3964; the received memory must agree with it.
    assertTrue(Mux.compareChecksum(Mux.cfgMem, 3964, Mux.cfgMem));
  }

  @Test
  public void oppositeStationRouteAndRemoteSend() throws Exception {
    connectLan(startStandIn());
    FileWriter rou = new FileWriter(new File(workDir, "2.rou"));
    rou.write("0 3\n2 one\n");
    rou.close();
    ReceiveCfg rcfg = (ReceiveCfg) showFunction(CONNECTION);
    set(rcfg.ftxrxHDLC, 3);
    click(rcfg.opposite);
    String out = waitProgress();
    assertTrue(out, out.contains("Net Num 1  Station Num 2") && out.contains("Connected Port 1"));
    closeProgress();
    waitFor("station 2 taken over", () -> Mux.calledStationNum == 2 && rcfg.fConnect.isEnabled());
    click(rcfg.fConnect);
    out = waitProgress();
    // The route file's second line holds "one" where a number belongs, so connecting fails while
    // parsing.
    assertTrue(out, out.startsWith("java.lang.NumberFormatException"));   // no route from a part of the file
    closeProgress();
    rou = new FileWriter(new File(workDir, "2.rou"));
    rou.write("0 3\n2 1\n");
    rou.close();
    click(rcfg.fConnect);
    out = waitProgress();
    assertEquals("Connecting to 2\nConnecting to 2\n", out);

    receive();
    assertTrue(Mux.rackFrame.getTitle(), Mux.rackFrame.getTitle().endsWith("Station: 2 (Station 2)"));
    Mux.cfgMem[3944] = 33;
    assertEquals("", sendAll());
    set(rcfg.fStationNum, 0);
    receive();
    assertEquals("local station untouched", 0, Mux.cfgMem[3944]);
    set(rcfg.fStationNum, 2);
    receive();
    assertEquals(33, Mux.cfgMem[3944]);
  }

  @Test
  public void connectionPortIsAskedAgainAfterAFailedTry() throws Exception {
    // An array holds the count, so the anonymous session can change it.
    final int[] calls = new int[1];
    LocalSession failsOnce = new LocalSession() {
      public short[] SendAndReceive(short[] cmd, short protocol) throws CommunicationError {
        if (calls[0]++ == 0) throw new CommunicationError("No answer");
        return new short[] {40, 0, 0, 2, 0, 0, 0};
      }
    };
    // The first call fails and the second answers port 2, so the result needs exactly two calls.
    assertEquals(2, new CommonDeviceCommands(failsOnce).returnConnectionPort(5));
    assertEquals(2, calls[0]);
  }

  @Test(timeout = 10000)
  public void keepAliveWithoutConnectionReturns() throws Exception {
    // Binding to port 0 yields a free port; closing it at once leaves that port with no listener.
    ServerSocket free = new ServerSocket(0);
    int dstPort = SocketIF.socketDstPort;
    SocketIF.socketDstPort = free.getLocalPort();
    free.close();
    Socketer never = new Socketer(SocketIF.socketIF);  // nobody listens on that port
    // Waits until the listening thread has given up connecting.
    never.listeningThread.join();
    // Restored before the assertion, so a failure cannot leave later tests on the dead port.
    SocketIF.socketDstPort = dstPort;
    assertEquals("NOT OKAY", never.send(0));  // what the keep-alive timer sends
  }

  @Test
  public void changedPasswordsGiveFullReadOnlyOrNoAccess() throws Exception {
    connectLan(startStandIn());
    receive();
    Password pw = (Password) showFunction(PASSWORDS);
    click((JButton) find(pw, JButton.class, "Change Passwords"));
    final ChangePasswords cp = (ChangePasswords) findShowing(ChangePasswords.class);
    final List<JTextField> f = new ArrayList<>();
    // Text fields are gathered depth-first in layout order, which fixes the indices used below.
    collect(cp, f);
    SwingUtilities.invokeAndWait(() -> {
      f.get(1).setText("adm");
      f.get(2).setText("full");
      f.get(3).setText("mon");
    });
    click((JButton) find(cp, JButton.class, "OK"));
    waitFor("passwords sent", () -> !cp.isShowing());
    assertEquals("", waitProgress());

    // A wrong password: the device answers 0xF5 and the receive reports access denied.
    Mux.password = Mux.passConvert("bad".toCharArray());
    ReceiveCfg rcfg = (ReceiveCfg) showFunction(CONNECTION);
    click(rcfg.receiveButton);
    assertTrue(waitProgress().contains("Access denied"));
    closeProgress();

    // The monitor password gives read-only access: receiving works and sending is refused.
    Mux.password = Mux.passConvert("mon".toCharArray());
    receive();
    assertFalse(Mux.writeAccess);
    assertTrue(sendAll().contains("requires password for full access"));
    closeProgress();

    Mux.password = Mux.passConvert("full".toCharArray());
    assertEquals("", sendAll());
  }

  /**
   * JPasswordField and JFormattedTextField extend JTextField, so they are collected too.
   */
  static void collect(java.awt.Container c, List<JTextField> f) {
    for (java.awt.Component k : c.getComponents()) {
      if (k instanceof JTextField) f.add((JTextField) k);
      else if (k instanceof java.awt.Container) collect((java.awt.Container) k, f);
    }
  }

  @Test
  public void commonAlarmsCountTimeAndReset() throws Exception {
    // Presets alarm byte 1000 to 7 and the 4-byte time counter at 1004 to 100; the device adds one
    // to that counter each second.
    connectLan(startStandIn("--alarm", "1000=7", "--alarm", "1004=100"));
    receive();
    showFunction(ALARMS);
    click(ReceiveAlarms.jButton1);
    waitFor("alarms", () -> CommonAlarms.mainPanel != null && CommonAlarms.mainPanel.errs.getText().equals("7"));
    CommonAlarms ca = CommonAlarms.mainPanel;
    assertTrue(Mux.getTime() >= 100);
    click(ca.resetAlarmButton);
    // Reset zeroes bytes 1000 to 1007, so the counter drops from at least 100 toward 0.
    waitFor("reset", () -> ca.errs.getText().equals("0") && Mux.getTime() < 100);
    // A time reading "Time 0d 00:00:0" means fewer than ten seconds since the reset.
    waitFor("counting", () -> Mux.getTime() >= 1 && ca.time.getText().startsWith("Time 0d 00:00:0"));
    click(ca.closeAlarmButton);
    Thread.sleep(500);  // the polling ends
  }

  @Test
  public void receiveOverRs232ThroughPty() throws Exception {
    // Skips the test, not fails it, where socat is not installed.
    Assume.assumeTrue(new File("/usr/bin/socat").canExecute());
    int port = startStandIn();
    File tty = new File("/dev/ttyS20");
    // socat links the pty at /dev/ttyS20 to the device's TCP port, so serial bytes reach it.
    Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + tty, "tcp:127.0.0.1:" + port).start();
    try {
      waitFor("pty", () -> tty.exists());
      ReceiveCfg rcfg = (ReceiveCfg) showFunction(CONNECTION);
      // An empty task on the event thread lets the panel finish its setup first.
      SwingUtilities.invokeAndWait(() -> { });
      RS232IF.ports.clear();
      // The pty appeared after start, so the port list is cleared and rebuilt to contain it.
      RS232IF.newSerial();  // lists the ports again, as at start
      RS232IF.currentItem = RS232IF.ports.indexOf(tty.getPath());
      assertTrue(RS232IF.currentItem >= 0);
      click(rcfg.rs232);
      waitFor("RS232", () -> RS232IF.serialStatus == "Status <OK>" && rcfg.receiveButton.isEnabled());
      javax.swing.JInternalFrame old = Mux.rackFrame;
      click(rcfg.receiveButton);  // not receive(): the panel's port list is the one from the start
      assertEquals("", waitProgress());
      waitNewRack(old);
      // The low 9 bits hold the station number; 1 is the local station.
      assertEquals(1, Upload.selfStationNumber & 0x1FF);
    } finally {
      socat.destroy();
      RS232IF.currentItem = 0;  // the connection panel's port list stays as at start
    }
  }
}
