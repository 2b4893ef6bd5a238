/*
 * Implements the `bt` shell command, which takes a subcommand word, maps it to a numeric id
 * through the btcmds table, and runs one Bluetooth, serial-port or audio-control action in the
 * large switch inside execute. Objects that must outlive one invocation are kept in static fields:
 * the local device, the discovery agent, the open L2CAP and SPP connections and their streams. A
 * later call such as `bt l2c w` therefore works on the connection that an earlier `bt l2c c` or
 * `bt l2c s` left behind. Two listener classes receive asynchronous inquiry, service-search and
 * device-discovery callbacks and print them, and the inquiry listener also collects found devices
 * into a shared array. Static tables map device-class and service-class values to readable names,
 * and each lookup helper walks its table until it reaches an entry whose name is null.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.core.OStore;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;
import com.taldeTra.svc.bluetooth.BluetoothSvcProc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.bluetooth.BluetoothConnectionException;
import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DataElement;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.ServiceRegistrationException;
import javax.bluetooth.UUID;
import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.bluetooth.BluetoothSvc;
import net.taldeTra.svc.bluetooth.DeviceDiscoveryListener;

/**
 * Each subcommand reads its own further tokens from the same tokenizer, right after the subcommand
 * word, and prints a usage hint when a required token is missing. Parse errors such as a
 * non-numeric value are not caught in this class and leave execute as exceptions.
 */
public final class bt implements Cmd
{

    /**
     * Address string passed to BluetoothSvcProc.getRD by the ss and pair subcommands. The SPP
     * client URL further down repeats the same digits inline, so changing this constant does not
     * change that URL.
     */
    public static final String TEST_BDADDR = "0010C6299D10";

    // Major Device Classes Table
    public final static StrInt majordcs[] = new StrInt[16];
    // Minor Device Classes Table
    public final static StrInt minordcs[][] = new StrInt[16][];
    // Service Classes Table
    public final static StrInt svcclasses[] = new StrInt[16];

    private boolean directory = false;

    String[] emptyargs = new String[0];
    /**
     * Fetched from the platform on the first execute call of this instance and reused by every
     * later call on the same instance.
     */
    BluetoothSvc bluetoothService = null;

    /**
     * Receive buffer for `l2c r`. L2CAPConnection.receive copies at most the buffer length, so a
     * longer packet is cut to 256 bytes.
     */
    byte[] rxData = new byte[256]; // storage space for L2CAP and SPP data received

    // specific BT objects to be preserved
    static LocalDevice ld = null;
    /**
     * Static so that the agent fetched by `inq s` is still available when a later `inq c` cancels.
     * It is also overwritten by ss, listdb and cleardb.
     */
    static DiscoveryAgent da = null;
    /**
     * Set from TEST_BDADDR by ss and pair just before it is used.
     */
    static RemoteDevice testRD = null;
    /**
     * Created once, with the PrintStream of the first execute call. Because the field is static,
     * later calls keep printing to that first stream.
     */
    static myDiscList mydl    = null;
    /**
     * Receives the callbacks of the platform's own device discovery started by `dd s`. Like mydl,
     * it is created only once.
     */
    static myDevDiscList myddl    = null;
    /**
     * Shared by the l2c subcommands. The w, d, r and x subcommands need an earlier s or c to have
     * stored a connection here, otherwise they dereference null.
     */
    static L2CAPConnection l2conn = null;
    /**
     * Notifier opened by `l2c s`. Its service record is edited before acceptAndOpen is called.
     */
    static L2CAPConnectionNotifier l2server = null;
    /**
     * Connection stored by `spp s` or `spp c`. `spp x` closes it but leaves the field and both
     * streams set.
     */
    static StreamConnection sppconn = null;
    /**
     * Server notifier opened by `spp s` and closed by `spp q`.
     */
    static StreamConnectionNotifier sppserver = null;
    /**
     * This stream and sppout are opened right after a connection is made, and they are what `spp
     * w`, `spp d` and `spp r` use.
     */
    static InputStream  sppin = null;
    static OutputStream sppout = null;

    /**
     * Transaction id returned by the last `ss s`, kept so that `ss c` can cancel that search.
     */
    static int ssxid = 0;

    // the javax.comm.* elements
    static Enumeration pList = null;

    // Command list definition
    public static final int BTCMD_START    = 0x01;
    /**
     * Every id must be unique and nonzero. str2idx returns 0 for an unknown word, and the switch
     * in execute sends 0 to its default branch.
     */
    public static final int BTCMD_LOCNAME  = 0x02;
    public static final int BTCMD_LOCNAME_SET = 0x03;
    public static final int BTCMD_LOCADDR  = 0x04;
    public static final int BTCMD_LOCDEVCL = 0x05;
    public static final int BTCMD_LOCDEVCL_SET = 0x06;
    public static final int BTCMD_DISCMODE_SET = 0x07;
    public static final int BTCMD_INQ = 0x08;
    public static final int BTCMD_REMNAME = 0x09;
    public static final int BTCMD_SSEARCH = 0x0a;
    public static final int BTCMD_L2CAP = 0x0b;
    public static final int BTCMD_SPP = 0x0c;
    public static final int BTCMD_MEM = 0x0d;
    public static final int BTCMD_PAIR = 0x0e;
    public static final int BTCMD_LISTDB = 0x0f;
    public static final int BTCMD_CLEARDB = 0x10;
    public static final int BTCMD_COMMIO = 0x11;
    public static final int BTCMD_GETPROP = 0x12;
    public static final int BTCMD_DEVDISC = 0x13;
    public static final int BTCMD_FA = 0x14;
    public static final int BTCMD_TEST = 0x15;

    // structures
    public static final BtCMD btcmds[] = new BtCMD[64];
    /**
     * Filled by myDiscList.deviceDiscovered during an inquiry, using at most its 16 slots.
     * remdevct counts the filled prefix, and further devices are dropped once the array is full.
     */
    public static final RemoteDevice remdevs[] = new RemoteDevice[16];


    /**
     * Last service record reported by servicesDiscovered. serviceSearchCompleted populates this
     * record and reads from it.
     */
    public static ServiceRecord srvrec = null;
    /**
     * Number of valid entries at the start of remdevs. It goes back to 0 when an inquiry
     * completes.
     */
    public static int remdevct = 0;

