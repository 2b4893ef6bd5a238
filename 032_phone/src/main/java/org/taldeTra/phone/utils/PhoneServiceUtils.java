/*
 * Wraps the platform phone service in one shared helper that places, answers, holds, joins and
 * ends calls, and also handles SIM PINs and phonebook, network operators, call waiting, audio and
 * call-cost display. Most request methods build a typed entry, set its function string and fields,
 * and pass it to doWriteTake, which hands it to the service's writeTake and returns the reply,
 * logging timing and error codes when the dynamic debug level is above zero. The service reference
 * and resource bundle are static and filled lazily, so getInstance should run before anything that
 * reads resources, noCharge or the phoneService field. The call-cost methods combine GSM network
 * state, the dialer proxy's cost figures and a settings entry to build display text and store the
 * last call cost.
 */
package org.taldeTra.phone.utils;

import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.phone.GSMAdminEntry;
import net.taldeTra.svc.phone.GSMNetworkEntry;
import net.taldeTra.svc.phone.GSMNetworkState;
import net.taldeTra.svc.phone.IntegerCollection;
import net.taldeTra.svc.phone.LocksEntry;
import net.taldeTra.svc.phone.PhoneAudioEntry;
import net.taldeTra.svc.phone.PhoneAudioReply;
import net.taldeTra.svc.phone.PhoneBook;
import net.taldeTra.svc.phone.PhoneBookElement;
import net.taldeTra.svc.phone.PhoneBookEntry;
import net.taldeTra.svc.phone.PhoneBookReply;
import net.taldeTra.svc.phone.PhoneCall;
import net.taldeTra.svc.phone.PhoneCallEntry;
import net.taldeTra.svc.phone.PhoneEntry;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.phone.PhoneSIMEntry;
import net.taldeTra.svc.phone.PhoneSvc;
import net.taldeTra.svc.phone.PhoneUrgentEntry;
import net.taldeTra.svc.phone.SupplementarySvcEntry;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;
import org.taldeTra.phone.home.CallStateMgr;
import org.taldeTra.phone.home.StartupXlet;

/**
 * Final, with a private constructor; the one instance is made lazily by getInstance, which is not
 * synchronized.
 */
public final class PhoneServiceUtils {

	/**
	 * Both references are cached lazily; phoneService stays null until getPhoneService runs,
	 * directly or through getInstance.
	 */
	private static PhoneServiceUtils instance = null;
	private static PhoneSvc phoneService = null;
	
	/**
	 * Static but assigned in the constructor, so the static getCurrChargeDisplay can use them only
	 * after an instance exists.
	 */
	private static ResourceBundle resources;
	private static String noCharge; 
	
	/**
	 * Settings store and property that pick price or units display; any stored value other than
	 * "Cost" selects units.
	 */
	private final static String CHOOSETYPE_STORE_KEY = "org.taldeTra.misc";
	private final static String CHOOSETYPE_PROPERTY_KEY = "callCosts.chooseType";
	private final static String CHOOSETYPE_COST = "Cost";

	/**
	 * A missing bundle or key makes this throw MissingResourceException, which then escapes from
	 * getInstance.
	 */
	private PhoneServiceUtils() {
		resources = ResourceBundle.getBundle("org/taldeTra/phone/resources");
		noCharge = resources.getString("ActiveCallDisplay5_no_charge");
	}

	public static PhoneServiceUtils getInstance() {
		if (instance == null) {
			instance = new PhoneServiceUtils();
			// Primes the phoneService field so instance methods that read it directly do not find
			// null.
			getPhoneService();
		}
		return instance;
	}

	public static PhoneSvc getPhoneService() {
		// If the platform lookup returns null, nothing is cached and the next call looks it up
		// again.
		if (phoneService == null) {
			phoneService = (PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class);
		}
		return phoneService;
	}

	/**
	 * Builds the same PlaceCall entry as dialNumber but does not send it, so a caller can adjust
	 * it and pass it to sendEntry.
	 */
	public PhoneCallEntry makeDialingEntry(String phoneNumber) {
		PhoneCallEntry entry = new PhoneCallEntry(phoneNumber);
		entry.fct = "PlaceCall";
	    return entry;
	}
	
