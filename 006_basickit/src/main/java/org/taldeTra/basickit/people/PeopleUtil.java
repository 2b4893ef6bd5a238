/*
 * Holds the MIME types and the attribute name that the people code uses to recognise contacts and
 * contact lists, reorders Chinese full names, and builds the name comparator. formatChineseName
 * picks one of two private helpers depending on which separator it finds, and both helpers test
 * the same three character ranges. getComparator lazily fetches and caches the settings service,
 * then stores the sort setting in a static field that getNameSorting reads, so getNameSorting
 * reflects only the most recent getComparator call.
 */
package org.taldeTra.basickit.people;

import java.util.Comparator;
import java.util.Locale;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.util.ComparatorFactory;

/**
 * Utility methods for people app.
 */
public class PeopleUtil {

  private static final boolean DEBUG = false;

  public static final String CONTACT_TYPE        = "text/x-vcard";
  public static final String CONTACT_LIST_TYPE   = "application/vnd.taldetra.collection";
  /**
   * Attribute name that PeopleListFilter requires on a contact-list handle; unlike the two type
   * constants it is not final.
   */
  public static String CONTACT_LIST_ID = "PeopleContactList";

  /**
   * A character qualifies for name joining only if it falls inside one of these three ranges, with
   * both bounds inclusive.
   */
  private static char lowerRangeStartChar     = 0x2f00;
  private static char lowerRangeEndChar       = 0x9fa5;
  private static char upperRangeStartChar     = 0xa000;
  private static char upperRangeEndChar       = 0xa4c8;
  private static char privateUseAreaStartChar = 0xe000;
  private static char privateUseAreaEndChar   = 0xf8ff;

  private static String COMMA_SPACE_STR = ", ";
  private static String SPACE_STR = " ";

  public static String STROKE_COUNT = "StrokeCount";
  public static String PINYIN = "Pinyin";

  private static String nameSorting = PeopleUtil.PINYIN;
  private static SettingsService settingsService;

  /**
   * Format the full name of a Chinese person by dropping the separator when the characters
   * next to it are CJK or private use characters. "A, B" becomes "AB" and "A B" becomes "BA".
   */
  public static String formatChineseName(String fullName) {
    String formattedName = fullName;
    int clipIndex = -1;

    if (fullName != null && fullName.length() > 0) {
      // The comma form wins whenever ", " occurs anywhere; only an index above 0 is accepted, so a
      // separator at position 0 leaves the name untouched.
      clipIndex = fullName.indexOf(COMMA_SPACE_STR);

      if (clipIndex > 0) {
        formattedName = handleLastCommaSpaceFirst(fullName, clipIndex);
      } else {
        clipIndex = fullName.indexOf(SPACE_STR);
        if (clipIndex > 0) {
          formattedName = handleFirstSpaceLast(fullName, clipIndex);
        }
      }
    }

    return formattedName;
  }

  public static java.util.Comparator getComparator() {
    if (settingsService == null) {
      settingsService =
       (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
    }

    // The setting is re-read on every call. If the settings group is missing, the previous
    // nameSorting value is kept, and any stored value other than PINYIN selects the second
    // comparator.
    try {
      nameSorting = settingsService.get("net.taldeTra.people")
                          .getProperty("name_sorting", PINYIN);
    } catch (NoSuchSettingsException nsse) {
    }

    Locale locale = Locale.getDefault();

    java.util.Comparator comparator = null;

    if (PeopleUtil.PINYIN.equals(nameSorting)) {
      comparator = ComparatorFactory.getInstance(locale,
                                                 3); // pinyin order
    } else {
      comparator = ComparatorFactory.getInstance(locale,
                                                 2); // stroke count order
    }

    return comparator;
  }

  /**
   * Stays PINYIN until getComparator has run at least once.
   */
  public static String getNameSorting() {
   return nameSorting;
  }

  /**
   * Tests the character just before ", " and the one just after it at clipIndex + 2. Only when
   * both lie in the ranges are the halves joined without the separator, in the same order, so "X,
   * Y" becomes "XY". A trailing ", " leaves an empty second half, and the input comes back
   * unchanged.
   */
  private static String handleLastCommaSpaceFirst(String fullName, int clipIndex) {
    String formattedName = fullName;
    char[] lastName = fullName.substring(0, clipIndex).toCharArray();
    int lastNameLength = lastName.length;

    if (lastName.length > 0) {
      char lastCharLastName = lastName[lastName.length - 1];

      if (((lastCharLastName >= lowerRangeStartChar) && (lastCharLastName <= lowerRangeEndChar)) ||
        ((lastCharLastName >= upperRangeStartChar) && (lastCharLastName <= upperRangeEndChar)) ||
        ((lastCharLastName >= privateUseAreaStartChar) && (lastCharLastName <= privateUseAreaEndChar))) {
        // Skips the two separator characters; any later ", " stays inside this half.
        char[] firstName = fullName.substring(clipIndex + 2).toCharArray();
        int firstNameLength = firstName.length;
        if (firstName.length > 0) {
          char firstCharFirstName = firstName[0];

          if (((firstCharFirstName >= lowerRangeStartChar) && (firstCharFirstName <= lowerRangeEndChar)) ||
            ((firstCharFirstName >= upperRangeStartChar) && (firstCharFirstName <= upperRangeEndChar)) ||
            ((firstCharFirstName >= privateUseAreaStartChar) && (firstCharFirstName <= privateUseAreaEndChar))) {
            // Combine the last name with first name, no comma or space.
            formattedName = new String(lastName) + new String(firstName);
          }
        }
      }
    }

    return formattedName;
  }

  /**
   * Splits at the first space only and swaps the halves when the characters on both sides of it
   * lie in the ranges. With more spaces, "A B C" whose A and B qualify becomes "B CA".
   */
  private static String handleFirstSpaceLast(String fullName, int clipIndex) {
    String formattedName = fullName;
    char[] firstName = fullName.substring(0, clipIndex).toCharArray();
    int firstNameLength = firstName.length;

    if (firstName.length > 0) {
      char lastCharFirstName = firstName[firstName.length - 1];

      if (((lastCharFirstName >= lowerRangeStartChar) && (lastCharFirstName <= lowerRangeEndChar)) ||
        ((lastCharFirstName >= upperRangeStartChar) && (lastCharFirstName <= upperRangeEndChar)) ||
        ((lastCharFirstName >= privateUseAreaStartChar) && (lastCharFirstName <= privateUseAreaEndChar))) {
        char[] lastName = fullName.substring(clipIndex + 1).toCharArray();
        int lastNameLength = lastName.length;
        if (lastName.length > 0) {
          char firstCharLastName = lastName[0];

          if (((firstCharLastName >= lowerRangeStartChar) && (firstCharLastName <= lowerRangeEndChar)) ||
            ((firstCharLastName >= upperRangeStartChar) && (firstCharLastName <= upperRangeEndChar)) ||
            ((firstCharLastName >= privateUseAreaStartChar) && (firstCharLastName <= privateUseAreaEndChar))) {
            // Combine the last name with first name, no comma or space.
            formattedName = new String(lastName) + new String(firstName);
          }
        }
      }
    }

    return formattedName;
  }
}
