/*
 * Models a four-port E1 board on the mux configuration panel, where each port carries a whole
 * stream instead of individually placed timeslots. The port table has a narrow and a wide column
 * per port, with rows indexed by timeslot, and edits to its descriptions refresh the cross table.
 * getStream reads each port's stream from the slot's block in Mux.cfgMem. reloadFunction claims
 * every timeslot of each present stream in Mux.crossTable for this slot, and clearConnections
 * releases them. Alarms are decoded from this slot's area of Mux.alarmMem into a grid with one row
 * per alarm bit and one column per port.
 */
package interfaces;

import common.AlarmRender;
import common.AnyBoard;
import common.Mux;
import common.Rack;
import common.SyncChoice;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

////////////////////////////////////////////////
//  El4xe1 class                              //
//  4 E1 ports, each a whole stream           //
////////////////////////////////////////////////
public class El4xe1 extends AnyBoard
{
  public static final String boardName = "4xE1";
  static final String frameName = boardName + " Board in";
  public static final int boardId = 0x94;

  public El4xe1()
  {
    super();

    // The model must be set before the widths, because it defines the eight columns that are
    // addressed as p*2 and p*2+1.
    table.setModel(new El4xe1Model(this));
    table.setBoardType(boardId);
    for(int p = 0; p < 4; p++) {
      table.getColumnModel().getColumn(p * 2).setPreferredWidth(25);
      table.getColumnModel().getColumn(p * 2 + 1).setPreferredWidth(110);
    }
    tableContainer.add(new JScrollPane(table), BorderLayout.CENTER);
    setMouseListener();
    setSelection();

    // the cross table shows the descriptions typed here
    table.getModel().addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        // Only UPDATE events refresh the cross table's interface descriptions; insert and delete
        // events are ignored.
        if(e.getType() == TableModelEvent.UPDATE)
          Mux.crossTable.updateIFDescriptions();
      }
    });

    setLayout(new BorderLayout());

    add(northButtonPane, BorderLayout.NORTH);
    add(tableContainer, BorderLayout.CENTER);
    add(southButtonPane, BorderLayout.SOUTH);
  }

  // stream of port p from the slot block, 0 = port not present
  int getStream(int p) {
    // Each port's byte sits at offset 40 + 8*p in the slot block, so ports are 8 bytes apart. The
    // top bit flags a present port, and the low 7 bits are returned plus one so that 0 can mean
    // absent. For example, 0x83 gives 4 and 0x03 gives 0.
    int b = Mux.B2I(Mux.cfgMem[cfgBase + 40 + 8 * p]);
    if((b & 0x80) == 0)
      return 0;
    return (b & 0x7f) + 1;
  }

  public String toString() {
    return boardName;
  }

  public void changeSelection(int ch) {
    // Channels are numbered port*32 + timeslot. Channel 70 selects row 6, column 2*2+1 = 5, which
    // is the third port's description column.
    table.changeSelection(ch % 32, (ch / 32) * 2 + 1, false, false);
  }

  public String getFrameName() {
    return frameName;
  }

  public String getBoardName() {
    return boardName;
  }

  public String getIFDescription(int ch) {
    return table.getValueAt(ch % 32, (ch / 32) * 2 + 1).toString();
  }

  // a port is a whole stream: nothing to place from the cross table
  public void setFromCross(int ch, int stm, int ts) {
  }

  public void getSelected() {
  }

  public void clearSelected() {
  }

  public int getSelectedRange() {
    return -1;
  }

  public int getIfBoardChannel(int i) {
    // Channels need no translation, because they already follow the port*32 + timeslot numbering.
    return i;
  }

  public void clearConnections() {
    // Only entries still owned by this slot are zeroed, so a timeslot that was reassigned to
    // another slot keeps its owner.
    for(int p = 0; p < 4; p++) {
      int strm = getStream(p);
      if(strm != 0)
        for(int ts = 0; ts < 32; ts++)
          if(Mux.crossTable.slots[strm - 1][ts] == slotNum) {
            Mux.crossTable.slots[strm - 1][ts] = 0;
            Mux.crossTable.chans[strm - 1][ts] = 0;
          }
    }
    Mux.crossTable.updateIFDescriptions();
  }

  public void displayStrmsInCrossTable() {
    // selectedCol/2 maps either column of a port to that port's index.
    int strm = getStream(selectedCol / 2);
    if(strm != 0)
      Mux.crossTable.displayStream(0, strm - 1);
  }

  public void showConnection() {
    // Runs only while the table has focus. It records this slot in Rack and clears both
    // cross-table selections before showing the port's stream.
    if(table.isFocusOwner()) {
      Rack.slotWhereMadeSelection = slotNum;
      Mux.crossTable.clearSel(0);
      Mux.crossTable.clearSel(1);
      if(getStream(selectedCol / 2) != 0) {
        displayStrmsInCrossTable();
        Mux.crossTable.showConnectionFromIF(0, selectedMinRow);
      }
    }
  }

  public void maybeShowPopup(MouseEvent e) {
    // The popup appears only over a description (odd) column.
    if(e.isPopupTrigger() && (selectedCol % 2) == 1)
      popupFill.show(e.getComponent(), e.getX(), e.getY());
  }

  public void fillSelected() {
    if((selectedCol % 2) == 1) {
      // The top selected row's value is copied down through selectedMaxRow.
      Object o = table.getValueAt(selectedMinRow, selectedCol);
      for(int i = selectedMinRow; i <= selectedMaxRow; i++)
        table.setValueAt(o, i, selectedCol);
    }
  }

  public void applyFunction() {
    setBaseInCfgFile();
    // setBaseInCfgFile must run first so that cfgBase points at this slot's block before the id
    // byte is written.
    Mux.cfgMem[cfgBase] = (byte)boardId;
  }

  public void reloadFunction() {
    for(int p = 0; p < 4; p++) {
      int strm = getStream(p);
      if(strm != 0)
        for(int ts = 0; ts < 32; ts++) {
          Mux.crossTable.slots[strm - 1][ts] = slotNum;
          // Channel numbers follow the same port*32 + timeslot scheme that getIFDescription uses.
          // The second port's timeslot 5 becomes channel 37.
          Mux.crossTable.chans[strm - 1][ts] = p * 32 + ts;
        }
    }
  }

  public void alarmInit() {
    alarmTable.setModel(new Alarm4xe1Model(this));
    for(int p = 0; p < 4; p++)
      alarmTable.getColumnModel().getColumn(p).setCellRenderer(new AlarmRender(alarmTable));
    alarmTable.getColumnModel().getColumn(4).setPreferredWidth(220);
    alarmNorthButtonPane.add(alarmTable.getTableHeader(), BorderLayout.PAGE_START);
    alarmNorthButtonPane.add(alarmTable, BorderLayout.CENTER);
  }

  // per port 4 bytes: alarms active now, alarms seen since reset (16 bits each, low byte first)
  public void processAlarms() {
    // Each slot has 64 bytes and slots are numbered from 1. Each port uses 4 of those bytes.
    int base = (slotNum - 1) * 64;
    for(int p = 0; p < 4; p++) {
      // The low byte comes first, so bytes 0x05, 0x01 give 5 + 256 = 261.
      int now = Mux.B2I(Mux.alarmMem[base + 4 * p]) + 256 * Mux.B2I(Mux.alarmMem[base + 4 * p + 1]);
      int seen = Mux.B2I(Mux.alarmMem[base + 4 * p + 2]) + 256 * Mux.B2I(Mux.alarmMem[base + 4 * p + 3]);
      for(int a = 0; a < alarmTable.getRowCount(); a++) {
        String st = "ok";
        // Row a tests bit a. An active alarm shows "!", and this takes precedence over "?", which
        // marks an alarm that was only seen; otherwise the cell shows "ok".
        if(((now >> a) & 1) != 0) st = "!";
        else if(((seen >> a) & 1) != 0) st = "?";
        alarmTable.setValueAt(st, a, p);
      }
    }
    alarmNorthButtonPane.setVisible(true);
  }

  public short[] getParam() {
    // The middle value grows by 8 per slot, so slot 3 gives 16.
    return new short[]{2, (short)((slotNum - 1) * 8), 0};
  }

  public void addDescriptions() {
    Mux.descriptions.boardId[slotNum - 1] = boardId;
    for(int p = 0; p < 4; p++)
      for(int ts = 0; ts < 32; ts++) {
        // Blank descriptions are skipped, and each kept one is keyed by channel p*32 + ts.
        String st = table.getValueAt(ts, p * 2 + 1).toString().trim();
        if(st.length() > 0)
          Mux.descriptions.add(slotNum - 1, p * 32 + ts, st);
      }
  }

  public SyncChoice[] getSync() {
    ArrayList list = new ArrayList();
    for(int p = 0; p < 4; p++) {
      int strm = getStream(p);
      if(strm != 0)
        list.add(new SyncChoice(strm, "Slot " + slotNum + " Port " + (p + 1)));
    }
    // Only present ports are offered, labelled with 1-based port numbers.
    return (SyncChoice[])list.toArray(new SyncChoice[list.size()]);
  }

  public int getBoardId() {
    return boardId;
  }

  public ImageIcon getIcon() {
    return null;
  }
}
