/*
 * Builds the rack view of a multiplexer: one panel per slot with a label, a board-type combo box
 * and a button, sized by the static totalSlots and filled from each slot's 128-byte block of
 * Mux.cfgMem starting at 0x800. Choosing a board type in a combo runs Rack_choice_itemAdapter,
 * which loads the matching class from the interfaces package by reflection and wraps it in a
 * hidden internal frame on Mux.desktop. Clicking a slot button then shows that frame and hides the
 * others. The slot buttons, visibleSlot and idleCol are static and shared by the listener classes,
 * and applyFunction writes the boards' settings back into cfgMem and flags each slot for sending.
 */
package common;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class Rack extends JPanel {
    /**
     * Per-slot widgets indexed by slot number; only the first totalSlots entries are filled, and
     * sButton is static so the listener classes below share it.
     */
    JPanel[] rSlot = new JPanel[15];
    JLabel[] sLabel = new JLabel[15];
    BoardBox[] sComboBox = new BoardBox[15];
    static SlotButton[] sButton = new SlotButton[15];

    /**
     * Holds the slot index plus one, so 0 means no board frame is showing; e.g. clicking the third
     * slot's button sets 3.
     */
    public static int visibleSlot=0; //in this slot the interface is visible

    public static int slotWhereMadeSelection=0;

    /**
     * Default button background, taken from slot 0's button in the constructor and used to reset
     * every button other than the selected one.
     */
    static Color idleCol;

  public static int totalSlots = 0;
    public static boolean commonBoard=true; //common board present
  /**
   * Per slot: whether the board type is locked (byte 4 of the slot block nonzero), and the board
   * id read from byte 0.
   */
  boolean fixedBoards[]=new boolean[15];
  int boardsInSlots[]=new int[15];
  HideInterface hideInterface= new HideInterface();


    SlotButton slotButton;

    /**
     * Entries offered in each ordinary slot; the third field is the board id matched against byte
     * 0 of the slot block, and the second is the class name later loaded from the interfaces
     * package, null for Empty.
     */
    BoardChoice[] boardChoice  = new BoardChoice[] {
        new BoardChoice("Empty   ", null, 0),
        new BoardChoice("FXO", "FXO", 0x2A),
        new BoardChoice("FXS", "FXS", 0x1A),
        new BoardChoice("E&M", "EM", 0x3A),
        new BoardChoice("4xE1", "El4xe1", 0x94)

    };

    /**
     * Gives the common slot's combo its own two entries instead of the shared list.
     */
    public void MakeBoardChoiceCtrl(BoardBox brdChoice)
    {
        brdChoice.addItem(new BoardChoice("4xE1", "El4xe1", 0x94));
        brdChoice.addItem(new BoardChoice("8MB Opt", null, 0xC9));
    }


    public Rack()
    {
        // The common-alarms button is static in ReceiveAlarms and is enabled only when the rack
        // has slots.
        if (totalSlots > 0)
        {
            ReceiveAlarms.jButton1.setEnabled(true);
        }
        else
        {
            ReceiveAlarms.jButton1.setEnabled(false);
        }
      JPanel boardPanel = new JPanel();
      boardPanel.setLayout(new GridLayout(1,0));
      for(int i=0;i<totalSlots;++i){
        // Each slot owns 128 bytes from 0x800; e.g. slot index 2 starts at 0x800 + 256 = 0x900.
        int base=i*128+0x800;
        boardsInSlots[i]=Mux.B2I(Mux.cfgMem[base]);
        fixedBoards[i]=(Mux.cfgMem[base+4]!=0);

        rSlot[i] = new JPanel();
        sLabel[i]= new JLabel();
        sComboBox[i]=new BoardBox(i);
        sButton[i]=new SlotButton(i);

        rSlot[i].setLayout(new BorderLayout());
        rSlot[i].add(sLabel[i], BorderLayout.NORTH);
        rSlot[i].add(sComboBox[i],BorderLayout.SOUTH);

        rSlot[i].add(sButton[i], BorderLayout.CENTER);
        sLabel[i].setHorizontalAlignment(SwingConstants.CENTER);

        sButton[i].setText("Empty");

        // The listener is attached before items are added and selected, so selection changes made
        // below already run it and build the slot's board before its icon is read.
        sComboBox[i].addItemListener(new Rack_choice_itemAdapter());

        // With a common board the last slot is the common one; it is left out of boardPanel and
        // placed on the right of the split pane instead.
        if(i>=totalSlots-1&&commonBoard) {
          MakeBoardChoiceCtrl(sComboBox[i]);
          sLabel[i].setText("COMMON");
        }
        else {
          MakeBoardChoice(sComboBox[i]);
          if(!commonBoard){ //get names from crossconnect configuration
            // Without a common board the label text comes from the configuration at offset 19 of
            // the slot block.
            String st=Mux.getStringFromCfg(base+19);
            sLabel[i].setText(st);
          }
          else
            sLabel[i].setText("Slot "+String.valueOf(i+1));
          boardPanel.add(rSlot[i]);
        }

        // Selects the first entry whose board id equals the stored id, then shows the board's icon
        // with a thin margin, or the entry name with a wide margin when there is no icon.
        for(int j=0;j<sComboBox[i].getItemCount();++j){
          BoardChoice boardChoice=(BoardChoice)sComboBox[i].getItemAt(j);
          if(boardChoice.boardId!=boardsInSlots[i])continue;
          sComboBox[i].setSelectedIndex(j);
          ImageIcon imageIcon=null;
          if (sButton[i].anyBoard!=null)
            imageIcon=sButton[i].anyBoard.getIcon();
          if(imageIcon==null){
            sButton[i].setMargin(new Insets(10, 10, 10, 10));
            sButton[i].setText(sComboBox[i].getSelectedItem().toString());
          }
          else{
            sButton[i].setText(null);
            sButton[i].setMargin(new Insets(1, 1, 1, 1));
            sButton[i].setIcon(imageIcon);
          }
          break;
        }
            // The combo of a locked slot is disabled only after the selection, so the stored board
            // has already been loaded.
            if(fixedBoards[i])sComboBox[i].setEnabled(false);

        sButton[i].addActionListener(new Rack_sButton_actionAdapter());
      }
      JScrollPane boardView = new JScrollPane(boardPanel);
      Dimension minimumSize = new Dimension(400, 50);
      boardView.setMinimumSize(minimumSize);
      // With a common board the ordinary slots scroll on the left and the common slot sits to the
      // right of a divider at 400 pixels.
      if (commonBoard) {
        JSplitPane splitPane=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setLeftComponent(boardView);
        splitPane.setRightComponent(this.rSlot[this.totalSlots - 1]);
        splitPane.setDividerLocation(400);
        splitPane.setPreferredSize(new Dimension(480, 335));
        add(splitPane);
      }
      else {
          if (commonBoard)
          boardView.setPreferredSize(new Dimension(525, 335));
          else
          boardView.setPreferredSize(new Dimension(525, 100));
        add(boardView);
      }
      // Each loaded board's reloadFunction is called only after every slot has been built and laid
      // out.
      for(int i=0;i<totalSlots;++i) {
        if(sButton[i].anyBoard!=null)
            sButton[i].anyBoard.reloadFunction();
      }
      idleCol=sButton[0].getBackground();
        // Refreshes the cross-connect table's interface descriptions now that the boards exist,
        // and selects entries 0 and 1 in its first two combo boxes.
        Mux.crossTable.updateIFDescriptions();
        Mux.crossTable.jComboBox[0].setSelectedIndex(0);
        Mux.crossTable.jComboBox[1].setSelectedIndex(1);
    }

    /**
     * Writes every slot back into its cfgMem block: a loaded board writes its own settings, an
     * empty slot gets all 128 bytes zeroed. Byte 4 is rewritten with the lock flag afterwards, so
     * neither path loses it, and the slot is then marked as allowed to send.
     */
    public void applyFunction() {
    for(int i=0;i<totalSlots;++i) {
        int base=0x800+i*128;
        if(sButton[i].anyBoard!=null)
            sButton[i].anyBoard.applyFunction();
        else
            for(int j=0;j<128;++j)
                Mux.cfgMem[base+j]=0;
        Mux.cfgMem[base+4]=(byte)(fixedBoards[i]?1:0);
        Mux.allowSendingBrdVar[i]=true;
    }
  }

    /**
     * Adds the shared BoardChoice instances, so every ordinary slot's combo holds the same
     * objects.
     */
    public void MakeBoardChoice(BoardBox brdChoice)
    {
        for (int i=0; i < boardChoice.length; i++)
        {
            brdChoice.addItem(boardChoice[i]);
        }
    }
  /**
   * Rebuilds Mux.descriptions from scratch: clears it, then lets each loaded board add its own
   * entries in slot order.
   */
  public void fillDesctiptions(){
    Mux.descriptions.clearAll();
    for (int i=0;i<totalSlots;++i) {
      if(sButton[i].anyBoard!=null)
        sButton[i].anyBoard.addDescriptions();
    }
  }


    public void sButton_actionPerformed(ActionEvent e)
    {

    }
/**
 * Handles a slot button click: on the event queue, the clicked button turns cyan and its board
 * frame is shown, while every other button gets idleCol and its frame is hidden. visibleSlot stays
 * 0 if the clicked slot has no board.
 */
class Rack_sButton_actionAdapter implements ActionListener{

  public void actionPerformed(ActionEvent e) {
    visibleSlot=0;
    slotButton=(SlotButton)e.getSource();
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Clears the flag that HideInterface sets when a board frame is closed.
        Mux.hideIF=false;
        for (int i=0;i<sButton.length;++i)
          if (sButton[i] != null) {
            if (sButton[i].anyBoard!=null) {
              if (sButton[i]==slotButton) { //here is your board!
                sButton[i].setBackground(Color.CYAN);
                sButton[i].boardFrame.setVisible(true);
                visibleSlot=i+1;
              }
              else {
                sButton[i].setBackground(idleCol);
                sButton[i].boardFrame.setVisible(false);
              }
            }
            else
              sButton[i].setBackground(idleCol);
          }
      }
    });
  }
}
  /**
   * Sets Mux.hideIF when a board frame is closing or closed, and the click handler clears it
   * again; one instance is shared by every board frame.
   */
  class HideInterface implements InternalFrameListener{


    public void internalFrameOpened(InternalFrameEvent e) {
    }

    public void internalFrameClosing(InternalFrameEvent e) {
      Mux.hideIF=true;
    }

    public void internalFrameClosed(InternalFrameEvent e) {
      Mux.hideIF=true;

    }

    public void internalFrameIconified(InternalFrameEvent e) {
    }

    public void internalFrameDeiconified(InternalFrameEvent e) {
    }

    public void internalFrameActivated(InternalFrameEvent e) {
    }

    public void internalFrameDeactivated(InternalFrameEvent e) {
    }
  }
    public void choice_itemStateChanged(ItemEvent e) {

    }

