// Stand-in for the host platform: the platform's contact, a JSR-75 contact with setters.
package net.taldeTra.me.pim;

public interface Contact extends javax.microedition.pim.Contact {
}
