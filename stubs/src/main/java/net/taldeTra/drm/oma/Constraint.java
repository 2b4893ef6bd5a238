// Stand-in for the host platform (DRM agent; declared for callers).
package net.taldeTra.drm.oma;

public interface Constraint {
}
