/*
 * Performs FDN phonebook add, edit and remove operations and turns the phone service's reply into
 * the next screen change. Each operation first queries the book's capacity. It then reads records
 * 1 to that capacity, changes the book in memory and writes it back. Finally it passes the write
 * reply to handleReplyCode. Entries travel as an ArrayList laid out by the *_INDEX constants.
 * Screen changes are posted through EventQueue.invokeLater.
 */
package org.taldeTra.fixed_dialing;

import java.awt.Container;
import java.awt.EventQueue;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import net.taldeTra.svc.phone.PhoneBook;
import net.taldeTra.svc.phone.PhoneBookElement;
import net.taldeTra.svc.phone.PhoneBookReply;
import net.taldeTra.svc.phone.PhoneReply;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;
import org.taldeTra.uekit.pinpuk.PinPukHelper;

public class FixedDialingHelper {
    protected static final boolean DEBUG = false;
    /**
     * Positions in the entry list shared with the editor screen: number, name, action code,
     * original number, tag order.
     */
    protected static final int NUMBER_INDEX = 0;
    protected static final int NAME_INDEX = 1;
    protected static final int ACTION_INDEX = 2;
    protected static final int ORG_NUMBER_INDEX = 3;
    protected static final int ENTRYINDEX_INDEX = 4;
    /**
     * Action codes stored at ACTION_INDEX. The editor defaults to 0 (add) when opened without
     * data.
     */
    protected static final int ADD_RECORD_ACTION = 0;
    protected static final int EDIT_RECORD_ACTION = 1;
    protected static final int DELETE_RECORD_ACTION = 2;

    // use for the pinpuk2helper
    public static final int MODE_PIN2 = 0;
    public static final int MODE_PUK2 = 1;

    private ResourceBundle resourceBundle;
    private ScreenOwner owner;
    private PinPukHelper pin2puk2Helper;
    private Container xletContainer;

    /**
     * The owner is cast to FixedDialingXlet for PinPukHelper, so it must be one. The mode is
     * passed straight through to PinPukHelper.
     */
    public FixedDialingHelper(int mode, ScreenOwner owner, 
			      Container container) {
	this.owner = owner;
	resourceBundle = ResourceBundle.getBundle("org/taldeTra/fixed_dialing/resources");
	pin2puk2Helper = new PinPukHelper(mode, owner, 
					  (FixedDialingXlet)owner,
				          container);
    }

    /**
     * Same as the other constructor but also hands actionFinishedCode to PinPukHelper.
     */
    public FixedDialingHelper(int mode, ScreenOwner owner, 
			      Container container, int actionFinishedCode) {
	this.owner = owner;
	resourceBundle = ResourceBundle.getBundle("org/taldeTra/fixed_dialing/resources");
	pin2puk2Helper = new PinPukHelper(mode, owner, 
					  (FixedDialingXlet)owner, 
				          actionFinishedCode, container);
    }

