package org.taldeTra.basickit.phone;

import net.taldeTra.svc.phone.CPHSEntry;
import net.taldeTra.svc.phone.CPHSReply;

/**
 * Static class for manipulating voicemail settings.
 **/
public class VoicemailUtils
{
    private VoicemailUtils() {}

    /** Used to determine (and only once) maximum VM number/name length. */
    protected static Boolean ourMaxLengthsDeterminedFlag      = Boolean.FALSE;
    /** Maximum voicemail number length. */
    protected static int     ourMaxVoiceMailNumberLength      = -1;
    /** Maximum voicemail name length. */
    protected static int     ourMaxVoiceMailNameLength        = -1;
    /** Minimum voicemail number length. */
    protected static final int     MIN_VOICEMAIL_NUMBER_LENGTH = 2;
    
  /**
   * Each call sends a new request. getNumber and getName each trigger their own round trip.
   */
  public static CPHSReply getNumberAndName() throws NullPhoneReplyException, PhoneErrorCodeException {
      CPHSEntry e = new CPHSEntry();
      e.fct = "get voice mail values";
      CPHSReply reply = (CPHSReply)PhoneSvcBase.doWriteTake_and_throwOnError( e );
      return( reply );
  }

  public static String getNumber() throws NullPhoneReplyException, PhoneErrorCodeException {
      return( getNumberAndName().getVoiceMailNumber() );
  }

  public static String getName() throws NullPhoneReplyException, PhoneErrorCodeException {
      return( getNumberAndName().getVoiceMailName() );
  }

  /**
   * Null arguments become "", so a null number always fails the minimum-length check. All checks
   * run before any write, so a rejected value sends no set request.
   */
  public static void setNumberAndName( String nmbr, String name ) throws NullPhoneReplyException, PhoneErrorCodeException, CategorizedException
  {
    if( nmbr == null ) nmbr = "";
    if( name == null ) name = "";

    // Determine maximum lengths (only done first time).
    getMaxLengths();

    // check for valid number
    // - can't be shorter than min (a leading + is not counted)
    // - can't be bigger than max
    int nbrLen = nmbr.length();    
    // A leading "+" is not counted. Example: "+1" has length 1 and is rejected as too short.
    if( nmbr.startsWith( "+" )) nbrLen--;
    if( nbrLen < MIN_VOICEMAIL_NUMBER_LENGTH ) {
        throw CategorizedException.voicemailNumberTooShort();

    } else if(( ourMaxVoiceMailNumberLength != -1 )
    && ( nbrLen > ourMaxVoiceMailNumberLength )) {
        throw CategorizedException.voicemailNumberTooLong();
    }

    // Check for valid name length.
    if(( ourMaxVoiceMailNameLength != -1 )
    && ( name.length() > ourMaxVoiceMailNameLength )) {
        throw CategorizedException.voicemailNameTooLong();
    }

    // if number and name are okay then set it.
    CPHSEntry e = new CPHSEntry();
    e.fct = "set voice mail values";
    e.setVoiceMailNumber( nmbr );
    e.setVoiceMailName( name );
    PhoneSvcBase.doWriteTake_and_throwOnError( e );
  }

  public static void setNumber( String nmbr ) throws NullPhoneReplyException, PhoneErrorCodeException, CategorizedException {
      // Reads the current name first and rewrites it with the new number, which costs two
      // requests.
      setNumberAndName( nmbr, getName() );
  }

  public static void setName( String name ) throws NullPhoneReplyException, PhoneErrorCodeException, CategorizedException {
      // Reads the current number first, so the write fails if the stored number is shorter than
      // the minimum.
      setNumberAndName( getNumber(), name );
  }

  public static int getMinVoiceMailNumberLength()
  {
      return( MIN_VOICEMAIL_NUMBER_LENGTH );
  }
  public static int getMaxVoiceMailNumberLength() throws NullPhoneReplyException, PhoneErrorCodeException
  {
      getMaxLengths();
      return( ourMaxVoiceMailNumberLength );
  }
  public static int getMaxVoiceMailNameLength() throws NullPhoneReplyException, PhoneErrorCodeException
  {
      getMaxLengths();
      return( ourMaxVoiceMailNameLength );
  }
  
  /**
   * Queries the limits once per class load and caches them for all later calls.
   */
  private static void getMaxLengths() throws NullPhoneReplyException, PhoneErrorCodeException
  {
      // Determine maximum voice mail lengths (just done first time)
      synchronized( VoicemailUtils.class ) {
          // Once the flag is set, no further limit query is sent.
          if( true == ourMaxLengthsDeterminedFlag.booleanValue() ) return;

          CPHSEntry e = new CPHSEntry();
          e.fct = "get voice mail limits";
          CPHSReply cphsReply = (CPHSReply) PhoneSvcBase.doWriteTake_and_throwOnError( e );
          ourMaxVoiceMailNumberLength = cphsReply.getMaxVoiceMailNumberLength();
          ourMaxVoiceMailNameLength = cphsReply.getMaxVoiceMailNameLength();
          // Set only after both limits are stored. If the query throws, the flag stays false and
          // the next call retries.
          ourMaxLengthsDeterminedFlag = Boolean.TRUE ;
      }
  }


  /**
   * Clear Voicemail Indicator
   */
  public static void clearVoicemailIndicator() throws PhoneReplyException {
    // PhoneReplyException covers both the null-reply and the error-code failures.
    CPHSEntry e = new CPHSEntry();
    e.fct = "CPHSClearLineOneVMWI";
    PhoneSvcBase.doWriteTake_and_throwOnError( e );
  }


}
