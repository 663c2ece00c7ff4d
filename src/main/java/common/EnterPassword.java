/*
 * Reads a password in a small internal frame and stores its 16-bit form in Mux.password. Enter in
 * the field and OK both store and close; Cancel closes without changing the password.
 * createAndShowGUI builds the frame and centres it on the desktop.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Takes the password that the next log-on to the Mux uses
 */
public class EnterPassword extends JPanel implements ActionListener
{
    private JInternalFrame controllingFrame;
    JPasswordField passwordField = new JPasswordField(10);

    public EnterPassword(JInternalFrame f)
    {
        controllingFrame = f;
        JLabel label = new JLabel("Enter password: ");
        label.setLabelFor(passwordField);
        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");
        // The field and OK keep their default action commands, so both take the storing path in
        // actionPerformed.
        passwordField.addActionListener(this);
        okButton.addActionListener(this);
        cancelButton.setActionCommand("cancel");
        cancelButton.addActionListener(this);
        add(label);
        add(passwordField);
        add(okButton);
        add(cancelButton);
    }

    public void actionPerformed(ActionEvent e)
    {
        if (!"cancel".equals(e.getActionCommand()))
            Mux.password = Mux.passConvert(passwordField.getPassword());
        controllingFrame.dispose();
    }

    public static void createAndShowGUI()
    {
        JInternalFrame frame = new JInternalFrame("Enter Password");
        frame.setContentPane(new EnterPassword(frame));
        frame.setFrameIcon(null);
        frame.pack();
        // Centres on desktopFrameSize, which Mux keeps current on every desktop resize.
        frame.setLocation(
        Mux.desktopFrameSize.width/2 - frame.getSize().width/2,
        Mux.desktopFrameSize.height/2 - frame.getSize().height/2);
        Mux.desktop.add(frame);
        frame.setVisible(true);
    }
}
