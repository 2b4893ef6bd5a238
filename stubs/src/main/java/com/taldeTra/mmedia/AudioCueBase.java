// Stand-in for the host platform: a sound cue made from WAV data. The host has no speaker: a cue checks its data
// when made and counts its plays.
package com.taldeTra.mmedia;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.MediaException;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import net.taldeTra.svc.theme.AudioCue;

public class AudioCueBase extends AudioCue {
    private int lastVolume = -1;

    private AudioCueBase(String description) {
        super(description);
    }

    /** A cue for WAV data; MediaException when the data is not audio this host can read. */
    public static AudioCue createAudioCue(byte[] wav) throws MediaException {
        try {
            return new AudioCueBase("wav " + AudioSystem.getAudioFileFormat(new ByteArrayInputStream(wav)).getFormat());
        } catch (UnsupportedAudioFileException | IOException e) {
            throw new MediaException(e.getMessage());
        }
    }

    /** Plays at volume 0-100. */
    public void play(int volume) throws MediaException {
        if (volume < 0 || volume > 100)
            throw new MediaException("volume out of range: " + volume);
        lastVolume = volume;
        play();
    }

    public String toString() {
        return super.toString() + (lastVolume < 0 ? "" : " at volume " + lastVolume);
    }
}
