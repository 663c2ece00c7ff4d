/*
 * Shows the cross-connections of two chosen streams side by side, 32 timeslots each. The user can
 * connect or disconnect timeslot pairs, mark timeslots as PRBS tests and place board channels onto
 * timeslots. All state sits in arrays indexed [stream][timeslot], which the two CrossModel
 * instances read for the stream picked in each combo box. loadCfg fills the source arrays through
 * cnv, and applyButton_actionPerformed writes them back. The Measure and Remove tests actions
 * write first and then start a Download through ProgressBar.go, so the download carries the new
 * tests.
 */
package common;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Cross-connect table: two streams side by side, 32 timeslots each.
 * Arrays are indexed [stream-1][timeslot].
 */
public class CrossTable extends JPanel {
  /**
   * Reads and writes each timeslot's source in the configuration image, with streams passed
   * 1-based.
   */
  Conversions cnv;
  public JComboBox[] jComboBox = new JComboBox[2];
  public JTable[] tables = new JTable[2];
  /**
   * Zero-based stream shown by each table, initially streams 1 and 2; streamSelected keeps it in
   * step with the combo index.
   */
  public int[] curStrm = {0, 1};
  /**
   * Nonzero marks a PRBS test timeslot; it wins over srcStrm both in the Source column and when
   * written back.
   */
  public int[][] tests = new int[32][32];
  /**
   * slots holds the 1-based rack slot placed on a timeslot (0 means none) and chans the board
   * channel; updateIFDescriptions turns both into ifDesc.
   */
  public int[][] slots = new int[32][32];
  public int[][] chans = new int[32][32];
  int[][] srcStrm = new int[32][32]; // source stream 1..32, 0 = no source
  /**
   * srcTs is the source timeslot 0..31 and srcFnc the function code taken from bits 16 and up of
   * the packed source.
   */
  int[][] srcTs = new int[32][32];
  int[][] srcFnc = new int[32][32];
  String[][] ifDesc = new String[32][32];
  /**
   * Set on every stream change and never reset inside this class.
   */
  public boolean streamChanged = false;
  public boolean sended = false;
  JButton connectButton = new JButton("Connect");
  JButton disconnectButton = new JButton("Disconnect");
  JButton measButton = new JButton("Measure");
  JButton removeTestsButton = new JButton("Remove tests");

