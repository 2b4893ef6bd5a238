// Stand-in for the host platform (DRM agent; declared for callers, the DRM issue fills in its behaviour).
package net.taldeTra.drm.oma;

public interface DateTimeConstraint extends Constraint {
}