	public PhoneReply dialNumber(String phoneNumber) {
		PhoneCallEntry entry = new PhoneCallEntry(phoneNumber);
		entry.fct = "PlaceCall";
	    return doWriteTake(entry);
	}
	
	public PhoneReply startDTMFTone(PhoneCall call, char dtmf) {
		// If the service has not been looked up yet, the status 1002 is returned unchanged; the
		// reply is built here, not through doWriteTake, so no debug timing is logged.
		int stat = 1002;
		if (phoneService != null) {
			stat = phoneService.startDTMFTone(call, dtmf);
		}
		return new PhoneReply(new Integer(0), new Integer(stat));
	}

	public PhoneReply stopDTMFTone(PhoneCall call, char dtmf) {
		int stat = 1002;
		if (phoneService != null) {
			stat = phoneService.stopDTMFTone(call, dtmf);
		}
		return new PhoneReply(new Integer(0), new Integer(stat));
	}
	
	/**
	 * hangup and release differ only in the userbusy flag passed to disconnect.
	 */
	public PhoneReply hangup(PhoneCall call) {
		return disconnect(call,false);
	}
	
	public PhoneReply release(PhoneCall call) {
		return disconnect(call,true);
	}
	
	public PhoneReply disconnect(PhoneCall call, boolean userBusy) {
		PhoneCallEntry entry = new PhoneCallEntry(call);
		entry.fct = "DisconnectCall";
		
		// The flag is set only when true; otherwise the entry keeps its own default.
		if (userBusy) {
			entry.userbusy = Boolean.TRUE;
		}
		
	    return doWriteTake(entry);
	}
	
	public PhoneReply extractConferenceParty(PhoneCall party) {
		PhoneCallEntry entry = new PhoneCallEntry(party);
		entry.fct = "UnConferenceCall";
		return doWriteTake(entry);
	}
	
	public PhoneReply answer(PhoneCall call, boolean keepOthersActive) {
		PhoneCallEntry entry = new PhoneCallEntry(call);
		entry.fct = "AnswerCall";
		
		// Set only when requested, in the same way as userbusy in disconnect.
		if (keepOthersActive) {
			entry.keepActiveIfPossible = Boolean.TRUE;
		}
		
        return doWriteTake(entry);
	}
	
	public PhoneReply hold(PhoneCall call) {
		PhoneCallEntry entry = new PhoneCallEntry(call);
		entry.fct = "HoldCall";
        return doWriteTake(entry);
	}
	
	public PhoneReply retrieveHeldCall(PhoneCall call) {
		PhoneCallEntry entry = new PhoneCallEntry(call);
		entry.fct = "RetrieveCall";
        return doWriteTake(entry);
	}
	
	/**
	 * The held call is the entry's main call and the active call rides along as secondCall.
	 */
	public PhoneReply joinHeldCall(PhoneCall heldCall, PhoneCall activeCall) {
		PhoneCallEntry entry = new PhoneCallEntry(heldCall);
		entry.secondCall = activeCall;
		entry.fct = "ConferenceCall";
        return doWriteTake(entry);
    
	}
	
	/**
	 * Same call pairing as joinHeldCall, with a different function string.
	 */
	public PhoneReply connectAndRelease(PhoneCall heldCall, PhoneCall activeCall) {
		PhoneCallEntry entry = new PhoneCallEntry(heldCall);
		entry.secondCall = activeCall;
		entry.fct = "ConnectAndRelease";
        return doWriteTake(entry);
	}

	public PhoneReply sendSerialNumberRequest(){
		GSMAdminEntry entry = new GSMAdminEntry();
	    entry.fct = "IMEI";
	    return doWriteTake(entry);
	  }
	  
	public PhoneReply getRevisionNumber(){
		GSMAdminEntry entry = new GSMAdminEntry();
		entry.fct = "REVNUM";
		return doWriteTake(entry);
	}
	
