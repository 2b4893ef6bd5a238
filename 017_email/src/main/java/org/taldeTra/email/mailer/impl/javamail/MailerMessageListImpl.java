/*
 * Keeps mail messages keyed by UID in two maps: _messages is the working list that add and remove
 * change, while _allEmailsOnServer only grows on add and answers isOnServer and
 * markForDeletion(String). The bulk operations markForDeletion(boolean), markAsLocal and send walk
 * the keys of _messages and forward the call to each message. The progress getters and getNewCount
 * all return zero. getEmailUIDs hands out the live _messages map, so truncateUIDMap and any caller
 * that edits that map change the list itself.
 */
package org.taldeTra.email.mailer.impl.javamail;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.mail.MessagingException;

import org.taldeTra.email.mailer.MailerAccount;
import org.taldeTra.email.mailer.MailerException;
import org.taldeTra.email.mailer.MailerMessage;
import org.taldeTra.email.mailer.MailerMessageList;

/**
 * <p> Wraps a Mailer API thing around a list of messages
 * </p>
 *
 */
public class MailerMessageListImpl
	implements MailerMessageList
{
	private static final boolean DEBUG = false;
	private final MailerAccountImpl _parent;
	/**
	 * UID string to MailerMessage; adding a message whose UID is already present replaces the
	 * earlier entry.
	 */
	private final HashMap _messages;
	/**
	 * Filled by add but never emptied by remove or truncateUIDMap, so a message stays findable by
	 * UID after it leaves the working list.
	 */
	private final Map _allEmailsOnServer = new HashMap(10);

	////////////////////////////////////
	// INSTANCE
	
	MailerMessageListImpl(final MailerAccount parent) {
		// The cast requires a MailerAccountImpl; any other MailerAccount fails with
		// ClassCastException when the list is built.
		_parent = (MailerAccountImpl)parent;
		_messages = new HashMap();
	}
	/**
	 * capacity only sizes the map up front; Receiver passes the inbox message count here.
	 */
	MailerMessageListImpl(final MailerAccount parent, final int capacity) {
		_parent = (MailerAccountImpl)parent;
		_messages = new HashMap(capacity);
	}
	
	public MailerAccount getAccount()
	{
		return _parent;
	}
	
	/////////////////////////////////////////
	// Lookups across every message seen on the server
	public boolean isOnServer(final String uid) {
		return _allEmailsOnServer.containsKey(uid);
	}
	public boolean markForDeletion(final String uid) throws MailerException	{
		final MailerMessage msg = (MailerMessage)_allEmailsOnServer
			.get(uid);
		
		// An unknown UID returns false without touching any message.
		if (msg == null) return false;
		
		msg.markForDeletion(true);
		
		return true;
	}
	
	/////////////////////////////////////////
	// Progress statistics (not tracked)
	public int getTotalBytes() {
		return 0;
	}
	
	public int getBytesSent() {
		return 0;
	}
	
	public int getBytesRemaining() {
		return 0;
	}
	
	public int getTotalMessages() {
		return 0;
	}
	
	public int getMessagesSent() {
		return 0;
	}
	
	public int getMessagesRemaining() {
		return 0;
	}
	
	public long getTotalTime() {
		return 0;
	}
	
	public long getTimeElapsed() {
		return 0;
	}
	
	public long getTimeRemaining() {
		return 0;
	}
	
	/////////////////////////////////////////
	// List operations
	public int size() {
		return _messages.size();
	}
	public int getNewCount() throws MailerException {
		return 0;
	}
	
	public java.util.HashMap getEmailUIDs() {
		// The live map, not a copy, so removals made through it shrink this list.
		return _messages;
	}
	public void truncateUIDMap(final Set uidsToRemove) {
		// Remove the cached emails that are no longer on the server...
		final HashMap doesExist = getEmailUIDs();
		
		// A null set removes nothing, and UIDs not in the map are passed over because remove just
		// returns null for them.
		if (uidsToRemove != null) {
			for (Iterator i=uidsToRemove.iterator(); i.hasNext(); ) {
				final String value = (String)i.next();
				if (doesExist.remove(value) != null) {
				}
			}
		}
	}
	
	
	private void dumpMap(final HashMap theMap) {
		if (!DEBUG) return;
	}
	
	private void dumpSet(final Set uids) {
		if (!DEBUG) return;
	}
	
	public boolean markForDeletion(final boolean how) throws MailerException {
		final Set keys = _messages.keySet();
			for (Iterator i=keys.iterator(); i.hasNext(); ) {
				final String key = (String)i.next();
				final MailerMessage message = (MailerMessage)_messages.get(key);
				message.markForDeletion(how);
			}
		// Returns true whatever the number of messages, an empty list included.
		return true;
	}
	
	public void markAsLocal(final boolean isLocal) throws MailerException {
		for (Iterator i=_messages.keySet().iterator(); i.hasNext(); ) {
			final String key = (String)i.next();
			final MailerMessage value = (MailerMessage)_messages.get(key);
			value.markAsLocal(isLocal);
		}
	}
	/**
	 * Messages go out in HashMap key order, not insertion order; an exception from one message
	 * ends the loop and later messages are not sent.
	 */
	public void send() throws MailerException, MessagingException {
		for (Iterator i=_messages.keySet().iterator(); i.hasNext(); ) {
			final String key = (String)i.next();
			final MailerMessage value = (MailerMessage)_messages.get(key);
				value.send();
		}
	}
	
	public void add(final org.taldeTra.email.mailer.MailerMessage message) throws MailerException {
		final String uid = message.getUID();
		_messages.put(uid, message);
		_allEmailsOnServer.put(uid, message);
	}
	public void remove(final org.taldeTra.email.mailer.MailerMessage message) throws MailerException {
		final String uid = message.getUID();
		// Only the working list is changed, so isOnServer still reports this UID.
		_messages.remove(uid);
	}
	
	public MailerMessage get(final String uid) {
		if (!_messages.containsKey(uid)) return null;
		return (MailerMessage)_messages.get(uid);
	}
	
	public java.util.Iterator getMessageIterator() {
		// Yields UID keys, not messages; pass each to get to reach the message.
		return _messages.keySet().iterator();
	}
	
}
