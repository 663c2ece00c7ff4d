/*
 * Exercises the station list dialog, opened from the connection panel. It adds, sorts, renames and
 * removes named entries, persists them to stations.lst in the configuration directory and reports
 * a failed save. Its Use button copies an entry into the connection panel and connects. Each test
 * starts without stations.lst, so the list begins empty.
 */
package common;

import static common.TestSupport.*;
import static org.junit.Assert.*;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

public class StationListTest {
  static ReceiveCfg rcfg;

  /**
   * startProgram launches the program only once; later calls just wait for its window.
   */
  @Before
  public void start() throws Exception {
    startProgram();
    new File(Mux.dirForCfgFiles, "stations.lst").delete();
  }

  static StationList open() throws Exception {
    rcfg = (ReceiveCfg) showFunction(CONNECTION);
    click(rcfg.getFromListButton);
    return (StationList) findShowing(StationList.class);
  }

  /**
   * Interface index 0 hides the second parameter field and index 1 shows it, as the test below
   * asserts.
   */
  static void enter(StationList sl, String name, int lan, String param1, int param2, int station, int port, String rou)
      throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      sl.nameTextField.setText(name);
      sl.localIFComboBox1.setSelectedIndex(lan);
      sl.param1TextField.setText(param1);
      sl.param2Field.setValue(param2);
      sl.fStationNum.setValue(station);
      sl.ftxrxHDLC.setValue(port);
      sl.rouFileTextField.setText(rou);
    });
  }

  /**
   * A row of -1 clears the selection before the button is pressed.
   */
  static void press(StationList sl, String button, int row) throws Exception {
    SwingUtilities.invokeAndWait(() -> sl.stationJList.setSelectedIndex(row));
    click((JButton) find(sl, JButton.class, button));
  }

  @Test
  public void stationsAreKeptByNameInTheirFile() throws Exception {
    StationList sl = open();
    enter(sl, "Zulu", 0, "/dev/ttyS20", 0, 4, 1, "");
    press(sl, "Add", -1);
    assertFalse(sl.param2Field.isVisible());
    enter(sl, "alpha", 1, "127.0.0.1", 9001, 5, 2, "");
    assertTrue(sl.param2Field.isVisible());
    press(sl, "Add", -1);
    enter(sl, "Mike", 1, "127.0.0.1", 9001, 6, 3, "");
    press(sl, "Add", -1);
    // Entries are kept sorted by name, ignoring case.
    assertEquals("[alpha, Mike, Zulu]", sl.names.toString());
    SwingUtilities.invokeAndWait(() -> sl.stationJList.setSelectedIndex(1));
    // Selecting a row fills the fields from that entry.
    assertEquals(6, ((Number) sl.fStationNum.getValue()).intValue());   // Mike's blank
    SwingUtilities.invokeAndWait(() -> sl.nameTextField.setText("Bravo"));
    press(sl, "Change", 1);
    // After renaming row 1 to Bravo, row 0 is alpha, which this removes.
    press(sl, "Remove", 0);
    press(sl, "Close", -1);
    // Reopening reloads the list from the file, proving the changes were saved.
    assertEquals("[Bravo, Zulu]", open().names.toString());
    StationList again = (StationList) findShowing(StationList.class);
    String old = Mux.dirForCfgFiles;
    // The directory "none" does not exist, so saving the list fails.
    Mux.dirForCfgFiles = new File(old, "none").getPath();
    try {
      SwingUtilities.invokeAndWait(() -> again.stationJList.setSelectedIndex(0));
      // clickLater, because the error dialog is modal and would block invokeAndWait.
      clickLater((JButton) find(again, JButton.class, "Remove"));   // a file that cannot be written is told
      assertTrue(closeDialog().contains("stations.lst"));
    } finally {
      Mux.dirForCfgFiles = old;
    }
    press(again, "Close", -1);
  }

  @Test
  public void useConnectsToTheStation() throws Exception {
    int port = startStandIn();
    StationList sl = open();
    // Port comes from the launched device process; station 2 lies behind HDLC port 3.
    enter(sl, "Remote", 1, "127.0.0.1", port, 2, 3, "far.rou");
    press(sl, "Add", -1);
    press(sl, "Use", sl.names.indexOf("Remote"));
    waitFor("LAN connection", () -> SocketIF.socketStatus == "Status <OK>");
    assertEquals(1, Mux.localComm);
    assertTrue(rcfg.socket.isSelected());
    assertEquals(2, ((Number) rcfg.fStationNum.getValue()).intValue());
    assertEquals(3, ((Number) rcfg.ftxrxHDLC.getValue()).intValue());
    assertEquals("far.rou", rcfg.rouFileName);
    press(sl, "Close", -1);
    receive();
    // The receive goes to station 2, so Use set both the link and the addressed station.
    assertEquals(2, Upload.selfStationNumber & 0x1FF);
  }
}
