/*
 * JUnit tests that drive the running program's boards through TestSupport. startProgram runs once
 * for the class. Each test then builds a fresh device, changes boards or tables on the event
 * thread through onEdt, and checks Mux.cfgMem, the cross table and the board tables. Saving and
 * loading are checked by writing a configuration file and reading the same file back, so every
 * check after writeAndRead sees values that came back from the file.
 */
package common;

import static common.TestSupport.*;
import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

/** The boards in the rack: 4xE1 ports, descriptions, sync, alarms; E&M / FXS tables and level limits. */
public class BoardsTest {
  @BeforeClass
  public static void start() throws Exception {
    startProgram();
  }

  /**
   * Slots are 1-based here while Rack.sButton is 0-based, so board(2) is sButton[1].
   */
  static AnyBoard board(int slot) {
    return Rack.sButton[slot - 1].anyBoard;
  }

  /** Write configuration, then Read configuration of the same file (.mcf + .dsc). */
  static void writeAndRead(File mcf) throws Exception {
    writeCfg(mcf);
    readCfg(mcf);
  }

  /** Edits a level cell as a user does; false = the editor refused the text and stays open. */
  static boolean edit(final AnyBoard b, final int row, final int col, final String text) throws Exception {
    // The one-element array carries the result out of the lambda, whose captured locals must be
    // effectively final.
    final boolean[] ok = new boolean[1];
    onEdt(() -> {
      b.table.editCellAt(row, col);
      ((DecimalEditor) b.table.getCellEditor()).ftf.setText(text);
      ok[0] = b.table.getCellEditor().stopCellEditing();
      // A refused edit is cancelled so the editor does not stay open for the next call.
      if (!ok[0]) b.table.getCellEditor().cancelCellEditing();
    });
    return ok[0];
  }

  @Test
  public void crossconnectorPortsDescriptionsAndSync() throws Exception {
    newCrossconnector();
    // slot 2 port 2 is stream 6, slot 8 port 4 stream 32
    assertEquals(2, Mux.crossTable.slots[5][3]);
    assertEquals(32 + 3, Mux.crossTable.chans[5][3]);
    assertEquals(8, Mux.crossTable.slots[31][31]);
    onEdt(() -> {
      // A description typed on the slot 2 board appears in the cross table once stream index 5,
      // which is stream 6, is shown.
      board(2).table.setValueAt("Line A", 3, 3);
      Mux.crossTable.displayStream(0, 5);
    });
    assertEquals("Line A", Mux.crossTable.tables[0].getValueAt(3, 2));

    // The description must survive the file round trip on both the board and the cross table.
    writeAndRead(new File(workDir, "boards.mcf"));
    assertEquals("Line A", board(2).table.getValueAt(3, 3));
    onEdt(() -> Mux.crossTable.displayStream(0, 5));
    assertEquals("Line A", Mux.crossTable.tables[0].getValueAt(3, 2));

    final Synchronization sync = (Synchronization) showFunction(SYNCHRONIZATION);
    // One item per stream sits between the internal and external choices: 1 + 32 + 1 = 34.
    assertEquals(1 + 32 + 1, sync.jComboBox[1].getItemCount());
    onEdt(() -> sync.jComboBox[1].setSelectedIndex(6));
    assertEquals("Slot 2 Port 2", sync.jComboBox[1].getSelectedItem().toString());
    // Choosing item 6 stores its stream number 6 in cfgMem[3945], and cfgMem[3948] stays 0.
    assertEquals(6, Mux.cfgMem[3945]);
    assertEquals(0, Mux.cfgMem[3948]);
  }

