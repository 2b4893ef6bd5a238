// Stand-in for the host platform.
package net.taldeTra.svc.phone;

/** attempts: 0 PIN, 1 PIN2, 2 PUK, 3 PUK2 tries left. */
public class PhoneSIMReply extends PhoneReply {
    public int[] attempts;

    public PhoneSIMReply(Integer refID, int[] attempts) {
        super(refID);
        this.attempts = attempts;
    }
}
