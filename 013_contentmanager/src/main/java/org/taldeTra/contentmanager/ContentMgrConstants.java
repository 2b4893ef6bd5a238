/*
 * Numbers the content categories and holds tables indexed by those numbers. The menu screen's row
 * index, or one of the fixed codes 9 and 10, reaches the xlet as one of these values, and the xlet
 * compares it with CONTENT_TYPE_APPLICATION to pick the applications list.
 */
package org.taldeTra.contentmanager;

public interface ContentMgrConstants {

    /**
     * Codes 0 to 8 line up with the menu rows and with the entries of the two tables below.
     */
    public static final int CONTENT_TYPE_AUDIO = 0;
    public static final int CONTENT_TYPE_PICTURES = 1;
    public static final int CONTENT_TYPE_VIDEO = 2;
    public static final int CONTENT_TYPE_TEXT_NOTES = 3;
    public static final int CONTENT_TYPE_VOICE_NOTES = 4;
    public static final int CONTENT_TYPE_RINGTONES = 5;
    public static final int CONTENT_TYPE_THEMES = 6;
    public static final int CONTENT_TYPE_BACKUPS = 7;
    public static final int CONTENT_TYPE_APPLICATION = 8;
    /**
     * Codes 9 and 10 are not reached by picking a row: they are sent by the menu's Check keys and
     * Find unused files actions.
     */
    public static final int CONTENT_TYPE_DRM_EXPIRE = 9;
    public static final int CONTENT_TYPE_LEAST_USED = 10;
    public static final int CONTENT_TYPE_APP_INSTALLER = 11;
    /**
     * CONTENT_TYPE_LENGTH is 11, the same as CONTENT_TYPE_APP_INSTALLER, so it counts codes 0 to
     * 10 and leaves out 11.
     */
    public static final int CONTENT_TYPE_LENGTH = 11;

    // placeholder for entries without a real mime type prefix
    static final String NOT_READY_YET = "notReadyYet";
    // mime type prefixes of known usable files
    static final String[] MIME_TYPE_PREFIXES = { "audio/",                               // audio
                                                                "image/",                               // pictures
                                                                "video/",                               // video
                                                                "text/plain",                           // text notes
                                                                "audio/amr",                            // voice notes
                                                                "audio/x-tone-seq",                     // ringtones
                                                                "application/vnd.taldetra.theme",     // themes
                                                                "application/vnd.taldetra.backup",    // backups
                                                                "application/x-java-jnlp-file",
                                                                "text/vnd.sun.j2me.app-descriptor",
                                                                "notReadyYet",
                                                                "notReadyYet"
    };
    
    /**
     * There are 11 rows, one for each code from 0 to 10, so row 8 ("Applications") is
     * CONTENT_TYPE_APPLICATION. Rows 9 and 10 share "file.generic" in their first two columns and
     * differ only in the third.
     */
    static final String[][] THREE_RESOURCES = {
                                   {"file.music", "file.music", "Music"}, 
                                        {"file.picture", "file.picture", "Pictures"},
                                        {"file.video", "file.video", "Video"},
                                        {"file.note.text", "file.note.text", "TextNotes"},
                                        {"file.note.voice", "file.note.voice", "VoiceNotes"},
                                        {"file.ringtone", "file.ringtone", "RingTones"},
                                        {"file.theme", "file.theme", "Themes"},
                                        {"file.backup", "file.backup", "Backups"},
                                        {"file.application", "file.application", "Applications"},
                                        {"file.generic", "file.generic", "ExpiredContent"},
                                        {"file.generic", "file.generic", "RarelyUsedFiles"}
    };

}
