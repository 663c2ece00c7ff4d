/*
 * MuxStandIn: a plain stand-in for the EcoMux3 device, for trying and testing the
 * configurator. It is not the device's firmware; it only answers the configurator's
 * requests from a real memory per station.
 *
 *   java stubs/MuxStandIn.java [--port 9001] [--mcf FILE] [--alarm ADDR=VAL ...]
 *
 * --mcf FILE      the local station's cfg memory starts from the file (a 3968-byte file
 *                 keeps the default tail); else both stations start as a new crossconnector.
 * --alarm A=V     presets byte A of the local alarm memory (decimal or 0x hex).
 * RS232: socat pty,raw,echo=0,link=/dev/ttyS20 tcp:127.0.0.1:9001
 *
 * Stations: local (number 1, net 1); remote (number 2) behind the local HDLC port
 * index 2 (user port 3); the remote's port index 0 leads back.
 *
 * Frame, both ways: 0xAA, LEN, LEN payload bytes, CHK = (LEN + payload) & 0xFF;
 * bytes outside a frame are skipped. Requests (payload) -> answers:
 *   [cmd, p1, p2] -> [cmd, status, d2, d3]; cmd 1 log on (password p1 low, p2 high),
 *     0 firmware id, 52 station number, 48 net number, 36 address station
 *     (v=p1<<8|p2: 0 local, 0x100 the station behind the selected HDLC port, else
 *     number v&0x1FF), 39 HDLC port, 37 check remote, 32 TS0 cross, 40 connection port.
 *   [60, n, params...] -> [60, status, 0, 0, data...]; n 1 activate, 2 read cfg
 *     {addrHi, addrLo, len-1}, 3 read alarm blocks {count, first block, 0}, 4 command {14}.
 *   [61, addrHi, addrLo, len-1, bytes...] -> [61, status]  write cfg memory.
 * status 0 = done, 0xF5 = no full access, 0xFE = unknown. A request to a station that
 * does not exist gets no answer.
 */

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

public class MuxStandIn {
    static final int PROTOCOL = 0xC0, FIRMWARE_HI = 0x03, FIRMWARE_LO = 0x12;
    static final int NONE = 0, READ_ONLY = 1, FULL = 2;
    static Station local = new Station(1), remote = new Station(2);

