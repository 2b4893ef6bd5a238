package org.taldeTra.basickit.people;

import java.net.URISyntaxException;
import java.util.List;

import javax.microedition.pim.Contact;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.PIMItemLookup;
import net.taldeTra.models.ListCellDataModel;

/**
 * The PeopleAccess Class provides utility methods used around the application to manipulate and 
 * obtain different 'index' values of a contact, e.g., phone numbers. The methods provided by this 
 * Class generally are not as flexible as using the raw Contact Class directly, but in all cases, 
 * can be used by the application as a base measure of consistency for how applications use contacts.
 */
public class PeopleAccess {

  private static final boolean DEBUG = false;

  /** Return the name of the contact that has the given access value, or null if there is none. */
  public static String getContactNameByAccess(String access) throws InformationServiceException {
    String retVal = null;
    // Null or empty access returns null without a lookup. Lookup failures propagate as
    // InformationServiceException.
    if (access != null && access.length() > 0) {
      Handle h = getContactByAccess(access);
      if (h != null) {
        retVal = h.getAttribute("name");
      }
    }
    return retVal;
  }

  /**
   * Given an access value, retrieve the Handle for the contact's record.
   */
  public static Handle getContactByAccess(String access) 
    throws InformationServiceException {
    Handle handle = null;
    if (access != null && access.length() > 0) {
      access = access.trim();
      try {
        PIMItemLookup pil =
          (PIMItemLookup) TaldeTraPlatform.getService(PIMItemLookup.class);
        // Number matches win over email matches: the email lookup runs only when the number lookup
        // gives null or an empty list. Only the first URI found is used.
        List uriList = pil.findNumberMatch(access);
        if (uriList == null || uriList.size() <= 0) {
          uriList = pil.findEmailMatch(access);
          if (uriList == null || uriList.size() <= 0) {
            return null;
          }
        }
        InformationService is =
          (InformationService) TaldeTraPlatform.getService(InformationService.class);
        handle = is.getHandle((String) uriList.get(0));
      } catch (URISyntaxException e) {
        // A malformed URI is printed and the method returns null, as if no contact matched.
        e.printStackTrace();
      }
    }
    return handle;
  }

  /**
   * Return the total number of {@link Handle} objects for the Contact Type in the system.
   */
  public static int getContactCount() throws InformationServiceException {
    InformationService is =
      (InformationService) TaldeTraPlatform.getService(InformationService.class);
    return is.getResultSet(PeopleUtil.CONTACT_TYPE).size();
  }

  /** Return the number of cells in the data model based on the specified mime type. */
  public static int getMimeTypeCount(ListCellDataModel model, String mimeType) {
    int total = 0;
    if (model != null && isValid(mimeType)) {
      int size = model.getSize();
      for (int i = 0; i < size; i++) {
        // Every cell's data must be a Handle; any other object throws ClassCastException. A null
        // or blank mimeType gives 0.
        Handle h = (Handle) model.getCellDataItemAt(i).getData();
        if (mimeType.equals(h.getType())) {
          total++;
        }
      }
    }
    return total;
  }

