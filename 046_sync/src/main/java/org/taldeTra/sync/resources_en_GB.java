package org.taldeTra.sync;

import java.util.ListResourceBundle;

/**
 * Overrides only the five keys whose spelling differs. Every other key is resolved from the base
 * resources bundle.
 */
public final class resources_en_GB extends ListResourceBundle
{
/** Creates a new instance of resources */
    public resources_en_GB() {
		
    }
    
    private static final Object[][] contents =  new String[][]
	{
		// LOCALIZE THIS
        {"SyncComplete", "Synchronisation Complete"},
        {"SyncErrorMsg", "An error occurred during synchronisation. \nWould you like to try again?"},
        {"EServerAuthentication", "Your username or password for the synchronisation server is incorrect, and your sync has been canceled. \nPlease contact your operator to correct this."},
        {"SyncInfoLabel", "Synchronise your calendar and phonebook with an external server."},
        {"HelpSync", "Synchronise items in Phonebook and calendars with operator's database.\n\nPress Select to check Calendar or Phonebook to synchronise those databases.\nUse Sync to start."},
		// END OF MATERIAL TO LOCALIZE
    };
	
	/**
	* Returns the contents of the ResourceBundle as an array of Object pairs.
	*/
	public Object[][] getContents()
	{
		return contents;
	}
}
