// Stand-in for the host platform: opens the connections the apps name; here the messaging ones
// ("mms://number", "sms://number"); the others go on to the Bluetooth stack's connector (bluecove).
package javax.microedition.io;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;

import net.taldeTra.svc.message.MMSMultipartMessage;

public class Connector {
    public static final int READ = 1;
    public static final int WRITE = 2;
    public static final int READ_WRITE = 3;

    public static Connection open(String name) throws IOException {
        return open(name, READ_WRITE);
    }

    public static Connection open(final String name, int mode) throws IOException {
        if (!name.startsWith("mms://") && !name.startsWith("sms://")) {
            return com.intel.bluetooth.MicroeditionConnector.open(name, mode);
        }
        return new MessageConnection() {
            public Message newMessage(String type) {
                MMSMultipartMessage message = new MMSMultipartMessage();
                message.setAddress(name);
                return message;
            }

            public void close() {
            }
        };
    }
}
