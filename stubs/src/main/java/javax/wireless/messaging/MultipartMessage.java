// Stand-in for the host platform.
package javax.wireless.messaging;

public interface MultipartMessage extends Message {
    boolean addMessagePart(MessagePart part) throws SizeExceededException;

    String getSubject();

    void setSubject(String subject);
}
