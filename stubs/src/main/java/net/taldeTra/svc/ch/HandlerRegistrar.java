// Stand-in for the host platform: a running Xlet registers here to receive the content its
// descriptor names.
package net.taldeTra.svc.ch;

import net.taldeTra.TaldeTraPlatform;

public class HandlerRegistrar {

    public void register(ContentHandler handler) throws ContentException {
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).register(handler);
    }

    public void unregister(ContentHandler handler) {
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).unregister(handler);
    }
}
