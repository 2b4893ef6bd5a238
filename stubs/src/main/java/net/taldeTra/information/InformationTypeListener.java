// Stand-in for the host platform.
package net.taldeTra.information;

public interface InformationTypeListener {
    void typeChanged(String type);
}
