/*
 * Presents the outcome of GSM supplementary service requests (call forwarding, barring, waiting,
 * caller ID, PIN changes, USSD and others) as popups or dialogs. getDelegate maps the service name
 * to a delegate object, and the delegate's showReply uses the dial string's procedure code to pick
 * a handler. By default each handler shows a popup built by defaultMessage; specialised delegates
 * turn payloads into dialogs or fixed-height scrollable panes. The shared field currentOptionPane
 * records the pane on screen, so endAlert can cancel it. Every label goes through getResource,
 * which falls back to the key itself.
 */
package org.taldeTra.phone.alert;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.awt.im.ComponentType;
import net.taldeTra.svc.phone.CallerIDRestrictionReply;
import net.taldeTra.svc.phone.GSMAdminEntry;
import net.taldeTra.svc.phone.LocksReply;
import net.taldeTra.svc.phone.PhoneEntry;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.phone.PhoneSIMReply;
import net.taldeTra.svc.phone.PhoneSvc;
import net.taldeTra.svc.phone.SupplSvcDialString;
import net.taldeTra.svc.phone.SupplementaryService;
import net.taldeTra.svc.phone.SupplementarySvcExecuteEvent;
import net.taldeTra.svc.phone.SupplementarySvcReply;
import net.taldeTra.svc.phone.SupplementarySvcStatus;
import net.taldeTra.svc.phone.USSDReply;

import org.taldeTra.basickit.swing.ProgressChooserMonitor;
import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;

/**
 * Base alert for supplementary service results: subclasses are built with the xlet and the execute
 * event, and this class supplies the delegates and resource lookups.
 */
public abstract class SupplementaryServiceAlert extends PhoneAlert
{
	/**
	 * Taken from the xlet; null when the no-argument constructor is used.
	 */
	protected final Container xletContainer;
	/**
	 * Read by showReply and defaultMessage to obtain the dial string whose procedure code selects
	 * the handler and the success text.
	 */
	protected final SupplementaryService supplementaryService;

	/**
	 * Bundle behind getResource; code that calls resources.getString directly gets a
	 * MissingResourceException for an absent key instead of a fallback.
	 */
	private final ResourceBundle resources;
	/**
	 * Pane currently on screen, so endAlert can cancel it; listeners set this to null before
	 * calling endAlert so a pane that is already closing is not cancelled again.
	 */
	private AlertOptionPane currentOptionPane;

	// messages for quick lookup
	public static final String ACTIVATE = "Activate";
	/**
	 * Each constant is both a bundle key and the text shown when that key is missing, because
	 * getResource(name) returns name as its own default.
	 */
	public static final String ACTIVATED = "Activated";
	public static final String ACCESSING_NETWORK = "Accessing Network";
	public static final String DEACTIVATE = "Deactivate";
	public static final String DEACTIVATED = "Deactivated";
	public static final String REGISTER = "Register";
	public static final String REGISTERED = "Registered";
	public static final String ERASE = "Erase";
	public static final String ERASED = "Erased";
	public static final String INTERROGATE = "Interrogate";
	public static final String SUCCESS = "Success";
	public static final String FAILURE = "Failure";
	public static final String TIMEOUT = "Timeout";
	
	public static final String CALL_FORWARD = "Call Forward";
	public static final String CALL_BARRING = "Call Barring";
	public static final String CALL_WAITING = "Call Waiting";

	public static final String VOICE = "Voice";
	public static final String DATA = "Data";
	public static final String FAX = "Fax";
	public static final String SMS = "SMS";
	public static final String DATA_CIRCUIT_SYNC = "Data (sync)";
	public static final String DATA_CIRCUIT_ASYNC = "Data (async)";
	public static final String DEDICATED_PACKET_ACCESS = "Packet Access";
	public static final String DEDICATED_PAD_ACCESS = "PAD Access";

	public static final String ACTIVE = "Active";
	public static final String NOT_ACTIVE = "Not Active";
	public static final String UNKNOWN = "Unknown";
	
	public static final String PASSWORD_CHANGED = "Password changed";
	public static final String PIN_CHANGED = "PIN changed";
	public static final String PIN_UNBLOCKED = "PIN unblocked";
	public static final String PHONE_SERVICE_TIMEDOUT = "Phone service timed out";

	public static final String CLIP_NOT_PROVISIONED = "CLIP not provisioned";
	public static final String CLIP_PROVISIONED = "CLIP provisioned";
	public static final String CLIP_UNKNOWN = "CLIP unknown";

	/**
	 * The CLIR keys have no readable fallback, so the raw key text appears if the bundle lacks
	 * them.
	 */
	public static final String CLIR_OUTGOING_ADJ_0 = "CLIR_OUTGOING_ADJ_0";
	public static final String CLIR_OUTGOING_ADJ_1 = "CLIR_OUTGOING_ADJ_1";
	public static final String CLIR_OUTGOING_ADJ_2 = "CLIR_OUTGOING_ADJ_2";
	public static final String CLIR_SUBSCRIBER_STATUS_0 = "CLIR_SUBSCRIBER_STATUS_0";
	public static final String CLIR_SUBSCRIBER_STATUS_1 = "CLIR_SUBSCRIBER_STATUS_1";
	/**
	 * Same value as UNKNOWN; getSubscriberStatus uses UNKNOWN directly for code 2.
	 */
	public static final String CLIR_SUBSCRIBER_STATUS_2 = "Unknown";
	public static final String CLIR_SUBSCRIBER_STATUS_3 = "CLIR_SUBSCRIBER_STATUS_3";
	public static final String CLIR_SUBSCRIBER_STATUS_4 = "CLIR_SUBSCRIBER_STATUS_4";

	public static final String COLP_NOT_PROVISIONED = "COLP not provisioned";
	public static final String COLP_PROVISIONED = "COLP provisioned";
	public static final String COLP_UNKNOWN = "COLP unknown";
	
	public static final String ALL = "All";

