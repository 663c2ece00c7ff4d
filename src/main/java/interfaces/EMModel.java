/*
 * Holds ten channel rows for an analog board, with an extra 2w/4w column at index 4 only when the
 * owner is an EM board. Column positions come from the owner's col fields, and every cell starts
 * with a typed value so getColumnClass can take each column's class from row 0. Descriptions are
 * loaded from Mux.descriptions when the board id stored for the slot matches the owner's.
 */
package interfaces;

import common.AnalogBoard;
import common.Mux;

import javax.swing.table.AbstractTableModel;

////////////////////////////////////////////////
//  EMModel class                             //
// defines the table model for E&M, FXO, FXS  //
// (2w/4w column only for E&M)                //
////////////////////////////////////////////////
class EMModel extends AbstractTableModel{
  private String[] columnNames;
  private Object[][] data;
  AnalogBoard parent;

  EMModel(AnalogBoard owner) {
    parent = owner;
    boolean w2w4 = parent instanceof EM;
    if(w2w4)
      columnNames = new String[]{"Ch", "Description", "Strm", "TS", "2w/4w", "TxLev", "RxLev", "Loop"};
    else
      columnNames = new String[]{"Ch", "Description", "Strm", "TS", "TxLev", "RxLev", "Loop"};
    // Ten rows, one per channel.
    data = new Object[10][columnNames.length];

    for(int i = 0; i < 10; i++) {
      data[i][parent.colChan] = new Integer(i + 1);
      data[i][parent.colDescription] = "";
      data[i][parent.colStrm] = new Integer(0);
      data[i][parent.colTS] = new Integer(0);
      if(w2w4)
        data[i][4] = Boolean.FALSE;
      data[i][parent.colTxLev] = new Float(0.0f);
      data[i][parent.colRxLev] = new Float(0.0f);
      data[i][parent.colLoop] = Boolean.FALSE;
    }

    // slotNum is 1-based; descriptions are used only when they belong to this board type.
    if(Mux.descriptions.boardId[parent.slotNum - 1] == parent.getBoardId())
      for(int i = 0; i < Mux.descriptions.list[parent.slotNum - 1].size(); i++) {
        // getIndex maps the i-th description to a channel row; indexes of 10 and above are
        // dropped.
        int j = Mux.descriptions.getIndex(parent.slotNum - 1, i);
        if(j < 10)
          data[j][parent.colDescription] = Mux.descriptions.getName(parent.slotNum - 1, i);
      }
  }

  public int getColumnCount() {
    return columnNames.length;
  }

  public int getRowCount() {
    return data.length;
  }

  public String getColumnName(int col) {
    return columnNames[col];
  }

  public Object getValueAt(int row, int col) {
    return data[row][col];
  }

  public Class getColumnClass(int c) {
    // Taken from row 0, so each column must keep one value type, such as Float for the levels.
    return getValueAt(0, c).getClass();
  }

  /*
   * Ch, Strm and TS are set by the cross table only
   */
  public boolean isCellEditable(int row, int col) {
    // Every other column, including the levels and Loop, is editable.
    return col != parent.colChan && col != parent.colStrm && col != parent.colTS;
  }

  public void setValueAt(Object value, int row, int col) {
    data[row][col] = value;
    // Fires the update so views redraw the changed cell.
    fireTableCellUpdated(row, col);
  }
}
