// Stand-in for the host platform: the device's database of trained voice tags, by tag id.
package com.taldeTra.mmedia;

import java.util.Map;
import java.util.TreeMap;

public class VoiceTagControlPlatform {
    private final Map tags = new TreeMap();

    public synchronized void setTag(String id, byte[] tag) {
        tags.put(id, tag);
    }

    public synchronized void deleteTag(String id) {
        tags.remove(id);
    }

    synchronized String[] getIds() {
        return (String[]) tags.keySet().toArray(new String[0]);
    }
}
