// Stand-in for the host platform (declared for callers; the media issues fill in its behaviour).
package javax.microedition.media;

import java.io.IOException;

public class Manager {

    private static final String[] TYPES = {"audio/amr", "audio/midi", "audio/mpeg", "audio/x-wav", "image/gif", "image/jpeg", "image/png", "video/3gpp"};

    /** The stand-in has no media engine or capture device yet. */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        throw new MediaException("no player for " + locator);
    }

    /** The content types of a protocol ("capture" gives the capture formats, null all types). */
    public static String[] getSupportedContentTypes(String protocol) {
        if ("capture".equals(protocol)) {
            return new String[] {"image/jpeg", "video/3gpp", "audio/amr"};
        }
        return (String[]) TYPES.clone();
    }
}
