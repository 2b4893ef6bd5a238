package net.taldeTra.launcher;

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

/** Takes another app's place in the tests (named by a test descriptor): keeps each "type action uri" it is sent. */
public class ContentRecorder implements Xlet, ContentHandler {
    public static final List<String> received = new CopyOnWriteArrayList<>();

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