  @Test
  public void alarmBytesShowActiveSeenAndOk() throws Exception {
    newCrossconnector();
    final AnyBoard b = board(3);
    byte[] m = Mux.alarmMem;
    m[128] = 1; m[129] = 1;  // port 1 active now: rows 0 and 8 (low byte first)
    m[130] = 3; m[131] = 0;  // seen: rows 0 and 1
    m[128 + 12] = m[128 + 13] = m[128 + 14] = 0;
    m[128 + 15] = 8;         // port 4 seen: row 11
    onEdt(() -> {
      b.alarmTable = new JTable();
      b.alarmNorthButtonPane = new JPanel(new BorderLayout());
      b.alarmInit();
      b.hideAlarms();
      b.processAlarms();
    });
    assertEquals("!", b.alarmTable.getValueAt(0, 0));
    assertEquals("?", b.alarmTable.getValueAt(1, 0));
    assertEquals("ok", b.alarmTable.getValueAt(2, 0));
    assertEquals("!", b.alarmTable.getValueAt(8, 0));
    assertEquals("?", b.alarmTable.getValueAt(11, 3));
    assertEquals("ok", b.alarmTable.getValueAt(8, 3));
    final Color[] bg = new Color[1];
    onEdt(() -> {
      b.alarmTable.setValueAt(new String("!"), 2, 1);  // a marker made at runtime, not a literal
      // The renderer must compare by content, not identity: the "!" built at runtime must still
      // turn the cell red.
      bg[0] = b.alarmTable.prepareRenderer(b.alarmTable.getCellRenderer(2, 1), 2, 1).getBackground();
    });
    assertEquals(Color.RED, bg[0]);
    assertTrue(b.alarmNorthButtonPane.isVisible());
    assertArrayEquals(new short[] {2, 16, 0}, b.getParam());
  }

  @Test
  public void analogBoardsInEmptySlotsAndLevelLimits() throws Exception {
    final NewDevice nd = (NewDevice) showFunction(NEW_DEVICE);
    // Service mode is needed to pick the multiplexer. The finally block clears it and selects the
    // crossconnector again, whether or not the rack came up.
    Mux.ignorePass = true;
    try {
      nd.start();
      JInternalFrame old = Mux.rackFrame;
      onEdt(() -> nd.mux.setSelected(true));
      click(nd.newButton);
      waitNewRack(old);
    } finally {
      Mux.ignorePass = false;
      onEdt(() -> nd.cross.setSelected(true));
    }
    assertTrue(Mux.rack.sComboBox[0].isEnabled());
    onEdt(() -> {
      Mux.rack.sComboBox[0].setSelectedIndex(3);  // E&M
      Mux.rack.sComboBox[1].setSelectedIndex(2);  // FXS
    });
    AnyBoard em = board(1), fxs = board(2);
    assertEquals("E&M", em.getBoardName());
    assertEquals(10, em.table.getRowCount());
    assertEquals("2w/4w", em.table.getColumnName(4));
    assertEquals("FXS Board in Slot 2", Rack.sButton[1].boardFrame.getTitle());
    assertEquals(10, fxs.table.getRowCount());
    assertEquals("TxLev", fxs.table.getColumnName(fxs.colTxLev));

    // The E&M TxLev limit depends on the 2w/4w column: 8.0 fails on 2-wire and passes once column
    // 4 is set.
    assertFalse(edit(em, 0, em.colTxLev, "8.0"));   // 2-wire: up to 7.1
    onEdt(() -> em.table.setValueAt(Boolean.TRUE, 0, 4));
    assertTrue(edit(em, 0, em.colTxLev, "8.0"));    // 4-wire: up to 9.2
    assertEquals(new Float(8.0f), em.table.getValueAt(0, em.colTxLev));
    // FXS RxLev refuses 2.0 and the non-number "x" but takes -23.6.
    assertFalse(edit(fxs, 0, fxs.colRxLev, "2.0"));
    assertFalse(edit(fxs, 0, fxs.colRxLev, "x"));
    assertTrue(edit(fxs, 0, fxs.colRxLev, "-23.6"));

    onEdt(() -> fxs.table.setValueAt("Door phone", 4, fxs.colDescription));
    // The board type and the row 4 description must both survive the write and read.
    writeAndRead(new File(workDir, "analog.mcf"));
    assertEquals("FXS", board(2).getBoardName());
    assertEquals("Door phone", board(2).table.getValueAt(4, fxs.colDescription));
  }
}