	public static final String BAD_PASSWORD = "Bad Password";
	public static final String INVALID_PROCEDURE = "Invalid Procedure";
	public static final String INVALID_PIN_PUK_RETRIES = "Invalid PIN PUK Retries";
	public static final String INVALID_PIN_PUK_LAST_RETRY = "Invalid PIN PUK Last Retry";
	public static final String NEWPINS_NOT_EQUAL = "New PINs Not Equal";
	public static final String PIN_WRONG_LENGTH = "PIN Wrong Length";
	public static final String PUK_WRONG_LENGTH = "PUK Wrong Length";
	
	public static final String SOFTWARE_REVISION = "TaldeTraOS";

	// other constants
	public static final String STATUS_MSG_FMT = "STATUS_MSG_FMT";

	/**
	 * Set by the first endAlert call, so the cleanup and super.endAlert run at most once per
	 * alert.
	 */
	private boolean alertEnded = false;

	/**
	 * Sets every final field to null; getResource, the delegates and the panes all read these
	 * fields, so they work only on instances built by the two-argument constructor.
	 */
	protected SupplementaryServiceAlert ()
	{
		this.xletContainer = null;
		this.supplementaryService = null;
		this.resources = null;
	}

	/**
	 * Loads the phone resource bundle by base name; ResourceBundle.getBundle throws
	 * MissingResourceException if no bundle of that name can be found.
	 */
	protected SupplementaryServiceAlert (PhoneAlertXlet xlet, SupplementarySvcExecuteEvent alert)
	{
		super(xlet);
		this.xletContainer = xlet.getXletContainer();
		this.supplementaryService = alert.getSupplementaryService();
		this.resources = ResourceBundle.getBundle("org/taldeTra/phone/resources");
	}

