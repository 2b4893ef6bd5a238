// Stand-in for the host platform (media; declared for callers).
package javax.microedition.amms.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface FormatControl extends Control {
    void setMetadata(String key, String value) throws MediaException;
}
