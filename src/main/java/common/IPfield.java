/*
 * Provides a Swing panel of four dotted number fields for an IPv4 address, plus static converters
 * between dotted strings and int arrays. All four fields share one formatter bounded to 0-255 with
 * overwrite mode on.
 */
package common;

import java.awt.Color;
import java.text.NumberFormat;

import javax.swing.BoxLayout;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

public class IPfield extends JPanel {
  JFormattedTextField ipPart[]=new JFormattedTextField[4];
  public IPfield(String ip) {
    super();
	setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
	setBackground(Color.WHITE);
	NumberFormat ipFormat= NumberFormat.getNumberInstance();
	NumberFormatter ipFormatter;
	ipFormatter = new NumberFormatter(ipFormat);
   	// The formatter instance is shared, so these settings apply to all four parts.
   	ipFormatter.setOverwriteMode(true);
   	ipFormatter.setFormat(ipFormat);
        ipFormatter.setMinimum(new Integer(0));
        ipFormatter.setMaximum(new Integer(255));
    for (int i=0;i<4;i++) {
	  ipPart[i]=new JFormattedTextField(ipFormat);
	  ipPart[i].setFormatterFactory(new DefaultFormatterFactory(ipFormatter));
	  ipPart[i].setColumns(3);
	  ipPart[i].setValue(new Integer(0));
      add(ipPart[i]);
	  if (i<3) add(new JLabel("."));
   }
   // Runs after the fields exist, because setText writes into them.
   setText(ip);
  }
 public static String ipToString(int ipNum[]) {
	  String st="";
	  for (int i=0;i<4;i++) {
	    st=st.concat(Integer.toString(ipNum[i]));
	    if (i<3) st=st.concat(".");
	  }
	  return st; 
 }
 public String getText() {
	  String st="";
	  for (int i=0;i<4;i++) { 
	    st=st.concat(ipPart[i].getText().trim());
	    if (i<3) st=st.concat(".");
	  }
	  return st;
 }
 public void setEnabled(boolean e) {
      super.setEnabled(e);
	  for (int i=0;i<4;i++) ipPart[i].setEnabled(e);
  }
  /**
   * Parses by dots, and the last part takes the rest of the string. With fewer than three dots the
   * final part repeats: "10.0" sets 10, 0, 0, 0. A non-numeric part throws NumberFormatException.
   */
  public void setText(String ip) {
    String st;
	int fromIndex=0,nextIndex;
	for (int i=0;i<4;i++) {
 	  nextIndex=ip.indexOf(".",fromIndex);
	  if (nextIndex>-1) {
	    st=ip.substring(fromIndex,nextIndex);
	    fromIndex=nextIndex+1;
	  } else {
	    st=ip.substring(fromIndex);
	  }
	  ipPart[i].setValue(new Integer(Integer.parseInt(st)));
	}
  }
 public static int[] stringToIP(String ip) {
    String st;
	int ipNum[]=new int[4];
	int fromIndex=0,nextIndex;
	for (int i=0;i<4;i++) {
 	  nextIndex=ip.indexOf(".",fromIndex);
	  if (nextIndex>-1) {
	    st=ip.substring(fromIndex,nextIndex);
	    fromIndex=nextIndex+1;
	  } else {
	    st=ip.substring(fromIndex);
	  }
	  ipNum[i]=Integer.parseInt(st);
	}
    return ipNum;
 }
}
