package org.taldeTra.dialer.log;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.microedition.pim.Contact;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.PIMItemLookup;
import net.taldeTra.information.ResultCollection;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.ch.ContentManager;

import org.taldeTra.basickit.phone.CallerIdUtils;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.dialer.utils.PhoneNumberComparison;

/**
 * <p>
 * Tracks information related to received, missed or dialed calls. It is used
 * by the dialer UI to store a reference to all of the received calls, missed
 * calls or dialed calls we have received, missed or dialed, respectively.
 * <p>
 */
public class CallLogMgr {

  /** Debug. */
  private static final boolean DEBUG = false;

  /** A multipurpose media type indicating dialed calls. */
  public static final String DIALED_CALLS = "application/vnd.taldetra.outgoing-calls";

  /** A multipurpose media type indicating received calls. */
  public static final String RECEIVED_CALLS = "application/vnd.taldetra.received-calls";

  /** A multipurpose media type indicating missed calls. */
  public static final String MISSED_CALLS = "application/vnd.taldetra.missed-calls";

  /** A multipurpose media type indicating all calls. */
  public static final String ALL_CALLS = "application/vnd.taldetra.all-calls";

  /**
   * A multipurpose media type indicating frequent calls.
   */
  public static final String FREQUENT_CALLS = "application/vnd.taldetra.frequent-calls";

  // Labels indicating the character of a telephone's usage.
  private static final String WORK = "Work";

  private static final String MOBILE = "Mobile";

  private static final String HOME = "Home";

  private static final String PAGER = "Pager";

  private static final String FAX = "Fax";

  private static final String OTHER = "Other";

  private static final String SEPARATOR = ", ";

  // Services we need
  private static InformationService informationService;

  private static PIMItemLookup pimItemLookupService;
  private static ResourceBundle ourResources;

  /**
   * Get an @link net.taldeTra.information.InformationService via the services
   * manager.  The object is cached.
   */
  protected static synchronized InformationService getInfoService() {
    // Created on first use under the class lock, so concurrent callers share one instance.
    if (informationService ==
        null) {
      informationService = (InformationService) TaldeTraPlatform.getService(InformationService.class);
    }
    return informationService;
  }

  /**
   * Get a @link net.taldeTra.information.PIMItemLookup via the services manager.
   * The object is cached.
   */
  protected static synchronized PIMItemLookup getPIMItemLookupService() {
    // Same lazy caching as getInfoService.
    if (pimItemLookupService ==
        null) {
      pimItemLookupService = (PIMItemLookup) TaldeTraPlatform.getService(PIMItemLookup.class);
    }
    return pimItemLookupService;
  }

  protected static ResourceBundle getResources() {
    if (ourResources == null) {
      ourResources = ResourceBundle.getBundle("org/taldeTra/phone/resources");
    }
    return ourResources;
  }

  // CallLogMgr implementation
  /**
   * Track the specified call as being received, dialed or missed, via the
   * information service.
   * <p>
   * @param CallType, the type of call, dialed, received, or missed
   * @param phoneNumber, the phone number the call was placed to or from
   * @param name, the name associated with the call if present
   * @param location, the location of the caller
   */
  public static synchronized void trackCall(String CallType,
                                            String phoneNumber, String name,
                                            String location) {
    ResourceBundle taldeTraResources = getResources();
    try {
      InformationService informationService = getInfoService();
      Properties props = new Properties();
      // The call time is stored as milliseconds since the epoch, as a decimal string.
      props.setProperty("callTime", Long.toString(new Date().getTime()));
      // Properties rejects null values, so phoneNumber, name and location must all be non-null.
      props.setProperty("phoneNumber", phoneNumber);
      props.setProperty("callName", name);
      props.setProperty("location", location);
      // New entries start unviewed, so a missed call counts in getNumMissed until the log is
      // loaded.
      props.setProperty("viewed", "false");
      // On failure the call is not recorded; the user sees a popup and no exception reaches the
      // caller.
      informationService.create(CallType, 2, props);
    } catch (InformationServiceException ise) {
      new PopupWindow(taldeTraResources.getString("CannotTrackCall"), 5);
      ise.printStackTrace();
    }
  }

