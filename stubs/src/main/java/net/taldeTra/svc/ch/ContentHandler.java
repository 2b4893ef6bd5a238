// Stand-in for the host platform.
package net.taldeTra.svc.ch;

import java.net.URI;

public interface ContentHandler {
    void handleContent(TID tid, URI uri, String action, String type) throws ContentException;
}
