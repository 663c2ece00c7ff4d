/*
 * JUnit tests of the cross table, where each stream is shown as a table whose rows are timeslots
 * and whose column 1 names the connected source. Connections are made by selecting row ranges of
 * equal length in the two tables and pressing Connect. They are kept in Mux.cnv after Apply or a
 * configuration write, and checked again after reading the file back. A test against the device
 * started by startStandIn also marks and removes timeslot tests.
 */
package common;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JTable;

import org.junit.Test;

public class CrossTableTest {
  CrossTable ct;

  /** Shows streams a and b (1-based) and selects rows in each table (-1 = none). */
  void select(final int a, final int a0, final int a1, final int b, final int b0, final int b1) throws Exception {
    // Both selections are cleared before the new ones are set, so a range left by an earlier step
    // does not join the new one.
    TestSupport.onEdt(new Runnable() { public void run() {
      ct.displayStream(0, a - 1);
      ct.displayStream(1, b - 1);
      ct.clearSel(0);
      ct.clearSel(1);
      if (a0 >= 0) ct.tables[0].setRowSelectionInterval(a0, a1);
      if (b0 >= 0) ct.tables[1].setRowSelectionInterval(b0, b1);
    }});
  }

  String cell(int t, int row, int col) {
    return ct.tables[t].getValueAt(row, col).toString();
  }

  @Test
  public void connectWriteReadDisconnectAndRefuseUnequal() throws Exception {
    TestSupport.startProgram();
    TestSupport.newCrossconnector();
    ct = Mux.crossTable;
    // Stream 3 rows 1 to 3 are paired in order with stream 4 rows 5 to 7, and each side names the
    // other: row 1 shows Strm 4 TS 5.
    select(3, 1, 3, 4, 5, 7);
    TestSupport.click(ct.connectButton);
    assertEquals("Strm 4 TS 5", cell(0, 1, 1));
    assertEquals("Strm 4 TS 7", cell(0, 3, 1));
    assertEquals("Strm 3 TS 1", cell(1, 5, 1));
    assertEquals("Strm 3 TS 3", cell(1, 7, 1));

    // Write configuration, then Read configuration: a new table loaded from the file shows it
    final File f = new File(TestSupport.workDir, "cross.mcf");
    TestSupport.writeCfg(f);
    // Stream 3 TS 1, fed from stream 4 TS 5, holds 5 | 4 << 8 = 1029.
    assertEquals(5 | 4 << 8, Mux.cnv.getCfgSrc((short) 3, (short) 1));
    TestSupport.readCfg(f);
    // Reading the file builds a new CrossTable, so ct must be fetched again.
    assertNotSame(ct, Mux.crossTable);
    ct = Mux.crossTable;
    select(3, 2, 2, 4, -1, 0);
    assertEquals("Strm 4 TS 6", cell(0, 2, 1));

    // Disconnect clears row 2 of stream 3 and its partner row 6 of stream 4, leaving rows 1 and 3
    // connected.
    TestSupport.click(ct.disconnectButton);
    assertEquals("", cell(0, 2, 1));
    select(3, -1, 0, 4, -1, 0);
    assertEquals("", cell(1, 6, 1));
    assertEquals("Strm 3 TS 1", cell(1, 5, 1));
    // Apply writes the table into Mux.cnv: the cleared pair reads 0, and stream 3 TS 3 still gets
    // 7 | 4 << 8.
    ct.applyButton_actionPerformed();
    assertEquals(0, Mux.cnv.getCfgSrc((short) 4, (short) 6));
    assertEquals(7 | 4 << 8, Mux.cnv.getCfgSrc((short) 3, (short) 3));

    select(3, 10, 11, 4, 12, 12);
    // Two rows against one are refused with a dialog, and nothing is connected.
    TestSupport.clickLater(ct.connectButton);
    assertTrue(TestSupport.closeDialog().length() > 0);
    assertEquals("", cell(0, 10, 1));
    assertEquals("", cell(1, 12, 1));
  }

