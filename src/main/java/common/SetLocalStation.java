/*
 * Builds a Swing panel for a station's local settings and moves them to and from the shared byte
 * array Mux.cfgMem. The constructor only lays out the fields. start() must run afterwards to fill
 * them from fixed cfgMem offsets and to show or hide panes. The "Send to Mux" handler does the
 * reverse: it writes each field back to the same offsets and then hands a Download to
 * ProgressBar.go. Multi-byte numbers are stored low byte first, while IP and MAC bytes are stored
 * with the first displayed byte at the highest offset. A separate handler sends the hex command
 * text as a SendCommand.
 */
package common;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigInteger;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;
import javax.swing.text.NumberFormatter;

public class SetLocalStation extends JPanel implements ConfigurationStart {
    JButton jButton1 = new JButton();
    JPanel netPane;
    JPanel statPane;
    JPanel allPane;
    JPanel localIPPane;
    JPanel serverIPPane;
    JPanel maskPane;
    JPanel localPortPane;
    JPanel serverPortPane;
    JPanel gatewayPane;
    JPanel macPane;
    JPanel cmdPane;
    JPanel namePane;
    JPanel infoPane;
    JPanel trapPane;
    JPanel ownerPane;
    JFormattedTextField net;  // net number
    JLabel netLabel = new JLabel("Net Number");
    JLabel macLabel = new JLabel("MAC addr");
    JLabel cmdLabel = new JLabel("Command");
    JLabel ownerLabel = new JLabel("Owner");
    JFormattedTextField station;  // station number
    IPfield localIP;
    IPfield serverIP;
    IPfield netMask;
    IPfield gateway;

    JFormattedTextField localPort;
    JFormattedTextField serverPort;
    JFormattedTextField mac;
    JFormattedTextField command;
    JTextField owner;

    JButton commandSend = new JButton("Send cmd");
    private JTextField stationName;

    JLabel firmware = new JLabel("");
    JLabel rack = new JLabel("");
    JLabel device = new JLabel("");
    JLabel uniqueIF = new JLabel("");
    JLabel ver = new JLabel("");
    JLabel slots = new JLabel("");
    JLabel commonBrd = new JLabel("");
    JLabel crossStrm = new JLabel("");

    JCheckBox rs232 = new JCheckBox("RS232");
    JCheckBox lan = new JCheckBox("LAN");
    JCheckBox detailed = new JCheckBox("Detailed");

