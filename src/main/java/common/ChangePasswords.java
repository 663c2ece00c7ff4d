/*
 * Internal-frame form for changing the admin, full-access and monitoring passwords. OK stores the
 * converted old admin password in Mux.password and starts an upload; when that upload reports
 * "OK", AfterAdminAdapter compares it with the 16-bit value held in Mux.cfgMem at 0x0fb4/0x0fb5,
 * or skips the check when Mux.ignorePass is set. On a match it writes the three new converted
 * passwords into 0x0fb4 to 0x0fb9 and downloads them. Cancel, and every completion of the upload,
 * tears the frame down.
 */
package common;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ChangePasswords extends JPanel implements ActionListener
{
    /**
     * Action commands that link the two buttons to the branches in actionPerformed.
     */
    private static String OK = "ok";
    private static String CANCEL = "cancel";
    private JInternalFrame controllingFrame;
    /**
     * Only the old password is masked; the three new passwords are typed into plain text fields.
     */
    private JPasswordField oldAdminField;
    private JTextField newAdminField;
    private JTextField readWriteField;
    private JTextField readField;    

    public ChangePasswords(JInternalFrame f)         
    {
        super();
        controllingFrame = f;

        //Create a form with the specified labels and sizes.
        JPanel textPane = new JPanel();
        textPane.setLayout(new BoxLayout(textPane, BoxLayout.Y_AXIS));

        //Create a labeled JPasswordField instance.
        oldAdminField = new JPasswordField(10);
        JLabel labelOld = new JLabel("Enter old admin password: ");
        labelOld.setLabelFor(oldAdminField);
        JPanel oldPane = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        oldPane.add(labelOld);
        oldPane.add(oldAdminField);
                
        textPane.add(Box.createVerticalStrut(1));
        textPane.add(oldPane);

        //Create a labeled JTextField instance.
        newAdminField = new JTextField(10);
        JLabel labelNew = new JLabel("Enter new admin password: ");
        labelNew.setLabelFor(newAdminField);
        JPanel newPane = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        newPane.add(labelNew);
        newPane.add(newAdminField);
                
        textPane.add(Box.createVerticalStrut(1));
        textPane.add(newPane);        

        //Create a labeled JTextField instance.
        readWriteField = new JTextField(10);
        JLabel labelRW = new JLabel("Enter full access password: ");
        labelRW.setLabelFor(readWriteField);
        JPanel RWPane = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        RWPane.add(labelRW);
        RWPane.add(readWriteField);
        
        // The larger gap sets the two access passwords apart from the admin fields.
        textPane.add(Box.createVerticalStrut(16));
        textPane.add(RWPane);

        //Create a labeled JTextField instance.
        readField = new JTextField(10);
        JLabel labelR = new JLabel("Enter monitoring access password: ");
        labelR.setLabelFor(readField);
        JPanel RPane = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        RPane.add(labelR);
        RPane.add(readField);
                
        textPane.add(Box.createVerticalStrut(1));
        textPane.add(RPane);

        //Create OK and Cancel buttons that call actionPerformed(e) defined below.
        JComponent buttonPane = createButtonPanel();

        add(textPane);
        add(buttonPane);
    }
    
    protected JComponent createButtonPanel() 
    {
        // Zero rows and one column stack the buttons vertically.
        JPanel p = new JPanel(new GridLayout(0,1));
        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");

        okButton.setActionCommand(OK);
        cancelButton.setActionCommand(CANCEL);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        p.add(okButton);
        p.add(cancelButton);

        return p;
    }
    
    public void actionPerformed(ActionEvent e) 
    {
        String cmd = e.getActionCommand();
        if (OK.equals(cmd)) 
    	{//Process the password.
            Mux.calledStationNum = 0;
            // Stored globally before the upload so AfterAdminAdapter can compare it once the
            // device data arrives.
            Mux.password = Mux.passConvert(oldAdminField.getPassword());
            ProgressBar.go(new Upload(0x0f80, 1, 128), new AfterAdminAdapter());
        } 
        else // cancelled; dispose of the frame
        {
        	ClearCfg.removeComp(getComponents());
        	removeAll();
        	ClearCfg.removeComp(controllingFrame.getComponents());
        	controllingFrame.removeAll();
        	controllingFrame.dispose();
        	controllingFrame = null;          	
        }
    }
   
    /**
     * Create the GUI and show it.  For thread safety,
     * this method should be invoked from the
     * event-dispatching thread.
     */
    public static void createAndShowGUI() 
    {
        //Create and set up the window.
        JInternalFrame frame = new JInternalFrame("Enter Passwords");

        //Create and set up the content pane.
        ChangePasswords newContentPane = new ChangePasswords(frame);
        newContentPane.setOpaque(true); //content panes must be opaque
        frame.setContentPane(newContentPane);
        frame.setFrameIcon(null);

        //Display the window.
        frame.pack();
    	frame.setLocation(
    	Mux.desktopFrameSize.width/2 - frame.getSize().width/2, 
    	Mux.desktopFrameSize.height/2 - frame.getSize().height/2);    	
            Mux.desktop.add(frame);
        frame.setVisible(true);
    }    
    
// Adapters
    class AfterAdminAdapter implements ActionListener 
    {
        public void actionPerformed(ActionEvent e) 
        {
            // Any command other than "OK" skips the change, but the frame below is still disposed.
            if (e.getActionCommand() == "OK") 
            {
                int tmp = 0;
                // The stored password is little-endian: for example, bytes 0x34 at 0x0fb4 and 0x12
                // at 0x0fb5 give 0x34 + 256*0x12 = 0x1234. The non-short-circuit | evaluates both
                // sides, and either one is enough to pass.
                if(Mux.password == (Mux.B2I(Mux.cfgMem[0x0fb4]) + 256*Mux.B2I(Mux.cfgMem[0x0fb5])) | Mux.ignorePass)
                {
                    // Text is trimmed before conversion, and only the low 16 bits of the result
                    // are kept, stored low byte first.
                    tmp = Mux.passConvert((newAdminField.getText().trim().toCharArray()));
                    Mux.cfgMem[0x0fb4] = (byte)(tmp & 0x00ff);
                    Mux.cfgMem[0x0fb5] = (byte)((tmp >> 8) & 0x00ff);
                    
                    tmp = Mux.passConvert((readWriteField.getText().trim().toCharArray()));
                    Mux.cfgMem[0x0fb6] = (byte)(tmp & 0x00ff);
                    Mux.cfgMem[0x0fb7] = (byte)((tmp >> 8) & 0x00ff);
                    
                    tmp = Mux.passConvert((readField.getText().trim().toCharArray()));
                    Mux.cfgMem[0x0fb8] = (byte)(tmp & 0x00ff);
                    Mux.cfgMem[0x0fb9] = (byte)((tmp >> 8) & 0x00ff);
                    
                    // The download starts at 0x0fb4, the first of the six bytes written just
                    // above.
                    ProgressBar.go(new Download(0x0fb4, 1, 6), null);
                } 
                else JOptionPane.showMessageDialog(controllingFrame, "Wrong admin password");
            } 
            // Teardown runs whatever the outcome, so a wrong password means reopening the form.
            ClearCfg.removeComp(getComponents());
            removeAll();
            ClearCfg.removeComp(controllingFrame.getComponents());
            controllingFrame.removeAll();
            controllingFrame.dispose();
            controllingFrame = null;            
        }
    }    
}