	/**
	 * Reads the phoneService field directly, so it needs getInstance or getPhoneService to have
	 * run first.
	 */
	public String getOperatorNumber() {
		return phoneService.getGSMState().getCurrentOperatorNumber();
	}
	
	public PhoneReply setOperator(String operatorNo) {
		GSMNetworkEntry entry = new GSMNetworkEntry("register with operator");
		entry.operator = operatorNo;
        return doWriteTake(entry);
	}
	
	public PhoneReply deRegister() {
		GSMNetworkEntry entry = new GSMNetworkEntry("deregister");
        return doWriteTake(entry);
	}
	
	public PhoneReply getOperatorList() {
		GSMNetworkEntry entry = new GSMNetworkEntry("list available operators");
        return doWriteTake(entry);
	}
	
	public PhoneReply getPreferredOperators() {
		GSMNetworkEntry entry = new GSMNetworkEntry("get preferred operators");
        return doWriteTake(entry);
	}
	
	public PhoneReply setPreferredOperators(String[] preferredOperators) {
		GSMNetworkEntry entry = new GSMNetworkEntry("set preferred operators");
		entry.operatorList = preferredOperators;
        return doWriteTake(entry);
	}
	
	/**
	 * The password fields of the network entry carry the old and new power levels; the function
	 * string comes from the caller.
	 */
	public PhoneReply setRadioPowerState(String fct, String oldpwrlvl, String newpwrlvl) {
		GSMNetworkEntry entry = new GSMNetworkEntry(fct);
		entry.passwd = oldpwrlvl;
		entry.newpasswd = newpwrlvl;
        return doWriteTake(entry);
	}
	
	/**
	 * The caller picks the SIM function; the old PUK travels in the pin field and the new PIN in
	 * newpin.
	 */
	public PhoneReply setNewPINandPUK(String oldPuk, String newPin, String fct)
	{
		PhoneSIMEntry entry = new PhoneSIMEntry();
		entry.fct = fct;
		entry.pin = oldPuk;
		entry.newpin = newPin;
	    return doWriteTake(entry);
	}
	  
	public PhoneReply getPINRetries()
	{
		PhoneSIMEntry entry = new PhoneSIMEntry();
		entry.fct = "READ_ATTEMPTS_REMAINING";
	    return doWriteTake(entry);
	}
	  
	public PhoneReply enterPin(String pinPuk)
	{
		PhoneSIMEntry entry = new PhoneSIMEntry();
		entry.fct = "PIN";
		entry.pin = pinPuk;
	    return doWriteTake(entry);
	}
	  
	public PhoneReply enablePIN(String pin)
	{
		LocksEntry entry = new LocksEntry("lock", "sim lock");
		entry.passwd = pin;
		return doWriteTake(entry);
	}
	
	public PhoneReply changePIN(String oldPin, String newPin, String pin)
	{
		// The third parameter fills the slot where enablePIN passes the lock name "sim lock".
		LocksEntry entry = new LocksEntry("chg_passwd", pin, oldPin, newPin);
	    return doWriteTake(entry);
	}

	public PhoneReply setCallerIDRestriction(boolean invoke)
	{
		GSMAdminEntry entry = new GSMAdminEntry();
		// true sends SET_INVOKE and false sends SET_SUPRESS, both through the admin entry.
		if (invoke) {
			entry.fct = "SET_INVOKE";
		} else {
			entry.fct = "SET_SUPRESS";
		}
	    return doWriteTake(entry);
	}

	  /**
	   * Get the caller id associated with the supplied phone call, 
	   * if there is one. 
	   * 
	   * @param call  Phone Call object
	   * @return Caller ID of the other party string, or
	   *         <code>null</code> if no Caller ID was associated with the
	   *         supplied call.
	   */
	  public String getCallerID(PhoneCall call) {
		String id = null;
		PhoneBookElement pbe;
		
		// call must not be null; a call with no caller-ID element yields null.
		pbe = call.callerID();
		if (pbe != null) {
			id = pbe.getPhoneNumber();
		}

		return id;
	  }

