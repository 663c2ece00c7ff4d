/*
 * Runs a NeedProgress job behind a progress window on Mux.desktop. go() passes the main UI
 * components to Mux.setDisabledAll, builds an internal frame with a cancel button, a bar sized by
 * progressLenght() and the shared ExceptionMessage.taskOutput area, then hands the job to a new
 * ProgressTask. The job advances the bar through incCurrent. When ProgressTask ends it calls
 * finalAction, which re-enables the UI, disposes the frame and sends status to postAction as the
 * event's command. All state is static, so only one run is tracked at a time.
 */
package common;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class ProgressBar  {
    public static JInternalFrame frame;
    private static JProgressBar progressBar;
    public static JButton cancelButton;
    public static ProgressTask task;

    private static String newline = "\n";

    private static int current = 0;

    static JPanel prPanel;
    static ActionListener postAction;
    static String status;


    public static void go(NeedProgress needProgress, ActionListener _postAction) {
        // status stays "OK" unless ProgressTask.stop() replaces it with the cancel button's text,
        // which is "Cancel" or "Close".
        status = "OK";
        postAction = _postAction;
        Mux.components.clear();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {

                if (Mux.crossFrame != null) {
                    Mux.setDisabledAll(Mux.crossTable.getComponents());
                }

                if (Mux.rackFrame != null) {
                    Mux.setDisabledAll(Mux.rack.getComponents());
                }
                Mux.setDisabledAll(Mux.splitPane.getComponents());

                // visibleSlot counts from 1 and 0 means no slot is shown, which is why the array
                // index is visibleSlot - 1.
                if (Rack.visibleSlot != 0) {
                    if (Rack.sButton[Rack.visibleSlot-1].boardFrame != null) {
                        Mux.setDisabledAll(Rack.
                                sButton[Rack.visibleSlot-1].anyBoard.getComponents());
                    }
                }
            }
        });

        progressBar = new JProgressBar(0, 100000);
        progressBar.setValue(0);
        progressBar.setStringPainted(true);
        JPanel panel = new JPanel();

        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new AnyBoard_cancelButton_actionAdapter(
                                           prPanel));
        panel.add(cancelButton);
        panel.add(progressBar);

        prPanel = new JPanel();
        prPanel.setLayout(new BorderLayout());
        prPanel.add(panel, BorderLayout.PAGE_START);
        prPanel.add(new JScrollPane(ExceptionMessage.taskOutput),
                    BorderLayout.CENTER);
        prPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        //Create and set up the window.
        JFrame.setDefaultLookAndFeelDecorated(true);
        prPanel.setOpaque(true); //content panes must be opaque
        // Example: a length of 500 means incCurrent calls adding up to 500 fill the bar.
        int lenght = needProgress.progressLenght();
        current = 0;
        progressBar.setMaximum(lenght);
        cancelButton.setText("Cancel");

        // Empties the output area from position 0 to the document length, so text from an earlier
        // run does not remain.
        ExceptionMessage.taskOutput.replaceRange("", 0,
                                                 ExceptionMessage.taskOutput
                .getDocument().getLength());

          frame = new JInternalFrame("Progress Bar");

        frame.setContentPane(prPanel);
        frame.setTitle(needProgress.titleName());
        frame.setFrameIcon(null);
        frame.pack();
        // Centers the frame: on an 800-wide desktop, a 300-wide frame gets x = 400 - 150 = 250.
        frame.setLocation(
                           Mux.desktopFrameSize.width / 2 - frame.getSize().width /
                           2,
                           Mux.desktopFrameSize.height / 2 -
                           frame.getSize().height / 2);
        Mux.desktop.add(frame);
        frame.setVisible(true);

        //Start the background task.
        task = new ProgressTask(needProgress);
    }

    /**
     * The total is cumulative within a run and is reset to 0 by go().
     */
    static public void incCurrent(int i) {
        current += i;
        progressBar.setValue(current);
    }

    static public void finalAction() {
        // done is true only when the task ended without cancellation; only then is the button
        // re-enabled and the bar reset to its minimum.
        if (task.isDone()) {
            cancelButton.setEnabled(true);
            progressBar.setValue(progressBar.getMinimum());
        }
        try {
            // invokeAndWait blocks the worker thread calling this method until the UI is
            // re-enabled on the event thread, and its exceptions are dropped.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    Mux.setEnabledAll();
                }
            });
        } catch (InvocationTargetException ex) {}
        catch (InterruptedException ex) {}
        frame.removeAll();
        frame.dispose();
        if (postAction != null)
            postAction.actionPerformed(new ActionEvent(progressBar, ActionEvent.ACTION_PERFORMED,
                    status));
    }
}
