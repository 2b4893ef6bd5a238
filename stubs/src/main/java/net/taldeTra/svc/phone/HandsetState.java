// Stand-in for the host platform.
package net.taldeTra.svc.phone;

/**
 * The handset and SIM as the modem sees them. Startup status: 1 no SIM, 2 PIN needed, 3 PUK
 * needed, 4 SIM failure, 5 ready. PIN status: 2 PIN needed, 3 PUK needed, 0 otherwise.
 */
public class HandsetState {
    int startupStatus;
    int simInsertionStatus;
    int radioPowerState = 1;
    String[] emergencyNumbers = {"112", "911"};

    public int getStartupStatus() {
        return startupStatus;
    }

    public String[] getEmergencyNumbers() {
        return emergencyNumbers;
    }

    public String getHomeMCC() {
        return PhoneSvc.HOME_MCC;
    }

    public String getHomeMNC() {
        return PhoneSvc.HOME_MNC;
    }

    public boolean getSIMPrepaid() {
        return false;
    }

    public int getPINStatus() {
        return startupStatus == 2 || startupStatus == 3 ? startupStatus : 0;
    }

    public int getSIMInsertionStatus() {
        return simInsertionStatus;
    }

    public String getServiceProvider() {
        return simInsertionStatus == 1 ? PhoneSvc.OPERATOR_NAME : null;
    }

    /** 3 = CPHS (voice mail number on the SIM) available. */
    public int getCPHSStatus() {
        return simInsertionStatus == 1 ? 3 : 0;
    }

    /** 1 = radio on, 0 = off. */
    public int getRadioPowerState() {
        return radioPowerState;
    }
}
