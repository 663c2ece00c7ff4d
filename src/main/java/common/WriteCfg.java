/*
 * Saves the edited configuration after first applying pending cross-table and rack changes. It
 * asks for a file name, writes the first 3968 bytes of the image to a .mcf file and the
 * descriptions to a .dsc file of the same base name. The static button starts disabled and is
 * enabled through allowSending.
 */
package common;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class WriteCfg extends JPanel
  {
  static JButton jButton1 = new JButton();
  JFileChooser fc;

  public WriteCfg()
    {
    try { jbInit(); }
    catch(Exception ex) { ex.printStackTrace(); }
    }

  private void jbInit() throws Exception
    {
    setLayout (new FlowLayout
       (java.awt.FlowLayout.CENTER, 10, 10));
    jButton1.setText("Write Configuration");
    jButton1.addActionListener(new WriteCfg_jButton1_actionAdapter(this));
    add (jButton1);
    jButton1.setEnabled(false);
    }

  public void jButton1_actionPerformed(ActionEvent e)
    {
    // Pending cross-table and rack edits are applied first so that the saved image contains them.
    Mux.crossTable.applyButton_actionPerformed();
    Mux.rack.applyFunction();
    if (fc == null)
      {
      fc = new JFileChooser();
      fc.addChoosableFileFilter(new MuxFilter());
      }
    // The dialog reopens at the last saved path, which is updated after each approved save.
    File file = new File(Mux.lastAbsolutePath);
    fc.setCurrentDirectory(file);
    fc.setAcceptAllFileFilterUsed(false);
    fc.setSelectedFile(file);

    int returnVal = fc.showSaveDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION)
      {
      file = fc.getSelectedFile();
      String filePathCfg = file.getName();
      // Any extension is dropped, so choosing dir/net.txt gives dir/net.mcf and dir/net.dsc.
      int i = filePathCfg.lastIndexOf(".");
      if (i != -1) filePathCfg = filePathCfg.substring(0,i);
      String path = file.getParent();
      if (!path.endsWith(String.valueOf(File.separatorChar)))
        path = path.concat(String.valueOf(File.separatorChar));
      filePathCfg = path.concat(filePathCfg);
      String filePathDescr = filePathCfg.concat(".dsc");
      filePathCfg = filePathCfg.concat(".mcf");
      Mux.lastAbsolutePath = filePathCfg;

      // The checksum is computed before the version is stamped into bytes 3908 and 3909, low byte
      // first.
      Mux.putChecksum();
      Mux.cfgMem[3908] = (byte)(Mux.version&0xFF);
      Mux.cfgMem[3909] = (byte)((Mux.version>>8)&0xFF);

        DataOutputStream out = null;
        try
          {
          FileOutputStream file1 =
                     new FileOutputStream(filePathCfg);
          out = new DataOutputStream(file1);
          // Only 3968 bytes are written here, fewer than the 4096 that Upload saves.
          for(int j=0; j<3968; j++) out.write(Mux.cfgMem[j]);
          out.flush();
          }
        catch (IOException IOE)
          {
          System.out.println(IOE);
          JOptionPane.showMessageDialog(new JFrame(), IOE.toString());
          // On a write error the description file is not written.
          return;
          }
        finally
          {
          try { if (out != null) out.close(); }
          catch (IOException IOE) { System.out.println(IOE); }
          }

      Mux.descriptions.writeToFile(filePathDescr);
      fc.setSelectedFile(null);
      }
    else System.out.println("Save command cancelled by user.");
    }

  static public void allowSending(boolean arg) {jButton1.setEnabled(arg);}
  }
