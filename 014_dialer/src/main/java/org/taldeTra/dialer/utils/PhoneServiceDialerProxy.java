package org.taldeTra.dialer.utils;

import java.net.URI;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.phone.CPHSEntry;
import net.taldeTra.svc.phone.CPHSReply;
import net.taldeTra.svc.phone.GSMAdminEntry;
import net.taldeTra.svc.phone.GSMNetworkEntry;
import net.taldeTra.svc.phone.HandsetStateChangeEvent;
import net.taldeTra.svc.phone.LocksEntry;
import net.taldeTra.svc.phone.LocksReply;
import net.taldeTra.svc.phone.PhoneAudioEntry;
import net.taldeTra.svc.phone.PhoneBook;
import net.taldeTra.svc.phone.PhoneBookEntry;
import net.taldeTra.svc.phone.PhoneBookReply;
import net.taldeTra.svc.phone.PhoneCall;
import net.taldeTra.svc.phone.PhoneCallEntry;
import net.taldeTra.svc.phone.PhoneEntry;
import net.taldeTra.svc.phone.PhoneEvent;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.phone.PhoneSIMEntry;
import net.taldeTra.svc.phone.PhoneSvc;
import net.taldeTra.svc.phone.PhoneSvcEventListener;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

import org.taldeTra.basickit.swing.PopupWindow;

/**
 * This class is a singleton proxy allowing access to the phone
 * service and GSM data held within it.
 *
 */
final public class PhoneServiceDialerProxy {
    protected static final boolean DEBUG = false;
    private static final String GSM_DEFAULT_EMERGENCY_NUMBER = "112";
    protected static final String SERVICE_EXCEPTION_MESSAGE = "Service Exception: ";
    protected static final String TIMEOUT_MESSAGE = "Phone service timed out.";

    // Field to hold the singleton reference
    private static PhoneServiceDialerProxy instance = null;

    // Field to hold the phone service reference
    private static PhoneSvc phoneService = null;

    /**
     * Property key within the settings store named by CACHED_VOICEMAIL_NUMBER_INFO.
     */
    private static final String CACHED_VOICEMAIL_NUMBER = "oldVoicemailNumber";
    private static final String CACHED_VOICEMAIL_NUMBER_INFO = "net.taldeTra.cachedvmnum";

    private static final int AOC_SUPPORT_UNKNOWN = 0;
    private static final int AOC_NOT_SUPPORTED   = 1;
    private static final int AOC_SUPPORTED       = 2;

    /** 0=AOC support is unknown, 1=no AOC support, 2=AOC support */
    private int aocSupport = AOC_SUPPORT_UNKNOWN;

    // status code when FDN is true and number is not in approved list
    private static final int FIXED_DIALING_NUMBER_NOT_IN_LIST = 4009;
    /**
     * Settings store holding the call-cost display choice under CHOOSETYPE_PROPERTY_KEY.
     */
    private static final String CHOOSETYPE_STORE_KEY      = "org.taldeTra.misc";
    private static final String CHOOSETYPE_PROPERTY_KEY   = "callCosts.chooseType";
    private static final String CHOOSETYPE_UNITS          = "Units";
    private static final String SPEED_DIAL_SETTING         = "org.taldeTra.setup.speeddial";
    /**
     * Prefix of the per-digit speed dial property keys.
     */
    private static final String SPEED_DIAL                 = "SPEED_DIAL_";
    /** query software code */
    private static final String SOFTWARE_REVISION          = "*#07#";

    protected ResourceBundle resources;

    // List of Emergency Numbers Supported on this SIM
    private String[] emergencyNumbers;

    /**
     * DON'T instantiate more than one!!
     */
    private PhoneServiceDialerProxy () {
        super();
        // Each instance loads its own bundle for popup texts such as noSpeedDialSetup.
        resources = ResourceBundle.getBundle("org/taldeTra/dialer/resources");
    }

    /**
     * Get the reference to the singleton
     */
    public static PhoneServiceDialerProxy getInstance() {
        // instance is assigned before the listener is registered because
        // EmergencyNumberChangeListener reads the static instance field. emergencyNumbers must be
        // non-null once this block ends, since getEmergencyNumbers and isEmergencyNumber lock on
        // that array.
        if (instance == null) {
            instance = new PhoneServiceDialerProxy();
                        
            // Get the working reference to the phone service
            getPhoneService();
            
            // The following operations depend on the phone service being instantiated
            // Therefore, they must be in instantiation block
            // 1024 selects handset state change events
            phoneService.registerEventListener(1024,
                    new EmergencyNumberChangeListener());
            instance.emergencyNumbers = phoneService.getHandsetState().getEmergencyNumbers();
        }
        return instance;
    }