    public SetLocalStation() {
        // The outer FlowLayout centres allPane, which stacks every row pane from top to bottom.
        setLayout(new FlowLayout(FlowLayout.CENTER));
        allPane = new JPanel();
        allPane.setLayout(new BoxLayout(allPane, BoxLayout.Y_AXIS));

        jButton1.setText("Send to Mux");
        jButton1.addActionListener(new SetLocalStation_jButton1_actionAdapter());

        namePane = new JPanel(new FlowLayout());
        stationName = new JTextField(14);
        JLabel labelName = new JLabel("Station name");
        labelName.setLabelFor(stationName);
        namePane.add(labelName);
        namePane.add(stationName);

        trapPane = new JPanel(new FlowLayout());
        trapPane.add(new JLabel("Events to: "));
        trapPane.add(lan);
        trapPane.add(rs232);
        trapPane.add(detailed);

        netPane = new JPanel(new FlowLayout());
        NumberFormat netFormat = NumberFormat.getNumberInstance();
        net = new JFormattedTextField(netFormat);
        // The same NumberFormat backs the field and its NumberFormatter, whose minimum and maximum
        // stop an edit outside 1 to 31 from being committed; start() and the save handler both
        // treat the value as a single cfgMem byte.
        NumberFormatter netFormatter = new NumberFormatter(netFormat);
        netFormatter.setFormat(netFormat);
        netFormatter.setMinimum(new Integer(1));
        netFormatter.setMaximum(new Integer(31));
        netFormatter.setOverwriteMode(true);
        net.setFormatterFactory(new DefaultFormatterFactory(netFormatter));
        net.setColumns(2);
        netPane.add(netLabel);
        netPane.add(net);

        statPane = new JPanel(new FlowLayout());
        NumberFormat stationFormat = NumberFormat.getNumberInstance();
        station = new JFormattedTextField(stationFormat);
        NumberFormatter stationFormatter = new NumberFormatter(stationFormat);
        stationFormatter.setFormat(stationFormat);
        // The range 1 to 511 needs nine bits, so the value is split over two cfgMem bytes: 3969
        // holds the low byte and 3970 the high byte.
        stationFormatter.setMinimum(new Integer(1));
        stationFormatter.setMaximum(new Integer(511));
        stationFormatter.setOverwriteMode(true);
        station.setFormatterFactory(new DefaultFormatterFactory(stationFormatter));
        station.setColumns(3);
        JLabel stationLabel = new JLabel("Station Number");
        statPane.add(stationLabel);
        statPane.add(station);

        localIPPane = new JPanel(new FlowLayout());
        localIPPane.add(new JLabel(" Local IP address"));
        // The IP texts are placeholders that start() replaces with the addresses held in cfgMem.
        localIP = new IPfield("0.0.0.0");
        localIPPane.add(localIP);

        serverIPPane = new JPanel(new FlowLayout());
        serverIPPane.add(new JLabel("Event server IP addr."));
        serverIP = new IPfield("0.0.0.0");
        serverIPPane.add(serverIP);

        maskPane = new JPanel(new FlowLayout());
        maskPane.add(new JLabel("Subnet mask"));
        netMask = new IPfield("255.255.255.255");
        maskPane.add(netMask);

        gatewayPane = new JPanel(new FlowLayout());
        gatewayPane.add(new JLabel("      Gateway"));
        gateway = new IPfield("0.0.0.0");
        gatewayPane.add(gateway);

        localPortPane = new JPanel(new FlowLayout());
        localPortPane.add(new JLabel(" Local port"));
        NumberFormat localPortFormat = NumberFormat.getNumberInstance();
        localPort = new JFormattedTextField(localPortFormat);
        NumberFormatter localPortFormatter = new NumberFormatter(localPortFormat);
        localPortFormatter.setFormat(localPortFormat);
        // 0 to 65535 is the full unsigned 16-bit range, which matches the two bytes each port
        // takes in cfgMem.
        localPortFormatter.setMinimum(new Integer(0));
        localPortFormatter.setMaximum(new Integer(65535));
        localPortFormatter.setOverwriteMode(true);
        localPort.setFormatterFactory(new DefaultFormatterFactory(localPortFormatter));
        localPort.setColumns(5);
        localPortPane.add(localPort);

        serverPortPane = new JPanel(new FlowLayout());
        serverPortPane.add(new JLabel("Event server port"));
        serverPort = new JFormattedTextField(localPortFormat);
        NumberFormatter serverPortFormatter = new NumberFormatter(localPortFormat); // a formatter serves one field
        serverPortFormatter.setMinimum(new Integer(0));
        serverPortFormatter.setMaximum(new Integer(65535));
        serverPortFormatter.setOverwriteMode(true);
        serverPort.setFormatterFactory(new DefaultFormatterFactory(serverPortFormatter));
        serverPort.setColumns(5);
        serverPortPane.add(serverPort);

        macPane = new JPanel(new FlowLayout());
        macPane.add(macLabel);
        // Each H accepts one hex digit, so the field holds six hex pairs with fixed dashes; a
        // ParseException from this constant mask is ignored.
        MaskFormatter macFormat = null;
        try {
            macFormat = new MaskFormatter("HH-HH-HH-HH-HH-HH");
        } catch (ParseException ex) {
        }
        mac = new JFormattedTextField(macFormat);
        // This text is shown only until start() loads the stored address.
        mac.setValue("DD-DD-DD-DD-DD-DD");
        macPane.add(mac);

        ownerPane = new JPanel(new FlowLayout());
        ownerPane.add(ownerLabel);
        owner = new JTextField(9);
        ownerPane.add(owner);

        cmdPane = new JPanel(new FlowLayout());
        cmdPane.add(cmdLabel);
        MaskFormatter cmdFormat = null;
        try {
            // The 24 hex digits give the text of a 12-byte command.
            cmdFormat = new MaskFormatter("HHHHHHHHHHHHHHHHHHHHHHHH");
        } catch (ParseException ex) {
        }
        command = new JFormattedTextField(cmdFormat);
        command.setValue("590174070559042500000000");
        command.setColumns(14);
        cmdPane.add(command);
        commandSend.addActionListener(new SetLocalStation_commandSend_actionAdapter());
        cmdPane.add(commandSend);

        // Eight rows, one for each read-only info label that start() fills.
        infoPane = new JPanel(new GridLayout(8, 0));
        infoPane.add(firmware);
        infoPane.add(rack);
        infoPane.add(device);
        infoPane.add(uniqueIF);
        infoPane.add(ver);
        infoPane.add(slots);
        infoPane.add(commonBrd);
        infoPane.add(crossStrm);

        // Rows appear in this order. The rows before the Send button are the settings start() may
        // show to every user, and the rows after it are the ones start() hides unless
        // Mux.ignorePass is set.
        allPane.add(namePane);
        allPane.add(statPane);
        allPane.add(trapPane);
        allPane.add(localIPPane);
        allPane.add(localPortPane);
        allPane.add(serverIPPane);
        allPane.add(serverPortPane);
        allPane.add(maskPane);
        allPane.add(gatewayPane);
        allPane.add(jButton1);
        allPane.add(netPane);
        allPane.add(macPane);
        allPane.add(ownerPane);
        allPane.add(cmdPane);
        allPane.add(infoPane);

        add(allPane);
    }

