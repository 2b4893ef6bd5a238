package org.taldeTra.messaging;

/**
 * Constants shared across the messaging application. Values only need to be distinct within each
 * group, since groups reuse the same numbers.
 */
interface MessageAccessFields {
  // application name
  static public final String appname = "messaging";
  
  // controls type of message to send
  static public final int SMS = 0;
  static public final int MMS = 1;
  static public final int EMAIL = 2;
  static public final int PUSH = 3;
  static public final int PSMS = 4;
  static public final int PCB = 5;

  // controls how much history is added to new message
  static public final int NEW = 0;
  static public final int FORWARD = 1;
  static public final int REPLY = 2;
  static public final int REPLYALL = 3;
  static public final int CONTINUE = 4;

  // is this messaging service set up for read/write, or read only?
  static public final boolean READWRITE = true;
  static public final boolean READONLY = false;

  // content type indexes into the arrays below
  static public final int SOUNDS = 0;
  /**
   * These indexes select matching entries from the three arrays below, so all three must keep the
   * same order.
   */
  static public final int PICTURES = 1;
  static public final int TEXT = 2;
  static public final int DOCUMENTS = 3;
  static public final int SPREADSHEETS = 4;
  static public final int PRESENTATIONS = 5;

  /**
   * The order matches SOUNDS through PRESENTATIONS above. Adding a type means adding an entry to
   * every array.
   */
  static public final String[] CONTENTTYPES = {"Sounds", "Pictures", "TextNotes", "Documents", "Spreadsheets",
      "Presentations"};
  static public final String[] CONTENTSMALLICONS = {"sound16", "picture16", "notetext16", "document16",
      "spreadsheet16", "presentation16"};
  static public final String[] CONTENTLARGEICONS = {"sound32", "picture32", "notetext32", "document32",
      "spreadsheet32", "presentation32"};

  // Length of SMS message
  static public final int MAXSMSLENGTH = 160;

  // Indicating how many messages to delete
  static public final int SINGLE = 0;
  static public final int ALL = 1;
  static public final int MESSAGEONSERVER = 2;

  // Appox. the width of the messaging midlet name in titlebar.
  static public final int TITLEBARSPACE = 140;
  
  // timeout in milliseconds
  static public final int TIMEOUT = 60000;
  
  // size of thumbnails in an MMS message
  static public final int MMSTHUMBSIZE = 32;

  // codes used for error messages
  static public final int PREFSFAIL = 0;
  static public final int BADPREFSFORMAT= 1;
  static public final int NONEENABLED = 2;
  static public final int ENTERACCOUNT = 3;
}