  /**
   * Get the first value in the phone numbers of a contact that matches the given attributes. The
   * preferred number is checked first, then all numbers in order.
   * <br><br>
   * Given that a contact can have the same phone number multiple times, but with different
   * attributes, the attributes parameter can be used to find the actual field needed in the contact
   * information. The bits that make up the attributes parameter can be combined to make a 
   * complex query.
   * <br><br>
   * If zero is provided as the attributes parameter the first phone number that has none of the 
   * home, work, mobile, fax or pager attributes set will be returned. For home, work and other,
   * a number that is also a mobile, fax or pager number is only returned if it carries the
   * implementation specific attribute bit 0x1000000.
   *
   * @param attributes The Contact attributes to search for.
   * @param contact The contact to search.
   * @return The first phone number from the contact that matches the search given the attributes. 
   *         If no phone numbers match, returns null.
   */
  public static String getPhoneNumber(int attributes, Contact contact) {
    if (contact != null) {

      int fieldNumberIndex = Contact.TEL;
      
      int totalCount = contact.countValues(fieldNumberIndex);
      int prefIndex = contact.getPreferredIndex(fieldNumberIndex);

      // getPreferredIndex gives a negative value when no preferred number is set. The range check
      // keeps getString from being called with it.
      if (prefIndex >= 0 && prefIndex < totalCount) {
        int realAttributes = contact.getAttributes(fieldNumberIndex, prefIndex);
        if (attributes == 0) {
          // On the preferred number, a zero query accepts only a number with no attribute besides
          // ATTR_PREF. The loop below is looser and ignores bits such as ATTR_OTHER.
          if ((realAttributes & ~(Contact.ATTR_PREF)) == 0) {
            return contact.getString(fieldNumberIndex, prefIndex);
          }
        } else {
          // All requested bits must be present, so ATTR_HOME | ATTR_WORK matches only a number
          // carrying both. The mobile/fax/pager exclusion in the loop below is not applied to the
          // preferred number.
          if ((realAttributes & attributes) == attributes) {
            return contact.getString(fieldNumberIndex, prefIndex);
          }
        }
      }

      for (int i = 0; i < totalCount; i++) {
        int realAttributes = contact.getAttributes(fieldNumberIndex, i);
        if (attributes == 0) {
          if ((realAttributes & (Contact.ATTR_HOME | Contact.ATTR_MOBILE | 
                                 Contact.ATTR_PAGER | Contact.ATTR_FAX |
                                 Contact.ATTR_WORK)) == 0) {
            return contact.getString(fieldNumberIndex, i);
          }
        } else {
          if ((realAttributes & attributes) == attributes) {
            // For home, work or other, a number that is also tagged mobile, fax or pager is
            // skipped unless it carries bit 0x1000000. So a HOME|MOBILE number answers a mobile
            // query but not a home one. Combined queries such as ATTR_HOME | ATTR_WORK skip this
            // rule.
            if (attributes == Contact.ATTR_HOME ||
                attributes == Contact.ATTR_WORK ||
                attributes == Contact.ATTR_OTHER) {
             // 0x1000000 is an implementation specific attribute bit.
             if ((realAttributes & 0x1000000) == 0x1000000 ||
                 (realAttributes & (Contact.ATTR_FAX | Contact.ATTR_PAGER | 
                  Contact.ATTR_MOBILE)) == 0) {
                return contact.getString(fieldNumberIndex, i); 
              }
            } else {
              return contact.getString(fieldNumberIndex, i);
            }
          }
        }
      }
    }
    
    return null;
  }

  /** Get the preferred access value (phone number or email) for the contact. */
  public static ContactInfo getPreferredAccessValue(Contact contact) {
    // contact must not be null; it is dereferenced without a check. A preferred email is used only
    // when no phone number has a valid preferred index.
    int fieldNumberIndex = Contact.TEL;

    int totalCount = contact.countValues(fieldNumberIndex);
    int prefIndex = contact.getPreferredIndex(fieldNumberIndex);

    if (prefIndex >= 0 && prefIndex < totalCount) {
      return new ContactInfo(contact, fieldNumberIndex, prefIndex);
    }

    fieldNumberIndex = Contact.EMAIL;

    totalCount = contact.countValues(fieldNumberIndex);
    prefIndex = contact.getPreferredIndex(fieldNumberIndex);

    if (prefIndex >= 0 && prefIndex < totalCount) {
      return new ContactInfo(contact, fieldNumberIndex, prefIndex);
    }

    // Without any preferred value, index 0 of the first non-empty field is used. With neither
    // field, an empty ContactInfo is returned.
    int choice = 0;

    // No preferred value, fall back to the first phone number or email.
    if (contact.countValues(Contact.TEL) > 0) {
      choice = 0;
      fieldNumberIndex = Contact.TEL;
    } else if (contact.countValues(Contact.EMAIL) > 0) {
      choice = 0;
      fieldNumberIndex = Contact.EMAIL;
    } else {
      return new ContactInfo();
    }

    return new ContactInfo(contact, fieldNumberIndex, choice);
  }

