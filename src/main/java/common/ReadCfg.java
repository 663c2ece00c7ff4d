/*
 * Lets the user pick a configuration file, checks it and loads it into Mux.cfgMem. The button
 * handler reads up to 4096 bytes, rejects them unless Mux.compareChecksum passes, clears the
 * current configuration with ClearCfg.run, copies the bytes in and marks every board and the
 * cross-connect data for sending. The matching .dsc descriptions file is then read into
 * Mux.descriptions.
 */
package common;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ReadCfg extends JPanel {
    JButton jButton1 = new JButton();
  JFileChooser fc;

    public ReadCfg() {
      try {
        jbInit();
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    private void jbInit() throws Exception {
      this.setLayout(new FlowLayout(FlowLayout.CENTER,10,10));
        jButton1.setText("Read Configuration");
      jButton1.addActionListener(new ReadCfg_jButton1_actionAdapter(this));
        this.add( jButton1, null);
    }

  public void jButton1_actionPerformed(ActionEvent e) {
    int returnVal;
    // The chooser is created once and reused, keeping its MuxFilter.
    if(fc==null) {
      fc = new JFileChooser();
      fc.addChoosableFileFilter(new MuxFilter());
    }
    File chosenFile=new File(Mux.lastAbsolutePath);
    fc.setCurrentDirectory(chosenFile);
    File workingDirectory=fc.getCurrentDirectory();
    fc.setAcceptAllFileFilterUsed(false);
    fc.setSelectedFile(chosenFile);
    returnVal = fc.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
        chosenFile = fc.getSelectedFile();
        System.out.println("Opening: " + chosenFile.getName() );
        Mux.lastAbsolutePath=chosenFile.getAbsolutePath();

        String filePathDescr="error";
        // The descriptions path replaces everything from the last dot with .dsc, e.g.
        // /cfg/site.mux gives /cfg/site.dsc; with no dot it becomes error.dsc.
        int j=Mux.lastAbsolutePath.lastIndexOf(".");
        if(j!=-1)
            filePathDescr=Mux.lastAbsolutePath.substring(0, j);
        filePathDescr=filePathDescr.concat(".dsc");

      DataInputStream input = null;
      try {
        FileInputStream fileStream = new FileInputStream(chosenFile);
        input = new DataInputStream(fileStream);
        int k=0;
        byte[] bytes=new byte[4096];
        // Reads until the stream reports nothing available; bytes past 4096 are read and dropped,
        // and a shorter file leaves the rest of the buffer zero.
        while(input.available()!=0) {
          byte b = input.readByte();
          if(k<4096)
              bytes[k++]=b;
        }

        if(!Mux.compareChecksum(bytes,Mux.CHECKSUM,bytes)){
            JOptionPane.showMessageDialog(new JFrame(), "Invalid format");
            return;
        }
        System.out.println("Checksum OK");
        ClearCfg.run();
        // Unless ignorePass is set, only bytes 0 to 3967 are copied, leaving the last 128 bytes as
        // ClearCfg left them.
        if(Mux.ignorePass){
            for(int i=0;i<4096;++i)
                Mux.cfgMem[i]=bytes[i];
        }
        else
        for(int i=0;i<3968;++i)
            Mux.cfgMem[i]=bytes[i];

        Mux.uploaded=false;
        for(int i=0;i<Mux.allowSendingBrdVar.length;++i)
            Mux.allowSendingBrdVar[i]=true;
        Mux.allowSendingCross(true);
      }
      catch (IOException IOE) {
        JOptionPane.showMessageDialog(new JFrame(), IOE.toString());
        return;
      }
      finally {
        try { if (input != null) input.close(); } catch (IOException IOE) {}
      }
             // Reached only after a successful load; a checksum or I/O failure returns before the
             // descriptions are read.
             Mux.descriptions.readFromFile(filePathDescr);
            fc.setSelectedFile(null);

    } else {
        System.out.println("Open command cancelled by user." );
    }
    }

  }
