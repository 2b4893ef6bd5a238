/*
 * Supplies the default-locale text for the backup screens as key and text pairs. BackupScreen and
 * RestoreScreen load it by the base name org/taldeTra/backup/resources and fetch each title, menu
 * label and message by key. The en_GB bundle defines only Restore, so under that locale every
 * other key falls back to these entries. A key that appears in neither bundle makes getString
 * throw MissingResourceException.
 */
package org.taldeTra.backup;

import java.util.ListResourceBundle;

/**
 * Resource Bundle for Backup Application - default locale
 */
public final class resources extends ListResourceBundle {
    /**
     * Gets the contents of this resource bundle.
     *
     * @return The contents of the resource bundle of Strings.
     */
    public Object[][] getContents() {
        // Returns the shared static array itself, not a copy, and ListResourceBundle builds its
        // key table from it. Some values are fragments that RestoreScreen joins: RestoreComplete,
        // then the backup name, then RestoreComplete2 gives "The backup contacts has been restored
        // to your phone..." for a backup named contacts.
        return contents;
    }

    /**
     * The contents which make up this resourceBundle, as pairs of
     * key and displayed text.
     */
    private static final Object[][] contents = new String[][] {
		{"AvailableBackups","Available Backups"},
		{"AvailableBackupsText","Backups are stored on your memory card. Select one to restore your phone to a previous configuration."},
		{"Backup","Backup"},
		{"Cancel","Cancel"},
		{"CannotBackup","Backup failed"},
		{"CannotReboot","Reboot failed"},
		{"Create","Create"},
		{"CreateText","Save your contacts to a memory card in case you need to restore them later."},
		{"Complete","Your backup is complete."},
		{"Continue","Continue"},
		{"BackupReadyToBegin","Your backup is ready to begin. When you use Continue, all other applications stop, and your phone disconnects from the network."},
		{"Help","Help"},
		{"LabelText","Backup In Progress"},
		{"Loading","Loading..."},
		{"NoBackups","No backups available"},
		{"NoCardPresent","You need an SD card to create a backup. Insert one and continue."},
		{"ProtectedFilesMessage","Items such as commercial ringtones and images that are copy-protected can't be backed up.  All other contact information will be saved."},
		{"Restart","Restart"},
		{"RestoreHelp_Text","Select a backup to restore your phone to a previous state.\n\nYou will lose any changes made since the backup was created.\n\nUse Restore to restore a chosen backup file."},
		{"RestoreBeginWarning","Are you sure you wish to restore this backup to your phone? This will overwrite any changes you have made since "},
		{"RestoreFailed","Restore failed."},
		{"RestoreComplete","The backup "},
		{"RestoreComplete2"," has been restored to your phone. Please restart your phone to continue using it."},
		{"Restore","Restore"},
		{"RestoreInProgress","Restore In Progress"},
		{"RestorePowerWarning","Plug your phone into its charger so the restore can continue."},
		{"RestoreProgressWarning","Leave phone attached to power source until restore is complete."},
		{"Title","Backup"},
	};
}
