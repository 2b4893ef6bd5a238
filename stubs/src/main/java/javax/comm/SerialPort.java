// Stand-in for the host platform: javax.comm, a serial port. The host has no UART: COM1 and COM2 are joined by a
// null-modem line, so what one port writes the other reads.
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort extends CommPort {
    private final Line in, out;

    SerialPort(String name, Line in, Line out) {
        this.name = name;
        this.in = in;
        this.out = out;
    }

    public InputStream getInputStream() {
        return new InputStream() {
            public int read() throws IOException {
                byte[] b = new byte[1];
                return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
            }

            public int read(byte[] b, int off, int len) throws IOException {
                return in.read(b, off, len);
            }
        };
    }

    public OutputStream getOutputStream() {
        return new OutputStream() {
            public void write(int b) {
                write(new byte[] { (byte) b }, 0, 1);
            }

            public void write(byte[] b, int off, int len) {
                out.write(b, off, len);
            }
        };
    }

    /** One direction of the line: bytes written wait until they are read. */
    static final class Line {
        private final java.io.ByteArrayOutputStream held = new java.io.ByteArrayOutputStream();

        synchronized void write(byte[] b, int off, int len) {
            held.write(b, off, len);
            notifyAll();
        }

        /** Blocks until there is at least one byte. */
        synchronized int read(byte[] b, int off, int len) throws IOException {
            try {
                while (held.size() == 0)
                    wait();
            } catch (InterruptedException e) {
                throw new java.io.InterruptedIOException();
            }
            byte[] all = held.toByteArray();
            int n = Math.min(len, all.length);
            System.arraycopy(all, 0, b, off, n);
            held.reset();
            held.write(all, n, all.length - n);
            return n;
        }
    }
}
