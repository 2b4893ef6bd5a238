// Stand-in for the host platform: the device's file name space (current directory and mounted file systems).
package com.taldeTra.io;

import java.io.File;
import java.util.ArrayList;

import net.taldeTra.TaldeTraPlatform;

public final class FileMultiplexer {
    private static final ArrayList mounts = new ArrayList();
    private static String cwd;

    static {
        File card = new File(TaldeTraPlatform.getDataFolder(), "cf0").getAbsoluteFile();
        card.mkdirs();
        mounts.add(new FileSystem("/", new File("/"), 0));
        mounts.add(new FileSystem("/cf0", card, 1));
    }

    private FileMultiplexer() {
    }

    /** The current directory, always ending in '/'. */
    public static synchronized String getCWD() {
        if (cwd == null)
            setCWD(System.getProperty("user.dir"));
        return cwd;
    }

    /** Sets the current directory; a host folder under a mounted file system becomes its device path. */
    public static synchronized void setCWD(String dir) {
        String device = dir;
        int best = 0;
        for (int i = 0; i < mounts.size(); i++) {
            FileSystem fs = (FileSystem) mounts.get(i);
            String root = fs.getRoot().getPath();
            if (root.length() > Math.max(best, 1) && (dir.equals(root) || dir.startsWith(root + "/"))) {
                best = root.length();
                device = fs.getMountPoint() + dir.substring(root.length());
            }
        }
        cwd = device.endsWith("/") ? device : device + "/";
    }

    /**
     * Resolves a path against the current directory, then maps the mount point it lies under to
     * the host folder that holds it.
     */
    public static synchronized String applyCWD(String path) {
        if (!path.startsWith("/"))
            path = getCWD() + path;
        path = new File(path).toPath().normalize().toString();
        FileSystem best = null;
        for (int i = 0; i < mounts.size(); i++) {
            FileSystem fs = (FileSystem) mounts.get(i);
            String mp = fs.getMountPoint();
            if ((path.equals(mp) || path.startsWith(mp.endsWith("/") ? mp : mp + "/"))
                    && (best == null || mp.length() > best.getMountPoint().length()))
                best = fs;
        }
        String rest = path.substring(best.getMountPoint().length());
        return new File(best.getRoot(), rest).getPath();
    }

    public static synchronized FileSystem[] getFileSystems() {
        return (FileSystem[]) mounts.toArray(new FileSystem[mounts.size()]);
    }

    public static synchronized void mount(FileSystem fs) {
        mounts.add(fs);
    }

    public static synchronized FileSystem unmount(String mountPoint) {
        for (int i = 0; i < mounts.size(); i++)
            if (((FileSystem) mounts.get(i)).getMountPoint().equals(mountPoint))
                return (FileSystem) mounts.remove(i);
        return null;
    }
}
