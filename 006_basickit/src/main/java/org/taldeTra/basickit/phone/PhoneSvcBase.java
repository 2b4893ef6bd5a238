/*
 * Gives static access to the platform phone service, which is fetched once at class initialization
 * and shared by every method. doWriteTake passes an entry to the service's writeTake, and
 * doWriteTake_and_throwOnError turns a null reply or an error code into exceptions. The status
 * queries read handset and GSM state from the same service.
 */
package org.taldeTra.basickit.phone;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.phone.PhoneEntry;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.phone.PhoneSvc;

public class PhoneSvcBase
{
    private static final boolean DEBUG = false ;

    //////////////////////////////////////////////////////////////////////

    private static final int VMWI_ON = 0x1;    
    
    /**
     * Looked up once, during class initialization, and never refreshed.
     */
    private static final PhoneSvc ourPhoneServiceSingleton = (PhoneSvc)TaldeTraPlatform.getService( PhoneSvc.class );
    private PhoneSvcBase() {  }
    public static PhoneSvc getPhoneService() { return( ourPhoneServiceSingleton ); }

    //////////////////////////////////////////////////////////////////////

    public static PhoneReply doWriteTake( PhoneEntry phoneEntry ) {
        long startTime = 0L;
        try {
            new PhoneReply( phoneEntry.getRefID() );
            return( getPhoneService().writeTake( phoneEntry ) );
        } catch( Throwable throwable ) {
            throw throwable;
        }
    }


  public static PhoneReply doWriteTake_and_throwOnError( PhoneEntry phoneEntry ) throws org.taldeTra.basickit.phone.NullPhoneReplyException, org.taldeTra.basickit.phone.PhoneErrorCodeException
  {
    PhoneReply phoneReply = doWriteTake( phoneEntry );
    // The shared singleton is thrown, so its stack trace reflects where it was created rather than
    // this call.
    if( null == phoneReply ) { throw( org.taldeTra.basickit.phone.NullPhoneReplyException.singleton() ); }
    // An error code of -1 is treated as success; any other value throws with the reply attached.
    if( phoneReply.errorCode() != -1 ) { throw( new org.taldeTra.basickit.phone.PhoneErrorCodeException( phoneReply ) ); }
    return( phoneReply );
  }



  private static String msToSecs( long ms ) {
    String ms_string = Long.toString( ms );
    int len = ms_string.length();

    String leading_zeros = "00000";
    // Pads to at least four digits so one digit always precedes the point: 42 ms becomes "0042"
    // and then "0.042", while 12345 gives "12.345".
    if( len < ( 1 + 3 ) ) {
      leading_zeros = leading_zeros.substring( 0, (1 + 3) - len );
      ms_string = leading_zeros + ms_string;
      len = ms_string.length();
    }


    String secs_string = ms_string.substring( 0, (len-3) );
    String msecs_string = ms_string.substring( len-3 );

    String result = secs_string + '.' + msecs_string;
    return( result );
  }


  private static String phoneEntryToString( PhoneEntry phoneEntry ) {
    return( "" );
  }


  /**
  *@return true if the handset reports CPHS status 3, else false
  */
  public static boolean isCPHSenabled()
  {
      if( getPhoneService().getHandsetState().getCPHSStatus() == 3 )
      {
          return true;
      }

      return false;
  }
  
  
	public static boolean isVoicemailIndicatorOn() {
		boolean rep = false;
		PhoneSvc phoneService = PhoneSvcBase.getPhoneService() ;
		int vmwiValue = phoneService.getGSMState().getVMWIndicator() ;
		// Only the VMWI_ON value reports true; -1 and every other value report false.
		if( vmwiValue == VMWI_ON ) {
			rep = true ;
		} else if( vmwiValue == -1 ) {
			rep = false ;
		} else {
			rep = false;
		}
		
		return( rep );
	}

}
