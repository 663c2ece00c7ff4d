/*
 * Closes the rack window with every open board window, the Mux.crossFrame window and the alarm
 * window, and clears the static fields that hold them, then asks for garbage collection. run
 * checks each window for null first, so it works when any of them was never opened. removeComp
 * empties nested containers for it.
 */
package common;

import java.awt.Component;
import java.awt.Container;

public class ClearCfg {

    /**
     * Walks the array depth first: each Container has its children emptied before its own
     * removeAll, and its entry in the array is then set to null. Entries that are not containers
     * are left untouched.
     */
    public static void removeComp(Component comp[]) {
        for (int i = 0; i < comp.length; i++) {
            if (comp[i] instanceof Container) {
                removeComp(((Container) comp[i]).getComponents());
                ((Container) comp[i]).removeAll();
                comp[i] = null;
            }
        }
    }

    public static void run() {
        if (Mux.rackFrame != null) {
            for (int i = 0; i < Rack.totalSlots; i++) {
                // Only slots with an open board window are torn down; the board panel is emptied
                // before the frame that holds it is emptied and disposed.
                if (Rack.sButton[i].boardFrame != null) {
                    removeComp(Rack.sButton[i].anyBoard.getComponents());
                    Rack.sButton[i].anyBoard.removeAll();
                    Rack.sButton[i].anyBoard = null;
                    removeComp(Rack.sButton[i].boardFrame.getComponents());
                    Rack.sButton[i].boardFrame.removeAll();
                    Rack.sButton[i].boardFrame.dispose();
                    Rack.sButton[i].boardFrame = null;
                }
            }
            // The rack frame is disposed only after its content is emptied, and Mux.rackFrame is
            // cleared last so a later run skips this block.
            removeComp(Mux.rackFrame.getComponents());
            Mux.rackFrame.removeAll();
            Mux.rack.removeAll();
            removeComp(Mux.rack.getComponents());
            Mux.rack = null;
            Mux.rackFrame.dispose();
            Mux.rackFrame = null;
        }
        if (Mux.crossFrame != null) {
            removeComp(Mux.crossTable.getComponents());
            Mux.crossTable.removeAll();
            Mux.crossTable = null;
            removeComp(Mux.crossFrame.getComponents());
            Mux.crossFrame.removeAll();
            Mux.crossFrame.dispose();
            Mux.crossFrame = null;
        }
        // The alarm panel and frame are nulled even when they were already null.
        if (CommonAlarms.mainPanel != null)
            CommonAlarms.mainPanel.removeAll();
        CommonAlarms.mainPanel = null;
        if (CommonAlarms.alarmFrame != null) {
            CommonAlarms.alarmFrame.removeAll();
            CommonAlarms.alarmFrame.dispose();
        }
        CommonAlarms.alarmFrame = null;
        System.gc();
    }


}
