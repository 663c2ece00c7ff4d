/*
 * Abstract Swing panel that serves as the base editor for one board slot. It holds a table, Send
 * and Alarms buttons, and Connect and Fill popup menus, and it builds an alarm window when asked.
 * The constructor reads the slot from BoardBox.slot, so the last BoardBox.getId call decides which
 * slot a new board gets. Subclasses fill the table and handle the actions through the abstract
 * methods, and they must call setSelection and setMouseListener themselves to get selection
 * tracking and popups. Pressing Alarms disables the rest of the UI, builds the alarm frame and
 * starts an AlarmTask; Close stops the task, re-enables the UI and disposes the frame.
 */
package common;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class AnyBoard extends JPanel implements AlarmInterface
{
	public InterfaceJTable table = new InterfaceJTable();
	public JButton sendButton = new JButton();	
	public JButton alarmButton = new JButton();	
	public JButton resetAlarmButton;
	public JButton closeAlarmButton;	
	
	public JPanel southButtonPane;
	public JPanel northButtonPane;

	public JPanel tableContainer = new JPanel();
	
	public JPanel alarmPanel;
	public JPanel alarmNorthButtonPane;
	public JPanel alarmSouthButtonPane;
	public JScrollPane alarmCenterButtonPane;
	public JInternalFrame alarmFrame;
	public JTable alarmTable;
	/**
	 * Created fresh in each startDisplayAlarms call and stopped by the Close button handler.
	 */
	AlarmTask task;	
	
	public int selectedStrm = 0;	

	/**
	 * Column indices into the board table; they are public and non-final, so a subclass can remap
	 * them.
	 */
	public int colChan = 0;
	public int colDescription = 1;
	public int colStrm = 2;
	public int colTS = 3;
	public int colTxLev = 4;
	public int colRxLev = 5;
	public int colLoop = 6;
	public int minDoubleStream = 2;
	public int maxDoubleStream = 7;
	public int slotNum = 0;
	/**
	 * Taken from the table before the focus listener is installed, so it holds the original colour
	 * that focusLost replaces with gray and focusGained puts back.
	 */
	Color selColorInFocus;
	public int cfgBase;
	/**
	 * Static, so one flag is shared by every board: when it is false, the next focusGained on any
	 * board skips the refresh and sets it back to true.
	 */
	static boolean dsplStrms = true;

	public JPopupMenu popupConnect;
	public JPopupMenu popupFill;	
	/**
	 * Cleared on every row or column selection change.
	 */
	public boolean validSel = false;	
	public int selectedMinRow;
	public int selectedMaxRow;
	public int selectedCol;
	
	ActionListener alarmButton_actionAdapter;
	/**
	 * Passed to task.stop when the alarm frame closes; it is null unless the alarms were opened
	 * with the "common" action command.
	 */
	ActionListener back = null;
    
	public AnyBoard()
	{
		slotNum = BoardBox.slot;
		createConnectPopupMenu();
		createFillPopupMenu();
		sendButton.addActionListener(new AnyBoard_sendButton_actionAdapter());
		
		alarmButton_actionAdapter = new AnyBoard_alarmButton_actionAdapter();
		alarmButton.addActionListener(alarmButton_actionAdapter);
		
		// Must run before displayCorrectStrmsInCrossTableWhenFocusBoard, because after that a
		// focus loss could already have turned the selection background gray.
		selColorInFocus = table.getSelectionBackground();
		table.getTableHeader().setReorderingAllowed(false);		
				
		displayCorrectStrmsInCrossTableWhenFocusBoard();
		
		sendButton.setText("Send");
		alarmButton.setText("Alarms");
		tableContainer.setLayout(new BorderLayout());
    southButtonPane = new JPanel();
    southButtonPane.setLayout(new BoxLayout(southButtonPane, BoxLayout.LINE_AXIS));
    southButtonPane.add(sendButton);
    southButtonPane.add(new JSeparator(SwingConstants.VERTICAL));
    southButtonPane.add(alarmButton);
		southButtonPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));   
		
    northButtonPane = new JPanel();
    northButtonPane.setLayout(new BoxLayout(northButtonPane, BoxLayout.LINE_AXIS));		
		northButtonPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));   
		
    setBaseInCfgFile();
	}	
  
	public abstract String getFrameName();
	public abstract String getBoardName();	
	public abstract String getIFDescription(int i);
	public abstract void setFromCross(int row, int ts, int val);
	public abstract void changeSelection(int val);
	public abstract void clearConnections();
	public abstract int getSelectedRange();
	public abstract int getIfBoardChannel(int i);
	public abstract void displayStrmsInCrossTable();
	public abstract void showConnection();
	public abstract void applyFunction();
	public abstract void reloadFunction();	  
	public abstract void alarmInit();
	public abstract void addDescriptions(); 
	public abstract void getSelected();
	public abstract void clearSelected();  
	public abstract void maybeShowPopup(MouseEvent e);  
	public abstract void fillSelected();  
	public abstract int getBoardId();
	public abstract SyncChoice[] getSync();
	public abstract ImageIcon getIcon();
	
	public void hideAlarms()
	{
		alarmNorthButtonPane.setVisible(false);
	}

	public void clearSelection()
	{
		table.clearSelection();
	}
	
	public void setBaseInCfgFile()
	{
    // Each slot gets a 128-wide window starting at 0x800; for example, slot 1 gives 0x800, slot 3
    // gives 128*2 + 0x800 = 0x900, and slot 0 would give 0x780.
    cfgBase = 128 * (slotNum - 1) + 0x800;
	}	
	
	public void displayCorrectStrmsInCrossTableWhenFocusBoard()
	{
		table.addFocusListener(new FocusListener() 
		{
	    public void focusGained(FocusEvent e) 
	    {
    		// Refreshes streams and connections only when the shared flag allows it; otherwise
    		// this one focus gain is consumed and the flag is re-armed.
    		if(dsplStrms)
    		{    			
		    	displayStrmsInCrossTable();
					table.setSelectionBackground(selColorInFocus);
					showConnection();
    		}
    		else dsplStrms = true;    		
	    }

      public void focusLost(FocusEvent e) 
	    {
					table.setSelectionBackground(Color.GRAY);	    	
	    }
		});		
	}	
	
	
	public void setSelection()
	{
		// JTable applies this mode to both the row and the column selection models, so rows form
		// one contiguous block described by min and max.
		table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		ListSelectionModel rowSM = table.getSelectionModel();
	  ListSelectionModel colSM = table.getColumnModel().getSelectionModel();
	  rowSM.addListSelectionListener(new ListSelectionListener() 
		{
        public void valueChanged(ListSelectionEvent e) 
        {
            //Ignore extra messages.
            if (e.getValueIsAdjusting()) return;

            ListSelectionModel lsm = (ListSelectionModel)e.getSource();
            if (!lsm.isSelectionEmpty()) 
            {
                // Store the row range before showConnection, which runs next and can read it.
                selectedMinRow = lsm.getMinSelectionIndex();
                selectedMaxRow = lsm.getMaxSelectionIndex();
                showConnection();
                validSel = false;
                // Every selection change also clears the cross table's streamChanged flag, which
                // is shared across all boards.
                Mux.crossTable.streamChanged = false;
            } 
        }
	  });
		// Cell selection lets a column and a row range be chosen together, and the column listener
		// below tracks the column.
		table.setCellSelectionEnabled(true);
		table.setColumnSelectionAllowed(true);
	  colSM.addListSelectionListener(new ListSelectionListener() 
		{
        public void valueChanged(ListSelectionEvent e) 
        {
            //Ignore extra messages.
            if (e.getValueIsAdjusting()) return;

            ListSelectionModel lsm = (ListSelectionModel)e.getSource();
            if (!lsm.isSelectionEmpty()) 
            {
                // Only the lowest index is kept, so a drag across several columns records the
                // leftmost one.
                selectedCol = lsm.getMinSelectionIndex();
                showConnection();
                validSel = false;
                Mux.crossTable.streamChanged = false;
            } 
        }
	  });
	}	

