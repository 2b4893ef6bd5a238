// Stand-in for the host platform.
package net.taldeTra.svc.phone;

public class PhoneBookReply extends PhoneReply {
    /** Indexes in queryReturns: capacity, used entries, longest name, longest number. */
    public static final int CAPACITY = 0, FULLNESS = 1, MAXATTACH = 2, MAXNUM = 3;

    public int[] queryReturns;
    public PhoneBook phonebook;

    public PhoneBookReply(Integer refID, int[] queryReturns) {
        super(refID);
        this.queryReturns = queryReturns;
    }

    public PhoneBookReply(Integer refID, PhoneBook phonebook) {
        super(refID);
        this.phonebook = phonebook;
    }
}
