/*
 * Shows a centered column of two buttons, one opening the password entry dialog and one opening
 * the password change dialog. Each button's listener queues its dialog's createAndShowGUI() on the
 * Swing event thread.
 */
package common;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class Password extends JPanel {
    private JButton enterPassword;
    private JButton changePassword;
    private JPanel buttonPane = new JPanel();

    public Password() {
        // The FlowLayout centers buttonPane with 10-pixel gaps, and the inner BoxLayout stacks the
        // two buttons vertically.
        setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.Y_AXIS));
        enterPassword = new JButton("Enter Password");
        enterPassword.addActionListener(new EnterPassword_actionAdapter());
        buttonPane.add(enterPassword);
        changePassword = new JButton("Change Passwords");
        changePassword.addActionListener(new ChangePassword_actionAdapter());
        buttonPane.add(Box.createVerticalStrut(20));
        buttonPane.add(changePassword);
        add(buttonPane);
    }

    class EnterPassword_actionAdapter implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // invokeLater runs the dialog construction after the current click event has finished,
            // on the event dispatch thread.
            SwingUtilities.invokeLater(
                    new java.lang.Runnable() {
                        public void run() {
                            EnterPassword.createAndShowGUI();
                        }
                    }
            );

        }
    }

    class ChangePassword_actionAdapter implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            SwingUtilities.invokeLater(
                    new java.lang.Runnable() {
                        public void run() {
                            // Handled the same way as the enter button, but opens the
                            // change-passwords dialog.
                            ChangePasswords.createAndShowGUI();
                        }
                    }
            );
        }
    }

}