/**
 * Reacts to a board-type choice; only SELECTED events count, so one change makes one pass. When
 * the chosen name differs from the button's current one, the old board's connections are cleared
 * and its frame disposed before a new board is built.
 */
class Rack_choice_itemAdapter implements ItemListener {

  public void itemStateChanged(ItemEvent e) {
      if(e.getStateChange() == ItemEvent.DESELECTED) return;
      BoardBox boardBox=(BoardBox)e.getSource();
      int id = boardBox.getId();
      BoardChoice boardChoice=(BoardChoice)boardBox.getSelectedItem();
      sButton[id].setClassName(boardChoice.getClassName());
      if (boardChoice.toString()!=sButton[id].getBoardName()) {
        sButton[id].setBoardName(boardChoice.toString());
        sButton[id].setText(boardChoice.toString());
        sButton[id].setIcon(null);
        sButton[id].setBackground(idleCol);
        if (sButton[id].anyBoard!=null){
          sButton[id].anyBoard.clearConnections();
          sButton[id].boardFrame.dispose();
          sButton[id].boardFrame=null;
          sButton[id].anyBoard=null;
        }
        // Loads the class by name from the interfaces package, e.g. FXO gives interfaces.FXO;
        // entries whose class name is null get no board.
        if (sButton[id].getBoardName()!="Empty"){
          String className = sButton[id].getClassName();
          if (className!=null) {
            try {
              sButton[id].anyBoard = (AnyBoard) Class.forName("interfaces."+className).
                  newInstance();

              ImageIcon imageIcon=null;
              if (sButton[id].anyBoard!=null)
                imageIcon=sButton[id].anyBoard.getIcon();
              if (imageIcon != null) { //are there any graphics to display?
                sButton[id].setText(null);
                sButton[id].setMargin(new Insets(1, 1, 1, 1));
                sButton[id].setIcon(imageIcon);
              }
              // The frame is closable but only hidden on close, placed at the desktop's
              // bottom-left (y = desktop height minus frame height), and kept invisible until its
              // slot button is clicked.
              sButton[id].boardFrame = new JInternalFrame();
              sButton[id].boardFrame.setTitle(sButton[id].anyBoard.getFrameName() + " Slot " + (id + 1));
              sButton[id].boardFrame.addInternalFrameListener(hideInterface);
              sButton[id].boardFrame.setFrameIcon(null);
              sButton[id].boardFrame.getContentPane().add(sButton[id].anyBoard);
              sButton[id].boardFrame.setClosable(true);
              sButton[id].boardFrame.setDefaultCloseOperation(WindowConstants.
                  HIDE_ON_CLOSE);
              sButton[id].boardFrame.pack();
              sButton[id].boardFrame.setLocation(1,
                                 Mux.desktopFrameSize.height -
                                 sButton[id].boardFrame.getSize().height);

              Mux.desktop.add(sButton[id].boardFrame);
              sButton[id].boardFrame.setVisible(false);
            }
            catch (ClassNotFoundException ex) {
              System.out.println(ex);
            }
            catch (IllegalAccessException ex) {
              System.out.println(ex);
            }
            catch (InstantiationException ex) {
              System.out.println(ex);
            }
          }
        }
      }
    }

}

}