    /**
     * Fills the lookup tables once, when the class loads. Each table ends with an entry whose str
     * is null, and every scan stops there, so a new entry must go before that sentinel. Without
     * the sentinel, a scan would reach an unfilled slot, which holds null, and would throw
     * NullPointerException on .str.
     */
    static
    {
        // initialize the major dev class strings
        majordcs[0] = new StrInt("Audio/Video", 0x00000400);
        majordcs[1] = new StrInt("Computer", 0x00000100);
        majordcs[2] = new StrInt("Imaging", 0x00000600);
        majordcs[3] = new StrInt("Lan Access Point", 0x00000300);
        majordcs[4] = new StrInt("Peripheral", 0x00000500);
        majordcs[5] = new StrInt("Phone", 0x00000200);
        // Miscellaneous uses the value 0, so a major class of 0 maps to it. Lookup matches by
        // value, so the order of entries does not change which name is found.
        majordcs[6] = new StrInt("Miscellaneous", 0);
        majordcs[7] = new StrInt("Unclassified", 0x00001F00);
        // Sentinel for the major classes. Indexes 0 to 7 here line up with minordcs[0] to
        // minordcs[7], and getMinorDevClass relies on that pairing, so reordering majordcs means
        // reordering minordcs the same way.
        majordcs[8] = new StrInt(null, 0);

        // initialize the minor dev class strings
        minordcs[0] = new StrInt[32]; // audio/video
        // Minor values are compared for equality with getMinorDeviceClass, not tested as bit
        // masks.
        minordcs[0][0] = new StrInt("Camcorder", 0x00000034);
        minordcs[0][1] = new StrInt("Car Audio", 0x00000020);
        minordcs[0][2] = new StrInt("Gaming Toy", 0x00000048);
        minordcs[0][3] = new StrInt("Handsfree", 0x00000008);
        minordcs[0][4] = new StrInt("Headphones", 0x00000018);
        minordcs[0][5] = new StrInt("Wearable Headset", 0x00000004);
        minordcs[0][6] = new StrInt("Video Monitor", 0x00000038);
        minordcs[0][7] = new StrInt("HiFi Audio", 0x00000028);
        minordcs[0][8] = new StrInt("Loudspeaker", 0x00000014);
        minordcs[0][9] = new StrInt("Microphone", 0x00000010);
        minordcs[0][10] = new StrInt("Portable Audio", 0x0000001C);
        minordcs[0][11] = new StrInt("Set Top Box", 0x00000024);
        minordcs[0][12] = new StrInt("Unclassified", 0);
        minordcs[0][13] = new StrInt("VCR", 0x0000002C);
        minordcs[0][14] = new StrInt("Video Camera", 0x00000030);
        minordcs[0][15] = new StrInt("Video Conferencing", 0x00000040);
        minordcs[0][16] = new StrInt("Video Display Loudspeaker", 0x0000003C);
        minordcs[0][17] = new StrInt(null, 0);
        // An array only needs one slot more than its named entries, to hold the sentinel; this one
        // has 16 slots and uses 7.
        minordcs[1] = new StrInt[16]; // computer
        minordcs[1][0] = new StrInt("Handheld", 0x00000010);
        minordcs[1][1] = new StrInt("Laptop", 0x0000000C);
        minordcs[1][2] = new StrInt("Palm", 0x00000014);
        minordcs[1][3] = new StrInt("Server", 0x00000008);
        minordcs[1][4] = new StrInt("Wearable", 0x00000018);
        minordcs[1][5] = new StrInt("Desktop", 0x00000004);
        minordcs[1][6] = new StrInt("Unclassified", 0);
        minordcs[1][7] = new StrInt(null, 0);
        minordcs[2] = new StrInt[8]; // imaging
        minordcs[2][0] = new StrInt("Camera", 0x00000020);
        minordcs[2][1] = new StrInt("Display", 0x00000010);
        minordcs[2][2] = new StrInt("Printer", 0x00000080);
        minordcs[2][3] = new StrInt("Scanner", 0x00000040);
        minordcs[2][4] = new StrInt(null, 0);
        minordcs[3] = new StrInt[12]; // lan access point
        // For the LAN access point class, the minor value is shown as a load band, and 0 maps to
        // "Fully AVAILABLE".
        minordcs[3][0] = new StrInt("17-33 %", 0x00000040);
        minordcs[3][1] = new StrInt("1-17 %", 0x00000020);
        minordcs[3][2] = new StrInt("33-50 %", 0x00000060);
        minordcs[3][3] = new StrInt("50-67 %", 0x00000080);
        minordcs[3][4] = new StrInt("67-83 %", 0x000000A0);
        minordcs[3][5] = new StrInt("83-99 %", 0x000000C0);
        minordcs[3][6] = new StrInt("Fully AVAILABLE", 0);
        minordcs[3][7] = new StrInt("No Service", 0x000000E0);
        minordcs[3][8] = new StrInt(null, 0);
        minordcs[4] = new StrInt[16]; // peripheral
        minordcs[4][0] = new StrInt("Card Reader", 0x00000018);
        minordcs[4][1] = new StrInt("Digitizer Tablet", 0x00000014);
        minordcs[4][2] = new StrInt("Gamepad", 0x00000008);
        minordcs[4][3] = new StrInt("Joystick", 0x00000004);
        minordcs[4][4] = new StrInt("Keyboard", 0x00000040);
        minordcs[4][5] = new StrInt("Keyboard Pointing", 0x000000C0);
        minordcs[4][6] = new StrInt("Pointing", 0x00000080);
        minordcs[4][7] = new StrInt("Remote Control", 0x0000000C);
        minordcs[4][8] = new StrInt("Sensing", 0x00000010);
        minordcs[4][9] = new StrInt("No Keyboard No Pointing", 0);
        minordcs[4][10] = new StrInt(null, 0);
        minordcs[5] = new StrInt[8]; // phone
        minordcs[5][0] = new StrInt("Cellular", 0x00000004);
        minordcs[5][1] = new StrInt("Cordless", 0x00000008);
        minordcs[5][2] = new StrInt("Wired Modem or Voice Gateway", 0x00000010);
        minordcs[5][3] = new StrInt("Smart Phone", 0x0000000C);
        minordcs[5][4] = new StrInt("Common ISDN Access", 0x00000014);
        minordcs[5][5] = new StrInt("Unclassified", 0);
        minordcs[5][6] = new StrInt(null, 0);
        // Classes without minor names hold only the sentinel, so getMinorDevClass returns null for
        // them.
        minordcs[6] = new StrInt[1]; // miscellaneous
        minordcs[6][0] = new StrInt(null, 0);
        minordcs[7] = new StrInt[1]; // unclassified
        minordcs[7][0] = new StrInt(null, 0);

        // initialize the service class strings
        svcclasses[0] = new StrInt("Audio", 0x00200000);
        svcclasses[1] = new StrInt("Capturing", 0x00080000);
        svcclasses[2] = new StrInt("Information", 0x00800000);
        svcclasses[3] = new StrInt("Limited Discoverable", 0x00002000);
        svcclasses[4] = new StrInt("Networking", 0x00020000);
        svcclasses[5] = new StrInt("Object Transfer", 0x00100000);
        svcclasses[6] = new StrInt("Positioning", 0x00010000);
        svcclasses[7] = new StrInt("Rendering", 0x00040000);
        svcclasses[8] = new StrInt("Telephony", 0x00400000);
        svcclasses[9] = new StrInt(null, 0);

        // Initialize the command set
        btcmds[0] = new BtCMD("st", BTCMD_START, "System Startup");
        // Command words are compared with equals, so they are case-sensitive. If a word appeared
        // twice, the earlier entry would win.
        btcmds[1] = new BtCMD("ln", BTCMD_LOCNAME, "Retrieve Local Friendly Name");
        btcmds[2] = new BtCMD("sn", BTCMD_LOCNAME_SET, "Set Local Friendly Name");
        btcmds[3] = new BtCMD("lba", BTCMD_LOCADDR, "Retrieve Local Bluetooth Address");
        btcmds[4] = new BtCMD("ldc", BTCMD_LOCDEVCL, "Retrieve Local Device Classes");
        btcmds[5] = new BtCMD("sdc", BTCMD_LOCDEVCL_SET, "Set Local Device Classes");
        btcmds[6] = new BtCMD("sdm", BTCMD_DISCMODE_SET, "Set Discoverability");
        btcmds[7] = new BtCMD("inq", BTCMD_INQ, "Start or Cancel an Inquiry");
        btcmds[8] = new BtCMD("rn", BTCMD_REMNAME, "Retrieve Remote Friendly Name");
        btcmds[9] = new BtCMD("ss", BTCMD_SSEARCH, "Service Search");
        btcmds[10] = new BtCMD("l2c", BTCMD_L2CAP, "L2CAP client or server connection");
        btcmds[11] = new BtCMD("spp", BTCMD_SPP, "SPP client or server connection");
        btcmds[12] = new BtCMD("mem", BTCMD_MEM, "Display memory usage");
        btcmds[13] = new BtCMD("pair", BTCMD_PAIR, "Pair with device");
        btcmds[14] = new BtCMD("listdb", BTCMD_LISTDB, "List paired devices in local database");
        btcmds[15] = new BtCMD("cleardb", BTCMD_CLEARDB, "Clear local database of paired devices");
        btcmds[16] = new BtCMD("comm", BTCMD_COMMIO, "javax.comm test harness");
        btcmds[17] = new BtCMD("prop", BTCMD_GETPROP, "get a javax.bluetooth property");
        btcmds[18] = new BtCMD("dd", BTCMD_DEVDISC, "Device Discovery");
        btcmds[19] = new BtCMD("fa", BTCMD_FA, "FreeAudio control");
        btcmds[20] = new BtCMD("test", BTCMD_TEST, "for development purposes only");
        // Sentinel that ends the scans in str2idx and toString. The array has 64 slots, so more
        // commands fit before it.
        btcmds[21] = new BtCMD(null, 0, null);
    }

