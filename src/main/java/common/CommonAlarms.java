/*
 * Builds and refreshes an internal window of alarm counters, with one row per rack slot and a row
 * of PRBS figures. The constructor fills the slot grid, resolves labels for the three configured
 * sync sources from cfgMem, disables the rest of the interface on the event thread and creates an
 * AlarmTask bound to this panel. processAlarms then reads alarmMem and rewrites every field, while
 * hideAlarms hides the grid and header. createAndShowGUI replaces any earlier window through the
 * static alarmFrame and mainPanel fields. The Close button stops the task, enables the interface
 * again and releases both fields.
 */
package common;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class CommonAlarms extends JPanel implements AlarmInterface {

    public JButton resetAlarmButton, closeAlarmButton;
    public JPanel alarmPanel, measPanel, alarmMeasPanel, alarmNorthButtonPane, alarmSouthButtonPane;
    /**
     * Static, so createAndShowGUI, the Close handler and ClearCfg.run all reach the same single
     * window; it is null while no alarm window exists.
     */
    static JInternalFrame alarmFrame = null;
    AlarmTask task;
    Start_actionAdapter sa = new Start_actionAdapter();
    static CommonAlarms mainPanel = null;
    /**
     * These arrays hold one field per slot for each grid column, and they are filled only when
     * Mux.rack is non-null.
     */
    JTextField urgent[] = new JTextField[Rack.totalSlots];
    JTextField nurgent[] = new JTextField[Rack.totalSlots];
    JTextField urgentp[] = new JTextField[Rack.totalSlots];
    JTextField nurgentp[] = new JTextField[Rack.totalSlots];
    JTextField ok[] = new JTextField[Rack.totalSlots];
    JTextField time;
    JTextField sync;
    /**
     * Set to false by a slot button, after which processAlarms no longer shows the slot grid
     * again.
     */
    boolean doShow = true;
    /**
     * Labels for the sync sources configured at cfgMem[3944], [3945] and [3946], in that order; an
     * entry stays empty when no board offers a matching choice.
     */
    String source[] = {"", "", ""};
    JTextField allOnes = new JTextField("0");
    JTextField syncp = new JTextField("0");
    JTextField errs = new JTextField("0");
    JTextField errspr = new JTextField("0");
    JTextField okp = new JTextField("");
    /**
     * With seven fixed decimals, 0.5 prints as "0.5000000".
     */
    NumberFormat alfor = new DecimalFormat("0.0000000");
    /**
     * A scientific pattern with five decimals and a two-digit exponent, so 1.5625E-6 prints as
     * "1.56250E-06".
     */
    NumberFormat errfor = new DecimalFormat("0.00000E00");
    /**
     * Set in the constructor from the cross table's N64 count times 64000. Zero hides the PRBS
     * panel and keeps the BER at 0.
     */
    long n64 = 0;


    public CommonAlarms() {
        setLayout(new BorderLayout());
        doShow = true;
        alarmNorthButtonPane = new JPanel();
        alarmNorthButtonPane.setLayout(new BoxLayout(alarmNorthButtonPane, BoxLayout.X_AXIS));
        sync = new JTextField("");
        sync.setEditable(false);
        time = new JTextField("");
        time.setEditable(false);
        time.setHorizontalAlignment(JTextField.RIGHT);
        sync.setHorizontalAlignment(JTextField.CENTER);
        alarmNorthButtonPane.add(sync);
        alarmNorthButtonPane.add(new javax.swing.JSeparator(SwingConstants.VERTICAL));
        alarmNorthButtonPane.add(Box.createHorizontalStrut(10));
        alarmNorthButtonPane.add(time);
        alarmNorthButtonPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        alarmPanel = new JPanel();
        // A header row plus one row per slot, six columns each: a slot button and then five value
        // fields, added strictly in row order.
        alarmPanel.setLayout(new GridLayout(Rack.totalSlots + 1, 6));
        final JTextField txt1 = new JTextField("Slots");
        if (!Rack.commonBoard) txt1.setText("Ports");
        txt1.setEditable(false);
        txt1.setHorizontalAlignment(JTextField.CENTER);
        alarmPanel.add(txt1);
        final JTextField txt2 = new JTextField("Local SES");
        txt2.setEditable(false);
        txt2.setHorizontalAlignment(JTextField.CENTER);
        alarmPanel.add(txt2);
        final JTextField txt2p = new JTextField("Local SES%");
        txt2p.setEditable(false);
        txt2p.setHorizontalAlignment(JTextField.CENTER);
        alarmPanel.add(txt2p);
        final JTextField txt3 = new JTextField("Remote SES");
        txt3.setEditable(false);
        txt3.setHorizontalAlignment(JTextField.CENTER);
        alarmPanel.add(txt3);
        final JTextField txt3p = new JTextField(" Remote SES% ");
        txt3p.setEditable(false);
        txt3p.setHorizontalAlignment(JTextField.CENTER);
        alarmPanel.add(txt3p);
        final JTextField okl = new JTextField("OK");
        okl.setEditable(false);
        okl.setHorizontalAlignment(JTextField.CENTER);
        alarmPanel.add(okl);
        if (Mux.rack != null) {
            for (int i = 0; i < Rack.totalSlots; i++) {
                final JButton jb = new JButton();
                jb.setBorder(BorderFactory.createRaisedBevelBorder());
                final AnyBoard curIfBoard = Rack.sButton[i].anyBoard;
                if (curIfBoard != null) {
                    // configuration block of this slot
                    int base = 2048 + i * 128;
                    if (!Rack.commonBoard) {
                        String st = Mux.getStringFromCfg(base + 19);
                        jb.setText(st);
                    } else {
                        jb.setText(Integer.toString(i + 1));
                    }
                    // The mnemonic carries the 1-based slot number that Slot_actionAdapter reads
                    // back. "Empty" slots get no mnemonic and no listener.
                    jb.setMnemonic(i + 1);
                    jb.addActionListener(new Slot_actionAdapter());
                    // Every slot's board is searched, so a match from a later slot overwrites one
                    // found earlier.
                    SyncChoice[] syncChoiceArr = curIfBoard.getSync();
                    if (syncChoiceArr != null) {
                        for (int s = 0; s < syncChoiceArr.length; s++) {
                            for (int k = 0; k < 3; k++) {
                                if (syncChoiceArr[s].getData() == Mux.B2I(Mux.cfgMem[3944 + k])) {
                                    source[k] = "Sync from " + syncChoiceArr[s].toString();
                                }
                                // A configured value of 0 or 33 replaces any board match with a
                                // fixed label. This runs for each choice, so the labels stick even
                                // if a choice's data equals 0 or 33.
                                if (Mux.B2I(Mux.cfgMem[3944 + k]) == 0) source[k] = "Internal Sync";
                                else if (Mux.B2I(Mux.cfgMem[3944 + k]) == 33) source[k] = "External Sync";
                            }
                        }
                    }
                } else jb.setText("Empty");
                alarmPanel.add(jb);
                urgent[i] = new JTextField("0");
                urgent[i].setEditable(false);
                urgent[i].setHorizontalAlignment(JTextField.RIGHT);
                alarmPanel.add(urgent[i]);
                urgentp[i] = new JTextField("0");
                urgentp[i].setBackground(Color.WHITE);
                urgentp[i].setEditable(false);
                urgentp[i].setHorizontalAlignment(JTextField.RIGHT);
                alarmPanel.add(urgentp[i]);
                nurgent[i] = new JTextField("0");
                nurgent[i].setEditable(false);
                nurgent[i].setHorizontalAlignment(JTextField.RIGHT);
                alarmPanel.add(nurgent[i]);
                nurgentp[i] = new JTextField("0");
                nurgentp[i].setBackground(Color.WHITE);
                nurgentp[i].setEditable(false);
                nurgentp[i].setHorizontalAlignment(JTextField.RIGHT);
                alarmPanel.add(nurgentp[i]);
                ok[i] = new JTextField("");
                ok[i].setEditable(false);
                ok[i].setHorizontalAlignment(JTextField.CENTER);
                alarmPanel.add(ok[i]);

            }
        }

        measPanel = new JPanel();
        measPanel.setLayout(new GridLayout(2, 6));
        final JTextField meas1 = new JTextField("PRBS");
        meas1.setEditable(false);
        meas1.setHorizontalAlignment(JTextField.CENTER);
        measPanel.add(meas1);
        final JTextField meas2 = new JTextField("All ones");
        meas2.setEditable(false);
        meas2.setHorizontalAlignment(JTextField.CENTER);
        measPanel.add(meas2);
        final JTextField meas3 = new JTextField("Sync loss");
        meas3.setEditable(false);
        meas3.setHorizontalAlignment(JTextField.CENTER);
        measPanel.add(meas3);
        final JTextField meas4 = new JTextField("Errors");
        meas4.setEditable(false);
        meas4.setHorizontalAlignment(JTextField.CENTER);
        measPanel.add(meas4);
        final JTextField meas5 = new JTextField("BER");
        meas5.setEditable(false);
        meas5.setHorizontalAlignment(JTextField.CENTER);
        measPanel.add(meas5);
        final JTextField meas6 = new JTextField("OK");
        meas6.setEditable(false);
        meas6.setHorizontalAlignment(JTextField.CENTER);
        measPanel.add(meas6);
        final JTextField meas7 = new JTextField("meas.");
        meas7.setEditable(false);
        meas7.setHorizontalAlignment(JTextField.CENTER);
        measPanel.add(meas7);

        allOnes.setEditable(false);
        allOnes.setBackground(Color.WHITE);
        allOnes.setHorizontalAlignment(JTextField.CENTER);
        measPanel.add(allOnes);

        syncp.setEditable(false);
        syncp.setBackground(Color.WHITE);
        syncp.setHorizontalAlignment(JTextField.CENTER);
        measPanel.add(syncp);

        errs.setEditable(false);
        errs.setBackground(Color.WHITE);
        errs.setHorizontalAlignment(JTextField.CENTER);
        measPanel.add(errs);

        errspr.setEditable(false);
        errspr.setBackground(Color.WHITE);
        errspr.setHorizontalAlignment(JTextField.CENTER);
        measPanel.add(errspr);

        okp.setEditable(false);
        okp.setHorizontalAlignment(JTextField.CENTER);
        measPanel.setBorder(BorderFactory.createEtchedBorder());
        measPanel.add(okp);
        alarmPanel.setBorder(BorderFactory.createEtchedBorder());
        final JPanel alarmMeasPanel = new JPanel();
        alarmMeasPanel.setLayout(new BorderLayout());
        alarmMeasPanel.add(alarmPanel, BorderLayout.NORTH);
        alarmMeasPanel.add(measPanel, BorderLayout.SOUTH);

        final JPanel alarmSouthButtonPane = new JPanel();
        alarmSouthButtonPane.setLayout(new BorderLayout());
        final JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        resetAlarmButton = new JButton("Reset");
        closeAlarmButton = new JButton("Close");
        closeAlarmButton.addActionListener(new CloseAlarmButton_actionAdapter());
        resetAlarmButton.addActionListener(new ResetAlarmButton_actionAdapter());
        buttonPanel.add(resetAlarmButton);
        buttonPanel.add(new javax.swing.JSeparator(SwingConstants.VERTICAL));
        buttonPanel.add(closeAlarmButton);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // The shared exception text area is placed under the grid and emptied by replacing its
        // whole length with "".
        final JScrollPane messagePanel = new JScrollPane(ExceptionMessage.taskOutput);
        ExceptionMessage.taskOutput.replaceRange("", 0, ExceptionMessage.taskOutput.getDocument().getLength());
        alarmSouthButtonPane.add(messagePanel, BorderLayout.CENTER);
        alarmSouthButtonPane.add(buttonPanel, BorderLayout.SOUTH);
        add(alarmNorthButtonPane, BorderLayout.NORTH);
        add(alarmMeasPanel, BorderLayout.CENTER);
        add(alarmSouthButtonPane, BorderLayout.SOUTH);
        // Disabling is queued on the event thread, so it runs after construction, while the
        // visible board panel still exists. Rack.visibleSlot is 1-based and 0 means no board is
        // shown. The Close handler undoes this with Mux.setEnabledAll.
        Mux.components.clear();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (Mux.crossFrame != null) Mux.setDisabledAll(Mux.crossTable.getComponents());
                if (Mux.rackFrame != null) Mux.setDisabledAll(Mux.rack.getComponents());
                Mux.setDisabledAll(Mux.splitPane.getComponents());
                if (Rack.visibleSlot != 0) {
                    if (Rack.sButton[Rack.visibleSlot - 1].boardFrame != null) {
                        Mux.setDisabledAll(Rack.sButton[Rack.visibleSlot - 1].anyBoard.getComponents());
                    }
                }
            }
        });
        // For example, an N64 count of 2 gives 128000.
        n64 = Mux.crossTable.getN64() * 64000;
        measPanel.setVisible(n64 != 0);
        task = new AlarmTask(this);

    }

    /**
     * Any earlier panel and frame are emptied and disposed before new ones are built. The
     * constructor runs here, so each call also creates a new AlarmTask.
     */
    public static void createAndShowGUI() {
        if (mainPanel != null)
            mainPanel.removeAll();
        if (alarmFrame != null) {
            alarmFrame.removeAll();
            alarmFrame.dispose();
        }
        mainPanel = null;
        alarmFrame = new JInternalFrame("Slot Alarms");
        mainPanel = new CommonAlarms();
        alarmFrame.setFrameIcon(null);
        mainPanel.setOpaque(true);
        alarmFrame.setContentPane(mainPanel);
        alarmFrame.pack();
        // Centers the packed frame on the desktop; with a 1000-wide desktop and a 600-wide frame,
        // x is 200.
        alarmFrame.setLocation((Mux.desktopFrameSize.width  - alarmFrame.getSize().width) / 2,
                (Mux.desktopFrameSize.height - alarmFrame.getSize().height) / 2);
        Mux.desktop.add(alarmFrame);
        alarmFrame.setVisible(true);
    }

    class CloseAlarmButton_actionAdapter implements java.awt.event.ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Stopping with null, unlike a slot button, passes no board handler. The interface is
            // enabled again later on the event thread, and the static fields are nulled so the
            // next createAndShowGUI starts fresh.
            task.stop(null);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    Mux.setEnabledAll();
                }
            });
            if (mainPanel != null) {
                ClearCfg.removeComp(mainPanel.getComponents());
                mainPanel.removeAll();
                mainPanel = null;
            }
            if (alarmFrame != null) {
                ClearCfg.removeComp(alarmFrame.getComponents());
                alarmFrame.removeAll();
                alarmFrame.dispose();
                alarmFrame = null;
            }
            System.gc();
        }
    }

    class ResetAlarmButton_actionAdapter implements java.awt.event.ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Only raises the shared flag; the counters are cleared wherever GetAlarms reads it.
            GetAlarms.resetAlarm = true;
        }
    }

    class Slot_actionAdapter implements java.awt.event.ActionListener {
        public void actionPerformed(ActionEvent e) {
            // The third slot button has mnemonic 3 and therefore selects Rack.sButton[2].
            int slot = ((JButton) e.getSource()).getMnemonic(); // slot number, 1-based
            // The grid, sync and time fields are hidden, and doShow keeps the grid hidden on later
            // refreshes. The task is then stopped with the chosen board's alarm handler.
            doShow = false;
            alarmPanel.setVisible(false);
            sync.setVisible(false);
            time.setVisible(false);
            task.stop(Rack.sButton[slot - 1].anyBoard.alarmButton_actionAdapter);
        }
    }

    class Start_actionAdapter implements java.awt.event.ActionListener {
        public void actionPerformed(ActionEvent e) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    createAndShowGUI();
                }
            });
        }
    }

    /**
     * Refreshes every field from alarmMem against the time from Mux.getTime(). Each slot i uses
     * bytes 912+2i and 913+2i for the local and remote SES counts, 942+2i and 943+2i for the red
     * and yellow flags, and 974+i for its OK state.
     */
    public void processAlarms() {
        alarmNorthButtonPane.setVisible(true);
        if (doShow) alarmPanel.setVisible(true);
        time.setText(Mux.getTimeString());
        long u, tm = Mux.getTime();
        for (int i = 0; i < Rack.totalSlots; i++) {
            u = Mux.B2I(Mux.alarmMem[912 + 2 * i]);
            urgent[i].setText(Long.toString(u));
            if (Mux.alarmMem[942 + 2 * i] != 0) urgent[i].setBackground(Color.RED);
            else urgent[i].setBackground(Color.WHITE);
            // The count is clamped to the elapsed time, so the percentage never goes over 100. For
            // example, a count of 5 with a time of 2 gives 100%.
            if (u > tm) u = tm;
            // A count of 3 with a time of 600 shows 100*3/600 = "0.5000000". A count of 255 or
            // more, or a time of 0, shows dashes instead, which also avoids dividing by zero.
            if ((u < 255) && (tm > 0)) urgentp[i].setText(alfor.format(100.0 * u / tm));
            else urgentp[i].setText("-----");
            u = Mux.B2I(Mux.alarmMem[913 + 2 * i]);
            nurgent[i].setText(Long.toString(u));
            if (Mux.alarmMem[943 + 2 * i] != 0) nurgent[i].setBackground(Color.YELLOW);
            else nurgent[i].setBackground(Color.WHITE);
            if (u > tm) u = tm;
            if ((u < 255) && (tm > 0)) nurgentp[i].setText(alfor.format(100.0 * u / tm));
            else nurgentp[i].setText("-----");
            // A non-zero byte blanks the cell, and a zero byte shows a green "OK".
            if (Mux.alarmMem[974 + i] != 0) {
                ok[i].setBackground(Color.WHITE);
                ok[i].setText("  ");
            } else {
                ok[i].setBackground(Color.GREEN);
                ok[i].setText("OK");
            }
        }
        // Checks run in this order: loss of sync first, then the fixed values 0 and 33, which must
        // match both the reported source at alarmMem[990] and the first configured one at
        // cfgMem[3944]. Any other reported source is compared with the three configured ones.
        if (Mux.alarmMem[991] != 0) {
            sync.setBackground(Color.RED);
            sync.setText("Loss Sync");
        } else if (Mux.alarmMem[990] == 0 && Mux.cfgMem[3944] == 0) {
            sync.setBackground(Color.WHITE);
            sync.setText("Internal Sync");
        } else if (Mux.alarmMem[990] == 33 && Mux.cfgMem[3944] == 33) {
            sync.setBackground(Color.WHITE);
            sync.setText("External Sync");
        } else {
            // White when the reported source matches the first configured one, yellow otherwise.
            // The label comes from the matching entry of source, and any source matching neither
            // of the first two falls back to source[2].
            if (Mux.alarmMem[990] == Mux.cfgMem[3944]) sync.setBackground(Color.WHITE);
            else sync.setBackground(Color.YELLOW);
            if (Mux.alarmMem[990] == Mux.cfgMem[3944]) sync.setText(source[0]);
            else if (Mux.alarmMem[990] == Mux.cfgMem[3945]) sync.setText(source[1]);
            else sync.setText(source[2]);
        }
        allOnes.setText(Integer.toString(Mux.B2I(Mux.alarmMem[1003])));
        syncp.setText(Integer.toString(Mux.B2I(Mux.alarmMem[1002])));
        // A 16-bit count with the low byte first: bytes giving 16 and 2 make 16 + 512 = 528.
        u = Mux.B2I(Mux.alarmMem[1000]) + 256 * Mux.B2I(Mux.alarmMem[1001]);
        errs.setText(Integer.toString((int) u));
        double d;
        // The error count is divided by time times n64. For example, 10 errors, a time of 100 and
        // n64 of 64000 give 10/6400000 = 1.5625E-6. A zero time or zero n64 gives 0.
        if ((tm > 0) & (n64 > 0)) d = (double) u / (tm * n64);
        else d = 0.0;
        errspr.setText(errfor.format(d));
        // Green "OK" only when the all-ones, sync-loss and error counts are all zero.
        if (Mux.B2I(Mux.alarmMem[1003]) + Mux.B2I(Mux.alarmMem[1002]) + u != 0) {
            okp.setBackground(Color.WHITE);
            okp.setText("  ");
        } else {
            okp.setBackground(Color.GREEN);
            okp.setText("OK");
        }
    }

    /**
     * The header and grid come back on the next processAlarms, but the grid only while doShow is
     * still true.
     */
    public void hideAlarms() {
        alarmNorthButtonPane.setVisible(false);
        alarmPanel.setVisible(false);
    }

    /**
     * Returns a new three-element array on every call.
     */
    public short[] getParam() {
        return new short[]{0x0c, 0x72, 0};
    }
}
