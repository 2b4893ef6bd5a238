// Stand-in for the host platform (declared for callers; the media issues fill in its behaviour).
package javax.microedition.media;

import java.io.IOException;
import java.net.URL;

public class Manager {

    private static final String[] TYPES = {"audio/amr", "audio/midi", "audio/mpeg", "audio/x-wav", "image/gif", "image/jpeg", "image/png", "video/3gpp"};

    /** A plain player for a media URL or the voice-tag recognizer; there is no other capture device. */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator.startsWith("capture://voicetag")) {
            return new PlainPlayer(locator, null);
        }
        if (locator.startsWith("capture:")) {
            throw new MediaException("no capture device for " + locator);
        }
        return new PlainPlayer(locator, new URL(locator));
    }

    /** The content types of a protocol ("capture" gives the capture formats, null all types). */
    public static String[] getSupportedContentTypes(String protocol) {
        if ("capture".equals(protocol)) {
            return new String[] {"image/jpeg", "video/3gpp", "audio/amr"};
        }
        return (String[]) TYPES.clone();
    }
}
