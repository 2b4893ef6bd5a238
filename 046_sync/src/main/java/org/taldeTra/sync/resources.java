package org.taldeTra.sync;

import java.util.ListResourceBundle;

/**
 * Base bundle for org/taldeTra/sync/resources. Locales without their own class, and keys a locale
 * lacks, fall back to these values.
 */
public final class resources extends ListResourceBundle
{
/** Creates a new instance of resources */
    public resources() {
    }
    
    /**
     * Removing a key makes getString throw MissingResourceException. TryAgain, Cancel and Continue
     * are also compared as text to identify the chosen option.
     */
    private static final Object[][] contents =  new String[][]
	{
		// LOCALIZE THIS
		{"Sync","Sync"},
		{"Help","Help"},
		{"SyncInProgress", "Sync In Progress"},
		{"Continue", "Continue"},
		{"TransferStarted", "Transfer started..."},
		{"Transferring", "Transferring..."},
		{"TransferComplete", "Transfer complete..."},
		{"SyncComplete", "Synchronization Complete"},
		{"Cancel", "Cancel"},
		{"SyncCancelled", "Sync Canceled"},
		{"SyncCancelledMsg", "Your sync attempt has been canceled."},
		{"TryAgain", "Try Again"},
		{"Error", "Error"},
		{"SyncErrorMsg", "An error occurred during synchronization. \nWould you like to try again?"},
		{"EServerAuthentication", "Your username or password for the synchronization server is incorrect, and your sync has been canceled. \nPlease contact your operator to correct this."},
		{"ENetworkError", "The network is unavailable for sync. \nWould you like to try again?"},
		{"EServerNotAvailable", "The sync server is currently unavailable. \nWould you like to try again?"},
		{"People", "Phonebook"},
		{"Calendar", "Calendar"},
		{"ConnectingProgress", "Connecting to database..."},
		{"SyncInfoLabel", "Synchronize your calendar and phonebook with an external server."},
		{"HelpSync", "Synchronize items in Phonebook and calendars with operator's database.\n\nPress Select to check Calendar or Phonebook to synchronize those databases.\nUse Sync to start."},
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
