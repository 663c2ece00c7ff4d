/*
 * Forwards action events from a CrossTable combo box to its jComboBox2 handler.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class crossTable_jComboBox2_actionAdapter implements ActionListener {
		private CrossTable adaptee;
		crossTable_jComboBox2_actionAdapter(CrossTable adaptee) {
			this.adaptee = adaptee;
		}
		public void actionPerformed(ActionEvent e) {
				adaptee.jComboBox2_actionPerformed(e);
		}
	}
