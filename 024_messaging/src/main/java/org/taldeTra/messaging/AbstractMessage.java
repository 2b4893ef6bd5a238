/*
 * Partial MessageItem whose address, subject and date accessors default to null and whose size
 * defaults to 0. Subclasses must supply content handling and equals.
 */
package org.taldeTra.messaging;

public abstract class AbstractMessage implements MessageItem {
    
    public abstract void setContent(String content);
    public abstract Object getContent();
    
    public String to() {
        return null;
    }
    
    public String from() {
        return null;
    }

    public int getSize() {
        return 0;
    }
    
    /**
     * Formats getSize through MessageHelper, so overriding getSize also changes this string.
     */
    public String getSizeString() {
        return MessageHelper.byteCountToKBString(getSize());
    }
    
    public String getSubject() {
        return null;
    }
    
    public String getSentDate() {
        return null;
    }
    
    public abstract boolean equals(Object o);

}
