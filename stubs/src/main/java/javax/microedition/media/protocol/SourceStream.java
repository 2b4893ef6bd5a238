// Stand-in for the host platform: MMAPI (JSR 135), a stream of media data from a DataSource.
package javax.microedition.media.protocol;

import java.io.IOException;

public interface SourceStream {
    int read(byte[] b, int off, int len) throws IOException;

    long getContentLength();
}