	/**
	 * Returns the first branch whose name equals the service name; a name that matches no branch
	 * gets a plain delegate that uses the name as both title and service key, so its replies show
	 * only defaultMessage text.
	 */
	protected SupplementaryServiceDelegate getDelegate (SupplementaryService ss)
	{
		String name = ss.getName();
		// Call Forward, barring password and SIM PIN services
		if (CallForwardDelegate.ALL_SERVICE.equals(name))
		{
			return new CallForwardDelegate(CallForwardDelegate.ALL_SERVICE);
		}
		else if (CallForwardDelegate.CONDITIONAL_SERVICE.equals(name))
		{	
			return new CallForwardDelegate(CallForwardDelegate.CONDITIONAL_SERVICE);
		}
		else if ("Barring Services Change Password".equals(name))
		{
			// The title is the barring group and the service is the password change; only the
			// registration reply is customised.
			return new SupplementaryServiceDelegate("Barring Services", "Barring Services Change Password")
			{
				public void showRegistrationReply (Container container, PhoneReply reply)
				{
					// A null reply is treated as code 31, which falls to the default branch;
					// defaultMessage then returns the timed-out text for both null and 31.
					switch (reply != null ? reply.errorCode() : 31) {
					case -1:
						showPopup(container, getResource(PASSWORD_CHANGED));
						break;
					case 16:
						showPopup(container, getResource(BAD_PASSWORD));
						break;
					case 1112:
						// This key has no constant, so its fallback text is the key itself.
						showPopup(container, getResource("NewPasswordNotEqual"));
						break;
					default:
						super.showRegistrationReply(container, reply);
					}
				}
			};
		}
		else if ("Change PIN".equals(name))
		{
			// The first argument, 0 to 3, selects the PIN/PIN2/PUK/PUK2 label and the index into
			// the SIM retry counts.
			return new PINPUKDelegate(0, "Change PIN", PIN_CHANGED);
		}
		else if ("Change PIN2".equals(name))
		{
			return new PINPUKDelegate(1, "Change PIN2", PIN_CHANGED);
		}
		else if ("Unblock PIN".equals(name))
		{
			return new PINPUKDelegate(2, "Unblock PIN", PIN_UNBLOCKED);
		}
		else if ("Unblock PIN2".equals(name))
		{
			return new PINPUKDelegate(3, "Unblock PIN2", PIN_UNBLOCKED);
		}
		
		// Additional Services
		else if ("IMEI".equals(name))
		{
			return new SupplementaryServiceDelegate("IMEI", "IMEI")
			{
				public void showInterrogationReply (Container container, PhoneReply reply)
				{
					if (reply != null && reply.errorCode() == -1)
					{
						// On success the raw payload is shown in a Continue dialog, without
						// translation.
						showDialog(container, reply.getPayload());
					}
					else
					{
						super.showInterrogationReply(container, reply);
					}
				}	
			};
		}
		else if (CallForwardDelegate.CFU_SERVICE.equals(name))
		{
			return new CallForwardDelegate(CallForwardDelegate.CFU_SERVICE);
		}
		else if ("CLIP".equals(name))
		{
			return new SupplementaryServiceDelegate("CLIP", "CLIP")
			{
				public void showInterrogationReply (Container container, PhoneReply reply)
				{
					if (reply != null && reply.errorCode() == -1)
					{
						// Expects at least two elements: element 0 is the activity state and
						// element 1 the provisioning state; both are overwritten in place with
						// translated text and then joined with a newline.
						String[] payloadArray = reply.getPayloadArray();

						// Only the exact string "clip active" counts as active; any other value is
						// shown as not active.
						if ("clip active".equals(payloadArray[0]))
							payloadArray[0] = getResource(ACTIVE);
						else
							payloadArray[0] = getResource(NOT_ACTIVE);

						// Provisioning text is matched against the constants; anything else,
						// including null, is shown as unknown.
						if (CLIP_NOT_PROVISIONED.equals(payloadArray[1]))
							payloadArray[1] = getResource(CLIP_NOT_PROVISIONED);
						else
						{
							if (CLIP_PROVISIONED.equals(payloadArray[1]))
								payloadArray[1] = getResource(CLIP_PROVISIONED);
							else
								payloadArray[1] = getResource(CLIP_UNKNOWN);
						}
		
						showDialog(container, payloadArray[0] + '\n' + payloadArray[1]);
					}
					else
					{
						super.showInterrogationReply(container, reply);
					}
				}
			};
		}
		else if ("CLIR".equals(name))
		{
			// CLIR replies carry code pairs that CLIRDelegate translates line by line.
			return new CLIRDelegate("CLIR");
		}
		else if (CallWaitingDelegate.SERVICE.equals(name))
		{
			return new CallWaitingDelegate(CallWaitingDelegate.SERVICE);
		}
		else if (CallForwardDelegate.CFNRY_SERVICE.equals(name))
		{
			return new CallForwardDelegate(CallForwardDelegate.CFNRY_SERVICE);
		}
		else if (CallForwardDelegate.CFNRHY_SERVICE.equals(name))
		{
			return new CallForwardDelegate(CallForwardDelegate.CFNRHY_SERVICE);
		}
		else if (CallForwardDelegate.CFNRC_SERVICE.equals(name))
		{
			return new CallForwardDelegate(CallForwardDelegate.CFNRC_SERVICE);
		}
		else if (CallBarringDelegate.BAOC_SERVICE.equals(name))
		{
			return new CallBarringDelegate(CallBarringDelegate.BAOC_SERVICE);
		}
		else if (CallBarringDelegate.ALL_SERVICE.equals(name))
		{
			return new CallBarringDelegate(CallBarringDelegate.ALL_SERVICE);
		}
		else if (CallBarringDelegate.BAOIC_SERVICE.equals(name))
		{
			return new CallBarringDelegate(CallBarringDelegate.BAOIC_SERVICE);
		}
		else if (CallBarringDelegate.BAOIC_EXC_HOME_SERVICE.equals(name))
		{
			return new CallBarringDelegate(CallBarringDelegate.BAOIC_EXC_HOME_SERVICE);
		}
		else if (CallBarringDelegate.OUTGOING_SERVICE.equals(name))
		{
			return new CallBarringDelegate(CallBarringDelegate.OUTGOING_SERVICE);
		}
		else if (CallBarringDelegate.BAIC_SERVICE.equals(name))
		{
			return new CallBarringDelegate(CallBarringDelegate.BAIC_SERVICE);
		}
		else if (CallBarringDelegate.BAIC_ROAM_SERVICE.equals(name))
		{
			return new CallBarringDelegate(CallBarringDelegate.BAIC_ROAM_SERVICE);
		}
		else if (CallBarringDelegate.INCOMING_SERVICE.equals(name))
		{
			return new CallBarringDelegate(CallBarringDelegate.INCOMING_SERVICE);
		}
		else if ("COLP".equals(name))
		{
			return new SupplementaryServiceDelegate("COLP", "COLP")
			{
				public void showInterrogationReply (Container container, PhoneReply reply)
				{
					if (reply != null && reply.errorCode() == -1)
					{	
						String[] payloadArray = reply.getPayloadArray();

						// Same layout as CLIP, but the active marker is "COLP enabled".
						if ("COLP enabled".equals(payloadArray[0]))
							payloadArray[0] = getResource(ACTIVE);
						else
							payloadArray[0] = getResource(NOT_ACTIVE);

						if (COLP_NOT_PROVISIONED.equals(payloadArray[1]))
							payloadArray[1] = getResource(COLP_NOT_PROVISIONED);
						else
						{
							if (COLP_PROVISIONED.equals(payloadArray[1]))
								payloadArray[1] = getResource(COLP_PROVISIONED);
							else
								payloadArray[1] = getResource(COLP_UNKNOWN);
						}
					
						showDialog(container, payloadArray[0] + '\n' + payloadArray[1]);
					}
					else
					{
						super.showInterrogationReply(container, reply);
					}
				}
			};
		}
		else if ("COLR".equals(name))
		{
			// COLR keeps every default handler, so each reply becomes a defaultMessage popup.
			return new SupplementaryServiceDelegate("COLR", "COLR");
		}
		else if ("USSD".equals(name))
		{
			// All five procedures route to the interrogation handler, so a USSD result is
			// displayed the same way whatever procedure the dial string carries.
			return new SupplementaryServiceDelegate("USSD", "USSD")
			{
				public void showActivationReply (Container container, PhoneReply reply)
				{
					showInterrogationReply(container, reply);
				}
				public void showDeactivationReply (Container container, PhoneReply reply)
				{
					showInterrogationReply(container, reply);
				}
				public void showRegistrationReply (Container container, PhoneReply reply)
				{
					showInterrogationReply(container, reply);
				}
				public void showErasureReply (Container container, PhoneReply reply)
				{
					showInterrogationReply(container, reply);
				}
				public void showInterrogationReply (Container container, PhoneReply reply)
				{
					// Non-USSD replies, including null, only get the defaultMessage popup.
					if (reply instanceof USSDReply)
					{
						USSDReply ussdReply = (USSDReply)reply;
						String text = ussdReply.ussd;
						// Quotes are stripped only from texts longer than two characters, e.g.
						// "\"Hi\"" (length 4) gives start 1, end 3 and "Hi"; a text of length 2 or
						// less, or null, is replaced by the request-complete message.
						if (text != null && text.length() > 2)
						{	
							// strip surrounding quotes
							int start = 0;
							if (text.charAt(start) == '\"')
								++start;
							int end = text.length();
							if (text.charAt(end - 1) == '\"')
								--end;
							if (end - start > 0)
								text = text.substring(start, end);
						}
						else
							text = getResource("USSD_RequestComplete");
						// Code 0 shows the text with a Continue button, code 1 opens
						// showTextDialog so the user can send a reply, 5001 shows the no-response
						// popup and any other code shows Failure.
						switch (ussdReply.completionCode)
						{
						case 0:
							showDialog(container, text);
							break;
						case 5001:
							showPopup(container, getResource("USSDNoResponseFromUser"));
							break;
						case 1:
							showTextDialog(container, text);
							break;
						default:
							showPopup(container, getResource(FAILURE));
						}
					}
					else
					{
						showPopup(container, defaultMessage(reply));
					}
				}
			};
		}
		else if ("Language Reset".equals(name))
		{
			return new SupplementaryServiceDelegate("Language Reset", "Language Reset");
		}

		// default
		return new SupplementaryServiceDelegate(name, name);
	}

