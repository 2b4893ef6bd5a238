// Stand-in for the host platform: MMAPI (JSR 135), the media's metadata (title, author, ...).
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface MetaDataControl extends Control {
    String[] getKeys();

    String getKeyValue(String key);
}
