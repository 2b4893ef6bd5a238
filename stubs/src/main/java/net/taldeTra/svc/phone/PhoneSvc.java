// Stand-in for the host platform: a plain modem, SIM and network. It keeps the calls and the SIM
// in memory, answers each PhoneEntry at once and sends the events that follow on its own
// phone-event thread, one at a time, each with a snapshot of the call.
package net.taldeTra.svc.phone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.PIMItemLookup;

/**
 * Start-up system properties: {@code taldeTra.sim} = {@code pin} (default: PIN 1234 asked at
 * boot), {@code ready} (no PIN asked) or {@code none} (no SIM); {@code taldeTra.network.answerDelay}
 * = milliseconds the called party takes to answer (default 3000). The PUK is 12345678, PIN2 is
 * 5678 and PUK2 87654321. Calling the SIM's own number ({@link #OWN_NUMBER}) gives busy.
 */
public class PhoneSvc {
    static final String HOME_MCC = "001";
    static final String HOME_MNC = "01";
    static final String OPERATOR_NAME = "Test Network";
    public static final String OWN_NUMBER = "5550100";
    private static final String IMEI = "350000000000006";
    private static final int NOT_ALLOWED = 3;
    private static final int CALL_GONE = 1002;
    private static final int FIXED_DIALING = 4009;
    /** Milliseconds between two signalling messages of the network. */
    private static final long EVENT_GAP = 150;