	  /**
	   * Polls up to numOfTries times, re-locating the call by its id on each pass and waiting 250
	   * ms on this object's monitor after each empty result; the method is synchronized because
	   * wait needs that monitor. For example, 4 tries with no id arriving wait 4 times, about one
	   * second, and then return null.
	   */
	  public synchronized String loopToGetCallerID(PhoneCall call, int numOfTries) {
		  int numOfRetries = 0;
		  String callerID = null;
		  String result = null;
		  
		  int cid = call.callId();
		  // The post-increment compare means zero or negative numOfTries makes no attempt and
		  // returns null.
		  while (numOfRetries++ < numOfTries) {
			  PhoneCall located = getPhoneService().locateCallById(cid);
			  // The call has ended or is unknown, so polling stops early with a null result.
			  if (located == null) {
				  break;
			  }
			  callerID = getCallerID(located);
			  // A blank or whitespace-only number counts as no caller ID yet.
			  if (null == callerID || callerID.trim().equals("")) {
				  try {
					  // An interrupt ends only this wait; polling carries on.
					  this.wait(250);
				  } catch (InterruptedException ie) {

				  }
			  }
			  else {
				  result = callerID;
				  break;
			  }
		  }
		  
		  return result;
	  }
	  
	  /**
	   * Get the attachment data associated with the supplied phone call, 
	   * if there is any. 
	   * 
	   * @param call  Phone Call object
	   * @return File name attachment data string, or
	   *         <code>null</code> if no attachment data was associated with the
	   *         supplied call.
	   */
	  public String getAttachment(PhoneCall call) {
		String attachment = null;
		PhoneBookElement pbe;

		pbe = call.callerID();
		if (pbe != null) {
			attachment = pbe.getAttachment();
		}

		return attachment;
	  }

		/**
		 * Sends a call entry to the phone service.
		 * This can be used for tasks such as dialing and disconnecting calls. 
		 * 
		 * @param event The call request to send to the phone service
		 */
		public PhoneReply sendEntry(PhoneCallEntry event) {
			return doWriteTake(event);
		}
		
		/**
		 * Sends an urgent InterruptEntry that carries the given reference id of an earlier
		 * request.
		 */
		public PhoneReply abortEntry(Integer rId)
		{
			PhoneUrgentEntry entry = new PhoneUrgentEntry(rId);
			entry.fct = "InterruptEntry";
		    return doWriteTake(entry);
		}
		
		/**
		 * Central send path: the debug flag is read once per call, writeTake's reply is returned
		 * as is (null when the service gives none, which debug output reports as a timeout), and
		 * any exception from writeTake propagates after the finally block logs the elapsed time.
		 */
		private PhoneReply doWriteTake(PhoneEntry entry) {
			PhoneReply rsp = null;
			
			boolean isDebug = StartupXlet.dynamicDebug.getLevel() > 0;
			long startTime = 0;
			long elapsedTime = 0;
			if (isDebug) {
				System.err.println("\n<><><><><><><><><><>  PhoneServiceDialerProxy  doWriteTake  <><><><><><><><><><>");
				startTime = System.currentTimeMillis();
				System.err.println("<><><><>    start time = "+msToSecs(startTime));
				System.err.println("<><><><>");
			}

			try {
				rsp = new PhoneReply(entry.getRefID());
				if (isDebug) System.err.println("<><><><>    doWriteTake ("+phoneEntryToString(entry)+", ...)");
				rsp = phoneService.writeTake(entry);

				if (isDebug) {
					if (rsp != null) {
						int rc = rsp.errorCode();

						// The debug output treats error code -1 as success; any other code is
						// printed with its message.
						if (rc == -1) {
							System.err.println("<><><><>        successful (returned NO_ERROR)");

						} else {
							System.err.println("<><><><>  ####   ERROR: " + rc + " " + rsp.getErrorMsg());

						}
					} else {
						System.err.println("<><><><>  ####   ERROR: Phone service timed out");
					}
				}

				return rsp;
			} finally {
				if (isDebug) {
					// startTime stays 0 unless debug is on, and this block runs only when debug is
					// on, so elapsed time is always measured from a real start.
					long endTime = System.currentTimeMillis();
					elapsedTime = endTime-startTime;
					
					System.err.println("<><><><>");
					System.err.println("<><><><>    elapsed time = "+msToSecs(elapsedTime)+", end time = "+msToSecs(endTime));
					System.err.println("<><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><>");
				}
			}
		}