// popupConnect
	public void createConnectPopupMenu() 
	{
     popupConnect = new JPopupMenu();
     // Menu items are told apart by mnemonic rather than by text, so ConnectItemListener maps VK_1
     // to get and VK_2 to clear; Cancel has no listener and only closes the menu.
     JMenuItem menuItem = new JMenuItem("Get selected", KeyEvent.VK_1);
     menuItem.addActionListener(new ConnectItemListener());
     popupConnect.add(menuItem);
     menuItem = new JMenuItem("Clear selected", KeyEvent.VK_2);
     menuItem.addActionListener(new ConnectItemListener());
     popupConnect.add(menuItem);
     popupConnect.addSeparator();
     popupConnect.addSeparator();
     menuItem = new JMenuItem("Cancel", KeyEvent.VK_3);
     popupConnect.add(menuItem);
	}    

	class ConnectItemListener implements ActionListener 
	{
      public void actionPerformed(ActionEvent e) 
      {
          // Both items share this listener class, so the mnemonic picks the action; any other
          // mnemonic does nothing.
          int mn = ((JMenuItem)e.getSource()).getMnemonic();
          if (mn == KeyEvent.VK_1) getSelected();
          if (mn == KeyEvent.VK_2) clearSelected();
      }
  } 
	
// popupFill
	public void createFillPopupMenu() 
	{
     popupFill = new JPopupMenu();
     JMenuItem menuItem = new JMenuItem("Fill selected", KeyEvent.VK_1);
     menuItem.addActionListener(new FillItemListener());
     popupFill.add(menuItem);
     popupFill.addSeparator();
     popupFill.addSeparator();
     menuItem = new JMenuItem("Cancel", KeyEvent.VK_2);
     popupFill.add(menuItem);
	}    

	class FillItemListener implements ActionListener 
	{
      public void actionPerformed(ActionEvent e) 
      {
          int mn = ((JMenuItem)e.getSource()).getMnemonic();
          // Only Fill selected carries this listener, so VK_1 is the one case.
          if (mn == KeyEvent.VK_1) fillSelected();
      }
  }	
	
	public void setMouseListener() 
	{
		table.addMouseListener(new MouseListener() 
		{
      public void mouseClicked(MouseEvent e) {}
      public void mouseEntered(MouseEvent e) {}
      public void mouseExited(MouseEvent e) {}
      // Both press and release are forwarded because the popup trigger can arrive on either event
      // depending on the platform; maybeShowPopup decides.
      public void mousePressed(MouseEvent e){maybeShowPopup(e);}
      public void mouseReleased(MouseEvent e) {maybeShowPopup(e);};
  	});
	}

	public void startDisplayAlarms()
	{
		// The disabling is queued on the event thread, so it runs after this handler has finished
		// building and showing the alarm frame.
		SwingUtilities.invokeLater(new Runnable(){
		public void run()
		{
			Mux.setDisabledAll(Mux.crossTable.getComponents());
			Mux.setDisabledAll(Mux.rack.getComponents());
			Mux.setDisabledAll(Mux.splitPane.getComponents());
			if(CommonAlarms.alarmFrame != null)	Mux.setDisabledAll(CommonAlarms.alarmFrame.getComponents());
			// visibleSlot is 1-based, with 0 meaning that no board slot is shown, hence the index
			// visibleSlot - 1.
			if(Rack.visibleSlot != 0)
			{
				if(Rack.sButton[Rack.visibleSlot - 1].boardFrame != null)
				{
						Mux.setDisabledAll(Rack.sButton[Rack.visibleSlot - 1].anyBoard.getComponents());							
				}				
			}
		}});		
		alarmPanel = new JPanel();
		resetAlarmButton = new JButton("Reset");
		closeAlarmButton = new JButton("Close");
		alarmSouthButtonPane = new JPanel();
		alarmNorthButtonPane = new JPanel();
		alarmTable = new JTable();
		alarmTable.getTableHeader().setReorderingAllowed(false);
		alarmNorthButtonPane.setLayout(new BorderLayout());
    alarmSouthButtonPane.setLayout(new BoxLayout(alarmSouthButtonPane, BoxLayout.LINE_AXIS));
    alarmSouthButtonPane.add(resetAlarmButton);
    alarmSouthButtonPane.add(new JSeparator(SwingConstants.VERTICAL));
    alarmSouthButtonPane.add(closeAlarmButton);
    alarmSouthButtonPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    closeAlarmButton.addActionListener(new AnyBoard_closeAlarmButton_actionAdapter());
		resetAlarmButton.addActionListener(new AnyBoard_resetAlarmButton_actionAdapter());
		// The same shared text area is wrapped in each new alarm frame and emptied first, so
		// earlier output does not carry over.
		alarmCenterButtonPane = new JScrollPane(ExceptionMessage.taskOutput);
		ExceptionMessage.taskOutput.replaceRange("", 0, ExceptionMessage.taskOutput.getDocument().getLength());		
		alarmFrame = new JInternalFrame();
		alarmFrame.setTitle("Alarms from "+ getFrameName() + " Slot " + slotNum);
		alarmFrame.setFrameIcon(null);
		// The subclass hook runs before the panel is assembled and packed, so anything it adds to
		// the alarm panes counts toward the frame size.
		alarmInit();
		alarmPanel.setLayout(new BorderLayout());
		alarmPanel.add(alarmNorthButtonPane, BorderLayout.NORTH);
		alarmPanel.add(alarmCenterButtonPane, BorderLayout.CENTER);
		alarmPanel.add(alarmSouthButtonPane, BorderLayout.SOUTH);
		alarmFrame.getContentPane().add(alarmPanel);
		alarmFrame.pack();
		// Centres the frame in the desktop area using the packed size.
		alarmFrame.setLocation(
		(Mux.desktopFrameSize.width - alarmFrame.getSize().width)/2, 
		(Mux.desktopFrameSize.height - alarmFrame.getSize().height)/2);
		Mux.desktop.add(alarmFrame);
		alarmFrame.setVisible(true);
		alarmNorthButtonPane.setVisible(false);
		// The task starts only after the frame is visible.
		task = new AlarmTask(this);	
	}	
	
	class AnyBoard_sendButton_actionAdapter implements java.awt.event.ActionListener 
	{
    public void actionPerformed(ActionEvent e) 
    {
    	// Rack functions are applied before the download so the configuration being sent is up to
    	// date; the start address 0x800 equals slot 1's cfgBase, not this board's.
    	Mux.rack.applyFunction();
		ProgressBar.go(new Download(0x800, 15, 128), null);
    }
	}	

	class AnyBoard_alarmButton_actionAdapter implements java.awt.event.ActionListener
	{
	  public void actionPerformed(ActionEvent e) 
	  {
	  	// The "common" command takes the return listener from CommonAlarms; any other command
	  	// clears Mux.components and leaves back null.
	  	if(e.getActionCommand() == "common") back = CommonAlarms.mainPanel.sa;
	  	else 
	  	{
	  		Mux.components.clear();
	  		back = null;
	  	}
	  	startDisplayAlarms();
	  }		
	}
	
	class AnyBoard_closeAlarmButton_actionAdapter implements java.awt.event.ActionListener
	{
    public void actionPerformed(ActionEvent e) 
    {
		// The task stops before the UI is re-enabled, and back is handed over to it.
		task.stop(back);
		SwingUtilities.invokeLater(new Runnable(){
		public void run()
		{
  		Mux.setEnabledAll();
		}});
			// Tears down the panel and frame contents and nulls both fields, so the next Alarms
			// press builds new ones.
			ClearCfg.removeComp(alarmPanel.getComponents());
			alarmPanel.removeAll();
			alarmPanel = null;				
			ClearCfg.removeComp(alarmFrame.getComponents());
			alarmFrame.removeAll();
			alarmFrame.dispose();
			alarmFrame = null;
			System.gc();			
    }
	}	
	
	class AnyBoard_resetAlarmButton_actionAdapter implements java.awt.event.ActionListener 
	{
    public void actionPerformed(ActionEvent e) 
    {
    	// This only sets a static flag in GetAlarms and does no reset work of its own.
    	GetAlarms.resetAlarm = true;    	
    }
	}
	
}