	/**
	 * True only for a non-null reply whose error code is -1, the same success code defaultMessage
	 * checks.
	 */
	private boolean tryToDial (String phoneNo, int connMode) 
	{
		PhoneReply rep = PhoneServiceDialerProxy.getInstance().dialNumber(phoneNo, connMode);
		if (rep != null)
		{
			return rep.errorCode() == -1;
		}
		return false;
	}

	/**
	 * Maps a decimal CLIR outgoing code to its label; Integer.parseInt throws
	 * NumberFormatException for null or non-numeric text, and codes other than 0 to 2 give
	 * Unknown.
	 */
	private String getOutgoingAdjustment (String code)
	{
		switch (Integer.parseInt(code))
		{
		case 0:
			return getResource(CLIR_OUTGOING_ADJ_0);
		case 1:
			return getResource(CLIR_OUTGOING_ADJ_1);
		case 2:
			return getResource(CLIR_OUTGOING_ADJ_2);
		default:
			return getResource(UNKNOWN);
		}
	}

	/**
	 * Codes 2 and anything outside 0 to 4 both give Unknown.
	 */
	private String getSubscriberStatus (String code)
	{
		switch (Integer.parseInt(code))
		{
		case 0:
			return getResource(CLIR_SUBSCRIBER_STATUS_0);
		case 1:
			return getResource(CLIR_SUBSCRIBER_STATUS_1);
		case 2:
			return getResource(UNKNOWN);
		case 3:
			return getResource(CLIR_SUBSCRIBER_STATUS_3);
		case 4:
			return getResource(CLIR_SUBSCRIBER_STATUS_4);
		default:
			return getResource(UNKNOWN);
		}
	}

	/**
	 * Joins the label of each non-null element with ", ", e.g. {1, null, 4} gives "Voice, Fax";
	 * each element is looked up whole, so 3 gives "3" rather than being split into bits.
	 */
	private String getClasses (Integer[] basicServiceGroups) 
	{
		StringBuffer sb = new StringBuffer(20);
		for (int i = 0; i < basicServiceGroups.length; ++i)
		{
			if (basicServiceGroups[i] == null)
				continue;
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(getBasicService(basicServiceGroups[i].intValue()));
		}
		return sb.toString();
	}

	/**
	 * Treats the value as a bit mask and tests bits 1 through 128, e.g. 5 gives "Voice, Fax"; null
	 * defaults to 7 (Voice, Data, Fax), bits above 128 are ignored and 0 gives an empty string.
	 */
	private String getClasses (Integer basicService)
	{
		StringBuffer sb = new StringBuffer(20);
		int value = basicService != null ? basicService.intValue() : 7;
		for (int basicServiceBit = 1; basicServiceBit < 256; basicServiceBit <<= 1)
		{
			if ((value & basicServiceBit) != 0)
			{
				if (sb.length() > 0)
					sb.append(", ");
				sb.append(getBasicService(basicServiceBit));
			}
		}
		return sb.toString();
	}

	/**
	 * Values that are not one of the eight single bits are returned as their decimal text.
	 */
	private String getBasicService (int basicServiceBit)
	{
		switch (basicServiceBit)
		{
		case 1:
			return getResource(VOICE);
		case 2:
			return getResource(DATA);
		case 4:
			return getResource(FAX);
		case 8:
			return getResource(SMS);
		case 16:
			return getResource(DATA_CIRCUIT_SYNC);
		case 32:
			return getResource(DATA_CIRCUIT_ASYNC);
		case 64:
			return getResource(DEDICATED_PACKET_ACCESS);
		case 128:
			return getResource(DEDICATED_PAD_ACCESS);
		default:
			return Integer.toString(basicServiceBit);
		}
	}

	/**
	 * 1 is active, 0 not active; null (mapped to -1) and every other value are unknown.
	 */
	private String getStatus (Integer status)
	{
		int value = status != null ? status.intValue() : -1;
		switch (value)
		{
		case 1:
			return getResource(ACTIVE);
		case 0:
			return getResource(NOT_ACTIVE);
		default:
			return getResource(UNKNOWN);
		}
	}

	/**
	 * Repeat calls do nothing; the pane on screen is cancelled before the base class ends the
	 * alert.
	 */
	protected void endAlert () 
	{
		if (! alertEnded) {
			alertEnded = true;
			if (currentOptionPane != null) {
				// The field is cleared before cancel, and alertEnded is already true, so a
				// listener fired by cancel that calls endAlert again returns at once.
				AlertOptionPane pane = currentOptionPane;
				currentOptionPane = null;
				pane.cancel();
			}
			super.endAlert();
		}
	}

	/**
	 * Uses the key as its own fallback text.
	 */
	protected String getResource (String name)
	{
		return getResource(name, name);
	}

	/**
	 * defaultString is returned only when the bundle has no entry for name.
	 */
	protected String getResource (String name, String defaultString)
	{
		try
		{
			return resources.getString(name);
		}
		catch (MissingResourceException dontCare)
		{
			return defaultString;
		}
	}

	/**
	 * Builds an admin entry with function "CancelUSSD" and the given cause and sends it
	 * synchronously; the reply is returned, but every caller here ignores it.
	 */
	private PhoneReply sendCancelUSSDCmd (int errorCode)
	{
		GSMAdminEntry entry = new GSMAdminEntry();
		entry.fct = "CancelUSSD";
		entry.cause = errorCode;
		return doWriteTake(entry);
	}

	/**
	 * Hands the entry to the phone service and returns its reply.
	 */
	private PhoneReply doWriteTake(PhoneEntry entry)
	{
		// The service is looked up from the platform on every call rather than cached.
		PhoneSvc phoneSvc = (PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class);
		new PhoneReply(entry.getRefID());
		return phoneSvc.writeTake(entry);
	}