		// Formats milliseconds as seconds with three decimal places
		private String msToSecs(long ms) {
			// Pads to at least four digits so a digit always precedes the point, for non-negative
			// input: 42 becomes "0042" and then "0.042", while 1234567 becomes "1234.567".
			String timeStr = Long.toString(ms);
			int len = timeStr.length();
			if (len < 4) {
				timeStr = "00000".substring(0, 4-len)+timeStr;
				len = timeStr.length();
			}
			
			return timeStr.substring(0, len - 3)+'.'+timeStr.substring(len - 3);
		}
		
	    /**
	     * Returns an empty string unless debug is on; otherwise it takes the text from "fct=" up
	     * to the next space in the entry's toString, so a toString that lacks either makes
	     * substring throw StringIndexOutOfBoundsException.
	     */
	    private String phoneEntryToString(PhoneEntry phoneEntry) {
	        String entryStr = "";

	        boolean isDebug = StartupXlet.dynamicDebug.getLevel() > 0;

	        if ( isDebug ) {
	            StringBuffer buf = new StringBuffer("phoneEntry: { ");
	            String entryToString = phoneEntry.toString();
	            String fctStr = entryToString.substring(entryToString.indexOf("fct="));
	            fctStr = fctStr.substring(0, fctStr.indexOf(' '));
	            buf.append(fctStr);
	            
	            if ( phoneEntry instanceof PhoneCallEntry ) {
	                    PhoneCallEntry entry = ( PhoneCallEntry ) phoneEntry;

	                    // Only call entries that carry a call add its id, for example "phoneEntry:
	                    // { fct=HoldCall, 7 }".
	                    if ( entry.call != null ) {
	                        buf.append(", "+entry.call.callId());
	                    }
	            }
	            
	            buf.append(" }");
	            entryStr = buf.toString();
	        }
	        
	        return entryStr;
	    }

	  /**
	   * Determine how many live calls the phone service is handling
	   * 
	   * @return the number of live calls the phone service is handling
	   */
	  public int liveCallCount() {
		// A one-element array lets the anonymous callback increment a count, because captured
		// locals must be final.
		final int[] counter = new int[1];
		final PhoneSvc phSvc = getPhoneService();  
		
		// The snapshot hands each call id to add; only calls that can still be located, have
		// parent -1 and are in states 2 to 6 are counted.
		phSvc.getPhoneCallState().getSnapshot(new IntegerCollection() {
		      public void add(Integer cid) {
		        PhoneCall nextCall = null;
		        nextCall = phSvc.locateCallById(cid);
		        if (nextCall != null) {
		          if (nextCall.parent() == -1) {
		            switch(nextCall.state()) {
		            case 2: case 3:
		            case 4: case 5:
		            case 6:  	counter[0]++;
		            break;
		            }
		          }
		        }
		      }
		    });
		return counter[0];
	  }

	  /**
	   * Blow all calls away!!!
	   * 
	   */
	  public void hangupAllCalls() {

	    // Get the active call...
	    CallStateMgr.getActiveCall();
	    
	    // Get the held call...
	    CallStateMgr.getHeldCall();
	    
	    // Send the call teardown...
	    PhoneCallEntry entry = new PhoneCallEntry();
	    // One DisconnectAllCalls entry with no call attached covers every call; the reply is
	    // discarded.
	    entry.fct = "DisconnectAllCalls";
	    doWriteTake(entry);
	  }

	  public PhoneReply setCallForwarding(String phoneNumber, boolean enable) {
		  GSMNetworkEntry entry;
		  
		  // Either branch passes phoneNumber; only the network function string differs.
		  if (enable) {
			  entry = new GSMNetworkEntry("forward calls", phoneNumber);
		  } else {
			  entry = new GSMNetworkEntry("receive broadcast", phoneNumber);
		  }
		  return doWriteTake(entry);
	  }
	  