    public static PhoneSvc getPhoneService() {
        if (phoneService == null) {            
            // The service is fetched once and cached in a static field.
            phoneService = (PhoneSvc)TaldeTraPlatform.getService(PhoneSvc.class);
        }
        return phoneService;
    }

    public PhoneReply dialNumber (String number) {
        // A plain dial uses call type 0.
        return dialNumber (number, 0);
    }

    /**
     * @return the error reply, if any, for this call placement
     */
    public PhoneReply dialNumber (String phoneNb, int callType) {
        PhoneCallEntry phoneCallEntry;

        // "*#07#" is intercepted before any call is placed. The returned reply carries error code
        // -1, which displayErrorPopup_ifNecessary treats as no error.
        if (SOFTWARE_REVISION.equals(phoneNb)) {
            // Launch the content handler for the software revision
            ContentManager cm = (ContentManager)TaldeTraPlatform.getService(ContentManager.class);
            cm.launch(URI.create(""), "open", "application/vnd.taldetra.software_revision");
            // This reply is built locally and never comes from the phone service.
            return new PhoneReply(null, -1);
        }
        phoneCallEntry = new PhoneCallEntry(phoneNb, new Integer(callType));
        phoneCallEntry.fct = "PlaceCall";

        PhoneReply phoneReply = doWriteTake(phoneCallEntry);
        // A null reply (no answer) still gets the DialFailed popup. A reply with code 4009 gets no
        // popup here and is only returned to the caller.
        if ( (phoneReply == null) || (phoneReply.errorCode() != FIXED_DIALING_NUMBER_NOT_IN_LIST) )
            displayErrorPopup_ifNecessary (phoneReply, phoneNb);
        return phoneReply;
    }


    /**
     * Display an error popup window if the error is some kind of
     * known GSM error.  If it is unknown, then display a generic
     * dialing failure message
     */
    public static void displayErrorPopup_ifNecessary (PhoneReply reply,
            String phoneNb) {

        String popupMessage;
        // The bundle is loaded here because this static method cannot use the instance field.
        ResourceBundle resources = ResourceBundle.getBundle("org/taldeTra/dialer/resources");

        if (reply == null) { // the phone service did not answer
            popupMessage = resources.getString ("DialFailed");
            new PopupWindow (popupMessage);
        } else { // valid reply from the phone service
            int errorCode = reply.errorCode();
            if (errorCode == -1)
                return; // no error, nothing to do
            // The number is passed through so the InvalidPhoneNum message can show it.
            popupMessage = mapErrorCode_to_errorMessage (errorCode, phoneNb);
            new PopupWindow (popupMessage);
        }
    }

    /**
     * Map the given error code to an error message in this locale's language.
     * @param errorCode used to extract the message from the resources
     * @param phoneNb String to display as the the bad phone number for the InvalidPhoneNum error code
     */
    public static String mapErrorCode_to_errorMessage (int errorCode,
            String phoneNb) {

        String popupMessage;
        ResourceBundle resources = ResourceBundle.getBundle("org/taldeTra/dialer/resources");

        // Unknown codes, including codes not listed here, fall back to the DialFailed message.
        // Code 4009 uses a resource key of the same name.
        switch (errorCode) {
            case 10: popupMessage = resources.getString ("NoSim"); break;
            case 11: popupMessage = resources.getString ("EnterPINMsg"); // fall thru to GSM_NEED_PUK
            case 12: popupMessage = MessageFormat.format (resources.getString ("GSM_NEED_PUK"), new String[] {"PIN"}); break;
            case 27: popupMessage = MessageFormat.format (resources.getString ("InvalidPhoneNum"), new String[] {phoneNb}); break;
            case 30: popupMessage = resources.getString ("NoNetworkService"); break;
            case 32: popupMessage = resources.getString ("EmergencyCallsOnly"); break;
            case 1121: popupMessage = resources.getString ("InAirplaneMode"); break;
            case FIXED_DIALING_NUMBER_NOT_IN_LIST: popupMessage = resources.getString("4009"); break;
            default: popupMessage = resources.getString ("DialFailed");
        }
        return popupMessage;
    }

    /**
     * Retrieves the stored emergency numbers for local PLMN from the identity module
     * if the handset is camped on a CS network.
     *
     * @return String array of emergency phone numbers
     */
    public String[] getEmergencyNumbers() {
        // The lock is taken on the current array object. The listener swaps the reference under
        // the lock of the old array.
        synchronized (emergencyNumbers) {
            return emergencyNumbers;
        }
    }
    
