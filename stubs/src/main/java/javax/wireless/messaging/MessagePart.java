// Stand-in for the host platform: one part of a multipart message.
package javax.wireless.messaging;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;

public class MessagePart implements Serializable {
    private final byte[] contents;
    private final String mimeType;
    private final String contentId;
    private final String contentLocation;
    private final String encoding;

    /**
     * Accepts any arguments, unlike JSR 205, which rejects a null MIME type or content ID, and
     * content over its size limit.
     */
    public MessagePart(byte[] contents, String mimeType, String contentId, String contentLocation,
            String encoding) {
        this.contents = contents;
        this.mimeType = mimeType;
        this.contentId = contentId;
        this.contentLocation = contentLocation;
        this.encoding = encoding;
    }

    public int getLength() {
        return contents.length;
    }

    public byte[] getContent() {
        return contents.clone();
    }

    public InputStream getContentAsStream() {
        return new ByteArrayInputStream(contents);
    }

    public String getMIMEType() {
        return mimeType;
    }

    public String getContentID() {
        return contentId;
    }

    public String getContentLocation() {
        return contentLocation;
    }

    public String getEncoding() {
        return encoding;
    }
}
