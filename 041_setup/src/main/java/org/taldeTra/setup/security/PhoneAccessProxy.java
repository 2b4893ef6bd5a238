package org.taldeTra.setup.security;

import java.util.ResourceBundle;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.phone.GSMAdminEntry;
import net.taldeTra.svc.phone.HandsetState;
import net.taldeTra.svc.phone.LocksEntry;
import net.taldeTra.svc.phone.LocksReply;
import net.taldeTra.svc.phone.PhoneBook;
import net.taldeTra.svc.phone.PhoneBookEntry;
import net.taldeTra.svc.phone.PhoneBookReply;
import net.taldeTra.svc.phone.PhoneEntry;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.phone.PhoneSIMEntry;
import net.taldeTra.svc.phone.PhoneSvc;
import net.taldeTra.svc.phone.SupplementarySvcEntry;
import net.taldeTra.svc.phone.SupplementarySvcReply;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

/**
 * Single front for the phone service. Each request builds an entry, sends it through doWriteTake
 * and returns the reply, or null when the service does not answer.
 */
public class PhoneAccessProxy{

  private static final String TIMEOUT_MESSAGE = "Phone service timed out.";
                                             
  private static PhoneAccessProxy instance = null;

  private static PhoneSvc phoneService = null;
  
  // Get localized strings for user visible messages
  private final ResourceBundle resources = ResourceBundle.getBundle("org/taldeTra/setup/security/resources");

  private static final String CHOOSETYPE_STORE_KEY    = "org.taldeTra.misc";
  private static final String CHOOSETYPE_PROPERTY_KEY = "callCosts.chooseType";
  private static final String CHOOSETYPE_UNITS        = "Units";

  private PhoneAccessProxy(){}
  
  /**
   * Also resolves the phone service. Instance methods such as getOperatorName read the static
   * phoneService directly, so they rely on this having run.
   */
  public static PhoneAccessProxy getInstance(){
    if(null == instance){
      instance = new PhoneAccessProxy();
      getPhoneService();    
    }
    return instance;
  }
  
  /**
   * The service is looked up once and cached.
   */
  public static PhoneSvc getPhoneService(){
    if(null == phoneService)
      phoneService = (PhoneSvc)TaldeTraPlatform.getService(PhoneSvc.class);
    return phoneService;
  }
  
  /**
   *   Get PIN attempts remaining information. Returns null if no SIM
   * is inserted.
   */
  public PhoneReply getPINRetries(){
    // No request is sent without a SIM, and the null returned then is the same value a timeout
    // gives.
    if(isSIMinserted()==false)
      return null;
      
    PhoneSIMEntry entry = new PhoneSIMEntry();
    entry.fct = "READ_ATTEMPTS_REMAINING";
    PhoneReply reply = doWriteTake(entry);
    return reply;
  }

  /**
   *   Check if SIM PIN is enabled.
   */
  public int isPINEnabled(String pin){
    LocksEntry osap = new LocksEntry("query status","sim lock");
    osap.passwd = pin;
    PhoneReply osapOut = doWriteTake(osap);
    // -1 is the no-error code throughout this class, as doWriteTake shows.
    if(osapOut!=null && osapOut.errorCode() == -1){
      LocksReply osapReply = (LocksReply)osapOut;
      if(osapReply.supported != null){
        for(int i=0; i<osapReply.supported.length; i++){
          if(osapReply.supported[i].equals("not active"))
            return 0;
          if(osapReply.supported[i].equals("active"))
            return 1;
        }
      }
    }
    return -1;
  }
  
  /**
   *   Disables the PIN authentication.
   */
  public PhoneReply disablePIN(String pwd){
    LocksEntry entry = new LocksEntry("unlock","sim lock");
    entry.passwd = pwd;
    return doWriteTake(entry);
  }

  public PhoneReply changePIN(String newPwd, String oldPwd, String type){
    LocksEntry entry = new LocksEntry("chg_passwd",type,newPwd,oldPwd);
    return doWriteTake(entry);
  }

