// Stand-in for the host platform: receives the items a query finds.
package net.taldeTra.information;

public interface ResultCollection {
    void add(Handle handle, String[] filterValues);
}
