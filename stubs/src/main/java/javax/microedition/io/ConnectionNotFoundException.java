// Stand-in for the host platform.
package javax.microedition.io;

import java.io.IOException;

public class ConnectionNotFoundException extends IOException {
    public ConnectionNotFoundException(String message) {
        super(message);
    }
}