	  public int[] querySimPhoneBook() {
		  // Queries SIM phonebook 9; returns queryReturns only when the reply is a PhoneBookReply,
		  // otherwise null, which includes a null reply.
		  PhoneBookEntry phoneBookEntry = new PhoneBookEntry("QUERY", 9);
		  PhoneReply phoneReply = doWriteTake(phoneBookEntry);
		  if (phoneReply instanceof PhoneBookReply) return ((PhoneBookReply)phoneReply).queryReturns;
		  return null;
	  }
	  
	  public PhoneReply readSIMPhoneBook(int lowIndex, int highIndex) {
		  PhoneBookEntry phoneBookEntry = new PhoneBookEntry("READ", 9, lowIndex, highIndex);
		  return doWriteTake(phoneBookEntry);
	  }

	  public PhoneReply writeSIMPhoneBook(PhoneBook entry) {
		  // The query supplies the capacity that bounds the write range, for example capacity 250
		  // gives range 1 to 250; if the query fails, nothing is written and null is returned.
		  int queryReturns[] = querySimPhoneBook();
		  if (queryReturns == null) return null;
		  PhoneBookEntry phoneBookEntry = new PhoneBookEntry("WRITE", 9, 1, queryReturns[PhoneBookReply.CAPACITY], entry, true);
		  return doWriteTake(phoneBookEntry);
	  }

	  public PhoneReply checkCallWaitingSupported() {
		  SupplementarySvcEntry entry = new SupplementarySvcEntry();
		  entry.fct = "query waiting supported";
		  // The support query sends no call class, while the status and enable requests use class
		  // 1.
		  entry.callClass = null;
			return doWriteTake(entry);
	  }

	  public PhoneReply checkVoiceCallWaitingStatus() {
		  SupplementarySvcEntry entry = new SupplementarySvcEntry();
		  entry.fct = "query waiting status";
		  entry.callClass = new Integer(1);
			return doWriteTake(entry);
	  }
	  
	  public PhoneReply enableVoiceCallWaiting(boolean enable) {
		  SupplementarySvcEntry entry = new SupplementarySvcEntry();
		  entry.fct = enable ? "enable waiting" : "disable waiting";
		  entry.callClass = new Integer(1);
			return doWriteTake(entry);
	  }
	  
	public void setMute(boolean state) {
		// Goes straight to the service with no entry and no reply, and needs phoneService already
		// set.
		phoneService.setMute(state);
	
	}
	  
	public PhoneReply setMode(int mode) {
		  PhoneAudioEntry entry = new PhoneAudioEntry();
		  entry.fct = "SET_MODE";
		  entry.mode = mode;
		  return doWriteTake(entry);
	}
	
	public PhoneReply getAudioStatus() {
		PhoneAudioEntry entry = new PhoneAudioEntry();
	    entry.fct = "STATUS";
	    return doWriteTake(entry);
	    
	}
	  
	  public boolean isSpeakerPhoneEnabled() {
		  // A null reply passes the cast and reads as disabled; the speaker counts as on only when
		  // mode is 2.
		  PhoneAudioReply phoneAudioReply = (PhoneAudioReply)getAudioStatus();
		  boolean enabled = (phoneAudioReply != null && phoneAudioReply.mode == 2);
		  if (StartupXlet.dynamicDebug.getLevel() > 0) System.err.println("PhoneServiceUtils.isSpeakerPhoneEnabled() ==> "+enabled);
		  return enabled;
	  }
	  
	  public boolean isMuteEnabled() {
		  PhoneAudioReply phoneAudioReply = (PhoneAudioReply)getAudioStatus();
		  // A missing audio status reads as not muted.
		  if (phoneAudioReply == null) {
			  if (StartupXlet.dynamicDebug.getLevel() > 0) System.err.println("PhoneServiceUtils.isMuteEnabled() ==> false ( BECAUSE reply = null !! )");
			  return false;
		  } else {
			  if (StartupXlet.dynamicDebug.getLevel() > 0) System.err.println("PhoneServiceUtils.isMuteEnabled() ==> "+phoneAudioReply.mute);
			  return phoneAudioReply.mute;
		  }
	  }
	  
