// Stand-in for the host platform: a storage volume of the information store (memory card or phone memory).
package com.taldeTra.information.manager;

import com.taldeTra.io.FileMultiplexer;

public class VolumeImpl {
    private final String root;

    private VolumeImpl(String root) {
        this.root = root;
    }

    /** The memory card for REMOVABLE storage (bit 1), else the phone memory. */
    public static VolumeImpl getVolume(int storageAttributes) {
        return new VolumeImpl(FileMultiplexer.applyCWD((storageAttributes & 1) != 0 ? "/cf0" : "/"));
    }

    public String getVolumeRoot() {
        return root;
    }
}