  public CrossTable(Conversions _cnv) {
    cnv = _cnv;
    setLayout(new BorderLayout());
    JPanel comboPanel = new JPanel(new GridLayout(1, 2));
    JPanel tablePanel = new JPanel(new GridLayout(1, 2));
    InterfaceRender render = new InterfaceRender(this);
    for (int s = 0; s < 32; s++)
      for (int ts = 0; ts < 32; ts++) ifDesc[s][ts] = "";
    for (int t = 0; t < 2; t++) {
      jComboBox[t] = new JComboBox();
      for (int i = 1; i <= Mux.maxStreams; i++) jComboBox[t].addItem("Stream " + i);
      // Selects stream t+1 only when that many streams exist; otherwise the box keeps its default
      // selection while curStrm keeps its initial value.
      if (jComboBox[t].getItemCount() > t) jComboBox[t].setSelectedIndex(t);
      comboPanel.add(jComboBox[t]);
      // Each model is bound to table t and reads curStrm[t] on every paint, so a repaint is enough
      // after a stream change.
      tables[t] = new JTable(new CrossModel(t));
      tables[t].setDefaultRenderer(Object.class, render);
      // Connect pairs the selected rows by position, so one contiguous block per table maps the
      // i-th row of one table to the i-th row of the other.
      tables[t].setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
      tables[t].getTableHeader().setReorderingAllowed(false);
      tables[t].getColumnModel().getColumn(0).setPreferredWidth(30);
      tables[t].getColumnModel().getColumn(1).setPreferredWidth(90);
      tables[t].getColumnModel().getColumn(2).setPreferredWidth(110);
      tables[t].setPreferredScrollableViewportSize(
          new Dimension(230, 32 * tables[t].getRowHeight()));
      tables[t].addMouseListener(new CrossTable_tables_mouseAdapter(this));
      JScrollPane scroll = new JScrollPane(tables[t]);
      scroll.setColumnHeaderView(tables[t].getTableHeader()); // counted when InitCross packs
      tablePanel.add(scroll);
    }
    // Listeners are added after the initial setSelectedIndex calls, so building the combos does
    // not run streamSelected.
    jComboBox[0].addActionListener(new crossTable_jComboBox1_actionAdapter(this));
    jComboBox[1].addActionListener(new crossTable_jComboBox2_actionAdapter(this));

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));
    connectButton.addActionListener(new CrossTable_connect_actionAdapter(this));
    disconnectButton.addActionListener(new CrossTable_disconnect_actionAdapter(this));
    measButton.addActionListener(new CrossTable_meas_actionAdapter(this));
    removeTestsButton.addActionListener(new CrossTable_removeTests_actionAdapter(this));
    buttonPanel.add(connectButton);
    buttonPanel.add(disconnectButton);
    buttonPanel.add(measButton);
    buttonPanel.add(removeTestsButton);

    add(comboPanel, BorderLayout.NORTH);
    add(tablePanel, BorderLayout.CENTER);
    add(buttonPanel, BorderLayout.SOUTH);
  }

  /** Reads the cross-connect part (0x000-0x7FF) of Mux.cfgMem. */
  public void loadCfg() {
    for (int s = 0; s < 32; s++)
      for (int ts = 0; ts < 32; ts++) {
        // Packed source: bits 0-4 timeslot, bits 8-15 stream (1-based, 0 none), bits 16 and up
        // function; e.g. 0x00020305 gives timeslot 5, stream 3, function 2.
        int src = cnv.getCfgSrc((short) (s + 1), (short) ts);
        srcTs[s][ts] = src & 0x1F;
        srcStrm[s][ts] = (src >> 8) & 0xFF;
        srcFnc[s][ts] = src >> 16;
        // No source stream with function 4 is read as a test, the same form
        // applyButton_actionPerformed writes for tests.
        tests[s][ts] = (srcStrm[s][ts] == 0 && srcFnc[s][ts] == 4) ? 1 : 0;
      }
    refresh();
  }

  /** Writes the connections and tests back into Mux.cfgMem. */
  public void applyButton_actionPerformed() {
    // Every timeslot of all 32 streams is written: a test first, otherwise its connection,
    // otherwise zeros, which clear the entry.
    for (int s = 0; s < 32; s++)
      for (int ts = 0; ts < 32; ts++) {
        // A test keeps the stored connection in memory but writes source 0 with function 4, so
        // removing the test later restores the connection.
        if (tests[s][ts] != 0)
          cnv.makeCrossconnect((short) (s + 1), (short) ts, (short) 0, (short) 0, (byte) 4);
        else if (srcStrm[s][ts] != 0)
          cnv.makeCrossconnect((short) (s + 1), (short) ts, (short) srcStrm[s][ts],
                               (short) srcTs[s][ts], (byte) srcFnc[s][ts]);
        else
          cnv.makeCrossconnect((short) (s + 1), (short) ts, (short) 0, (short) 0, (byte) 0);
      }
  }

  public void jComboBox1_actionPerformed(ActionEvent e) {
    streamSelected(0);
  }

  public void jComboBox2_actionPerformed(ActionEvent e) {
    streamSelected(1);
  }

  void streamSelected(int t) {
    // The combo index is the zero-based stream, one less than the stream number shown.
    curStrm[t] = jComboBox[t].getSelectedIndex();
    streamChanged = true;
    tables[t].repaint();
  }

  public void displayStream(int table, int strm0) {
    jComboBox[table].setSelectedIndex(strm0);
  }

  public void clearSel(int table) {
    tables[table].clearSelection();
  }

  public void showConnectionFromIF(int table, int ts) {
    // Replaces the current selection with row ts alone.
    tables[table].changeSelection(ts, 0, false, false);
  }

  /** Refreshes the board channel column from slots/chans. */
  public void updateIFDescriptions() {
    for (int s = 0; s < 32; s++)
      for (int ts = 0; ts < 32; ts++) {
        // Cleared first so a timeslot whose board is gone shows a blank interface.
        ifDesc[s][ts] = "";
        int slot = slots[s][ts];
        // Slot numbers are 1-based; the checks skip empty rack slots and buttons without a board.
        if (slot != 0 && Rack.sButton[slot - 1] != null
            && Rack.sButton[slot - 1].anyBoard != null)
          ifDesc[s][ts] = Rack.sButton[slot - 1].anyBoard.getIFDescription(chans[s][ts]);
      }
    refresh();
  }

  public int getN64() {
    // Counts the test timeslots across all streams.
    int n = 0;
    for (int s = 0; s < 32; s++)
      for (int ts = 0; ts < 32; ts++)
        if (tests[s][ts] != 0) n++;
    return n;
  }

  public boolean checkForMeasure() {
    return getN64() != 0;
  }

  void refresh() {
    tables[0].repaint();
    tables[1].repaint();
  }

  /** Removes the source of (s,ts) and the reverse link pointing back to it. */
  void disconnect(int s, int ts) {
    // p is the zero-based peer stream, or -1 with no source; e.g. s=2, ts=5 sourced from stream 4
    // timeslot 7 gives p=3 and clears srcStrm[3][7] only if it still holds 3 with timeslot 5.
    int p = srcStrm[s][ts] - 1;
    int pts = srcTs[s][ts];
    if (p >= 0 && srcStrm[p][pts] == s + 1 && srcTs[p][pts] == ts) srcStrm[p][pts] = 0;
    // Only srcStrm is zeroed; a zero there alone means no source, so srcTs and srcFnc stay behind.
    srcStrm[s][ts] = 0;
  }

  public void connect_actionPerformed(ActionEvent e) {
    int[] a = tables[0].getSelectedRows();
    int[] b = tables[1].getSelectedRows();
    // Rows are paired by position, so both tables need the same count.
    if (a.length == 0 || a.length != b.length) {
      JOptionPane.showMessageDialog(this, "Select the same number of timeslots in both tables");
      return;
    }
    int sa = curStrm[0], sb = curStrm[1];
    for (int i = 0; i < a.length; i++) {
      // Both ends are disconnected first so their old partners lose their reverse links before the
      // new two-way pair is written.
      disconnect(sa, a[i]);
      disconnect(sb, b[i]);
      // Function 0 marks a plain connection; each side stores the other's 1-based stream and
      // timeslot.
      srcStrm[sa][a[i]] = sb + 1; srcTs[sa][a[i]] = b[i]; srcFnc[sa][a[i]] = 0;
      srcStrm[sb][b[i]] = sa + 1; srcTs[sb][b[i]] = a[i]; srcFnc[sb][b[i]] = 0;
    }
    refresh();
  }

  public void disconnect_actionPerformed(ActionEvent e) {
    for (int t = 0; t < 2; t++) {
      int[] rows = tables[t].getSelectedRows();
      // Only the selected rows of each table's current stream are cleared.
      for (int i = 0; i < rows.length; i++) disconnect(curStrm[t], rows[i]);
    }
    refresh();
  }

  /** A click on a timeslot places the channels a board has taken with "Get selected". */
  void tables_mouseClicked(MouseEvent e) {
    // Any source other than the first table counts as the second.
    int t = e.getSource() == tables[0] ? 0 : 1;
    int row = tables[t].rowAtPoint(e.getPoint());
    // 1-based slot of the board that made a selection, 0 when none.
    int slot = Rack.slotWhereMadeSelection;
    if (slot == 0 || row < 0 || Rack.sButton[slot - 1] == null) return;
    AnyBoard board = Rack.sButton[slot - 1].anyBoard;
    // validSel is consumed here and reset below, so a second click does not place the same
    // selection again.
    if (board == null || !board.validSel) return;
    board.clearSelected();
    int s = curStrm[t];
    // The loop runs to getSelectedRange inclusive, so a range n places n+1 channels from the
    // clicked row and stops at row 31; e.g. row 30 with range 3 places only i=0 and 1.
    for (int i = 0; i <= board.getSelectedRange() && row + i < 32; i++) {
      board.setFromCross(i, s + 1, row + i);
      slots[s][row + i] = slot;
      // setFromCross tells board channel i its 1-based stream and timeslot, and the same place is
      // kept here for the Interface column.
      chans[s][row + i] = board.getIfBoardChannel(i);
    }
    board.validSel = false;
    updateIFDescriptions();
  }

  public void meas_actionPerformed() {
    for (int t = 0; t < 2; t++) {
      int[] rows = tables[t].getSelectedRows();
      // Marks the selected rows as tests without removing earlier ones.
      for (int i = 0; i < rows.length; i++) tests[curStrm[t]][rows[i]] = 1;
    }
    refresh();
    // Order matters: tests are marked, then the configuration image is written, then the download
    // starts, so it sends the new tests.
    applyButton_actionPerformed();
    ProgressBar.go(new Download(0x000, 16, 128), new MeasPRBS_Adapter());
  }

  public void removeTests_actionPerformed(ActionEvent e) {
    // Clears the tests of every stream, not only the shown ones.
    for (int s = 0; s < 32; s++)
      for (int ts = 0; ts < 32; ts++) tests[s][ts] = 0;
    refresh();
    applyButton_actionPerformed();
    // A null adapter leaves nothing to run after the download.
    ProgressBar.go(new Download(0x000, 16, 128), null);
    sended = false;
  }

  class CrossModel extends AbstractTableModel {
    String[] columnNames = {"TS", "Source", "Interface"};
    int t;

    CrossModel(int _t) {
      t = _t;
    }

    public int getColumnCount() {
      return columnNames.length;
    }

    public int getRowCount() {
      return 32;
    }

    public String getColumnName(int col) {
      return columnNames[col];
    }

    /**
     * Column 0 is the row number and column 2 the board description; in column 1 a test shows
     * before any connection.
     */
    public Object getValueAt(int row, int col) {
      int s = curStrm[t];
      if (col == 0) return new Integer(row);
      if (col == 2) return ifDesc[s][row];
      if (tests[s][row] != 0) return "PRBS test";
      if (srcStrm[s][row] == 0) return "";
      // The stream is shown 1-based and the timeslot 0-based.
      return "Strm " + srcStrm[s][row] + " TS " + srcTs[s][row];
    }
  }
}

/**
 * The adapters below only forward their events to the CrossTable methods.
 */
class CrossTable_connect_actionAdapter implements ActionListener {
  private CrossTable adaptee;
  CrossTable_connect_actionAdapter(CrossTable adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.connect_actionPerformed(e);
  }
}

class CrossTable_disconnect_actionAdapter implements ActionListener {
  private CrossTable adaptee;
  CrossTable_disconnect_actionAdapter(CrossTable adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.disconnect_actionPerformed(e);
  }
}

class CrossTable_tables_mouseAdapter extends MouseAdapter {
  private CrossTable adaptee;
  CrossTable_tables_mouseAdapter(CrossTable adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseClicked(MouseEvent e) {
    adaptee.tables_mouseClicked(e);
  }
}
