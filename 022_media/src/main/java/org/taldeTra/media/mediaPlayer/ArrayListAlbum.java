package org.taldeTra.media.mediaPlayer;

import java.util.ArrayList;

import javax.swing.Icon;

/**
 * Album backed by an in-memory list. Every rights query answers true.
 */
public class ArrayListAlbum implements Album {
    private final String name;
    private final Icon icon;
    private ArrayList<AlbumRecord> records;
    private String albumType;

    public ArrayListAlbum(String name, Icon icon, ArrayList<AlbumRecord> list, String albumType) {
        this.name = name;
        this.icon = icon;
        // Copies the list, so later changes to the caller's list do not reach the album. A null
        // list throws NullPointerException.
        records = new ArrayList<AlbumRecord>(list);
        this.albumType = albumType;
    }

    public String getName() {
        return name;
    }

    public Icon getIcon() {
        return icon;
    }

    /**
     * Appends a <code>AlbumRecord</code> to the TrackList.
     *
     * @param r the <code>AlbumRecord</code> to append.
     */
    public void append(AlbumRecord r) {
        // Null and duplicate records are accepted.
        records.add(r);
    }

    /**
     * Gets the AlbumRecord with specified index in the TrackList.
     * @param index the index into the TrackList.
     * @return a <code>AlbumRecord</code> at the specified index in the TrackList.
     *
     * @exception IndexOutOfBoundsException if
     *     <CODE>index</CODE> is negative or not less than the
     *     <CODE>size</CODE> of the track list.
     */
    public AlbumRecord getRecord(int index) {
        return records.get(index);
    }

    /**
     * Returns the <code>size</code> of the TrackList.
     * @return the size of the TrackList.
     */
    public int getSize() {
        return records.size();
    }

    /**
     * Removes the specified <code>AlbumRecord</code> from the TrackList.
     *
     * @param r a <code>AlbumRecord</code> to remove.
     */
    public void remove(AlbumRecord r) {
        // Removes only the first record that AlbumRecord.equals matches. Does nothing if none
        // matches.
        records.remove(r);
    }

    public String getType() {
        return albumType;
    }


    public boolean userHasRemovalRights() {
        return true;
    }


    public boolean supportsDelete() {
        return true;
    }


    public boolean userHasOrderingRights() {
        return true;
    }


    public boolean hasDeleteRights() {
        return true;
    }
}
