// Stand-in for the host platform: the SIM's and the network's settings behind the plain modem
// (PhoneSvc): locks and barring with their passwords, PIN2-guarded call costs, caller ID, call
// forwarding and waiting, operators and registration, the SMS centre and cell-broadcast channels,
// the SIM phone books (9 SIM, 2 fixed dialing, 7 own number) and the PINs of SIM applications.
// State lives in memory for the run.
package net.taldeTra.svc.phone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SimServices {
    static final String[][] OPERATORS = {
        {PhoneSvc.HOME_MCC + PhoneSvc.HOME_MNC, PhoneSvc.OPERATOR_NAME + ",Test," + PhoneSvc.OPERATOR_NAME},
        {"00102", "Other Net,Other,Other Network"},
        {"00103", "Third Net,Third,Third Network"},
    };
    private static final String[] BARRING = {"all incoming calls", "all incoming when roaming",
        "all outgoing", "all outgoing intl", "all outgoing intl x home"};
    private static final int CAPACITY = 20, MAXATTACH = 14, MAXNUM = 20;

    private final PhoneSvc phone;
    private String barringPassword = "0000";
    private final List barred = new ArrayList();
    private boolean pinEnabled = true;
    private boolean clip = true;
    private int acm = 0;
    private int acmMax = 0;
    private String currency = "EUR";
    private String ppu = "0.10";
    private final Map forwarding = new LinkedHashMap();
    private String[] preferred = {PhoneSvc.HOME_MCC + PhoneSvc.HOME_MNC};
    private String smsc = "+15550199";
    private String cbs;
    private final Map books = new HashMap();
    private final Map appPins = new HashMap();
    /** PIN2 was given: the next write to the fixed dialing book is allowed. */
    private boolean pin2Verified;

    SimServices(PhoneSvc phone) {
        this.phone = phone;
        books.put(Integer.valueOf(9), new PhoneBook(CAPACITY));
        books.put(Integer.valueOf(2), new PhoneBook(CAPACITY));
        books.put(Integer.valueOf(7), new PhoneBook(2));
    }

    /** The reply to a request of these services, or null for one the modem answers itself. */
    synchronized PhoneReply answer(PhoneEntry entry, Integer ref, String fct) {
        if (entry instanceof LocksEntry) {
            return lock((LocksEntry) entry, ref, fct);
        }
        if (entry instanceof GSMAdminEntry) {
            return admin((GSMAdminEntry) entry, ref, fct);
        }
        if (entry instanceof SupplementarySvcEntry) {
            return forwarding((SupplementarySvcEntry) entry, ref, fct);
        }
        if (entry instanceof GSMNetworkEntry) {
            return network((GSMNetworkEntry) entry, ref, fct);
        }
        if (entry instanceof SMSEntry) {
            SMSEntry e = (SMSEntry) entry;
            if (fct.equals("setSMSC") || fct.equals("setCBS")) {
                if (fct.equals("setSMSC")) {
                    smsc = e.value;
                } else {
                    cbs = e.value;
                }
                return new PhoneReply(ref);
            }
            return PhoneSvc.payload(ref, fct.equals("getSMSC") ? smsc : cbs);
        }
        if (entry instanceof PhoneBookEntry) {
            return phoneBook((PhoneBookEntry) entry, ref, fct);
        }
        if (entry instanceof PhoneSIMEntry && fct.equals("PIN2") && phone.handset.simInsertionStatus == 1) {
            PhoneReply wrong = checkPin2(ref, ((PhoneSIMEntry) entry).pin);
            pin2Verified = wrong == null;
            return wrong != null ? wrong : new PhoneReply(ref);
        }
        if (entry instanceof PhoneSIMEntry && fct.equals("Send_SATSA_APDU_PIN")) {
            return applicationPin((PhoneSIMEntry) entry, ref);
        }
        return null;
    }

    /** Checks PIN2: null when right, else 17 (none given), 16 (wrong) or 18 (blocked: PUK2 needed). */
    private PhoneReply checkPin2(Integer ref, String given) {
        if (phone.attempts[1] == 0) {
            return PhoneSvc.error(ref, 18, "PUK2 needed");
        }
        if (given == null || given.length() == 0) {
            return PhoneSvc.error(ref, 17, "PIN2 needed");
        }
        if (!phone.pin2.equals(given)) {
            return PhoneSvc.error(ref, --phone.attempts[1] == 0 ? 18 : 16, "wrong PIN2");
        }
        phone.attempts[1] = 3;
        return null;
    }

    private PhoneReply checkPin(Integer ref, String given) {
        if (phone.attempts[0] == 0) {
            return PhoneSvc.error(ref, 12, "PUK needed");
        }
        if (!phone.pin.equals(given)) {
            return PhoneSvc.error(ref, --phone.attempts[0] == 0 ? 12 : 16, "wrong PIN");
        }
        phone.attempts[0] = 3;
        return null;
    }

    private PhoneReply lock(LocksEntry e, Integer ref, String fct) {
        boolean second = "sim_pin2".equals(e.lock) || "PIN2".equals(e.lock);
        if (fct.equals("chg_passwd")) {
            PhoneReply wrong = Arrays.asList(BARRING).contains(e.lock)
                ? (barringPassword.equals(e.passwd) ? null : PhoneSvc.error(ref, 16, "wrong password"))
                : second ? checkPin2(ref, e.passwd) : checkPin(ref, e.passwd);
            if (wrong != null || e.newpasswd == null) {
                return wrong != null ? wrong : PhoneSvc.error(ref, 16, "no new password");
            }
            if (Arrays.asList(BARRING).contains(e.lock)) {
                barringPassword = e.newpasswd;
            } else if (second) {
                phone.pin2 = e.newpasswd;
            } else {
                phone.pin = e.newpasswd;
            }
            return new PhoneReply(ref);
        }
        boolean active;
        if ("sim lock".equals(e.lock)) {
            active = pinEnabled;
        } else if ("fixed dialing".equals(e.lock)) {
            active = phone.fixedDialing;
        } else if (second) {
            active = true;
        } else if (Arrays.asList(BARRING).contains(e.lock)) {
            active = barred.contains(e.lock);
        } else {
            return null;
        }
        if (fct.equals("query status")) {
            return new LocksReply(ref, new String[] {e.lock, active ? "active" : "not active", "1"});
        }
        boolean on = fct.equals("lock");
        if (!on && !fct.equals("unlock")) {
            return null;
        }
        if ("sim lock".equals(e.lock)) {
            PhoneReply wrong = checkPin(ref, e.passwd);
            if (wrong != null) {
                return wrong;
            }
            pinEnabled = on;
        } else if ("fixed dialing".equals(e.lock) || second) {
            // PIN2 comes with the request, or was given just before it
            PhoneReply wrong = e.passwd != null ? checkPin2(ref, e.passwd)
                : pin2Verified ? null : PhoneSvc.error(ref, 17, "PIN2 needed");
            pin2Verified = false;
            if (wrong != null) {
                return wrong;
            }
            phone.fixedDialing = second ? phone.fixedDialing : on;
        } else {
            if (!barringPassword.equals(e.passwd)) {
                return PhoneSvc.error(ref, 16, "wrong password");
            }
            barred.remove(e.lock);
            if (on) {
                barred.add(e.lock);
            }
        }
        return new PhoneReply(ref);
    }

    private PhoneReply admin(GSMAdminEntry e, Integer ref, String fct) {
        if (fct.equals("GET_SUBNUM")) {
            PhoneBook own = new PhoneBook(1);
            if (phone.handset.simInsertionStatus == 1) {
                own.addElement(Integer.valueOf(0), new PhoneBookElement(PhoneSvc.OWN_NUMBER, null, null));
            }
            return new PhoneBookReply(ref, own);
        }
        if (fct.equals("QUERY_CLIR")) {
            return new CallerIDRestrictionReply(ref, new String[] {phone.withholdCallerId ? "1" : "2", "1"});
        }
        if (fct.startsWith("CLIP_")) {
            if (!fct.equals("CLIP_QUERY")) {
                clip = fct.equals("CLIP_ENABLE");
            }
            return PhoneSvc.payload(ref, clip ? "clip active" : "clip not active");
        }
        if (fct.equals("EnableCallMeter") || fct.equals("DisableCallMeter")) {
            phone.callMeter(fct.equals("EnableCallMeter"));
            return new PhoneReply(ref);
        }
        if (fct.equals("ACC_CALL_METER")) {
            return PhoneSvc.payload(ref, quoted(currency, cost(acm)));
        }
        if (fct.equals("GET_ACM_MAX")) {
            return PhoneSvc.payload(ref, String.valueOf(acmMax));
        }
        if (fct.equals("GET_PUCT")) {
            return PhoneSvc.payload(ref, quoted(currency, ppu));
        }
        if (fct.equals("RESET_ACM") || fct.equals("SET_ACM_MAX") || fct.equals("SET_PUCT")) {
            PhoneReply wrong = checkPin2(ref, e.passwd);
            if (wrong != null) {
                return wrong;
            }
            try {
                if (fct.equals("RESET_ACM")) {
                    acm = 0;
                } else if (fct.equals("SET_ACM_MAX")) {
                    acmMax = Integer.parseInt(e.cmdCode);
                } else {
                    Double.parseDouble(e.ppu);
                    currency = e.currency;
                    ppu = e.ppu;
                }
            } catch (NumberFormatException x) {
                return PhoneSvc.error(ref, 4, "invalid value");
            }
            return new PhoneReply(ref);
        }
        return null;
    }

    /** Units at the price per unit, as the SIM keeps the accumulated meter in units. */
    private String cost(int units) {
        return String.valueOf(units * Double.parseDouble(ppu));
    }

    private static String quoted(String a, String b) {
        return "\"" + a + "\",\"" + b + "\"";
    }

    /** Adds units to the accumulated call meter (the network's charge for a call). */
    synchronized void charge(int units) {
        acm += units;
    }

    private PhoneReply forwarding(SupplementarySvcEntry e, Integer ref, String fct) {
        SupplementarySvcReply reply = new SupplementarySvcReply(ref);
        if (fct.equals("query supported forwarding")) {
            reply.forwardConditionalsSupported = new Integer[] {Integer.valueOf(100), Integer.valueOf(200),
                Integer.valueOf(300), Integer.valueOf(400), Integer.valueOf(500)};
            return reply;
        }
        Integer condition = e.conditions;
        if (fct.equals("register forwarding")) {
            if (e.number == null || e.number.length() == 0) {
                return PhoneSvc.error(ref, 27, "no number");
            }
            forwarding.put(condition, e.number);
        } else if (fct.equals("erase forwarding")) {
            if (condition != null && condition.intValue() == 500) {
                forwarding.clear();
            } else {
                forwarding.remove(condition);
            }
        } else if (!fct.equals("query status forwarding")) {
            return null;
        }
        String to = (String) forwarding.get(condition);
        reply.forwardingStatus = new SupplementarySvcStatus[] {new SupplementarySvcStatus(to == null ? 0 : 1, 1, to)};
        phone.allCallsForwarded(forwarding.containsKey(Integer.valueOf(100)));
        return reply;
    }

    private PhoneReply network(GSMNetworkEntry e, Integer ref, String fct) {
        if (fct.equals("get preferred operators")) {
            return new GSMOperatorsReply(ref, preferred.clone());
        }
        if (fct.equals("set preferred operators")) {
            preferred = e.operatorList.clone();
            return new PhoneReply(ref);
        }
        if (fct.equals("list available operators")) {
            String[] all = new String[OPERATORS.length];
            for (int i = 0; i < all.length; i++) {
                all[i] = OPERATORS[i][0];
            }
            return new GSMOperatorsReply(ref, all);
        }
        if (fct.equals("register with operator") || fct.equals("deregister")) {
            if (e.operator != null && operatorName(e.operator) == null) {
                return PhoneSvc.error(ref, 30, "no such network");
            }
            phone.register(fct.equals("deregister") ? null : e.operator, e.operator == null, fct.equals("deregister"));
            return new PhoneReply(ref);
        }
        return null;
    }

    static String operatorName(String number) {
        for (int i = 0; i < OPERATORS.length; i++) {
            if (OPERATORS[i][0].equals(number)) {
                return OPERATORS[i][1].substring(0, OPERATORS[i][1].indexOf(','));
            }
        }
        return null;
    }

    private PhoneReply phoneBook(PhoneBookEntry e, Integer ref, String fct) {
        PhoneBook card = (PhoneBook) books.get(e.selectedSIMPB);
        if (phone.handset.simInsertionStatus != 1 || card == null) {
            return PhoneSvc.error(ref, 10, "no SIM");
        }
        if (fct.equals("QUERY")) {
            return new PhoneBookReply(ref, new int[] {card.getCapacity(), card.getSize(), MAXATTACH, MAXNUM});
        }
        int first = e.startIndex.intValue();
        int last = first + e.numEntries.intValue() - 1;
        if (fct.equals("READ")) {
            PhoneBook copy = new PhoneBook(card.getCapacity());
            for (int slot = 1; slot <= card.getCapacity(); slot++) {
                PhoneBookElement line = card.readElement(slot);
                if (line != null && slot >= first && slot <= last) {
                    copy.addElement(Integer.valueOf(slot), line.copy(slot));
                } else if (line != null) {
                    copy.addElement(Integer.valueOf(slot), line.copy(slot));
                    copy.removeBlock(slot, slot);
                }
            }
            return new PhoneBookReply(ref, copy);
        }
        if (fct.equals("WRITE")) {
            if (e.selectedSIMPB.intValue() == 2) {
                if (phone.attempts[1] == 0 || !pin2Verified) {
                    return PhoneSvc.error(ref, phone.attempts[1] == 0 ? 18 : 17, "PIN2 needed");
                }
                pin2Verified = false;
            }
            for (int slot = Math.max(1, first); slot <= Math.min(last, card.getCapacity()); slot++) {
                PhoneBookElement line = e.phonebook.readElement(slot);
                if (line != null) {
                    card.addElement(Integer.valueOf(slot), line.copy(slot));
                } else if (e.erasure.booleanValue()) {
                    card.removeElement(slot);
                }
            }
            return new PhoneBookReply(ref, new int[] {card.getCapacity(), card.getSize(), MAXATTACH, MAXNUM});
        }
        return null;
    }

    /** Whether the number begins with a number of the fixed dialing list ('?' there stands for any digit). */
    synchronized boolean onFixedDialingList(String number) {
        PhoneBook list = (PhoneBook) books.get(Integer.valueOf(2));
        for (Iterator i = list.iterator(); i.hasNext();) {
            String line = list.readElement((Integer) i.next()).getPhoneNumber();
            boolean match = number.length() >= line.length();
            for (int c = 0; match && c < line.length(); c++) {
                match = line.charAt(c) == '?' || line.charAt(c) == number.charAt(c);
            }
            if (match) {
                return true;
            }
        }
        return false;
    }

    /** A SIM application's PIN (default 0000; 3 tries, then the unblock code 11111111). */
    private PhoneReply applicationPin(PhoneSIMEntry e, Integer ref) {
        Object[] state = (Object[]) appPins.computeIfAbsent(e.pinID, k -> new Object[] {"0000", Integer.valueOf(3), Boolean.TRUE});
        if (e.pin == null) {
            return new PhoneReply(ref); // the user cancelled the request
        }
        int type = e.type == null ? 0 : e.type.intValue();
        if (type == 5) {
            if (!"11111111".equals(e.pin) || e.newpin == null) {
                return PhoneSvc.error(ref, 16, "wrong unblock code");
            }
            state[0] = e.newpin;
            state[1] = Integer.valueOf(3);
            return new PhoneReply(ref);
        }
        if (((Integer) state[1]).intValue() == 0) {
            return PhoneSvc.error(ref, 12, "blocked");
        }
        if (!state[0].equals(e.pin)) {
            state[1] = Integer.valueOf(((Integer) state[1]).intValue() - 1);
            return PhoneSvc.error(ref, ((Integer) state[1]).intValue() == 0 ? 12 : 16, "wrong PIN");
        }
        state[1] = Integer.valueOf(3);
        if (type == 1) {
            state[0] = e.newpin;
        } else if (type == 2 || type == 3) {
            state[2] = Boolean.valueOf(type == 3);
        }
        return new PhoneReply(ref);
    }
}