    /**
     * A null reply is treated as a timeout: only a popup is shown and the current screen stays.
     * Every other case posts a screen change or delegates.
     */
    public void handleReplyCode(final PhoneReply reply, 
				final ArrayList list) {
	int totalRecords = -1;
	String errorMsg = null;
	if (reply != null) {
	    int replyCode = reply.errorCode();
	    errorMsg = reply.getErrorMsg();
	    switch (replyCode) {
	    // -1 is the success path. The list screen gets the entry's number from NUMBER_INDEX.
	    case -1:
		// after the operation is finished, go
		// back to the list screen.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
			    owner.commandRequest(
				     "List", 
				     (String)list.get(NUMBER_INDEX));
			}
		    });
		break;
	    // Codes 16 to 18 are handled entirely by pin2puk2Helper, which receives the same entry
	    // list.
	    case 16:
		// fall through
	    case 17:
		// fall through
	    case 18:
		pin2puk2Helper.handleReplyCode(reply, list);
		break;
	    case 24:
		// fall through
	    case 25:
		// fall through
	    case 26:
		// fall through
	    case 27:
		// Codes 24 to 27 reopen the editor with the same list, so the user's number and name are
		// kept for correction.
		new PopupWindow(resourceBundle.getString(
				    "InvalidPhoneNumber"));
		EventQueue.invokeLater(new Runnable() {
			public void run() {
			    owner.commandRequest(
				     "Edit", 
				     list);
			}
		    });
		break;
	    default:
		// The service's error text fills the first placeholder of the UnknownErrorCodeXXX pattern
		// before returning to the list.
		new PopupWindow(MessageFormat.format(
				    resourceBundle.getString("UnknownErrorCodeXXX"), 
				    new String[]{errorMsg}));
		EventQueue.invokeLater(new Runnable() {
			public void run() {
			    owner.commandRequest(
				     "List", 
				     (String)list.get(NUMBER_INDEX));
			}
		    });
	    }
	} else {// cause by timeout.							
	    new PopupWindow(resourceBundle.getString("TimedOut"));
	}
    }

    /**
     * Finds the record by tag order, not by phonebook key. If the capacity query gives no
     * PhoneBookReply, totalRecords stays 0 and the read asks for records 1 to 0.
     */
    void removePhoneNumber(final ArrayList list) {
	// remove a record at the index
	PhoneServiceDialerProxy dialerProxy = 
	    PhoneServiceDialerProxy.getInstance(); 
	int totalRecords = 0;
	PhoneReply phoneReply = dialerProxy.queryFDNPhonebook();
	if (phoneReply instanceof PhoneBookReply){
	    PhoneBookReply fdnPhoneBookReply = (PhoneBookReply)phoneReply;
	    totalRecords = fdnPhoneBookReply.queryReturns[
		PhoneBookReply.CAPACITY];
	}
	PhoneReply reply = dialerProxy.readPhoneBook(2, 1, 
						totalRecords);
	// If the read gives no PhoneBookReply, handleReplyCode is not called and no screen change
	// happens.
	if (reply instanceof PhoneBookReply) {
	    PhoneBook phonebook = (
		(PhoneBookReply)reply).phonebook;
	    Iterator keyIter = phonebook.iterator();
	    int index = -1;
	    // Tag orders are trimmed and parsed as integers. A non-numeric tag order throws
	    // NumberFormatException out of this method.
	    int orderedIndex = (Integer)(list.get(ENTRYINDEX_INDEX));
	    while (keyIter.hasNext()) {
		Integer key = (Integer)keyIter.next();
		PhoneBookElement element = phonebook.readElement(
					       key.intValue());
		if (Integer.parseInt(
			element.getTagOrder().trim()) == orderedIndex) {
		    index = key;
		    break;
		}
	    }
	    // With no match nothing is removed or written, and the query's reply leads back to the list.
	    if (index != -1) {
		phonebook.removeElement(index);
		// On removal the write reply replaces the query reply, so handleReplyCode sees the write's
		// code.
		phoneReply = dialerProxy.writeFDNPhoneBook(
			1, phonebook, index, true);
	    }
	    handleReplyCode(phoneReply, list);
	}
    }

    void addPhoneNumber(final ArrayList list) {
	final String phoneNumber = (String)list.get(NUMBER_INDEX);
	final String name = (String)(list.get(NAME_INDEX));
	// orderedIndex is read only for edits. Adds leave it at -1, so no tag-order lookup depends on
	// it.
	final int action = ((Integer)list.get(ACTION_INDEX)).intValue();
	int orderedIndex = -1;
	if (action == EDIT_RECORD_ACTION)
	    orderedIndex = (Integer)(list.get(ENTRYINDEX_INDEX));
	
	PhoneServiceDialerProxy dialerProxy = 
	    PhoneServiceDialerProxy.getInstance(); 
	int totalRecords = 0;
	PhoneReply phoneReply = dialerProxy.queryFDNPhonebook();
	if (phoneReply instanceof PhoneBookReply){
	    PhoneBookReply fdnPhoneBookReply = (PhoneBookReply)phoneReply;
	    int[] queryReturns = fdnPhoneBookReply.queryReturns;
	    totalRecords = queryReturns[PhoneBookReply.CAPACITY];
	    // The full check applies only to adds. For example, capacity 10 with fullness 10 shows
	    // PhoneBookFull and returns to the list without reading or writing. Edits still proceed
	    // when the book is full.
	    if ((action == ADD_RECORD_ACTION) 
		&& (totalRecords == queryReturns[PhoneBookReply.FULLNESS])) {
		new PopupWindow(resourceBundle.getString("PhoneBookFull"), 5);
		EventQueue.invokeLater(new Runnable() {
			public void run() {
			    owner.commandRequest(
				      "List", 
				      phoneNumber);
			}
		    });
		return;
	    }
	}

	PhoneReply reply = dialerProxy.readPhoneBook(2, 1, 
						totalRecords);
	if (reply instanceof PhoneBookReply) {
	    try {
		PhoneBook phonebook = ((PhoneBookReply)reply).phonebook;
		switch (action) {
		case ADD_RECORD_ACTION:
		    // add new entry to phonebook
		    phonebook.removeBlock(1, totalRecords);
		    PhoneBookElement element = phonebook.makeElement();
		    element.setPhoneNumber(phoneNumber);
		    element.setAttachment(name); 
		    element.setSource(null);
		    element.setPeople(null);
		    phonebook.insertElement(element);
		    break;

		case EDIT_RECORD_ACTION:
		    // update the matching entry in the phonebook
		    Iterator keyIter = phonebook.iterator();
		    // The first element whose tag order matches is updated. The block is cleared, and the
		    // element is re-added under its old key. With no match the book is written back as
		    // read.
		    while (keyIter.hasNext()) {
			Integer key = (Integer)keyIter.next();
			PhoneBookElement editedElement = 
			    phonebook.readElement(key.intValue());
			if (Integer.parseInt(editedElement.getTagOrder().trim()) == 
			    orderedIndex) {
			    editedElement.setPhoneNumber(phoneNumber);
			    editedElement.setAttachment(name);
			    // reorder the phonebook 						
			    phonebook.removeBlock(1, totalRecords);
			    phonebook.addElement(key, editedElement);
			    break; 
			}
		    }

		    break;

		// Any other action code, including DELETE_RECORD_ACTION, returns without writing or
		// handling a reply. Removal goes through removePhoneNumber.
		default:
		    return;
		}

		phoneReply = dialerProxy.writeFDNPhoneBook(totalRecords, 
					phonebook, 1, false);
		handleReplyCode(phoneReply, list);
	    } catch (IllegalArgumentException e) {
		new PopupWindow(resourceBundle.getString("PhoneBookFull"), 5);
		EventQueue.invokeLater(new Runnable() {
			public void run() {
			    owner.commandRequest(
				      "List", 
				      phoneNumber);
				    }
		    });
		return;
	    }
	}
    }
}
