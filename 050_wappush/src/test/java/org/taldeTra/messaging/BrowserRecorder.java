package org.taldeTra.messaging;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;

/** Test Xlet standing in for the browser (not in the build yet): records the URLs it is asked to browse. */
public class BrowserRecorder implements Xlet, ContentHandler {

    static final List<URI> browsed = new ArrayList<>();

    public void initXlet(XletContext context) {
    }

    public void startXlet() {
        try {
            ((HandlerRegistrar) TaldeTraPlatform.getService(HandlerRegistrar.class)).register(this);
        } catch (ContentException e) {
            throw new IllegalStateException(e);
        }
    }

    public void pauseXlet() {
    }

    public void destroyXlet(boolean unconditional) {
    }

    public void handleContent(TID tid, URI uri, String action, String type) throws ContentException {
        synchronized (browsed) {
            browsed.add(uri);
        }
        tid.done();
    }
}