	/**
	 * Shows multi-line results in a read-only text area inside a fixed-height scroll pane, with a
	 * Continue button and a Format menu that toggles wrapping; subclasses supply only the line
	 * count and the text of each line.
	 */
	private abstract class AbstractJOptionPane
	{
		/**
		 * Applied to the minimum, maximum and preferred heights, so the pane stays 170 pixels high
		 * however many lines there are; widths come from the scroll pane itself.
		 */
		protected int MAX_HEIGHT = 170;
		protected PhoneAlert.AlertOptionPane myOptionPane;
		protected JTextArea myTextArea;
		/**
		 * Listeners the pane had after createInternalFrame; they are detached and later called
		 * only for the Continue event.
		 */
		protected PropertyChangeListener[] myOriginalPropertyChangeListeners;
		public abstract int getLineCount ();
		public abstract String getLine (final int i);
		public void showJOptionPane (Container container, String title)
		{
			// Create a JTextArea containing the info
			myTextArea = new JTextArea();
			myTextArea.setEditable(false);
			myTextArea.setWrapStyleWord(true);
			myTextArea.setMargin(new Insets(1, 2, 1, 2));
			myTextArea.setOpaque(false);

			StringBuffer buffer = new StringBuffer();
			int lineCount = getLineCount();
			// Lines are joined with newlines and one more newline is added at the end, e.g. lines
			// "A" and "B" give "A\nB\n"; zero lines give "\n".
			for (int i = 0; i < lineCount; ++i)
			{
				buffer.append(getLine(i));
				if ((i + 1) < lineCount)
					buffer.append('\n');
			}
			buffer.append('\n');
			myTextArea.setText(buffer.toString());

			final JScrollPane majikomponent = new JScrollPane(myTextArea)
			{
				public Dimension getMinimumSize ()
				{
					return new Dimension(super.getMinimumSize().width, MAX_HEIGHT);
				}

				public Dimension getMaximumSize ()
				{
					return new Dimension(super.getMaximumSize().width, MAX_HEIGHT);
				}

				public Dimension getPreferredSize ()
				{
					return new Dimension(super.getPreferredSize().width, MAX_HEIGHT);
				}
			};
			majikomponent.setFocusable(true);

			// The message shown in the option pane
			final Object majikomp = majikomponent;

			// We must have a continue button so the user can dismiss this
			final String continueKey = resources.getString("Continue");

			// Create the option pane and the Format menu for the user to enable/disable line wrapping
			currentOptionPane = myOptionPane = new AlertOptionPane(majikomp, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
			currentOptionPane.setCancelValue(continueKey);
			JMenu menu = new JMenu(resources.getString("Format"));
			final JCheckBoxMenuItem wrapMenuItem = new JCheckBoxMenuItem(resources.getString("WrapText"));
			menu.add(wrapMenuItem);
			// The checkbox state and the text area are set together, so wrapping starts on and
			// matches the menu.
			wrapMenuItem.setState(true);
			setWrapping(true);
			wrapMenuItem.addActionListener(new ActionListener ()
			{
				public void actionPerformed (ActionEvent e)
				{
					boolean wrap = wrapMenuItem.getState();
					setWrapping(wrap);
				}
			});
			// The Continue button and the Format menu
			myOptionPane.setOptions(new Object[] { continueKey, menu });
			// Display the alert
			myOptionPane.createInternalFrame(container, title);
			// Replace the original listeners so the alert ends once Continue is chosen
			myOriginalPropertyChangeListeners = myOptionPane.getPropertyChangeListeners();
			// Must run after createInternalFrame so that the listeners it registered are captured;
			// from then on they see no value change except Continue.
			for (int i = 0; i < myOriginalPropertyChangeListeners.length; ++i)
			{
				myOptionPane.removePropertyChangeListener(myOriginalPropertyChangeListeners[i]);
			}
			myOptionPane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, new PropertyChangeListener ()
			{
				public void propertyChange (PropertyChangeEvent event)
				{
					// Only the Continue value ends the alert; other value changes are ignored by
					// this listener.
					if (continueKey.equals(event.getNewValue()))
					{
						// reset state
						currentOptionPane = null;
						// send event to original listeners
						for (int i = 0; i < myOriginalPropertyChangeListeners.length; ++i)
						{
							myOriginalPropertyChangeListeners[i].propertyChange(event);
						}
						endAlert();
					}
				}
			});
		}
		/**
		 * Works only after showJOptionPane has created myTextArea.
		 */
		public void setWrapping (boolean wrap)
		{
			myTextArea.setLineWrap(wrap);
		}
	}

	/**
	 * The title is always the "Call Forward" group and the constructor argument becomes the
	 * service text, which appears in popups and as the first line of the status pane.
	 */
	private class CallForwardDelegate extends SupplementaryServiceDelegate
	{
		public static final String SERVICE = "Call Forward";
		public static final String CFU_SERVICE = "Call Forward Unconditional";
		public static final String CFNRY_SERVICE = "Call Forward No Reply";
		public static final String CFNRHY_SERVICE = "Call Forward Not Reachable";
		public static final String CFNRC_SERVICE = "Call Forward Busy";
		public static final String CONDITIONAL_SERVICE = "All Conditional Call Forward";
		public static final String ALL_SERVICE = "All Call Forward";

		CallForwardDelegate (String titleKey)
		{
			super(SERVICE, titleKey);
		}

		/**
		 * Formats the status message with the service name rather than the title that the base
		 * popup uses.
		 */
		protected void showPopup (Container container, String message)
		{
			String text = MessageFormat.format(resources.getString(STATUS_MSG_FMT), new String[] { getService(), message });
			popupWindow_over_standardBackground(text);
		}