  /**
   * Enables the PIN authentication.
   */
  public PhoneReply enablePIN(String pwd){
    LocksEntry entry = new LocksEntry("lock","sim lock");
    entry.passwd = pwd;
    return doWriteTake(entry);
  }
  /** 
   * Send to the SIM the entered PUK and the new PIN pin.
   */
  public PhoneReply setNewPINandPUK(String pin, String puk, int code){
    PhoneSIMEntry entry = new PhoneSIMEntry();
    if(code==1)
      entry.fct="PUK";
    else if(code==2)
      entry.fct="PUK2";
    
      return setNewPINandPUK(pin, puk, entry.fct);
  }
  public PhoneReply setNewPINandPUK(String pin, String puk, String facility){
    // Returns null without contacting the service when no SIM is inserted.
    if(isSIMinserted()==false)
      return null;
    PhoneSIMEntry entry = new PhoneSIMEntry();
    entry.fct = facility;
    entry.pin = pin;
    entry.newpin = puk;
    return doWriteTake(entry);
  }
  /**
   *  Check that a SIM is inserted.
   */
  public boolean isSIMinserted(){
    PhoneSvc phoneService = (PhoneSvc)TaldeTraPlatform.getService(PhoneSvc.class);
    // Only status 1 counts as inserted; any other value means no SIM.
    if(1 == phoneService.getHandsetState().getSIMInsertionStatus())
      return true;
    return false;
  }
  
  /**
   * Requests the phone service for information about the current operator and returns
   * the current operator's name.
   *     
   * @return the name of the current network operator.
  */
  public String getOperatorName(){
    // Uses the cached service, so getInstance or getPhoneService must have been called first.
    return phoneService.getGSMState().getCurrentOperatorName();
  }

  /*
  * Request the Service Provider name.
  */
  public String getServiceProviderName(){
    return phoneService.getHandsetState().getServiceProvider();
  }
  
  /**
   * A utility method to unify the handling of communications with the phone
   * service. The method sends the phone entry as a message to the service,
   * waits for the reply and logs any error reported in it.
   * 
   * @return the PhoneReply received from the service, or null on timeout
   */
  private PhoneReply doWriteTake(PhoneEntry entryIn){
    PhoneReply reply = new PhoneReply(entryIn.getRefID());       
    reply = phoneService.writeTake(entryIn);
    if(null != reply){
      int errorCode = reply.errorCode();
      if(errorCode != -1){     
        System.out.println("Phone error: " + errorCode + " " + reply.getErrorMsg());
      }
    }else{
      System.err.println(TIMEOUT_MESSAGE);
    }
    return reply;
  }

  /**
   * Requests information about SIM contents STORE_ID = 9 - see class PhoneBook for 
   * GSM Storage constants             
   */
  public PhoneReply readSpeedDialsFromSim(int startLocation, int amount){
    PhoneBookEntry entry = new PhoneBookEntry ( "READ", 
                                               9, startLocation, amount);
    return doWriteTake(entry);    
  }
  
  /**
   * Requests information about SIM contents STORE_ID = 9 - see PhoneBook class for 
   * GSM Storage constants
   * @return array holding the query results for the SIM phone book, or null.
   */
  public int[] querySimPhoneBook(){
    PhoneReply reply;
    reply = doWriteTake( new PhoneBookEntry("QUERY", 9));
     // instanceof also rejects null, so a timeout yields null here.
     if(reply instanceof PhoneBookReply){
       return ((PhoneBookReply)reply).queryReturns;
     }
    return null;
  }
  
  /**
   * Writes the entries in parameter phoneBook to the SIM.     
   */
  public PhoneReply writeSpeedDialsToSim(PhoneBook phoneBook, int startLocation, 
                                          int amount){
    PhoneBookEntry entry = new PhoneBookEntry ( "WRITE", 
                                                9, startLocation, amount, 
                                                phoneBook, true);
    return doWriteTake(entry);    
  }

