package org.taldeTra.people;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;

/** Takes the other apps' place in the tests: keeps each "type action uri" People sends them. */
public class AppRecorder implements Xlet, ContentHandler {
    static final List<String> received = new CopyOnWriteArrayList<>();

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
        received.add(type + " " + action + " " + uri);
        tid.done();
    }
}
