// Stand-in for the host platform: the information store, typed items with attributes and content,
// kept under <data folder>/sis (one .properties file of attributes and one .data file of content per item;
// the backup items on the memory card, see Backups).
// Items of the theme type are themes; item 0 is the default theme, preinstalled and read-only.
package net.taldeTra.information;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.function.Function;
import java.util.stream.Stream;

import com.taldeTra.information.manager.SisHandle;
import com.taldeTra.information.manager.collection.AbstractInfoCollection;
import com.taldeTra.svc.theme.ThemeHandle;

import net.taldeTra.ClassPathFolder;
import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.Theme;
import net.taldeTra.svc.theme.ThemeServiceException;

public class InformationService {

    public static final String URI_PREFIX = "sis:///item/";
    private static final String TYPE = ".type", STORAGE = ".storage", SEED = ".seed";

    private final File folder = new File(TaldeTraPlatform.getDataFolder(), "sis");
    private final Map items = new TreeMap();
    private final Map typeListeners = new HashMap();
    /** The thread group (the Xlet) each type listener was added from. */
    private final Map listenerGroups = new WeakHashMap();
    private final Map typedObjectFactories = new HashMap();
    private long nextId = 1;

    /** The message summary item and, per message kind, the attribute that counts its new messages. */
    private static final String SUMMARY = "message/vnd.taldetra.summary";
    private static final String[][] NEW_MESSAGE_COUNTS = {
        {"message/vnd.taldetra.sms", "newSMSMessages"}, {"message/vnd.taldetra.mms", "newMMSMessages"},
        {"message/vnd.taldetra.cbs", "newCBSMessages"}, {"message/vnd.taldetra.si", "newSIMessages"}};