  @Test
  public void clickPlacesChannelsTakenByBoard() throws Exception {
    TestSupport.startProgram();
    TestSupport.newCrossconnector();
    ct = Mux.crossTable;
    final AnyBoard[] em = new AnyBoard[1];
    TestSupport.onEdt(new Runnable() { public void run() {
      Mux.rack.sComboBox[0].setSelectedIndex(3); // E&M in slot 1
      em[0] = Rack.sButton[0].anyBoard;
      em[0].table.changeSelection(2, 0, false, false);
      // Extending the selection to row 4 selects channels 3 to 5 of the E&M board.
      em[0].table.changeSelection(4, 0, false, true); // channels 3-5
      em[0].getSelected();
      Rack.slotWhereMadeSelection = 1;
      ct.showConnectionFromIF(1, 9); // a programmatic selection places nothing
    }});
    assertEquals(0, ct.slots[ct.curStrm[1]][9]);
    select(5, -1, 0, 6, -1, 0);
    TestSupport.onEdt(new Runnable() { public void run() {
      JTable t = ct.tables[1];
      java.awt.Rectangle c = t.getCellRect(10, 1, true);
      t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, c.x + 2, c.y + 2, 1, false));
    }});
    // Clicking row 10 places the three channels in rows 10 to 12 of stream 6, so row 11 belongs to
    // slot 1 and row 12 is labelled E&M-S1-Ch5.
    assertEquals(1, ct.slots[5][11]);
    assertEquals(3, ct.chans[5][11]);
    assertEquals("E&M-S1-Ch5", cell(1, 12, 2));
    // Integer.hashCode is the value itself, so these read the stream and timeslot stored in the
    // board's row for channel 5; validSel is cleared after the placement.
    assertEquals(6, em[0].table.getValueAt(4, em[0].colStrm).hashCode());
    assertEquals(12, em[0].table.getValueAt(4, em[0].colTS).hashCode());
    assertFalse(em[0].validSel);
  }

  @Test
  public void measureMarksTestsAndSendsThemThenRemoveTests() throws Exception {
    TestSupport.startProgram();
    // Station 0 is called, and receive loads the device's configuration before the cross table is
    // used.
    Mux.calledStationNum = 0;
    TestSupport.connectLan(TestSupport.startStandIn());
    TestSupport.receive();
    ct = Mux.crossTable;
    select(2, 4, 5, 1, -1, 0);
    // Measure marks rows 4 and 5 of stream 2 as tests, sends them and opens Common Alarms; the
    // test waits for its task to exist before closing it.
    TestSupport.click(ct.measButton);
    TestSupport.waitProgress();
    TestSupport.waitFor("common alarms", new Callable<Boolean>() {
      public Boolean call() { return CommonAlarms.mainPanel != null && CommonAlarms.mainPanel.task != null; }
    });
    assertTrue(ct.sended);
    assertTrue(CommonAlarms.mainPanel.measPanel.isVisible());
    TestSupport.click(CommonAlarms.mainPanel.closeAlarmButton);
    Thread.sleep(500); // the alarm polling ends
    assertEquals(2, ct.getN64());
    // A marked timeslot holds 4 << 16 = 262144 as its source value, and its row is drawn in red.
    assertEquals(4 << 16, Mux.cnv.getCfgSrc((short) 2, (short) 5));
    JTable t = ct.tables[0];
    assertEquals(Color.RED, t.prepareRenderer(t.getCellRenderer(5, 0), 5, 0).getForeground());

    TestSupport.receive(); // the device kept the tests
    ct = Mux.crossTable;
    select(2, -1, 0, 1, -1, 0);
    assertEquals(2, ct.getN64());
    // Reading back keeps two tests and labels row 4 "PRBS test".
    assertEquals("PRBS test", cell(0, 4, 1));
    TestSupport.waitFor("enabled", new Callable<Boolean>() {
      public Boolean call() { return ct.removeTestsButton.isEnabled(); }
    });
    // Removing the tests drops the count to 0, clears sended and sets the source back to 0.
    TestSupport.click(ct.removeTestsButton);
    TestSupport.waitProgress();
    assertEquals(0, ct.getN64());
    assertFalse(ct.sended);
    assertEquals(0, Mux.cnv.getCfgSrc((short) 2, (short) 5));
  }
}
