/*
 * Edits table cells as floats within min..max shown with one decimal. Text that does not parse or
 * is out of range keeps the editor open with a beep; valid text is committed before editing ends,
 * so getCellEditorValue returns the committed Float.
 */
package common;

import java.awt.Component;
import java.awt.Toolkit;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

////////////////////////////////////////////////
//  DecimalEditor class                       //
//  cell editor for levels in min..max        //
////////////////////////////////////////////////
public class DecimalEditor extends DefaultCellEditor
{
  JFormattedTextField ftf;

  public DecimalEditor(float min, float max)
  {
    super(new JFormattedTextField());
    ftf = (JFormattedTextField)getComponent();

    // Locale.US makes the point the decimal separator whatever the default locale; "#0.0" shows
    // one decimal, e.g. 2 as "2.0".
    DecimalFormat decFormat = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US));
    NumberFormatter decFormatter = new NumberFormatter(decFormat);
    // Committed values come out as Float rather than another Number type.
    decFormatter.setValueClass(Float.class);
    decFormatter.setMinimum(new Float(min));
    decFormatter.setMaximum(new Float(max));

    ftf.setFormatterFactory(new DefaultFormatterFactory(decFormatter));
    // Gives the field a value before the first edit.
    ftf.setValue(new Float(min));
    ftf.setHorizontalAlignment(JTextField.TRAILING);
    // PERSIST keeps typed text when focus is lost, leaving validation to stopCellEditing.
    ftf.setFocusLostBehavior(JFormattedTextField.PERSIST);
  }

  public Component getTableCellEditorComponent(JTable table, Object value,
                                               boolean isSelected, int row, int column)
  {
    JFormattedTextField f = (JFormattedTextField)super.getTableCellEditorComponent(
                               table, value, isSelected, row, column);
    // Refreshes the shown text from the cell's current value each time editing starts.
    f.setValue(value);
    return f;
  }

  public Object getCellEditorValue()
  {
    return ftf.getValue();
  }

  public boolean stopCellEditing()
  {
    // isEditValid is false for unparseable text or a value outside min..max; returning false keeps
    // the editor open.
    if (!ftf.isEditValid())
    {
      Toolkit.getDefaultToolkit().beep();
      return false;
    }
    try
    {
      ftf.commitEdit();
    }
    catch (java.text.ParseException exc) { }
    return super.stopCellEditing();
  }
}