  /**
   * Queries the call forwarding conditions supported.
   * @return an array of supported forwarding types, or an empty array.
   */
  public Integer[] querySupportedConditionals(){
    PhoneReply reply = doWriteTake(
            new SupplementarySvcEntry( "query supported forwarding" ));
    if(( null != reply) && (reply instanceof SupplementarySvcReply)){
      SupplementarySvcReply svcReply = (SupplementarySvcReply)reply;
      if(null != svcReply.forwardConditionalsSupported){
        // An empty array from the service is replaced by a fresh empty array, so callers never
        // receive null.
        if(0 < svcReply.forwardConditionalsSupported.length)
          return svcReply.forwardConditionalsSupported;
      }
    }
    return new Integer[0];
  }

  /**
   * Sends a call forwarding command for all call classes. For condition
   * 300 the configured forwarding delay is sent as well.
   * @param fct the forwarding command.
   * @param conditions the condition under which calls are forwarded.
   * @param number the number calls are forwarded to.
   * @return PhoneReply The PhoneReply object returned by messaging PhoneService.
   */
  public PhoneReply callForwardLock( String fct, Integer conditions, 
                                     String number) {
    Integer callClass = null;
    SupplementarySvcEntry svc;
    // Only condition 300 carries the delay, and that delay may be null.
    if(conditions.intValue() == 300)
      svc = new SupplementarySvcEntry( fct, callClass, conditions,
                                      number, getFowardingDelaySetting());
    else 
      svc = new SupplementarySvcEntry( fct, callClass, conditions, 
                                       number);
    return doWriteTake( svc );
  }
  /**
   * Returns the voicemail delay as an Integer, or null when the settings store is missing, the
   * value is absent, is "20", or is not a number. For example, "30" gives 30 and "20" gives null.
   */
  private Integer getFowardingDelaySetting(){
    Integer dly = null;
    String  val = null;
    SettingsService ss = 
        (SettingsService)TaldeTraPlatform.getService( SettingsService.class );
    try{
      val = ss.get("net.taldeTra.voicecalls").getProperty("timeToVoicemail");
      if(val!=null && "20".equals(val)==false){
        dly = new Integer(val);
      }
    }catch(NoSuchSettingsException ex){
      ex.printStackTrace();
    }catch(NumberFormatException ex){
      ex.printStackTrace();
    }
    return dly;
  }
  
  /**
   *  Call this method to obtain status information for the specified 
   *  conditions that have been registered with the system.
   * @param conditions used in conditions to call this query.
   * @return the SupplementarySvcReply from the service, or null.
   */
  public SupplementarySvcReply callForwardQuery( Integer conditions ){
    
    SupplementarySvcEntry e = new SupplementarySvcEntry( "query status forwarding", 
                                                        null, conditions);
    PhoneReply rply = doWriteTake(e );
    if(null != rply && rply instanceof SupplementarySvcReply ){              
      return (SupplementarySvcReply)rply;
    }
    else{
      return null;
    }
  }
    
  /** 
   * Queries whether call waiting is supported.
   * @return PhoneReply The reply to this command.
   */
  public PhoneReply checkCallWaitingSupported(){
    SupplementarySvcEntry svc = new SupplementarySvcEntry();
    svc.fct = "query waiting supported";
    svc.callClass = null;
    
    return  doWriteTake(svc);
  }


  /**
   * Queries status of Voice Call Waiting Network service.
   * @return PhoneReply The reply to this command.
   */
  public PhoneReply checkVoiceCallWaitingStatus(){
    SupplementarySvcEntry svc = new SupplementarySvcEntry();
    svc.fct = "query waiting network status";
    // Class 1 is requested as the voice class, the same class callWaitingEnabled checks for.
    svc.callClass = Integer.valueOf(1);
    
    return doWriteTake(svc);
  }
  
