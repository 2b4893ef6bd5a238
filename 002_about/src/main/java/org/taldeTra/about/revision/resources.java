package org.taldeTra.about.revision;

import java.util.ListResourceBundle;

/**
 * Default resource strings - English for About Phone app. (Do not edit.) 
 *
 */
public final class resources extends ListResourceBundle {

  /**
   * The resources. These must not be modified.
   */
  private final static Object[][] contents = new String[][] {

      { "Applications",             "Applications" },
      { "Bluetooth",                "Bluetooth" },
      { "BluetoothStack",           "Bluetooth Stack" },
      { "BluetoothFingerprint",     "Bluetooth Fingerprint" },
      { "BuildDate",                "Build Date" },
      { "Continue",                 "Continue" },
      { "Core",                     "Core" },
      { "More",                     "More" },
      { "Platform",                 "Platform" },
      { "Telephony",                "Telephony" },
      { "TelephonyFingerprint",     "Telephony Fingerprint" },
      { "Title",                    "Software Revision" },
      { "Version",                  "Version" },
      //End of resources in this enumeration
  };

  /**
   * Return the resources.
   *
   * @return the resources.
   */
  public Object[][] getContents() {


      return contents;
  }

  
}
