// Stand-in for the host platform.
package net.taldeTra.svc.phone;

import java.io.Serializable;
import java.util.Collection;

/** One phone book line: number, name (attachment) and the contact URIs that hold the number. */
public class PhoneBookElement implements Serializable {
    private final String phoneNumber;
    private final String attachment;
    private final Collection people;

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
}
