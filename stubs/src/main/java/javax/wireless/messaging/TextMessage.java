// Stand-in for the host platform.
package javax.wireless.messaging;

public interface TextMessage extends Message {
    String getPayloadText();

    void setPayloadText(String text);
}