    /**
     * Copies the stored configuration into the fields and sets pane visibility; it only reads
     * cfgMem, so calling it again discards unsaved edits.
     */
    public void start() {
        int[] ip = new int[4];
        netPane.setVisible(Mux.ignorePass);
        macPane.setVisible(Mux.ignorePass);
        ownerPane.setVisible(Mux.ignorePass);
        cmdPane.setVisible(Mux.ignorePass);
        // The net number is one byte. The two-byte numbers below are read low byte first, e.g. 44
        // at 3969 and 1 at 3970 give station 44 + 256 * 1 = 300.
        net.setValue(new Integer(Mux.B2I(Mux.cfgMem[4006])));
        station.setValue(new Integer(Mux.B2I(Mux.cfgMem[3969]) + 256 * Mux.B2I(Mux.cfgMem[3970])));
        localPort.setValue(new Integer(Mux.B2I(Mux.cfgMem[3983]) + 256 * Mux.B2I(Mux.cfgMem[3984])));
        serverPort.setValue(new Integer(Mux.B2I(Mux.cfgMem[3989]) + 256 * Mux.B2I(Mux.cfgMem[3990])));
        // The event-server rows appear only when byte 4057 is 53, the value the save handler
        // writes when Mux.activ1 is set.
        boolean vis = Mux.cfgMem[4057] == 53;
        trapPane.setVisible(vis);
        serverIPPane.setVisible(vis);
        serverPortPane.setVisible(vis);

        // Addresses are stored reversed: ip[0], the first dotted number, comes from 3974 and ip[3]
        // from 3971. The server IP, mask and gateway follow the same pattern, ending at 3988, 3978
        // and 3982.
        for (int i = 0; i < 4; i++) {
            ip[i] = Mux.B2I(Mux.cfgMem[3974 - i]);
        }
        localIP.setText(IPfield.ipToString(ip));
        for (int i = 0; i < 4; i++) {
            ip[i] = Mux.B2I(Mux.cfgMem[3988 - i]);
        }
        serverIP.setText(IPfield.ipToString(ip));
        for (int i = 0; i < 4; i++) {
            ip[i] = Mux.B2I(Mux.cfgMem[3978 - i]);
        }
        netMask.setText(IPfield.ipToString(ip));
        for (int i = 0; i < 4; i++) {
            ip[i] = Mux.B2I(Mux.cfgMem[3982 - i]);
        }
        gateway.setText(IPfield.ipToString(ip));
        String st = "";
        // The MAC is read from 4012 down to 4007. Each byte is padded to two lowercase hex digits
        // and joined with dashes to fit the mask, e.g. bytes 0x0a then 0x1b give "0a-1b-...".
        for (int i = 0; i < 6; i++) {
            String tmp = Integer.toHexString(Mux.B2I(Mux.cfgMem[4012 - i]));
            if (tmp.length() == 1) {
                tmp = "0".concat(tmp);
            }
            st = st.concat(tmp);
            if (i < 5) {
                st = st.concat("-");
            }
        }
        mac.setValue(st);
        stationName.setText(Mux.getStringFromCfg(3991));
        owner.setText(Mux.getStringFromCfg(4046));
        // Byte 3968 holds the event-destination flags: bit 0 is RS232, bit 1 is LAN and bit 2 is
        // Detailed.
        lan.setSelected((Mux.cfgMem[3968] & 2) == 2);
        rs232.setSelected((Mux.cfgMem[3968] & 1) == 1);
        detailed.setSelected((Mux.cfgMem[3968] & 4) == 4);
        firmware.setText("Firmware date: " + Mux.getStringFromCfg(4028));
        rack.setText("Rack type: " + Integer.toString(Mux.cfgMem[3904]));
        device.setText("Device type: " + Integer.toString(Mux.cfgMem[3905]));
        uniqueIF.setText("ID: " + Integer.toString(Mux.cfgMem[3906]) + " " + Integer.toString(Mux.cfgMem[3907]));
        // The creating version is a 16-bit value, with 3908 as the low byte and 3909 as the high
        // byte, formatted by Mux.versionToString.
        ver.setText("Created with SW ver. " + Mux.versionToString(Mux.B2I(Mux.cfgMem[3908]) + 256 * Mux.B2I(Mux.cfgMem[3909])));
        slots.setText("Slots: " + Integer.toString(Mux.cfgMem[3910]));
        commonBrd.setText("Common Board: " + Integer.toString(Mux.cfgMem[3911]));
        crossStrm.setText("Streams: " + Integer.toString(Mux.cfgMem[3912]));
        infoPane.setVisible(Mux.ignorePass);
    }

