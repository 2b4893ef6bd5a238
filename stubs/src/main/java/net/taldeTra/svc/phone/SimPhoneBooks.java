// Stand-in for the host platform: the phone books of the SIM card (9 the SIM phone book, 2 fixed dialling,
// 7 the own number), each with a fixed capacity, kept in <data>/sim/pb<n>.ser.
package net.taldeTra.svc.phone;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import net.taldeTra.TaldeTraPlatform;

final class SimPhoneBooks {
    private static final int MAX_NAME = 14, MAX_NUMBER = 20, NUMBER_TOO_LONG = 1033;

    private SimPhoneBooks() {
    }

    private static File file(int pb) {
        File folder = new File(TaldeTraPlatform.getDataFolder(), "sim");
        folder.mkdirs();
        return new File(folder, "pb" + pb + ".ser");
    }

    private static PhoneBook card(int pb) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(pb)))) {
            return (PhoneBook) in.readObject();
        } catch (Exception e) {
            PhoneBook card = new PhoneBook(pb == 9 ? 50 : pb == 2 ? 10 : 2);
            if (pb == 7)
                card.addElement(1, new PhoneBookElement(PhoneSvc.OWN_NUMBER, "", null));
            return card;
        }
    }

    private static PhoneReply error(Integer ref, int code, String msg) {
        PhoneReply reply = new PhoneReply(ref, Integer.valueOf(code));
        reply.errorMsg = msg;
        return reply;
    }

    static synchronized PhoneReply request(PhoneBookEntry entry, Integer ref, String fct) {
        int pb = entry.selectedSIMPB == null ? 9 : entry.selectedSIMPB.intValue();
        PhoneBook card = card(pb);
        if (fct.equals("QUERY"))
            return new PhoneBookReply(ref, new int[] { card.getCapacity(), card.getSize(), MAX_NAME, MAX_NUMBER });
        int first = entry.startIndex == null ? 1 : entry.startIndex.intValue();
        int last = Math.min(card.getCapacity(), entry.numEntries == null ? card.getCapacity() : first + entry.numEntries.intValue() - 1);
        if (fct.equals("READ")) {
            PhoneBookReply reply = new PhoneBookReply(ref, (int[]) null);
            reply.phonebook = new PhoneBook(card.getCapacity());
            for (int slot = first; slot <= last; slot++)
                if (card.readElement(slot) != null)
                    reply.phonebook.addElement(slot, copy(card.readElement(slot)));
            return reply;
        }
        if (!fct.equals("WRITE") || entry.phonebook == null)
            return error(ref, 4, "not supported: " + fct);
        for (int slot = first; slot <= last; slot++) {
            PhoneBookElement e = entry.phonebook.readElement(slot);
            if (e != null && e.getPhoneNumber() != null && e.getPhoneNumber().length() > MAX_NUMBER)
                return error(ref, NUMBER_TOO_LONG, "number_too_long");
        }
        for (int slot = first; slot <= last; slot++) {
            PhoneBookElement e = entry.phonebook.readElement(slot);
            if (e != null) {
                e = copy(e);
                if (e.getAttachment() != null && e.getAttachment().length() > MAX_NAME)
                    e.setAttachment(e.getAttachment().substring(0, MAX_NAME));
                card.addElement(slot, e);
            } else if (!Boolean.FALSE.equals(entry.erasure)) {
                card.removeElement(slot);
            }
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(pb)))) {
            out.writeObject(card);
        } catch (Exception e) {
            return error(ref, 4, e.toString());
        }
        return new PhoneBookReply(ref, new int[] { card.getCapacity(), card.getSize(), MAX_NAME, MAX_NUMBER });
    }

    private static PhoneBookElement copy(PhoneBookElement e) {
        return new PhoneBookElement(e.getPhoneNumber(), e.getAttachment(), null);
    }
}
