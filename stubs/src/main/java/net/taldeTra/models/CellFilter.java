// Stand-in for the host platform.
package net.taldeTra.models;


public interface CellFilter {
    boolean include(Object data);
}
