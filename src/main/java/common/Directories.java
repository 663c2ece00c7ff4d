/*
 * Settings panel for choosing two working directories, stored in Mux.dirForCfgFiles and
 * Mux.dirForRouFiles. Each text field shows the directory that was current when the panel was
 * built. Its Get button opens a directories-only chooser at that location. When the user approves,
 * the canonical path goes into both the field and Mux.
 */
package common;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Directories extends JPanel {
  JPanel cfgPane=new JPanel();
  JButton getCfgButton=new JButton("Get");
  /**
   * The field's text is read from Mux only when the panel is built, so later changes elsewhere are
   * not shown.
   */
  JTextField cfgText=new JTextField(Mux.dirForCfgFiles);
  JLabel cfgLabel=new JLabel("Configuration files directory");

  JPanel rouPane=new JPanel();
  JButton getRouButton=new JButton("Get");
  JTextField rouText=new JTextField(Mux.dirForRouFiles);
  JLabel rouLabel=new JLabel("Routing files directory");

  public Directories() {
    super();
    this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
    // Children are stacked vertically, with a 10-pixel gap at the top.
    this.add(Box.createVerticalStrut(10));
    //Configuration directory
    cfgPane.setLayout(new FlowLayout(FlowLayout.CENTER));
    this.add(cfgLabel);
    cfgText.setColumns(30);
    cfgPane.add(cfgText);
    cfgPane.add(getCfgButton);
    getCfgButton.addActionListener(new Directories_getCfgButton_actionAdapter(this));
    this.add(cfgPane);
    //Routing
    rouPane.setLayout(new FlowLayout(FlowLayout.CENTER));
    this.add(rouLabel);
    rouText.setColumns(30);
    rouPane.add(rouText);
    rouPane.add(getRouButton);
    getRouButton.addActionListener(new Directories_getRouButton_actionAdapter(this));
    this.add(rouPane);

  }

  //Button "GET"
  class Directories_getCfgButton_actionAdapter implements ActionListener {
    Directories dir;
    Directories_getCfgButton_actionAdapter(Directories _dir) {dir=_dir;}
    public void actionPerformed(ActionEvent e) {
      // Define working directory
      JFileChooser fc=new JFileChooser();
      fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      File currentDir=new File(Mux.dirForCfgFiles);
      fc.setCurrentDirectory(currentDir);
      fc.setAcceptAllFileFilterUsed(false);
      fc.setSelectedFile(currentDir);
      // "Get" is used as the approve-button text.
      int returnVal=fc.showDialog(dir,"Get");
      if (returnVal==JFileChooser.APPROVE_OPTION) {
		try
		{cfgText.setText(fc.getSelectedFile().getCanonicalPath());
		 Mux.dirForCfgFiles=cfgText.getText();
		 // For example, "/data/cfg" becomes "/data/cfg/." on a system whose separator is '/'.
		 Mux.lastAbsolutePath=Mux.dirForCfgFiles+File.separatorChar+".";
		}
		catch(IOException ex)
		{
		}
      }
    }
  }
  class Directories_getRouButton_actionAdapter implements ActionListener {
    Directories dir;
    Directories_getRouButton_actionAdapter(Directories _dir) {dir=_dir;}
    public void actionPerformed(ActionEvent e) {
      // Define working directory
      JFileChooser fc=new JFileChooser();
      fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      File currentDir=new File(Mux.dirForRouFiles);
      fc.setCurrentDirectory(currentDir);
      fc.setAcceptAllFileFilterUsed(false);
      fc.setSelectedFile(currentDir);
      int returnVal=fc.showDialog(dir,"Get");
      if (returnVal==JFileChooser.APPROVE_OPTION) {
		 try
		 { rouText.setText(fc.getSelectedFile().getCanonicalPath());
		  // Unlike the configuration chooser, this one leaves Mux.lastAbsolutePath unchanged.
		  Mux.dirForRouFiles=rouText.getText();
		 }
		 catch(IOException ex)
		 {
		 }
      }
    }
  }
}
