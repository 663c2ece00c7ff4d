/*
 * Renders a table cell as a centered opaque label colored by its text: "!" red, "?" yellow, "ok"
 * green, anything else white. One label instance is reused for every cell, so each call sets
 * background, text and border again.
 */
package common;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class AlarmRender extends JLabel implements TableCellRenderer {
    Border border = null;
    JTable table;

    public AlarmRender(JTable _table) {
        table = _table;
        setOpaque(true); //MUST do this for background to show up.
        setHorizontalAlignment(JLabel.CENTER);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        // The color comes from the cell read through table.getValueAt, while the text comes from
        // the value argument; both describe the same cell.
        String st = table.getValueAt(row, column).toString();
        if (st.equals("!")) {
            setBackground(Color.RED);
        } else if (st.equals("?")) {
            setBackground(Color.YELLOW);
        } else if (st.equals("ok")) {
            setBackground(Color.GREEN);
        } else {
            setBackground(Color.white);
        }
        setText(value.toString());
        // Built once from the first table's background: a matte border in the table color pads the
        // colored area by 2 px top and bottom and 8 px left and right.
        if (border == null) {
            border = BorderFactory.createMatteBorder(2, 8, 2, 8,
                    table.getBackground());
        }
        setBorder(border);
        return this;
    }
}
