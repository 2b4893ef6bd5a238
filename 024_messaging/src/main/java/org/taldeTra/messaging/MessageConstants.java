/*
 * Shared constants for the messaging code: integer content-type codes, recipient address kinds,
 * protocol names and URL prefixes, and MIME type strings. MessageCommonTransitions compares an MMS
 * start part's MIME type against SMIL_MIME_TYPE to decide whether the message can be played rather
 * than read.
 */
package org.taldeTra.messaging;

public interface MessageConstants {

  /**
   * -1 cannot be a real duration, so it marks one with no limit.
   */
  public static final int INDEFINITE_DURATION = -1;
  // Type we use for contents
  public static final int CONTENT_TYPE_UNKNOWN = -1;
  /**
   * Known content types run from 0 to 6. CONTENT_TYPE_UNKNOWN and NO_CONTENT_IN_FOCUS are both -1,
   * so a caller cannot tell the two apart by value alone.
   */
  public static final int CONTENT_TYPE_TEXT = 0;
  public static final int CONTENT_TYPE_IMAGE = 1;
  public static final int CONTENT_TYPE_AUDIO = 2;
  public static final int CONTENT_TYPE_VIDEO = 3;
  public static final int CONTENT_TYPE_VIBRATION = 4;
  public static final int CONTENT_TYPE_PEOPLE = 5;
  public static final int CONTENT_TYPE_EVENT = 6;
  public static final int NO_CONTENT_IN_FOCUS = -1;
  public static final String FAKE_ADDRESS = "+1234567";
  public static final String FOLDER_ATTRIBUTE = "folder";
  // Recipient address type
  public static final String ADDRESS_TYPE_TO = "TO";
  public static final String ADDRESS_TYPE_CC = "CC";
  public static final String ADDRESS_TYPE_BCC = "BCC";
  // Basic supported protocol
  public static final String Protocol_MMS = "mms";
  public static final String Protocol_SMS = "sms";
  public static final String Protocol_CBS = "cbs";

  /**
   * Each prefix is the matching protocol name followed by "://".
   */
  public static final String MMS_PROTOCOL_PREFIX = "mms://";
  public static final String SMS_PROTOCOL_PREFIX = "sms://";

  /**
   * Matched with String.equals, so only this exact lowercase form counts as SMIL.
   */
  public static final String SMIL_MIME_TYPE = "application/smil";

  // MIME Type we use
  public static final String MIME_BASE_SMS = "message/vnd.taldetra.sms";
  public static final String MIME_BASE_MMS = "message/vnd.taldetra.mms";
  public static final String MIME_BASE_CBS = "message/vnd.taldetra.cbs";
  public static final String MIME_BASE_SI = "message/vnd.taldetra.si";
  public static final String SIM_FULL_MIME_TYPE = "application/vnd.taldetra.simfull";
  public static final String SIM_FULL_ACTION = "sim_full";
}
