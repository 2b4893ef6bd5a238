/*
 * Carries a zone ID list, a selected index and a mode from the screen's New and Edit commands to
 * its owner. INSERT_MODE marks New and EDIT_MODE marks Edit, and the list may be null when no
 * cities exist.
 */
package org.taldeTra.worldclock;

import java.util.ArrayList;

public class WorldClockData {

    private ArrayList list;
    private int index;
    private int mode;

    public final static int INSERT_MODE = 0;
    public final static int EDIT_MODE = 1;

	WorldClockData(ArrayList list, int index, int mode) {
        this.list = list;
		this.index = index;
		this.mode = mode;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setList(ArrayList list) {
		this.list = list;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getIndex() {
		return index;
	}

	public ArrayList getList() {
		return list;
	}

	public int getMode() {
		return mode;
	}
}
