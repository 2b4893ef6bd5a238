/*
 * Wraps the platform phone service for operator tasks through a lazily created shared instance
 * that caches PhoneSvc. Each request builds a GSMNetworkEntry with a command string and goes
 * through doWriteTake, which logs error codes and missing replies and returns the reply, which may
 * be null. The preferred operator list is reduced to non-empty names, and operator display names
 * are read from a resource bundle.
 */
package org.taldeTra.setup.phoneNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.phone.GSMNetworkEntry;
import net.taldeTra.svc.phone.GSMOperatorsReply;
import net.taldeTra.svc.phone.PhoneEntry;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.phone.PhoneSvc;

public class PhoneUtils {

  private static PhoneSvc phoneService = null;
  
  private static PhoneUtils instance = null;
  
  /**
   * Not synchronized; it also fetches the phone service so that methods which read phoneService
   * directly find it set.
   */
  public static PhoneUtils getInstance() {
    if (instance == null) {
      instance = new PhoneUtils();
      instance.getPhoneService();
    }
    return instance;
  }

  /**
   * Reads the static field directly, so getInstance must have run first.
   */
  public String getOperatorNumber() {
    return phoneService.getGSMState().getCurrentOperatorNumber();
  }

  /**
   * A null operator number is what the xlet sends for automatic network selection.
   */
  public PhoneReply setOperator(String operatorNumber) {
    GSMNetworkEntry entry = new GSMNetworkEntry("register with operator");
    entry.operator = operatorNumber;
    return doWriteTake(entry, 60000);
  }

  public PhoneReply deRegister() {
    GSMNetworkEntry entry = new GSMNetworkEntry("deregister");
    return doWriteTake(entry, 60000);
  }

  public PhoneSvc getPhoneService() {
    if (phoneService == null) {
      phoneService = (PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class);
    }
    return phoneService;
  }

  public PhoneReply getPreferredOperators() {
    GSMNetworkEntry entry = new GSMNetworkEntry("get preferred operators");
    return doWriteTake(entry, 60000);
  }

  public PhoneReply setPreferredOperators(String[] operators) {
    for (int i=0; i< operators.length; i++) {
      System.out.println("Finally sending...===>"+operators[i]+ "<====");
    }

    GSMNetworkEntry entry = new GSMNetworkEntry("set preferred operators");
    entry.operatorList=operators;
    return doWriteTake(entry, 60000);
  }

  /**
   * The reply from writeTake replaces the placeholder; a null reply is logged as a timeout, an
   * error code other than -1 is logged, and the caller gets the reply either way.
   */
  private PhoneReply doWriteTake(PhoneEntry entry, int timeout) {
    PhoneReply reply = new PhoneReply(entry.getRefID());
    reply = getPhoneService().writeTake(entry);
    if (reply != null) {
      int error = reply.errorCode();
      // -1 means no error
      if (error != -1) {
        System.out.println("Phone error: " + error + " " + reply.getErrorMsg());
      }
    }
    else {
      System.err.println("Phone service timed out.");
    }
    return reply;
  }

  public PhoneReply getOperatorList() {
    GSMNetworkEntry entry = new GSMNetworkEntry("list available operators");
    // Listing available operators gets twice the allowance of the other requests.
    return doWriteTake(entry, 120000);
  }

  /**
   * Returns an empty list when there is no reply or the reply is not a GSMOperatorsReply; null and
   * empty entries are skipped.
   */
  public List getPreferredOperatorsList() {
    List operatorList = new ArrayList();
    PhoneReply reply = PhoneUtils.getInstance().getPreferredOperators();
    if (reply != null && reply instanceof GSMOperatorsReply) {
      GSMOperatorsReply operators = (GSMOperatorsReply) reply;
      String[] operator = operators.operators;
      for (int i = 0; i < operator.length; i++) {
        if (operator[i] != null && !operator[i].equals("")) {
          operatorList.add(operator[i]);
        }
      }
    }
    return operatorList;
  }

  /**
   * The bundle value is split on its first and last commas into normal, short and long names; for
   * "A Tel,AT,A Telecom Ltd" it returns "AT", falling back to the long name, then the normal name,
   * then the given name.
   */
  public String lookupOperatorResources(ResourceBundle bundle, String name) {
    String[] resource = new String[] { "", "", "" }; // normal, short, long
    resource[1] = name;
    try {
      String bundleResponse = bundle.getString(name);
      resource[0] = bundleResponse.substring(0, bundleResponse.indexOf(","));
      resource[1] = bundleResponse.substring(bundleResponse.indexOf(",") + 1, bundleResponse.lastIndexOf(","));
      resource[2] = bundleResponse.substring(bundleResponse.lastIndexOf(",") + 1);
    } catch (MissingResourceException mre) {
      // A missing key returns the name unchanged.
      System.out.println("Cannot find operator name ");
      return name;
    }
    try {
      resource[1] = resource[1].trim();
      if (resource[1].length() > 0)
        return resource[1];
    } catch (NullPointerException npe) {
    } catch (ArrayIndexOutOfBoundsException aioobe) {
    }
    try {
      resource[2] = resource[2].trim();
      if (resource[2].length() > 0)
        return resource[2];
    } catch (NullPointerException npe) {
    } catch (ArrayIndexOutOfBoundsException aioobe) {
    }

    try {
      resource[0] = resource[0].trim();
      if (resource[0].length() > 0)
        return resource[0];
    } catch (NullPointerException npe) {
    } catch (ArrayIndexOutOfBoundsException aioobe) {
    }
    return name;
  }
  
}
