// Stand-in for the host platform (DRM agent; declared for callers).
package net.taldeTra.drm;

import java.security.BasicPermission;

public class DrmPermission extends BasicPermission {
    public DrmPermission(String name) {
        super(name);
    }

    public DrmPermission() {
        super("drm");
    }
}