    public static void main(String[] args) throws Exception {
        int port = 9001;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[++i]);
            else if (args[i].equals("--mcf")) {
                byte[] b = Files.readAllBytes(Paths.get(args[++i]));
                System.arraycopy(b, 0, local.cfg, 0, Math.min(b.length, 4096));
            } else if (args[i].equals("--alarm")) {
                String[] av = args[++i].split("=");
                local.alarm[Integer.decode(av[0])] = (byte) (int) Integer.decode(av[1]);
            } else throw new IllegalArgumentException("unknown option " + args[i]);
        }
        local.linkPort = 2;
        local.linked = remote;
        remote.linkPort = 0;
        remote.linked = local;
        Thread clock = new Thread() {
            public void run() {
                while (true) {
                    try { Thread.sleep(1000); } catch (InterruptedException e) { return; }
                    local.tick();
                    remote.tick();
                }
            }
        };
        clock.setDaemon(true);
        clock.start();
        ServerSocket server = new ServerSocket(port);
        System.out.println("MuxStandIn listening on port " + port);
        while (true) new Thread(new Session(server.accept())).start();
    }

    static int u16(byte[] m, int a) { return (m[a] & 0xFF) | (m[a + 1] & 0xFF) << 8; }

    static void putString(byte[] m, int a, String s) {
        for (int i = 0; i < s.length(); i++) m[a + i] = (byte) s.charAt(i);
        m[a + s.length()] = 0;
    }

    /** One station: its cfg and alarm memory and where its HDLC link leads. */
    static class Station {
        byte[] cfg = new byte[4096], alarm = new byte[1024];
        int[] ts0 = new int[256];  // TS0 cross: to[from]
        int linkPort;
        Station linked;

        /** A new crossconnector, as the configurator's New device makes it, plus station fields. */
        Station(int number) {
            cfg[0xF40] = 1; cfg[0xF41] = 1; cfg[0xF42] = 1; cfg[0xF43] = 0;
            cfg[0xF46] = 8; cfg[0xF47] = 0; cfg[0xF48] = 32;
            for (int i = 0; i < 8; i++) {
                int b = 0x800 + i * 0x80;
                cfg[b] = (byte) 0x94;
                cfg[b + 4] = 1;
                putString(cfg, b + 19, (i * 4 + 1) + "-" + (i * 4 + 4));
                for (int p = 0; p < 4; p++) {
                    cfg[b + 40 + p * 8] = (byte) (128 + p + i * 4);  // port: stream
                    cfg[b + 41 + p * 8] = 1;  // active
                    cfg[b + 42 + p * 8] = 1;  // used
                    cfg[b + 43 + p * 8] = 1;  // s.i. min
                }
            }
            putString(cfg, 3913, "EcoMux3");
            cfg[3969] = (byte) number;
            int[] ip = {10, 0, 0, number}, mask = {255, 255, 255, 0}, gw = {10, 0, 0, 254};
            for (int i = 0; i < 4; i++) {
                cfg[3974 - i] = (byte) ip[i];
                cfg[3978 - i] = (byte) mask[i];
                cfg[3982 - i] = (byte) gw[i];
            }
            cfg[3983] = (byte) (9001 & 0xFF);
            cfg[3984] = (byte) (9001 >> 8);
            putString(cfg, 3991, "Station " + number);
            cfg[4006] = 1;
            int[] mac = {0x00, 0x50, 0xC2, 0x4D, 0x00, number};  // shown from 4012 down
            for (int i = 0; i < 6; i++) cfg[4012 - i] = (byte) mac[i];
            putString(cfg, 4028, "2009-03-16");
            int sum = 0;
            for (int i = 0; i < 0xF40; i++) sum += cfg[i] & 0xFF;
            for (int i = 0; i < 4; i++) cfg[3964 + i] = (byte) (sum >> (8 * i));
        }

        int number() { return u16(cfg, 3969) & 0x1FF; }

        /** Alarm byte a lies in the block of a slot that holds a 4xE1 board. */
        boolean isE1Block(int a) { return cfg[0x800 + a / 64 * 0x80] == (byte) 0x94; }

        synchronized void tick() {
            long t = 0;
            for (int i = 3; i >= 0; i--) t = t * 256 + (alarm[1004 + i] & 0xFF);
            t++;
            for (int i = 0; i < 4; i++) alarm[1004 + i] = (byte) (t >> (8 * i));
            for (int s = 0; s < 15; s++)  // port p of a 4xE1: 4p..4p+1 active, 4p+2..4p+3 seen
                for (int a = s * 64; a < s * 64 + 16; a += 4)
                    if (isE1Block(a)) {
                        alarm[a + 2] |= alarm[a];
                        alarm[a + 3] |= alarm[a + 1];
                    }
        }

        synchronized void resetAlarms() {
            for (int i = 912; i <= 941; i++) alarm[i] = 0;
            for (int i = 1000; i <= 1007; i++) alarm[i] = 0;
            for (int s = 0; s < 15; s++)
                for (int a = s * 64; a < s * 64 + 16; a += 4)
                    if (isE1Block(a)) {
                        alarm[a + 2] = alarm[a];
                        alarm[a + 3] = alarm[a + 1];
                    }
        }
    }

    /** One connection: its access level, addressed station and selected HDLC port. */
    static class Session implements Runnable {
        Socket socket;
        int access = NONE;
        Station at = local;
        int hdlc = 0;

        Session(Socket _socket) { socket = _socket; }

        public void run() {
            try {
                InputStream in = new BufferedInputStream(socket.getInputStream());
                OutputStream out = socket.getOutputStream();
                int b;
                while ((b = in.read()) != -1) {
                    if (b != 0xAA) continue;  // outside a frame (e.g. the keep-alive 0x00)
                    int len = in.read();
                    int chk = len;
                    int[] p = new int[Math.max(len, 0)];
                    for (int i = 0; i < p.length; i++) chk += p[i] = in.read();
                    if (len < 1 || (chk & 0xFF) != in.read()) continue;
                    int[] a = answer(p);
                    if (a == null) continue;
                    byte[] f = new byte[a.length + 3];
                    f[0] = (byte) 0xAA;
                    f[1] = (byte) a.length;
                    chk = a.length;
                    for (int i = 0; i < a.length; i++) chk += f[i + 2] = (byte) a[i];
                    f[a.length + 2] = (byte) chk;
                    out.write(f);
                    out.flush();
                }
                socket.close();
            } catch (IOException e) {
                System.out.println("connection closed: " + e);
            }
        }

        Station far() { return hdlc == local.linkPort ? local.linked : null; }

        int[] answer(int[] p) {
            try {
                if (p[0] == 1) return logOn(p[1] | p[2] << 8);
                if (p[0] == 36) {
                    int v = p[1] << 8 | p[2];
                    Station f = far();
                    if (v == 0 || (v & 0x1FF) == local.number()) at = local;
                    else if (v == 0x100 || (f != null && f.number() == (v & 0x1FF))) at = f;
                    else at = null;
                    return new int[] {36, 0, 0, 0};
                }
                if (p[0] == 39) {
                    hdlc = p[1];
                    return new int[] {39, 0, 0, 0};
                }
                if (at == null) return null;  // no such station: nobody answers
                synchronized (at) {
                    return answer(at, p);
                }
            } catch (RuntimeException e) {
                return new int[] {p[0], 0xFE};
            }
        }

        int[] logOn(int password) {
            int admin = u16(local.cfg, 4020), full = u16(local.cfg, 4022), monitor = u16(local.cfg, 4024);
            if ((admin == 0 && full == 0) || (admin != 0 && password == admin) || (full != 0 && password == full))
                access = FULL;
            else if (monitor != 0 && password == monitor) access = READ_ONLY;
            else access = NONE;
            return new int[] {1, access == FULL ? 0 : 0xF5, local.cfg[0xF41] & 0xFF,
                              PROTOCOL | (access == READ_ONLY ? 1 : 0)};
        }

        int[] answer(Station st, int[] p) {
            int cmd = p[0];
            switch (cmd) {
                case 0: return new int[] {0, 0, FIRMWARE_HI, FIRMWARE_LO};
                case 52: return new int[] {52, 0, u16(st.cfg, 3969) >> 8, st.cfg[3969] & 0xFF};
                case 48: return new int[] {48, 0, st.cfg[4006] & 0xFF, 0};
                case 37: return new int[] {37, 0, st.cfg[0xF41] & 0xFF, PROTOCOL};
                case 32: st.ts0[p[1]] = p[2]; return new int[] {32, 0, 0, 0};
                case 40: return new int[] {40, 0, 0, st.linkPort};
                case 61:
                    if (access < FULL) return new int[] {61, 0xF5};
                    for (int i = 0; i <= p[3]; i++) st.cfg[(p[1] << 8 | p[2]) + i] = (byte) p[4 + i];
                    return new int[] {61, 0};
                case 60: return higherLayer(st, p);
            }
            return new int[] {cmd, 0xFE};
        }

        int[] higherLayer(Station st, int[] p) {
            int n = p[1];
            if (access == NONE || ((n == 1 || n == 4) && access < FULL)) return new int[] {60, 0xF5};
            if (n == 1) return new int[] {60, 0, 0, 0};  // writes go straight to the memory
            if (n == 2) return data(st.cfg, p[2] << 8 | p[3], p[4] + 1);
            if (n == 3) return data(st.alarm, p[3] * 8, p[2] * 8);
            if (n == 4 && p[2] == 14) {
                st.resetAlarms();
                return new int[] {60, 0, 0, 0};
            }
            return new int[] {60, 0xFE};
        }

        static int[] data(byte[] m, int addr, int len) {
            int[] a = new int[4 + len];
            a[0] = 60;
            for (int i = 0; i < len; i++) a[4 + i] = m[addr + i] & 0xFF;
            return a;
        }
    }
}