    // BTCMD is a data structure serving the purpose of defining the to-be-used command set
    public static class BtCMD
    {
        /**
         * Word typed after `bt`. A null value marks the end of btcmds.
         */
        public String str;
        /**
         * One of the BTCMD_ ids, returned by str2idx.
         */
        public int id;
        /**
         * Text shown next to the word in the help listing.
         */
        public String desc;

        BtCMD(String s, int i, String d)
        {
            str = s;
            id  = i;
            desc = d;
        }
    }

    // StrInt is a data structure serving the purpose of defining a small dictionary (string-integer) starter
    public static class StrInt
    {
        public String str;
        /**
         * Value compared with a device-class field, either for equality or as a bit mask,
         * depending on the table.
         */
        public int value;

        StrInt(String s, int v)
        {
            str = s;
            value = v;
        }
    }

    // helper function returning the int idx given a command string
    public int str2idx(String s)
    {
        // Linear scan: for "lba", idx goes 0, 1, 2, 3 and returns BTCMD_LOCADDR (4). An unknown
        // word such as "foo" reaches the sentinel and returns 0, which execute treats as unknown.
        int idx = 0;
        while (btcmds[idx].str != null)
        {
           if(btcmds[idx].str.equals(s)) return btcmds[idx].id;
           idx++;
        }
        return 0;
    }

    // helper function returning the Major Device class string, given the int value
    public String getMajorDevClass(DeviceClass dc) {
        int mudc = 0;

        // The whole value from getMajorDeviceClass is matched against the table. The result is
        // null if no entry has that value, and callers print that as "null".
        mudc = dc.getMajorDeviceClass();
        int idx=0;
        while (majordcs[idx].str != null)
        {
           if(majordcs[idx].value == mudc) return majordcs[idx].str;
           idx++;
        }
        return null;
    }

    // helper function returning the Minor Device class string, given the int value
    public String getMinorDevClass(DeviceClass dc) {

        int midc = 0, mudc = 0;

        mudc = dc.getMajorDeviceClass();
        midc = dc.getMinorDeviceClass();
        int i=0, j=0;
        String s = new String("");

        // Finds the major class index. For example, major 0x200 stops at i = 5 (Phone).
        while ((majordcs[i].str != null) && (majordcs[i].value != mudc))
            i++;
        // Unknown major class, so no minor table can be chosen.
        if (majordcs[i].str == null) return null;

        // i contains the major device class index, now find the minor
        while (minordcs[i][j].str != null)
        {
           // Continuing the example, minor 0x0C in minordcs[5] matches at j = 3 and returns "Smart
           // Phone".
           if(minordcs[i][j].value == midc)
                return minordcs[i][j].str;
           j++;
        }
        return null;
    }

    // helper function returning the (enabled) Service Classes string, given the int value
    public String getServiceClasses(DeviceClass dc) {

        int sc = 0;
        sc = dc.getServiceClasses();
        int i = 0;
        String s = new String("");

        // Appends the name of each set bit, in table order. For example, 0x00600000 has the Audio
        // and Telephony bits and gives "Audio Telephony " with a trailing space. A value with no
        // matching bit gives an empty string.
        while (svcclasses[i].str != null)
        {
            if ((svcclasses[i].value & sc) !=0)
                s += svcclasses[i].str + " ";
            i++;
        }
        return s;
    }

