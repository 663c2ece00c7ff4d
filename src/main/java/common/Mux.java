/*
 * Builds the main window and holds the static state every part of the configurator shares: byte
 * images of the device's configuration and alarm memory, link settings and the desktop for
 * internal frames. A list on the left picks one of the function panels shown in the right half of
 * a split pane, and panels implementing ConfigurationStart get start() each time they are shown.
 * Static helpers copy bytes and strings into and out of cfgMem, compute the checksum stored at
 * CHECKSUM, convert unsigned bytes and passwords, and disable or restore whole component trees.
 * main creates the shared objects before the window, which is then built on the event thread.
 */
package common;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Robot;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * EcoMux3 configurator: the main window and the state every part shares
 */
public class Mux extends JFrame {
  public static byte[] cfgMem = new byte[4096];      // image of the device's configuration memory
  public static byte[] alarmMem = new byte[1024];    // image of the device's alarm memory
  public static int[] stationData = new int[11];
  public static boolean[] allowSendingBrdVar = new boolean[15];
  /**
   * Holds only the components that setDisabledAll switched off, so setEnabledAll restores exactly
   * those.
   */
  public static ArrayList components = new ArrayList();  // disabled by setDisabledAll
  public static Descriptions descriptions;
  public static Conversions cnv;
  public static Robot rb;
  public static ReceiveAlarms receiveAlarms;
  public static Rack rack;
  public static JInternalFrame rackFrame;
  public static CrossTable crossTable;
  public static JInternalFrame crossFrame;
  public static JDesktopPane desktop;
  public static Dimension desktopFrameSize = new Dimension(1000, 750);
  public static JSplitPane splitPane;
  public static String dirForCfgFiles = System.getProperty("user.dir");
  public static String dirForRouFiles = dirForCfgFiles;
  public static String lastAbsolutePath = dirForCfgFiles + File.separatorChar + ".";
  public static String CommPort = null;
  public static int localComm = 0;        // 0 RS232, 1 LAN
  public static int calledStationNum = 0; // 0 local station
  public static int txrxHDLC = 1;
  public static int password = 0;
  /**
   * Read when the cross table builds its stream combo boxes.
   */
  public static int maxStreams = 0;
  /**
   * 0x0301 reads as "3.01" through versionToString.
   */
  public static int version = 0x0301;
  public static boolean ignorePass = false;  // service mode
  public static boolean writeAccess = false;
  public static boolean uploaded = false;
  public static boolean hideIF = true;
  public static boolean activ1 = false;
  public static boolean deactiv1 = false;

  /**
   * Offset 3964 (0xF7C) of the four checksum bytes lies past the summed range 0..0xF3F, so writing
   * them does not change the sum.
   */
  static final int CHECKSUM = 3964;

  /**
   * Names must stay in the same order as the functions array.
   */
  String[] functionNames = {"Connection", "Read configuration", "Write configuration",
      "Send configuration", "Alarms", "New device", "Local station", "Synchronization",
      "Passwords", "Directories", "About"};
  JPanel[] functions;
  JList functionList;