    /**
     * Writes every field back to the offsets start() reads. Then, if the admin password matches or
     * Mux.ignorePass is set, it hands a Download starting at 3968 to ProgressBar.go; cfgMem has
     * already been changed even when the password check fails.
     */
    class SetLocalStation_jButton1_actionAdapter implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (Mux.calledStationNum != 0) return;  // should be a local station
            int value;
            String st;

            // The cast keeps only the low 8 bits, which the formatter's 1 to 31 range leaves
            // intact.
            Mux.cfgMem[4006] = (byte) ((Number) net.getValue()).intValue();
            value = ((Number) station.getValue()).intValue();
            // The value is split low byte first, e.g. station 300 gives 300 & 0xff = 44 at 3969
            // and 300 >> 8 = 1 at 3970.
            Mux.cfgMem[3969] = (byte) (value & 0xff);
            Mux.cfgMem[3970] = (byte) (value >> 8);

            int[] ip = IPfield.stringToIP(localIP.getText());
            // This is the reverse of start(): the first dotted number goes to the highest of the
            // four offsets.
            for (int i = 0; i < 4; i++) {
                Mux.cfgMem[3974 - i] = (byte) ip[i];
            }
            ip = IPfield.stringToIP(serverIP.getText());
            for (int i = 0; i < 4; i++) {
                Mux.cfgMem[3988 - i] = (byte) ip[i];
            }
            ip = IPfield.stringToIP(netMask.getText());
            for (int i = 0; i < 4; i++) {
                Mux.cfgMem[3978 - i] = (byte) ip[i];
            }
            ip = IPfield.stringToIP(gateway.getText());
            for (int i = 0; i < 4; i++) {
                Mux.cfgMem[3982 - i] = (byte) ip[i];
            }
            value = ((Number) localPort.getValue()).intValue();
            Mux.cfgMem[3983] = (byte) (value & 0xff);
            Mux.cfgMem[3984] = (byte) (value >> 8);
            value = ((Number) serverPort.getValue()).intValue();
            Mux.cfgMem[3989] = (byte) (value & 0xff);
            Mux.cfgMem[3990] = (byte) (value >> 8);

            st = mac.getText();

            st = st.replaceAll("-", "");
            // With the dashes removed, the 12 hex digits are parsed as one number and its bytes
            // are copied from the end, so the last pair lands at 4007 and the first at 4012,
            // matching start(). toByteArray may add a leading sign byte (a first pair of 0x80 or
            // more gives 7 bytes) or drop leading zero bytes (00-00-00-00-01-02 gives [1, 2]). The
            // loop skips that extra byte and fills the missing offsets with 0.
            byte[] hexByte = new BigInteger(st, 16).toByteArray();
            for (int i = 0; i < 6; i++) {
                if (hexByte.length-i>0) Mux.cfgMem[4007 + i] = hexByte[hexByte.length - i - 1];
                else Mux.cfgMem[4007 + i] = 0;
            }

            st = stationName.getText();
            // The names are cut to 14 and 9 characters before Mux.putStringInCfg stores them at
            // 3991 and 4046.
            if (st.length() > 14) st = st.substring(0, 14);
            Mux.putStringInCfg(st, 3991);
            st = owner.getText();
            if (st.length() > 9) st = st.substring(0, 9);
            Mux.putStringInCfg(st, 4046);

            // Rebuilds the flag byte that start() decodes, e.g. LAN plus Detailed gives 2 | 4 = 6.
            Mux.cfgMem[3968] = (byte) ((lan.isSelected() ? 2 : 0)
                    | (rs232.isSelected() ? 1 : 0)
                    | (detailed.isSelected() ? 4 : 0));

            // deactiv1 is checked second, so if both flags are set byte 4057 ends up 0; if neither
            // flag is set, the byte keeps its value.
            if (Mux.activ1) Mux.cfgMem[4057] = 53;
            if (Mux.deactiv1) Mux.cfgMem[4057] = 0;

            // The stored password is the 16-bit value at 4020 and 4021, low byte first.
            if (Mux.password == (Mux.B2I(Mux.cfgMem[4020]) + 256 * Mux.B2I(Mux.cfgMem[4021])) | Mux.ignorePass) {
                if (Mux.ignorePass) ProgressBar.go(new Download(3968, 1, 97), null);
                else ProgressBar.go(new Download(3968, 1, 38), null);
            } else JOptionPane.showMessageDialog(new JFrame(), "Wrong admin password");
        }
    }

    class SetLocalStation_commandSend_actionAdapter implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Surrounding spaces are trimmed and the text is passed unchanged to SendCommand; no
            // cfgMem bytes are touched.
            String st = command.getText().trim();
            ProgressBar.go(new SendCommand(st), null);
        }
    }
}
