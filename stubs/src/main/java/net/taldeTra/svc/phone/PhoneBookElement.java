// Stand-in for the host platform.
package net.taldeTra.svc.phone;

import java.io.Serializable;
import java.util.Collection;

/**
 * One phone book line: number, name (attachment) and the contact URIs that hold the number. A line
 * read from the SIM carries its slot as the tag order.
 */
public class PhoneBookElement implements Serializable {
    private String phoneNumber;
    private String attachment;
    private Collection people;
    private String source;
    String tagOrder;

    public PhoneBookElement(String phoneNumber, String attachment, Collection people) {
        this.phoneNumber = phoneNumber;
        this.attachment = attachment;
        this.people = people;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public Collection getPeople() {
        return people;
    }

    public void setPeople(Collection people) {
        this.people = people;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTagOrder() {
        return tagOrder;
    }

    /** A line reads as its name and number (lists show it so). */
    public String toString() {
        return attachment == null ? phoneNumber : attachment + " " + phoneNumber;
    }

    PhoneBookElement copy(int slot) {
        PhoneBookElement c = new PhoneBookElement(phoneNumber, attachment, people);
        c.tagOrder = String.valueOf(slot);
        return c;
    }
}
