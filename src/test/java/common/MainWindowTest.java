/*
 * Checks the main window: the function list swaps panels into the split pane's right side, while
 * the desktop of internal frames stays outside the split pane. It also checks the About panel,
 * that the Directories panel redirects the file choosers, and that an entered password is stored.
 * Tests that change static Mux fields restore them in finally blocks.
 */
package common;

import static common.TestSupport.*;
import static org.junit.Assert.*;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class MainWindowTest {
  @BeforeClass
  public static void start() throws Exception {
    startProgram();
  }

  @Test
  public void functionListShowsPanelsBesideTheDesktop() throws Exception {
    assertTrue(showFunction(ABOUT) instanceof About);
    assertTrue(showFunction(READ) instanceof ReadCfg);
    assertFalse(SwingUtilities.isDescendingFrom(Mux.desktop, Mux.splitPane));
    SwingUtilities.invokeAndWait(() -> assertEquals(Mux.desktop.getSize(), Mux.desktopFrameSize));
    // what a progress window disables in the function panels comes back afterwards
    Mux.components.clear();
    // This disables what a progress window would; the panel's button must go grey while the
    // desktop stays enabled.
    Mux.setDisabledAll(Mux.splitPane.getComponents());
    assertFalse(((ReadCfg) Mux.splitPane.getRightComponent()).jButton1.isEnabled());
    assertTrue(Mux.desktop.isEnabled());
    Mux.setEnabledAll();
    assertTrue(((ReadCfg) Mux.splitPane.getRightComponent()).jButton1.isEnabled());
  }

  @Test
  public void aboutShowsVersionAndIcons() throws Exception {
    About about = (About) showFunction(ABOUT);
    // The version text is the About panel's fourth child.
    JLabel version = (JLabel) about.getComponent(3);
    assertEquals("EcoMux3 ver. 3.01", version.getText());
    assertNotNull(version.getIcon());
    assertNotNull(((JLabel) about.getComponent(1)).getIcon());
  }

  @Test
  public void directoriesChangeWhereFilesGo() throws Exception {
    Directories dirs = (Directories) showFunction(DIRECTORIES);
    File dir = new File(workDir, "cfg");
    dir.mkdir();
    // Saved so the finally block can restore the directory for later tests.
    String old = Mux.dirForCfgFiles;
    try {
      clickLater(dirs.getCfgButton);
      chooseFile(dir);
      waitFor("cfg directory", () -> Mux.dirForCfgFiles.equals(dir.getCanonicalPath()));
      // lastAbsolutePath takes the canonical directory plus a separator and ".".
      assertEquals(dir.getCanonicalPath() + File.separator + ".", Mux.lastAbsolutePath);
      clickLater(dirs.getRouButton);   // opens where the routing files are, not the configuration files
      JFileChooser fc = (JFileChooser) findShowing(JFileChooser.class);
      assertEquals(new File(Mux.dirForRouFiles).getCanonicalFile(), fc.getSelectedFile().getCanonicalFile());
      // Cancelling closes the modal chooser without changing the routing directory.
      SwingUtilities.invokeAndWait(() -> fc.cancelSelection());
    } finally {
      Mux.dirForCfgFiles = old;
    }
  }

  @Test
  public void enterPasswordStoresIt() throws Exception {
    int old = Mux.password;
    try {
      click((JButton) find(showFunction(PASSWORDS), JButton.class, "Enter Password"));
      JPasswordField field = (JPasswordField) findShowing(JPasswordField.class);
      SwingUtilities.invokeAndWait(() -> field.setText("secret"));
      click((JButton) find(SwingUtilities.getAncestorOfClass(EnterPassword.class, field), JButton.class, "OK"));
      // The password is stored in the form passConvert gives, not as text.
      assertEquals(Mux.passConvert("secret".toCharArray()), Mux.password);
      assertFalse(field.isShowing());
    } finally {
      Mux.password = old;
    }
  }
}