  /** Return whether or not there are multiple phone numbers or email addresses for the contact. */
  public static boolean hasMultipleAccessValues(Contact contact) {
    int total = 0;

    // Pagers, mobile, work, etc.
    // Check through all of the phone numbers, and determine whether more than one actual number is 
    // present - regardless of the type(s).
  
    int[] phoneOrder = new int[] {
      Contact.ATTR_MOBILE, Contact.ATTR_WORK,
      Contact.ATTR_HOME, 0,
      Contact.ATTR_FAX, Contact.ATTR_PAGER
    };

    int attrIdx = 0;
    // Each query adds at most one to total. A hit from a second query, or a second distinct number
    // for the same query, answers true.
    for (; attrIdx < phoneOrder.length; attrIdx++) {
      String phoneNumber = getPhoneNumber(phoneOrder[attrIdx], contact);
      if (phoneNumber != null) {
        total++;
        if (total > 1) {
          return true;
        }
        // Determine if there is another number of the same type.
        String another = getNextPhoneNumber(phoneNumber, phoneOrder[attrIdx], contact);
        if (another != null) {
          return true;
        }
      }
    }

    // Look for multiple email addresses.
    int emailIdx = Contact.EMAIL;
    // Email counting continues from the phone total, so one phone number plus one email address
    // already answers true.
    int count = contact.countValues(emailIdx);

    // Go first for work, then home, then entries without attributes.
    attrIdx = 0;
    for (; attrIdx < count; attrIdx++) {
      int attrs = contact.getAttributes(emailIdx, attrIdx) & Contact.ATTR_WORK;
      if (attrs == Contact.ATTR_WORK) {
        total++;
        if (total > 1) {
          return true;
        }
      }
    }
    attrIdx = 0;
    for (; attrIdx < count; attrIdx++) {
      int attrs = contact.getAttributes(emailIdx, attrIdx) & Contact.ATTR_HOME;
      if (attrs == Contact.ATTR_HOME) {
        total++;
        if (total > 1) {
          return true;
        }
      }
    }
    attrIdx = 0;
    for (; attrIdx < count; attrIdx++) {
      // Only emails with no attributes at all count here. One carrying only other bits, such as
      // ATTR_OTHER or ATTR_PREF, is counted by none of the three loops.
      int attrs = contact.getAttributes(emailIdx, attrIdx);
      if (attrs == 0) {
        total++;
        if (total > 1) {
          return true;
        }
      }
    }

    return total > 1;
  }

  /** 
   * Return the type of access (phone or email) and subtype (home, work, etc).
   */
  public static String getPreferredAccessType(Contact contact) {
    String type = null;

    // Determine if the preferred access value is set.
    int fieldNumberIndex = Contact.TEL;
    int prefIndex = contact.getPreferredIndex(fieldNumberIndex);

    if (prefIndex >= 0 && prefIndex < contact.countValues(fieldNumberIndex)) {
      // Check phone number.
      int attrs = contact.getAttributes(fieldNumberIndex, prefIndex);
      // The checks run in this order, so a number tagged both mobile and home reports "mobile". A
      // number whose only attribute is ATTR_PREF reports "other". One with no attributes leaves
      // type null, and the email step runs next.
      if ((attrs & Contact.ATTR_MOBILE) != 0) {
        type = "mobile";
      } else if ((attrs & Contact.ATTR_HOME) != 0) {
        type = "home";
      } else if ((attrs & Contact.ATTR_WORK) != 0) {
        type = "work";
      } else if ((attrs & Contact.ATTR_OTHER) != 0 || attrs == Contact.ATTR_PREF) {
        type = "other";
      } else if ((attrs & Contact.ATTR_FAX) != 0) {
        type = "fax";
      } else if ((attrs & Contact.ATTR_PAGER) != 0) {
        type = "pager";
      }
    }

    if (type == null) {
      fieldNumberIndex = Contact.EMAIL;
      prefIndex = contact.getPreferredIndex(fieldNumberIndex);
      if (prefIndex >= 0 && prefIndex < contact.countValues(fieldNumberIndex)) {
        type = "email";
      }
    }

    // OK, guess..
    if (type == null) {
      // In some cases, for example when someone looks up the number, the preferred attr may not be
      // set. In that case we just get the first phone number present.
      if (contact.countValues(Contact.TEL) > 0) {
        // Only the first phone number is examined. If it has no recognised attribute, type stays
        // null even when email addresses exist, because the email branch runs only when there are
        // no phone numbers.
        int attrs = contact.getAttributes(Contact.TEL, 0);
        if ((attrs & Contact.ATTR_MOBILE) != 0) {
          type = "mobile";
        } else if ((attrs & Contact.ATTR_HOME) != 0) {
          type = "home";
        } else if ((attrs & Contact.ATTR_WORK) != 0) {
          type = "work";
        } else if ((attrs & Contact.ATTR_OTHER) != 0 || attrs == Contact.ATTR_PREF) {
          type = "other";
        } else if ((attrs & Contact.ATTR_FAX) != 0) {
          type = "fax";
        } else if ((attrs & Contact.ATTR_PAGER) != 0) {
          type = "pager";
        }
      } else if (contact.countValues(Contact.EMAIL) > 0) {
        type = "email";
      }
    }

    return type;
  }

