// Stand-in for the host platform (DRM agent; declared for callers).
package net.taldeTra.drm;

public class DrmException extends Exception {
    public DrmException(String message) {
        super(message);
    }
}
