// Stand-in for the host platform: the registry of the system's internal services (one instance per class).
package com.taldeTra.svc;

import net.taldeTra.TaldeTraPlatform;

public final class ServiceRegistry {
    private ServiceRegistry() {
    }

    public static Object getService(Class serviceClass) {
        return TaldeTraPlatform.getService(serviceClass);
    }
}
