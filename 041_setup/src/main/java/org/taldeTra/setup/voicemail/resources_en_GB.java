/*
 * Gives British English text for the voicemail indicator dialogs, chosen by
 * ResourceBundle.getBundle for the en_GB locale before it falls back to the base bundle.
 */
package org.taldeTra.setup.voicemail;

import java.util.ListResourceBundle;

public final class resources_en_GB extends ListResourceBundle
{
    /**
     * Holds the same keys and text as the base bundle; a key added there also needs a row here, or
     * lookups for it fall back to the parent bundle's value.
     */
    private final static Object[][] contents = new String[][]{
        {"Continue", "Continue"},
        {"FailedWithError", "Failed with error: "},
        {"OperationNotAllowed", "The operation is not available with this type of SIM."},
        {"No", "No"},
        {"ResetSuccess", "Reset successful."},
        {"ResetWarning", "Do you wish to clear the voicemail indicator? \n(You will not lose any voicemail and the indicator will turn on again when new voicemail arrives.)"},
        {"TimedOut", "Attempt timed out"},
        {"VMWITitle", "Voicemail Indicator"},
        {"VoicemailIndicatorOff", "The voicemail indicator is already off."},
        {"Yes", "Yes"}
    };
    
    /**
     * Return an array of the contents.
     * 
     * @return  Object[][]      The key/values for all of the resources in the bundle
     */
    public Object[][] getContents()
    {
        return contents;
    }
}
