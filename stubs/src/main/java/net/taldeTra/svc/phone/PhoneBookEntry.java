// Stand-in for the host platform.
package net.taldeTra.svc.phone;

public class PhoneBookEntry extends PhoneEntry {
    public Integer selectedSIMPB;
    public Integer startIndex;
    public Integer numEntries;
    public PhoneBook phonebook;
    public Boolean erasure;

    public PhoneBookEntry() {
    }

    public PhoneBookEntry(String fct, int selectedSIMPB) {
        this.fct = fct;
        this.selectedSIMPB = Integer.valueOf(selectedSIMPB);
    }

    public PhoneBookEntry(String fct, int selectedSIMPB, int startIndex, int numEntries) {
        this(fct, selectedSIMPB);
        this.startIndex = Integer.valueOf(startIndex);
        this.numEntries = Integer.valueOf(numEntries);
    }

    public PhoneBookEntry(String fct, int selectedSIMPB, int startIndex, int numEntries,
            PhoneBook phonebook, boolean erasure) {
        this(fct, selectedSIMPB, startIndex, numEntries);
        this.phonebook = phonebook;
        this.erasure = Boolean.valueOf(erasure);
    }
}
