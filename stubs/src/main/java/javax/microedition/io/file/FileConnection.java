// Stand-in for the host platform: a file or folder of the device's file systems.
package javax.microedition.io.file;

import javax.microedition.io.StreamConnection;

public interface FileConnection extends StreamConnection {
    /** Free bytes on the file system of this connection. */
    long availableSize();

    /** The size of the file system that holds the file, in bytes. */
    long totalSize();

    boolean exists();
}
