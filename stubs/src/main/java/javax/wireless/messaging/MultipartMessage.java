// Stand-in for the host platform.
package javax.wireless.messaging;

public interface MultipartMessage extends Message {
    boolean addMessagePart(MessagePart part) throws SizeExceededException;

    String getSubject();

    void setSubject(String subject);

    /** type is "to", "cc" or "bcc" (any case). */
    boolean addAddress(String type, String address);

    /** The addresses of this type, or null when there are none. */
    String[] getAddresses(String type);

    boolean removeAddress(String type, String address);

    MessagePart[] getMessageParts();

    MessagePart getMessagePart(String contentId);

    String getStartContentId();

    void setStartContentId(String contentId);
}
