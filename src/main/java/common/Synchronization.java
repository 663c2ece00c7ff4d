/*
 * Shows three sync source selectors, fills them from the configuration image and the boards in the
 * rack, and writes the user's choices back into that image. start rebuilds each list and selects
 * the entry whose value matches the stored source. The item listener then saves changes into the
 * same six bytes. The static button passes a Download at address 3944 to the progress bar, and
 * allowSending turns that button on or off from elsewhere.
 */
package common;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Synchronization extends JPanel implements ConfigurationStart
{
  /**
   * Static, so every instance shares one button and allowSending reaches it without an instance.
   */
  static JButton jButton1 = new JButton();
  JComboBox[] jComboBox = new JComboBox[3];
  JLabel[] jLabel = new JLabel[3];
  JPanel syncPane = new JPanel();
  JPanel[] syncItem = new JPanel[3];
  /**
   * Current source value for each of the three selectors, kept in step with the bytes at 3944 to
   * 3949.
   */
  int[] source = new int[]{0,0,0};
  SyncChoice[] syncChoiceArr;

  public Synchronization()
  {
    setLayout (new FlowLayout
       (java.awt.FlowLayout.CENTER, 10, 10));
    syncPane.setLayout(new BoxLayout(syncPane, BoxLayout.Y_AXIS));
    jButton1.setText("Send Synchronization");
    jButton1.addActionListener(new Synchronization_jButton1_actionAdapter());
    for (int i=0; i<3; i++)
    {
      syncItem[i] = new JPanel(new FlowLayout());
      jComboBox[i] = new JComboBox();
      jComboBox[i].addItemListener(new Synchronization_jComboBox_actionAdapter());
      jLabel[i] = new JLabel("Source " + Integer.toString(i+1));
      syncItem[i].add(jLabel[i]);
      syncItem[i].add(jComboBox[i]);
      syncPane.add(syncItem[i]);
      syncPane.add(Box.createVerticalStrut(10));
    }
    syncPane.add(jButton1);
    jButton1.setEnabled(true);
    add (syncPane);
  }

  static public void allowSending(boolean arg) {jButton1.setEnabled(arg);}

  /**
   * Starts true so item events fired before the first start are ignored.
   */
  boolean stopWrite = true;
  public void start()
  {
    // Filling the boxes fires item events, and this flag keeps the listener from writing
    // half-built choices into the configuration.
    stopWrite = true;
    for (int i=0; i<3; i++) //for each source
    {
      // The low byte is at 3944+i and the high byte three bytes later. If B2I gives 5 and 1, the
      // source is 5 + 256*1 = 261.
      source[i] = Mux.B2I(Mux.cfgMem[3944+i])
                + 256*Mux.B2I(Mux.cfgMem[3947+i]);
      // curItem tracks the combo index of the item just added, and setCurrent stays 0 (Internal
      // Sync) when no entry matches. If several entries match, the last one wins.
      int setCurrent = 0, curItem = 0;
      //set current to pre-enumerated sync source
      jComboBox[i].removeAllItems();
      jComboBox[i].addItem(new SyncChoice(0, "Internal Sync"));
      for (int j=0; j<Rack.totalSlots; j++) //source found on each board
      {
        AnyBoard curIfBoard = Rack.sButton[j].anyBoard;
        if (curIfBoard == null) continue;
        syncChoiceArr = curIfBoard.getSync();
        if (syncChoiceArr == null) continue;
        for(int s=0; s<syncChoiceArr.length; s++)
        {
          jComboBox[i].addItem(syncChoiceArr[s]);
          curItem++;
          if ((syncChoiceArr[s]).getData() == source[i])
            setCurrent = curItem;
        }
      }
      curItem++;
      // External Sync always goes last, at index one past the board entries. With four board
      // entries it sits at index 5.
      jComboBox[i].addItem(new SyncChoice(33, "External Sync"));
      if (33 == source[i]) setCurrent = curItem;
      jComboBox[i].setSelectedIndex(setCurrent);
    }
    stopWrite = false;
  }

  class Synchronization_jButton1_actionAdapter implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      ProgressBar.go (new Download (3944, 1, 6), null);
    }
  }

  class Synchronization_jComboBox_actionAdapter implements ItemListener
  {
    public void itemStateChanged (ItemEvent e)
    {
      if (e.getStateChange() == ItemEvent.DESELECTED) return;
      // All three sources are rewritten, not only the changed one. With 33, byte 3944+i gets 33
      // and byte 3947+i gets 0, since the byte cast keeps the low eight bits.
      if (stopWrite) return;
      JComboBox comboBox = (JComboBox) e.getSource();
      if (comboBox.getItemCount() == 0) return;
      SyncChoice src = (SyncChoice)comboBox.getSelectedItem();
      if (src == null) return;
      if (comboBox == jComboBox[0]) source[0] = src.getData();
      if (comboBox == jComboBox[1]) source[1] = src.getData();
      if (comboBox == jComboBox[2]) source[2] = src.getData();
      for (int i=0; i<3; i++)
      {
        Mux.cfgMem[3944+i] = (byte)source[i];
        Mux.cfgMem[3947+i] = (byte)(source[i]>>8);
      }
    }
  }
} //Synchronization