  /**
   *   Determine if voice call waiting is enabled on the network.
   */
  public boolean callWaitingEnabled(StringBuffer msg){
    HandsetState handsetState = getPhoneService().getHandsetState();

    // Radio state 1 means on. In any other state no query is sent.
    if (handsetState.getRadioPowerState() != 1) {
      // The radio is not on
      return false;
    }

    PhoneReply reply = checkVoiceCallWaitingStatus();
    if (reply == null) {
      return false;
    }
    if (reply.errorCode() != -1) {
      msg.append(resources.getString("CallWaitingQueryFailed") + "\n" +
                 reply.getErrorMsg());
      return false;
    }

    SupplementarySvcReply supReply = (SupplementarySvcReply)reply;

    /*
     * waitingNetworkStatus is an array containing pairs of Integers
     * indicating if waiting is enabled, and the class of which
     * it is valid.  Here we are concerned only with Voice class.
     * */
    if ( supReply.waitingNetworkStatus.length == 0)
      return false;
    // The bound i+1 < length stops before an unpaired last element, so with length 3 only the pair
    // at 0 and 1 is checked.
    for (int i=0; i+1 < supReply.waitingNetworkStatus.length; i+=2) {
      if ((supReply.waitingNetworkStatus[i].intValue() == 
           1) &&
          (supReply.waitingNetworkStatus[i+1].intValue() == 
           1))
        return true;
    }
    return false;
  }

  /** 
   * Bars or unbars calls for the given facility.
   * @param facility restricting service feature
   * @param pwd the network password.
   * @param state true ==bar the call facility, otherwise false.
   * @return PhoneReply The reply to this command             
   */ 
  public PhoneReply callBarringLock(  String facility, String pwd, boolean state){
    String fct;
    if(true == state)
      fct = "lock";
    else
      fct = "unlock";
    return doWriteTake(new LocksEntry(fct, facility, pwd));
  }
  

  /**   
   * Queries the barring status of a facility from the phone service.
   * @param facility restricting service feature
   * @return boolean state true - active, otherwise false.
   */
  public boolean callBarringQuery(String facility){
   boolean state = false;
   PhoneReply reply =  doWriteTake(new LocksEntry("query status", facility));
   if(reply instanceof LocksReply){
     LocksReply pinout = (LocksReply)reply;
     if(pinout.supported != null){
        for(int i = 0; i < pinout.supported.length; i+=3){
          if(facility.equals(pinout.supported[i]))
            state = "active".equals(pinout.supported[i+1]);
        }
     }
   }
   return state;
  }
    
  /**
   * Used to invoke or suppress the calling line identification option 
   * CLIR (hiding calling party identity). 
   * @param invoke true to invoke CLIR, false to suppress it
   * @return PhoneReply The reply to this command
   */
  public PhoneReply setCallerIDRestriction(boolean invoke){
    GSMAdminEntry entry = new GSMAdminEntry();
    if(invoke)
      entry.fct = "SET_INVOKE";
    else
      entry.fct = "SET_SUPRESS";
      
    return doWriteTake(entry);
  }
  
  /**
   * Used to enable or disable the CLIP calling line identification option 
   * (calling party identity reporting to the Called ). 
   * @param enable true to enable CLIP, false to disable it
   * @return PhoneReply The reply to this command
   */
  
  public PhoneReply setCLIP(boolean enable){
    GSMAdminEntry entry = new GSMAdminEntry();
    if(enable)
     entry.fct = "CLIP_ENABLE";
    else
     entry.fct = "CLIP_DISABLE";
      
    return doWriteTake(entry);
  }
  /**
   * Used to enable or disable the call meter.
   * @param enable true to enable the call meter, false to disable it
   * @return PhoneReply The reply to this command
   */
  
  public PhoneReply toggleDynamicAOCMeter(boolean enable){
    GSMAdminEntry entry = new GSMAdminEntry();
    if(enable)
     entry.fct = "EnableCallMeter";
    else
     entry.fct = "DisableCallMeter";
      
    return doWriteTake(entry);
  }
  /**
   * Retreive the current status of the CLIR service, invoked or not invoked? 
   * @return PhoneReply The reply to this command that contains one 
   * of two states 	      
   */
   
