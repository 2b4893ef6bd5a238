package org.taldeTra.wapSettings;

import java.util.ListResourceBundle;

/**
 * WAP Settings resources.
 *
 */
public final class resources extends ListResourceBundle {

    private final static Object contents[][] = {
    	{"Cancel", "Cancel"},
    	{"ChooseName", "Choose a name for the gateway."},
    	{"ChooseGWAddr", "Enter the IP address for the gateway (e.g., 192.168.0.1). Obtain this information from your service provider."},
    	{"ChooseMode", "Choose Oriented to use the connection oriented protocol (the default), or Less to choose the connectionless protocol. Obtain this setting from your service provider."},
    	{"ChoosePushenabled", "Choose Yes to allow your service provider to send you WAP content (only if your service provider supports this feature). Choose No otherwise."},
    	{"ChoosePushserver", "Choose the server that is enabled the push."},
    	{"ChooseSecurity", "Choose Yes to use a secure WAP connection (only if your service provider supports this feature). Choose No otherwise."},
    	{"ChooseToggleActive", "Choose Yes to make this gateway available for participation in routing. Choose No otherwise."},
    	{"ChooseToggleWAP", "Choose Yes to make this a default WAP Gateway. Choose No otherwise."},
    	{"ChooseToggleMMS", "Choose Yes to make this a default MMS Gateway. Choose No otherwise"},
    	{"ChooseUsername", "Enter the username for this gateway."},
    	{"ChoosePassword", "Enter the password for this gateway."},
    	{"Connectionmode", "Connection Mode"},
    	{"Continue", "Continue"},
    	{"Delete", "Delete"},
    	{"Error", "Error"},
    	{"FailedToUpdate", "Failed to update"},
    	{"Help", "Help"},
        {"HelpText", "Edit or create new gateways. Normally, this information is automatically loaded onto your handset. Do not edit existing settings unless asked to by your service provider."},
        {"HelpTitle", "Help: Gateways"},
    	{"HelpWAPgatewayList", "The gateway settings can be automatically loaded by your service provider. You may also manually add gateway settings from this screen."},
    	{"InvalidAddress", "Invalid format for address.  Must be N.N.N.N where 0<=N<=255."},
     	{"Less", "Less"},
        {"name", "Name"},
    	{"New", "New"},
    	{"no", "No"},
    	{"No", "No"},
    	{"Nogateways", "No gateways."},
    	{"MissingFieldsError", "Missing required field(s): "},
    	{"NonUniqueName", "The name entered is not unique to all of system's known user and carrier defined gateways. Enter a unique name."},
    	{"OK", "OK"},
    	{"Options", "Options"},
    	{"Oriented", "Oriented"},
    	{"portnbr", "Port number"},
    	{"pullenabled", "Pull enabled"},
    	{"pushenabled", "Push enabled"},
    	{"pushserver", "Push server"},
    	{"pxaddr", "Gateway address"},
    	{"pxauth-id", "Username"},
    	{"pxauth-pw", "Password"},
    	{"SaveSettingsWarningMsg", "Changes to your settings will be lost unless you save them. Press Yes to save your changes, or No to exit without saving changes."},
    	{"Security", "Security"},
    	{"to-napid", "Network name"},
    	{"Toggleactive", "Active"},
    	{"Togglewap", "WAP default"},
    	{"Togglemms", "MMS default"},
    	{"Update", "Update"},
    	{"usepwd", "Use password"},
    	{"WAPgateway", "Gateway"},
    	{"WAPgateways", "Gateways"},
    	{"Warning", "Warning"},
    	{"WarnDeleteWAPgateway", "You are about to delete a gateway. This may affect your ability to use data services on your handset. Do you want to continue?"},
    	{"yes", "Yes"},
    	{"Yes", "Yes"}
	};

    public Object[][] getContents() {
        return contents;
    }
}
