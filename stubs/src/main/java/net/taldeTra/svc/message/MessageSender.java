// Stand-in for the host platform: sends stored messages (items of the information store).
package net.taldeTra.svc.message;

import net.taldeTra.information.Handle;

public interface MessageSender {
    void send(Handle message);

    void send(Handle[] messages);
}
