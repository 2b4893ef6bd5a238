// Stand-in for the host platform (media; declared for callers).
package javax.microedition.media.control;

import java.io.IOException;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Lacks MMAPI's getContentType method.
 */
public interface RecordControl extends Control {
    void setRecordLocation(String locator) throws IOException, MediaException;

    void startRecord();

    void stopRecord();

    void commit() throws IOException;
    void setRecordStream(java.io.OutputStream stream);
    int setRecordSizeLimit(int size) throws MediaException;
    void reset() throws IOException;
}
