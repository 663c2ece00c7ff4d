package common;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class About extends JPanel implements ConfigurationStart {
  JButton lb4;
JButton lb5;


  public About() {
  setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
    add(Box.createVerticalStrut(3));
    JLabel lb1 = new JLabel("Example Company",  Mux.loadResources("resources/res2.r"), SwingConstants.CENTER);
    lb1.setFont(new Font(null, Font.BOLD,18));
    lb1.setAlignmentX(Component.CENTER_ALIGNMENT);
    add(lb1);
    add(Box.createVerticalStrut(20));
    JLabel lb2 = new JLabel("EcoMux3 ver. "+Mux.versionToString(Mux.version),  Mux.loadResources(
            "resources/res1.r"), SwingConstants.CENTER);
    lb2.setFont(new Font(null, Font.PLAIN,14));
    lb2.setAlignmentX(Component.CENTER_ALIGNMENT);
    add(lb2);
    add(Box.createVerticalStrut(3));
    JLabel lb3 = new JLabel("2006");
    lb3.setFont(new Font(null, Font.PLAIN,12));
    lb3.setAlignmentX(Component.CENTER_ALIGNMENT);
    add(Box.createVerticalStrut(3));
    add(lb3);
    lb4 = new JButton("www.vendor.example");
    lb4.addActionListener(new About_URL_actionAdapter());
    lb4.setMargin(new Insets(1,1,1,1));
    lb4.setFont(new Font(null, Font.PLAIN,12));
    lb4.setAlignmentX(Component.CENTER_ALIGNMENT);
    add(Box.createVerticalStrut(10));
    add(lb4);
    lb5 = new JButton("support@vendor.example");
    lb5.addActionListener(new About_Mail_actionAdapter());
    lb5.setMargin(new Insets(1,1,1,1));
    lb5.setFont(new Font(null, Font.PLAIN,12));
    lb5.setAlignmentX(Component.CENTER_ALIGNMENT);
    add(Box.createVerticalStrut(5));
    add(lb5);
  }

  public void start()
  {

  }

  class About_URL_actionAdapter implements java.awt.event.ActionListener
  {
    public void actionPerformed(ActionEvent e) {
        BrowserControl.displayURL("http://www.vendor.example");
    }
  }


  class About_Mail_actionAdapter implements java.awt.event.ActionListener
  {
    public void actionPerformed(ActionEvent e) {
      try {
      Runtime.getRuntime().exec("cmd /c start mailto:support@vendor.example");
    } catch (IOException ex) {
    }

    }
  }


}
