// Stand-in for the host platform: where the information store keeps an item's content, by the item's id.
package com.taldeTra.information.manager.file;

import java.io.File;

import net.taldeTra.TaldeTraPlatform;

public final class DefaultFileManager {
    private DefaultFileManager() {
    }

    public static String fileName(String uuid) {
        return new File(new File(TaldeTraPlatform.getDataFolder(), "sis"), uuid + ".data").getPath();
    }
}