  public Mux() {
    super("EcoMux3");
    receiveAlarms = new ReceiveAlarms();
    functions = new JPanel[] {new ReceiveCfg(), new ReadCfg(), new WriteCfg(), new SendCfg(),
        receiveAlarms, new NewDevice(), new SetLocalStation(), new Synchronization(),
        new Password(), new Directories(), new About()};
    functionList = new JList(functionNames);
    functionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    functionList.addListSelectionListener(new Mux_functionList_selectionAdapter(this));
    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(functionList), functions[0]);
    int width = 0;  // as wide as the widest panel, so that the desktop keeps its place
    for (int i = 0; i < functions.length; i++) width = Math.max(width, functions[i].getPreferredSize().width);
    // A height of 0 leaves the height to the layout.
    splitPane.setPreferredSize(new Dimension(width + functionList.getPreferredSize().width + 30, 0));
    desktop = new JDesktopPane();
    desktop.setPreferredSize(desktopFrameSize);
    // Keeps desktopFrameSize current so internal frames are centred on the real desktop size.
    desktop.addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        desktopFrameSize = desktop.getSize();
      }
    });
    getContentPane().add(splitPane, BorderLayout.WEST);
    getContentPane().add(desktop, BorderLayout.CENTER);
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    // Fills the screen area left free by taskbars.
    setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
    // Fires the list listener, so the first panel gets start() if it implements
    // ConfigurationStart.
    functionList.setSelectedIndex(0);
  }

  void functionList_valueChanged(ListSelectionEvent e) {
    // Skips events while the selection is still adjusting, and -1 when the selection is cleared.
    if (e.getValueIsAdjusting() || functionList.getSelectedIndex() < 0) return;
    JPanel panel = functions[functionList.getSelectedIndex()];
    splitPane.setRightComponent(panel);
    if (panel instanceof ConfigurationStart) ((ConfigurationStart) panel).start();
    getContentPane().validate();
    repaint();
  }

  public static void main(String[] args) {
    new ExceptionMessage();
    try {
      // A failure is only printed and leaves rb null.
      rb = new Robot();
    } catch (Exception ex) {
      System.out.println(ex);
    }
    descriptions = new Descriptions();
    cnv = new Conversions();
    new RS232IF();
    // The window is built on the event dispatch thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        new Mux().setVisible(true);
      }
    });
  }

  /**
   * Unsigned value 0..255, e.g. (byte)0xF5 gives 245, not -11.
   */
  public static int B2I(byte b) {
    return b & 0xFF;
  }

  public static short B2S(byte b) {
    return (short) (b & 0xFF);
  }

  public static void putBytesInCfg(byte[] b, int addr) {
    // Throws if addr plus the length runs past the 4096 bytes.
    System.arraycopy(b, 0, cfgMem, addr, b.length);
  }

  public static byte[] getBytesFromCfg(int addr, int n) {
    byte[] b = new byte[n];
    System.arraycopy(cfgMem, addr, b, 0, n);
    return b;
  }

  public static String getStringFromCfg(int addr) {
    int end = addr;
    while (end < cfgMem.length && cfgMem[end] != 0) end++;
    return new String(cfgMem, addr, end - addr);
  }

  public static void putStringInCfg(String s, int addr) {
    byte[] b = s.getBytes();
    putBytesInCfg(b, addr);
    // Adds the 0 terminator, so the string needs length+1 bytes of room.
    cfgMem[addr + b.length] = 0;
  }

  // sum of the bytes 0..0xF3F, so the version stamp written after it does not spoil it
  static int checksum(byte[] data) {
    int sum = 0;
    // At most 3904 bytes of 255 each, 995520, so the int cannot overflow.
    for (int i = 0; i < 0xF40; i++) sum += B2I(data[i]);
    return sum;
  }

  public static void putChecksum() {
    int sum = checksum(cfgMem);
    // Stored low byte first: sum 0x0001F2A3 becomes A3 F2 01 00 at 3964..3967.
    for (int i = 0; i < 4; i++) cfgMem[CHECKSUM + i] = (byte) (sum >> (8 * i));
  }

  /**
   * The sum is taken over data and compared with four bytes at mem[at], so the stored and the
   * summed image can be different arrays.
   */
  public static boolean compareChecksum(byte[] mem, int at, byte[] data) {
    int sum = checksum(data);
    for (int i = 0; i < 4; i++)
      if (mem[at + i] != (byte) (sum >> (8 * i))) return false;
    return true;
  }

  // the 16 bit form in which the device keeps a password, 0 = none
  public static int passConvert(char[] pass) {
    int p = 0;
    // Each step is p*31 + char kept to 16 bits; e.g. "ab" gives 97, then 97*31+98 = 3105. An empty
    // password gives 0, the same as none.
    for (int i = 0; i < pass.length; i++) p = (p * 31 + pass[i]) & 0xFFFF;
    return p;
  }

  public static void setDisabledAll(Component[] comp) {
    for (int i = 0; i < comp.length; i++) {
      // Null entries are skipped; components already disabled are not recorded, so setEnabledAll
      // leaves them disabled, but their children are still visited.
      if (comp[i] == null) continue;
      if (comp[i].isEnabled()) {
        comp[i].setEnabled(false);
        components.add(comp[i]);
      }
      if (comp[i] instanceof Container) setDisabledAll(((Container) comp[i]).getComponents());
    }
  }

  public static void setEnabledAll() {
    // Re-enables only the recorded components, then clears the list so a repeated call does
    // nothing.
    for (int i = 0; i < components.size(); i++) ((Component) components.get(i)).setEnabled(true);
    components.clear();
  }

  public static void allowSendingCross(boolean b) {
    SendCfg.allowSending(b);
    WriteCfg.allowSending(b);
  }

  public static ImageIcon loadResources(String name) {
    // Looked up through the class loader, giving null when the resource is missing.
    URL url = Mux.class.getClassLoader().getResource(name);
    if (url == null) return null;
    return new ImageIcon(url);
  }

  public static String versionToString(int v) {
    int minor = v & 0xFF;
    // The minor part is padded to two digits: 0x0305 gives "3.05" and 0x030A gives "3.10".
    return Integer.toString(v >> 8) + (minor < 10 ? ".0" : ".") + minor;
  }

  // seconds since the last reset of the alarm counters
  public static long getTime() {
    long t = 0;
    // Four bytes at alarmMem 1004..1007, low byte first, built from the highest byte down.
    for (int i = 3; i >= 0; i--) t = t * 256 + B2I(alarmMem[1004 + i]);
    return t;
  }

  public static String getTimeString() {
    long t = getTime();
    // e.g. t = 90061 gives "Time 1d 01:01:01".
    return "Time " + t / 86400 + "d " + two(t / 3600 % 24) + ":" + two(t / 60 % 60) + ":" + two(t % 60);
  }

  static String two(long n) {
    return (n < 10 ? "0" : "") + n;
  }

  public static String getDeviceType(int type) {
    if (type == 0) return "Multiplexer";
    if (type == 1) return "Crossconnector";
    return "Unknown (" + type + ")";
  }
}

/**
 * Forwards list selection changes to Mux.functionList_valueChanged.
 */
class Mux_functionList_selectionAdapter implements ListSelectionListener {
  private Mux adaptee;
  Mux_functionList_selectionAdapter(Mux adaptee) {
    this.adaptee = adaptee;
  }
  public void valueChanged(ListSelectionEvent e) {
    adaptee.functionList_valueChanged(e);
  }
}
