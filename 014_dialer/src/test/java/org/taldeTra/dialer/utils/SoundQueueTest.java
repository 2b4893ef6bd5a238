package org.taldeTra.dialer.utils;

import javax.microedition.media.Player;

import static org.junit.Assert.*;

import org.junit.Test;

public class SoundQueueTest {

    /**
     * A call's end stops its ring twice, from the phone's events and from its screen, while the player's listener
     * closes the stopped player: each stop ends quietly (an error left the call's screen in front).
     */
    @Test
    public void aRingStoppedAgainWhileItsPlayerClosesEndsQuietly() throws Exception {
        String ring = getClass().getResource("/sb/org_taldeTra_uekit/lib/audio/reminder.wav").toString();
        for (int round = 0; round < 200; round++) {
            SoundQueue queue = new SoundQueue(-1, -1);
            queue.add(ring);
            for (Player player = queue.player; player == null || player.getState() != Player.STARTED; player = queue.player) {
                Thread.sleep(1);
            }
            queue.stop();
            while (queue.player != null) {
                queue.stop();
            }
        }
    }

    /** A ring that plays twice ends after its second loop, so the queue goes on. */
    @Test
    public void aRingOfTwoLoopsEnds() throws Exception {
        String ring = getClass().getResource("/sb/org_taldeTra_uekit/lib/audio/reminder.wav").toString();
        SoundQueue queue = new SoundQueue(-1, 2);
        queue.add(ring);
        while (queue.player == null) {
            Thread.sleep(1);
        }
        for (long end = System.currentTimeMillis() + 5000; queue.isPlaying() && System.currentTimeMillis() < end; ) {
            Thread.sleep(1);
        }
        assertFalse(queue.isPlaying());
    }
}