  /**
   * Return the number of unviewed missed calls.
   */
  public static synchronized int getNumMissed() {
    // A one-element array lets the anonymous collector update a counter through a final local.
    final Integer[] numMissed = new Integer[] {
        new Integer(0)};
    ResultCollection resultCollection = new ResultCollection() {
      public void add(Handle h, String[] cols) {

        // handle.getAttribute("viewed") will be a String representing if
        // the entry is viewed in the event log; if we haven't viewed all of
        // the missed calls, let the user know
        try {
          // Only the exact value "false" counts; an absent attribute is not counted.
          if ("false".equals(h.getAttribute("viewed"))) {
            numMissed[0] = new Integer(numMissed[0].intValue() + 1);
          }
        } catch (InformationServiceException e) {
          e.printStackTrace();
        }
      }
    };

    InformationService infoSvc = getInfoService();
    try {
      // If the lookup fails, the count gathered so far is returned, possibly 0.
      infoSvc.getResultSet(CallLogMgr.MISSED_CALLS, resultCollection);
    } catch (InformationServiceException e) {
      e.printStackTrace();
    }
    return numMissed[0].intValue();

  }

  /**
   * URI.create throws IllegalArgumentException for a malformed uriStr.
   */
  public static void displayCallLog(String uriStr) {

    //Display Call Log form
    ((ContentManager) TaldeTraPlatform.
     getService(ContentManager.class)).
        launch(URI.create(uriStr), "display", "application/vnd.taldetra.call-log");

  }

  /**
   * Load the types of call log entries that belong in the model for the
   * called-for call log.
   */
  public static void loadCallLogEntries(final String type,
                                        final ListCellDataModel model) {

    // Special-case frequently called list handling.
    if (type.equals(FREQUENT_CALLS)) {
      // Frequent calls are aggregated by number instead of listed per call.
      loadFrequentCallLogEntries(model);
      return;
    }

    InformationService infoService = getInfoService();
    try {

      // The call type of the entries currently being collected.
      class Collector implements ResultCollection {
        /**
         * The type sits in an array so the all-calls path can retarget it before each result set.
         * Every entry is tagged with the type in effect when it was delivered.
         */
        String[] typeIndirection = new String[] {
            type};
        protected HashMap keysAndLogEntries = new HashMap();
        Calendar cal = Calendar.getInstance();
        /**
         * Contact lookups are cached per number across every result set of one load.
         */
        final HashMap contactInfoMap = new HashMap();

        /**
         * Build the model by adding all dialed, received, missed call log
         * entries, respectively, to it.
         */
        public void add(Handle h, String[] cols) {
          String phoneNumber = "";
          String name = "";
          String t = typeIndirection[0];
          String location = "";
          Date date = null;
          HashMap callHistory = null;
          int n = 1;

          try {
            phoneNumber = h.getAttribute("phoneNumber");
            ContactInfo contactInfo = CallLogMgr.getContactInfo(h, phoneNumber,
                contactInfoMap);

            if (contactInfo !=
                null) {
              name = contactInfo.name;
              location = contactInfo.location;
            } else {
              // With no contact info, the number itself is shown as the name.
              name = phoneNumber;
              location = "";
            }

            long longDate = Long.parseLong(h.getAttribute("callTime"));
            date = new Date(longDate);

            // If this handle is unviewed, make it viewed
            if (!"true".equals(h.getAttribute("viewed"))) {
              // Loading the log marks each entry viewed, which lowers getNumMissed afterwards.
              h.putAttribute("viewed", "true");
            }
          } catch (InformationServiceException e) {
            e.printStackTrace();
          }

          if (date == null) {
            return;
          }
          cal.setTime(date);
          cal.get(Calendar.DAY_OF_YEAR);
          cal.get(Calendar.YEAR);
          callHistory = null;

          // Add the call to the list
          CallLogEntry entry = new CallLogEntry(phoneNumber, date, h, 1, name,
                                                location);
          entry.setCallType(t);
          model.addElement(entry);
        }

        public void addLogEntriesToModel() {
          Iterator iter = keysAndLogEntries.values().iterator();
          while (iter.hasNext()) {
            CallLogEntry entry = (CallLogEntry) iter.next();
            model.addElement(entry);
          }
        }
      }

      Collector collector = new Collector();

      // For "all-calls", load whatever we have (or at least attempt to load
      // whatever we have)
      if (type.equals(ALL_CALLS) == true) {

        // Dialed Calls
        collector.typeIndirection[0] = DIALED_CALLS;
        // Types are added in the order dialed, received, missed. A failure in one skips the later
        // ones, because the catch is outside all three.
        infoService.getResultSet(DIALED_CALLS, collector);

        // Received Calls
        collector.typeIndirection[0] = RECEIVED_CALLS;
        infoService.getResultSet(RECEIVED_CALLS, collector);

        // Missed Calls
        collector.typeIndirection[0] = MISSED_CALLS;
        infoService.getResultSet(MISSED_CALLS, collector);
      }
// For single part log types, load that part.
      else {
        infoService.getResultSet(type, collector);
      }

      // Add any entries the collector kept back
      collector.addLogEntriesToModel();

    } catch (InformationServiceException ise) {
      ise.printStackTrace();
    }
  }