    /* --- javax.comm test harness utility functions --- */
    public SerialPort findPort(PrintStream out, String port)
    {
        // This local enumeration hides the static pList, so the static field is left unchanged
        // here.
        Enumeration pList = CommPortIdentifier.getPortIdentifiers();
        CommPortIdentifier portId;
        String portName;

        // Enumerate system's com ports
        while(pList.hasMoreElements()) {
            portId = (CommPortIdentifier) pList.nextElement();
            portName = portId.getName();
            // Each port seen before the match is printed, so the method also produces a partial
            // port listing.
            out.println("Port: " + portId.getName());
            // Requires both a serial port type and an exact, case-sensitive name match.
            if ((portId.getPortType() == CommPortIdentifier.PORT_SERIAL) &&
                    (portName.equals(port)))
            {
                out.println("Found " + portId.getName());
                try {
                    // Opens the port with an owner name and waits up to 2000 ms for it to become
                    // free. If opening fails, the trace is printed and the scan continues with the
                    // remaining ports.
                    SerialPort sPort = (SerialPort) portId.open("SimpleReadApp", 2000);
                    out.println("Port Opened");
                    return sPort;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        // Reached when no serial port both matched and opened, so callers must check the result
        // for null.
        out.println("Port not found");
        return null;
    }

    /**
     * Answers modem-style commands from raw reads of in and prints each chunk to out. The checks
     * run in order on each chunk, so "ATDT123\r" gets the CONNECT reply rather than OK. A chunk
     * "QUIT\r" also contains a carriage return and is answered with OK, so the loop only ends on a
     * chunk that has QUIT and no carriage return, at end of stream, or on an IOException.
     */
    public void mockModem(PrintStream out, InputStream in, OutputStream os)
    {
        String nl = "\r\n";
        // Replies are framed with CR LF on both sides.
        String ok = nl + "OK" + nl;
        // Despite the name, this holds the CONNECT reply sent when a dial command arrives.
        String ring = nl + "CONNECT" + nl;

        // Attach a Reader to the InputStream
        BufferedReader brBR = new BufferedReader(new InputStreamReader (in));
        // Reads go straight to in through this buffer. A chunk is whatever one read returns, up to
        // 100 bytes, so a command split across two reads is checked as two separate chunks.
        byte[] buffer = new byte[100];

        while(true) {
            try {
                // read a chunk from the input stream
                int len = in.read(buffer);
                // read returns -1 at end of stream, which ends the loop.
                if (len < 0) break;
                // Bytes are decoded with the platform default charset.
                String instr = new String(buffer, 0, len);
                out.println(len + " " + instr);

                // Test if we're to answer the call
                if (instr.indexOf("ATDT") >= 0)
                {
                    // answer the call
                    os.write(ring.getBytes());
                }
                else if (instr.indexOf("+++") >= 0)
                {
                    // switch back to commands mode
                    os.write(ok.getBytes());
                }
                else if (instr.lastIndexOf(13) >= 0)
                {
                    // catch and response to general commands
                    os.write(ok.getBytes());
                }
                else if (instr.indexOf("QUIT") >= 0)
                {
                    // we're done here
                    break;
                }
            } catch (IOException e) {
                // An IOException is printed and ends the loop, as does the end of the stream.
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Entry point for one shell invocation. It sets up the service and the listeners if needed,
     * then takes the first token as the subcommand, and with no token it prints the help built by
     * toString. Exceptions from the Bluetooth calls and from number parsing are declared rather
     * than handled, except for the IOException handling inside some branches.
     */
    public void execute(Env env, StringTokenizer args, InputStream in, PrintStream out, PrintStream err)
            throws Exception
    {
        if(bluetoothService == null)
            bluetoothService = (BluetoothSvc)TaldeTraPlatform.getService(BluetoothSvc.class);

        // initialize the class local myDiscList
        if (mydl == null) mydl = new myDiscList(out);
        // Both listeners are static and created only once, so the first call decides which stream
        // they print to.
        if (myddl == null) myddl = new myDevDiscList(out);

        OStore ostore = OStore.getInstance();

        String cmdline = new String();

        // The switch is the only statement of this if, and the else at its end prints the help.
        if(args.hasMoreTokens())
            switch(str2idx(args.nextToken()))
            {
                case BTCMD_START:
                    out.println("[Bluetooth Startup Launched]");
                    // testing purposes ONLY
                    bluetoothService.setRemoteFriendlyName(null, "I changed the name!;)");
                    break;
                case BTCMD_LOCNAME:
                    out.println("[Bluetooth Local Name Retrieve Launch]");
                    // ld is fetched again by each subcommand that needs it, rather than reused
                    // from an earlier call.
                    ld = LocalDevice.getLocalDevice();
                    String fn;
                    fn = ld.getFriendlyName();
                    out.println("FRIENDLY NAME: " + fn);
                    break;
                case BTCMD_LOCNAME_SET:
                    out.println("[Bluetooth Local Name Retrieve Launch]");
                    // Only the next token is passed on, so a name typed with spaces is cut at the
                    // first space.
                    if (args.hasMoreTokens())
                        bluetoothService.setLocalFriendlyName(args.nextToken());
                    else
                        out.println("Please specify a friendly name");
                    break;
                case BTCMD_LOCADDR:
                    out.println("[Bluetooth Local Address Retrieve Launch]");
                    ld = LocalDevice.getLocalDevice();
                    String ba;
                    ba = ld.getBluetoothAddress();
                    out.println("Bluetooth Address: " + ba);
                    break;
                case BTCMD_LOCDEVCL:
                    out.println("[Bluetooth Local Dev Class Retrieve Launch]");
                    ld = LocalDevice.getLocalDevice();
                    DeviceClass dc;
                    dc = ld.getDeviceClass();
                    out.println("Service Classes: <" + Integer.toHexString(dc.getServiceClasses()) + ">");
                    out.println("Major Dev Class: <" + Integer.toHexString(dc.getMajorDeviceClass()) + ">");
                    out.println("Minor Dev Class: <" + Integer.toHexString(dc.getMinorDeviceClass()) + ">");
                    break;
                case BTCMD_LOCDEVCL_SET:
                    out.println("[Bluetooth Local Dev Class Write Launch]");
                    // The token is parsed as hexadecimal, so "5a020c" gives 0x5A020C. A token that
                    // is not hex throws NumberFormatException out of execute.
                    if (args.hasMoreTokens())
                        bluetoothService.setLocalDeviceClass(Integer.parseInt(args.nextToken(), 16));
                    else
                        out.println("Please specify a 24-bit hex value for device classes");
                    break;
                case BTCMD_DISCMODE_SET:
                    boolean dm;
                    ld = LocalDevice.getLocalDevice();
                    if (args.hasMoreTokens())
                    {
                        // Parsed in base 10. Any value other than 0, 1 or 2 is rejected before
                        // setDiscoverable is called.
                        int mode = Integer.parseInt(args.nextToken(), 10);
                        if ((mode != 0) && (mode != 1) && (mode != 2))
                        {
                            out.println("Invalid value\n" +
                                    "Please specify: 0 [NON DISC] | 1 [GIAC] | 2 [LIAC]");
                            break;
                        }
                        out.println("[Bluetooth Local Discoverability mode Set Launch]");
                        // trick to translate the values correctly
                        if (mode == 1) mode = DiscoveryAgent.GIAC;
                        if (mode == 2) mode = DiscoveryAgent.LIAC;
                        // Mode 0 is passed as is, which in the javax.bluetooth API is
                        // DiscoveryAgent.NOT_DISCOVERABLE. Modes 1 and 2 have just been replaced
                        // by the GIAC and LIAC access codes.
                        dm = ld.setDiscoverable(mode);
                        out.println("Discoverable mode set: " + dm);
                    }
                    else
                        out.println("Please specify: 0 [NON DISC] | 1 [GIAC] | 2 [LIAC]");
                    break;
                case BTCMD_INQ:
                    if (args.hasMoreTokens()) {
                        // Only the first character of the option counts, so "start" and "s" act
                        // alike. Other letters match no case, and nothing is printed for them.
                        char ct =  args.nextToken().charAt(0);
                        switch(ct) {
                            case 's':
                                ld = LocalDevice.getLocalDevice();
                                da = ld.getDiscoveryAgent();
                                // Results arrive asynchronously through mydl, and this call
                                // returns once the inquiry has started.
                                da.startInquiry(DiscoveryAgent.GIAC, mydl);
                                out.println("[Bluetooth Inquiry Launched]");
                                break;
                            case 'c':
                                // da is null only until some subcommand has fetched the agent.
                                // After that, this check passes even when no inquiry is running.
                                if (da == null)
                                {
                                    out.println("No Inquiry Active, unable to cancel\n");
                                    break;
                                }
                                da.cancelInquiry(mydl);
                                out.println("[Bluetooth Inquiry Cancelled]");
                                break;
                        }
                    }
                    else
                        out.println("Please Specify: 's' (Start) 'c' (Cancel)");
                    break;
                case BTCMD_REMNAME:

                    String rfn;
                    out.println("[Bluetooth Remote Name Retrieve Launch]");

                    // testing purposes ONLY: retrieve the remote names of the devices in our list
                    for (int i=0; i<remdevct; i++)
                    {
                        // Reads the names of the devices collected so far. Because
                        // inquiryCompleted resets remdevct to 0, this only lists devices from an
                        // inquiry that has not finished yet. getFriendlyName(true) asks the remote
                        // device, and its IOException leaves execute.
                        rfn = remdevs[i].getFriendlyName(true);
                        out.println("FRIENDLY NAME: " + rfn);
                    }

                    break;
                case BTCMD_SSEARCH:
                    // concoct a sample ServiceSearch command
                    int[] attrSet = { 0x0000, 0x0004 };
                    UUID[] uuidSet = new UUID[1];

                    // 0010.c629.9d10
                    testRD = BluetoothSvcProc.getInstance().getRD(TEST_BDADDR);

                    // get a reference to the discovery agent
                    ld = LocalDevice.getLocalDevice();
                    da = ld.getDiscoveryAgent();

                    if (args.hasMoreTokens()) {
                        char ct =  args.nextToken().charAt(0);
                        switch(ct) {
                            case 's':
                                uuidSet[0] = new UUID(0x1103);
                                // The search runs asynchronously. Records go to
                                // mydl.servicesDiscovered and the end of the search to
                                // serviceSearchCompleted, and the returned id is kept in ssxid.
                                ssxid = da.searchServices(attrSet,uuidSet,testRD, mydl);
                                out.println("[Bluetooth Search Service Launch. xID: " + ssxid + "]");
                                break;
                            case 'c':
                                out.println("  ");
                                // Cancels the search id that was stored last, which is 0 if `ss s`
                                // has not run since the class loaded.
                                da.cancelServiceSearch(ssxid);
                                break;
                        }
                    }
                    else
                        out.println("Please Specify: 's' (Start) 'c' (Cancel)");
                    break;
                case BTCMD_L2CAP:
                    if (args.hasMoreTokens())
                        switch(args.nextToken().charAt(0))
                        {
                            case 's': // Server
                                out.println("[L2CAP Server Establishment Launch]");
                                // create a L2CAP server
                                try {

                                    // Opening a localhost URL returns a notifier rather than a
                                    // connection, which is why this cast differs from the one in
                                    // the client branch.
                                    l2server = (L2CAPConnectionNotifier) Connector.open("btl2cap://localhost:0000110100001000800000805F9B34FB;master=false;name=L2CAPEx123");
                                    out.println("L2CAP Server Open OK");

                                    // modify the service record
                                    ld = LocalDevice.getLocalDevice();
                                    // The service record belongs to the notifier. Attribute 0x0101
                                    // is set to a string before any client can connect.
                                    ServiceRecord sr = ld.getRecord(l2server);
                                    String str = new String("Description of this server");
                                    sr.setAttributeValue(0x0101, new DataElement(DataElement.STRING, str));

                                    out.println("SR modified... Waiting for clients...");
                                    // acceptAndOpen blocks the shell until a client connects.
                                    l2conn = l2server.acceptAndOpen();
                                    out.println("Incoming connection established OK");
                                } catch (ServiceRegistrationException e) {
                                    // Errors in this subcommand go to System.out, not to the
                                    // command's out stream.
                                    System.out.println(e.toString());
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    System.out.println(e.toString());
                                    e.printStackTrace();
                                }
                                break;
                            case 'c': // Client
                                out.println("[L2CAP Client Connection Launch]");
                                try {
                                    // The target address and channel are fixed in the URL. A
                                    // failure is printed together with the status code carried by
                                    // BluetoothConnectionException.
                                    l2conn = (L2CAPConnection) Connector.open("btl2cap://000A4F001025:0010");
                                    out.println("L2CAP Connection ESTABLISHED");
                                } catch (BluetoothConnectionException e) {
                                    System.out.println("\tBluetoothConnectionException: " + e.getMessage());
                                    System.out.println("\tStatus: " + e.getStatus());
                                } catch (IOException e) {
                                    System.out.println(e.toString());
                                    e.printStackTrace();
                                }
                                break;
                            case 'w': // Write
                                byte test[] = { 0x01, (byte)0xFF, 0x03 };

                                // Sends three fixed bytes as a single L2CAP packet.
                                l2conn.send(test);
                                out.println("L2CAP Data SENT");
                                break;
                            case 'd': // Data Ready?
                                boolean ready;

                                // ready() reports whether a packet can be received without
                                // blocking.
                                ready = l2conn.ready();
                                out.println("L2CAP Data READY: " + ready);

                                break;
                            case 'r': // Read
                                int size;
                                // receive blocks until a packet arrives and returns its length,
                                // which is capped at rxData's 256 bytes.
                                size = l2conn.receive(rxData);
                                String outstr = new String("L2CAP Data RECEIVED: count= ");
                                outstr += size;
                                outstr += " data: ";
                                // display the data received, in hex format
                                int i;
                                // Masking with 0xFF prints bytes as unsigned, so a received
                                // (byte)0xFF shows as 0xff rather than 0xffffffff.
                                for (i=0; i<size; i++)
                                    outstr += " 0x" + Integer.toHexString(rxData[i] & 0xFF);
                                out.println(outstr);
                               break;
                            case 'x': // Close
                                // The field still refers to the closed connection afterwards,
                                // until a new s or c replaces it.
                                l2conn.close();
                                out.println("L2CAP Connection CLOSED");
                                break;
                        }
                    else
                        out.println(
                                "Please Specify: 'c' (Client) " +
                                        "'s' (Server) " +
                                        "'w' (Write) " +
                                        "'r' (Read) " +
                                        "'d' (test Data ready) " +
                                        "'x' (Close)");
                    break;
                case BTCMD_SPP:
                    if (args.hasMoreTokens())
                        switch(args.nextToken().charAt(0))
                        {
                            case 's': // Server
                                out.println("[SPP Server Establishment Launch]");
                                // create a SPP server
                                try {
                                    // Opens a local SPP server under the UUID and name in the URL.
                                    // `spp q` closes this notifier.
                                    sppserver = (StreamConnectionNotifier) Connector.open("btspp://localhost:F0F0;master=false;name=SPPExtension");
                                    out.println("SPP Server Open OK");

                                    // modify the service record
                                    ld = LocalDevice.getLocalDevice();
                                    ServiceRecord sr = ld.getRecord(sppserver);
                                    String str = new String("Description of this server");
                                    sr.setAttributeValue(0x0101, new DataElement(DataElement.STRING, str));

                                    out.println("SR modified... Waiting for clients...");
                                    // Blocks until a client connects, then opens both streams so
                                    // that w, d and r can use them.
                                    sppconn = sppserver.acceptAndOpen();
                                    out.println("Incoming connection established OK");
                                    // activate the streams
                                    sppout = sppconn.openOutputStream();
                                    sppin  = sppconn.openInputStream();
                                } catch (IOException e) {
                                    System.out.println(e.toString());
                                    e.printStackTrace();
                                }
                                break;
                            case 'c': // Client
                                out.println("[SPP Client Connection Launch]");
                                try {
                                    // The client URL gives channel 1 and master=true. The streams
                                    // are opened only after the connection succeeds.
                                    sppconn = (StreamConnection) Connector.open("btspp://0010C6299D10:1;master=true");
                                    out.println("SPP Connection ESTABLISHED");
                                    sppout = sppconn.openOutputStream();
                                    sppin  = sppconn.openInputStream();
                                } catch (IOException e) {
                                    System.out.println(e.toString());
                                    e.printStackTrace();
                                }
                                 break;
                            case 'w': // Write
                                byte test[] = { 0x41, 0x42, 0x43, '\r','\n' };
                                int marker = 0x58;

                                // Writes the five bytes "ABC" CR LF, with no flush here.
                                sppout.write(test);
                                break;
                            case 'd': // Data Ready?
                                int avail;

                                // available() gives the number of bytes that can be read without
                                // blocking.
                                avail = sppin.available();
                                out.println("SPP Data Available: <" + avail + ">");

                                break;
                            case 'r': // Read
                                int c;

                                // Reads one byte and blocks until it arrives. At end of stream,
                                // read returns -1, which prints as 0xffffffff.
                                c = sppin.read();
                                out.println("SPP byte RECEIVED: <0x" +
                                        Integer.toHexString(c) + ">");
                               break;
                            case 'x': // Close
                                // Closes the client or accepted connection only. The server
                                // notifier, if there is one, stays open until `spp q`.
                                sppconn.close();
                                break;
                            case 'q': // Close Server
                                sppserver.close();
                                break;
                        }
                    else
                        out.println(
                                "Please Specify: 'c' (Client) " +
                                        "'s' (Server) " +
                                        "'w' (Write) " +
                                        "'r' (Read) " +
                                        "'d' (test Data ready) " +
                                        "'x' (Close) " +
                                        "'q' (Close Server)");
                    break;
                case BTCMD_MEM:
                    // Any output of this call comes from BluetoothSvcProc, because nothing is
                    // written to out here.
                    BluetoothSvcProc.getInstance().showMemStats();
                    break;
                case BTCMD_PAIR:
                    out.println("About to initiate pairing procedure...");

                    // 0010.c629.9d10
                    testRD = BluetoothSvcProc.getInstance().getRD(TEST_BDADDR);
                    // The pairing call takes the address read back from the remote device object.
                    bluetoothService.pairDevice(testRD.getBluetoothAddress());
                    break;
                case BTCMD_LISTDB:
                    RemoteDevice[] rd = null;
                    DeviceClass dev;
                    int ict;

                    // get a reference to the discovery agent
                    ld = LocalDevice.getLocalDevice();
                    da = ld.getDiscoveryAgent();

                    // retrieve the list of paired devices
                    rd = da.retrieveDevices(DiscoveryAgent.PREKNOWN);

                    if (rd == null)
                    {
                        out.println("No paired devices in the local database.");
                        break;
                    }

                    // display the list of devices
                    out.println("Number of paired devices: " + rd.length);
                    for (ict=0; ict<rd.length; ict++)
                    {
                        out.println("**** Device #" + ict + ":");
                        out.println("Bluetooth Address: " + rd[ict].getBluetoothAddress());
                        // getFriendlyName(false) may return a cached name without contacting the
                        // device.
                        out.println("Friendly Name: " + rd[ict].getFriendlyName(false));
                        // retrieve the device class from the Bluetooth service
                        dev = bluetoothService.retrieveDeviceClass(rd[ict].getBluetoothAddress());
                        // translate the DeviceClasses to readable strings
                        out.println("Major Device Class: " + getMajorDevClass(dev));
                        out.println("Minor Device Class: " + getMinorDevClass(dev));
                        out.println("Service Classes: " + getServiceClasses(dev));
                        out.println("Trusted: " + rd[ict].isTrustedDevice());
                    }

                    break;
                case BTCMD_CLEARDB:
                    // delete ALL paired devices in our local database
                    rd = null;
                    int dct;

                    // get a reference to the discovery agent
                    ld = LocalDevice.getLocalDevice();
                    da = ld.getDiscoveryAgent();

                    // retrieve the list of paired devices
                    rd = da.retrieveDevices(DiscoveryAgent.PREKNOWN);

                    if (rd == null)
                    {
                        out.println("Database is already empty.");
                        break;
                    }

                    // display the list of devices to be deleted
                    out.println("Number of paired devices: " + rd.length);
                    for (dct=0; dct<rd.length; dct++)
                    {
                        out.println("**** Device #" + dct + ":");
                        out.println("Bluetooth Address: " + rd[dct].getBluetoothAddress());
                        // delete each device in the list!
                        try {
                            // On BluetoothStateException, the break ends the for loop, not the
                            // switch. Later devices are then not attempted, and the final message
                            // is still printed.
                            BluetoothSvcProc.getInstance().removedPairedDevice(rd[dct]);
                        } catch (BluetoothStateException e)
                        {
                            out.println("Error deleting device!");
                            break;
                        }
                        out.println("Deleted!");
                    }
                    out.println("Datbase cleared");

                    break;
                case BTCMD_COMMIO: // javax.comm test harness
                {
                    InputStream inst;
                    OutputStream outst;
                    // These flags are set by the fall-through cases below. The c case clears
                    // stopOnTilde and then runs the e and r code, the e case sets writeback and
                    // runs the r code, and the r case only reads.
                    boolean writeback = false;
                    boolean stopOnTilde = true;
                    SerialPort sPort;

                    // Execute the test harness
                    out.println("comm test harness");
                    if (!args.hasMoreTokens())
                    {
                        out.println("Please specify: 'l' (list) 'r' (read), 'c' (continuous echo), 'e' (echo), 'm' (modem)");
                        break;
                    }

                    // The first character selects the mode. Where a mode needs a port name, it is
                    // the next token, and a missing one throws NoSuchElementException.
                    switch (args.nextToken().charAt(0))
                    {
                        // There is no break here or in the e case, so c runs the e and r code as
                        // well.
                        case 'c': // continuous echo test
                            stopOnTilde = false;
                        case 'e': // echo test
                            writeback = true;
                        case 'r':
                            sPort = findPort(out, args.nextToken());
                            // This break leaves the inner switch, which skips both the read loop
                            // and the close.
                            if (sPort == null)
                                break;

                            try {
                                //Get the output stream from the port.
                                outst = sPort.getOutputStream();

                                //Get the input stream from the port
                                inst = sPort.getInputStream();

                                // number of bytes read
                                int bs;
                                boolean done = false;

                                // receive and echo buffers
                                byte buff[] = new byte[1500];
                                // Each read fills up to 1500 bytes of buff, and buff2 receives a
                                // copy of that chunk, which is used for the echo.
                                byte buff2[] = new byte[1500];

                                // The loop ends at end of stream, on an IOException, or when
                                // stopOnTilde is set and a chunk begins with "~". A chunk "ab~"
                                // does not stop it, but "~ab" does.
                                while (!done) {
                                    //How many bytes were read?
                                    bs = 0;
                                    // Blocks until data comes. A result of -1 means end of stream
                                    // and ends the loop.
                                    bs = inst.read(buff,0,buff.length);
                                    if (bs < 0)
                                        break;

                                    System.arraycopy(buff,0,buff2,0,bs);

                                    // In the echo modes, the chunk is written back and flushed
                                    // before the tilde test, so the "~" itself is also echoed.
                                    if (writeback) {
                                        outst.write(buff2,0,bs);
                                        outst.flush();
                                    }

                                    // exit when the first received char is a "~"
                                    if (stopOnTilde)
                                        if (buff[0] == (byte)0x7e)
                                            done = true;
                                }
                            } catch (IOException e) {e.printStackTrace();}
                            // Reached after '~' or end of stream ends the loop or after an
                            // IOException, so the port is closed in all cases. In continuous mode
                            // only end of stream or an IOException gets here.
                            sPort.close();
                            out.println("Port Closed");

                        break;
                        case 'l': //List all of the ports
                            // This branch assigns the static pList, unlike findPort, which uses a
                            // local one.
                            pList = CommPortIdentifier.getPortIdentifiers();
                            CommPortIdentifier portId;
                            String portName;

                            // Enumerate system's com ports
                            while(pList.hasMoreElements()) {
                                portId = (CommPortIdentifier) pList.nextElement();
                                portName = portId.getName();
                                out.println("Port: " + portId.getName());
                            }
                            break;

                        case 'm':
                            // mock a serial modem
                            sPort = findPort(out, args.nextToken());
                            if (sPort == null)
                                break;

                            // Returns when QUIT is seen, at end of stream or on an IOException,
                            // and the port is closed after that.
                            mockModem(out, sPort.getInputStream(), sPort.getOutputStream());

                            sPort.close();
                            out.println("Port Closed");
                            break;

                        default:
                            out.println("Please specify: 'l' (list) 'r' (read), 'e' (echo)");
                            break;
                    }
                }
                break;
                case BTCMD_GETPROP:
                    out.println("[Bluetooth Property retrieve]");

                    // getProperty takes a javax.bluetooth property name such as
                    // bluetooth.api.version and returns null for an unknown name, which prints as
                    // <null>.
                    if (args.hasMoreTokens())
                        out.println("Property: <" + LocalDevice.getProperty(args.nextToken()) + ">");
                    else
                        out.println("Please specify a property");
                    break;
                case BTCMD_DEVDISC:
                    out.println("Device Discovery");
                    if (args.hasMoreTokens()) {
                        char ct =  args.nextToken().charAt(0);
                        switch(ct) {
                            case 's':
                                // Results come back through myddl's callbacks. The other two
                                // arguments are passed as false and 0.
                                bluetoothService.deviceDiscoveryStart(myddl, false, 0);
                                break;
                            case 'c':
                                bluetoothService.deviceDiscoveryCancel(myddl);
                                break;
                            default:
                                out.println("Please specify: 's' start 'c' cancel");
                                break;
                        }
                    }
                    else
                        out.println("Please specify: 's' start 'c' cancel");
                    break;
                case BTCMD_FA:
                    {
                        int volume;

                        if (args.hasMoreTokens())
                            switch(args.nextToken().charAt(0))
                            {
                                case 'c': // Connect
                                    if (args.hasMoreTokens())
                                        BluetoothSvcProc.getInstance().freeAudioConnect(args.nextToken());
                                    else
                                        out.println("Please specify a Bluetooth Address to connect to");
                                    break;
                                case 'a': // enable/disable audio control
                                    if (args.hasMoreTokens()) {
                                        String controlCmd =  args.nextToken();
                                        // Compared exactly, so "ON" is rejected as invalid.
                                        if (controlCmd.equals("on"))
                                            BluetoothSvcProc.getInstance().freeAudioAudioCtl(true);
                                        else if (controlCmd.equals("off"))
                                            BluetoothSvcProc.getInstance().freeAudioAudioCtl(false);
                                        else
                                            out.println("Invalid parameter");
                                    }
                                    else
                                        out.println("Please specify: \"on\" or \"off\"");
                                   break;
                                case 'v':
                                    if (args.hasMoreTokens()){
                                        // Parsed in base 10. A non-numeric value throws
                                        // NumberFormatException out of execute.
                                        volume = Integer.parseInt(args.nextToken());
                                        out.println("Setting FA volume to: " + volume + "\n\n");
                                        BluetoothSvcProc.getInstance().volumeChangeNotify(volume, false);
                                    }
                                    else
                                        out.println("Please specify a volume");
                                    break;
                                default:
                                    out.println("Please specify: 'c' connect 'a' audio 'v' volume");
                                    break;
                            }
                        else
                            out.println("Please specify: 'c' connect 'a' audio 'v' volume");
                    }
                    break;
                case BTCMD_TEST:
                    // Only the first character of the token is passed on.
                    if (args.hasMoreTokens())
                        BluetoothSvcProc.getInstance().test(args.nextToken().charAt(0));
                    else
                        out.println("Give me a single character");
                    break;
                default:
                    // Reached for any word str2idx does not know, because it returns 0 and no case
                    // uses 0.
                    out.println("Sorry: Unknown Option \nPlease type \"bt\" for help ");
                    break;
            }
        else
            out.println(this.toString());
    }

    /**
     * Builds the help text from btcmds, one line per entry up to the null sentinel, so a command
     * added to the table is listed here without further changes.
     */
    public String toString() // calls for help..
    {
        String str = new String("Usage: bt [cmd] [cmdopts] \n ------ Command List ------ \n");
        int idx = 0;

        while (btcmds[idx].str != null)
        {
           str += " " + btcmds[idx].str + " - " + btcmds[idx].desc + "\n";
           idx++;
        }

        return (str);
    }

      // our own Bluetooth Discovery Listener class
      public class myDiscList implements DiscoveryListener
      {
          /**
           * Stream given at construction. The instance is kept in a static field, so this stays
           * the stream of the first caller.
           */
          PrintStream out;

          myDiscList(PrintStream o)
          {
              out = o;
          }

          // Called when a reachable Bluetooth device has been discovered.
          public void deviceDiscovered(RemoteDevice btDevice, DeviceClass cod)
          {
              out.println("[J] Device Discovered: " + btDevice.getBluetoothAddress());
              out.println("[J] MajDC: " + cod.getMajorDeviceClass() + " MinDC: " + cod.getMinorDeviceClass() + "");
              // The guard keeps at most 16 devices. Later ones are still printed but are not
              // stored.
              if (remdevct < remdevs.length)
                  remdevs[remdevct++] = btDevice;
          }

          // Called when an inquiry has completed.
          public void inquiryCompleted(int discType)
          {
              out.println("[J] Inquiry Completed: " + discType);

              // testing purposes ONLY: retrieve the remote names of the devices in our list
              int i = 0;
              String rfn = null;

              // Each name lookup contacts the device and may block. A failure prints its trace and
              // reports null for that device.
              for (i=0; i<remdevct;i++)
              {
                  try {
                      rfn = remdevs[i].getFriendlyName(true);
                  } catch (IOException e)
                  {
                      e.printStackTrace(out);
                      rfn = null;
                  }
                  out.println("FRIENDLY NAME: " + rfn);
              }
              // Resetting the count makes the next inquiry start at slot 0. The old references are
              // overwritten as new devices arrive, not cleared.
              remdevct = 0;
          }

          // Called when service records have been found during a service search
          public void servicesDiscovered(int transID, ServiceRecord[] srvRecord)
          {
              out.println("[J] Service Found! xID: " + transID);
              // Only srvRecord[0] is read and saved, so when several callbacks arrive, srvrec ends
              // up as the first record of the last one.
              int[] attrset = srvRecord[0].getAttributeIDs();
              // save this record
              srvrec = srvRecord[0];
              String str = new String("Attr IDs: ");
              for (int i=0; i<attrset.length; i++)
              {
                  str += " 0x" + Integer.toHexString(attrset[i]);
              }
              out.println(str);
          }

          // Called when the last active search transaction has been
          // completed, or if it has been terminated due to an error.
          public void serviceSearchCompleted(int transID, int respCode)
          {
              out.println("[J] Service Search Completed: xID: " + transID + " Res: " + respCode);

              // attempt to call populateRecord
              int[] attrset = new int[1];
              // Attribute 0x0100 is the one requested, and it is read back below as a string.
              attrset[0] = 0x0100;

              // srvrec is static and never cleared, so a search that found nothing still works on
              // a record saved by an earlier search. The method returns here only when no record
              // has ever been saved.
              if (srvrec == null) return;

              System.out.println("[J] do populateRecord!");

              try {
                  // If populateRecord fails, the trace is printed and the method returns.
                  srvrec.populateRecord(attrset);
              } catch (IOException e) {
                  e.printStackTrace();
                  return;
              }
              out.println("[J] populateRecord returned OK");
              // The attribute IDs are listed again after population, so the output shows what was
              // added.
              attrset = srvrec.getAttributeIDs();
              String str = new String("Attr IDs: ");
              for (int i=0; i<attrset.length; i++)
              {
                  str += " 0x" + Integer.toHexString(attrset[i]);
              }
              out.println(str);

              // try to retrieve the Service Name now!
              DataElement dElem = srvrec.getAttributeValue(0x0100);
              // A missing attribute or a value that is not a string throws RuntimeException into
              // whatever code delivered this callback.
              if (dElem == null) {
                  throw new RuntimeException("Cannot create URL without ProtocolDescriptorList Attribute");
              }
              if (dElem.getDataType() != DataElement.STRING) {
                  throw new RuntimeException("Cannot create URL without ProtocolDescriptorList Attribute");
              }
              // Safe to cast only after the STRING type check above.
              String svcName = (String)dElem.getValue();
              out.println("[J] Service Name populated: " + svcName);
              System.out.println("[J] exiting ssearch completed");
          }

      } // end of myDiscList class

    // Device Discovery Listener class
      public class myDevDiscList implements DeviceDiscoveryListener
      {
          PrintStream out;

          myDevDiscList(PrintStream o)
          {
              out = o;
          }

          public void deviceDiscovered(String devBtAddr, String devName,
                                       DeviceClass devDevClass, int devRSSI) {
              // Prints the name, address, class object and signal strength of each device reported
              // by the platform discovery, surrounded by blank lines.
              out.println("\n\n\n device: <" + devName + "> (" + devBtAddr + ") | cod: " + devDevClass + "rssi: " + devRSSI + "\n\n\n");
          }

          public void rssiUpdate(String devBtAddr, int devRSSI) {
              // Reports a new signal strength for an address that was already seen.
              out.println("\n\nRSSI UPDATE: <" + devBtAddr + "> RSSI: " + devRSSI + "\n\n");
          }

          public void deviceDiscoveryCompleted(int error) {
              // Prints the completion code handed over by the platform discovery.
              out.println("\n\ndevDisc COMPLETED: " + error + "\n\n");
          }
      } // end of myDevDiscList class

} // end of class
