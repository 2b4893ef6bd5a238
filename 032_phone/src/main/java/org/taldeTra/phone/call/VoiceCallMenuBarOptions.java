package org.taldeTra.phone.call;

/**
 * Build flags. As static final constants, any branch on them is fixed when the code is compiled.
 */
public class VoiceCallMenuBarOptions {

    // Build flags:
    // Whether the menu includes a View Person item.
    protected static final boolean INCLUDES_VIEW_PERSON_MENU_ITEM = false;
    // Whether single-caller and conference calls get different menus.
    protected static final boolean SINGLE_AND_CONFERENCE_MENUS_ARE_DIFFERENT = true;

    protected static final String ADD_HELD_TO_CONFERENCE_LABEL_RSRC_NAME = "Conference";

    // Whether hold and hangup labels vary with the call state.
    protected static final boolean VARY_HOLD_AND_HANGUP_LABELS = true;
}
