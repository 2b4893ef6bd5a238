// Stand-in for the host platform: the file system roots. The memory card (root cf0/) is inserted
// when the folder <data folder>/cf0 is there; the device console's "card out" and "card in" take
// it out (the folder is set aside as cf0.out) and put it back, and the listeners are told.
package javax.microedition.io.file;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.taldeTra.TaldeTraPlatform;

public class FileSystemRegistry {
    private static final List listeners = new ArrayList();

    public static synchronized boolean addFileSystemListener(FileSystemListener listener) {
        return listeners.add(listener);
    }

    public static synchronized boolean removeFileSystemListener(FileSystemListener listener) {
        return listeners.remove(listener);
    }

    /** Inserts (true) or takes out the memory card. */
    public static void setCardInserted(boolean inserted) {
        File card = new File(TaldeTraPlatform.getDataFolder(), "cf0");
        File out = new File(TaldeTraPlatform.getDataFolder(), "cf0.out");
        if (inserted ? !out.renameTo(card) && !card.mkdirs() : !card.renameTo(out)) {
            return;
        }
        Object[] all;
        synchronized (FileSystemRegistry.class) {
            all = listeners.toArray();
        }
        for (int i = 0; i < all.length; i++) {
            ((FileSystemListener) all[i]).rootChanged(inserted ? FileSystemListener.ROOT_ADDED : FileSystemListener.ROOT_REMOVED, "cf0/");
        }
    }
}
