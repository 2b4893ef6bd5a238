/*
 * Supplies the en_GB texts of the resources bundle family. ResourceBundle finds it by its _en_GB
 * suffix, and keys absent here, such as AccessHelp, are resolved through the parent chain that
 * ends at the base resources bundle.
 */
package org.taldeTra.gprs_settings;

import java.util.ListResourceBundle;

public final class resources_en_GB extends ListResourceBundle {

  private static final Object[][] contents;

  static {
    // Filled once at class load with key-then-value rows. The String[][] is accepted as Object[][]
    // through array covariance, so storing a non-String value would throw ArrayStoreException.
    contents = new String[][] {
{"AlreadyDefault", "Already set as default"},
{"ChooseDelay", "Enter QOS delay class  - valid settings are 1, 2, 3, or 4"},
{"ChooseMeanRate", "Enter QOS mean throughput class - valid settings are from 1 to 31"},
{"ChoosePeakRate", "Enter QOS peak throughput class - valid settings are from 1 to 9"},
{"ChoosePrecedence", "Enter QOS precedence class  - valid settings are 1, 2, or 3"},
{"ChooseReliability", "Enter QOS reliability class  - valid settings are 1, 2, 3, 4, or 5"},
{"Default", "Default"},
{"Error", "Error"},
{"ErrorMessage" , "Please enter the following required setting(s):"},
{"MeanRate" , "Mean Rate"},
{"NoSettingsErrorBoth", "Please enter the following required setting(s): Name, APN name"},
{"PeakRate", "Peak Rate"},
{"Precedence","Precedence"},
{"Reliability", "Reliability"},
{"Settings","Settings"},
{"qosPrecedence", "Precedence"},
{"qosDelay", "Delay"},
{"qosMeanRate", "Mean Rate"},
{"qosReliability", "Reliability"},
{"qosPeakRate", "Peak Rate"},
{"QualityOfService", "Quality of service"}
    };
  }

  public Object[][] getContents() {
    return contents;
  }

}
