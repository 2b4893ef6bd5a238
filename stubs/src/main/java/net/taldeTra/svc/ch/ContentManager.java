// Stand-in for the host platform: routes content by (type, action) to the Xlet whose descriptor
// handles it ("handles" lines), starting that Xlet when needed and queueing the content until the
// Xlet registers with the HandlerRegistrar. The third argument of launch may also name an app by its
// descriptor "id".
package net.taldeTra.svc.ch;

import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppDescriptor;
import net.taldeTra.svc.appmgr.AppMgr;

public class ContentManager {

    /** Handler key (see key) -> registered handler. */
    private final Map handlers = new HashMap();
    /** Handler key -> TIDs waiting for that handler. */
    private final Map queued = new HashMap();
    /** Handler -> the thread (of its Xlet's own) that hands it its content, in launch order. */
    private final Map deliverers = new HashMap();

    public TID launch(URI uri, String action, String type) {
        TID tid = new TID(uri, action, type);
        route(tid);
        return tid;
    }

    /** Hands the content to the running handler of its type and action, or queues it and starts that handler's Xlet. */
    private void route(TID tid) {
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        AppDescriptor desc = appMgr.findHandler(tid.getType(), tid.getAction());
        if (desc == null) {
            System.err.println("no handler for " + tid);
            tid.failed();
            return;
        }
        ContentHandler handler;
        synchronized (this) {
            handler = (ContentHandler) handlers.get(key(desc));
            if (handler == null) {
                ((List) queued.computeIfAbsent(key(desc), k -> new ArrayList())).add(tid);
            }
        }
        if (handler == null) {
            appMgr.start(desc);
        } else {
            deliver(handler, tid);
        }
    }

    /** True when a descriptor names a handler of this action and type. */
    public boolean isContentHandlerRegistered(String action, String type) {
        return ((AppMgr) TaldeTraPlatform.getService(AppMgr.class)).findHandler(type, action) != null;
    }

    /** A handler registers from a thread of its Xlet; its content is handed over on a thread of that Xlet's too. */
    void register(ContentHandler handler) throws ContentException {
        AppDescriptor desc = ((AppMgr) TaldeTraPlatform.getService(AppMgr.class)).descriptorOf(handler);
        String key = desc == null ? handler.getClass().getName() : key(desc);
        List waiting;
        ThreadGroup xlet = Thread.currentThread().getThreadGroup();
        synchronized (this) {
            handlers.put(key, handler);
            waiting = (List) queued.remove(key);
            deliverers.computeIfAbsent(handler, h -> Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(xlet, r, "deliver to " + h.getClass().getName());
                thread.setDaemon(true);
                return thread;
            }));
        }
        for (Iterator i = waiting == null ? new ArrayList().iterator() : waiting.iterator(); i.hasNext();) {
            deliver(handler, (TID) i.next());
        }
    }

    /**
     * A running Xlet takes the content of every descriptor of its class, but a descriptor that
     * sets system properties for its Xlet ("property." keys) has an Xlet of its own.
     */
    private static String key(AppDescriptor desc) {
        Properties p = (Properties) desc.getTypedObject(Properties.class);
        for (Iterator i = p.stringPropertyNames().iterator(); i.hasNext();) {
            if (((String) i.next()).startsWith("property.")) {
                return desc.getDescriptorSource();
            }
        }
        return desc.getXletClass();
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
            deliverer = (ExecutorService) deliverers.get(handler);
        }
        deliverer.execute(new Runnable() {
            public void run() {
                // A handler whose handleContent holds its own lock decides under that lock to end its
                // Xlet: taken here already, the handler cannot end between the check and the call.
                boolean delivered;
                if (locksItself(handler)) {
                    synchronized (handler) {
                        delivered = handOver(handler, tid);
                    }
                } else {
                    delivered = handOver(handler, tid);
                }
                if (!delivered) {
                    route(tid);
                }
            }
        });
    }

    /** Gives the content to the handler, unless its Xlet has ended since (the content then goes to a new one). */
    private boolean handOver(ContentHandler handler, TID tid) {
        synchronized (this) {
            if (!handlers.containsValue(handler)) {
                return false;
            }
        }
        try {
            tid.setStatus(TID.RUNNING);
            handler.handleContent(tid, tid.getURI(), tid.getAction(), tid.getType());
        } catch (Exception e) {
            e.printStackTrace();
            tid.failed();
        }
        return true;
    }

    private static boolean locksItself(ContentHandler handler) {
        try {
            return Modifier.isSynchronized(handler.getClass().getMethod("handleContent", TID.class, URI.class, String.class, String.class).getModifiers());
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
