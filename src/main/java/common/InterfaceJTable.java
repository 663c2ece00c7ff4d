/*
 * Adjusts the allowed value ranges of columns 5 and 6 in a table just before editing. This happens
 * only for board type 0x3A, and the ranges depend on the row's column 4 value.
 */
package common;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.text.NumberFormatter;

public class InterfaceJTable extends JTable {
	static final int EM = 0x3A;
	public int boardType = 0;

	public void setBoardType(int _boardType) {
		boardType = _boardType;
	}

	public Component prepareEditor(TableCellEditor editor, int row, int col) {
// The limits are written into the editor's own formatter before super.prepareEditor, so each row
// opens with its own range.
if (boardType==EM) {
	if (col==5) {
		DecimalEditor de = (DecimalEditor) editor;
		NumberFormatter decFormatter = (NumberFormatter) de.ftf.getFormatter();
		// A true column 4 gives -16.3 to 9.2 for column 5 and -16.4 to 9.1 for column 6.
		if (getValueAt(row, 4).toString() == "true") {
			decFormatter.setMinimum(new java.lang.Float(-16.3));
			decFormatter.setMaximum(new java.lang.Float(9.2));
		} else {
			decFormatter.setMinimum(new java.lang.Float(-18.4));
			decFormatter.setMaximum(new java.lang.Float(7.1));
		}
	}
	if (col == 6) {
		DecimalEditor de = (DecimalEditor) editor;
		NumberFormatter decFormatter = (NumberFormatter) de.ftf.getFormatter();
		if (getValueAt(row, 4).toString() == "true") {
			decFormatter.setMinimum(new java.lang.Float(-16.4));
			decFormatter.setMaximum(new java.lang.Float(9.1));
		} else {
			decFormatter.setMinimum(new java.lang.Float(-23.6));
			decFormatter.setMaximum(new java.lang.Float(1.9));
		}
	}
}
Component c = super.prepareEditor(editor, row, col);
return c;
}
}
