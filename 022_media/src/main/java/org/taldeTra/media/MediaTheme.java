/*
 * Gives the media application one place for its localized texts and its theme objects. Every
 * static Icon and the Font are fetched from the ThemeService once, during class initialization, so
 * the theme service must be registered before MediaTheme is first used, and the constants keep
 * whatever object they got then. getInstance lazily creates the single instance, which holds the
 * resource bundle; i18n looks keys up there and falls back to the key text.
 */
package org.taldeTra.media;

import java.awt.Font;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

/**
 * The media application's texts (the bundle org/taldeTra/media/resources) and the icons and fonts
 * it takes from the theme.
 */
public class MediaTheme {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static MediaTheme instance;

    public static final Icon APP_TITLEBAR_ICON = icon("media.titlebar");

    public static final Icon AUDIO_MF_ICON = icon("music.menu.mf");
    public static final Icon AUDIO_MU_ICON = icon("music.menu.mu");
    public static final Icon AUDIO_TITLE_ICON = icon("music.titlebar");
    public static final Icon AUDIO_COLLECTION_ICON = icon("collection.music.library");
    public static final Icon AUDIO_OPCOLLECTION_ICON = icon("collection.music.opSpecified");
    public static final Icon AUDIO_USERCOLLECTION_ICON = icon("collection.music");

    public static final Icon PICTURES_MF_ICON = icon("pictures.menu.mf");
    public static final Icon PICTURES_MU_ICON = icon("pictures.menu.mu");
    public static final Icon PICTURES_TITLE_ICON = icon("pictures.titlebar");
    public static final Icon PICTURES_COLLECTION_ICON = icon("collection.pictures.library");
    public static final Icon PICTURES_OPCOLLECTION_ICON = icon("collection.pictures.opSpecified");
    public static final Icon PICTURES_USERCOLLECTION_ICON = icon("collection.pictures");

    public static final Icon VIDEO_MF_ICON = icon("video.menu.mf");
    public static final Icon VIDEO_MU_ICON = icon("video.menu.mu");
    public static final Icon VIDEO_TITLE_ICON = icon("video.titlebar");
    public static final Icon VIDEO_COLLECTION_ICON = icon("collection.video.library");
    public static final Icon VIDEO_OPCOLLECTION_ICON = icon("collection.video.opSpecified");
    public static final Icon VIDEO_USERCOLLECTION_ICON = icon("collection.video");

    public static final Icon WHATS_NEW_MF_ICON = icon("whatsNew.menu.mf");
    public static final Icon WHATS_NEW_MU_ICON = icon("whatsNew.menu.mu");

    public static final Icon MEMORY_HANDSET_ICON = icon("memory.handset");
    public static final Icon MEMORY_CARD_ICON = icon("memory.card");

    public static final Icon PLAY_ICON = icon("media.play");
    public static final Icon PAUSE_ICON = icon("media.pause");
    public static final Icon REWIND_ICON = icon("media.rewind");
    public static final Icon FORWARD_ICON = icon("media.forward");

    /**
     * The theme's small font, fetched like the icons when the class is initialized.
     */
    public static final Font PROGRESS_BAR_FONT = (Font) themeService().getThemeObject("font.small", Font.class);

    /**
     * Loaded when the singleton is built, for the default locale of that moment; if getBundle
     * throws MissingResourceException, getInstance fails.
     */
    ResourceBundle resourceBundle = ResourceBundle.getBundle("org/taldeTra/media/resources");

    private MediaTheme() {
    }

    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized MediaTheme getInstance() {
        if (instance == null) {
            instance = new MediaTheme();
        }
        return instance;
    }

    /** The text of the key in the user's language; the key itself when the bundle lacks it. */
    public String i18n(String key) {
        // For example, i18n("no.such.key") returns "no.such.key" when the bundle has no such
        // entry.
        try {
            return resourceBundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    private static ThemeService themeService() {
        return (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
    }

    /**
     * A null theme object passes through the cast as null; an object of another type would raise
     * ClassCastException while the class initializes.
     */
    private static Icon icon(String name) {
        return (Icon) themeService().getThemeObject(name, Icon.class);
    }
}
