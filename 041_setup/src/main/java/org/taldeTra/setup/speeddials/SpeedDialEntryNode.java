/*
 * Holds one speed-dial slot as a mutable value: its position, fixed at construction, plus the
 * phone number, contact name and icon name, the last two set after construction.
 */
package org.taldeTra.setup.speeddials;

public class SpeedDialEntryNode {
    private int position;
    private String phoneNumber;
    private String contactName;
    private String icon;

    public SpeedDialEntryNode(int position, String phoneNumber) {
        this.position = position;
        this.phoneNumber = phoneNumber;
    }

    public int getPosition() {
        return position;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getContactName() {
        return contactName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String toString() {
        // For position 3 with number "555" this gives "SPEED#3=555", and a null number gives
        // "SPEED#3=null".
        return "SPEED#" + position + "=" + phoneNumber;
    }
}
