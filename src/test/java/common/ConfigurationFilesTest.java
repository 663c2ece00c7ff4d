/*
 * JUnit tests of the new-device dialog and of writing and reading configuration files, driving the
 * running program through TestSupport. File errors are checked by pressing a button with
 * clickLater, picking a file with chooseFile and reading the message that closeDialog returns.
 */
package common;

import static common.TestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.text.ParseException;

import javax.swing.JInternalFrame;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConfigurationFilesTest {
  @BeforeClass
  public static void start() throws Exception {
    startProgram();
  }

  @Test
  public void newCrossconnectorOpensRackAndCrossTable() throws Exception {
    newCrossconnector();
    // A new crossconnector has 8 slots of 4xE1 and 32 streams; its cross table frame is shown and
    // sending is enabled.
    assertEquals(8, Rack.totalSlots);
    assertEquals(32, Mux.maxStreams);
    for (int i = 0; i < 8; i++) assertEquals("4xE1", Rack.sButton[i].getBoardName());
    assertTrue(Mux.crossFrame.isVisible());
    assertTrue(SendCfg.jButton1.isEnabled());
    // the multiplexer is for service mode only
    assertFalse(((NewDevice) showFunction(NEW_DEVICE)).mux.isEnabled());
  }

  @Test
  public void scrambleChainsTheTimeslotsInServiceMode() throws Exception {
    newCrossconnector();
    Mux.ignorePass = true;
    try {
      NewDevice nd = (NewDevice) showFunction(NEW_DEVICE);
      assertTrue(nd.scramble.isVisible());
      JInternalFrame old = Mux.rackFrame;
      click(nd.scramble);
      waitNewRack(old);
    } finally {
      Mux.ignorePass = false;
    }
    // getCfgSrc packs a source as timeslot | stream << 8, so a stream byte of 0 means an
    // unconnected timeslot, which is skipped.
    int connected = 0;
    for (short p = 1; p <= 32; p++)
      for (short t = 0; t < 32; t++) {
        int src = Mux.cnv.getCfgSrc(p, t);
        if ((src >> 8 & 0xFF) == 0) continue;
        connected++;
        // each source is itself a connected timeslot: one chain through the streams
        assertNotEquals(0, Mux.cnv.getCfgSrc((short) (src >> 8 & 0xFF), (short) (src & 0x1F)) >> 8 & 0xFF);
      }
    // More than one connected timeslot shows that scramble did build a chain.
    assertTrue(connected > 1);
  }

  @Test
  public void multiplexerHasSixteenStreamsAndScrambleWantsItsFirstPortWithin() throws Exception {
    Mux.ignorePass = true;
    NewDevice nd = (NewDevice) showFunction(NEW_DEVICE);
    try {
      click(nd.mux);
      JInternalFrame old = Mux.rackFrame;
      click(nd.newButton);
      waitNewRack(old);
      try {
        // The streams field's formatter refuses 20 by throwing ParseException.
        nd.ports.getFormatter().stringToValue("20");
        fail("20 streams accepted");
      } catch (ParseException expected) {
      }
      // Five streams starting at first port 10 make scramble refuse with a dialog beginning "The
      // first port".
      onEdt(() -> { nd.ports.setValue(5); nd.minPort.setValue(10); });
      clickLater(nd.scramble);
      assertTrue(closeDialog().startsWith("The first port"));
    } finally {
      // Restores first port 1 and the crossconnector choice so later tests start from the default.
      onEdt(() -> { nd.minPort.setValue(1); nd.cross.setSelected(true); });
      Mux.ignorePass = false;
    }
  }

  @Test
  public void writtenConfigurationReadsBackAndBrokenOneIsRefused() throws Exception {
    newCrossconnector();
    // Written into slot 1's label before saving; after reading back, the label reads "X-4".
    Mux.cfgMem[0x800 + 19] = 'X';  // label of slot 1
    File mcf = new File(workDir, "7.mcf");
    writeCfg(mcf);
    // a place that cannot be written is told, and a second press adds no second filter
    clickLater(WriteCfg.jButton1);
    // The none directory does not exist, so writing fails and the dialog names 8.mcf.
    chooseFile(new File(workDir, "none/8.mcf"));
    assertTrue(closeDialog().contains("8.mcf"));
    assertEquals(1, ((WriteCfg) showFunction(WRITE)).fc.getChoosableFileFilters().length);
    // A directory named 9.dsc blocks the description file, and the dialog names it.
    new File(workDir, "9.dsc").mkdir();
    clickLater(WriteCfg.jButton1);
    chooseFile(new File(workDir, "9.mcf"));
    assertTrue(closeDialog().contains("9.dsc"));

    newCrossconnector();
    readCfg(mcf);
    assertEquals("X-4", Mux.getStringFromCfg(0x800 + 19));
    assertEquals(8, Rack.totalSlots);
    ReadCfg read = (ReadCfg) showFunction(READ);
    clickLater(read.jButton1);
    chooseFile(new File(workDir, "none.mcf"));
    assertTrue(closeDialog().contains("none.mcf"));
    assertEquals(1, read.fc.getChoosableFileFilters().length);
    // A description file with a non-numeric board id makes Read refuse the pair.
    FileWriter dsc = new FileWriter(new File(workDir, "7.dsc"));
    dsc.write("slot 1\nbrdid x\n");
    dsc.close();
    clickLater(read.jButton1);
    chooseFile(mcf);
    assertTrue(closeDialog().startsWith("Invalid descriptions"));

    // Changing the byte at offset 100 makes Read refuse the .mcf itself as Invalid format.
    RandomAccessFile f = new RandomAccessFile(mcf, "rw");
    f.seek(100);
    f.write(7);
    f.close();
    clickLater(read.jButton1);
    chooseFile(mcf);
    assertEquals("Invalid format", closeDialog());
  }
}
