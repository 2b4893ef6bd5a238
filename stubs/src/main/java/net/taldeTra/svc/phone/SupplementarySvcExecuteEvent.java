// Stand-in for the host platform.
package net.taldeTra.svc.phone;

/** Progress (state 1) or result (state 2) of a supplementary service. */
public class SupplementarySvcExecuteEvent extends PhoneEvent {
    private final int state;
    private final SupplementaryService service;
    private final PhoneReply reply;

    public SupplementarySvcExecuteEvent(int state, SupplementaryService service, PhoneReply reply) {
        super(2048);
        this.state = state;
        this.service = service;
        this.reply = reply;
    }

    public int getState() {
        return state;
    }

    public SupplementaryService getSupplementaryService() {
        return service;
    }

    public PhoneReply getPhoneReply() {
        return reply;
    }
}
