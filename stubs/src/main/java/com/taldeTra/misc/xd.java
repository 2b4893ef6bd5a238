// Stand-in for the host platform: the hex dump tool (xd [-1|-2|-4] [-c|-C] file).
package com.taldeTra.misc;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

public class xd {
    /**
     * Dumps 16 bytes a line as an offset and groups of 1, 2 or 4 bytes; -c adds the printable
     * characters, -C shows them in place of the hex.
     */
    public void mmain(PrintStream out, String[] argv) throws IOException {
        int size = 1;
        boolean chars = false, only = false;
        String file = null;
        for (int i = 0; i < argv.length; i++) {
            if (argv[i].equals("-1") || argv[i].equals("-2") || argv[i].equals("-4"))
                size = argv[i].charAt(1) - '0';
            else if (argv[i].equals("-c"))
                chars = true;
            else if (argv[i].equals("-C"))
                only = true;
            else
                file = argv[i];
        }
        if (file == null) {
            out.println("xd: no file");
            return;
        }
        InputStream in = new FileInputStream(com.taldeTra.io.FileMultiplexer.applyCWD(file));
        try {
            byte[] b = new byte[16];
            long offset = 0;
            int n;
            while ((n = in.readNBytes(b, 0, 16)) > 0) {
                StringBuffer line = new StringBuffer(String.format("%08x ", offset));
                for (int i = 0; !only && i < n; i++)
                    line.append(i % size == 0 ? " " : "").append(String.format("%02x", b[i] & 0xff));
                if (chars || only) {
                    line.append(only ? " " : "  ");
                    for (int i = 0; i < n; i++)
                        line.append(b[i] >= 32 && b[i] < 127 ? (char) b[i] : '.');
                }
                out.println(line);
                offset += n;
            }
        } finally {
            in.close();
        }
    }
}
