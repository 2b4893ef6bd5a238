// Stand-in for the host platform.
package javax.wireless.messaging;

import java.io.IOException;

public class SizeExceededException extends IOException {
    public SizeExceededException(String message) {
        super(message);
    }
}
