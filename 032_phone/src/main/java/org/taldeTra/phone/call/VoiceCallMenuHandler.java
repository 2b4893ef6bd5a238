/*
 * Callbacks the voice call menu bar invokes for chosen menu actions, mostly from worker threads.
 */
package org.taldeTra.phone.call;

public interface VoiceCallMenuHandler {

    void addHeldToCall();

    void displayFirstTab();

    void holdOrSwapHold();

    void makeCallPrivate();

    void makeNewCall();

    /**
     * Called each time the Options menu opens, after its hold and hangup labels are refreshed.
     */
    void noteThatMenuIsNowVisible();

    void removeParty();

    void viewPerson();

    void hangupAll();

}
