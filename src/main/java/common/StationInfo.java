/*
 * Holds one station's settings in serializable fields and copies them between these fields and the
 * widgets of a StationList form: getFromBlank reads the form, fillBlank writes it back.
 */
package common;

import java.io.Serializable;

class StationInfo implements Serializable 
{
	private	String	userName = "";
	private int		localIFComboBox1 = 0;
	private String	param1TextField = "";
	private int		param2Field = 0;
	private int		fStationNum = 0;
	private int		ftxrxHDLC = 0;
	private String	rouFileTextField = "";
	
	public String getUserName() {return userName;}
	public void setUserName(String	s) {userName = s;}
	
	public void getFromBlank(StationList sl)
	{	userName = sl.nameTextField.getText();
  		localIFComboBox1 = sl.localIFComboBox1.getSelectedIndex();
  		param1TextField = sl.param1TextField.getText();
		// With interface index 0 selected, param1 is stored upper-case, e.g. "ab1" becomes "AB1".
		if (localIFComboBox1 == 0)
			param1TextField = param1TextField.toUpperCase();
  		// The formatted fields return a Number, and intValue() drops any fraction, e.g. 3.7
  		// becomes 3.
  		param2Field = ((Number) sl.param2Field.getValue()).intValue();
  		fStationNum = ((Number) sl.fStationNum.getValue()).intValue();
  		ftxrxHDLC = ((Number) sl.ftxrxHDLC.getValue()).intValue();
  		rouFileTextField = sl.rouFileTextField.getText();
	}

	public void fillBlank(StationList sl)
	{	sl.nameTextField.setText(userName);
  		// The stored index must be within the combo box's item count.
  		sl.localIFComboBox1.setSelectedIndex(localIFComboBox1);
  		sl.param1TextField.setText(param1TextField);
  		sl.param2Field.setValue(new Integer(param2Field));
  		sl.fStationNum.setValue(new Integer(fStationNum));
  		sl.ftxrxHDLC.setValue(new Integer(ftxrxHDLC));
  		sl.rouFileTextField.setText(rouFileTextField);
	}

}
