// Stand-in for the host platform: the connection factory. file: URLs open files of the data folder
// (FileConnection); sms:// and mms:// are the host's message connections; every other scheme goes on
// to the Bluetooth stack's connector (bluecove).
package javax.microedition.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.file.LocalFileConnection;

import com.intel.bluetooth.MicroeditionConnector;

import net.taldeTra.svc.message.MessageService;

public class Connector {
    public static final int READ = 1, WRITE = 2, READ_WRITE = 3;

    private Connector() {
    }

    public static Connection open(String name) throws IOException {
        return open(name, READ_WRITE, false);
    }

    public static Connection open(String name, int mode) throws IOException {
        return open(name, mode, false);
    }

    public static Connection open(String name, int mode, boolean timeouts) throws IOException {
        if (name.startsWith("file:")) {
            return new LocalFileConnection(name);
        }
        if (name.startsWith("sms://") || name.startsWith("mms://")) {
            return MessageService.open(name);
        }
        return MicroeditionConnector.open(name, mode, timeouts);
    }

    public static DataInputStream openDataInputStream(String name) throws IOException {
        return new DataInputStream(openInputStream(name));
    }

    public static DataOutputStream openDataOutputStream(String name) throws IOException {
        return new DataOutputStream(openOutputStream(name));
    }

    public static InputStream openInputStream(String name) throws IOException {
        return ((InputConnection) open(name, READ)).openInputStream();
    }

    public static OutputStream openOutputStream(String name) throws IOException {
        return ((OutputConnection) open(name, WRITE)).openOutputStream();
    }
}
