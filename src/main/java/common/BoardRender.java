/*
 * Table cell renderer that shades a row light gray when the value in its stream column is non-zero
 * by hash, can format values to one decimal, and draws a border in the table's selection colour
 * around selected cells. Borders are created on first use and then reused.
 */
package common;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class BoardRender extends JLabel implements TableCellRenderer 
{
  Border unselectedBorder = null ;
  Border selectedBorder = null ;
  DecimalFormat decimalFormat;
  boolean dec;
  JTable table;
  int colStrm;
    
  public BoardRender(JTable _table, int _colStrm, boolean right, boolean _dec) 
  {
  	table = _table;
  	colStrm = _colStrm;
  	dec = _dec;
    if(right) setHorizontalAlignment(JLabel.RIGHT) ;
    setOpaque(true) ;
    if(dec)
    {
	    // US symbols fix the decimal separator to a dot, so 12 renders as "12.0" and 7.46 as
	    // "7.5".
	    DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
	    decimalFormat = new DecimalFormat("#0.0", dfs);
    }
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
  {
		// The row's stream-column value decides the shading; for an Integer, the hash code is the
		// value itself, so 3 gives gray and 0 gives white.
		if(table.getValueAt(row, colStrm).hashCode()!= 0) setBackground(Color.lightGray);
		else setBackground(Color.white);
		if(dec) setText((value ==null) ? "" : decimalFormat.format(value));
		else setText(value.toString()) ;

  	if(isSelected)
  	{
    	// Created once and cached, so the colour comes from the first table this renderer drew.
    	if(selectedBorder == null) selectedBorder = BorderFactory.createMatteBorder(2, 2, 2, 2, table.getSelectionBackground()) ;
 			setBorder(selectedBorder);
    } 
		else
		{
			// The unselected border is wider at the sides (4 versus 2) and uses the table
			// background, so it is invisible but keeps the text inset.
			if(unselectedBorder == null) unselectedBorder = BorderFactory.createMatteBorder(2, 4, 2, 4, table.getBackground()) ;
			setBorder(unselectedBorder);
		}
    return (this);
	}
}