  /**
   * Load into the model the frequently-called entries for display.
   *
   * An intermediate structure is used to accumulate phone numbers and the
   * frequency in which they were called. Only phone numbers called more than
   * once are subsequently placed in the model for display. This structure is
   * an object array of: Name, Location, Number of times called, Handle.
   */
  protected static void loadFrequentCallLogEntries(ListCellDataModel model) {
    InformationService infoService = getInfoService();

    // Accumulate the frequencies/entries here.
    final HashMap hash = new HashMap();
    ResultCollection collector = new ResultCollection() {
      final HashMap contactInfoMap = new HashMap();

      public void add(Handle h, String[] cols) {
        String callName = "";
        String location = "";
        String phoneNumber = "";

        try {
          phoneNumber = h.getAttribute("phoneNumber");
          ContactInfo contactInfo = CallLogMgr.getContactInfo(h, phoneNumber,
              contactInfoMap);

          if (contactInfo !=
              null) {
            callName = contactInfo.name;
            location = contactInfo.location;
          } else {
            callName = phoneNumber;
            location = "";
          }
        } catch (InformationServiceException e) {
          e.printStackTrace();
        }

        // Increment the number of times we've seen the number.
        int n = 1;
        // Counts are keyed by the exact number string, so differently formatted numbers are
        // counted separately.
        if (hash.containsKey(phoneNumber)) {
          Object[] o = (Object[]) hash.get(phoneNumber);
          n = ( (Integer) o[2]).intValue() + 1;
        }

        // Each record replaces the stored array, so the name, location and handle come from the
        // last record delivered for that number.
        Object[] data = new Object[] {
            callName, location, new Integer(n),
            h};
        hash.put(phoneNumber, data);
      }
    };

    // Seed the hash with all the current phone numbers.
    try {
      // If one lookup fails, the later types are skipped but whatever was gathered is still used.
      infoService.getResultSet(CallLogMgr.DIALED_CALLS, collector);
      infoService.getResultSet(CallLogMgr.RECEIVED_CALLS, collector);
      infoService.getResultSet(CallLogMgr.MISSED_CALLS, collector);
    } catch (InformationServiceException e1) {
      e1.printStackTrace();
    }

    // Move entries creating a CallLogEntry off the valid entries in
    // the hash.
    Iterator phoneNumbers = hash.keySet().iterator();
    while (phoneNumbers.hasNext()) {
      String phoneNumber = (String) phoneNumbers.next();
      Object[] data = (Object[]) hash.get(phoneNumber);
      String callName = (String) data[0];
      String location = (String) data[1];
      Integer times = (Integer) data[2];
      Handle handle = (Handle) data[3];

      // Create a CallLogEntry if this number has been called repeatedly.
      if (times.intValue() > 1) {
        CallLogEntry entry = new CallLogEntry(phoneNumber, null, handle, times,
                                              callName, location);
        entry.setCallType(FREQUENT_CALLS);
        model.addElement(entry);
      }
    }
  }

