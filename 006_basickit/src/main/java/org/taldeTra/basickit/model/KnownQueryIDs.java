/*
 * Holds thirteen string constants that callers pass as query IDs; there are no methods and no
 * other state. Each topic such as pictures, music, video or notes has a plain ID and a NON_DRM_
 * counterpart, so callers choose one of the pair by constant name.
 */
package org.taldeTra.basickit.model;

/**
 * A holding class for the IDs of predefined information queries available through the information service.
 */
public class KnownQueryIDs {

    /**
     * The values are dotted names and must match the IDs the information service knows.
     */
    public static final String NON_DRM_PICTURES = "org.taldeTra.basickit.media.NonDrmPictures";
    public static final String NON_DRM_MUSIC = "org.taldeTra.basickit.media.NonDrmAudio";
    public static final String NON_DRM_VIDEO = "org.taldeTra.basickit.media.NonDrmVideo";
    public static final String NON_DRM_CONTENT = "org.taldeTra.basickit.media.NonDrmContent";
    public static final String NON_DRM_MEDIA = "org.taldeTra.basickit.media.NonDrmMedia";
    public static final String NON_DRM_NOTES = "org.taldeTra.basickit.media.NonDrmNotes";
    public static final String PICTURES = "org.taldeTra.basickit.media.Pictures";
    public static final String MUSIC = "org.taldeTra.basickit.media.Audio";
    public static final String VIDEO = "org.taldeTra.basickit.media.Video";
    public static final String NOTES = "org.taldeTra.basickit.media.Notes";
    public static final String PEOPLE = "org.taldeTra.basickit.people.People";
    public static final String EVENTS = "org.taldeTra.basickit.calendar.Events";
    public static final String COLLECTIONS = "org.taldeTra.basickit.collections.Collections";
}
