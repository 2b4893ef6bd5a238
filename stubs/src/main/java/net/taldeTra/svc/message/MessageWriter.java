// Stand-in for the host platform: writes a message into an information-store item.
package net.taldeTra.svc.message;

import java.io.IOException;

import javax.wireless.messaging.Message;

public interface MessageWriter {
    void writeMessage(Message message) throws IOException;
}
