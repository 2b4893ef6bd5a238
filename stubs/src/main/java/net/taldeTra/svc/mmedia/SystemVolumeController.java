// Stand-in for the host platform: the device's media volume, 0 to 100 (there is no speaker).
package net.taldeTra.svc.mmedia;

public class SystemVolumeController {
    private int volume = 50;

    public synchronized int getVolume() {
        return volume;
    }

    /** Changes the volume by delta, within 0 to 100; returns the new volume. */
    public synchronized int adjustVolume(int delta) {
        volume = Math.max(0, Math.min(100, volume + delta));
        return volume;
    }
}
