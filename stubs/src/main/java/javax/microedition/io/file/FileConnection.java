// Stand-in for the host platform (JSR-75 file connection; declared for its callers).
package javax.microedition.io.file;

import javax.microedition.io.Connection;

public interface FileConnection extends Connection {
    /** Free bytes on the file system of this connection. */
    long availableSize();
}
