// Stand-in for the host platform.
package net.taldeTra.svc.phone;

/** Marker of the SIM toolkit's parts. */
public interface SimToolkitConstants {
}