    public InformationService() {
        folder.mkdirs();
        File[] backups = Backups.folder().listFiles(); // the backup items, kept on the memory card
        File[] files = Stream.of(folder.listFiles(), backups == null ? new File[0] : backups).flatMap(Arrays::stream).toArray(File[]::new);
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            if (name.endsWith(".properties")) {
                long id = Long.parseLong(name.substring(0, name.length() - 11));
                Properties attributes = new Properties();
                try (InputStream in = new FileInputStream(files[i])) {
                    attributes.load(in);
                } catch (IOException e) {
                    continue;
                }
                items.put(Long.valueOf(id), newItem(id, attributes));
                nextId = Math.max(nextId, id + 1);
            }
        }
        if (!items.containsKey(Long.valueOf(0))) {
            Properties theme = new Properties();
            theme.setProperty(TYPE, Theme.TYPE);
            theme.setProperty(STORAGE, String.valueOf(0x10012));
            theme.setProperty("name", "Default");
            theme.setProperty("title", "Default");
            theme.setProperty("vendor", "taldeTra");
            theme.setProperty("version", "1.0");
            theme.setProperty("installed", "true");
            items.put(Long.valueOf(0), newItem(0, theme));
        }
        putTypedObjectFactory(net.taldeTra.drm.oma.Content.class, net.taldeTra.drm.oma.ItemDrm::of);
        putTypedObjectFactory(net.taldeTra.drm.oma.Rights.class, net.taldeTra.drm.oma.ItemDrm::of);
        seed();
    }

    /**
     * Makes the items that ship on the class path, once each: sis/<name>.properties holds the
     * attributes (".type", ".storage" and the item's own), sis/<name>.data the content, which is
     * read from the class path while the item has none of its own. They get the ids below 0, so
     * the items made at run time are numbered from 1 as before. The names made are kept in
     * <data folder>/sis-seeded, so an item that is removed stays removed.
     */
    private void seed() {
        File list = new File(TaldeTraPlatform.getDataFolder(), "sis-seeded");
        Properties seeded = new Properties();
        try (InputStream in = list.exists() ? new FileInputStream(list) : InputStream.nullInputStream()) {
            seeded.load(in);
            for (Object o : ClassPathFolder.list("sis")) {
                String file = (String) o, name = file.replaceFirst("\\.properties$", "");
                if (!name.equals(file) && !seeded.containsKey(name)) {
                    Properties attributes = new Properties();
                    try (InputStream a = getClass().getClassLoader().getResourceAsStream("sis/" + file)) {
                        attributes.load(a);
                    }
                    attributes.setProperty(SEED, name);
                    attributes.setProperty(STORAGE, attributes.getProperty(STORAGE, "2"));
                    long id = Math.min(-1, ((Long) ((TreeMap) items).firstKey()).longValue() - 1);
                    Item item = newItem(id, attributes);
                    items.put(Long.valueOf(id), item);
                    item.save();
                    seeded.setProperty(name, "");
                }
            }
            try (OutputStream out = new FileOutputStream(list)) {
                seeded.store(out, null);
            }
        } catch (IOException | InformationServiceException e) {
            throw new IllegalStateException("cannot make the shipped items", e);
        }
    }

    private Item newItem(long id, Properties attributes) {
        return Theme.TYPE.equals(attributes.getProperty(TYPE)) ? new ThemeItem(id, attributes) : new Item(id, attributes);
    }

    /** Keeps the one summary item's counts of new ("new"=="true") messages up to date; made on the first message change. */
    private void updateSummary() {
        try {
            Properties counts = new Properties();
            for (int i = 0; i < NEW_MESSAGE_COUNTS.length; i++) {
                counts.setProperty(NEW_MESSAGE_COUNTS[i][1], String.valueOf(getResultSet(NEW_MESSAGE_COUNTS[i][0] + ";new==true").size()));
            }
            Collection summary = getResultSet(SUMMARY);
            if (summary.isEmpty()) {
                create(SUMMARY, 2, counts);
            } else {
                Item item = (Item) summary.iterator().next();
                item.attributes.putAll(counts);
                item.save();
            }
        } catch (InformationServiceException e) {
            e.printStackTrace();
        }
    }

    public Handle create(String type, int storage, Properties attributes) throws InformationServiceException {
        Properties p = new Properties();
        if (attributes != null) {
            p.putAll(attributes);
        }
        p.setProperty(TYPE, type);
        p.setProperty(STORAGE, String.valueOf(storage));
        Item item;
        synchronized (this) {
            item = newItem(nextId++, p);
            items.put(Long.valueOf(item.id), item);
        }
        item.save();
        if (Backups.TYPE.equals(type)) {
            Backups.write(item.id);
        }
        return item;
    }

    /**
     * Whether an item of this size can be stored there: 0 yes, 1 the card is write-protected, 2 no
     * space, 3 no card (storage bit 1 is the card, the data folder's cf0).
     */
    public int canCreate(String type, int storage, int size) {
        File target = (storage & 1) != 0 ? MediaIndex.card() : folder;
        if (!target.isDirectory()) {
            return 3;
        }
        if (!target.canWrite()) {
            return 1;
        }
        return target.getUsableSpace() < size ? 2 : 0;
    }

    public Handle getHandle(String uri) throws InformationServiceException, URISyntaxException {
        new URI(uri);
        Item item = null;
        if (uri.startsWith(URI_PREFIX)) {
            try {
                item = (Item) items.get(Long.valueOf(uri.substring(URI_PREFIX.length())));
            } catch (NumberFormatException e) {
                throw new URISyntaxException(uri, "not an item");
            }
        }
        if (item == null) {
            throw new InformationServiceException("no item " + uri);
        }
        return item;
    }

    /** The items that match a query "type;a==v&&b!=\"\"" (type may be "*" or end in "/*"), as Tuples. */
    public synchronized Collection getResultSet(String query) throws InformationServiceException {
        MediaIndex.update(this);
        String type = query, conditions = "";
        int semicolon = query.indexOf(';');
        if (semicolon >= 0) {
            type = query.substring(0, semicolon);
            conditions = query.substring(semicolon + 1);
        }
        List result = new ArrayList();
        for (Object o : items.values()) {
            Item item = (Item) o;
            if (typeMatches(type, item.getType()) && item.matches(conditions)) {
                result.add(item);
            }
        }
        return result;
    }

    public void getResultSet(String query, ResultCollection collection) throws InformationServiceException {
        for (Object o : getResultSet(query)) {
            collection.add(((Tuple) o).getHandle(), new String[0]);
        }
    }

    private static boolean typeMatches(String pattern, String type) {
        return pattern.equals("*") || pattern.equals(type)
            || pattern.endsWith("/*") && type.startsWith(pattern.substring(0, pattern.length() - 1));
    }

    public void addTypeListener(String type, InformationTypeListener listener) {
        synchronized (typeListeners) {
            List list = (List) typeListeners.computeIfAbsent(type, k -> new ArrayList());
            list.add(listener);
            listenerGroups.put(listener, Thread.currentThread().getThreadGroup());
        }
    }

    public void removeTypeListener(String type, InformationTypeListener listener) {
        synchronized (typeListeners) {
            List list = (List) typeListeners.get(type);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    /** Lets a part of the platform answer Handle.getTypedObject(type) for its items (e.g. PIM contacts). */
    public void putTypedObjectFactory(Class type, Function factory) {
        typedObjectFactories.put(type, factory);
    }

    private void fireTypeChanged(String type) {
        for (int i = 0; i < NEW_MESSAGE_COUNTS.length; i++) {
            if (NEW_MESSAGE_COUNTS[i][0].equals(type)) {
                updateSummary();
            }
        }
        Object[] listeners;
        synchronized (typeListeners) {
            List list = (List) typeListeners.get(type);
            listeners = list == null ? new Object[0] : list.toArray();
        }
        for (int i = 0; i < listeners.length; i++) {
            tell((InformationTypeListener) listeners[i], type);
        }
    }

    /** Tells the listener on a thread of the Xlet that added it (the writer's own when it is of that Xlet). */
    private void tell(final InformationTypeListener listener, final String type) {
        ThreadGroup group;
        synchronized (typeListeners) {
            group = (ThreadGroup) listenerGroups.get(listener);
        }
        TaldeTraPlatform.callIn(group, () -> listener.typeChanged(type));
    }

    private class Item implements Handle, Tuple, SisHandle {
        final long id;
        final Properties attributes;

        Item(long id, Properties attributes) {
            this.id = id;
            this.attributes = attributes;
        }

        File file(String suffix) {
            if (suffix.equals(".data") && attributes.containsKey(MediaIndex.FILE)) {
                return new File(attributes.getProperty(MediaIndex.FILE));
            }
            return new File(Backups.TYPE.equals(getType()) ? Backups.folder() : folder, id + suffix);
        }

        void save() throws InformationServiceException {
            try (OutputStream out = new FileOutputStream(file(".properties"))) {
                attributes.store(out, null);
            } catch (IOException e) {
                throw new InformationServiceException(e.toString());
            }
            fireTypeChanged(getType());
        }

        boolean matches(String conditions) {
            if (conditions.trim().length() == 0) {
                return true;
            }
            String[] terms = conditions.split("&&");
            for (int i = 0; i < terms.length; i++) {
                boolean equal = terms[i].contains("==");
                String[] parts = terms[i].split(equal ? "==" : "!=", 2);
                if (parts.length < 2) {
                    return false;
                }
                String value = parts[1].trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                if (attributes.getProperty(parts[0].trim(), "").equals(value) != equal) {
                    return false;
                }
            }
            return true;
        }

        public Handle getHandle() {
            return this;
        }

        public String getType() {
            return attributes.getProperty(TYPE);
        }

        public String getURI() {
            return URI_PREFIX + id;
        }

        public String getAttribute(String name) throws InformationServiceException {
            return attributes.getProperty(name, net.taldeTra.drm.oma.ItemDrm.attribute(this, name));
        }

        public void putAttribute(String name, String value) throws InformationServiceException {
            if (value == null) {
                attributes.remove(name);
            } else {
                attributes.setProperty(name, value);
            }
            save();
        }

        public void putAttributes(Map values) throws InformationServiceException {
            for (Iterator i = values.entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                if (e.getValue() == null) {
                    attributes.remove(e.getKey());
                } else {
                    attributes.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            save();
        }

        public Object getTypedObject(Class type) throws InformationServiceException {
            try {
                if (type == InputStream.class && Backups.TYPE.equals(getType())) {
                    return Backups.restore(id);
                }
                if (type == InputStream.class) {
                    File data = file(".data");
                    InputStream shipped = data.exists() || !attributes.containsKey(SEED) ? null
                        : getClass().getClassLoader().getResourceAsStream("sis/" + attributes.getProperty(SEED) + ".data");
                    return data.exists() ? new FileInputStream(data) : shipped != null ? shipped : new ByteArrayInputStream(new byte[0]);
                }
                if (type == OutputStream.class) {
                    return new FilterOutputStream(new FileOutputStream(file(".data"))) {
                        public void write(byte[] b, int off, int len) throws IOException {
                            out.write(b, off, len);
                        }

                        /** An item that has no size and modified_time of its own gets those of its written content. */
                        public void close() throws IOException {
                            super.close();
                            if (!attributes.containsKey("size")) {
                                attributes.setProperty("size", String.valueOf(file(".data").length()));
                                attributes.setProperty("modified_time", String.valueOf(file(".data").lastModified()));
                            }
                            try {
                                save();
                            } catch (InformationServiceException e) {
                                throw new IOException(e.getMessage());
                            }
                        }
                    };
                }
            } catch (IOException e) {
                throw new InformationServiceException(e.toString());
            }
            if (type == InfoCollection.class) {
                return new AbstractInfoCollection() {
                    public Collection getMimeTypes() {
                        return Arrays.asList(attributes.getProperty("mimeTypes", "").split(","));
                    }

                    public boolean isModifiable() {
                        return (getStorageAttributes() & 0x10000) == 0;
                    }

                    public boolean isOrderable() {
                        return true;
                    }

                    public int size() {
                        try {
                            return getHandles().size();
                        } catch (InformationServiceException e) {
                            return 0;
                        }
                    }

                    public Collection getHandles() throws InformationServiceException {
                        if (attributes.containsKey(MediaIndex.QUERY)) {
                            return MediaIndex.members(InformationService.this, attributes);
                        }
                        List members = new ArrayList();
                        String[] uris = attributes.getProperty("handles", "").trim().split(" ");
                        for (int i = 0; i < uris.length; i++) {
                            Object member = uris[i].startsWith(URI_PREFIX) ? items.get(Long.valueOf(uris[i].substring(URI_PREFIX.length()))) : null;
                            if (member != null) {
                                members.add(member);
                            }
                        }
                        return members;
                    }

                    public void add(Handle member) throws InformationServiceException {
                        putAttribute("handles", (attributes.getProperty("handles", "") + " " + member.getURI()).trim());
                    }

                    public void remove(Handle member) throws InformationServiceException {
                        putAttribute("handles", (" " + attributes.getProperty("handles", "") + " ").replace(" " + member.getURI() + " ", " ").trim());
                    }

                    public void clear() throws InformationServiceException {
                        putAttribute("handles", "");
                    }

                    public void swapOrder(Handle first, Handle second) throws InformationServiceException {
                        String[] uris = attributes.getProperty("handles", "").trim().split(" ");
                        for (int i = 0; i < uris.length; i++) {
                            uris[i] = uris[i].equals(first.getURI()) ? second.getURI() : uris[i].equals(second.getURI()) ? first.getURI() : uris[i];
                        }
                        putAttribute("handles", String.join(" ", uris));
                    }
                };
            }
            Function factory = (Function) typedObjectFactories.get(type);
            if (factory == null) {
                throw new IllegalArgumentException("no " + type.getName() + " for " + getType());
            }
            return factory.apply(this);
        }

        public int getStorageAttributes() {
            return Integer.parseInt(attributes.getProperty(STORAGE, "2"));
        }

        public void setStorageAttributes(int storage) throws InformationServiceException {
            MediaIndex.move(attributes, storage);
            putAttribute(STORAGE, String.valueOf(storage));
        }

        public void use() throws InformationServiceException {
            attributes.setProperty("use_count", String.valueOf(Integer.parseInt(attributes.getProperty("use_count", "0")) + 1));
            putAttribute("last_used", MediaIndex.useTime());
            fireTypeChanged(getType());
        }

        public void remove() throws InformationServiceException {
            synchronized (InformationService.this) {
                items.remove(Long.valueOf(id));
            }
            file(".properties").delete();
            file(".data").delete();
            fireTypeChanged(getType());
        }

        public boolean equals(Object o) {
            return o instanceof Item && ((Item) o).id == id;
        }

        public int hashCode() {
            return (int) id;
        }

        public String toString() {
            return getURI();
        }

        /** The names of the attributes, without the store's own entries. */
        public Iterator getAttributeKeys() {
            List keys = new ArrayList();
            for (Object k : attributes.keySet()) {
                if (!((String) k).startsWith(".")) {
                    keys.add(k);
                }
            }
            return keys.iterator();
        }

        public String getLocation() {
            return file(".data").getPath();
        }

        public String getUuid() {
            return String.valueOf(id);
        }

        public long getLastModified() {
            return file(".properties").lastModified();
        }
    }

    private class ThemeItem extends Item implements ThemeHandle {
        ThemeItem(long id, Properties attributes) {
            super(id, attributes);
        }

        public Object getTypedObject(Class type) throws InformationServiceException {
            return type == Theme.class || type == ThemeHandle.class ? this : super.getTypedObject(type);
        }

        public String getQualifiedThemeName() {
            return attributes.getProperty("vendor") + "." + attributes.getProperty("name");
        }

        public boolean isInstalled() {
            return "true".equals(attributes.getProperty("installed"));
        }

        public boolean isReadOnly() {
            return (getStorageAttributes() & 0x10000) != 0;
        }

        /** A theme whose values can't be read is marked invalid. */
        public Handle install() throws ThemeServiceException {
            try {
                try (InputStream in = (InputStream) getTypedObject(InputStream.class)) {
                    new Properties().load(in);
                } catch (IOException | IllegalArgumentException e) {
                    putAttribute("themevalid", "false");
                    throw new ThemeServiceException("not a theme: " + e.getMessage());
                }
                putAttribute("themevalid", "true");
                putAttribute("installed", "true");
            } catch (InformationServiceException e) {
                throw new ThemeServiceException(e.getMessage());
            }
            return this;
        }

        public void delete() throws ThemeServiceException {
            if (isReadOnly()) {
                throw new ThemeServiceException("read-only theme " + getURI());
            }
            try {
                remove();
            } catch (InformationServiceException e) {
                throw new ThemeServiceException(e.getMessage());
            }
        }
    }
}
