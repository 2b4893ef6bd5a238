// Stand-in for the host platform: a web folder mounted as a file system. Mounting copies the folder's files
// (found through the links of its index pages) into a host folder that the mount point maps to.
package com.taldeTra.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.taldeTra.TaldeTraPlatform;

public final class WEBFileSystem {
    private static final Pattern HREF = Pattern.compile("href=\"([^\"?#]+)\"", Pattern.CASE_INSENSITIVE);
    private static int count;

    private WEBFileSystem() {
    }

    /**
     * Mounts http://address (address = host/dir) on port at the next free /webN and returns that
     * mount point.
     */
    public static String add(String address, int port) throws IOException {
        int slash = address.indexOf('/');
        String host = slash < 0 ? address : address.substring(0, slash);
        String dir = slash < 0 ? "/" : address.substring(slash) + "/";
        String mountPoint;
        synchronized (WEBFileSystem.class) {
            mountPoint = "/web" + count++;
        }
        File root = new File(TaldeTraPlatform.getDataFolder(), "web/" + mountPoint.substring(1));
        copy(new URL("http", host, port, dir), root);
        FileMultiplexer.mount(new FileSystem(mountPoint, root, address.hashCode()));
        return mountPoint;
    }

    private static void copy(URL folder, File to) throws IOException {
        to.mkdirs();
        String page;
        try (InputStream in = folder.openStream()) {
            page = new String(in.readAllBytes(), "UTF-8");
        }
        Matcher m = HREF.matcher(page);
        while (m.find()) {
            String name = m.group(1);
            if (name.startsWith("/") || name.startsWith(".") || name.indexOf(':') >= 0)
                continue;
            URL url = new URL(folder, name);
            if (name.endsWith("/"))
                copy(url, new File(to, name));
            else
                try (InputStream in = url.openStream()) {
                    Files.copy(in, new File(to, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
        }
    }

    public static void remove(String mountPoint) {
        FileSystem fs = FileMultiplexer.unmount(mountPoint);
        if (fs == null)
            System.out.println("not mounted: " + mountPoint);
    }
}
