// Stand-in for the host platform (DRM agent; declared for callers).
package net.taldeTra.drm.oma;

/** The rights of a DRM item, per permission (1 play, 2 display, ...). */
public interface Rights {
    boolean isAllowed(int permission);

    Constraint getConstraint(int permission);
}
