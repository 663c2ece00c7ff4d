/*
 * Edits a list of named stations, each holding how to reach a device: interface, address or serial
 * port, destination port, station number, HDLC port and route file. The list is a serialized
 * ArrayList of StationInfo kept in stations.lst under Mux.dirForCfgFiles. load fills it when the
 * panel is built, and every Add, Change or Remove rewrites the whole file through save. Picking a
 * row copies its entry into the form through fillBlank, and Add and Change copy the form back
 * through getFromBlank. Use pushes the form into the Mux, SocketIF and RS232IF statics and starts
 * rcfg.
 */
package common;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Named stations: how each is reached, kept in a file of the configuration directory
 */
public class StationList extends JPanel implements ActionListener, ListSelectionListener
{
    JTextField nameTextField = new JTextField(14);
    JComboBox localIFComboBox1 = new JComboBox(new String[] {"RS232", "LAN"});
    JTextField param1TextField = new JTextField(14);
    /**
     * Destination port for LAN, 0 to 65535, starting at 9001; relabel hides it while RS232 is
     * selected.
     */
    JFormattedTextField param2Field = numberField(0, 65535, 9001);
    /**
     * The formatter enforces these limits: station 0 to 511 here, HDLC port 1 to 32 below.
     */
    JFormattedTextField fStationNum = numberField(0, 511, 0);
    JFormattedTextField ftxrxHDLC = numberField(1, 32, 1);
    JTextField rouFileTextField = new JTextField(14);
    JLabel param1Label = new JLabel("Port");
    JLabel param2Label = new JLabel("Dest. Port");

    /**
     * Kept index-aligned with names, so row i of stationJList is entry i here, because names is
     * only ever rebuilt from this list by showNames.
     */
    ArrayList stations = new ArrayList();
    DefaultListModel names = new DefaultListModel();
    JList stationJList = new JList(names);
    ReceiveCfg rcfg;
    JInternalFrame controllingFrame;

    public StationList(ReceiveCfg _rcfg, JInternalFrame f)
    {
        super(new BorderLayout());
        rcfg = _rcfg;
        controllingFrame = f;
        localIFComboBox1.addItemListener(new localIF_choice_itemAdapter(this));
        stationJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        stationJList.addListSelectionListener(this);
        stationJList.setVisibleRowCount(10);

        JPanel blank = new JPanel(new GridLayout(0, 2, 5, 3));
        blank.add(new JLabel("Name"));
        blank.add(nameTextField);
        blank.add(new JLabel("Interface"));
        blank.add(localIFComboBox1);
        blank.add(param1Label);
        blank.add(param1TextField);
        blank.add(param2Label);
        blank.add(param2Field);
        blank.add(new JLabel("Station"));
        blank.add(fStationNum);
        blank.add(new JLabel("Port (HDLC)"));
        blank.add(ftxrxHDLC);
        blank.add(new JLabel("Route file"));
        blank.add(rouFileTextField);

        JPanel buttonPane = new JPanel(new FlowLayout());
        String[] buttons = {"Add", "Change", "Remove", "Use", "Close"};
        for (int i = 0; i < buttons.length; i++)
        {
            JButton b = new JButton(buttons[i]);
            b.addActionListener(this);
            buttonPane.add(b);
        }
        add(new JScrollPane(stationJList), BorderLayout.WEST);
        add(blank, BorderLayout.CENTER);
        add(buttonPane, BorderLayout.SOUTH);
        // relabel runs before load so the labels match the RS232 item that the combo box shows
        // first.
        relabel();
        load();
    }

    /**
     * Builds a field whose formatter rejects numbers outside min..max. Grouping is off so 9001 is
     * shown and parsed without a separator, not as 9,001.
     */
    static JFormattedTextField numberField(int min, int max, int value)
    {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setGroupingUsed(false);
        NumberFormatter formatter = new NumberFormatter(format);
        formatter.setMinimum(new Integer(min));
        formatter.setMaximum(new Integer(max));
        JFormattedTextField field = new JFormattedTextField(format);
        field.setFormatterFactory(new DefaultFormatterFactory(formatter));
        field.setValue(new Integer(value));
        return field;
    }

    File file()
    {
        return new File(Mux.dirForCfgFiles + File.separatorChar + "stations.lst");
    }

    /**
     * A missing or unreadable file is only printed and leaves stations as it was, which when the
     * panel is built is the empty list; showNames runs in either case.
     */
    void load()
    {
        FileInputStream stream = null;
        try
        {
            stream = new FileInputStream(file());
            ObjectInputStream in = new ObjectInputStream(stream);
            stations = (ArrayList) in.readObject();
        }
        catch (Exception ex) { System.out.println(ex); }
        finally
        {
            try { if (stream != null) stream.close(); } catch (Exception ex) { System.out.println(ex); }
        }
        showNames();
    }

