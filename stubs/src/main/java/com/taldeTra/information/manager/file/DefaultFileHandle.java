// Stand-in for the host platform: an item kept as a file of a volume.
package com.taldeTra.information.manager.file;

import com.taldeTra.information.manager.SisHandle;

public interface DefaultFileHandle extends SisHandle {
    int getVolumeStorageAttributes();
}
