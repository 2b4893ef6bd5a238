// Stand-in for the host platform: the page control of a player of a paged presentation (SMIL).
package net.taldeTra.media.control;

import javax.microedition.media.Control;

public interface PresentationControl extends Control {
    int getPages();

    /** The page shown now, from 1. */
    int getPage();

    /** In page mode the player stays on a page until it is turned. */
    void setPageMode(boolean pageMode);

    boolean getPageMode();

    void forward();

    void back();
}
