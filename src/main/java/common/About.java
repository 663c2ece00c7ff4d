/*
 * Builds the About panel as a vertical stack of centered labels: one with the version text from
 * Mux.versionToString, one with a year, and two compact buttons. The web button opens a page
 * through BrowserControl, and the mail button opens a mailto URI through the Windows shell. All
 * layout happens in the constructor, so start() has nothing left to do.
 */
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
  JButton webButton;
JButton mailButton;


  public About() {
  // BoxLayout on Y_AXIS stacks children in the order they are added; each child's CENTER_ALIGNMENT
  // centers it, and the struts add fixed pixel gaps between them.
  setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
    add(Box.createVerticalStrut(3));
    JLabel companyLabel = new JLabel("Example Company",  Mux.loadResources("resources/res2.r"), SwingConstants.CENTER);
    // A null family name gives the default font, so only style and size are chosen here.
    companyLabel.setFont(new Font(null, Font.BOLD,18));
    companyLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
    add(companyLabel);
    add(Box.createVerticalStrut(20));
    JLabel versionLabel = new JLabel("EcoMux3 ver. "+Mux.versionToString(Mux.version),  Mux.loadResources(
            "resources/res1.r"), SwingConstants.CENTER);
    versionLabel.setFont(new Font(null, Font.PLAIN,14));
    versionLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
    add(versionLabel);
    add(Box.createVerticalStrut(3));
    JLabel yearLabel = new JLabel("2006");
    yearLabel.setFont(new Font(null, Font.PLAIN,12));
    yearLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
    // Position follows the order of add calls, not creation, so this strut lands above the year
    // label created earlier.
    add(Box.createVerticalStrut(3));
    add(yearLabel);
    webButton = new JButton("www.vendor.example");
    webButton.addActionListener(new About_URL_actionAdapter());
    // One-pixel margins keep the button close to the size of its text.
    webButton.setMargin(new Insets(1,1,1,1));
    webButton.setFont(new Font(null, Font.PLAIN,12));
    webButton.setAlignmentX(Component.CENTER_ALIGNMENT);
    add(Box.createVerticalStrut(10));
    add(webButton);
    mailButton = new JButton("support@vendor.example");
    mailButton.addActionListener(new About_Mail_actionAdapter());
    mailButton.setMargin(new Insets(1,1,1,1));
    mailButton.setFont(new Font(null, Font.PLAIN,12));
    mailButton.setAlignmentX(Component.CENTER_ALIGNMENT);
    add(Box.createVerticalStrut(5));
    add(mailButton);
  }

  /**
   * Required by ConfigurationStart; the panel is complete after construction.
   */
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
      // The cmd shell's start command passes the mailto URI to the system's default mail handler.
      Runtime.getRuntime().exec("cmd /c start mailto:support@vendor.example");
    } catch (IOException ex) {
    }

    }
  }


}
