/*
 * Abstract analog board panel on top of AnyBoard. It links its table's channel, stream and
 * timeslot columns to Mux.crossTable and keeps the board's settings in the shared configuration
 * buffer via Mux.putBytesInCfg and getBytesFromCfg. That block starts at start = cfgBase + 40,
 * with board id, version and channel count in the three bytes before it. Each setter writes a
 * header (0xFE or 0xFD and a second byte, or fixed common bytes) followed by the value. The combo
 * box selects which pair of streams the two cross-table views show.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public abstract class AnalogBoard extends AnyBoard {
    /**
     * Offset of this board's register block in the configuration buffer; every cfg accessor below
     * is relative to it.
     */
    int start;
    public JComboBox selectStreams = new JComboBox();

    public AnalogBoard() {
        // Filling the box before the listener is attached keeps the first addItem, which selects
        // that item, from calling selectStreams_actionPerformed during construction.
        streamsToAttachBoard();
        northButtonPane.add(new JSeparator(SwingConstants.VERTICAL));
        northButtonPane.add(selectStreams);
        northButtonPane.add(new JSeparator(SwingConstants.VERTICAL));
        selectStreams.addActionListener(new AnalogBoard_selectStreams_actionAdapter(this));
        // Example: cfgBase 100 gives start 140, so id sits at 137, version at 138 and channel
        // count at 139.
        start = 40 + cfgBase;
    }

    /**
     * Acts only when the table has focus and the channel column is selected; it reads stream and
     * timeslot from the first selected row, where a stream of 0 means no connection.
     */
    public void showConnectionOnTable(int colChan, int colStrm, int colTS) {
        if (table.isFocusOwner() == true) {
            Rack.slotWhereMadeSelection = slotNum;
            Mux.crossTable.clearSel(0);
            Mux.crossTable.clearSel(1);
            if (selectedCol == colChan) {
                // hashCode of an Integer cell is its int value.
                int strm = table.getValueAt(selectedMinRow, colStrm).hashCode();
                if (strm != 0) {
                    int ts = table.getValueAt(selectedMinRow, colTS).hashCode();
                    // Odd streams go to view 0 and even streams to view 1; e.g. stream 3 gives (1
                    // ^ 1) = 0 and is shown there as index 2.
                    int tabl = ((strm % 2) ^ 1);
                    Mux.crossTable.displayStream(tabl, strm - 1);
                    Mux.crossTable.showConnectionFromIF(tabl, ts);
                }
            }
        }
    }

    public short[] getParam() {
        // Example: slot 3 gives {2, 16, 0}, since slot offsets step by 8 from slot 1 at 0.
        return new short[]{2, (short) ((slotNum - 1) * 8), 0};
    }

    public SyncChoice[] getSync() {
        return null;
    }

    /**
     * For each row it clears crossTable.slots and chans at the stored stream and timeslot and
     * zeroes both cells, then refreshes the cross-table descriptions once at the end.
     */
    public void clearConnections() {
        for (int i = 0; i < table.getRowCount(); i++) {
            int strm = table.getValueAt(i, colStrm).hashCode() - 1;
            int ts = table.getValueAt(i, colTS).hashCode();
            if (strm > 0) {
                Mux.crossTable.slots[strm][ts] = 0;
                Mux.crossTable.chans[strm][ts] = 0;
                table.setValueAt(new Integer(0), i, colStrm);
                table.setValueAt(new Integer(0), i, colTS);
            }
        }
        Mux.crossTable.updateIFDescriptions();
    }

    /**
     * Returns the span of the selection, e.g. rows 4 to 7 give 3, or -1 when the channel column is
     * not selected.
     */
    public int getSelectedRange() {
        if (selectedCol != colChan) return -1;
        return selectedMaxRow - selectedMinRow;
    }

    /**
     * Maps the i-th position of a range to a table row counted from the first selected row.
     */
    public int getIfBoardChannel(int i) {
        return i + selectedMinRow;
    }

    public void displayStrmsInCrossTable() {
        // Stream pair n shows streams 2n+4 and 2n+5; e.g. selectedStrm 1 displays 6 and 7.
        Mux.crossTable.displayStream(0, selectedStrm * 2 + 4);
        Mux.crossTable.displayStream(1, selectedStrm * 2 + 5);
    }

    public void getSelected() {
        // No extra selection data is gathered here; marking the selection valid is enough.
        validSel = true;
    }

    /**
     * Same clearing as clearConnections, limited to the selected rows.
     */
    public void clearSelected() {
        for (int i = selectedMinRow; i <= selectedMaxRow; i++) {
            int strm = table.getValueAt(i, colStrm).hashCode() - 1;
            int ts = table.getValueAt(i, colTS).hashCode();
            if (strm > 0) {
                Mux.crossTable.slots[strm][ts] = 0;
                Mux.crossTable.chans[strm][ts] = 0;
                table.setValueAt(new Integer(0), i, colStrm);
                table.setValueAt(new Integer(0), i, colTS);
            }
        }
        Mux.crossTable.updateIFDescriptions();
    }

    public void maybeShowPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            // The channel column offers the connect menu, and any other column offers the fill
            // menu.
            if (selectedCol == colChan) {
                popupConnect.show(e.getComponent(),
                        e.getX(), e.getY());
            } else {
                popupFill.show(e.getComponent(),
                        e.getX(), e.getY());
            }
        }
    }

    /**
     * Copies the first selected row's value down the selection in the same column; the channel
     * column is never filled.
     */
    public void fillSelected() {
        if (selectedCol != colChan) {
            Object o = table.getValueAt(selectedMinRow, selectedCol);
            for (int i = selectedMinRow; i <= selectedMaxRow; i++) {
                table.setValueAt(o, i, selectedCol);
            }
        }
    }

    public void showConnection() {
        showConnectionOnTable(colChan, colStrm, colTS);
    }

    public void selectStreams_actionPerformed(ActionEvent e) {
        selectedStrm = selectStreams.getSelectedIndex();
        displayStrmsInCrossTable();
    }

    public void streamsToAttachBoard() {
        for (int i = minDoubleStream; i <= maxDoubleStream; i++) {
            // Example: i = 0 gives "Streams 1-2" and i = 1 gives "Streams 3-4".
            selectStreams.addItem("Streams " + (i * 2 + 1) + "-" + (i * 2 + 2));
        }
    }

    public void setCfgBoardId(byte id) {
        byte[] b = new byte[]{id};
        Mux.putBytesInCfg(b, start - 3);

    }

    public byte getCfgBoardId() {
        return Mux.getBytesFromCfg(start - 3, 1)[0];
    }

    public void setCfgBoardVer(byte id) {
        byte[] b = new byte[]{id};
        Mux.putBytesInCfg(b, start - 2);
    }

    public byte getCfgBoardVer() {
        return Mux.getBytesFromCfg(start - 2, 1)[0];
    }

    public void setCfgNumberOfChans(byte n) {
        byte[] b = new byte[]{n};
        Mux.putBytesInCfg(b, start - 1);
    }

    public byte getCfgNumberOfChans() {
        return Mux.getBytesFromCfg(start - 1, 1)[0];
    }

    /**
     * Single-register entries are three bytes (0xFE, a second header byte, then the value) at
     * start, +3, +6, +9 and +12; each getter returns only the value at index 2.
     */
    public void setCfgControlRegister(byte c) {
        byte[] b = new byte[]{(byte) 0xFE, 2, c};
        Mux.putBytesInCfg(b, start);
    }

    public byte getCfgControlRegister() {
        return Mux.getBytesFromCfg(start, 3)[2];
    }

    public void setCfgDirectionRegister(byte c) {
        byte[] b = new byte[]{(byte) 0xFE, 18, c};
        Mux.putBytesInCfg(b, start + 3);
    }

    public byte getCfgDirectionRegister() {
        return Mux.getBytesFromCfg(start + 3, 3)[2];
    }

    public void setCfgBalance1Register(byte c) {
        byte[] b = new byte[]{(byte) 0xFE, 50, c};
        Mux.putBytesInCfg(b, start + 6);
    }

    public byte getCfgBalance1Register() {
        return Mux.getBytesFromCfg(start + 6, 3)[2];
    }

    public void setCfgBalance2Register(byte c) {
        byte[] b = new byte[]{(byte) 0xFE, 58, c};
        Mux.putBytesInCfg(b, start + 9);
    }

    public byte getCfgBalance2Register() {
        return Mux.getBytesFromCfg(start + 9, 3)[2];
    }

    public void setCfgBalance3Register(byte c) {
        byte[] b = new byte[]{(byte) 0xFE, 66, c};
        Mux.putBytesInCfg(b, start + 12);
    }

    public byte getCfgBalance3Register() {
        return Mux.getBytesFromCfg(start + 12, 3)[2];
    }

    /**
     * Block entries are 0xFD, a second header byte and ten value bytes, twelve in all: receive
     * gain at +15, transmit gain at +27, receive TS at +39 and transmit TS at +51; each getter
     * skips the header and reads ten bytes.
     */
    public void setCfgReceiveGainRegister(byte[] g) {
        byte[] b = new byte[]{(byte) 0xFD, 34};
        Mux.putBytesInCfg(b, start + 15);
        Mux.putBytesInCfg(g, start + 17);
    }

    public byte[] getCfgReceiveGainRegister() {
        return Mux.getBytesFromCfg(start + 17, 10);
    }

    public void setCfgTransmitGainRegister(byte[] g) {
        byte[] b = new byte[]{(byte) 0xFD, 42};
        Mux.putBytesInCfg(b, start + 27);
        Mux.putBytesInCfg(g, start + 29);
    }

    public byte[] getCfgTransmitGainRegister() {
        return Mux.getBytesFromCfg(start + 29, 10);
    }

    public void setCfgReceiveTSRegister(byte[] g) {
        byte[] b = new byte[]{(byte) 0xFD, 74};
        Mux.putBytesInCfg(b, start + 39);
        Mux.putBytesInCfg(g, start + 41);
    }

    public byte[] getCfgReceiveTSRegister() {
        return Mux.getBytesFromCfg(start + 41, 10);
    }

    public void setCfgTransmitTSRegister(byte[] g) {
        byte[] b = new byte[]{(byte) 0xFD, 82};
        Mux.putBytesInCfg(b, start + 51);
        Mux.putBytesInCfg(g, start + 53);
    }

    public byte[] getCfgTransmitTSRegister() {
        return Mux.getBytesFromCfg(start + 53, 10);
    }

    /**
     * Common entries begin with 14, or with 11 and then 10 or 11; this getter returns all three
     * bytes, including the leading 14.
     */
    public void setCfgCommonCfg1(byte ch, byte cl) {
        byte[] b = new byte[]{14, ch, cl};
        Mux.putBytesInCfg(b, start + 63);
    }

    public byte[] getCfgCommonCfg1() {
        return Mux.getBytesFromCfg(start + 63, 3);
    }

    public void setCfgCommonCfg2(byte c) {
        byte[] b = new byte[]{11, 10, c};
        Mux.putBytesInCfg(b, start + 66);
    }

    public byte getCfgCommonCfg2() {
        return Mux.getBytesFromCfg(start + 66, 3)[2];
    }

    public void setCfgStreamCfg(byte c) {
        byte[] b = new byte[]{11, 11, c};
        Mux.putBytesInCfg(b, start + 69);
    }

    public byte getCfgStreamCfg() {
        return Mux.getBytesFromCfg(start + 69, 3)[2];
    }

    public byte sendAndReceiveCodec(byte slot, byte chan, byte cmd, byte param) {
        return 0;

    }
}
