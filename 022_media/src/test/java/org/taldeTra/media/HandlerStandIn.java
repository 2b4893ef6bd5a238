package org.taldeTra.media;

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

/** Test helper: stands in for the apps not in the build (messaging, the picture editor); keeps what they are asked, as "action type uri". */
public class HandlerStandIn implements Xlet, ContentHandler {
    static final List<String> handled = new ArrayList<>();

    public void initXlet(XletContext context) {
        try {
            ((HandlerRegistrar) TaldeTraPlatform.getService(HandlerRegistrar.class)).register(this);
        } catch (ContentException e) {
            throw new IllegalStateException(e);
        }
    }

    public void startXlet() {
    }

    public void pauseXlet() {
    }

    public void destroyXlet(boolean unconditional) {
    }

    public void handleContent(TID tid, URI uri, String action, String type) throws ContentException {
        synchronized (handled) {
            handled.add(action + " " + type + " " + uri);
        }
        tid.done();
    }
}
