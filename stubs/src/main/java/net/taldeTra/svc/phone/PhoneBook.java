// Stand-in for the host platform.
package net.taldeTra.svc.phone;

import java.io.Serializable;

/** Phone book lines written to the SIM (the phone apps here only pass it on). */
public class PhoneBook implements Serializable {
}
