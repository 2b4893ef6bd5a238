/*
 * Read-only view of one message for list display: addresses, size as a number and as text,
 * subject, sent date, and equality.
 */
package org.taldeTra.messaging;

public interface MessageItem {
    public String to();

    public String from();
    
    public String getSizeString();
    
    public int getSize();
    
    public String getSubject();
    
    public String getSentDate();

    public int hashCode();
    
    public boolean equals(Object obj);
}
