/*
 * Forwards action events from a CrossTable combo box to its jComboBox1 handler.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class crossTable_jComboBox1_actionAdapter implements ActionListener {
		private CrossTable adaptee;
		crossTable_jComboBox1_actionAdapter(CrossTable adaptee) {
			this.adaptee = adaptee;
		}
		public void actionPerformed(ActionEvent e) {
				adaptee.jComboBox1_actionPerformed(e);
		}
	}
