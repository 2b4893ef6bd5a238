/*
 * Holds a static array of user folders, loaded once from the information service when the class
 * initialises, and supports lookup, add, delete and rename by display name. Public operations
 * first validate the name or find its index, then delegate to private helpers. These helpers
 * update the stored record and, for add and delete, replace the array with a resized copy. New
 * internal names join a prefix and a counter that starts one above the highest number found among
 * the loaded names. Display-name matching ignores case, while internal-name matching is exact.
 */
package org.taldeTra.messaging;

import net.taldeTra.information.InformationServiceException;

public class UserMessageFolderModel {
	
	private final static String USER_FOLDER_PREFIX = "userFolder.";
	private final static int USER_FOLDER_PREFIX_LENGTH =
	USER_FOLDER_PREFIX.length();
	private final static boolean DEBUG = false;
	
	private static UserFolder[] userFolders = new UserFolder[0];
	private static int nextUserFolderNumber = 0;
	
	static {
		// If loading fails, the stack trace is printed and the model starts with an empty array
		// and counter 0. The first added folder then gets the internal name "userFolder.0".
		try {
			userFolders = UserFolder.getAll();
			// Loaded names "userFolder.3" and "userFolder.7" give a maximum of 7, so the next
			// number is 8. With no folders the maximum is 0, so the next number is 1.
			nextUserFolderNumber = getMaxFolderNumber(userFolders) + 1;
		} catch (InformationServiceException ex) {
			ex.printStackTrace();
		}
	}
	
	public static int getSize() {
		return userFolders.length;
	}
	
	public static MessageFolder getFolder(int i) {
		return userFolders[i];
	}
	
	public static String getInternalName(int i) {
		return userFolders[i].getInternalName();
	}
	
	public static void addFolder(String displayName)
		throws BadFolderNameException {
		rejectBadName(displayName);
		final String internalName = makeInternalName(nextUserFolderNumber);
		// The counter advances before the record is created, so a failed save still uses up its
		// number.
		nextUserFolderNumber++;
		try {
			addFolder(new UserFolder(displayName, internalName));
		} catch (InformationServiceException ex) {
			// A service failure is reported with the SaveFailed message, and the array is left
			// unchanged.
			throw new BadFolderNameException(getExceptionMessage("SaveFailed"));
		}
	}
	
	public static void deleteFolder(String displayName)
		throws BadFolderNameException {
		final int i = findIndex(displayName);
		if (i < 0) {
			throw new BadFolderNameException(getExceptionMessage("NoSuchMailbox")); 
		}
		deleteFolder(i);
	}
	
	public static void renameFolder(String oldName, String newName)
		throws BadFolderNameException {
		// The new name is validated before the old one is looked up. A blank or duplicate new name
		// is therefore reported even when oldName matches no folder.
		rejectBadName(newName);
		final int i = findIndex(oldName);
		if (i < 0) {
			throw new BadFolderNameException(getExceptionMessage("NoSuchMailbox"));
		}
		renameFolder(i, newName);
	}
	
	
	private static void rejectBadName(String displayName)
		throws BadFolderNameException {
			rejectBlankName(displayName);
			rejectDuplicateName(displayName);
	}
	
	private static void rejectBlankName(String displayName)
		throws BadFolderNameException {
		// Rejects null and whitespace-only names such as "   ".
		if (null == displayName || displayName.trim().equals("")) {
			throw new BadFolderNameException(getExceptionMessage("UserMailboxNoBlankName"));
		}
	}
	
	private static void rejectDuplicateName(String displayName)
		throws BadFolderNameException {
		// Duplicate checking goes through MessageFolderModel. The error message appends the
		// clashing folder's display name in parentheses.
		final MessageFolder mb =
		MessageFolderModel.findFolder(displayName);
		if (null != mb) {
			throw new BadFolderNameException(getExceptionMessage("UserMailboxExists")
			+ " (" + mb.getDisplayName() + ")");
		}
	}
	