    void save()
    {
        // Sorting before writing keeps the file and the list in alphabetical order, so a row index
        // taken before save may name a different entry afterward.
        Collections.sort(stations, new AlphabeticComparator());
        FileOutputStream stream = null;
        try
        {
            stream = new FileOutputStream(file());
            ObjectOutputStream out = new ObjectOutputStream(stream);
            out.writeObject(stations);
            out.close();
        }
        catch (Exception ex)
        {
            System.out.println(ex);
            JOptionPane.showMessageDialog(this, ex.toString());
        }
        finally
        {
            try { if (stream != null) stream.close(); } catch (Exception ex) { System.out.println(ex); }
        }
        showNames();
    }

    void showNames()
    {
        names.clear();
        for (int i = 0; i < stations.size(); i++)
            names.addElement(((StationInfo) stations.get(i)).getUserName());
    }

    public void choice_itemStateChanged(ItemEvent e)
    {
        relabel();
    }

    void relabel()
    {
        // Index 1 is LAN by the order of the combo items; use stores the same index in
        // Mux.localComm.
        boolean lan = localIFComboBox1.getSelectedIndex() == 1;
        param1Label.setText(lan ? "IP address" : "Port");
        param2Label.setVisible(lan);
        param2Field.setVisible(lan);
    }

    public void valueChanged(ListSelectionEvent e)
    {
        int i = stationJList.getSelectedIndex();
        // Adjusting events and index -1, which names.clear in showNames produces, are skipped, so
        // the form is only filled for a settled, real selection.
        if (!e.getValueIsAdjusting() && i >= 0) ((StationInfo) stations.get(i)).fillBlank(this);
    }

    public void actionPerformed(ActionEvent e)
    {
        String cmd = e.getActionCommand();
        int i = stationJList.getSelectedIndex();
        // Change, Remove and Use do nothing without a selected row. Add needs no selection and
        // checks no name, so two entries can share one.
        if (cmd.equals("Add"))
        {
            StationInfo si = new StationInfo();
            si.getFromBlank(this);
            stations.add(si);
            save();
        }
        else if (cmd.equals("Change") && i >= 0)
        {
            ((StationInfo) stations.get(i)).getFromBlank(this);
            save();
        }
        else if (cmd.equals("Remove") && i >= 0)
        {
            stations.remove(i);
            save();
        }
        else if (cmd.equals("Use") && i >= 0)
        {
            use((StationInfo) stations.get(i));
        }
        else if (cmd.equals("Close"))
        {
            controllingFrame.dispose();
        }
    }

    // sets the connection in the connection panel and connects
    void use(StationInfo si)
    {
        // The form is filled first and everything below reads from the form, so the values used
        // are the entry's as fillBlank puts them there.
        si.fillBlank(this);
        Mux.localComm = localIFComboBox1.getSelectedIndex();
        Mux.calledStationNum = ((Number) fStationNum.getValue()).intValue();
        Mux.txrxHDLC = ((Number) ftxrxHDLC.getValue()).intValue();
        if (Mux.localComm == 0)
        {
            Mux.CommPort = param1TextField.getText();
            // The serial port is matched by name, ignoring case; with no match,
            // RS232IF.currentItem keeps its previous value.
            for (int port = 0; port < RS232IF.ports.size(); port++)
                if (RS232IF.ports.get(port).toString().equalsIgnoreCase(Mux.CommPort)) RS232IF.currentItem = port;
            // The other interface is stopped before the chosen one is switched on, and the
            // matching radio button in rcfg is selected.
            SocketIF.stopSocket();
            RS232IF.itemStateChanged();
            rcfg.rs232.setSelected(true);
        }
        else
        {
            SocketIF.hostName = param1TextField.getText();
            SocketIF.socketDstPort = ((Number) param2Field.getValue()).intValue();
            RS232IF.stopRS232();
            SocketIF.itemStateChanged();
            rcfg.socket.setSelected(true);
        }
        // rcfg.start runs only after the interface statics above are set.
        rcfg.start();
        String rou = rouFileTextField.getText().trim();
        if (rou.length() > 0)
        {
            // Automatic naming is turned off and the file name is set before the event is raised,
            // so rcfg handles the change of its station field with this route file. An empty route
            // field leaves rcfg's naming untouched.
            rcfg.autorouFileName = false;
            rcfg.rouFileName = rou;
            rcfg.propertyChange(new PropertyChangeEvent(rcfg.fStationNum, "value", null, null));
        }
    }

    public static void createAndShowGUI(ReceiveCfg rcfg)
    {
        JInternalFrame frame = new JInternalFrame("Station list");
        frame.setContentPane(new StationList(rcfg, frame));
        frame.setFrameIcon(null);
        frame.pack();
        // Centres the frame on the desktop using its packed size: a 1000-pixel-wide desktop and a
        // 400-pixel frame give x = 300.
        frame.setLocation(
        Mux.desktopFrameSize.width/2 - frame.getSize().width/2,
        Mux.desktopFrameSize.height/2 - frame.getSize().height/2);
        Mux.desktop.add(frame);
        frame.setVisible(true);
    }
}
