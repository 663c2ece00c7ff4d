/*
 * Table model that shows 128 channels as four Ch/Description column pairs over 32 rows. The
 * constructor numbers the channel cells, then loads saved descriptions for the owner's slot, but
 * only if that slot was stored with this board's id. Only the description columns can be edited.
 */
package interfaces;

import common.Mux;

import javax.swing.table.AbstractTableModel;

////////////////////////////////////////////
//  El4xe1Model class					      //
// defines the table model for El4xe1 layout //
////////////////////////////////////////////
class El4xe1Model extends AbstractTableModel{
  private String[] columnNames = {"Ch", "Description", "Ch", "Description",
                                  "Ch", "Description", "Ch", "Description"};
  private Object[][] data = new Object[32][8];
  El4xe1	parent;

  El4xe1Model(El4xe1 owner) {
    parent = owner;
    for(int i= 0 ; i < 32; i++) {
      data[i][0] = new Integer(i);
      data[i][1] = "";
      data[i][2] = new Integer(i);
      data[i][3] = "";
      data[i][4] = new Integer(i);
      data[i][5] = "";
      data[i][6] = new Integer(i);
      data[i][7] = "";
    }

    // Channel j goes to row j%32 and column (j/32)*2+1, so j = 70 lands in row 6, column 5 of the
    // third pair.
    int bId = Mux.descriptions.boardId[parent.slotNum - 1];
    if(bId == El4xe1.boardId)
      for(int i=0; i < Mux.descriptions.list[parent.slotNum - 1].size(); i ++) {
        int j = Mux.descriptions.getIndex(parent.slotNum - 1, i);
        // Indexes of 128 or more are skipped, since they would fall outside the eight columns.
        if(j < 128)
          data[j%32][(j/32) * 2 + 1] = Mux.descriptions.getName(parent.slotNum - 1, i);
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
    return getValueAt(0, c).getClass();
  }

  /*
   * Don't need to implement this method unless your table's
   * editable.
   */
  public boolean isCellEditable(int row, int col) {
    // Even columns hold channel numbers and stay read-only; odd columns hold descriptions.
    if((col%2) == 0)
      return false;
    else
	  return true;
  }

  public void setValueAt(Object value, int row, int col) {
    data[row][col] = value;
    fireTableCellUpdated(row, col);
  }
}
