// Stand-in for the host platform.
package javax.wireless.messaging;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    Message newMessage(String type);
}
