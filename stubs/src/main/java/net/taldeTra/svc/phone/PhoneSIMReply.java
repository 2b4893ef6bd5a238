// Stand-in for the host platform (declared for callers; the phone issue fills in its behaviour).
package net.taldeTra.svc.phone;

public class PhoneSIMReply extends PhoneReply {

    /** Attempts left for PIN1, PIN2, PUK1, PUK2. */
    public int[] attempts;

    public PhoneSIMReply(int refID, int[] attempts) {
        super(refID);
        this.attempts = attempts;
    }
}
