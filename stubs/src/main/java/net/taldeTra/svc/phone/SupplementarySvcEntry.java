// Stand-in for the host platform.
package net.taldeTra.svc.phone;

public class SupplementarySvcEntry extends PhoneEntry {
    public Integer callClass;
    /** Forwarding condition: 100 all, 200 busy, 300 no answer, 400 unreachable, 500 all conditions. */
    public Integer conditions;
    public String number;
    /** Seconds before an unanswered call is forwarded. */
    public Integer delay;

    public SupplementarySvcEntry() {
    }

    public SupplementarySvcEntry(String fct) {
        this.fct = fct;
    }

    public SupplementarySvcEntry(String fct, Integer callClass, Integer conditions) {
        this(fct);
        this.callClass = callClass;
        this.conditions = conditions;
    }

    public SupplementarySvcEntry(String fct, Integer callClass, Integer conditions, String number) {
        this(fct, callClass, conditions);
        this.number = number;
    }

    public SupplementarySvcEntry(String fct, Integer callClass, Integer conditions, String number, Integer delay) {
        this(fct, callClass, conditions, number);
        this.delay = delay;
    }
}