  /**
   * Returns cached info when present. Otherwise it builds info from the log record when no contact
   * matches, or from the first matching contact. It returns null only if reading the contact
   * fails, and that result is not cached, so the next call retries.
   */
  private static ContactInfo getContactInfo(Handle h, String phoneNumber,
                                            HashMap contactInfoMap) {

    // Do we already have a composed name/phone type for this number.
    ContactInfo contactInfo = (ContactInfo) contactInfoMap.get(phoneNumber);
    if (contactInfo != null) {
      return contactInfo;
    }

    // Fetch.
    InformationService infoService = getInfoService();
    List pimEntries = getPIMItemLookupService().findNumberMatch(phoneNumber);
    if (pimEntries.size() ==
        0) {
      // There is not a contact associated with this phone number
      String callName = null;
      try {
        callName = h.getAttribute("callName");
      } catch (InformationServiceException e) {
        e.printStackTrace();
      }

      String deluxeCallName;

      // A missing or blank stored name falls back to the number.
      if (callName == null || callName.trim().equals("")) {
        deluxeCallName = phoneNumber;
      } else {
        deluxeCallName = callName;
      }

      String location = null;

      try {
        location = h.getAttribute("location");
      } catch (InformationServiceException e) {
        e.printStackTrace();

      }

      if (location == null) {
        location = "";

      }

      contactInfo = new ContactInfo(deluxeCallName.trim(), location);
      contactInfoMap.put(phoneNumber, contactInfo);
      return contactInfo;
    } else {
      // get the name/number pair, using the type (e.g. HOME) if we have the PIM
      // item
      String uri = (String) pimEntries.get(0);
      try {
        Handle contactHandle = infoService.getHandle(uri);
        Contact contact = (Contact) contactHandle.getTypedObject(Contact.class);

        String callName = "";
        // A contact without a name yields an empty name, not the number.
        if (contact.countValues(Contact.NAME) > 0) {
          callName = CallerIdUtils.composeName(contact);
        }

        String callUse = "";

        int index = contact.countValues(Contact.TEL);
        for (int i = 0; i < index; i++) {
          // The first matching TEL value decides the label. Attributes are tested home, mobile,
          // work, fax, pager, other, so a number flagged both home and work is labelled Home.
          if (PhoneNumberComparison.compare(phoneNumber,
                                            contact.getString(Contact.TEL, i))) {
            int attributes = contact.getAttributes(Contact.TEL, i);

            if ( (attributes & Contact.ATTR_HOME) ==
                Contact.ATTR_HOME) {
              callUse = HOME;
            } else if ( (attributes & Contact.ATTR_MOBILE) ==
                       Contact.ATTR_MOBILE) {
              callUse = MOBILE;
            } else if ( (attributes & Contact.ATTR_WORK) ==
                       Contact.ATTR_WORK) {
              callUse = WORK;
            } else if ( (attributes & Contact.ATTR_FAX) ==
                       Contact.ATTR_FAX) {
              callUse = FAX;
            } else if ( (attributes & Contact.ATTR_PAGER) ==
                       Contact.ATTR_PAGER) {
              callUse = PAGER;
            } else if ( (attributes & Contact.ATTR_OTHER) ==
                       Contact.ATTR_OTHER) {
              callUse = OTHER;
            } else {
              callUse = "";
            }

            // Leave as soon as we find the destination type
            break;
          }
        }

        // Here the location slot carries the usage label rather than the caller's location.
        contactInfo = new ContactInfo(callName.trim(), callUse);
        contactInfoMap.put(phoneNumber, contactInfo);
        return contactInfo;
      } catch (URISyntaxException use) {
        use.printStackTrace();

      } catch (InformationServiceException e) {
        e.printStackTrace();

      }
    }

    return contactInfo;
  }

  /**
   * Holds the name and phone usage label shown for a number in the call log.
   */
  static class ContactInfo {
    /**
     * Holds either the stored caller location or a phone usage label, depending on whether a
     * contact matched.
     */
    public String name;
    public String location;

    ContactInfo(String name,
                String location) {
      this.name = name;
      this.location = location;
    }
  }
}
