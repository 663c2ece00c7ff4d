/*
 * Builds and shows the cross-connect window. It loads rack size, common-board flag and stream
 * count from configuration bytes 0xf46 to 0xf48 into statics before creating the CrossTable and
 * loading its configuration.
 */
package common;

import javax.swing.JInternalFrame;

public class InitCross implements Runnable {
  public InitCross() {
    
  }
  public void run() {
    Rack.totalSlots=Mux.B2I(Mux.cfgMem[0xf46]);
    Rack.commonBoard=Mux.cfgMem[0xf47]!=0;
    Mux.maxStreams=Mux.B2I(Mux.cfgMem[0xf48]);
	Mux.crossFrame=new JInternalFrame("CrossConnect table");
	Mux.crossFrame.setFrameIcon(null);
    Mux.crossTable=new CrossTable(Mux.cnv);
	Mux.crossFrame.add(Mux.crossTable);
	Mux.crossTable.loadCfg();
	Mux.crossFrame.pack();
	// Anchors the frame to the desktop's bottom-right corner: x is the desktop width minus the
	// frame width.
	Mux.crossFrame.setLocation(Mux.desktopFrameSize.width-Mux.crossFrame.getSize().width,Mux.desktopFrameSize.height-Mux.crossFrame.getSize().height);
    Mux.desktop.add(Mux.crossFrame);
    Mux.crossFrame.setVisible(true); 
  }
}
