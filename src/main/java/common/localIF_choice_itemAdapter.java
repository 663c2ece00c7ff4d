/*
 * Forwards item state changes to the choice handler of the StationList it holds.
 */
package common;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class localIF_choice_itemAdapter implements ItemListener {
		private StationList adaptee;
		localIF_choice_itemAdapter(StationList adaptee) {
				this.adaptee = adaptee;
		}
		public void itemStateChanged(ItemEvent e) {
				adaptee.choice_itemStateChanged(e);
		}
	}
