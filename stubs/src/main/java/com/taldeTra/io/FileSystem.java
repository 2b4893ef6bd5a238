// Stand-in for the host platform: a file system mounted in the device's name space, kept in a host folder.
package com.taldeTra.io;

import java.io.File;

public class FileSystem {
    private final String mountPoint;
    private final File root;
    private final long mediumId;

    public FileSystem(String mountPoint, File root, long mediumId) {
        this.mountPoint = mountPoint;
        this.root = root;
        this.mediumId = mediumId;
    }

    public String getMountPoint() {
        return mountPoint;
    }

    /** The host folder that holds this file system's files. */
    public File getRoot() {
        return root;
    }

    public long totalSpace() {
        return root.getTotalSpace();
    }

    public long usedSpace() {
        return root.getTotalSpace() - root.getFreeSpace();
    }

    public long availableSpace() {
        return root.getUsableSpace();
    }

    public long mediumId() {
        return mediumId;
    }
}
