/*
 * Builds the panel where the user picks the link to the Mux (RS232 port or LAN address and ports),
 * the station number and the HDLC port, and starts configuration upload, route setup and
 * opposite-station lookup. Every setting is written straight into static fields of Mux, RS232IF
 * and SocketIF, and start() reads them back into the controls whenever the panel is started again.
 * The panel registers itself with SocketIF and RS232IF as their display panel; status strings come
 * back through setSocStatus and setRS232Status and are applied on the Swing event thread. The
 * receive button is enabled and green only while the active link reports an OK status.
 */
package common;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * This class sets and shows parameters of receiving connection with Mux
 */
public class ReceiveCfg extends JPanel implements ItemListener,
    PropertyChangeListener, ConfigurationStart, DisplaySocketStatus,
    DisplayRS232Status {
  JButton receiveButton = new JButton();

  JButton getFromListButton = new JButton();

  JButton reconnectButton = new JButton();

  JButton fConnect = new JButton("Set up route");

  JButton opposite = new JButton("Get opposite station");

  JComboBox ports = new JComboBox();

  JLabel serialStatus = new JLabel();

  JRadioButton rs232 = new JRadioButton("RS232");

  JRadioButton socket = new JRadioButton("LAN");

  ButtonGroup group = new ButtonGroup();

  JFormattedTextField fStationNum;

  JFormattedTextField ftxrxHDLC;

  JLabel station = new JLabel("Station");

  JLabel hdlcPort = new JLabel("Port");

  /**
   * Static, like fDstPort, fSrcPort and ipSrcPort, so every ReceiveCfg instance shares these LAN
   * controls.
   */
  static IPfield fAddress = new IPfield("0.0.0.0");

  static JFormattedTextField fDstPort, fSrcPort;

  JLabel ipAddress = new JLabel("IP address");

  JLabel ipDstPort = new JLabel("Dest. Port");

  static JCheckBox ipSrcPort = new JCheckBox("Source Port");

  JLabel socketStatus = new JLabel("");

  /**
   * Route file name relative to Mux.dirForRouFiles; empty while the called station number is 0.
   */
  String rouFileName = "";

  /**
   * While true, a station number change rebuilds rouFileName; propertyChange and start() set it
   * back to true.
   */
  boolean autorouFileName = true;

  JPanel allPane = new JPanel();

  ActionListener reconnect;

  /**
   * Mirrors the source-port check box and outlives the panel, so start() can restore it.
   */
  static boolean withSourcePort = false;

  /**
   * Constructor
   */
  public ReceiveCfg() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(new FlowLayout(FlowLayout.CENTER));
    allPane.setLayout(new BoxLayout(allPane, BoxLayout.Y_AXIS));

    receiveButton.setText("Receive configuration");
    receiveButton.addActionListener(new ReceiveCfg_receiveButton_actionAdapter(this));
    // Registered early so status updates reach this panel from construction on; start() registers
    // it again.
    SocketIF.setDisplayPanel(this);
    RS232IF.setDisplayPanel(this);

    // The listener is attached before items are added, so the selections made below also reach
    // itemStateChanged and update RS232IF.currentItem and Mux.CommPort.
    ports.addItemListener(this);
    if (RS232IF.ports.size() == 0) {
      // With no serial ports the placeholder "none" is the only item, and selecting it stores
      // "none" as Mux.CommPort.
      ports.addItem("none");
    }
    else {
      for (int i = 0; i < RS232IF.ports.size(); ++i) {
        ports.addItem(RS232IF.ports.get(i));
      }
    }
    // Selects the port whose name matches Mux.CommPort ignoring case; with no match the first item
    // stays selected.
    if (Mux.CommPort != null) {
      for (int i = 0; i < RS232IF.ports.size(); ++i) {
        if (RS232IF.ports.get(i).toString().equalsIgnoreCase(Mux.CommPort)) {
          ports.setSelectedIndex(i);
        }
      }
    }

    // localComm 0 selects RS232, any other value LAN; the handlers below write 0 or 1.
    if (Mux.localComm == 0) {
      rs232.setSelected(true);
    }
    else {
      socket.setSelected(true);
    }
    group.add(rs232);
    group.add(socket);
    rs232.addActionListener(new ReceiveCfg_rs232_actionAdapter(this));
    socket.addActionListener(new ReceiveCfg_socket_actionAdapter(this));

    NumberFormat stationFormat = NumberFormat.getNumberInstance();
    fStationNum = new JFormattedTextField(stationFormat);
    NumberFormatter stationFormatter = new NumberFormatter(stationFormat);
    stationFormatter.setFormat(stationFormat);
    // Station numbers are limited to 0..511; 0 means the local station elsewhere in this code.
    stationFormatter.setMinimum(new Integer(0));
    stationFormatter.setMaximum(new Integer(511));
    stationFormatter.setOverwriteMode(true);
    fStationNum.setFormatterFactory(new DefaultFormatterFactory(
        stationFormatter));
    fStationNum.setColumns(3);
    // Only committed values are reported, so propertyChange sees whole numbers, not keystrokes.
    fStationNum.addPropertyChangeListener("value", this);

    NumberFormat txrxHDLCFormat = NumberFormat.getNumberInstance();
    ftxrxHDLC = new JFormattedTextField(txrxHDLCFormat);
    NumberFormatter txrxHDLCFormatter = new NumberFormatter(txrxHDLCFormat);
    txrxHDLCFormatter.setFormat(txrxHDLCFormat);
    // HDLC port range is 1..32; SendCommand passes it on minus one.
    txrxHDLCFormatter.setMinimum(new Integer(1));
    txrxHDLCFormatter.setMaximum(new Integer(32));
    txrxHDLCFormatter.setOverwriteMode(true);
    ftxrxHDLC.setFormatterFactory(new DefaultFormatterFactory(txrxHDLCFormatter));
    ftxrxHDLC.setColumns(2);
    ftxrxHDLC.addPropertyChangeListener("value", this);

    NumberFormat fPortFormat = NumberFormat.getNumberInstance();
    fDstPort = new JFormattedTextField(fPortFormat);
    fSrcPort = new JFormattedTextField(fPortFormat);

    NumberFormatter fPortFormatter = new NumberFormatter(fPortFormat);
    fPortFormatter.setFormat(fPortFormat);
    // TCP/UDP port range 0..65535.
    fPortFormatter.setMinimum(new Integer(0));
    fPortFormatter.setMaximum(new Integer(65535));
    fPortFormatter.setOverwriteMode(true);
    fDstPort.setFormatterFactory(new DefaultFormatterFactory(fPortFormatter));
    fDstPort.setColumns(5);
    fDstPort.addPropertyChangeListener("value", this);
    NumberFormatter fSrcPortFormatter = new NumberFormatter(fPortFormat); // a formatter serves one field
    fSrcPortFormatter.setMinimum(new Integer(0));
    fSrcPortFormatter.setMaximum(new Integer(65535));
    fSrcPortFormatter.setOverwriteMode(true);
    fSrcPort.setFormatterFactory(new DefaultFormatterFactory(fSrcPortFormatter));
    fSrcPort.setColumns(5);
    fSrcPort.addPropertyChangeListener("value", this);

    getFromListButton.setText("From list");
    getFromListButton.addActionListener(new ReceiveCfg_getFromListButton_actionAdapter(this));
    reconnectButton.setText("Reconnect");
    reconnect = new ReceiveCfg_reconnectButton_actionAdapter();
    reconnectButton.addActionListener(reconnect);
    fConnect.addActionListener(new ReceiveCfg_fConnect_actionAdapter(this));
    opposite.addActionListener(new ReceiveCfg_opposite_actionAdapter());
    ipSrcPort.addItemListener(new ReceiveCfg_ipSrcPort_actionAdapter());

    JPanel line1Pane = new JPanel();
    line1Pane.setLayout(new BoxLayout(line1Pane, BoxLayout.X_AXIS));
    JPanel line2Pane = new JPanel();
    line2Pane.setLayout(new BoxLayout(line2Pane, BoxLayout.X_AXIS));
    JPanel line3Pane = new JPanel();
    line3Pane.setLayout(new BoxLayout(line3Pane, BoxLayout.X_AXIS));
    JPanel line4Pane = new JPanel();
    line4Pane.setLayout(new BoxLayout(line4Pane, BoxLayout.X_AXIS));
    JPanel line5Pane = new JPanel();
    line5Pane.setLayout(new BoxLayout(line5Pane, BoxLayout.X_AXIS));
    JPanel line6Pane = new JPanel();
    line6Pane.setLayout(new BoxLayout(line6Pane, BoxLayout.X_AXIS));

    line1Pane.add(receiveButton);
    line1Pane.add(Box.createHorizontalStrut(20));
    line1Pane.add(getFromListButton);
    line2Pane.add(station);
    line2Pane.add(fStationNum);
    line2Pane.add(Box.createHorizontalStrut(10));
    line2Pane.add(hdlcPort);
    line2Pane.add(ftxrxHDLC);
    line2Pane.add(Box.createHorizontalStrut(10));
    line2Pane.add(fConnect);
    line2Pane.add(Box.createHorizontalStrut(10));
    line3Pane.add(rs232);
    line3Pane.add(socket);
    line3Pane.add(Box.createHorizontalStrut(10));
    line3Pane.add(serialStatus);
    line3Pane.add(socketStatus);
    line4Pane.add(ports);
    line4Pane.add(Box.createHorizontalStrut(10));
    line4Pane.add(ipAddress);
    line4Pane.add(fAddress);
    line5Pane.add(ipDstPort);
    line5Pane.add(fDstPort);
    line5Pane.add(Box.createHorizontalStrut(20));
    line5Pane.add(ipSrcPort);
    line5Pane.add(fSrcPort);
    line6Pane.add(reconnectButton);

    allPane.add(line1Pane);
    allPane.add(Box.createVerticalStrut(6));
    allPane.add(line2Pane);
    allPane.add(Box.createVerticalStrut(3));
    allPane.add(opposite);
    allPane.add(Box.createVerticalStrut(8));
    allPane.add(line3Pane);
    allPane.add(line4Pane);
    allPane.add(line5Pane);
    allPane.add(line6Pane);
    add(allPane);

    // LAN controls start hidden; start() calls enableedRS232 to show the set that matches
    // Mux.localComm.
    fAddress.setVisible(false);
    ipAddress.setVisible(false);
    fDstPort.setVisible(false);
    fSrcPort.setVisible(false);
    ipDstPort.setVisible(false);
    ipSrcPort.setVisible(false);
    reconnectButton.setVisible(false);
    socketStatus.setVisible(false);
  }

  /**
   * Red and disabled unless the active link (localComm 0 serial, 1 LAN) reports the "Status <OK>"
   * string, then enabled and green.
   */
  void changeReceiveColor() {
    receiveButton.setBackground(Color.RED);
    receiveButton.setEnabled(false);
    if ( (Mux.localComm == 0 && RS232IF.serialStatus == "Status <OK>") ||
        (Mux.localComm == 1 &&
         SocketIF.socketStatus == "Status <OK>")) {
      receiveButton.setEnabled(true);
      receiveButton.setBackground(Color.GREEN);
    }
  }

  /**
   * Button perform
   * @param e An user activity object
   */
  public void receiveButton_actionPerformed(ActionEvent e) {
    // The configuration is cleared before the upload starts; AfterUploadAdapter runs when
    // ProgressBar finishes.
    ClearCfg.run();
    ProgressBar.go(new Upload(0x0000, 0x20, 128), new AfterUploadAdapter());
  }

  /**
   * Acts only when the progress run ends with the "OK" command; any other result leaves memory and
   * flags untouched.
   */
  class AfterUploadAdapter implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if (e.getActionCommand() == "OK") {
        // Reads two strings from fixed offsets of the uploaded configuration into InitRack.
        InitRack.sationName = Mux.getStringFromCfg(3991);
        InitRack.sationType = Mux.getStringFromCfg(3913);
        // clear the tail of the configuration memory
        if (Mux.calledStationNum != 0 & !Mux.ignorePass) {
          // Zeroes entries 3968 through 4095, 128 values, and only when a remote station was
          // called and Mux.ignorePass is false.
          for (int i = 3968; i < 4096; ++i) {
            Mux.cfgMem[i] = 0;
          }
        }
        // After a fresh upload every board and the cross table may be sent again.
        for (int ii=0; ii<Mux.allowSendingBrdVar.length; ++ii) {
          Mux.allowSendingBrdVar[ii] = true;
        }
        Mux.allowSendingCross(true);
        String filePathDescr = "";
        // The description file is named after the station number masked to 9 bits, e.g. 513 &
        // 0x1FF = 1 gives "1.dsc"; with number 0 an empty path is passed to readFromFile.
        if (Upload.selfStationNumber != 0) {
          filePathDescr = Mux.dirForCfgFiles + File.separatorChar + Integer.toString(Upload.selfStationNumber & 0x1FF) +
                          ".dsc";
        }
        Mux.descriptions.readFromFile(filePathDescr);
      }
    }
  }

  /**
   * Button perform
   * @param e An user activity object
   */
  public void getFromListButton_actionPerformed(ActionEvent e) {
    // The list window is built later on the event thread and gets this panel to report back to.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        StationList.createAndShowGUI(ReceiveCfg.this);
      }
    });
  }

  /**
   * Button perform
   * @param e An user activity object
   */
  public void fConnect_actionPerformed(ActionEvent e) {
    File fl = new File(Mux.dirForRouFiles + File.separatorChar + rouFileName);
    // MakeRoute runs only for an existing regular file; with an empty rouFileName the path names
    // the directory, so nothing happens.
    if (fl.exists() & fl.isFile()) {
      ProgressBar.go(new MakeRoute(fl), null);
    }

  }

  /**
   * true shows the serial controls and hides every LAN control; false does the reverse.
   */
  void enableedRS232(boolean e) {
    ports.setVisible(e);
    serialStatus.setVisible(e);
    fAddress.setVisible(!e);
    ipAddress.setVisible(!e);
    fDstPort.setVisible(!e);
    ipDstPort.setVisible(!e);
    fSrcPort.setVisible(!e);
    ipSrcPort.setVisible(!e);
    reconnectButton.setVisible(!e);
    socketStatus.setVisible(!e);

  }

  /**
   * Button perform
   * @param e An user activity object
   */
  public void rs232_actionPerformed(ActionEvent e) {
    // Switches to serial first and then stops the socket, so only one link stays active.
    enableedRS232(true);
    Mux.localComm = 0;
    RS232IF.itemStateChanged();
    SocketIF.stopSocket();
  }

  /**
   * Button perform
   * @param e An user activity object
   */
  public void socket_actionPerformed(ActionEvent e) {
    // Stops the serial link before the socket is started.
    enableedRS232(false);
    Mux.localComm = 1;
    RS232IF.stopRS232();
    SocketIF.itemStateChanged();
  }

  // event from list of RS232 ports
  public void itemStateChanged(ItemEvent e) {
    // A selection change fires DESELECTED for the old item and SELECTED for the new one; only the
    // second is handled.
    if (e.getStateChange() == ItemEvent.DESELECTED) {
      return;
    }
    // Deferred so the selected index and item are read after the combo box has settled.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        RS232IF.currentItem = ports.getSelectedIndex();
        Mux.CommPort = ports.getSelectedItem().toString();
        RS232IF.itemStateChanged();
      }
    });
  }

  /**
   * Reloads every control from the shared statics and re-registers the panel for status updates.
   */
  public void start() {
    autorouFileName = true;
    // If the index changes this fires itemStateChanged, which reopens the serial port.
    ports.setSelectedIndex(RS232IF.currentItem);
    serialStatus.setText(RS232IF.serialStatus);
    // When the number differs this fires propertyChange, which rebuilds rouFileName and the route
    // button state.
    fStationNum.setValue(new Integer(Mux.calledStationNum));
    ftxrxHDLC.setValue(new Integer(Mux.txrxHDLC));
    socketStatus.setText(SocketIF.socketStatus);
    SocketIF.setDisplayPanel(this);
    RS232IF.setDisplayPanel(this);
    fDstPort.setValue(new Integer(SocketIF.socketDstPort));
    fSrcPort.setValue(new Integer(SocketIF.socketSrcPort));
    fAddress.setText(SocketIF.hostName);
    enableedRS232(Mux.localComm == 0);
    fSrcPort.setEnabled(withSourcePort);
    ipSrcPort.setSelected(withSourcePort);
    // While the socket status begins with "Try" a connection attempt is running, so reconnect and
    // station list are locked.
    reconnectButton.setEnabled(!SocketIF.socketStatus.startsWith("Try"));
    getFromListButton.setEnabled(!SocketIF.socketStatus.startsWith("Try"));
    changeReceiveColor();
  }

  public void propertyChange(PropertyChangeEvent e) {
    Object source = e.getSource();
    if (source == fStationNum) {
      // For station 12 rouFileName becomes "12.rou"; for 0 it becomes empty and the route button
      // is disabled.
      Mux.calledStationNum = ( (Number) fStationNum.getValue()).intValue();
      if (autorouFileName) {
        if (Mux.calledStationNum > 0) {
          rouFileName = String.valueOf(Mux.calledStationNum) + ".rou";
        }
        else {
          rouFileName = "";
        }
      }
      // The route button is enabled only when the matching route file exists as a regular file.
      File fl = new File(Mux.dirForRouFiles + File.separatorChar + rouFileName);
      if (fl.exists() & fl.isFile()) {
        fConnect.setEnabled(true);
      }
      else {
        fConnect.setEnabled(false);
      }
      // Re-armed here so a name set from elsewhere lasts for one station change only.
      autorouFileName = true;
    }
    else if (source == ftxrxHDLC) {
      Mux.txrxHDLC = ( (Number) ftxrxHDLC.getValue()).intValue();
    }
  }

  class ReceiveCfg_reconnectButton_actionAdapter implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      // Copies the LAN fields into SocketIF and restarts the socket; the source port is copied
      // even when its check box is off.
      SocketIF.socketStatus = "";
      SocketIF.hostName = fAddress.getText();
      SocketIF.socketDstPort = ( (Number) fDstPort.getValue()).intValue();
      SocketIF.socketSrcPort = ( (Number) fSrcPort.getValue()).intValue();
      SocketIF.itemStateChanged();
    }
  }

  class ReceiveCfg_ipSrcPort_actionAdapter implements ItemListener {
    public void itemStateChanged(ItemEvent itemEvent) {
      // Any state other than DESELECTED counts as checked.
      withSourcePort = (itemEvent.getStateChange() != ItemEvent.DESELECTED);
      fSrcPort.setEnabled(withSourcePort);
    }
  }

  class LoadStationNum_Adapter implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      String st = e.getActionCommand();
      // On "Close" the station field shows the current Mux.calledStationNum, which fires
      // propertyChange when the number differs.
      if (st == "Close") {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            fStationNum.setValue(new Integer(Mux.calledStationNum));
          }
        });
      }
    }
  }

  class ReceiveCfg_opposite_actionAdapter implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      // Queries the opposite station and reloads the station number when the progress window
      // closes.
      ProgressBar.go(new GetOpposite(),
                     new LoadStationNum_Adapter());
    }
  }

  /**
   * Last reported socket status; the deferred task reads it when it runs, so quick updates show
   * the latest one.
   */
  String socStatus = "";
  public void setSocStatus(String stat) {
    socStatus = stat;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        socketStatus.setText(socStatus);
        reconnectButton.setEnabled(!socStatus.startsWith("Try"));
        getFromListButton.setEnabled(!SocketIF.socketStatus.startsWith("Try"));
        changeReceiveColor();
      }
    });
  }
  /**
   * Last reported serial status, read by the deferred task the same way.
   */
  String rs232Status = "";
  public void setRS232Status(String stat) {
    rs232Status = stat;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        serialStatus.setText(rs232Status);
        changeReceiveColor();
      }
    });
  }
}
