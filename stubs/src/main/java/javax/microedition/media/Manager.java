// Stand-in for the host platform (media; declared for callers).
package javax.microedition.media;

import java.io.IOException;
import java.net.URL;

public class Manager {

    private static final String[] TYPES = {"audio/amr", "audio/midi", "audio/mpeg", "audio/x-wav", "image/gif", "image/jpeg", "image/png", "video/3gpp", "video/mp4"};

    /** A plain player for a media URL or the voice-tag recognizer; there is no other capture device. */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator.startsWith("capture://voicetag")) {
            return new PlainPlayer(locator, null);
        }
        if (locator.startsWith("capture://video") || locator.startsWith("capture://audio")) {
            return new com.taldeTra.mmedia.CapturePlayer(locator);
        }
        if (locator.startsWith("capture:")) {
            throw new MediaException("no capture device for " + locator);
        }
        URL url = new URL(locator);
        java.net.URLConnection connection = url.openConnection();
        connection.connect();
        if ("application/smil".equals(connection.getContentType()) || locator.endsWith(".smil")) {
            return new SMILPlayer(url);
        }
        return new PlainPlayer(locator, url);
    }

    /** The content types of a protocol ("capture" gives the capture formats, null all types). */
    public static String[] getSupportedContentTypes(String protocol) {
        if ("capture".equals(protocol)) {
            return new String[] {"image/jpeg", "video/3gpp", "audio/amr"};
        }
        return TYPES.clone();
    }

    /** A player for media read from a stream of the given type (kept in a temporary file while it plays). */
    public static Player createPlayer(java.io.InputStream in, String type) throws IOException, MediaException {
        String suffix = type == null ? ".bin" : "." + type.substring(type.indexOf('/') + 1).replace("x-", "");
        java.io.File file = java.io.File.createTempFile("media", suffix);
        file.deleteOnExit();
        java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return createPlayer(file.toURI().toString());
    }

    /** A player of the media engine for the data source. */
    public static Player createPlayer(javax.microedition.media.protocol.DataSource source) throws IOException, MediaException {
        return new com.taldeTra.mmedia.PVMediaPlayer(source);
    }
}
