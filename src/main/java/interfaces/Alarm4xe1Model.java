/*
 * Table model for a 12-row grid of E1 alarm types, with one column for each of four ports and a
 * fixed description column. The constructor builds the port headers and fills every cell before
 * the table can read it. The cells can't be edited in the table, so marks change only through
 * setValueAt, which notifies listeners.
 */
package interfaces;

import common.Rack;

import javax.swing.table.AbstractTableModel;

////////////////////////////////////////////
//  Alarm4xe1Model class					  //
// defines the table model for El4xe1 layout //
////////////////////////////////////////////
class Alarm4xe1Model extends AbstractTableModel{
  private String[] columnNames;
  private Object[][] data = new Object[12][5];
  El4xe1	parent;

  Alarm4xe1Model(El4xe1 owner) {
    parent = owner;
    // With a common board the headers are always P1 to P4; otherwise they follow the owner's slot,
    // so slot 2 gives P5 to P8.
    if(Rack.commonBoard)
      columnNames = new String[]{ "P1", "P2", "P3", "P4",
                                  "Description"};
    else
       columnNames = new String[]{"P" + Integer.toString(1 + (parent.slotNum  - 1) * 4),
    		   		              "P" + Integer.toString(2 + (parent.slotNum  - 1) * 4),
    		   		              "P" + Integer.toString(3 + (parent.slotNum  - 1) * 4),
    		   		              "P" + Integer.toString(4 + (parent.slotNum  - 1) * 4),
    		   					  "Description"};

    // Filling the port cells up front keeps getValueAt from returning null, which getColumnClass
    // would fail on.
    for(int i= 0 ; i < 12; i++) {
      data[i][0] = "";
      data[i][1] = "";
      data[i][2] = "";
      data[i][3] = "";
    }

    data[0][4] = "No Signal";
    data[1][4] = "AIS";
    data[2][4] = "No Frame";
    data[3][4] = "Remote Alarm Indication";
    data[4][4] = "No MultiFrame";
    data[5][4] = "Remote MultiFrame Alarm Indication";
    data[6][4] = "Slips";
    data[7][4] = "Code Errors";
    data[8][4] = "CRC Errors";
    data[9][4] = "Far CRC Errors";
    data[10][4] = "Local SES";
    data[11][4] = "Remote SES";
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

  /**
   * The class comes from row 0, so each column reports the type of its first cell.
   */
  public Class getColumnClass(int c) {
    return getValueAt(0, c).getClass();
  }

  /*
   * No cells are editable
   */
  public boolean isCellEditable(int row, int col) {
	  return false;
  }

  /**
   * Writes the cell and fires an update for that one cell.
   */
  public void setValueAt(Object value, int row, int col) {
    data[row][col] = value;
    fireTableCellUpdated(row, col);
  }
}
