// Stand-in for the host platform: AMMS (JSR 234), where and under what names still images are stored.
package javax.microedition.amms.control.camera;

import javax.microedition.media.Control;

public interface SnapshotControl extends Control {
    void setDirectory(String directory);

    String getDirectory();

    void setFilePrefix(String prefix);

    String getFilePrefix();

    void setFileSuffix(String suffix);

    String getFileSuffix();
}