		protected void showInterrogationReply (Container container, PhoneReply reply)
		{
			if (reply instanceof SupplementarySvcReply)
			{
				// Each forwarding status entry becomes one line; an empty array shows a single
				// not-active popup through the base showPopup, which uses the title.
				final SupplementarySvcStatus[] status = ((SupplementarySvcReply)reply).forwardingStatus;
				if (status.length <= 0)
				{
					super.showPopup(container, getResource(NOT_ACTIVE));
					return;
				}
				new AbstractJOptionPane()
				{
					public int getLineCount ()
					{
						return status.length + 1;
					}

					public String getLine (int index)
					{
						if (index == 0)
							return getService();
						--index;
						SupplementarySvcStatus svcStatus = status[index];
						// An entry without a number shows only its status; one with a number shows
						// its classes and the number, e.g. classes 1 gives "Voice: " followed by
						// the number.
						if (svcStatus.getPhoneNumber() == null)
						{
							return getStatus(svcStatus.getStatus());
						}
						else
						{
							StringBuffer sb = new StringBuffer();
							sb.append(getClasses((svcStatus.getCallClasses())));
							sb.append(": ");
							sb.append(svcStatus.getPhoneNumber());
							return sb.toString();
						}
					}
				}.showJOptionPane(container, getTitle());
			}
			else
				super.showInterrogationReply(container, reply);
		}
	}

	/**
	 * The title is always the "Call Barring" group; the constructor argument becomes the service
	 * text shown in popups and the pane.
	 */
	private class CallBarringDelegate extends SupplementaryServiceDelegate
	{
		public static final String SERVICE = "Call Barring";
		public static final String ALL_SERVICE = "All Barring Services";
		public static final String OUTGOING_SERVICE = "Outgoing Barring Services";
		public static final String INCOMING_SERVICE = "Incoming Barring Services";
		public static final String BAOC_SERVICE = "Bar All Outoing Calls";
		public static final String BAOIC_SERVICE = "BAOIC";
		public static final String BAOIC_EXC_HOME_SERVICE = "BAOIC (exc home)";
		public static final String BAIC_SERVICE = "BAIC";
		public static final String BAIC_ROAM_SERVICE = "BAIC (roaming)";

		CallBarringDelegate (String titleKey)
		{
			super(SERVICE, titleKey);
		}

		protected void showPopup (Container container, String message)
		{
			String text = MessageFormat.format(resources.getString(STATUS_MSG_FMT), new String[] { getService(), message });
			popupWindow_over_standardBackground(text);
		}

		protected void showInterrogationReply (Container container, PhoneReply reply)
		{
			// The supported array is read positionally: its length is the line count, element 1
			// holds the active flag and element 2 the numeric class mask.
			if (reply instanceof LocksReply)
			{
				final LocksReply locksReply = (LocksReply)reply;
				if (locksReply.supported.length <= 0)
				{
					// An empty reply opens a Continue dialog, whereas the forward and waiting
					// delegates use a popup.
					super.showDialog(container, getResource(NOT_ACTIVE));
					return;
				}
				new AbstractJOptionPane()
				{
					public int getLineCount ()
					{
						return locksReply.supported.length;
					}

					public String getLine (final int i)
					{
						String line = null;
						if (i == 0)
						{
							line = getService();
						}
						else if (i == 1)
						{
							// new Integer(String) parses decimal text and throws
							// NumberFormatException on anything else.
							line = getClasses(new Integer(locksReply.supported[2]));
						}
						else
						{
							if ("active".equals(locksReply.supported[1]))
								line = resources.getString(ACTIVE);
							else
								line = resources.getString(NOT_ACTIVE);
						}
						return line;
					}
				}.showJOptionPane(container, getTitle());
			}
			else
			{
				super.showInterrogationReply(container, reply);
			}
		}
	}

	/**
	 * The title is always "Call Waiting"; the constructor argument becomes the service text.
	 */
	private class CallWaitingDelegate extends SupplementaryServiceDelegate
	{
		public static final String SERVICE = "Call Waiting";

		CallWaitingDelegate (String titleKey)
		{
			super(SERVICE, titleKey);
		}

		protected void showInterrogationReply (Container container, PhoneReply reply)
		{
			if (reply instanceof SupplementarySvcReply)
			{
				final SupplementarySvcReply ssReply = (SupplementarySvcReply)reply;
				// The array holds status and basic-service pairs, so the line count is half its
				// length and an odd trailing element is ignored; e.g. four elements give two
				// lines, built from elements 0,1 and 2,3.
				if (ssReply.waitingNetworkStatus.length <= 0)
				{
					super.showPopup(container, getResource(NOT_ACTIVE));
					return;
				}
				new AbstractJOptionPane()
				{
					public int getLineCount ()
					{
						return ssReply.waitingNetworkStatus.length / 2;
					}

					public String getLine (int index)
					{
						index *= 2; // system status and basic service code element
						StringBuffer sb = new StringBuffer();
						Integer systemStatus = ssReply.waitingNetworkStatus[index];
						// The service label is added only when the status is 1, e.g. the pair [1,
						// 1] gives "Voice Active"; any other status shows the status text alone.
						if (systemStatus.intValue() == 1)
						{
							Integer basicService = ssReply.waitingNetworkStatus[index + 1];
							sb.append(getClasses(new Integer[] { basicService } )); // do not want all commas
							sb.append(' ');
						}
						sb.append(getStatus(systemStatus));
						return sb.toString();
					}
				}.showJOptionPane(container, getTitle());
			}
			else
			{
				super.showInterrogationReply(container, reply);
			}
		}
	}

	/**
	 * The response strings alternate, so even indexes are outgoing adjustment codes and odd
	 * indexes subscriber status codes; e.g. {"1", "4"} gives two lines.
	 */
	private class CLIRDelegate extends SupplementaryServiceDelegate
	{
		CLIRDelegate (String titleKey)
		{
			super("CLIR", titleKey);
		}

