// Stand-in for the host platform.
package net.taldeTra.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VoiceTagControl extends Control {
    /**
     * Listens for the given seconds and returns the recognized tag; a failure's cause message
     * says why ("too soft", "too noisy", ...).
     */
    String recognize(int seconds) throws MediaException;

    /** Listens for the given seconds to learn a tag; train twice before getTag. */
    void train(int seconds) throws MediaException;

    byte[] getTag() throws MediaException;

    /** Stores the trained tag in the device's tag database under the id. */
    void setTag(String id, byte[] tag) throws MediaException;
}
