// Stand-in for the host platform: what every message of the host keeps, its address and time stamp.
package net.taldeTra.svc.message;

import java.io.Serializable;
import java.util.Date;

import javax.wireless.messaging.Message;

abstract class BasicMessage implements Message, Serializable {
    private String address;
    private Date timestamp;

    BasicMessage(String address, Date timestamp) {
        this.address = address;
        this.timestamp = timestamp;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Date getTimestamp() {
        return timestamp;
    }
}