    /**
     * @return true if the passed string nb_str is one of the emergencyNumbers, else false
     */
    public boolean isEmergencyNumber(String nb_str) {
        // The match is exact and case-sensitive, with no trimming. The default "112" is not
        // consulted; only the numbers reported by the handset state are.
        synchronized (emergencyNumbers) {
            String[] emNumbers = getEmergencyNumbers();
            for (int i=0; i<emNumbers.length; i++) {
                if (nb_str.equals(emNumbers[i])) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Get the standard GSM emergency number.  Immutable.
     */
    public String getDefaultEmergencyNumber() {
        return GSM_DEFAULT_EMERGENCY_NUMBER;
    }

    /**
     * Disconnects the given call.
     * @return a confirmation that it was actually done, an error otherwise.
     */
    public PhoneReply hangup(PhoneCall phoneCall) {
        PhoneCallEntry phoneCallEntry = new PhoneCallEntry(phoneCall);
        phoneCallEntry.fct = "DisconnectCall";
        
        return doWriteTake(phoneCallEntry);
    }

    /** This entity retrieves the serial number of the phone. */
    public PhoneReply sendSerialNumberRequest() {
        GSMAdminEntry gsmAdminEntry = new GSMAdminEntry();
        gsmAdminEntry.fct = "IMEI";

        return doWriteTake(gsmAdminEntry);
    }

    /** @return String representation of current GSM operator ID */
    public String getOperatorNumber() {
        // These getters use the cached phoneService, so getInstance or getPhoneService must have
        // run first.
        return phoneService.getGSMState().getCurrentOperatorNumber();
    }

    /**
     * @return String name of current GSM operator.  This name is provided by
     * the GSM subsystem, not by any internal mapping table maintained by this
     * app.
     */
    public String getOperatorName() {
        return phoneService.getGSMState().getCurrentOperatorName();
    }

    /** @return String the name of the current service provider */
    public String getServiceProviderName() {
        return phoneService.getHandsetState().getServiceProvider();
    }

    /** This entity retrieves the subscriber ID string from the SIM. */
    public PhoneReply getSubscriberID() {
        GSMAdminEntry gsmAdminEntry = new GSMAdminEntry();
        gsmAdminEntry.fct = "GET_SUBNUM";
        return doWriteTake(gsmAdminEntry);
    }

    /** Sends a PIN/PUK change request of the given kind; null if no SIM is inserted. */
    public PhoneReply setNewPINandPUK(String PIN_or_PUK, String newPIN_string, String lockType) {
        // lockType is sent as the request function, so it selects which PIN or PUK operation the
        // service performs.
        if (isSIMinserted ()) {
            PhoneSIMEntry phoneSIMEntry = new PhoneSIMEntry();
            phoneSIMEntry.fct = lockType;
            phoneSIMEntry.pin = PIN_or_PUK;
            phoneSIMEntry.newpin = newPIN_string;

            return doWriteTake(phoneSIMEntry);
        } else return null;
    }

    /** This method may only be run if a SIM is present.
     * @return PhoneReply the number of PIN tries that remain
     */
    public PhoneReply getPINRetries() {
        if (isSIMinserted ()) {
            PhoneSIMEntry phoneSIMEntry = new PhoneSIMEntry();
            phoneSIMEntry.fct = "READ_ATTEMPTS_REMAINING";
            return doWriteTake(phoneSIMEntry);
        } else return null;
    }

    public PhoneReply getAudioStatus() {
        PhoneAudioEntry phoneAudioEntry = new PhoneAudioEntry();
        phoneAudioEntry.fct = "STATUS";
        return doWriteTake (phoneAudioEntry);
    }

	/** Invoked by other public methods in this class.
	 * Sends the entry to the phone service and waits for its reply.
	 */
	private PhoneReply doWriteTake(PhoneEntry anEntry) {
		// The service answers with its own reply object; null means it timed out or did not
		// answer.
		PhoneReply reply = new PhoneReply(anEntry.getRefID());
		reply = phoneService.writeTake(anEntry);
		return reply;
	}

	/** Formats a millisecond count as seconds with three decimals. */
	private String msToSecs (long milliseconds) {
		String stringMs = Long.toString (milliseconds);
		int curLen = stringMs.length();
		if (curLen < 4) {
			String mantissa = "00000".substring (0, 4 - curLen);
			stringMs = mantissa + stringMs;
			curLen = stringMs.length();
		}
		// get the seconds part
			String seconds = stringMs.substring (0, curLen-3);
		// get the milliseconds part
			String ms = stringMs.substring (curLen - 3);
		return seconds + '.' + ms;
	}

	/** Debugging description of an entry; always empty. */
	private String phoneEntryToString (PhoneEntry phoneEntry) {
		return "";
	}

	/**
	 * Requests a new radio power state.
	 */
	public PhoneReply setRadioPowerState(String newRadioState,
		String passWord, String newPassword) {

		GSMNetworkEntry gsmNetworkEntry = new GSMNetworkEntry(newRadioState);

		// Parameter to satisfy authentication
		gsmNetworkEntry.passwd = passWord;
		// Optional 'change the password' parameter
		gsmNetworkEntry.newpasswd = newPassword;

		return doWriteTake(gsmNetworkEntry);
	}

	/**
	 * @return PhoneReply containing the supported radio power states
	 */
	public PhoneReply getRadioPowerStatesSupported() {
		GSMNetworkEntry gsmNetworkEntry = new GSMNetworkEntry();
		gsmNetworkEntry.fct = "query_powerstate";

		return doWriteTake(gsmNetworkEntry);
	}

	/**
	 * Loading this bundle forces the phone service lookup if it has not happened yet.
	 */
	public static ResourceBundle getOperatorResourceBundle() {
		return getPhoneService().operatorsTableGetResourceBundleInstance();
	}


   /** @return the operator name for the given code, or the code itself if no name is known */
   public static String getNetworkName (String operatorCode) {
       try {
           // A null name makes trim throw NullPointerException, which the catch turns into
           // returning the operator code. A blank name also falls back to the code.
           String res = getPhoneService().getOperatorName(operatorCode); // ok if this is null
           res = res.trim();
           if (res.length() <= 0)
               return operatorCode;
           else
               return res;
       }
       catch (NullPointerException e) {
           return operatorCode;
       }
   }


    public boolean needPIN() {
        // This looks up the service on every call instead of reading the cached phoneService
        // field, so it works even if getInstance or getPhoneService has not run yet. The same
        // holds for needPUK, isSIMinserted and isNetworkUp.
        return ((PhoneSvc)TaldeTraPlatform
            .getService(PhoneSvc.class))
            .getHandsetState().getPINStatus() == 2;
    }

	public boolean needPUK() {
        return ((PhoneSvc)TaldeTraPlatform
            .getService(PhoneSvc.class))
            .getHandsetState().getPINStatus() == 3;
	}

	public boolean isSIMinserted() {
		return ((PhoneSvc)TaldeTraPlatform
			.getService(PhoneSvc.class))
			.getHandsetState().getSIMInsertionStatus() == 1;
	}

	/**
	 * @return false for registration states 0, 2, 3 and 4, true otherwise
	 */
	public boolean isNetworkUp() {
		
        int registrationStatus = ((PhoneSvc)TaldeTraPlatform
                .getService(PhoneSvc.class))
                .getGSMState().getRegistrationStatus();
        // Only registration states 0, 2, 3 and 4 count as down. Any other value, including ones
        // not listed, counts as up.
        switch (registrationStatus) {
            case 0:
            case 4:
			case 3:
			case 2:
				return false;
		default:
		return true;
		}
	}
	public PhoneReply readSIMPhoneBook (int startEntryIndex, int numEntries) {
		if (!isSIMinserted()) return null;
		// Phonebook 9 is the SIM phonebook (2 is FDN, see readPhoneBook). Every phonebook method
		// returns null without a request when no SIM is inserted.
		PhoneBookEntry pbe = new PhoneBookEntry("READ", 9, startEntryIndex, numEntries);
		return doWriteTake(pbe);
	}
    
	/** A QUERY ONLY read of the FDN phonebook. */
	public PhoneReply queryFDNPhonebook() {
		// A query only; nothing in the FDN phonebook is read back or changed.
		PhoneBookEntry pbe = new PhoneBookEntry("QUERY", 2);
		return doWriteTake(pbe);
	}

	/** Choose 9 to access the SIM phone book, 2 to access the FDN phone book.
	 */
	public PhoneReply readPhoneBook (int whichPB, int startEntryIndex, int numEntries) {
		if (!isSIMinserted()) return null;
		PhoneBookEntry pbe = new PhoneBookEntry();
		pbe.selectedSIMPB = new Integer (whichPB);
		pbe.fct = "READ";
		pbe.startIndex = new Integer (startEntryIndex);
		pbe.numEntries = new Integer (numEntries);

		return doWriteTake(pbe);
	}

	public int[] querySIMPhoneBook() {
		if (!isSIMinserted()) return null;
		PhoneBookEntry pbe = new PhoneBookEntry("QUERY", 9);
		PhoneReply reply = doWriteTake(pbe);
		if (reply instanceof PhoneBookReply) {
			return ((PhoneBookReply)reply).queryReturns;
		} else return null;
	}

	public PhoneReply writeSIMPhoneBook (PhoneBook phonebook, boolean erasure) {
		if (!isSIMinserted()) return null;
		int [] pbKnobs = querySIMPhoneBook(); // get the number of avail. entries
		if (pbKnobs == null) return null;
		// The SIM phonebook is queried first so the write covers the whole capacity, starting from
		// entry 1.
		return doWriteTake(new PhoneBookEntry("WRITE", 9, 1, pbKnobs[PhoneBookReply.CAPACITY], phonebook, erasure));
	}

	public PhoneReply writeSIMPhoneBook (PhoneBook phonebook,
		int startEntryIndex, int numEntries) {
		if (!isSIMinserted()) return null;

		return doWriteTake(new PhoneBookEntry("WRITE", 9, startEntryIndex, numEntries, phonebook, true));
	}


	/**
	 * Writes entries of the fixed dialing phonebook.
	 * @param nbrOfEntries Number of entries to be written.
	 * @param phonebook Content of the fixed dialing phonebook to be written.
	 * @param indexSlotNbr Index of the first entry to be replaced.
	 * @return PhoneReply from the phone service.
	 */
	public PhoneReply writeFDNPhoneBook (int nbrOfEntries, PhoneBook phonebook,
		int indexSlotNbr, boolean fixedDialingEnabled) {
		if (!isSIMinserted()) return null;

		PhoneBookEntry pbe = new PhoneBookEntry();
		pbe.selectedSIMPB = new Integer(2);
		pbe.fct = "WRITE";
		pbe.startIndex = new Integer ( indexSlotNbr );
		pbe.numEntries = new Integer ( nbrOfEntries );
		pbe.phonebook = phonebook;
		// The flag is sent in the entry's erasure field.
		pbe.erasure = new Boolean(fixedDialingEnabled);

		PhoneReply writeReply = doWriteTake(pbe);
		return writeReply;
	}


	/** Submits PIN2 to the SIM.
	 *
	 * @return an error reply, or an OK reply
	 */
	public PhoneReply enterPin2 (String pin2String) {
		PhoneSIMEntry phoneSIMEntry = new PhoneSIMEntry();
		phoneSIMEntry.fct = "PIN2";
		phoneSIMEntry.pin = pin2String;

		PhoneReply reply = doWriteTake(phoneSIMEntry);

		return reply;
	}


	/**
	 * Retrieves the accumulated call meter from the identity module.
	 */
	private PhoneReply queryAccumCallMeter() {

        GSMAdminEntry gsmAdminEntry = new GSMAdminEntry();
        gsmAdminEntry.fct = "ACC_CALL_METER";
		return doWriteTake(gsmAdminEntry);
	}

    /** @return the raw accumulated call meter payload, or null if it is unavailable
     */
    public String getTotalCallsCost() {
        String ret = null;
        String knob;
        PhoneReply reply = queryAccumCallMeter();

        // The result is null on timeout, on an error reply and on a null payload; only a
        // successful payload is returned.
        if (reply == null)
            System.err.println("Query ACM timed out");
            // leaving this block causes a null return.
        else if (reply.errorCode() != -1) {
            System.err.println("Query ACM - access disabled, information unavailable");
            ret = null; // redundant
        }
        else if ( (knob = reply.getPayload() ) == null) {
            System.err.println("Query ACM returned a null response");
        } else
            ret = knob;
        return ret;
    }
    
    /** @return the value part of what getTotalCallsCost() returns,
     * converted to units if costs are displayed as units
     */
    public String getTotalCallsValue(){
        String [] callCostStrings = parseCost (getTotalCallsCost());
        String costTotal = callCostStrings[1];
        // A null or empty value from parseCost is shown as "0".
        if (costTotal == null || costTotal.length() == 0) costTotal = "0";
        if (displayAsUnits() ) {
            // convert the cost to units using the price per unit
                String knob = getPUCTDataPPU();
                if (knob != null) {
                    try {
                        // Worked example: a cost of "12.50" at price per unit "0.25" gives 50.0,
                        // truncated to int 50, then returned as "50.0". The result always ends in
                        // ".0". Unparsable input leaves the cost value unchanged.
                        costTotal = Double.toString((int)(Double.parseDouble(costTotal) / Double.parseDouble(knob)));
                    } catch (NumberFormatException nfe) {nfe.printStackTrace();}
                }
        }
        return costTotal;
    }    


	/**
	 * Splits a "first, value" cost string.
	 *
	 * @param amountOfCost the accumulated call meter payload.
	 * @return String[] whose 0th element is the part before the comma
	 * and whose 1st element is the part after it ("0" if empty).
	 */
    private String [] parseCost (String amountOfCost) {
        // Worked example: the payload "X","12.50" becomes X , 12.50 after quotes turn into spaces
        // and the ends are trimmed. That gives [0]="X" and [1]="12.50". A null payload yields
        // {null, null}.
        String [] callCostStrings = new String [2];
        callCostStrings[1] = amountOfCost;
        if (amountOfCost == null) return callCostStrings;
			String costTotal = amountOfCost.replace ('\"',' ');
            costTotal = costTotal.trim();
			callCostStrings[0] = costTotal.substring(0, costTotal.indexOf(',')).trim();
			costTotal = costTotal.substring(costTotal.indexOf(',')+1);
            costTotal = costTotal.trim();
            if (costTotal.length() == 0) costTotal = "0";
            callCostStrings[1]   = costTotal;
        return callCostStrings;
    }

	/**
	 * The ACM max is not queried; AoC is marked as not supported.
	 * @return always null
	 */
	public String getAcmMax() {
        // Every call marks AoC as not supported. This is also the path taken by simSupportsAoC and
        // initXletStarted.
        aocSupport = AOC_NOT_SUPPORTED;
        return null;
	}

	/**
	 * @return whether the active SIM card provides an AoC service
	 */
	public boolean simSupportsAoC() {
        if (aocSupport == AOC_SUPPORT_UNKNOWN )
                getAcmMax();
        // With getAcmMax as shown, aocSupport ends up AOC_NOT_SUPPORTED, so this returns false.
        return aocSupport == AOC_SUPPORTED;
	}

	/** @return the call costs limit, converted to a price unless costs are displayed as units
	 */
	public String getCallCostsLimit() {
		// getAcmMax returns null, so acmLimit is always "0" here. When costs are shown as cash it
		// becomes "0.0".
		String acmLimit = getAcmMax();
		if ( (acmLimit == null) || (acmLimit.length() == 0) ) acmLimit = "0";
		if ( ! displayAsUnits() ) {
			String knob = getPUCTDataPPU();
			if (knob != null) {
				try {
					String accum = Double.toString((int)(Integer.parseInt(acmLimit) * Double.parseDouble(knob)));
					acmLimit = accum;
				} catch (NumberFormatException nfe) { nfe.printStackTrace(); }
			}
		}
		
		return acmLimit;
	}

	/** @return boolean: whether to display call costs as units or cash */
	private boolean displayAsUnits() {
        SettingsService ss = (SettingsService)TaldeTraPlatform.getService(SettingsService.class);

        // If the property or the whole settings store is missing, costs default to units. The
        // comparison is exact and case-sensitive.
        String cost = CHOOSETYPE_UNITS;
        try {
            cost = ss.get(CHOOSETYPE_STORE_KEY).getProperty(CHOOSETYPE_PROPERTY_KEY, cost);
		} 
		catch (NoSuchSettingsException e) {
			e.printStackTrace();
		}
		return cost.equals(CHOOSETYPE_UNITS);
	}


	/** @return the price per unit part of the PUCT data, or null */
	public String getPUCTDataPPU() {
		String knob = null;
		String[] puctStrings = getPUCTData(new StringBuffer());
		// Null when the PUCT query timed out, failed or returned no payload.
		if ((puctStrings != null) && (puctStrings.length > 1))
			knob = puctStrings[1];
		return knob;
	}


	/**
	 * @return String[2] an array of the 2 String values returned by the SIM
	 * card, or null if none were returned; on an error reply its message is
	 * put into the given buffer
	 */
	public String[] getPUCTData (StringBuffer sb) {
		// The buffer is cleared first, so it holds an error message only if this call's reply
		// carried one.
		sb.setLength(0);
        String result[] = null;
		GSMAdminEntry gsmAdminEntry = new GSMAdminEntry();
		gsmAdminEntry.fct = "GET_PUCT";

		PhoneReply reply = doWriteTake(gsmAdminEntry);
        if (reply == null) {
            // timed out, nothing to do
        }
		else if (reply.errorCode() != -1) {
            sb.append(reply.getErrorMsg());
        }
        else {
            String value1;
            // The payload is split at its first comma. Each half has one surrounding pair of
            // quotes removed, but it is not trimmed.
            if ( (value1 = reply.getPayload () ) != null) {
                result = new String [2];
                result[0] = stripQuotes ( value1.substring(0,value1.indexOf(",")) );
                value1 = value1.substring(value1.indexOf(",")+1);
                result[1] = stripQuotes (value1);
            }
        }
        return result;
	}

	/**
	 * Strips one leading and one trailing double quote from a string, if present.
	 */
	public static String stripQuotes (String parm) {
        if (parm == null) return parm;
		if (parm.length() == 0) return parm;
		// Worked examples: "\"5\"" gives "5", and "\"\"" gives "". A lone "\"" gives start 1 and
		// end 0, so the input is returned unchanged.
		int start = 0;
        if (parm.charAt(start) == '"' ) start++;
		int end = parm.length();
        if (parm.charAt(end-1) == '"' ) end--;
		if (end - start < 0) return parm;
        return parm.substring (start, end);
	}

	/** Return the voice mail number: the CPHS number if it is set and differs from
	 * the cached one, otherwise the speed dial number for digit 1 if set.
	 * @return String the voice mail number, possibly null
	 */
	public String getVMNumber() {
        // The speed dial number for digit 1 and the cached number are read before the CPHS query.
        // A CPHS number equal to the cached one is passed over in favour of a non-blank speed dial
        // number. If that is blank too, the CPHS number is returned anyway, even when it matches
        // the cache.
        String CPHS_vmNbr = null;
        String cached_vmNbr;
        String nbr = getSpeedDialPhoneNumberForDigit(1);
        cached_vmNbr = getCachedVMNumber();
        CPHSEntry cPHSEntry = new CPHSEntry();
        cPHSEntry.fct = "get voice mail values";

        PhoneReply cphs_reply = doWriteTake(cPHSEntry);
        // On success the reply is cast to CPHSReply; a null or error reply leaves CPHS_vmNbr null.
        if ((cphs_reply != null) && (cphs_reply.errorCode() == -1))
            CPHS_vmNbr = ((CPHSReply)cphs_reply).getVoiceMailNumber();

        // if the CPHS number was different, return that; otherwise return
        // the speed dial number
        if ((CPHS_vmNbr != null) && (!CPHS_vmNbr.trim().equals(""))
                && (!CPHS_vmNbr.equals(cached_vmNbr)))
            return CPHS_vmNbr;
        if ((nbr != null) && (!nbr.trim().equals("")))
            return nbr;
        return CPHS_vmNbr; // can be null if CPHS returned nothing
    }

    /** @return String cached VM number, or null if none is stored.
     */
    public String getCachedVMNumber() {
        String cachedVMNumber = null;
        SettingsService ss = (SettingsService)TaldeTraPlatform.getService(SettingsService.class);
        
        Properties voiceMailNumberProperties = null;
        try {
            voiceMailNumberProperties = ss.get(CACHED_VOICEMAIL_NUMBER_INFO);
        } catch (NoSuchSettingsException nsse) {
            // A missing settings store means no cached number, so null is returned.
            return null;
        }
        cachedVMNumber = voiceMailNumberProperties.getProperty(CACHED_VOICEMAIL_NUMBER);
        return cachedVMNumber;
    }
    
    /** Stores the given VM number in the settings; does nothing for null.
     **/
    public void setCachedVMNumber(String vm) {
        // A null number is ignored and leaves any stored value in place.
        if (vm == null) return;
        SettingsService ss = (SettingsService)TaldeTraPlatform.getService(SettingsService.class);
        
        Properties voiceMailNumberProperties = null;
        try {
            voiceMailNumberProperties = ss.get(CACHED_VOICEMAIL_NUMBER_INFO);
        } catch (NoSuchSettingsException nsse) {
            voiceMailNumberProperties = new Properties();
            return;
        } finally {
        voiceMailNumberProperties.setProperty(CACHED_VOICEMAIL_NUMBER, vm);
        ss.put(CACHED_VOICEMAIL_NUMBER_INFO, voiceMailNumberProperties);
        }
    }

	/**
	 * @return the reply to a request enabling the fixed dialing lock.
	 */
	public PhoneReply lockPhoneFDN () {
		// Both lock calls send no password on the entry.
		return doWriteTake(new LocksEntry("lock", "fixed dialing"));
	}

	/** @return the reply to a request disabling the fixed dialing lock.
	 */
	public PhoneReply unlockPhoneFDN () {
		return doWriteTake(new LocksEntry("unlock", "fixed dialing"));
	}

	/**
	 * @return the reply to a status query of the fixed dialing lock
	 */
	public PhoneReply getFDNLockStatus () {
		LocksEntry phoneLocksEntryRequest = new LocksEntry("query status", "fixed dialing");
		// The same fixed "0000" is sent by fixedDialingEnabled.
		phoneLocksEntryRequest.passwd = "0000"; // something's gotta be passed if the query is being used

		PhoneReply phoneReply = doWriteTake(phoneLocksEntryRequest);

		return phoneReply;
	}

	/**
	 * Call this method to query the Fixed Dialing Enabled status.
	 *
	 * @return true/false
	 * @see #getFDNLockStatus()
	 */
	public boolean fixedDialingEnabled () {
		LocksEntry phoneLocksEntryRequest = new LocksEntry("query status", "fixed dialing");
		phoneLocksEntryRequest.passwd = "0000"; // something's gotta be passed if the query is being used
		PhoneReply phoneReply = doWriteTake(phoneLocksEntryRequest);

		if (phoneReply instanceof LocksReply) {
            // Element 0 is taken as the lock name and element 1 as its state. The result is true
            // only for exactly "fixed dialing" and "active". A null reply or any other reply type
            // gives false.
            String[] supported = ((LocksReply)phoneReply).supported;
            String lockName = supported[0];
            String lockState = supported[1];
            if (lockName.equals("fixed dialing" ) && lockState.equals ("active") )
                return true;
		}

		return false;
	}

	/**
	 * Notifies the phone service that the idle xlet has been started.
	 */
	public PhoneReply initXletStarted () {

		GSMNetworkEntry gsmNetworkEntry =
			new GSMNetworkEntry ();
		gsmNetworkEntry.fct = "idlexlet_started";
		PhoneReply reply = doWriteTake(gsmNetworkEntry);
        // getAcmMax runs only after a successful reply, leaving aocSupport set to not supported.
        if ((reply != null) && (reply.errorCode() == -1 ) )
            getAcmMax();
		return reply;
	}

	/**
	 * Tells whether the number is to be dialed as a supplementary service,
	 * not as a call.
	 */
	public boolean numberIsSupplementaryService (String suspected) {
        // True only when the service classifies the dial string as 2.
        return getPhoneService().createDialString(suspected).getClassification() == 2;
	}


    /**
     * Returns the number set up for the given speed-dial key character;
     * key '1' gives the voice mail number.
     * If no valid speed dial setup exists, a Popup will appear
     */
    public String getSpeedDialPhoneNumber(int c) {
        String nbr;
        // c is a character code. Subtracting 48 (the code of '0') turns the key '5' into 5. Key
        // '1' is routed to the voice mail lookup instead of speed dial slot 1.
        c -= 48; // the number itself represented by the key
        if(1 == c) {
            nbr = getVMNumber();
        } else {
            nbr = getSpeedDialPhoneNumberForDigit(c);
        }
        // A missing settings store (null) and a missing slot ("") both count as unset. The popup
        // names the digit, not the character code.
        if ( (nbr == null) || (nbr.trim().equals("")) ) {
            // display popup msg that no speed dial is set up for this digit
            new PopupWindow(resources.getString("noSpeedDialSetup") + " #" + c, 3);
            return null;
        }
        return nbr;
    }
    
    /**
     * @return String the phone number associated with the given digit
     */
    private String getSpeedDialPhoneNumberForDigit(int c) {
        SettingsService ss = (SettingsService)TaldeTraPlatform.getService(SettingsService.class);
        
        Properties speedDialProperties = null;
        try {
            speedDialProperties = ss
                    .get(SPEED_DIAL_SETTING);
        } catch (net.taldeTra.svc.settings.NoSuchSettingsException e) {
            return null;
        }
        // The key is SPEED_DIAL plus the digit, for example "SPEED_DIAL_5". An absent key yields
        // "" rather than null.
        return speedDialProperties.getProperty(SPEED_DIAL + c, "");
    }

    
    /**
     * Listens for handset state changes and refreshes the in memory cache
     * of the emergency numbers when they change.
     */
    private static class EmergencyNumberChangeListener extends PhoneSvcEventListener {
        /**
         * The listener replaces the array reference rather than editing it in place, so callers
         * that already hold the old array keep a consistent snapshot.
         */
        public synchronized void processEvent(PhoneEvent e) {
            HandsetStateChangeEvent hsce = (HandsetStateChangeEvent) e;
            // 13 marks a change of the emergency numbers
            if(hsce.getChangedValue() == 13) {
                synchronized (instance.emergencyNumbers) {                       
                    instance.emergencyNumbers = hsce.getEmergencyNumbers();
                }
            }
        }
    }
    
}
