// Stand-in for the host platform: a theme sound; the stand-in has no speaker, so play() only counts.
package net.taldeTra.svc.theme;

import javax.microedition.media.MediaException;

public class AudioCue {

    private final String key;
    private int played;

    public AudioCue(String key) {
        this.key = key;
    }

    public void play() throws MediaException {
        played++;
    }

    public void stop() throws MediaException {
    }

    public String toString() {
        return key + " played " + played;
    }
}