    private final ScheduledExecutorService modem = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "phone-event");
        t.setDaemon(true);
        return t;
    });
    private final List listeners = new ArrayList();
    private final Map calls = new LinkedHashMap();
    private int nextCallId = 1;
    final HandsetState handset = new HandsetState();
    private final GSMNetworkState network = new GSMNetworkState();
    private final SMSState sms = new SMSState(handset);
    private final PhoneCallState callState = new PhoneCallState(this);
    private final long answerDelay = Long.getLong("taldeTra.network.answerDelay", 3000L).longValue();

    String pin = "1234";
    private String puk = "12345678";
    String pin2 = "5678";
    private final String puk2 = "87654321";
    final int[] attempts = {3, 3, 10, 10};
    boolean fixedDialing;
    private boolean mute;
    private int audioMode = 1;
    private int volume = 4;
    private final Map forwarding = new LinkedHashMap();
    private boolean callWaiting = true;
    boolean withholdCallerId;
    private final SimServices services = new SimServices(this);
    private String voiceMailNumber;
    private String voiceMailName;

    public PhoneSvc() {
        String sim = System.getProperty("taldeTra.sim", "pin");
        handset.simInsertionStatus = "none".equals(sim) ? 0 : 1;
        handset.startupStatus = "none".equals(sim) ? 1 : "ready".equals(sim) ? 5 : 2;
        network.registrationStatus = handset.startupStatus == 5 ? 1 : 3;
    }

    // ---- listeners and events

    public void registerEventListener(int mask, PhoneSvcEventListener listener) {
        synchronized (listeners) {
            listeners.add(new Object[] {Integer.valueOf(mask), listener});
        }
    }

    public void unregisterEventListener(int mask, PhoneSvcEventListener listener) {
        synchronized (listeners) {
            for (Iterator i = listeners.iterator(); i.hasNext();) {
                Object[] l = (Object[]) i.next();
                if (((Integer) l[0]).intValue() == mask && l[1] == listener) {
                    i.remove();
                }
            }
        }
    }

    /** Delivers on the phone-event thread; call only from a modem task. */
    private void deliver(PhoneEvent event) {
        Object[] all;
        synchronized (listeners) {
            all = listeners.toArray();
        }
        for (int i = 0; i < all.length; i++) {
            Object[] l = (Object[]) all[i];
            if ((((Integer) l[0]).intValue() & event.getEventType()) != 0) {
                try {
                    ((PhoneSvcEventListener) l[1]).processEvent(event);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void later(long delay, Runnable task) {
        modem.schedule(task, delay, TimeUnit.MILLISECONDS);
    }

    private void now(Runnable task) {
        later(0, task);
    }

    /** Changes a call and tells the listeners; runs on the phone-event thread. */
    private void setState(PhoneCall call, int state, int error) {
        synchronized (this) {
            call.state = state;
            if (state == 5 && call.timeConnected == 0) {
                call.timeConnected = System.currentTimeMillis();
            }
            if (state == 9) {
                forgetOldCalls();
                if (call.timeConnected != 0 && !call.incoming && !call.multiparty) {
                    // the network charges an outgoing call one unit per started minute
                    services.charge(1 + (int) ((System.currentTimeMillis() - call.timeConnected) / 60000));
                }
            }
        }
        deliver(new PhoneCallStateChangeEvent(call.snapshot(), error));
        pause();
    }

    /** The time the network takes to its next signalling message. */
    private static void pause() {
        try {
            Thread.sleep(EVENT_GAP);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A call ends through DISCONNECTING when it is ended here or was active. */
    private void end(PhoneCall call, boolean local) {
        if (local || call.state == 5) {
            setState(call, 8, -1);
        }
        setState(call, 9, -1);
    }

    /** Ended calls stay findable for a while: the last 20 are kept. */
    private void forgetOldCalls() {
        int ended = 0;
        for (Iterator i = new ArrayList(calls.values()).iterator(); i.hasNext();) {
            if (((PhoneCall) i.next()).state == 9) {
                ended++;
            }
        }
        for (Iterator i = calls.values().iterator(); i.hasNext() && ended > 20;) {
            if (((PhoneCall) i.next()).state == 9) {
                i.remove();
                ended--;
            }
        }
    }

    // ---- state queries

    public HandsetState getHandsetState() {
        return handset;
    }

    /** A snapshot of the network state, which callers compare with later ones. */
    public synchronized GSMNetworkState getGSMState() {
        return network.copy();
    }

    public SMSState getSMSState() {
        return sms;
    }

    public PhoneCallState getPhoneCallState() {
        return callState;
    }

    public synchronized PhoneCall locateCallById(int id) {
        return (PhoneCall) calls.get(Integer.valueOf(id));
    }

    synchronized Integer[] liveCallIds() {
        List ids = new ArrayList();
        for (Iterator i = calls.values().iterator(); i.hasNext();) {
            PhoneCall c = (PhoneCall) i.next();
            if (c.state != 9) {
                ids.add(Integer.valueOf(c.callId));
            }
        }
        return (Integer[]) ids.toArray(new Integer[ids.size()]);
    }

    private synchronized List topLevelCalls(int state) {
        List found = new ArrayList();
        for (Iterator i = calls.values().iterator(); i.hasNext();) {
            PhoneCall c = (PhoneCall) i.next();
            if (c.parent == -1 && c.state == state) {
                found.add(c);
            }
        }
        return found;
    }

    private synchronized List partiesOf(PhoneCall conference) {
        List found = new ArrayList();
        for (Iterator i = conference.partyIds.iterator(); i.hasNext();) {
            found.add(calls.get(i.next()));
        }
        return found;
    }

    private synchronized PhoneCall newCall(String number, boolean incoming, boolean multiparty) {
        PhoneBookElement callerID = null;
        if (number != null) {
            callerID = new PhoneBookElement(number, null, lookupPeople(number));
        }
        PhoneCall call = new PhoneCall(nextCallId++, incoming, multiparty, callerID);
        calls.put(Integer.valueOf(call.callId), call);
        return call;
    }

    private static List lookupPeople(String number) {
        try {
            PIMItemLookup lookup = (PIMItemLookup) TaldeTraPlatform.getService(PIMItemLookup.class);
            List people = lookup == null ? null : lookup.findNumberMatch(number);
            return people == null ? Collections.EMPTY_LIST : new ArrayList(people);
        } catch (RuntimeException e) {
            return Collections.EMPTY_LIST;
        }
    }

    public DialString createDialString(String text) {
        return DialString.isServiceCode(text) ? new SupplSvcDialString(text) : new DialString(text);
    }

    public SupplementaryService getSupplSvc(DialString dialString) {
        return new SupplementaryService((SupplSvcDialString) dialString);
    }

    public ResourceBundle operatorsTableGetResourceBundleInstance() {
        return new ListResourceBundle() {
            protected Object[][] getContents() {
                return SimServices.OPERATORS;
            }
        };
    }

    public String getOperatorName(String operatorCode) {
        return SimServices.operatorName(operatorCode);
    }

    // ---- audio

    public synchronized int startDTMFTone(PhoneCall call, char tone) {
        PhoneCall live = call == null ? null : locateCallById(call.callId);
        return live != null && (live.state == 5 || live.state == 3) ? -1 : CALL_GONE;
    }

    public int stopDTMFTone(PhoneCall call, char tone) {
        return startDTMFTone(call, tone);
    }

    public synchronized void setMute(boolean mute) {
        this.mute = mute;
    }

    public synchronized void setPhoneVolume(int volume) {
        this.volume = volume;
    }

    // ---- device console: what the other party does

    /** A call comes in from the given number (the device console's "ring"). */
    public void ring(final String number) {
        now(() -> {
            if (handset.radioPowerState == 1 && network.registrationStatus == 1) {
                setState(newCall(number, true, false), 4, -1);
            }
        });
    }

    /** The other party hangs up: the newest call with that number, or the newest call. */
    public void remoteHangup(final String number) {
        now(() -> {
            PhoneCall found = null;
            synchronized (this) {
                for (Iterator i = calls.values().iterator(); i.hasNext();) {
                    PhoneCall c = (PhoneCall) i.next();
                    if (c.state != 9 && !c.multiparty && (number == null
                            || number.equals(c.callerID == null ? null : c.callerID.getPhoneNumber()))) {
                        found = c;
                    }
                }
            }
            if (found != null) {
                endParty(found, false);
            }
        });
    }

    /** Registration changes to 0 none, 1 home, 2 searching, 3 denied or 5 roaming (the device console's "network"). */
    public void network(final int registrationStatus) {
        now(() -> {
            synchronized (this) {
                network.registrationStatus = registrationStatus;
            }
            deliver(new GSMStateChangeEvent(1, network));
        });
    }

    /** Registers with an operator (null: the home network), or deregisters; tells the listeners. */
    void register(final String operator, final boolean automatic, final boolean deregister) {
        now(() -> {
            synchronized (this) {
                network.operatorNumber = operator;
                network.automaticRegistration = automatic;
                network.registrationStatus = deregister ? 0 : handset.startupStatus == 5 ? 1 : 3;
            }
            deliver(new GSMStateChangeEvent(1, network));
            pause();
        });
    }

    void callMeter(final boolean shown) {
        now(() -> {
            synchronized (this) {
                network.callMeter = shown;
            }
            deliver(new GSMStateChangeEvent(13, network));
        });
    }

    void allCallsForwarded(final boolean forwarded) {
        now(() -> {
            synchronized (this) {
                network.allCallsForwarded = forwarded;
            }
            deliver(new GSMStateChangeEvent(15, network));
        });
    }

    /** The network reports this many voice mails waiting (the device console's "voicemail"): the indicator is on (1) while any wait. */
    public void voiceMailWaiting(final int count) {
        now(() -> {
            synchronized (this) {
                network.vmwIndicator = count > 0 ? 1 : 0;
            }
            deliver(new GSMStateChangeEvent(11, network));
        });
    }

    // ---- requests

    public PhoneReply writeTake(PhoneEntry entry) {
        Integer ref = entry.getRefID();
        String fct = entry.fct == null ? "" : entry.fct;
        if (entry instanceof PhoneCallEntry) {
            return callRequest((PhoneCallEntry) entry, ref, fct);
        }
        PhoneReply answer = services.answer(entry, ref, fct);
        if (answer != null) {
            return answer;
        }
        if (entry instanceof PhoneSIMEntry) {
            return simRequest((PhoneSIMEntry) entry, ref, fct);
        }
        if (entry instanceof PhoneAudioEntry) {
            synchronized (this) {
                if (fct.equals("SET_MODE")) {
                    audioMode = ((PhoneAudioEntry) entry).mode;
                }
                return new PhoneAudioReply(ref, audioMode, mute, volume);
            }
        }
        if (entry instanceof LocksEntry) {
            return lockRequest((LocksEntry) entry, ref, fct);
        }
        if (entry instanceof GSMNetworkEntry) {
            return networkRequest((GSMNetworkEntry) entry, ref, fct);
        }
        if (entry instanceof GSMAdminEntry) {
            if (fct.equals("IMEI")) {
                return payload(ref, IMEI);
            }
            if (fct.equals("GET_SUBNUM")) {
                return payload(ref, handset.simInsertionStatus == 1 ? OWN_NUMBER : null);
            }
            if (fct.equals("REVNUM")) {
                return payload(ref, "1.0");
            }
            if (fct.equals("SET_INVOKE") || fct.equals("SET_SUPRESS")) {
                withholdCallerId = fct.equals("SET_INVOKE");
                return new PhoneReply(ref);
            }
            if (fct.equals("CancelUSSD")) {
                return new PhoneReply(ref);
            }
        }
        if (entry instanceof CPHSEntry) {
            synchronized (this) {
                if (fct.equals("set voice mail values")) {
                    voiceMailNumber = ((CPHSEntry) entry).voiceMailNumber;
                    voiceMailName = ((CPHSEntry) entry).voiceMailName;
                } else if (fct.equals("CPHSClearLineOneVMWI")) {
                    network.vmwIndicator = 0;
                }
                return new CPHSReply(ref, voiceMailNumber, voiceMailName);
            }
        }
        if (entry instanceof SupplementarySvcEntry) {
            return waitingRequest(ref, fct);
        }
        if (entry instanceof PhoneUrgentEntry) {
            return new PhoneReply(ref);
        }
        return error(ref, NOT_ALLOWED, "not supported: " + fct);
    }

    static PhoneReply error(Integer ref, int code, String msg) {
        PhoneReply reply = new PhoneReply(ref, Integer.valueOf(code));
        reply.errorMsg = msg;
        return reply;
    }

    static PhoneReply payload(Integer ref, String payload) {
        PhoneReply reply = new PhoneReply(ref);
        reply.payload = payload;
        return reply;
    }

    private synchronized boolean isEmergency(String number) {
        for (int i = 0; i < handset.emergencyNumbers.length; i++) {
            if (handset.emergencyNumbers[i].equals(number)) {
                return true;
            }
        }
        return false;
    }

    private PhoneReply callRequest(PhoneCallEntry e, Integer ref, String fct) {
        if (fct.equals("PlaceCall")) {
            return placeCall(e.number, ref);
        }
        if (fct.equals("DisconnectAllCalls")) {
            now(() -> {
                List all = new ArrayList();
                all.addAll(topLevelCalls(2));
                all.addAll(topLevelCalls(3));
                all.addAll(topLevelCalls(4));
                all.addAll(topLevelCalls(5));
                all.addAll(topLevelCalls(6));
                for (Iterator i = all.iterator(); i.hasNext();) {
                    endParty((PhoneCall) i.next(), true);
                }
            });
            return new PhoneReply(ref);
        }
        final PhoneCall call = e.call == null ? null : locateCallById(e.call.callId);
        final PhoneCall second = e.secondCall == null ? null : locateCallById(e.secondCall.callId);
        if (call == null || call.state == 9) {
            return error(ref, CALL_GONE, "no such call");
        }
        if (fct.equals("DisconnectCall")) {
            final boolean ringing = call.incoming && call.state == 4;
            now(() -> endParty(call, !ringing));
            return new PhoneReply(ref);
        }
        if (fct.equals("AnswerCall")) {
            if (!call.incoming || call.state != 4) {
                return error(ref, NOT_ALLOWED, "not ringing");
            }
            if (!topLevelCalls(5).isEmpty() && !topLevelCalls(6).isEmpty()) {
                return error(ref, NOT_ALLOWED, "a call is already held");
            }
            now(() -> {
                holdAll(topLevelCalls(5));
                setState(call, 5, -1);
            });
            return new PhoneReply(ref);
        }
        if (fct.equals("HoldCall")) {
            if (call.state != 5 || !topLevelCalls(6).isEmpty()) {
                return error(ref, NOT_ALLOWED, "hold not allowed");
            }
            now(() -> holdAll(Collections.singletonList(call)));
            return new PhoneReply(ref);
        }
        if (fct.equals("RetrieveCall")) {
            if (call.state != 6) {
                return error(ref, NOT_ALLOWED, "not held");
            }
            now(() -> {
                holdAll(topLevelCalls(5));
                activate(call);
            });
            return new PhoneReply(ref);
        }
        if (fct.equals("UnConferenceCall")) {
            if (call.parent == -1) {
                return error(ref, NOT_ALLOWED, "not in a conference");
            }
            now(() -> talkPrivately(call));
            return new PhoneReply(ref);
        }
        if (second == null || second.state == 9) {
            return error(ref, CALL_GONE, "no second call");
        }
        if (fct.equals("ConferenceCall")) {
            now(() -> join(call, second));
            return new PhoneReply(ref);
        }
        if (fct.equals("ConnectAndRelease")) {
            now(() -> {
                end(call, false);
                end(second, false);
            });
            return new PhoneReply(ref);
        }
        return error(ref, NOT_ALLOWED, "not supported: " + fct);
    }

    private PhoneReply placeCall(final String number, Integer ref) {
        if (handset.radioPowerState != 1) {
            return error(ref, 1121, "radio off");
        }
        if (number == null || !number.matches("[0-9+*#pw]+")) {
            return error(ref, 27, "invalid number");
        }
        boolean emergency = isEmergency(number);
        if (!emergency && handset.simInsertionStatus != 1) {
            return error(ref, 10, "no SIM");
        }
        if (!emergency && (handset.startupStatus != 5 || network.registrationStatus != 1)) {
            return error(ref, 32, "emergency calls only");
        }
        if (DialString.isServiceCode(number)) {
            runService(getSupplSvc(createDialString(number)));
            return new PhoneReply(ref);
        }
        final boolean restricted = !emergency && fixedDialing && !services.onFixedDialingList(number);
        now(() -> {
            final PhoneCall call = newCall(number, false, false);
            setState(call, 2, -1);
            if (restricted) {
                setState(call, 9, FIXED_DIALING);
                return;
            }
            setState(call, 4, -1);
            if (number.equals(OWN_NUMBER)) {
                setState(call, 7, -1);
                return;
            }
            setState(call, 3, -1);
            later(answerDelay, () -> {
                if (call.state == 3) {
                    setState(call, 5, -1);
                }
            });
        });
        return restricted ? error(ref, FIXED_DIALING, "not on the fixed dialing list") : new PhoneReply(ref);
    }

    private void holdAll(List active) {
        for (Iterator i = active.iterator(); i.hasNext();) {
            PhoneCall c = (PhoneCall) i.next();
            if (c.multiparty) {
                for (Iterator p = partiesOf(c).iterator(); p.hasNext();) {
                    setState((PhoneCall) p.next(), 6, -1);
                }
            }
            setState(c, 6, -1);
        }
    }

    private void activate(PhoneCall call) {
        if (call.multiparty) {
            for (Iterator p = partiesOf(call).iterator(); p.hasNext();) {
                setState((PhoneCall) p.next(), 5, -1);
            }
        }
        setState(call, 5, -1);
    }

    /** Joins two calls (either may already be the conference) into one multiparty call. */
    private void join(PhoneCall a, PhoneCall b) {
        PhoneCall conference = a.multiparty ? a : b.multiparty ? b : null;
        List joining = new ArrayList();
        synchronized (this) {
            if (conference == null) {
                conference = newCall(null, false, true);
                conference.timeConnected = Math.min(a.timeConnected, b.timeConnected);
            }
            PhoneCall[] both = {a, b};
            for (int i = 0; i < 2; i++) {
                if (both[i] != conference) {
                    both[i].parent = conference.callId;
                    conference.partyIds.add(Integer.valueOf(both[i].callId));
                    joining.add(both[i]);
                }
            }
        }
        for (Iterator i = partiesOf(conference).iterator(); i.hasNext();) {
            setState((PhoneCall) i.next(), 5, -1);
        }
        setState(conference, 5, -1);
    }

    /** Takes a party out of its conference: the party talks, the rest of the conference is held. */
    private void talkPrivately(PhoneCall party) {
        PhoneCall conference = locateCallById(party.parent);
        synchronized (this) {
            conference.partyIds.remove(Integer.valueOf(party.callId));
            party.parent = -1;
        }
        holdAll(Collections.singletonList(conference));
        setState(party, 5, -1);
        leaveConference(conference);
    }

    /** Ends a call or a conference party; a conference left with one party ends. */
    private void endParty(PhoneCall call, boolean local) {
        if (call.multiparty) {
            for (Iterator i = partiesOf(call).iterator(); i.hasNext();) {
                end((PhoneCall) i.next(), local);
            }
            synchronized (this) {
                call.partyIds.clear();
            }
            setState(call, 9, -1);
            return;
        }
        PhoneCall conference = call.parent == -1 ? null : locateCallById(call.parent);
        synchronized (this) {
            if (conference != null) {
                conference.partyIds.remove(Integer.valueOf(call.callId));
                call.parent = -1;
            }
        }
        end(call, local && call.state != 4);
        if (conference != null) {
            leaveConference(conference);
        }
    }

    private void leaveConference(PhoneCall conference) {
        if (conference.numParties() > 1) {
            setState(conference, conference.state, -1);
        } else if (conference.numParties() == 1) {
            PhoneCall last = (PhoneCall) partiesOf(conference).get(0);
            int lastState = conference.state == 6 ? 6 : 5;
            synchronized (this) {
                last.parent = -1;
                conference.partyIds.clear();
            }
            setState(conference, 9, -1);
            setState(last, lastState, -1);
        }
    }

    // ---- SIM

    private PhoneReply simRequest(PhoneSIMEntry e, Integer ref, String fct) {
        synchronized (this) {
            if (handset.simInsertionStatus != 1) {
                return error(ref, 10, "no SIM");
            }
            if (fct.equals("READ_ATTEMPTS_REMAINING")) {
                return new PhoneSIMReply(ref, attempts.clone());
            }
            if (fct.equals("PIN") || fct.equals("PIN2")) {
                int which = fct.equals("PIN") ? 0 : 1;
                String expected = which == 0 ? pin : pin2;
                if (attempts[which] == 0) {
                    return error(ref, 12, "PUK needed");
                }
                if (!expected.equals(e.pin)) {
                    if (--attempts[which] == 0) {
                        if (which == 0) {
                            handset.startupStatus = 3;
                        }
                        return error(ref, 12, "PUK needed");
                    }
                    return error(ref, 16, "wrong PIN");
                }
                attempts[which] = 3;
                if (which == 1 || handset.startupStatus != 2) {
                    return new PhoneReply(ref);
                }
            } else if (fct.equals("PUK") || fct.equals("PUK2")) {
                int which = fct.equals("PUK") ? 2 : 3;
                String expected = which == 2 ? puk : puk2;
                if (attempts[which] == 0) {
                    return error(ref, 18, "SIM blocked");
                }
                if (!expected.equals(e.pin) || e.newpin == null || e.newpin.length() < 4) {
                    if (--attempts[which] == 0 && which == 2) {
                        handset.startupStatus = 4;
                    }
                    return error(ref, 16, "wrong PUK");
                }
                attempts[which] = 10;
                attempts[which - 2] = 3;
                if (which == 3) {
                    pin2 = e.newpin;
                    return new PhoneReply(ref);
                }
                pin = e.newpin;
                if (handset.startupStatus != 3) {
                    return new PhoneReply(ref);
                }
            } else {
                return error(ref, NOT_ALLOWED, "not supported: " + fct);
            }
        }
        now(this::simReady);
        return new PhoneReply(ref);
    }

    /** The SIM is unlocked: startup done, the home network registers. */
    private void simReady() {
        synchronized (this) {
            handset.startupStatus = 5;
            network.registrationStatus = handset.radioPowerState == 1 ? 1 : 0;
        }
        deliver(new HandsetStateChangeEvent(5, handset.emergencyNumbers));
        deliver(new GSMStateChangeEvent(1, network));
    }

    private PhoneReply lockRequest(LocksEntry e, Integer ref, String fct) {
        synchronized (this) {
            if ("fixed dialing".equals(e.lock)) {
                if (fct.equals("query status")) {
                    return new LocksReply(ref, new String[] {"fixed dialing", fixedDialing ? "active" : "inactive"});
                }
                fixedDialing = fct.equals("lock");
                return new PhoneReply(ref);
            }
            if (fct.equals("chg_passwd")) {
                boolean second = "PIN2".equals(e.lock);
                if (!(second ? pin2 : pin).equals(e.passwd) || e.newpasswd == null) {
                    return error(ref, 16, "wrong PIN");
                }
                if (second) {
                    pin2 = e.newpasswd;
                } else {
                    pin = e.newpasswd;
                }
                return new PhoneReply(ref);
            }
        }
        return error(ref, NOT_ALLOWED, "not supported: " + fct);
    }

    // ---- network

    private PhoneReply networkRequest(GSMNetworkEntry e, Integer ref, String fct) {
        if (fct.equals("idlexlet_started")) {
            return new PhoneReply(ref);
        }
        if (fct.equals("query_powerstate")) {
            PhoneReply reply = new PhoneReply(ref);
            reply.payloadArray = new String[] {"radio_on", "radio_off"};
            return reply;
        }
        if (fct.equals("radio_on") || fct.equals("radio_off")) {
            final boolean on = fct.equals("radio_on");
            now(() -> {
                synchronized (this) {
                    handset.radioPowerState = on ? 1 : 0;
                    network.registrationStatus = !on ? 0 : handset.startupStatus == 5 ? 1 : 3;
                }
                deliver(new HandsetStateChangeEvent(1, handset.emergencyNumbers));
                deliver(new GSMStateChangeEvent(1, network));
            });
            return new PhoneReply(ref);
        }
        return error(ref, NOT_ALLOWED, "not supported: " + fct);
    }

    // ---- supplementary services

    private synchronized PhoneReply waitingRequest(Integer ref, String fct) {
        if (fct.equals("enable waiting") || fct.equals("disable waiting")) {
            callWaiting = fct.equals("enable waiting");
            return new PhoneReply(ref);
        }
        SupplementarySvcReply reply = new SupplementarySvcReply(ref);
        reply.waitingNetworkStatus = new Integer[] {Integer.valueOf(callWaiting ? 1 : 0), Integer.valueOf(1)};
        return reply;
    }

    /** Runs a service code: a progress event, then the result, on the alert mask (2048). */
    private void runService(final SupplementaryService service) {
        now(() -> {
            deliver(new SupplementarySvcExecuteEvent(1, service, null));
            pause();
            deliver(new SupplementarySvcExecuteEvent(2, service, serviceResult(service)));
        });
    }

    private synchronized PhoneReply serviceResult(SupplementaryService service) {
        Integer ref = Integer.valueOf(0);
        SupplSvcDialString ds = service.getDialString();
        String name = service.getName();
        int procedure = ds.getProcedure();
        if (name.equals("IMEI")) {
            return payload(ref, IMEI);
        }
        if (name.startsWith("Call Forward") || name.endsWith("Call Forward")) {
            SupplementarySvcReply reply = new SupplementarySvcReply(ref);
            if (procedure == 0 || procedure == 3) {
                if (ds.arg(0).length() == 0) {
                    return error(ref, 27, "no number");
                }
                forwarding.put(name, ds.arg(0));
            } else if (procedure == 1 || procedure == 4) {
                forwarding.remove(name);
            }
            String to = (String) forwarding.get(name);
            reply.forwardingStatus = to == null ? new SupplementarySvcStatus[0]
                : new SupplementarySvcStatus[] {new SupplementarySvcStatus(1, 1, to)};
            network.allCallsForwarded = forwarding.containsKey("Call Forward Unconditional");
            now(() -> deliver(new GSMStateChangeEvent(15, network)));
            return reply;
        }
        if (name.equals("Call Waiting")) {
            if (procedure == 0 || procedure == 1) {
                callWaiting = procedure == 0;
            }
            return waitingRequest(ref, "query waiting status");
        }
        if (name.equals("CLIR")) {
            return new CallerIDRestrictionReply(ref, new String[] {withholdCallerId ? "1" : "0", "1"});
        }
        if (name.startsWith("Change PIN") || name.startsWith("Unblock PIN")) {
            boolean second = name.endsWith("2");
            if (!ds.arg(1).equals(ds.arg(2))) {
                return error(ref, 1112, "new PINs differ");
            }
            PhoneSIMEntry e = new PhoneSIMEntry();
            e.pin = ds.arg(0);
            e.newpin = ds.arg(1);
            if (name.startsWith("Unblock")) {
                e.fct = second ? "PUK2" : "PUK";
                return simRequest(e, ref, e.fct);
            }
            LocksEntry l = new LocksEntry("chg_passwd", second ? "PIN2" : "PIN", ds.arg(0), ds.arg(1));
            return lockRequest(l, ref, l.fct);
        }
        if (name.equals("USSD")) {
            return new USSDReply(ref, "Unknown application: " + ds.text, 0);
        }
        return error(ref, NOT_ALLOWED, "not supported: " + name);
    }
}
