/*
 * Reads the incoming mailbox through a JavaMail store. setup connects the store, trying the
 * primary and then the secondary store protocol from the settings, and opens the folder named by
 * the "inbox" setting, read-write if allowed and read-only otherwise. fetchPreviews and fetch run
 * setup when no inbox is held and run it once more after a MessagingException before retrying;
 * getInboxCount also runs it when the inbox is closed. fetchPreviews reads each message's UID the
 * POP3 or IMAP way into a MailerMessageListImpl, and close drops store and inbox so the next call
 * reconnects. ConnectionMemory records whether the latest connection attempt succeeded, which
 * check reports.
 */
package org.taldeTra.email.mailer.impl.javamail;

import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.pop3.POP3Folder;

import java.io.IOException;

import javax.mail.FetchProfile;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.UIDFolder;

import org.taldeTra.email.MailServerDetails;
import org.taldeTra.email.RemoteAPI;
import org.taldeTra.email.SettingsAPI;
import org.taldeTra.email.mailer.MailerAccount;
import org.taldeTra.email.mailer.MailerException;
import org.taldeTra.email.mailer.MailerMessageList;

class Receiver
	extends Protocol
{
	private static final boolean DEBUG = false;
	
	/**
	 * Per instance, so each Receiver has its own store and inbox; close() resets them for this
	 * instance only.
	 */
	private Store _store;
	private Folder _inbox;
	private final String _inboxPath;
	/**
	 * Built by createProfiles; used only by fetch(Message[]) to load flags and content info.
	 */
	private final FetchProfile _fetchProfile;
	private final ConnectionMemory _connectionMemory;
	private MailerAccount _account;

	Receiver(final Session session, final SettingsAPI settings, final RemoteAPI remoteAPI, final MailerAccount account) {
		super(session, settings, remoteAPI);
		_inboxPath =  _settings.getProperty("inbox");
		_account = account;
		_fetchProfile = createProfiles();
		_connectionMemory = new ConnectionMemory();
	}
	
	/**
	 * -1 stands for any failure, since getInboxCount turns connection and IO errors into
	 * MessagingException.
	 */
	public synchronized int getCount() {
		try {
			return getInboxCount();
		} catch (MessagingException e) {
			return -1;
		}
	}
	
	/**
	 * Fetches the UIDs of all messages in the inbox and wraps them in a message list.
	 *
	 * @return the list of message previews
	 * @throws MailerException
	 * @throws IOException
	 */
    synchronized MailerMessageList fetchPreviews()
    	throws MailerException, IOException
    {
		final FetchProfile fp = new FetchProfile();
		fp.add(UIDFolder.FetchProfileItem.UID);
		if (_inbox == null) {
			setup();
		}
		Message[] m;
		MailerMessageList list = null;
		try {
			try {
				m = _inbox.getMessages();
			} catch (MessagingException e) {
				// A stale or closed folder makes getMessages fail; setup reconnects or reopens,
				// and a second failure goes to convertAndThrowException.
				setup();
				m = _inbox.getMessages();
			}
			// Loads the UIDs of all messages in one call before the loop reads them one by one.
			_inbox.fetch(m, fp);
			final int msgCount = m.length;
			list = new MailerMessageListImpl(_account, msgCount);
			MailServerDetails.ServerType st = _settings.getIncomingMailServerDetails().getType();
			// POP3 UIDs are strings; every other server type is handled as IMAP, whose numeric UID
			// becomes text, e.g. 42 gives "42". A folder not matching the configured type fails
			// the cast.
			if (st == MailServerDetails.POP3 || st == MailServerDetails.POP3S) {
				final POP3Folder pop = (POP3Folder)_inbox;
				for (int i=0; i<msgCount; ++i) {
					final String uid = pop.getUID(m[i]);
					list.add(new MailerMessageImpl(_account, m[i], uid));
				}
				
			} else {
				//IMAP4 or IMAP4S
				final IMAPFolder imap = (IMAPFolder)_inbox;
				for (int i=0; i<msgCount; ++i) {
					final String uid = String.valueOf(imap.getUID(m[i]));
					list.add(new MailerMessageImpl(_account, m[i], uid));
				}
			}
		} catch (MessagingException e) {
			convertAndThrowException("Unable to fetch message previews from inbox", e);
		}
		
		return list;
	}
	
	synchronized Message[] fetch(final Message m) throws MailerException, IOException {
		return fetch(new Message[] {m});
	}
	
	/**
	 * Not synchronized itself; it is reached through the synchronized fetch(Message). The array is
	 * filled in place and returned as given.
	 */
	private Message[] fetch(final Message[] m) throws MailerException, IOException {
		if (_inbox == null) {
			setup();
		}
		try {
			try {
				_inbox.fetch(m, _fetchProfile);
			} catch (MessagingException e) {
				setup();
				_inbox.fetch(m, _fetchProfile);
			}
		} catch (MessagingException e) {
			convertAndThrowException("Unable to fetch message previews from inbox", e);
		}
		
		return m;
	}

	/**
	 * The finally block nulls both fields even when closing fails, so the next call
	 * reconnects from scratch.
	 */
	synchronized void close(final boolean isExpunged) throws MailerException, IOException	{

		if (_inbox == null) {
			return;
		}
		try {
			if (_inbox.isOpen())
			{
				// With isExpunged true, messages flagged as deleted are removed from the server as
				// the folder closes.
				_inbox.close(isExpunged);
			}
			
			if (_store.isConnected()) {
				_store.close();
			}
		} catch (final MessagingException e) {
			convertAndThrowException("Unable to close", e);
		} finally {
			try {
				if (_store.isConnected()) {//in case there was an exception
					_store.close();//just to be safe...
				}
            } catch (MessagingException e) {
                //tried to close...
            } finally {
                //force it all closed...
                _inbox = null;
                _store = null;
            }

		}
	}
	
	boolean check()
	{
		// Reports the validity last recorded by checkForConnection without contacting the server.
		return _connectionMemory.connectionValid();
	}
	
	private void setup() throws MailerException, IOException {
		checkForConnection();
		checkForOpenInbox();
	}
	/**
	 * The returned profile asks for flags and content info.
	 */
	private FetchProfile createProfiles() {
		final FetchProfile previewProfile = new FetchProfile();
		previewProfile.add(FetchProfile.Item.ENVELOPE);
		previewProfile.add(FetchProfile.Item.CONTENT_INFO);
		final FetchProfile fp = new FetchProfile();
		fp.add(FetchProfile.Item.FLAGS);
		fp.add(FetchProfile.Item.CONTENT_INFO);
		return fp;
	}
	private void checkForConnection() throws MailerException, IOException {
		// A live store is reused and keeps the current inbox; only a missing or disconnected store
		// triggers a new connection.
		boolean needsConnection = _store == null || !_store.isConnected();
		if (!needsConnection) {
			_connectionMemory.setValidity(true);
		} else {
			// Clearing the inbox makes checkForOpenInbox look the folder up again on the new
			// store.
			_inbox = null;
			_connectionMemory.setValidity(false);
			try {
				// Try the primary store protocol, then fall back to the secondary one
				String st = _settings.getStoreProtocol(1);
				try {
					attemptConnection(st);
				} catch (MessagingException e) {
					// The secondary protocol is tried only after the primary throws; with none
					// configured, the primary's error is rethrown, and a secondary failure
					// surfaces its own error.
					st = _settings.getStoreProtocol(2);
					if (st == null) {
						throw e;
					}
					attemptConnection(st);
				}
				_connectionMemory.setValidity(true);
			} catch (MessagingException e) {
				convertAndThrowException("unable to connect", e);
            } catch (Exception e) {
				// Other exceptions, such as NumberFormatException from a non-numeric port, become
				// MailerException.
				throw new MailerException("unable to connect", e);
			}
		}
	}
	
	private void attemptConnection(final String st) throws MessagingException {
		final String host = _settings.getProperty(st, "host");
		final String port = _settings.getProperty(st, "port");
		final String user = _settings.getProperty(st, "user");
		final String pass = _settings.getProperty(st, "password");
		_store = _session.getStore(st);
		// Without both user and password the store connects with session defaults; without a port
		// it uses the protocol's default port.
		if (user == null || user.length() == 0 || pass == null || pass.length() == 0) {
			_store.connect();
		} else if (port == null || port.length() == 0) {
			_store.connect(host, user, pass);
		} else {
			_store.connect(host, Integer.parseInt(port), user, pass);
		}
	}
	
	private void checkForInbox() throws MailerException, IOException {
		if (_store == null) {
			throw new MailerException("No store");
		}
		try {
			
			if (_inbox == null) {
				_inbox = _store.getFolder(_inboxPath);
			}
			
			if (_inbox == null) {
				// A null folder and a folder missing on the server give the same message naming
				// the configured path.
				throw new MailerException("No inbox (" + _inboxPath + ")");
			} else if (!_inbox.exists()) {
				throw new MailerException("No inbox (" + _inboxPath + ")");
			}
		} catch (final MessagingException e) {
			convertAndThrowException("unable to open inbox on the server", e);
		}
	}
	
	private void checkForOpenInbox() throws MailerException, IOException {
		if (_inbox == null) {
			checkForInbox();
		}
		try {
			try {
				// If the server refuses read-write access the folder is opened read-only; a
				// failure there goes to convertAndThrowException.
				_inbox.open(Folder.READ_WRITE);
			} catch (MessagingException e) {
				//Lets see if we can get a non-write one...
				_inbox.open(Folder.READ_ONLY);
			}
		} catch (java.lang.IllegalStateException e) {
			//The folder is already open
		} catch (MessagingException e) {
			convertAndThrowException("Unable to open inbox", e);
        }
	}

	private int getInboxCount() throws MessagingException {
		int count = 0;
		try {
			// Connects and opens the inbox when none is held or it has been closed.
			if (null == _inbox || !_inbox.isOpen()) {
				setup();
			}
			count = _inbox.getMessageCount();
		} catch (MailerException | IOException e) {
			throw new javax.mail.MessagingException("receiver inbox not open", e);
		}
		
		return count;
	}
}
