/*
 * Builds, saves and sends SMS and MMS messages through a singleton whose write connections are
 * cached per protocol in a static table. A new message is sent by first storing it as an
 * information-service handle in the outbox folder, then handing that handle to a background worker
 * that casts the connection to MessageSender and sends it. While counted phone calls exist,
 * sendMessage(Message) only stores the message in the outbox and reports it as postponed; sendAll
 * can later send a folder's handles grouped by type. Handle types are the "message/vnd.taldetra."
 * prefix plus the protocol, and getWriteConnection(Handle) maps them back to "mms" or "sms".
 */
package org.taldeTra.messaging;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MultipartMessage;
import javax.wireless.messaging.TextMessage;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.message.MessageSender;
import net.taldeTra.svc.message.MessageWriter;
import net.taldeTra.svc.phone.IntegerCollection;
import net.taldeTra.svc.phone.PhoneCall;
import net.taldeTra.svc.phone.PhoneSvc;

import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;

public class MessageCenter
	implements MessageConstants {

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static MessageCenter instance = null;
	/**
	 * Holds the connection most recently opened by getWriteConnection(String); it is what that
	 * method returns only on the call that opened it, since later calls read writeConnections
	 * instead.
	 */
	private static MessageConnection messageConnection = null;
	/**
	 * A single read connection shared by all types: after getReadConnection("sms") succeeds,
	 * getReadConnection("mms") returns that same sms connection.
	 */
	private static MessageConnection readConnection = null;
	/**
	 * Maps a protocol string such as "sms" or "mms" to its open connection; only successful opens
	 * are stored, so a type whose open failed is tried again on the next call.
	 */
	private static final Hashtable writeConnections = new Hashtable();

	/**
	 * Being a compile-time constant, this is already set when MESSAGE_TYPE_MMS and
	 * MESSAGE_TYPE_SMS are initialized through getMessageType during class initialization.
	 */
	private static final String MESSAGE_TYPE_PREFIX = "message/vnd.taldetra.";
	/**
	 * These give "message/vnd.taldetra.mms" and "message/vnd.taldetra.sms", and
	 * getWriteConnection(Handle) matches handle types against them exactly.
	 */
	public static final String MESSAGE_TYPE_MMS = getMessageType("mms");
	public static final String MESSAGE_TYPE_SMS = getMessageType("sms");

	/* Constants to represent the status of a SendMessage operation */
	public static final int SEND_MSG_POSTPONED = -2;
	public static final int SEND_MSG_FAILED = -1;
	public static final int SEND_MSG_OK = 0;

	/**
	 * sendSMS returns CONNECTION_FAILED when it has no connection or message, and the send methods
	 * return SAVE_MSG_FAILED when storing in the outbox fails; these values do not overlap the
	 * SEND_MSG codes.
	 */
	public static final int CONNECTION_FAILED = 1;
	public static final int MSG_NULL_ADDRESS = 2;
	public static final int INVALID_ADDRESS = 3;
	public static final int ILLEGAL_ARGUMENT = 4;
	public static final int SAVE_MSG_FAILED = 5;

	private static final ResourceBundle resources = MessageCommonTransitions.getResourceBundle();


	/**
	 * Private so that instances come only from getInstance.
	 */
	private MessageCenter() {
	}


	public static MessageCenter getInstance() {
		if (null == instance) {
			instance = new MessageCenter();
		}
		return instance;
	}

	/**
	 * The given name is stored as is, unlike the private saveMessage, which derives it from the
	 * message address.
	 */
	public static Handle saveMessage(Message msg, String name, String protocol, MessageFolder folder) {
		return MessageCenter.getInstance().saveMessageToFolder(msg, name, protocol, folder.getInternalName());
	}

	/**
	 * Returns the raw number portion of a phone number, having DASHs, DOTs,
	 * BRACKETs, BRACEs, WHITESPACEs removed.
	 * The leading PLUS + is kept intact.
	 * No spell of 1-800-FLOWERS.
	 * 
	 * @param address The phone number (SMS or MMS) to clean up.
	 * @return the digits of the number, or <CODE>null</CODE> for a <CODE>null</CODE> address
	 */
	public static final String getRawNumber(String address) {
		// A null address gives null and an empty one gives "". Example: "+1 (555) 010-7788" keeps
		// the leading plus and digits to give "+15550107788"; a plus anywhere else is dropped, so
		// "1+2" gives "12".
		if (address == null) {
			return null;
		}

		int len = address.length();
		if (len > 0) {
			int idx = 0;
			StringBuffer numberSb = new StringBuffer(len);
			// See if the first character is the PLUS sign.
			// Preserve that, if it exists.
			char cPlus = address.charAt(0);
			if (cPlus == '+') {
				idx = 1;
				numberSb.append(cPlus);
			}
			for (int i = idx; i < len; i++) {
				char c = address.charAt(i);
				// If it's not a number, ignore it.
				if ('0' <= c && c <= '9') {
					// Add it to the result:
					numberSb.append(c);
				}
			}
			String result = numberSb.toString();
			return result;
		}

		// empty
		return "";
	}


	public static MessageConnection getReadConnection(String type) {
		// The URL is the type, "://" and a fixed address; on IOException the field stays null, so
		// the next call tries again.
		if (null == readConnection) {
			String sb = type + "://" + "+1234567";
			try {
				readConnection = (MessageConnection)
						Connector.open(sb, Connector.READ);
			} catch (IOException e) {
				System.err.print("MessageCenter#getReadConnection() cannot open connection ");
				System.err.println(": [" + e.getMessage()+ ']');
			}
		}
		return readConnection;
	}

	/**
	 * Synchronized so the containsKey check and the put happen together, and two callers cannot
	 * open two connections for the same type.
	 */
	public static synchronized MessageConnection getWriteConnection(String type) {
		String sb = type + "://" + "+1234567";
		// The first call for a type opens its connection and keeps it; later calls get the same one
		// back, which queued sends may still be using. On IOException the field is cleared and null
		// is returned.
		if (writeConnections.containsKey(type)) {
			return (MessageConnection) writeConnections.get(type);
		}
		try {
			messageConnection = (MessageConnection)
					Connector.open(sb, Connector.WRITE);
			writeConnections.put(type, messageConnection);

		} catch (IOException e) {
			System.err.print("MessageCenter#getWriteConnection(): cannot open connection [" + e.getMessage() + ']');
			messageConnection = null;
		}
		return messageConnection;
	}

	/**
	 * Returns null when no connection can be opened. Any type starting with "mms" gets a multipart
	 * message and every other type gets a text message; the type must not be null, since Hashtable
	 * rejects null keys.
	 */
	public Message getWriteMessage(String type) {
		MessageConnection conn = getWriteConnection(type);
		if (null == conn) {
			return null;
		}

		Message msg;

		if (type.startsWith("mms")) {
			msg = conn.newMessage(MessageConnection.MULTIPART_MESSAGE);
		} else if (type.startsWith("sms")) {
			msg = conn.newMessage(MessageConnection.TEXT_MESSAGE);
		} else {
			msg = conn.newMessage(MessageConnection.TEXT_MESSAGE);
		}

		return msg;
	}

	/**
	 * The protocol comes from the message class alone: a MultipartMessage is sent as "mms",
	 * anything else as "sms". Returns SAVE_MSG_FAILED or SEND_MSG_POSTPONED during calls,
	 * SEND_MSG_FAILED when no connection opens, otherwise the result of sendMessage(conn, msg,
	 * type).
	 */
	public int sendMessage(Message msg) {
		String type;
		if (msg instanceof MultipartMessage) {
			type = "mms";
		} else {
			type = "sms";
		}

		// Queue the message in the outbox while a phone call is going on.
		if (PhoneCallStateChecker.phoneCallsExist()) {
			if (null == saveMessageToOutbox(msg, makeMessageName(msg, type), type)) {
				return SAVE_MSG_FAILED;
			}
			new PopupWindow(resources.getString("SavedMsgToOutbox"), 3);
			return SEND_MSG_POSTPONED;
		}

		MessageConnection conn = getWriteConnection(type);
		if (null != conn) {
			return sendMessage(conn, msg, type);
		}

		return SEND_MSG_FAILED;
	}

	/**
	 * Returns null when no sms connection opens or the save fails; the stored name is the cleaned
	 * destination number.
	 */
	public Handle saveSMS(String addr, String txt, MessageFolder folder) {
		Handle handle = null;

		MessageConnection conn = getWriteConnection("sms");
		if (null != conn) {
			boolean loopback = false;
			TextMessage msg = makeSMS(addr, txt, loopback, conn);

			if (null != msg) {
				handle = saveMessage(msg, "sms", folder);
			} else {
				System.err.println("MessageCenter.saveSMS() null return from saveMessage()");
			}
		} else {
			System.err.println("MessageCenter.saveSMS() null connection");
		}

		return handle;
	}

	/**
	 * Stays CONNECTION_FAILED unless a connection and message exist, in which case the message is
	 * saved to the outbox and queued.
	 */
	public int sendSMS(String addr, String txt) {
		int rv = CONNECTION_FAILED;

		MessageConnection conn = getWriteConnection("sms");
		if (null != conn) {
			boolean loopback = false;
			TextMessage msg = makeSMS(addr, txt, loopback, conn);
			if (null != msg) {
				rv = sendMessage(conn, msg, "sms");
			}
		}

		return rv;
	}

	public TextMessage makeSMS(String addr, String txt) {
		boolean loopback = false;
		return makeSMS(addr, txt, loopback);
	}

	public TextMessage makeSMS(String addr, String txt, MessageConnection conn) {
		boolean loopback = false;
		return makeSMS(addr, txt, loopback, conn);
	}

	private TextMessage makeSMS(String addr, String txt, boolean loopback) {
		MessageConnection conn = getWriteConnection("sms");
		TextMessage msg = makeSMS(addr, txt, loopback, conn);
		return msg;
	}

	private TextMessage makeSMS(
			String addr, String txt, boolean loopback, MessageConnection conn) {
		TextMessage msg = null;
		if (null != conn) {
			String destAddr = null;
			if (null != addr) {
				addr = addr.trim();
				if (addr.length() > 0) {
					addr = getRawNumber(addr);
					if (loopback) {
						destAddr = "sms://" + addr + ";loopback=true";
					} else {
						destAddr = "sms://" + addr;
					}
				}
			}

			msg = (TextMessage)conn.newMessage(MessageConnection.TEXT_MESSAGE,
					destAddr);
			msg.setPayloadText(txt);
		}

		return msg;
	}

	/**
	 * Derives the stored name from the message address before saving to the folder.
	 */
	private Handle saveMessage(Message msg, String type, MessageFolder folder) {
		String name = makeMessageName(msg, type);
		return saveMessageToFolder(msg, name, type, folder);
	}

	/**
	 * Returns SEND_MSG_OK once the handle is saved and queued; the actual send runs later on the
	 * worker, so its outcome is not part of this result.
	 */
	public int sendMessage(MessageConnection conn, Message msg, String type) {
		int rv = SEND_MSG_OK;					// assume success

		String name = makeMessageName(msg, type);
		Handle handle = saveMessageToOutbox(msg, name, type);
		if (null != handle) {
			sendMessage(conn, handle);
		} else {
			rv = SAVE_MSG_FAILED;
		}

		return rv;
	}

	private String makeMessageName(Message message, String type) {
		String addr = message.getAddress();
		if (null == addr) {
			if ("mms".equals(type)) {
				MultipartMessage mm = (MultipartMessage) message;

				String ccAddress[] = mm.getAddresses("CC");
				String bccAddress[] = mm.getAddresses("BCC");

				if (ccAddress != null) {
					addr = ccAddress[0];
				} else if (bccAddress != null) {
					addr = bccAddress[0];
				}
			} else if ("sms".equals(type)) {
				addr = "";
			}
			if (null == addr) {
				addr = "";
			}
		}

		String name;

		if (type.equals("sms")) {
			name = getRawNumber(addr);
		} else if (type.equals("mms")) {
			String prefix = "mms://";
			if (addr.toLowerCase().startsWith(prefix)) {
				name = addr.substring(prefix.length());
			} else {
				name = addr;
			}
		} else {
			System.err.println("MessageCenter.makeMessageName(): unexpected protocol " + type);
			name = "";
		}

		return name;
	}

	/**
	 * Sends an already stored handle without saving it again; a handle whose type is neither MMS
	 * nor SMS type causes getWriteConnection(Handle) to throw IllegalArgumentException.
	 */
	public void sendMessage(Handle msgHandle) {
		MessageConnection conn = getWriteConnection(msgHandle);
		sendMessage(conn, msgHandle);
	}

	public void sendMessages(Handle[] msgHandles) {
		// An empty array sends nothing. Each run of handles of the same type is sent over a
		// connection of that type.
		if (msgHandles.length > 0) {
			int start = 0;
			// Example: types [sms, sms, mms, sms] give groups at i=2 (two handles), i=3 (one) and
			// i=4, the end of the array (one), so only adjacent handles of one type share a send
			// call.
			for (int i = 1; i <= msgHandles.length; i++) {
				if (i == msgHandles.length
						|| !msgHandles[start].getType().equals(msgHandles[i].getType())) {
					Handle[] group = new Handle[i - start];
					System.arraycopy(msgHandles, start, group, 0, group.length);
					MessageConnection conn = getWriteConnection(msgHandles[start]);
					sendMessages(conn, group);
					start = i;
				}
			}
		}
	}

	/**
	 * The handle represents a message which is being sent via the wireless network.
	 * Therefore, the handle must be of type {@link #MESSAGE_TYPE_MMS} or {@link #MESSAGE_TYPE_SMS}.
	 * 
	 * @param msgHandle the message to send
	 * @return a write connection for the message's protocol
	 */
	private MessageConnection getWriteConnection(Handle msgHandle) {
		// The type must equal one of the two full MIME strings exactly; anything else throws
		// instead of returning a connection.
		String type = msgHandle.getType();
		String prot;

		if (MESSAGE_TYPE_MMS.equals(type)) {
			prot = "mms";
		} else if (MESSAGE_TYPE_SMS.equals(type)) {
			prot = "sms";
		} else {
			throw new IllegalArgumentException(
					"MessageCenter.getWriteConnection(): message MIME type=" + type +
					", expected " + MESSAGE_TYPE_MMS + " or " + MESSAGE_TYPE_SMS);
		}

		MessageConnection conn = getWriteConnection(prot);
		return conn;
	}

	/**
	 * The send is wrapped in a Thread given to ThreadWorkerProxy, so this method returns before
	 * sending; the connection must also implement MessageSender for the cast in run to succeed.
	 */
	private void sendMessage(final MessageConnection conn, final Handle msgHandle) {
		ThreadWorkerProxy.getInstance().add(new Thread() {

			public void run() {
				((MessageSender) conn).send(msgHandle);
			}
		});
	}

	private void sendMessages(final MessageConnection conn, final Handle[] msgHandles) {
		ThreadWorkerProxy.getInstance().add(new Thread() {

			public void run() {
				((MessageSender) conn).send(msgHandles);
			}
		});
	}

	/**
	 * Stores the message in the system outbox folder, the folder every send of a new message goes
	 * through.
	 */
	private Handle saveMessageToOutbox(Message message, String name, String type) {
		SystemFolder folder = SystemMessageFolderModel.FOLDER_OUTBOX;
		Handle handle = saveMessageToFolder(message, name, type, folder.getInternalName());

		return handle;
	}

	public Handle saveMessageToFolder(
			Message message, String name, String type, MessageFolder folder) {
		return saveMessageToFolder(message, name, type, folder.getInternalName());
	}

	/**
	 * Stores a handle whose properties mark it as not new, record protocol, current time in
	 * milliseconds, name (null becomes ""), folder and subject, then writes the message body
	 * through the handle's MessageWriter. On either exception a popup is shown and null is
	 * returned.
	 */
	private Handle saveMessageToFolder(
			Message message, String name, String type, String folderName) {

		Properties properties = new Properties();
		properties.put("new", Boolean.FALSE.toString());
		properties.put("protocol", type);
		long now = System.currentTimeMillis();
		properties.put("date", Long.toString(now));
		if (null == name) {
			name = "";
		}
		properties.put("name", name);
		properties.put("folder", folderName);
		String sbj = MessageHelper.getMessageSubject(message);
		properties.put("subject", sbj);
		InformationService infoSvc = (InformationService)
				TaldeTraPlatform.getService(InformationService.class);
		Handle h = null;

		try {
			String messageType = getMessageType(type);
			h = infoSvc.create(messageType, 2, properties);
			MessageWriter writer = (MessageWriter)
					h.getTypedObject(MessageWriter.class);
			writer.writeMessage(message);
		} catch (InformationServiceException e) {
			PopupWindow.showPopupWindow(resources.getString("CannotSaveMessage"));
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			PopupWindow.showPopupWindow(resources.getString("CannotSaveMessage"));
			e.printStackTrace();
			return null;
		}

		return h;
	}


	/**
	 * Copy a temporary MMS message into an information store handle, and then return that handle to
	 * the caller.
	 * 
	 * @param message the message to store
	 * @return the new handle, or <CODE>null</CODE> if it could not be created
	 */
	public static Handle saveTemporaryMMSMessage(Message message) {
		// Unlike saveMessageToFolder, the handle is created with no properties. A failed create
		// returns null, but a failed write is handled inside writeMessage, so the created handle
		// is still returned.
		InformationService infoSvc = MessageHelper.infoSvc();


		Handle h = null;

		try {
			String type = MESSAGE_TYPE_MMS;

			Properties properties = new Properties();

			h = infoSvc.create(type, 4, properties);

			MessageCenter.getInstance().writeMessage(message, h);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InformationServiceException e) {
			e.printStackTrace();
		}

		return h;
	}

	private void writeMessage(Message message, Handle handle) {
		try {
			MessageWriter writer = (MessageWriter)
					handle.getTypedObject(MessageWriter.class);
			writer.writeMessage(message);
		} catch (InformationServiceException e) {
			PopupWindow.showPopupWindow(resources.getString("CannotSaveMessage"));
			e.printStackTrace();
		} catch (IOException e) {
			PopupWindow.showPopupWindow(resources.getString("CannotSaveMessage"));
			e.printStackTrace();
		}
	}

	/**
	 * Example: "sms" gives "message/vnd.taldetra.sms", the value of MESSAGE_TYPE_SMS.
	 */
	private static String getMessageType(String prot) {
		return MESSAGE_TYPE_PREFIX + prot;
	}

	/**
	 * Failures to read the folder are only logged; exceptions thrown while sending, such as
	 * IllegalArgumentException for a handle of another type, are not caught here.
	 */
	public static void sendAll(MessageFolder folder) {
		boolean done = true;				// assume success

		try {
			Handle[] msgHandles = MessageStoreAccess.getMessages(folder);
			MessageCenter.getInstance().sendMessages(msgHandles);
		} catch (InformationServiceException ise) {
			done = false;
			String msg = ise.getMessage();
			System.err.println("MessageModelLoader#sendAll(): " + msg);
		}

		if (!done) {
			System.out.println("MessageModelLoader#sendAll(): failed");
		}
	}

	/**
	 * Counts ongoing phone calls by passing itself as the IntegerCollection that the phone call
	 * state snapshot fills; numCalls grows only through add, so the count covers the ids the
	 * snapshot passes in.
	 */
	private static class PhoneCallStateChecker
		implements IntegerCollection {

		int numCalls;
		/**
		 * Looked up for every new checker, so each phoneCallsExist call uses the current service.
		 */
		PhoneSvc svc = (PhoneSvc)
				TaldeTraPlatform.getService(PhoneSvc.class);

		/**
		 * A fresh checker is built on each call, so counts never carry over between checks.
		 */
		public static boolean phoneCallsExist() {
			return new PhoneCallStateChecker().accumulate() > 0;
		}

		PhoneCallStateChecker() {
		}

		/**
		 * Counts the current phone calls that are in one of the counted states.
		 * 
		 * @return the number of such calls
		 */
		private int accumulate() {
			// Reset before taking the snapshot so that reusing this checker would not add to an
			// earlier count.
			numCalls = 0;
			svc.getPhoneCallState().getSnapshot(this);
			return numCalls;
		}

		public void add(Integer id) {
			PhoneCall call = svc.locateCallById(id);

			// Ids that no longer resolve to a call are skipped.
			if (null == call) {
				return;
			}

			// Calls of type 2 are not counted.
			if (call.callType() == 2) {
				return;
			}

			// Only calls in states 2 to 7 are counted.
			switch (call.state()) {
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				numCalls++;
				break;
				default:
				break;
			}
		}
	}
}
