// Stand-in for the host platform.
package net.taldeTra.svc.phone;

/** Receives the ids of a snapshot, one by one. */
public interface IntegerCollection {
    void add(Integer value);
}
