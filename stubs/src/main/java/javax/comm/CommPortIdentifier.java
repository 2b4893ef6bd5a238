// Stand-in for the host platform: javax.comm, the ports of the device (serial ports COM1 and COM2, joined by a
// null-modem line).
package javax.comm;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class CommPortIdentifier {
    public static final int PORT_SERIAL = 1, PORT_PARALLEL = 2;

    private static final Vector ports = new Vector();
    private static final Map owners = new HashMap();

    static {
        SerialPort.Line a = new SerialPort.Line(), b = new SerialPort.Line();
        ports.add(new CommPortIdentifier("COM1", a, b));
        ports.add(new CommPortIdentifier("COM2", b, a));
    }

    private final String name;
    private final SerialPort.Line in, out;

    private CommPortIdentifier(String name, SerialPort.Line in, SerialPort.Line out) {
        this.name = name;
        this.in = in;
        this.out = out;
    }

    public static Enumeration getPortIdentifiers() {
        return ports.elements();
    }

    public String getName() {
        return name;
    }

    public int getPortType() {
        return PORT_SERIAL;
    }

    /** Opens the port for owner; a port stays taken until it is closed. */
    public CommPort open(String owner, int timeout) throws PortInUseException {
        synchronized (owners) {
            if (owners.containsKey(name))
                throw new PortInUseException((String) owners.get(name));
            owners.put(name, owner);
        }
        return new SerialPort(name, in, out);
    }

    static void closed(CommPort port) {
        synchronized (owners) {
            owners.remove(port.getName());
        }
    }
}
