// Stand-in for the host platform.
package net.taldeTra.svc.phone;

public class SupplementarySvcEntry extends PhoneEntry {
    public Integer callClass;
}
