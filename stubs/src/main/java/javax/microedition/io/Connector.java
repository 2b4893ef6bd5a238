// Stand-in for the host platform: opens connections by URL. sms:// and mms:// are the host's message
// connections; the Bluetooth schemes (btspp, btl2cap) go on to bluecove.
package javax.microedition.io;

import java.io.IOException;

import com.intel.bluetooth.MicroeditionConnector;

import net.taldeTra.svc.message.MessageService;

public class Connector {
    public static final int READ = 1;
    public static final int WRITE = 2;
    public static final int READ_WRITE = 3;

    public static Connection open(String url) throws IOException {
        return open(url, READ_WRITE);
    }

    public static Connection open(String url, int mode) throws IOException {
        if (url.startsWith("sms://") || url.startsWith("mms://")) {
            return MessageService.open(url);
        }
        return MicroeditionConnector.open(url, mode);
    }
}