		protected void showInterrogationReply (Container container, PhoneReply reply)
		{
			if (reply instanceof CallerIDRestrictionReply)
			{
				final CallerIDRestrictionReply clirreply = (CallerIDRestrictionReply)reply;
				if (clirreply.response.length > 0)
				{
					new AbstractJOptionPane()
					{
						public int getLineCount ()
						{
							return clirreply.response.length;
						}

						public String getLine (int index)
						{
							if (index % 2 == 0)
								return getOutgoingAdjustment(clirreply.response[index]);
							else 
								return getSubscriberStatus(clirreply.response[index]);
						}
					}.showJOptionPane(container, getTitle());
				}
				else
				{
					// An empty response shows a single not-active popup titled with the title.
					super.showPopup(container, getResource(NOT_ACTIVE));
				}
			}
			else
			{
				super.showInterrogationReply(container, reply);
			}
		}
	}

	/**
	 * Handles PIN change and unblock results; which selects the label shown in messages and the
	 * entry read from the SIM retry counts.
	 */
	private class PINPUKDelegate extends SupplementaryServiceDelegate
	{
		String successMessage;
		int which;
		String strWhich;
		PINPUKDelegate (int which, String title, String successMessage)
		{
			super(title, title);
			// Resolved once here and used as a MessageFormat pattern whose {0} is filled with
			// strWhich when the change succeeds.
			this.successMessage = getResource(successMessage);
			this.which = which;
			switch (this.which)
			{
			case 0: strWhich = "PIN"; break;
			case 1: strWhich = "PIN2"; break;
			case 2: strWhich = "PUK"; break;
			case 3: strWhich = "PUK2"; break;
			default: strWhich = Integer.toString(which); break;
			}
		}

		/**
		 * Returns the remaining attempts for this PIN or PUK, or -1 when there is no reply or the
		 * attempts array is shorter than which + 1.
		 */
		private int getRetries ()
		{
			PhoneSIMReply phSIMRep = (PhoneSIMReply)PhoneServiceDialerProxy.getInstance().getPINRetries();
			if (phSIMRep != null)
			{
				if (which < phSIMRep.attempts.length)
					return phSIMRep.attempts[which];
			}

			return -1;
		}

		protected void showRegistrationReply (Container container, PhoneReply reply)
		{
			// A null reply is treated as 31, which reaches the default branch and so the timed-out
			// text.
			switch (reply != null ? reply.errorCode() : 31)
			{
			case -1:
				showPopup(container, MessageFormat.format(successMessage, new String[] { strWhich }));
				break;
			case 12:
			case 16:
			case 18:
				// The retry count chooses the message: 3 gives the retries pattern with {strWhich,
				// "3"}, 1 gives the last-retry pattern, and 0 or -1 gives Failure.
				int tries = getRetries();
				String message = null;
				if (tries > 1)
				{
					message = MessageFormat.format(getResource(INVALID_PIN_PUK_RETRIES), new String[] { strWhich, Integer.toString(tries) });
				}
				else if (tries == 1)
				{
					message = MessageFormat.format(getResource(INVALID_PIN_PUK_LAST_RETRY), new String[] { strWhich });
				}
				else
				{
					message = getResource(FAILURE);
				}
				showPopup(container, message);
				break;
			case 1112:
				showPopup(container, MessageFormat.format(getResource(NEWPINS_NOT_EQUAL), new String[] { strWhich }));
				break;
			case 1008:
				showPopup(container, MessageFormat.format(getResource(PIN_WRONG_LENGTH), new String[] { strWhich }));
				break;
			case 1009:
				// The literal "8" is passed as the second pattern argument alongside the PUK
				// label.
				showPopup(container, MessageFormat.format(getResource(PUK_WRONG_LENGTH), new String[] { strWhich, "8" }));
				break;
			case 10:
				showPopup(container, getResource("NoSim"));
				break;
			case 1007:
			case 1117:
				showPopup(container, getResource(FAILURE));
				break;
			default:
				super.showRegistrationReply(container, reply);
			}
		}
	}

	/**
	 * Base delegate: title and service are resolved through getResource when it is built,
	 * showReply picks one of five handlers from the procedure code, and each handler shows a
	 * defaultMessage popup until a subclass overrides it.
	 */
	protected class SupplementaryServiceDelegate
	{
		protected String title;
		protected String service;

		protected SupplementaryServiceDelegate (String title, String service)
		{
			this.title = getResource(title);
			this.service = getResource(service);
		}

		/**
		 * Builds a progress monitor titled with this delegate's title and the Accessing Network
		 * note.
		 */
		ProgressChooserMonitor getProgressMonitor (Container container)
		{
			String progressNote = getResource(ACCESSING_NETWORK);
			return new ProgressChooserMonitor(container, getTitle(), progressNote, "", true);
		}

		/**
		 * Procedure codes 0 to 4 select activation, deactivation, interrogation, registration and
		 * erasure; any other code shows a defaultMessage popup.
		 */
		final void showReply (Container container, PhoneReply reply)
		{
			SupplSvcDialString str = supplementaryService.getDialString();
			// without a dial string the reply is treated as an interrogation
			switch (str != null ? str.getProcedure() : 2)
			{
			case 0:
				showActivationReply(container, reply);
				break;
			case 1:
				showDeactivationReply(container, reply);
				break;
			case 2:
				showInterrogationReply(container, reply);
				break;
			case 3:
				showRegistrationReply(container, reply);
				break;
			case 4:
				showErasureReply(container, reply);
				break;
			default:
				showPopup(container, defaultMessage(reply));
			}
		}

		protected String getTitle ()
		{
			return title;
		}

		protected String getService ()
		{
			return service;
		}

		protected void showActivationReply (Container container, PhoneReply reply)
		{
			showPopup(container, defaultMessage(reply));
		}

		protected void showDeactivationReply (Container container, PhoneReply reply)
		{
			showPopup(container, defaultMessage(reply));
		}

		protected void showRegistrationReply (Container container, PhoneReply reply)
		{
			showPopup(container, defaultMessage(reply));
		}

		protected void showErasureReply (Container container, PhoneReply reply)
		{
			showPopup(container, defaultMessage(reply));
		}

		protected void showInterrogationReply (Container container, PhoneReply reply)
		{
			showPopup(container, defaultMessage(reply));
		}

