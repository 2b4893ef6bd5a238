// Stand-in for the host platform.
package net.taldeTra.svc.phone;

/** Registration: 0 not registered, 1 home network, 2 searching, 3 denied (emergency calls only), 5 roaming. */
public class GSMNetworkState implements java.io.Serializable {
    int registrationStatus;
    boolean allCallsForwarded;
    int vmwIndicator;
    /** The operator registered with by hand, null for the home network. */
    String operatorNumber;
    boolean automaticRegistration = true;
    boolean callMeter;

    public int getRegistrationStatus() {
        return registrationStatus;
    }

    public String getCurrentOperatorNumber() {
        return registrationStatus != 1 ? null : operatorNumber != null ? operatorNumber : PhoneSvc.HOME_MCC + PhoneSvc.HOME_MNC;
    }

    public String getCurrentOperatorName() {
        return registrationStatus == 1 || registrationStatus == 5
            ? SimServices.operatorName(operatorNumber != null ? operatorNumber : PhoneSvc.HOME_MCC + PhoneSvc.HOME_MNC) : null;
    }

    /** The operator's name, else "Searching" (status 2) or "NoNetwork". */
    public String getIdleDisplayStringOne() {
        String name = getCurrentOperatorName();
        return name != null ? name : registrationStatus == 2 ? "Searching" : "NoNetwork";
    }

    /** The network sends no second line. */
    public String getIdleDisplayStringTwo() {
        return "";
    }

    /** The call meter is shown (the network's advice of charge is asked for). */
    public boolean getCallMeterStatus() {
        return callMeter;
    }

    public String getCurrency() {
        return null;
    }

    public String getCharge() {
        return null;
    }

    public String getHomeUnits() {
        return null;
    }

    public boolean isAutomaticRegistration() {
        return automaticRegistration;
    }

    public boolean getAllCallsForwarded() {
        return allCallsForwarded;
    }

    public int getVMWIndicator() {
        return vmwIndicator;
    }

    GSMNetworkState copy() {
        GSMNetworkState c = new GSMNetworkState();
        c.registrationStatus = registrationStatus;
        c.allCallsForwarded = allCallsForwarded;
        c.vmwIndicator = vmwIndicator;
        c.operatorNumber = operatorNumber;
        c.automaticRegistration = automaticRegistration;
        c.callMeter = callMeter;
        return c;
    }
}
