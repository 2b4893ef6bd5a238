// Stand-in for the host platform.
package net.taldeTra.svc.phone;

import java.io.Serializable;
import java.util.Collection;

/** One phone book line: number, name (attachment) and the contact URIs that hold the number. */
public class PhoneBookElement implements Serializable {
    private String phoneNumber;
    private String attachment;
    private Collection people;
    private String source;

    public PhoneBookElement(String phoneNumber, String attachment, Collection people) {
        this.phoneNumber = phoneNumber;
        this.attachment = attachment;
        this.people = people;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAttachment() {
        return attachment;
    }

    public Collection getPeople() {
        return people;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    /** Where the line came from; the SIM's own lines have none. */
    public String getSource() {
        return source;
    }
}