		/**
		 * Error code -1 means success: the text then depends on the procedure, and for
		 * interrogation or a missing dial string the payload is looked up as a key (e.g. payload
		 * "Active" gives the translated Active) or Success is used when the payload is null.
		 */
		protected String defaultMessage (PhoneReply reply)
		{
			if (reply != null)
			{
				if (reply.errorCode() == -1)
				{
					String message = null;
					String defaultMsg = getResource(SUCCESS);
					SupplSvcDialString str = supplementaryService.getDialString();
					switch (str != null ? str.getProcedure() : 2)
					{
					case 0:
						message = getResource(ACTIVATED);
						break;
					case 1:
						message = getResource(DEACTIVATED);
						break;
					case 3:
						message = getResource(REGISTERED);
						break;
					case 4:
						message = getResource(ERASED);
						break;
					// A procedure code of -1 yields the Failure text even though the reply itself
					// reported success.
					case -1:
						message = getResource(FAILURE);
						break;
					default:
						String payload = reply.getPayload();
						if (payload != null)
						{
							message = getResource(payload);
						}
						else
						{
							message = defaultMsg;
						}
					}
					return message;
				}
				else
				{
					// Known error codes get specific text; any other code gives Failure followed
					// by the reply's error field, e.g. "Failure (7)".
					switch (reply.errorCode())
					{
					case 31:
						return getResource(PHONE_SERVICE_TIMEDOUT);
					case 1210:
						return getResource(INVALID_PROCEDURE);
					case 4009:
						// An explicit fallback is given here because the bare key "4009" would
						// otherwise be shown as the message.
						return getResource("4009", "Fixed Dialing Enabled, Calls Restricted");
					default:
						return getResource(FAILURE).concat(" (").concat(String.valueOf(reply.error)).concat(")");
					}
				}
			}
			else
			{
				return getResource(PHONE_SERVICE_TIMEDOUT);
			}
		}

		/**
		 * Fills the STATUS_MSG_FMT pattern with {title, message}; getString is called directly, so
		 * this key must exist in the bundle.
		 */
		protected void showPopup (Container container, String message)
		{
			String text = MessageFormat.format(resources.getString(STATUS_MSG_FMT), new String[] { getTitle(), message });
			popupWindow_over_standardBackground(text);
		}

		/**
		 * Replaces currentOptionPane with a Continue dialog; the listener ends the alert on any
		 * value change, not only Continue.
		 */
		protected void showDialog (Container container, Object message)
		{
			// We must have a continue button so the user can dismiss the alert
			final String continueKey = resources.getString("Continue");

			// Present the alert
			currentOptionPane = new PhoneAlert.AlertOptionPane(message, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[] { continueKey, null });
			currentOptionPane.setCancelValue(continueKey);
			currentOptionPane.createInternalFrame(container, getTitle());
			currentOptionPane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, new PropertyChangeListener()
				{
					public void propertyChange (PropertyChangeEvent event)
					{
						// reset state
						currentOptionPane = null;
						endAlert();
					}
				});
		}

		/**
		 * Shows the USSD text above a reply field with Reply and Cancel buttons; the chosen button
		 * either dials the answer or sends a USSD cancel, and in every case the alert ends.
		 */
		protected void showTextDialog (Container container, String message)
		{
			// Create a JTextArea containing the info
			final JPanel panel = new JPanel(new BorderLayout());

			final JTextArea textArea = new JTextArea(message);
			textArea.setFocusable(false);
			textArea.setLineWrap(true);
			textArea.setWrapStyleWord(true);
			textArea.setEditable(false);
			textArea.setOpaque(false);
			JScrollPane scrollPane = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

			final JTextField replyInput = new JTextField();
			replyInput.setFocusable(true);
			replyInput.putClientProperty("net.taldeTra.swing.externalFocusEnabled", Boolean.FALSE);

			panel.add(scrollPane, BorderLayout.CENTER);
			panel.add(replyInput, BorderLayout.SOUTH);

			// We must have Reply and Cancel buttons
			final String replyKey = resources.getString("Reply");
			final String cancelKey = resources.getString("Cancel");

			final AlertOptionPane optionPane = new AlertOptionPane();
			optionPane.setCancelValue(cancelKey);
			optionPane.setOptions(new Object[] { replyKey, cancelKey });
			optionPane.setMessage(panel);
			ComponentType.setComponentType(replyInput, 3);
			optionPane.addPropertyChangeListener(
				new PropertyChangeListener()
				{
					public void propertyChange (PropertyChangeEvent event)
					{
						// Null values seen while the pane resets are ignored, so only real choices
						// act.
						if (event.getNewValue() == null)
							return;

						if (replyKey.equals(event.getNewValue()))
						{
							String reply = replyInput.getText();
							if (reply.length() > 0)
							{
								// The answer is wrapped as a dial string, e.g. "12" becomes
								// "*00012#"; the result of tryToDial is not checked.
								String ussdCommand = "*000" + reply + "#";
								tryToDial(ussdCommand, 0);
							}
							else
							{
								// An empty answer sends the same cancel as the Cancel button.
								sendCancelUSSDCmd(5002);
							}
							currentOptionPane = null;
							endAlert();
						}
						else if (cancelKey.equals(event.getNewValue()))
						{
							currentOptionPane = null;
							sendCancelUSSDCmd(5002);
							endAlert();
						}
						else if (event.getNewValue() instanceof Integer &&
							 ((Integer)event.getNewValue()).intValue() == JOptionPane.CLOSED_OPTION)
						{
							// Closing the frame sends the cancel command too, but
							// currentOptionPane is still set here, so endAlert also cancels the
							// pane.
							sendCancelUSSDCmd(5002);
							endAlert();
						}
					}
				}
				);

			// Present the alert and wait for user input
			optionPane.createInternalFrame(container, getTitle());
			// Assigned only after the frame is created, whereas the listener was attached before
			// it.
			currentOptionPane = optionPane;
		}
	}
}