	  public void setVolume(int volume) {
		  phoneService.setPhoneVolume(volume);
	  }
	  
	
	  /**
	   * Returns durationString, with the cost text on a new line when there is one, and stores a
	   * last-call cost. Cost is worked out only when the SIM supports advice of charge and the
	   * call meter is on; otherwise costString stays null, the duration is returned unchanged and
	   * the caller's callCost is saved.
	   */
	  public String getCallTimeCostString(String durationString, String callCost) {
		  String costStringToReturn = null;
		  String costString = null;
		  
		  GSMNetworkState networkState = phoneService.getGSMState();
		  if (PhoneServiceDialerProxy.getInstance().simSupportsAoC() && networkState.getCallMeterStatus()) {
			  String currency = networkState.getCurrency();
			  String charge = networkState.getCharge();
			  String units = networkState.getHomeUnits();
			  boolean displayCostType = displayTypeAsPrice();

			  String currValue;

			  // Price display shows the charge and units display shows the home units, and the
			  // chosen value feeds both the display text and the saved string.
			  if (!displayCostType) {
				  currValue = units;
			  } else {
				  currValue = charge;
			  }

			  boolean isSimPrepaid = getPhoneService().getHandsetState().getSIMPrepaid();
			  costString = getCurrChargeDisplay(isSimPrepaid, displayCostType, currValue, currency);

			  if (costString == noCharge) {
				  costStringToReturn = noCharge;
			  } else if (!displayCostType) {
				  // Units mode saves the value plus the localized "units" word, for example "12
				  // units".
				  costStringToReturn = currValue + " " + resources.getString("units");
			  } else if (currency != null && currValue != null) {
				  // Price mode with both parts saves currency then value with no space, for
				  // example "EUR" and "1.20" give "EUR1.20".
				  costStringToReturn = currency + currValue;
			  } else if (currValue != null) {
				  costStringToReturn = currValue;
				  if (currency != null) {
					  costStringToReturn = currency + costString;
				  }
			  }
		  }
		  
		  String newDurationString = "";

		  // Only a non-empty cost text adds a second line, for example "01:23" followed by the
		  // formatted cost on a new line.
		  if (costString != null && costString.length() != 0) {
			  newDurationString = durationString + "\n" + costString;
		  } else {
			  newDurationString = durationString;
		  }
		  
		  // A null or blank computed string falls back to the caller's callCost.
		  if (costStringToReturn == null || costStringToReturn.trim().equals("")) {
			  saveLastCallCost(callCost);
		  } else {
			  saveLastCallCost(costStringToReturn);
		  }
		  return newDurationString;

	  }
	  
	  // Formats the charge value nicely into a string
	  public static String getCurrChargeDisplay(boolean simPrepaid, boolean displayCostType, String charge, String currency) {
		  
		  // Picks one of four localized formats: current cost as price or units for a postpaid
		  // SIM, or remaining credit as price or units for a prepaid one. A null or empty charge
		  // gives noCharge, so getInstance must have run to load it.
		  String formattedString = "";
		  String typeVal = "";
		  String prefix = "";
		  boolean showCurrentCost = false;
		  boolean usePrice = false;

		  if (charge != null && (charge.length() > 0)) {
			  showCurrentCost = !simPrepaid;
			  if (displayCostType) {
				  usePrice = true;
				  // The currency prefix is used only in price mode; in units mode it stays empty.
				  prefix = currency;
			  }

			  if (simPrepaid) {
				  // A prepaid SIM shows the credit left from getCallCredit instead of the charge
				  // passed in.
				  typeVal = getCallCredit();

			  } else {
				  typeVal = charge;
			  }
			  
			  if (showCurrentCost) {
				  if (usePrice) {
					  // Current cost (price)
					  formattedString = MessageFormat.format(resources.getString("ActiveCallDisplay1_Cost_CURRENCYCODE_CURRENTPRICE"), new String [] {prefix, typeVal});
				  } else {
					  // Current cost (units)
					  formattedString = MessageFormat.format(resources.getString("ActiveCallDisplay2_Cost_CURRENTUNITS_units"), 
							  new String [] {charge});

				  }
			  } else {
				  if (usePrice) {
					  // Remaining credit (price)
					  formattedString = MessageFormat.format(resources.getString("ActiveCallDisplay3_CURRENCYCODE_MONEYLEFT_remaining"), 
							  new String [] {prefix, typeVal});
					  
				  } else {
					  // Remaining credit (units)
					  formattedString = MessageFormat.format(resources.getString("ActiveCallDisplay4_UNITSLEFT_units_remaining"), 
							  new String [] {typeVal});
				  }
			  }
		  } else {
			  formattedString = noCharge;
		  } // charge.length()

		  return formattedString;
	  }
	  
