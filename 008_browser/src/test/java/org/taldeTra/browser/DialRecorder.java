/*
 * Test content handler that keeps every URI it receives. When its xlet starts it registers itself
 * with the HandlerRegistrar. Each handleContent call appends the URI string to a static queue and
 * ends the transaction with tid.done(). The browser test polls that queue to see what number was
 * sent to be dialled.
 */
package org.taldeTra.browser;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;

/** Test handler: records the numbers sent to be dialled. */
public class DialRecorder implements Xlet, ContentHandler {
    /**
     * This is static and package-visible so the test class can poll it directly. Being unbounded,
     * add never blocks the handler.
     */
    static final BlockingQueue<String> dialled = new LinkedBlockingQueue<>();

    public void initXlet(XletContext context) {
    }

    public void startXlet() {
        try {
            ((HandlerRegistrar) TaldeTraPlatform.getService(HandlerRegistrar.class)).register(this);
        } catch (ContentException e) {
            // A failed registration stops the xlet start rather than leaving the dialler silently
            // unregistered.
            throw new IllegalStateException(e);
        }
    }

    public void pauseXlet() {
    }

    public void destroyXlet(boolean unconditional) {
    }

    public void handleContent(TID tid, URI uri, String action, String type) throws ContentException {
        dialled.add(uri.toString());
        // Marks the content transaction finished once the URI is recorded.
        tid.done();
    }
}
