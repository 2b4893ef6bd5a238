/*
 * Default English strings for the phone network screens, loaded by ResourceBundle.getBundle with
 * this class's base name. Both screens look up their labels, prompts and messages here by key.
 * Keys with a {0} placeholder are filled through MessageFormat. Locale subclasses such as
 * resources_en_GB override single keys and fall back to this bundle for the rest.
 */
package org.taldeTra.setup.phoneNetwork;

import java.util.ListResourceBundle;

public final class resources extends ListResourceBundle
{
    /**
     * Each inner pair is a key and its text. It is declared Object[][] but built as String[][], so
     * every value is a String. DeleteConfirm and HelpMessage are joined from several literals.
     */
    private static final Object[][] contents = new String[][] 
    {
     {"Add", "Add"},
     {"AddFromAvailable", "Add from available"},
     {"AddFromKnown", "Add from known"},
     {"Automatic", "Auto"},
     {"AddingXXXToPreferredNetwork", "Adding {0} to preferred network list."},
     {"AddFromAvailableOperatorsFailed", "Unable to add"},
     {"AddFromKnownOperatorsFailed", "Unable to add"},
     {"AvailableNetworks", "Available Networks"},
     {"ChooseAutomatic", "Choose Auto to automatically select the best network (default). Choose Manual to specify one of the available networks."},
     {"Cancel", "Cancel"},
     {"Change", "Change"},
     {"ChooseNetwork", "Choose Network"},
     {"Close", "Close"},
     {"Continue", "Continue"},
     {"Delete", "Delete"},
     {"DeleteConfirm", "You are about to delete a network from the preferred networks list. " +
             "Your phone will not automatically use this network. Do you want to continue? " +
             "Press Call End to cancel."},
     {"DeletingNetworkXXX", "Deleting network {0} from preferred list."},
     {"DeleteTitle", "Delete {0}"},
     {"DeletePreferredOperatorFailed", "Unable to delete"},
     {"DeregisterationFailed", "Unable to unregister network"},
     {"Error", "Error"},
     {"Help", "Help"},
     {"HelpMessage", 
    	 "Change the set of preferred networks by moving, deleting, "	
    	 +"or adding from available or known networks. The networks added "
    	 +"are displayed below the current selection."
     },
     {"InitializationFailed", "Network initialization failed. "},
     {"KnownNetworks", "Known Networks"},
     {"Manual", "Manual"},
     {"MoveFailed", "Move failed"},
     {"MoveUp", "Move up"},
     {"MoveDown", "Move down"},
     {"MovingDownNetworkXXX", "Moving network {0} down in the preferred list."},
     {"MovingUpNetworkXXX", "Moving network {0} up in the preferred list."},
     {"Networks", "Networks"},
     {"NetworkNameInvalid", "Failed to set network. Network name invalid"},
     {"NetworkSelection", "Network Selection"},
     {"NoAvailableNetworks", "No available networks"},
     {"NoKnownNetworks", "No known networks"},
     {"NoNetworkToAdd", "No network to add"},
     {"NoPhoneService", "No phone service"},
     {"Open", "Open"},
     {"OperatorRegistrationError", "Operator Registration Error:\n{0}"},
     {"PreferredNetworks", "Preferred Networks"},
     {"RegisteredHome", "Registered home network"},
     {"RegisterationDenied", "Network registration denied"},
     {"RegisteredRoaming", "Registered Roaming"},
     {"ReadingAvailable", "Reading Available Networks"},
     {"ReadingKnown", "Reading Known Networks"},
     {"ReadingPreferred", "Reading Preferred Networks"},
     {"Select", "Select"},
     {"SettingNetworkToXXX", "Setting network to {0}"},
     {"TimedOut", "Timed out"},
     {"UnregisteredQuit", "Registration Quit"},
     {"UnregisterationUnknown", "Registration Unknown"},
     {"UnregisteredSearching", "Searching..."}

    };

    /**
     * Returns the shared static array itself, not a copy.
     */
    public Object[][] getContents()
    {
        return contents;
    }
}