	private static String getExceptionMessage(String property) {
		return MessageCommonTransitions.getResourceBundle().getString(property);		
	}
	
	public static MessageFolder findFolder(String displayName) {
		MessageFolder mb = null;
		final int i = findIndex(displayName);
		if (i >= 0) {
			mb = getFolder(i);
		}
		return mb;
	}
	
	public static MessageFolder findFolderByInternalName(String mailboxInternalName) {
		MessageFolder mb = null;
		final int i = findIndexByInternalName(mailboxInternalName);
		if (i >= 0) {
			mb = getFolder(i);
		}
		return mb;
	}
	
	private static int findIndex(String displayName) {
		int found = -1;
		// The loop stops at the first case-insensitive match, so if two names differ only by case,
		// the lower index wins.
		for (int i = 0; i < userFolders.length && found == -1; i++) {
			if (displayName.equalsIgnoreCase(getDisplayName(i))) {
				found = i;
			}
		}
		return found;
	}
	
	private static int findIndexByInternalName(String mailboxInternalName) {
		int found = -1;
		for (int i = 0; i < userFolders.length && found == -1; i++) {
			if (mailboxInternalName.equals(getInternalName(i))) {
				found = i;
			}
		}
		return found;
	}
	
	private static String getDisplayName(int i) {
		return userFolders[i].getDisplayName();
	}
	
	private static String makeInternalName(int userFolderNumber) {
		return USER_FOLDER_PREFIX + userFolderNumber;
	}
	
	/**
	 * Copies the array into a new one that is one slot longer and puts the new folder in the last
	 * slot.
	 */
	private static void addFolder(UserFolder mailbox) {
		final UserFolder[] ufs = userFolders;
		final int mailboxCount = ufs.length;
		userFolders = new UserFolder[mailboxCount + 1];
		int i;
		for (i = 0; i < mailboxCount; i++) {
			userFolders[i] = ufs[i];
		}
		userFolders[i] = mailbox;
	}
	
	private static void deleteFolder(int i) {
		final UserFolder mb = userFolders[i];
		// The record is removed first, and only if that succeeds is the array rebuilt without
		// index i. On failure the trace is printed, the folder stays listed, and the public
		// deleteFolder returns normally.
		try {
			mb.delete();
			final UserFolder[] ufs = userFolders;
			final int oldSize = ufs.length;
			userFolders = new UserFolder[oldSize - 1];
			for (int j = 0, k = 0; j < oldSize; j++) {
				if (j != i) {
					userFolders[k++] = ufs[j];
				}
			}
		} catch (InformationServiceException ex) {
			ex.printStackTrace();
		}
	}
	
	private static void renameFolder(int i, String newDisplayName)
		throws BadFolderNameException {
		final UserFolder mailbox = userFolders[i];
		try {
			mailbox.setDisplayName(newDisplayName);
		} catch (InformationServiceException ex) {
			throw new BadFolderNameException(getExceptionMessage("SaveFailed"));
		}
	}
	
	/**
	 * Finds the prefix anywhere in each name and parses the rest; "userFolder.12" gives 12. Names
	 * without the prefix, or with a non-integer suffix such as "userFolder.x", are skipped, and 0
	 * is returned if nothing parses.
	 */
	private static int getMaxFolderNumber(UserFolder[] mailboxes) {
		int maxUserFolderNum = 0;
		for (int i = 0; i < mailboxes.length; i++) {
			String internalName = mailboxes[i].getInternalName();
			int index = internalName.indexOf(USER_FOLDER_PREFIX);
			if (index >= 0) {
				String remainder = internalName.substring(index
					+ USER_FOLDER_PREFIX_LENGTH);
				try {
					int number = Integer.parseInt(remainder);
					if (number > maxUserFolderNum)
						maxUserFolderNum = number;
				} catch (NumberFormatException nfe) {
					// noninteger number suffix indicates
					// not an internal system name.
					continue;
				}
			}
		}
		return maxUserFolderNum;
	}
	
}
