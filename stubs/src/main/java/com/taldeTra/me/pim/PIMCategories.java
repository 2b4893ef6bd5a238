// Stand-in for the host platform: the categories of each PIM list, kept in the settings group
// javax.microedition.pim.categories (one line of names per list type).
package com.taldeTra.me.pim;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.microedition.pim.PIMException;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

final class PIMCategories {
    private static final String GROUP = "javax.microedition.pim.categories";

    private PIMCategories() {
    }

    private static SettingsService settings() {
        return (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
    }

    static synchronized List get(int listType) {
        try {
            String names = settings().get(GROUP).getProperty(String.valueOf(listType), "");
            return names.length() == 0 ? new ArrayList() : new ArrayList(Arrays.asList(names.split("\n")));
        } catch (NoSuchSettingsException e) {
            return new ArrayList();
        }
    }

    private static void put(int listType, List names) {
        Properties all;
        try {
            all = settings().get(GROUP);
        } catch (NoSuchSettingsException e) {
            all = new Properties();
        }
        all.setProperty(String.valueOf(listType), String.join("\n", names));
        settings().put(GROUP, all);
    }

    static synchronized void add(int listType, String category) throws PIMException {
        List names = get(listType);
        // A null name throws PIMException here, unlike JSR 75's PIMList.addCategory, which throws
        // NullPointerException for a null category.
        if (category == null || category.length() == 0 || category.indexOf('\n') >= 0)
            throw new PIMException("bad category name");
        if (!names.contains(category)) {
            names.add(category);
            put(listType, names);
        }
    }

    static synchronized void rename(int listType, String from, String to) throws PIMException {
        List names = get(listType);
        if (!names.contains(from))
            throw new PIMException("no category " + from);
        names.remove(to);
        names.set(names.indexOf(from), to);
        put(listType, names);
    }

    static synchronized void delete(int listType, String category) {
        List names = get(listType);
        if (names.remove(category))
            put(listType, names);
    }
}
