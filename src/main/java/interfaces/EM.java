/*
 * Panel for an E&M analog board with a table of ten channels. The constructor fixes the level and
 * loop column indices, then installs the model, column widths, editors, renderers and a listener
 * that enables the stream-selection button only while no stream is set. The other methods copy
 * cross-connect picks into the table, write the board id into the shared config memory and store
 * the non-empty channel descriptions for the slot.
 */
package interfaces;

import common.AnalogBoard;
import common.BoardRender;
import common.DecimalEditor;
import common.Mux;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

////////////////////////////////////////////////
//  EM class				                          //
////////////////////////////////////////////////
public class EM extends AnalogBoard
{
  public static final String boardName = "E&M";
  static final String frameName = boardName + " Board in";
  public static final int boardId = 0x3a;
  /**
   * Column index used only to set this column's width.
   */
  int col2w4w = 4;

  public EM()
  {
    super();

    // These indices must be set before the table setup below, which looks up columns by them.
    colTxLev  = 5;
    colRxLev = 6;
    colLoop = 7;

    alarmButton.setText("State");
    // The button is hidden because the alarm hooks below do nothing for this board.
    alarmButton.setVisible(false);

	  table.setModel( new EMModel(this));
	  table.setBoardType(boardId);
	  tableContainer.add(table.getTableHeader(), BorderLayout.PAGE_START);
	  tableContainer.add(table, BorderLayout.CENTER);
      table.getColumnModel().getColumn(colChan).setPreferredWidth(25);
	  table.getColumnModel().getColumn(colDescription).setPreferredWidth(180);
    table.getColumnModel().getColumn(colStrm).setPreferredWidth(40);
    table.getColumnModel().getColumn(colTS).setPreferredWidth(30);
    table.getColumnModel().getColumn(col2w4w).setPreferredWidth(30);
    table.getColumnModel().getColumn(colTxLev).setPreferredWidth(45);
    table.getColumnModel().getColumn(colRxLev).setPreferredWidth(45);
    table.getColumnModel().getColumn(colLoop).setPreferredWidth(45);

    // The Tx level editor is given the range -18.4 to 7.1 and the Rx level editor -23.6 to 1.9.
    table.getColumnModel().getColumn(colTxLev).setCellEditor(new DecimalEditor(-18.4f, 7.1f));
    table.getColumnModel().getColumn(colRxLev).setCellEditor(new DecimalEditor(-23.6f, 1.9f));

    table.getColumnModel().getColumn(colDescription).setCellRenderer(new BoardRender(table,colStrm,false, false));
    table.getColumnModel().getColumn(colStrm).setCellRenderer(new BoardRender(table,colStrm,true, false));
    table.getColumnModel().getColumn(colTS).setCellRenderer(new BoardRender(table,colStrm,true, false));
    table.getColumnModel().getColumn(colTxLev).setCellRenderer(new BoardRender(table,colStrm,true, true));
    table.getColumnModel().getColumn(colRxLev).setCellRenderer(new BoardRender(table,colStrm,true, true));
    setMouseListener();
    setSelection();

	  // Reacts only to updates in the stream column; other columns and event types are ignored.
	  table.getModel().addTableModelListener(new TableModelListener(){
          public void tableChanged(TableModelEvent e) {
      		  if(e.getType() == TableModelEvent.UPDATE) {
      		    int j = e.getColumn();
    		      if(j == colStrm) {
    			      boolean f = false;
    			      // Checks the first ten rows; a nonzero hashCode (for an Integer, its value)
    			      // in any of them disables stream selection.
    			      for(int k = 0; k < 10; k++)
    				      f |= table.getValueAt(k, colStrm).hashCode() != 0;
    			      selectStreams.setEnabled(! f);
    		      };
      	    }
    	  }
	  });

    setLayout(new BorderLayout());

    add(northButtonPane, BorderLayout.NORTH);
    add(tableContainer, BorderLayout.CENTER);
    add(southButtonPane, BorderLayout.SOUTH);
  }

  public String toString() {
    return boardName;
  }

  public void changeSelection(int row) {
	  table.changeSelection(row, 0, false, false);
  }

  public String getFrameName() {
    return frameName;
  }

  public String getBoardName() {
    return boardName;
  }

  /**
   * Slot 3, channel 0 gives "E&M-S3-Ch1"; the channel is shown counting from 1.
   */
  public String getIFDescription(int ch) {
    return boardName + "-S" + Integer.toString(slotNum) + "-Ch" + Integer.toString(ch + 1);
  }

  /**
   * The channel counts from the first selected row, so with selectedMinRow 4, channel 1 writes row
   * 5.
   */
  public void setFromCross(int ch, int stm, int ts) {
      table.setValueAt(new Integer(stm), ch + selectedMinRow, colStrm);
      table.setValueAt(new Integer(ts), ch + selectedMinRow, colTS);
  }

  public void applyFunction() {
    // The base must be set first, since the board id is written at cfgBase.
    setBaseInCfgFile();
    Mux.cfgMem[cfgBase] = boardId;
  }

  public void reloadFunction() {
  }

  public void alarmInit() {
  }

  public void processAlarms() {
  }

  /**
   * Stores the board id for the slot even when no description is added, then adds the trimmed,
   * non-empty descriptions of rows 0 to 9.
   */
  public void addDescriptions() {
    Mux.descriptions.boardId[slotNum - 1] = boardId;
    for(int i = 0; i < 10; i++) {
      String st = table.getValueAt(i, colDescription).toString().trim();
      if(st.length() > 0)
		Mux.descriptions.add(slotNum - 1, i,  st);
    }
  }

  public int getBoardId() {
    return boardId;
  }

  public ImageIcon getIcon() {
	  return null;
  }

}
