// Stand-in for the host platform.
package net.taldeTra.svc.phone;

/** mode 1 = normal, 2 = speaker. */
public class PhoneAudioReply extends PhoneReply {
    public int mode;
    public boolean mute;
    public boolean headsetConnected;
    private final int volume;

    public PhoneAudioReply(Integer refID, int mode, boolean mute, int volume) {
        super(refID);
        this.mode = mode;
        this.mute = mute;
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }
}