	  private boolean displayTypeAsPrice() {

          String choice = CHOOSETYPE_COST;
          // Reads the store on every call; if the store is missing, the stack trace is printed and
          // the "Cost" default keeps price display.
          SettingsService settingsService = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
          try {
                  Properties prop = settingsService.get(CHOOSETYPE_STORE_KEY);
                  choice = prop.getProperty(CHOOSETYPE_PROPERTY_KEY, CHOOSETYPE_COST);
          } catch ( NoSuchSettingsException excep ) {
                  excep.printStackTrace();
          }

		  // The match is case-sensitive, so only the exact value "Cost" selects price display.
		  return choice.equals(CHOOSETYPE_COST);
	  }

	  /**
	   * get the amount of remaining call credit
	   */
	  public static String getCallCredit() {
		  // Remaining credit is the limit minus the total so far, floored at zero: limit "20" and
		  // total "7.5" give "12.5", and limit "5" with total "8" gives "0.0". A null or empty
		  // total counts as "0".
		  String credit = "";

		  String totalCosts = "";
		  String costsLimit = "";

		  PhoneServiceDialerProxy dProxy = PhoneServiceDialerProxy.getInstance();
		  totalCosts = dProxy.getTotalCallsValue();
		  if ((totalCosts == null) || 
				  (totalCosts.length() == 0)) totalCosts = "0";

		  costsLimit = dProxy.getCallCostsLimit();

		  try {
			  double costs = Double.parseDouble(totalCosts);
			  // A null limit makes parseDouble throw NullPointerException and an unparseable value
			  // throws NumberFormatException; both are caught, so credit stays the empty string.
			  double limit = Double.parseDouble(costsLimit);
			  double val = 0.0;
			  val = limit - costs;

			  if (val < 0.0) val = 0.0;
			  credit = Double.toString(val);

		  } catch (NumberFormatException nfe){ 
			  System.err.println("CallCostsXlet Bad Format remaining costs "+totalCosts+" "+costsLimit);

		  } catch (NullPointerException npe){ 
			  System.err.println("CallCostsXlet Null response, total costs "+totalCosts+" "+costsLimit);
		  }

		  return credit;
	  }
	  
	/**
	 * Reads the whole misc property set (or starts an empty one if the store is missing), sets the
	 * last-call cost and writes the full set back under the same key.
	 */
	private void saveLastCallCost(String callCost) { 
		  SettingsService settingsService = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
		  Properties prop;
		  try {
			  prop = settingsService.get("org.taldeTra.misc");
		  } catch (NoSuchSettingsException nsse) {
			  prop = new Properties();
		  }
		  prop.setProperty("callCosts.lastCallCost", callCost);
		  settingsService.put("org.taldeTra.misc", prop);
	  }
	  
	  public String getCurrency() {
		  // The three GSM state getters read the phoneService field directly, so it must be set
		  // first.
		  return phoneService.getGSMState().getCurrency();
	  }
	  
	  public String getCharge() {
		  return phoneService.getGSMState().getCharge();
	  }
	  
	  public String getHomeUnits() {
		  return phoneService.getGSMState().getHomeUnits();
		  
	  }
	  
	  public boolean numberIsSupplementaryService(String phoneNum) {
     	// True only when the service classifies the parsed dial string as 2.
     	return (phoneService.createDialString(phoneNum).getClassification() == 2);
	  }
	  
}
