package common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/** Runs the program as a user does: its main window, its function list, the device stand-in. */
public class TestSupport {
  /**
   * These are positions in the main window's function list and must follow its order.
   */
  public static final int CONNECTION = 0, READ = 1, WRITE = 2, SEND = 3, ALARMS = 4, NEW_DEVICE = 5,
      LOCAL_STATION = 6, SYNCHRONIZATION = 7, PASSWORDS = 8, DIRECTORIES = 9, ABOUT = 10;
  static File workDir;
  static Process standIn;

  public static synchronized void startProgram() throws Exception {
    // The program runs once per JVM; later calls only wait for its window.
    if (workDir == null) {
      workDir = Files.createTempDirectory("ecomux").toFile();
      // The directories are set before main so that the program starts in the temporary directory.
      Mux.dirForCfgFiles = Mux.dirForRouFiles = workDir.getPath();
      Mux.lastAbsolutePath = workDir.getPath() + File.separatorChar + ".";
      Mux.main(new String[0]);
    }
    waitFor("main window", new Callable<Boolean>() {
      public Boolean call() { return Mux.splitPane != null && Mux.splitPane.isShowing(); }
    });
  }

  /** Selects an entry of the main window's function list and returns the panel it shows. */
  public static JPanel showFunction(final int index) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        JList list = (JList) ((JScrollPane) Mux.splitPane.getLeftComponent()).getViewport().getView();
        // Clear the selection first, so selecting the index that is already selected still fires a
        // change and shows the panel again.
        list.clearSelection();
        list.setSelectedIndex(index);
      }
    });
    // Selection listeners run during setSelectedIndex, so after invokeAndWait the right component
    // is the new panel.
    return (JPanel) Mux.splitPane.getRightComponent();
  }

  /** Starts the device stand-in from stubs/ on a free port; returns the port. */
  public static synchronized int startStandIn(String... args) throws Exception {
    if (standIn != null) standIn.destroy();
    ServerSocket free = new ServerSocket(0);
    int port = free.getLocalPort();
    free.close();
    String[] cmd = new String[4 + args.length];
    cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    // This relative path needs the project root as the working directory. Java runs the single
    // source file directly.
    cmd[1] = "stubs/MuxStandIn.java";
    cmd[2] = "--port";
    cmd[3] = Integer.toString(port);
    System.arraycopy(args, 0, cmd, 4, args.length);
    standIn = new ProcessBuilder(cmd).redirectErrorStream(true)
        .redirectOutput(new File("target/standin.log")).start();
    final Process p = standIn;
    Runtime.getRuntime().addShutdownHook(new Thread() { public void run() { p.destroy(); } });
    for (int i = 0; ; i++) {
      try {
        new Socket("127.0.0.1", port).close();
        return port;
      } catch (Exception ex) {
        // Gives up after about 30 s (301 tries, 100 ms apart), or at once if the process has died.
        if (i > 300 || !p.isAlive()) throw new AssertionError("stand-in did not start, see target/standin.log");
        Thread.sleep(100);
      }
    }
  }

  /** Connects over LAN the way the connection panel does. */
  public static void connectLan(int port) throws Exception {
    SocketIF.hostName = "127.0.0.1";
    SocketIF.socketDstPort = port;
    final ReceiveCfg rcfg = (ReceiveCfg) showFunction(CONNECTION);
    // A link can report OK and then drop. It must still be OK 300 ms later, with up to three
    // tries.
    for (int i = 0; i < 3; i++) {
      click(rcfg.socket);
      waitFor("LAN connection", new Callable<Boolean>() {
        public Boolean call() { return SocketIF.socketStatus == "Status <OK>"; }
      });
      Thread.sleep(300);
      if (SocketIF.socketStatus == "Status <OK>") return;
    }
    throw new AssertionError("LAN connection lost");
  }

  /** Receives the configuration of Mux.calledStationNum and waits for the rack and cross windows. */
  public static String receive() throws Exception {
    ReceiveCfg rcfg = (ReceiveCfg) showFunction(CONNECTION);
    // Keep the current rack window so waitNewRack can tell the new one apart.
    JInternalFrame old = Mux.rackFrame;
    click(rcfg.receiveButton);
    String out = waitProgress();
    waitNewRack(old);
    return out;
  }

  /** New device, Crossconnector, as the New device panel makes it. */
  public static void newCrossconnector() throws Exception {
    NewDevice nd = (NewDevice) showFunction(NEW_DEVICE);
    JInternalFrame old = Mux.rackFrame;
    click(nd.newButton);
    waitNewRack(old);
  }

  /** Waits until InitCross and InitRack have opened new windows in place of the rack window old. */
  public static void waitNewRack(final JInternalFrame old) throws Exception {
    waitFor("rack and cross-connect windows", new Callable<Boolean>() {
      public Boolean call() { return Mux.rackFrame != null && Mux.rackFrame != old && Mux.crossFrame != null; }
    });
    // An empty task on the event thread lets events queued by opening the windows finish first.
    SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
  }

  /** Write configuration into mcf (and its .dsc), as the Write configuration panel does. */
  public static void writeCfg(final File mcf) throws Exception {
    showFunction(WRITE);
    clickLater(WriteCfg.jButton1);
    chooseFile(mcf);
    waitFor("written files", new Callable<Boolean>() {
      public Boolean call() {
        // Wait until the .mcf has its full 3968 bytes and the .dsc beside it is not empty, because
        // both are written while this polls.
        return mcf.length() == 3968 && new File(mcf.getPath().replace(".mcf", ".dsc")).length() > 0;
      }
    });
  }

  /** Read configuration of mcf, as the Read configuration panel does; waits for the new rack. */
  public static void readCfg(File mcf) throws Exception {
    ReadCfg read = (ReadCfg) showFunction(READ);
    JInternalFrame old = Mux.rackFrame;
    clickLater(read.jButton1);
    chooseFile(mcf);
    waitNewRack(old);
  }

  public static void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  public static void click(final AbstractButton b) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() { public void run() { b.doClick(); } });
  }

  /** Clicks a button whose action opens a modal dialog. */
  public static void clickLater(final AbstractButton b) {
    // invokeLater, because doClick blocks until a modal dialog closes and invokeAndWait would
    // hang.
    SwingUtilities.invokeLater(new Runnable() { public void run() { b.doClick(); } });
  }

  /** Waits until the progress task ends or says Close; returns its messages. */
  public static String waitProgress() throws Exception {
    waitFor("progress task", new Callable<Boolean>() {
      public Boolean call() {
        // task != null means a task has started. It has ended when its window is hidden, or it
        // waits when the button reads Close.
        return ProgressBar.task != null && (!ProgressBar.frame.isVisible()
            || ProgressBar.cancelButton.getText().equals("Close"));
      }
    });
    // A short pause lets the last messages reach taskOutput.
    Thread.sleep(200);
    return ExceptionMessage.taskOutput.getText();
  }

  /** Closes a progress window that waits for Close (an error or an endless task). */
  public static void closeProgress() throws Exception {
    click(ProgressBar.cancelButton);
    waitFor("progress closed", new Callable<Boolean>() {
      public Boolean call() { return !ProgressBar.frame.isVisible(); }
    });
    Thread.sleep(200);
  }

  /** Picks a file in the file chooser that a click opened. */
  public static void chooseFile(final File f) throws Exception {
    final JFileChooser fc = (JFileChooser) findShowing(JFileChooser.class);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        fc.setSelectedFile(f);
        fc.approveSelection();
      }
    });
  }

  /** Closes the message dialog that is showing and returns its message. */
  public static String closeDialog() throws Exception {
    final JOptionPane pane = (JOptionPane) findShowing(JOptionPane.class);
    SwingUtilities.invokeAndWait(new Runnable() {
      // Disposing closes the dialog without choosing an option; the message is still read from the
      // pane afterwards.
      public void run() { SwingUtilities.getWindowAncestor(pane).dispose(); }
    });
    return pane.getMessage().toString();
  }

  /** Waits for a showing component of that class in any window. */
  public static Component findShowing(final Class k) throws Exception {
    final Component[] found = new Component[1];
    waitFor(k.getName(), new Callable<Boolean>() {
      public Boolean call() {
        Window[] w = Window.getWindows();
        // Windows are searched in order and the search stops at the first showing match.
        for (int i = 0; i < w.length && found[0] == null; i++)
          if (w[i].isShowing()) found[0] = find(w[i], k, null);
        return found[0] != null;
      }
    });
    return found[0];
  }

  /** The first component below c of class k (and with that text, for a button). */
  public static Component find(Container c, Class k, String text) {
    Component[] comp = c.getComponents();
    for (int i = 0; i < comp.length; i++) {
      // A text may only be given with a button class, because the text check casts to
      // AbstractButton. Components that are not showing never match.
      if (k.isInstance(comp[i]) && comp[i].isShowing()
          && (text == null || text.equals(((AbstractButton) comp[i]).getText()))) return comp[i];
      if (comp[i] instanceof Container) {
        Component f = find((Container) comp[i], k, text);
        if (f != null) return f;
      }
    }
    return null;
  }

  public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
    // Each wait fails after 60 s, and the error includes the progress messages for diagnosis.
    long end = System.currentTimeMillis() + 60000;
    while (!condition.call()) {
      if (System.currentTimeMillis() > end)
        throw new AssertionError("timed out waiting for " + what + "; messages: " + ExceptionMessage.taskOutput.getText());
      Thread.sleep(50);
    }
  }
}
