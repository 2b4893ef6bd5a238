// Stand-in for the host platform: routes content by (type, action) to the Xlet whose descriptor
// handles it ("handles" lines), starting that Xlet when needed and queueing the content until the
// Xlet registers with the HandlerRegistrar. The third argument of launch may also name an app by its
// descriptor "id".
package net.taldeTra.svc.ch;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppDescriptor;
import net.taldeTra.svc.appmgr.AppMgr;

public class ContentManager {

    /** Xlet class name -> registered handler. */
    private final Map handlers = new HashMap();
    /** Xlet class name -> TIDs waiting for that handler. */
    private final Map queued = new HashMap();
    /** Xlet class name -> the thread that hands that handler its content, in launch order. */
    private final Map deliverers = new HashMap();

    public TID launch(URI uri, String action, String type) {
        TID tid = new TID(uri, action, type);
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        AppDescriptor desc = appMgr.findHandler(type, action);
        if (desc == null) {
            System.err.println("no handler for " + tid);
            tid.failed();
            return tid;
        }
        ContentHandler handler;
        synchronized (this) {
            handler = (ContentHandler) handlers.get(desc.getXletClass());
            if (handler == null) {
                ((List) queued.computeIfAbsent(desc.getXletClass(), k -> new ArrayList())).add(tid);
            }
        }
        if (handler == null) {
            appMgr.start(desc);
        } else {
            deliver(handler, tid);
        }
        return tid;
    }

    /** True when a descriptor names a handler of this action and type. */
    public boolean isContentHandlerRegistered(String action, String type) {
        return ((AppMgr) TaldeTraPlatform.getService(AppMgr.class)).findHandler(type, action) != null;
    }

    void register(ContentHandler handler) throws ContentException {
        String xletClass = handler.getClass().getName();
        List waiting;
        synchronized (this) {
            handlers.put(xletClass, handler);
            waiting = (List) queued.remove(xletClass);
        }
        for (Iterator i = waiting == null ? new ArrayList().iterator() : waiting.iterator(); i.hasNext();) {
            deliver(handler, (TID) i.next());
        }
    }

    synchronized void unregister(ContentHandler handler) {
        handlers.values().remove(handler);
    }

    /** Called by the AppMgr when an Xlet ends. */
    public synchronized void xletDestroyed(Object xlet) {
        handlers.values().remove(xlet);
    }

    private void deliver(final ContentHandler handler, final TID tid) {
        ExecutorService deliverer;
        synchronized (this) {
            deliverer = (ExecutorService) deliverers.computeIfAbsent(handler.getClass().getName(), k -> Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "deliver to " + k);
                thread.setDaemon(true);
                return thread;
            }));
        }
        deliverer.execute(new Runnable() {
            public void run() {
                try {
                    tid.setStatus(TID.DELIVERED);
                    handler.handleContent(tid, tid.getURI(), tid.getAction(), tid.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    tid.failed();
                }
            }
        });
    }
}