  public PhoneReply getCallerIDRestriction(){
    GSMAdminEntry entry = new GSMAdminEntry();
    entry.fct = "QUERY_CLIR";
    return doWriteTake(entry);
  }
  /**
   * Retreive the current status of the CLIP service, enabled or disabled? 
   * @return PhoneReply The reply to this command that contains one 
   * of two states 	      
   */

   
  public PhoneReply getCLIP(){
    GSMAdminEntry entry = new GSMAdminEntry();
    entry.fct = "CLIP_QUERY";
    return doWriteTake(entry);
  }
  
  /**
   *  Send to the service provisioning to enable or disabled
   *  receipt of another instance of incoming communications. 
   * param enabled true Enables supplementary service of Call Waiting.
   * @return PhoneReply
   */
  public PhoneReply enableVoiceCallWaiting( boolean enabled){
    
    SupplementarySvcEntry wE = new SupplementarySvcEntry();
    wE.fct = (enabled ? "enable waiting" 
              : "disable waiting" );
    wE.callClass = Integer.valueOf(1);
    return doWriteTake(wE);
  } 
  /**
   * Reset ACM - This command is used to reset ACM.
   * @param pin
   * @return PhoneReply
   */
  public PhoneReply resetACM(String pin){
    GSMAdminEntry entry = new GSMAdminEntry();
    entry.fct = "RESET_ACM";
    entry.passwd = pin;
    return doWriteTake(entry);
  }
  /**
   * True when the stored choose-type is "Units". Also true when the property or the settings store
   * is missing, since both fall back to Units.
   */
  private boolean displayAsUnits(){
    SettingsService ss = (SettingsService)TaldeTraPlatform.getService(SettingsService.class);
    String dcounters = CHOOSETYPE_UNITS;
    try{
      dcounters = ss.get(CHOOSETYPE_STORE_KEY).getProperty(CHOOSETYPE_PROPERTY_KEY,CHOOSETYPE_UNITS);
    }catch(NoSuchSettingsException ex){
      ex.printStackTrace();
    }
    return dcounters.equals(CHOOSETYPE_UNITS);
  }
  /**
   * Sets the value of maximum call costs to the SIM.
   * 
   * @param maxVal the new max value
   * @param pin  
   * @return <code>PhoneReply</code> reply. The reply to this command.
   */   
  public PhoneReply setAcmMax(String maxVal, String pin){
    GSMAdminEntry entry = new GSMAdminEntry();
    entry.fct = "SET_ACM_MAX";
    // A null or empty maximum is sent as "0".
    if((maxVal == null)||(maxVal.length() == 0))
      entry.cmdCode = "0";
    else
      entry.cmdCode = maxVal;
    entry.passwd = pin;
    return doWriteTake(entry);
  }
  /**
   * In currency mode the limit is turned into units by dividing by the SIM's price per unit and
   * truncating. For example, 7 with ppu 2 gives "3", and 30 with ppu 0.5 gives "60". In units mode
   * val is sent as given, with null or empty sent as "0".
   */
  public PhoneReply setCallCostsLimit(String val, String pin){
    if((val == null)||(val.length() == 0)){
      val = "0";
    }
    PhoneReply rply    = null;
    if(displayAsUnits()==false){
      StringBuffer msg = new StringBuffer();
      String ppu = getPUCTDataPPU( msg);
      if(ppu != null){
        try{
          double dval = 
          (int)(Double.parseDouble(val)/Double.parseDouble(ppu));
          val =  Integer.toString((int)dval);
        }catch(NumberFormatException nf){
          // Parse failures build a local reply with ref -1 and code 1003, so callers handle them
          // like a service error. Nothing is sent to the SIM in that case.
          rply = new PhoneReply(Integer.valueOf(-1), 1003, nf.getMessage());
        }
      }
      else{
        // msg holds the service's error text from getPUCTData; it stays empty when the query timed
        // out.
        rply = new PhoneReply(Integer.valueOf(-1), 1003, msg.toString() );
      }          
    }
    if(rply == null)
      return setAcmMax(val, pin);
    return rply;    
  }
  public String getAcmMax(){
    String maxVal = null;
    GSMAdminEntry entry = new GSMAdminEntry();
    entry.fct = "GET_ACM_MAX";
    PhoneReply reply = doWriteTake(entry);
    if(reply != null)
      maxVal = reply.getPayload();
    return maxVal;
  }
  /**
   * Reverses setCallCostsLimit by multiplying the stored units by ppu and truncating, so 60 units
   * at ppu 0.5 gives "30". Returns null on timeout, on an empty value, or when ppu cannot be read.
   * On a parse failure the unconverted value is returned.
   */
  public String getCallCostsLimit(){
    String maxVal = getAcmMax();
    if((null == maxVal)||(0 == maxVal.length())){
      maxVal = null;
    }
    if((maxVal!=null)&&(displayAsUnits()==false)){
      StringBuffer msg = new StringBuffer();
      String ppu = getPUCTDataPPU( msg);
      if(ppu != null){
        try{
          double val = 
            (int)(Double.parseDouble(maxVal)*Double.parseDouble(ppu));
          maxVal =  Integer.toString((int)val);
        }catch(NumberFormatException nf){
          System.err.println("PhoneAccessProxy.getCallCostsLimit:: NumberFormatException: acmMax='"+
            maxVal+"', ppu='"+ppu+"'" );
        }
      }
      else{
        maxVal = null;
      }
    }
    return maxVal;
  }
  
  
  public PhoneReply setPuct(String currency, String pricePerUnit, String pin){
    GSMAdminEntry entry = new GSMAdminEntry();
    entry.fct = "SET_PUCT";
    // Null or empty currency and price are normalized to "", so the entry never holds null for
    // them.
    if((currency == null)||(currency.length() == 0))
       currency = "";
    if((pricePerUnit == null)||(pricePerUnit.length() == 0))
       pricePerUnit = "";
    entry.currency = currency;
    entry.ppu = pricePerUnit;
    entry.passwd = pin;
    return doWriteTake(entry);
  }

  
  /**
   * Queries the current Price Per Unit (PPU) value from the SIM card.
   *        
   * @return <code>String[]</code> containing currency and price per unit. 
   */
  public String[] getPUCTData(StringBuffer msg){    
    String[] data = null;
    // msg is cleared first so it only ever holds this call's error text.
    msg.setLength(0);
    GSMAdminEntry entry = new GSMAdminEntry();
    entry.fct = "GET_PUCT";
    PhoneReply reply = doWriteTake(entry);
    if(reply != null){
      if(reply.errorCode() == -1){
        String ppu = reply.getPayload();
        if(ppu != null){
          data = new String[2];
          // The payload is split at its first comma into currency and price, each possibly quoted.
          // For example, "EUR","0.10" gives [EUR, 0.10].
          String stripped = stripQuotes(ppu.substring(0,ppu.indexOf(",")));
          data[0] = stripped;
          data[1] = stripQuotes(ppu.substring(ppu.indexOf(",")+1));        
        }
      }else{
        msg.append(reply.getErrorMsg());
        }
    }

    return data;
  }
  public String getPUCTDataPPU(StringBuffer msg){
    String ppu = null;
    String[] puct = getPUCTData(msg);
    if(puct!=null){ ppu = puct[1]; }
    return ppu;
  }
  /**
   * Removes at most one leading and one trailing double quote. A lone quote gives begin 1 and end
   * 0, so the check below returns it unchanged instead of letting substring throw. Null and empty
   * input come back as they are.
   */
  public static String stripQuotes(String in){
    if(null == in) return in;
    if(0 == in.length()) return in;
    int beginIndex = 0;
    if('"' == in.charAt(beginIndex)) beginIndex += 1;
    int endIndex = in.length();
    if('"' == in.charAt(endIndex-1)) endIndex -= 1;
    if(endIndex - beginIndex < 0) return in;
    return in.substring(beginIndex,endIndex);
  }
  /**
   * Queries the accumulated call meter.
   */
  private PhoneReply queryAccumCallMeter(){
    GSMAdminEntry entry = new GSMAdminEntry();
    entry.fct = "ACC_CALL_METER";
    return doWriteTake(entry);
  }
  /**
   * Returns basic unformatted (Advice of Charging)meter data to be 
   * displayed by GUI.
   * In case of an error condition, null is returned.              
   */
  public String getTotalCallsCost(){
    String acm = null;
    PhoneReply rply = queryAccumCallMeter();
    if(rply == null){
       System.err.println("\n\nQuery ACM timed out");
    }
    else{
      if(rply.errorCode() != -1){
         System.err.println("Query ACM - access disabled, information unavailable");
      }
      else{
       acm = rply.getPayload();
        if(acm == null){
          System.err.println("\n\nQuery ACM returned a null response");
        }
      }
    }

    return acm;
  }    
  /**
   * Returns the (Advice of Charging) meter data split into its two parts,
   * to be displayed by GUI.
   * In case of an error condition, the second part is null.              
   */
  public String[] getTotalCallsValue(){
    String ppu = null;
    String acm = null;
    String acm_msg = getTotalCallsCost();

    String[] acm_out = parseCost(acm_msg);
    acm = acm_out[1];

    // An empty value is turned into null so the conversion below is skipped.
    if((null == acm) || (acm.length() == 0)){
      acm = null;
      acm_out[1] = acm;
    }

    // When displayAsUnits is true the value is divided by ppu, truncated and formatted as a
    // double, so 7 and 2 give "3.0".
    if((acm != null) && displayAsUnits()){
      StringBuffer msg = new StringBuffer();
      ppu = getPUCTDataPPU( msg);          
      if(ppu != null){
        try{
          double val = 
          (int)(Double.parseDouble(acm)/Double.parseDouble(ppu));
          acm_out[1] =  Double.toString(val);
        }catch(NumberFormatException nf){
          nf.printStackTrace();
        }
      }else{ 
          // Without a ppu the value is dropped instead of being shown unconverted.
          acm_out[1] = null;
      }
    }
    return acm_out;
  }
  /**
   * Quotes become spaces and are trimmed away, so "EUR","12.5" gives [EUR, 12.5]. An empty part
   * after the comma becomes "0". Null input gives [null, null].
   */
  private static String[] parseCost(String cost){
    String[] strings = new String[2];
    strings[1] = cost;

    if(cost != null){
      String raw = cost;
      cost = cost.replace('"',' ');

      cost = cost.trim();
      strings[0] = cost.substring(0,cost.indexOf(',')).trim();
      strings[1] = cost.substring(cost.indexOf(',')+1).trim();
      if(strings[1].length() == 0)
          strings[1] = "0";
    }
    return strings;
  }
  /**
   * Debug dump to stderr. Null status entries are printed by index rather than dereferenced.
   */
  private final void dumpSvcReply( SupplementarySvcReply svc){
    System.err.println("PhoneAccessProxy#dumpSvcReply(): ["+svc+"]" );
    if(null!= svc.forwardingStatus && svc.forwardingStatus.length > 0){
      System.err.println("supplementary forwarding status(SupplementarySvcStatus): [");    
      for(int i = 0; i < svc.forwardingStatus.length; i++){
        if(svc.forwardingStatus[i] != null){
          String[] str = svc.forwardingStatus[i].dumpArray();
            for(int j = 0; j < str.length; j++)
              System.err.println("=> "+str[j]);
            }
        else
              System.err.println("svc.forwardingStatus["+i+"] = null");
      } 
      System.err.println("]");
    }
    else{
      System.err.println("supplementary forwarding status(SupplementarySvcStatus): []" );
    }
    System.err.print("supplementary forwarding conditions(Integers): [");
    if(null != svc.forwardConditionalsSupported){                      
      for(int i = 0; i < svc.forwardConditionalsSupported.length; i++){   
        System.err.print(svc.forwardConditionalsSupported[i]); 
        if(i < svc.forwardConditionalsSupported.length-1)
          System.err.print(",");
      } 
    }
    System.err.println("]");
  }
}
