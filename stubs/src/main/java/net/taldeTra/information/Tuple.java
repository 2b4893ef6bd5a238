// Stand-in for the host platform: one row of a result set.
package net.taldeTra.information;

public interface Tuple {
    Handle getHandle();
}
