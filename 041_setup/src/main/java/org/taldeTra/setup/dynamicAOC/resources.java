/*
 * Base bundle of key-to-text pairs that the screen reads through getString. Locale bundles with
 * missing keys fall back here.
 */
package org.taldeTra.setup.dynamicAOC;

import java.util.ListResourceBundle;

public final class resources
  extends ListResourceBundle
{
  /**
   * Keys must match the getString calls exactly. SettingChangeFailed has a {0} slot, which
   * MessageFormat fills with the error text.
   */
  private static final Object[][] contents = new String[][] {
    { "DynamicAOC", "Display Call Costs" }, 
    { "Close", "Close" }, 
    { "Disable", "Off" }, 
    { "Enable", "On" }, 
    { "Error", "Error" }, 
    { "HelpDynamicAOC", "Choose On to display the Advice of Charge info during a call." }, 
    { "NoPhoneServiceFound", "No phone service found" }, 
    { "SettingChangeFailed", "Setting change failed: \n{0}" }, 
    { "Success", "Success" }, 
    { "TimedOutSettingDynamicAOC", "Timed out setting dynamic AOC choice." } };
  
  public Object[][] getContents()
  {
    return contents;
  }
}