  /**
   * Return a String which represents the "best" name for a person in a given vCard.
   */
  public static String getDefaultName(Contact contact) {
    // Fallback order: formatted name, given and family name, organisation, preferred access value,
    // typed phone numbers, typed emails, IM ID, fax, pager, URL, then addresses. Blank values are
    // skipped at each step.
    String defaultName = null;

    // First look for displayed name.
    if (contact.countValues(Contact.FORMATTED_NAME) > 0) {
      defaultName = contact.getString(Contact.FORMATTED_NAME, 0);
    }

    if (isValid(defaultName)) {
      return defaultName;
    } else {
      defaultName = null;
    }

    // If no name specified, then look for name
    String given = null;
    String family = null;

    if (contact.countValues(Contact.NAME) > 0) {
      String[] tmp = contact.getStringArray(Contact.NAME, 0);
      if (tmp != null) {
        given = tmp[Contact.NAME_GIVEN];
        family = tmp[Contact.NAME_FAMILY];
      }
    }

    if (given != null && family != null) {
      // Given G and family F give "G F". Either element of the NAME array may be null, and then
      // only the other is used.
      defaultName = given + ' ' + family;
    } else if (given != null) {
      defaultName = given;
    } else if (family != null) {
      defaultName = family;
    }

    if (isValid(defaultName)) {
      return defaultName;
    } else {
      defaultName = null;
    }

    // organisation.
    String org = getFieldValue(contact, Contact.ORG, 0);
    if (isValid(org)) {
      return org;
    }

    // Preferred access number.
    ContactInfo info = getPreferredAccessValue(contact);
    if (isValid(info.getValue())) {
      return info.getValue();
    }

    int[] attrs = new int[] {
      Contact.ATTR_MOBILE, Contact.ATTR_WORK, Contact.ATTR_HOME, Contact.ATTR_OTHER
    };

    // Get mobile, work, home, other numbers, other email.
    for (int i = 0; i < attrs.length; i++) {
      // A value matches only if all of the queried bits are set, so ATTR_OTHER matches only values
      // tagged with it.
      String value = getFieldValue(contact, Contact.TEL, attrs[i]);
      if (isValid(value)) {
        return value;
      }
    }

    attrs = new int[] {
      Contact.ATTR_WORK, Contact.ATTR_HOME, Contact.ATTR_OTHER
    };

    for (int i = 0; i < attrs.length; i++) {
      String value = getFieldValue(contact, Contact.EMAIL, attrs[i]);
      if (isValid(value)) {
        return value;
      }
    }

    // IM ID.
    String imid = getIMID(contact);
    if (isValid(imid)) {
      return imid;
    }

    // Fax, pager.
    defaultName = getFieldValue(contact, Contact.TEL, Contact.ATTR_FAX);
    if (isValid(defaultName)) {
      return defaultName;
    }

    defaultName = getFieldValue(contact, Contact.TEL, Contact.ATTR_PAGER);
    if (isValid(defaultName)) {
      return defaultName;
    }

    // Last, URL, then address.
    defaultName = getFieldValue(contact, Contact.URL, 0);
    if (isValid(defaultName)) {
      return defaultName;
    }

    attrs = new int[] {
      Contact.ATTR_WORK, Contact.ATTR_HOME, Contact.ATTR_OTHER
    };

    for (int i = 0; i < attrs.length; i++) {
      String value = getPersonAddress(contact, attrs[i]);
      if (isValid(value)) {
        return value;
      }
    }

    // At this point defaultName holds the URL lookup result. "-" replaces it only when the contact
    // has no URL value.
    if (defaultName == null) {
      defaultName = "-";
    }

    return defaultName;
  }

  /** Return the instant messaging ID, using the preferred value if one is set. */
  public static String getIMID(Contact contact) {
    String imid = null;
    // 16777218 is an implementation specific field.
    if (contact.countValues(16777218) > 0) {
      int prefIndex = contact.getPreferredIndex(16777218);
      // A negative preferred index falls back to the first value.
      imid = contact.getString(16777218, (prefIndex < 0 ? 0 : prefIndex));
    }
    return imid;
  }

