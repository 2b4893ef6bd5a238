// Stand-in for the host platform: a FileConnection over the data folder. file:///<root>/<path> is
// <data folder>/<root>/<path>; a root whose folder is missing (the memory card cf0 taken out) is
// not mounted, and opening it fails.
package javax.microedition.io.file;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.ConnectionNotFoundException;

import net.taldeTra.TaldeTraPlatform;

public class LocalFileConnection implements FileConnection {
    private final File file;

    public LocalFileConnection(String url) throws IOException {
        String path = url.substring("file:".length()).replaceFirst("^/+", "");
        String root = path.indexOf('/') < 0 ? path : path.substring(0, path.indexOf('/'));
        File rootFolder = new File(TaldeTraPlatform.getDataFolder(), root);
        if (root.length() > 0 && !rootFolder.isDirectory()) {
            throw new ConnectionNotFoundException("root not mounted: " + root);
        }
        file = new File(TaldeTraPlatform.getDataFolder(), path);
    }

    public long totalSize() {
        return file.getTotalSpace();
    }

    public long availableSize() {
        return file.getUsableSpace();
    }

    public boolean exists() {
        return file.exists();
    }

    public InputStream openInputStream() throws IOException {
        return new FileInputStream(file);
    }

    public DataInputStream openDataInputStream() throws IOException {
        return new DataInputStream(openInputStream());
    }

    /**
     * Creates a missing file, unlike JSR 75, which throws IOException for one.
     */
    public OutputStream openOutputStream() throws IOException {
        return new FileOutputStream(file);
    }

    public DataOutputStream openDataOutputStream() throws IOException {
        return new DataOutputStream(openOutputStream());
    }

    /**
     * Closes nothing, so the methods still work afterwards, unlike JSR 75, which then throws
     * ConnectionClosedException.
     */
    public void close() {
    }
}
