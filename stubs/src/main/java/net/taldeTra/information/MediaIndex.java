// Stand-in for the host platform: the media files put in the data folder's pictures, music and
// video folders (the handset) and in its memory card cf0 are items of the information store, with
// their name, size, modified_time and the file as content; and the system collections
// SYS_{AUDIO,IMAGE,VIDEO}_{LIB,MRU,MFU}: every item of the kind but the hidden=true ones (by name), the recently used ones
// (newest first) and the most used ones (most first), as Handle.use() counts them.
package net.taldeTra.information;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import net.taldeTra.TaldeTraPlatform;

class MediaIndex {
    /** Item attributes: the media file, and a system collection's member type and order. */
    static final String FILE = ".file", QUERY = ".query", ORDER = ".order";
    private static final String COLLECTION = "application/vnd.taldetra.collection";
    /** Collection kind, member types, handset folder. */
    private static final String[][] KINDS = {{"AUDIO", "audio/*", "music"}, {"IMAGE", "image/*", "pictures"}, {"VIDEO", "video/*", "video"}};
    private static final String[] ORDERS = {"LIB", "MRU", "MFU"};
    private static final String[] TYPES = {"jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
        "bmp", "image/bmp", "wav", "audio/x-wav", "mp3", "audio/mpeg", "amr", "audio/amr", "mid", "audio/midi",
        "midi", "audio/midi", "3gp", "video/3gpp", "mp4", "video/mp4"};
    private static boolean updating;
    private static long lastUse;

    static File card() {
        return new File(TaldeTraPlatform.getDataFolder(), "cf0");
    }

    private static File handset(String type) {
        for (int i = 0; i < KINDS.length; i++) {
            if (type.startsWith(KINDS[i][1].substring(0, KINDS[i][1].length() - 1))) {
                return new File(TaldeTraPlatform.getDataFolder(), KINDS[i][2]);
            }
        }
        return new File(TaldeTraPlatform.getDataFolder(), "files");
    }

    /** Indexes the new media files, drops the items whose file is gone and makes the missing system collections. */
    static synchronized void update(InformationService store) throws InformationServiceException {
        if (updating) {
            return;
        }
        updating = true;
        try {
            Set known = new HashSet();
            for (Iterator i = store.getResultSet("*;" + FILE + "!=\"\"").iterator(); i.hasNext(); ) {
                Handle item = (Handle) i.next();
                File file = new File(item.getAttribute(FILE));
                if (file.isFile()) {
                    known.add(file);
                } else {
                    item.remove();
                }
            }
            File data = TaldeTraPlatform.getDataFolder();
            File[] roots = {new File(data, "music"), new File(data, "pictures"), new File(data, "video"), card()};
            for (int r = 0; r < roots.length; r++) {
                index(store, roots[r], r == 3 ? 1 : 2, known);
            }
            Set collections = new HashSet();
            for (Iterator i = store.getResultSet(COLLECTION + ";collection-type==system").iterator(); i.hasNext(); ) {
                collections.add(((Handle) i.next()).getAttribute("name"));
            }
            for (int k = 0; k < KINDS.length; k++) {
                for (int o = 0; o < ORDERS.length; o++) {
                    String name = "SYS_" + KINDS[k][0] + "_" + ORDERS[o];
                    if (!collections.contains(name)) {
                        Properties p = new Properties();
                        p.setProperty("name", name);
                        p.setProperty("collection-type", "system");
                        p.setProperty("mime-types", KINDS[k][1]);
                        p.setProperty(QUERY, KINDS[k][1]);
                        p.setProperty(ORDER, ORDERS[o]);
                        store.create(COLLECTION, 0x10002, p);
                    }
                }
            }
        } finally {
            updating = false;
        }
    }

    private static void index(InformationService store, File folder, int storage, Set known) throws InformationServiceException {
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            File file = files[i].getAbsoluteFile();
            if (file.isDirectory()) {
                index(store, file, storage, known);
                continue;
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            for (int t = 0; dot > 0 && t < TYPES.length && !known.contains(file); t += 2) {
                if (TYPES[t].equalsIgnoreCase(name.substring(dot + 1))) {
                    Properties p = new Properties();
                    p.setProperty("name", name.substring(0, dot));
                    p.setProperty("size", String.valueOf(file.length()));
                    p.setProperty("modified_time", String.valueOf(file.lastModified()));
                    p.setProperty(FILE, file.getPath());
                    store.create(TYPES[t + 1], storage, p);
                    known.add(file);
                }
            }
        }
    }

    /** The members of a system collection: the items of its type not stored hidden, all by name, or the used ones by last use or by use count. */
    static Collection members(InformationService store, Properties collection) throws InformationServiceException {
        final String order = collection.getProperty(ORDER);
        List members = new ArrayList(store.getResultSet(collection.getProperty(QUERY) + ";hidden!=true"));
        if (order.equals("LIB")) {
            members.sort(Comparator.comparing(item -> String.valueOf(((Handle) item).getAttribute("name")), String.CASE_INSENSITIVE_ORDER));
            return members;
        }
        final String key = order.equals("MRU") ? "last_used" : "use_count";
        for (Iterator i = members.iterator(); i.hasNext(); ) {
            if (((Handle) i.next()).getAttribute(key) == null) {
                i.remove();
            }
        }
        members.sort((a, b) -> {
            try {
                return Long.compare(Long.parseLong(((Handle) b).getAttribute(key)), Long.parseLong(((Handle) a).getAttribute(key)));
            } catch (InformationServiceException e) {
                return 0;
            }
        });
        return members;
    }

    /** The time of a use, later than every use before. */
    static synchronized String useTime() {
        lastUse = Math.max(System.currentTimeMillis(), lastUse + 1);
        return String.valueOf(lastUse);
    }

    /** Moves an item's media file to the card (storage bit 1) or to the handset folder of its type. */
    static void move(Properties attributes, int storage) throws InformationServiceException {
        String path = attributes.getProperty(FILE);
        if (path == null) {
            return;
        }
        File file = new File(path);
        File folder = (storage & 1) != 0 ? card() : handset(attributes.getProperty(".type"));
        File target = new File(folder, file.getName());
        try {
            folder.mkdirs();
            Files.move(file.toPath(), target.toPath());
        } catch (IOException e) {
            throw new InformationServiceException(e.toString());
        }
        attributes.setProperty(FILE, target.getPath());
    }
}