  /** Get the first address that matches the given attributes. */
  private static String getPersonAddress(Contact contact, int attr) {
    String[] addr = null;

    int totalValues = contact.countValues(Contact.ADDR);
    for (int i = 0; i < totalValues; i++) {
      int attributes = contact.getAttributes(Contact.ADDR, i);
      // An attr of 0 matches the first address. Only the first matching address is formatted; if
      // all its parts are blank, null is returned.
      if ((attributes & attr) == attr) {
        addr = contact.getStringArray(Contact.ADDR, i);
        break;
      }
    }
    if (addr == null) {
      return null;
    }
    String STREET = addr[Contact.ADDR_STREET]; // House number, street name
    String EXTENDED = addr[Contact.ADDR_EXTRA]; // Apt, unit number, etc.
    String PO_BOX = addr[Contact.ADDR_POBOX]; // Post Office Box
    String LOCALITY = addr[Contact.ADDR_LOCALITY]; // City
    String REGION = addr[Contact.ADDR_REGION]; // State/Province
    String POSTCODE = addr[Contact.ADDR_POSTALCODE]; // Zip/Mail code
    String COUNTRY = addr[Contact.ADDR_COUNTRY]; // Full country name

    StringBuffer sb = new StringBuffer();

    if (isValid(STREET)) {
      sb.append(STREET);
    }

    if (isValid(EXTENDED)) {
      sb.append(" ").append(EXTENDED);
    }

    if (isValid(PO_BOX)) {
      sb.append(" ").append(PO_BOX);
    }

    if (isValid(LOCALITY)) {
      sb.append(" ").append(LOCALITY);
    }

    // The region is preceded by ", " only when something comes before it. Street "1 Main St",
    // locality "Springfield", region "IL" and postcode "62701" give "1 Main St Springfield, IL
    // 62701".
    if (isValid(REGION)) {
      if (sb.length() > 0) {
        sb.append(", ");
      }
      sb.append(REGION);
    }

    if (isValid(POSTCODE)) {
      sb.append(" ").append(POSTCODE);
    }

    if (isValid(COUNTRY)) {
      sb.append(" ").append(COUNTRY);
    }

    String result = sb.toString();
    return (isValid(result) ? result : null);
  }

  /** Return the first value that has all of the given attributes set. */
  private static String getFieldValue(Contact contact, int field, int attributes) {
    int total = contact.countValues(field);
    for (int i = 0; i < total; i++) {
      int attr = contact.getAttributes(field, i);
      // With attributes 0, the first value matches regardless of its own attributes.
      if ((attr & attributes) == attributes) {
        return contact.getString(field, i);
      }
    }

    return null;
  }

  /**
   * Given a phone number, type and contact, determine if there is another number of that type.
   */
  private static String getNextPhoneNumber(String numberToExclude, int attributes, Contact contact) {
    int total = contact.countValues(Contact.TEL);
    for (int i = 0; i < total; i++) {
      int realAttributes = contact.getAttributes(Contact.TEL, i);
      if (attributes == 0) {
        if ((realAttributes & (Contact.ATTR_HOME | Contact.ATTR_MOBILE | 
                               Contact.ATTR_PAGER | Contact.ATTR_FAX | Contact.ATTR_WORK)) == 0) {
          String number = contact.getString(Contact.TEL, i);
          if (number != null && !number.equals(numberToExclude)) {
           return number;
          }
        }
      } else {
        // Here any shared bit counts, unlike getPhoneNumber, which needs all requested bits.
        if ((realAttributes & attributes) != 0) {
          String number = contact.getString(Contact.TEL, i);
          if (number != null && !number.equals(numberToExclude)) {
           return number;
          }
        }
      }
    }
    return null;
  }

  /**
   * Return the icon name for the phone type of the given access value in the contact.
   *
   * @param access The access value, whether it be an email address or a phone number.
   * @param con The Contact to search.
   * @return The icon name, or null if no phone number of the contact matches.
   */
  public static String getIconName(String access, Contact con) {
    String phoneNumber;

    phoneNumber = getPhoneNumber(Contact.ATTR_MOBILE, con);
    // access is compared exactly against the trimmed number, so it must already be trimmed. Mobile
    // is checked first, so a number filed under several types gets the first name that matches.
    // Only phone numbers are compared, so an email access returns null.
    if (phoneNumber != null && phoneNumber.trim().equals(access)) {
      return "mobile";
    }

    phoneNumber = getPhoneNumber(Contact.ATTR_WORK, con);
    if (phoneNumber != null && phoneNumber.trim().equals(access)) {
      return "work";
    }

    phoneNumber = getPhoneNumber(Contact.ATTR_HOME, con);
    if (phoneNumber != null && phoneNumber.trim().equals(access)) {
      return "home";
    }

    phoneNumber = getPhoneNumber(0, con);
    if (phoneNumber != null && phoneNumber.trim().equals(access)) {
      return "other";
    }

    phoneNumber = getPhoneNumber(Contact.ATTR_FAX, con);
    if (phoneNumber != null && phoneNumber.trim().equals(access)) {
      return "fax";
    }

    phoneNumber = getPhoneNumber(Contact.ATTR_PAGER, con);
    if (phoneNumber != null && phoneNumber.trim().equals(access)) {
      return "pager";
    }

    return null;
  }

  /** Check whether the given value is a valid string, not null or empty. */
  private static boolean isValid(String key) {
    // Whitespace-only strings count as invalid.
    return (key != null && key.trim().length() > 0);
  }

}
