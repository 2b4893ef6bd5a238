// Stand-in for the host platform: the object store where the VM publishes shared objects by name.
package com.taldeTra.core;

import java.util.Hashtable;

public final class OStore {
    private static final OStore instance = new OStore();

    private final Hashtable objects = new Hashtable();

    private OStore() {
    }

    public static OStore getInstance() {
        return instance;
    }

    /**
     * "SysProps" is the system properties table and "SystemPolicy" the installed security policy
     * unless another object was bound under those names.
     */
    public synchronized Object lookup(String name) {
        Object o = objects.get(name);
        if (o == null && "SysProps".equals(name))
            o = System.getProperties();
        if (o == null && "SystemPolicy".equals(name))
            bind(name, o = new com.taldeTra.sec.SystemPolicy());
        return o;
    }

    public synchronized void bind(String name, Object o) {
        objects.put(name, o);
    }
}
