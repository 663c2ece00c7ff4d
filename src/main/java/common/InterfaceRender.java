/*
 * Renders cross-table cells as labels, red where the CrossTable has a nonzero test entry for that
 * table's current stream and row.
 */
package common;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class InterfaceRender extends JLabel implements TableCellRenderer {
  CrossTable cr;
  public InterfaceRender(CrossTable _cr) {
    cr=_cr;
	setOpaque(true); //MUST do this for background to show up.
  }
  public Component getTableCellRendererComponent(JTable table,Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    Color color=Color.BLACK;
    // tables[0] and tables[1] each use their own current stream index into tests.
    if (table==cr.tables[0]&&(cr.tests[cr.curStrm[0]][row]!=0)) color=Color.RED;
    if (table==cr.tables[1]&&(cr.tests[cr.curStrm[1]][row]!=0)) color=Color.RED;
    setText(value.toString());
    if (isSelected) {
      // Black text becomes white on the selection background. Red stays red.
      if (color==Color.BLACK) color=Color.WHITE;
      setBackground(table.getSelectionBackground());
    } else setBackground(table.getBackground());
    setForeground(color);
    return this;
  }
}
