/*
 * Sets up a fresh device configuration from a panel with two radio buttons, a create button and,
 * when enabled, a scramble button with two port-range fields. Create calls ClearCfg.run(), zeroes
 * the shared Mux.cfgMem array and refills it for the chosen layout. Scramble builds a random chain
 * of port/timeslot cells and passes every cell to Conversions.makeCrossconnect. start() shows or
 * hides the extra controls according to Mux.ignorePass, so it must run after that flag is set.
 * Both actions clear Mux.uploaded and end by calling Mux.descriptions.readFromFile("").
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Random;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import interfaces.El4xe1;

public class NewDevice extends JPanel implements ConfigurationStart {
    JButton newButton = new JButton();
    JRadioButton mux = new JRadioButton("Flexible multiplexsor");
    JRadioButton cross = new JRadioButton("Crossconnector");
    ButtonGroup group = new ButtonGroup();
    JButton scramble = new JButton("Scramble");
    JFormattedTextField minPort;
    JFormattedTextField ports;
    NumberFormatter portsFormatter;

    public NewDevice() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        newButton.setText("Create new device");
        newButton.addActionListener(new NewDevice_newButton_actionAdapter());
        scramble.addActionListener(new NewDevice_scramble_actionAdapter());
        // Cross is the default, and the ButtonGroup lets only one of the two buttons be selected
        // at a time.
        cross.setSelected(true);
        group.add(mux);
        group.add(cross);
        NumberFormat portsFormat = NumberFormat.getNumberInstance();
        ports = new JFormattedTextField(portsFormat);
        // This formatter is kept as a field so the create action can lower its maximum later,
        // while minPort's formatter is local and keeps 32.
        portsFormatter=new NumberFormatter(portsFormat);
        portsFormatter.setFormat(portsFormat);
        portsFormatter.setMinimum(new Integer(1));
        portsFormatter.setMaximum(new Integer(32));
        portsFormatter.setOverwriteMode(true);
        ports.setFormatterFactory(new DefaultFormatterFactory(portsFormatter));
        ports.setColumns(2);
        // The defaults of 1 in minPort and 32 here give the full 1..32 range.
        ports.setValue(new Integer(32));

        minPort = new JFormattedTextField(portsFormat);
        NumberFormatter minPortFormatter=new NumberFormatter(portsFormat);
        minPortFormatter.setFormat(portsFormat);
        minPortFormatter.setMinimum(new Integer(1));
        minPortFormatter.setMaximum(new Integer(32));
        minPortFormatter.setOverwriteMode(true);
        minPort.setFormatterFactory(new DefaultFormatterFactory(minPortFormatter));
        minPort.setColumns(2);
        minPort.setValue(new Integer(1));


        add(Box.createVerticalStrut(6));
        add(mux);
        add(cross);
        add(Box.createVerticalStrut(26));
        add(newButton);
        add(Box.createVerticalStrut(6));
        add(minPort);
        add(Box.createVerticalStrut(6));
        add(ports);
        add(Box.createVerticalStrut(6));
        add(scramble);
    }

    public void start(){
        // When Mux.ignorePass is false, only the cross choice and the create button remain usable.
        mux.setEnabled(Mux.ignorePass);
        scramble.setVisible(Mux.ignorePass);
        minPort.setVisible(Mux.ignorePass);
        ports.setVisible(Mux.ignorePass);
    }

    class NewDevice_scramble_actionAdapter implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Rows are sized 33 so port numbers up to 32 index the arrays directly, and the
            // write-out loop reads rows 1..32.
            int[][] tsx=new int[33][32];
            int[][] prt=new int[33][32];
            Mux.uploaded=false;
            Conversions cnv=new Conversions();
            // The formatter may return a Long or other Number, so the value is read through
            // Number.intValue().
            int minport=((Number) minPort.getValue()).intValue();
            int maxport=((Number) ports.getValue()).intValue();
            if(minport>maxport) {
                JOptionPane.showMessageDialog(new JFrame(), "The first port is above the number of ports");
                return;
            }
            int testts=1;
            int testport=minport;
            int export=0;
            Random rand=new Random();

            for(int i=0;i<32;i++)
                for(int j=0;j<32;j++) tsx[i][j]=prt[i][j]=0;
            int prevport=testport; int prevts=testts; tsx[testport][testts]=32;
            prt[testport][testts]=prevport;
//            Slumpar fram port och ts
           boolean flag;
            do{
                int port=rand.nextInt(maxport-minport+1)+1+minport;
                if(port==export) port++;
                if(port>maxport) port=minport;
                // ts is 1..30, and values above 15 are shifted up by one, so 15 stays 15 and 16
                // becomes 17; timeslots 0 and 16 are never chosen.
                int ts=rand.nextInt(30)+1; if(ts > 15)ts++;
                int tb=ts; int pb=port;
                flag=true;
                // Each flag is true with roughly even odds, and tsup sets the direction of the
                // probe when the chosen cell is taken.
                boolean tsup= rand.nextInt(200)>99;
                boolean pup = rand.nextInt(200)>99;
                // The probe walks timeslots from the start cell, moving to the next or previous
                // port when it wraps. It stops at the first free cell, or when it comes back to
                // the start cell (pb, tb).
                do
                    if(tsx[port][ts]==0) {
                        tsx[port][ts]=prevts;
                        prt[port][ts]=prevport; prevts=ts; prevport=port; flag=false;
                    }else{
                        if(tsup) {
                            // Going up, timeslot 16 is skipped (15 to 17), and after 31 the probe
                            // wraps to timeslot 1 of the next port. Going down mirrors this, from
                            // 1 to 31 of the previous port.
                            if(++ts == 16) ts++;
                            if(ts>31 ) {ts=1; if(++port==export) port++;}
                        }else{
                            if(--ts == 16) ts--;
                            if(ts==0) {ts=31; if(--port==export) port--;}
                        }
                        // Keeps the port inside minport..maxport, wrapping at either end.
                        if(port>maxport) port=minport; if (port<minport) port=maxport;
                    }
                while(flag & !(pb==port & tb==ts));
            }while(!flag);

            // Replaces the placeholder with the last cell's position, so the first cell points
            // back to the last and the chain closes into a ring.
            tsx[testport][testts]=prevts;
            prt[testport][testts]=prevport;
//            Upprada korskopplingsminnet
            for(int i=1;i<33;i++){
                for(int j=0;j<32;j++){
                    if(prt[i][j]!=0){
                        cnv.makeCrossconnect((short)(i),(short)j,(short)prt[i][j],(short)tsx[i][j],(byte)0);
                    }else{
                        cnv.makeCrossconnect((short)(i),(short)j,(short)0,(short)0,(byte)0);
                    }
                }
            }
            Mux.descriptions.readFromFile("");
        }
    }

    class NewDevice_newButton_actionAdapter implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Because the whole 4096-byte array is zeroed after ClearCfg.run(), every byte not
            // written below stays 0.
            ClearCfg.run();
            Mux.uploaded=false;
            for(int i=0;i<4096;i++) Mux.cfgMem[i]=0;
            // The mux layout writes a single board block at 0xF00. The cross layout writes one
            // 0x80-byte block per slot, starting at 0x800.
            if(mux.isSelected()) {
                Rack.totalSlots=15;
                Mux.cfgMem[0xF40]=0;
                Mux.cfgMem[0xF41]=0;
                Mux.cfgMem[0xF42]=2;
                Mux.cfgMem[0xF43]=0;
                Mux.cfgMem[0xF46]=15;
                Mux.cfgMem[0xF47]=1;
                Mux.cfgMem[0xF48]=16;
                Rack.commonBoard=true;
                Mux.maxStreams=16;
                int cfgBase=0xF00;
                Mux.cfgMem[cfgBase]=(byte)El4xe1.boardId;

                for (int ii = 0; ii < 4; ii++) {
                    // Four 8-byte port records start at offset 40. The casts store 128 and above
                    // as signed bytes, so 128 reads back as -128.
                    Mux.cfgMem[cfgBase+40+ii*8]=(byte)(128+ii); //port nr
                    Mux.cfgMem[cfgBase+41+ii*8]=1;//Status = ACTIVE
                    Mux.cfgMem[cfgBase+42+ii*8]=1;//used
                    Mux.cfgMem[cfgBase+44+ii*8]=0;//Max streams = MUX
                    Mux.cfgMem[cfgBase+43+ii*8]=1;//s.i. min.
                }
            }else if(cross.isSelected()) {
                Rack.totalSlots=8;
                Rack.commonBoard=false;
                Mux.maxStreams=32;
                Mux.cfgMem[0xF40]=1;
                Mux.cfgMem[0xF41]=1;
                Mux.cfgMem[0xF42]=1;
                Mux.cfgMem[0xF43]=0;
                Mux.cfgMem[0xF46]=8;
                Mux.cfgMem[0xF47]=0;
                Mux.cfgMem[0xF48]=32;
                for(int i=0;i<Rack.totalSlots;i++){
                    // Example: slot 2 starts at 2 * 0x80 + 0x800 = 0x900, and slot 7 starts at
                    // 0xB80.
                    int cfgBase=i * 0x80 + 0x800;
                    Mux.cfgMem[cfgBase]=(byte)El4xe1.boardId;

                    Mux.cfgMem[cfgBase + 4] = 1;
                    // The slot's port range text is written at offset 19; for example, slot 2 gets
                    // "9-12".
                    Mux.putStringInCfg(Integer.toString(i * 4 + 1) + "-" +Integer.toString(i * 4 + 4), cfgBase + 19);

                    for (int ii = 0; ii < 4; ii++) {
                        // Port numbers continue across slots: slot i gets 128+4i through 131+4i,
                        // so slot 7 gets 156..159.
                        Mux.cfgMem[cfgBase + 40 + ii*8]=(byte)(128+ii + i * 4);//port nr
                        Mux.cfgMem[cfgBase + 41 + ii*8]=1;//Status = ACTIVE
                        Mux.cfgMem[cfgBase + 42 + ii*8]=1;//used
                        Mux.cfgMem[cfgBase + 44 + ii*8] = 0;//Max streams = MUX
                        Mux.cfgMem[cfgBase + 43 + ii * 8] = 1;//s.i. min.
                    }
                }
            }
            // After this, the scramble range's upper field resets to and is capped at 16 or 32,
            // depending on the layout.
            ports.setValue(new Integer(Mux.maxStreams));
            portsFormatter.setMaximum(new Integer(Mux.maxStreams));
            for(int i = 0;i < Mux.allowSendingBrdVar.length; i++) Mux.allowSendingBrdVar[i] = true;
            Mux.allowSendingCross(true);
            Mux.descriptions.readFromFile("");
        }
    }
}
