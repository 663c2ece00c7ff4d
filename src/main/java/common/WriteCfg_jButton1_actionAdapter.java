/*
 * Forwards button clicks to the WriteCfg panel that handles them.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WriteCfg_jButton1_actionAdapter implements ActionListener {
		private WriteCfg adaptee;
		WriteCfg_jButton1_actionAdapter(WriteCfg adaptee) {
				this.adaptee = adaptee;
			}
		public void actionPerformed(ActionEvent e) {
				adaptee.jButton1_actionPerformed(e);
	}
}
