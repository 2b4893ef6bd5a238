// Stand-in for the host platform: the service registry.
package net.taldeTra;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TaldeTraPlatform {

    private static final Map services = new HashMap();

    /** The one instance of a service class, made on first use with its no-argument constructor. */
    public static synchronized Object getService(Class serviceClass) {
        Object service = services.get(serviceClass);
        if (service == null && !serviceClass.isInterface()) {
            try {
                service = serviceClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot start service " + serviceClass.getName(), e);
            }
            services.put(serviceClass, service);
        }
        return service;
    }

    /** Registers the instance that answers for an interface (or replaces a service). */
    public static synchronized void putService(Class serviceClass, Object service) {
        services.put(serviceClass, service);
    }

    /**
     * Runs the call on a new thread of the group (an Xlet's, as the host calls an app: what the call
     * hands to EventQueue goes to that Xlet's event thread), or at once in the caller's own group, and
     * waits for it.
     */
    public static void callIn(ThreadGroup group, Runnable call) {
        if (group == Thread.currentThread().getThreadGroup()) {
            call.run();
            return;
        }
        Thread called = new Thread(group, call, "listener call");
        called.start();
        try {
            called.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The host's threads: the top thread group (each Xlet's group is one of its own in it). */
    public static ThreadGroup hostGroup() {
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        while (group.getParent() != null) {
            group = group.getParent();
        }
        return group;
    }

    /** The folder that holds all persistent state (system property taldeTra.data, default ./data). */
    public static File getDataFolder() {
        File folder = new File(System.getProperty("taldeTra.data", "data"));
        folder.mkdirs();
        return folder;
    }
}
