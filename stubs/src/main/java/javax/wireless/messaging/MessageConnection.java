// Stand-in for the host platform.
package javax.wireless.messaging;

import javax.microedition.io.Connection;

/**
 * Unlike the platform interface, this stub has no send, receive or setMessageListener.
 */
public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";
    String BINARY_MESSAGE = "binary";
    String MULTIPART_MESSAGE = "multipart";

    Message newMessage(String type);

    Message newMessage(String type, String address);

    int numberOfSegments(Message message);
}
