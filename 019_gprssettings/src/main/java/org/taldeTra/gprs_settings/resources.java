package org.taldeTra.gprs_settings;

import java.util.ListResourceBundle;

public final class resources extends ListResourceBundle {

  private static final Object[][] contents;

  static {
    contents = new String[][] {
{"AccessHelp", "Edit GPRS access point information. Normally, this information is automatically loaded onto your handset." +
                                "Do not edit existing settings unless asked to by your service provider"},
{"alias", "Use as default"},
{"apn", "APN name"},
{"Cancel","Cancel"},
{"ChooseAPNName", "Enter the APN or IP Address (e.g., internet, web.server.com, 192.168.0.1). Obtain this information from your service provider"},
{"ChooseDefault", "Choose Yes to make this the handset default."},
{"ChooseDNSAddress", "If required by your service provider, enter the fixed IP address for the DNS Server (e.g., 192.168.0.1). "},
{"ChooseIPAddress" , "If required by your service provider, enter the fixed IP address for GPRS (e.g., 192.168.0.1)."},
{"ChooseName" , "Choose a name for the APN"},
{"ChooseUsePassword" , "Set Yes if this APN requires a username or password. Obtain this setting from your service provider"},
{"ChooseUsername" , "Enter the username for this APN (if required) from your service provider."},
{"ChoosePassword" , "Enter the password for this APN (if required) from your service provider."},
{"Continue", "Continue"},
{"Delay", "Delay"},
{"default", "Default"},
{"DefaultHelpMessage" , "The GPRS Access (APN) settings can be automatically loaded by your Service Provider. "+
                                "You can also manually add new GPRS APNs from this screen."},
{"Delete","Delete"},
{"DeleteWarning","Delete GPRS"},
{"DeleteWarning1" , "You are about to delete a GPRS APN. This may affect your ability to use data services on your handset. Do you want to continue?"},
{"dnsAddress","DNS address"},
{"False", "No"},
{"false", "No"},
{"GPRS", "GPRS access"},
{"GPRSAPN", "GPRS APN"},
{"GPRSSettings","GPRS Settings"},
{"Help", "Help"},
{"HelpTitle", "GPRS Access"},
{"InvalidAddress", "Invalid format for address.  Must be N.N.N.N where 0<=N<=255."},
{"ipAddress", "IP address"},
{"name","Name"},
{"New","New"},
{"no","No"},
{"No","No"},
{"NoAccess", "No GPRS Access"},
{"NoApnNameError", "\n APN name "},
{"NoFalse","False"},
{"NoSettingsError","Please enter the following required setting(s): "},
{"NoSettingErrorName", "\n Name "},
{"NoSettingErrorPassword", "\n Password "},
{"NoSettingErroruserName", "\n Username "},
{"OK","OK"},
{"Options","Options"},
{"password","Password"},
{"passwordRequest","Use password"},
{"sameNameError","A setting with this name already exists."},
{"SaveSettingsWarningMsg", "Changes to your settings will be lost unless you save them. Press Yes to save your changes, or No to exit without saving changes."},
{"SetAsDefault","Set as default"},
{"true","Yes"},
{"True","Yes"},
{"trueYes","True"},
{"Update", "Update"},
{"userName","Username"},
{"Warning","Warning"},
{"Yes","Yes"},
{"yes","Yes"}
    };
  }

  public Object[][] getContents() {
    return contents;
  }

}
