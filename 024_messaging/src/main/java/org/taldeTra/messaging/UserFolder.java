/*
 * Models a user-created message folder that is stored as a record in the platform's information
 * service. The record's handle holds the display name and internal name as attributes. A folder is
 * built in one of two ways: the public constructor creates a new record holding both names, or the
 * private constructor wraps a record returned by a query on the mailbox type and reads the names
 * back from its handle. Renaming writes both the field and the stored attribute, and deletion
 * removes the record.
 */
package org.taldeTra.messaging;

import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.Tuple;

class UserFolder extends MessageFolder {
	private String displayName;
	private final String internalName;
	private final Handle handle;
	
	private final static String INTERNAL_NAME_PROPERTY = "internal_name";
	private final static String DISPLAY_NAME_PROPERTY = "display_name";
	
	public UserFolder(String displayName, String internalName) throws
	InformationServiceException {
		super(MessageFolderType.USER);
		this.displayName = displayName;
		this.internalName = internalName;
		handle = UserMailboxAccess.createMailbox(displayName, internalName);
	}
	
	/**
	 * Called only from getUserMailboxes for each queried record. Both names are read from the
	 * handle's attributes, not from the tuple itself.
	 */
	private UserFolder(Tuple tuple) throws InformationServiceException {
		super(MessageFolderType.USER);
		handle = tuple.getHandle();
		displayName = handle.getAttribute(DISPLAY_NAME_PROPERTY);
		internalName = handle.getAttribute(INTERNAL_NAME_PROPERTY);
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	public void setDisplayName(String newDisplayName) throws
		InformationServiceException {
		// The field is assigned before the attribute write. If the write throws, getDisplayName
		// already returns the new name.
		displayName = newDisplayName;
		handle.putAttribute(DISPLAY_NAME_PROPERTY, newDisplayName);
	}

	public void delete() throws InformationServiceException {
		handle.remove();
	}
	
	public String getInternalName() {
		return internalName;
	}
	
	public static UserFolder[] getAll() throws InformationServiceException {
		return UserMailboxAccess.getUserMailboxes();
	}
	
	/**
	 * Groups the calls that go through the information service, which is looked up from the
	 * platform each time it is needed.
	 */
	private static class UserMailboxAccess {
		private final static String USER_MAILBOX_TYPE =
			"application/vnd.taldetra.mailfolder";
		
		static UserFolder[] getUserMailboxes() throws
			InformationServiceException {
			final Collection theTuples = getTupleCollection();
			// The array is sized from the collection and filled in iteration order. Each element
			// must be a Tuple, or the cast fails.
			final UserFolder[] folders = new UserFolder[theTuples.size()];
			int i = 0;
			for (final Iterator iter = theTuples.iterator();
				iter.hasNext(); i++) {
				folders[i] = new UserFolder((Tuple) iter.next());
			}
			return folders;
		}
		
		private static Collection getTupleCollection() throws
			InformationServiceException {
			return infoSvc().getResultSet(USER_MAILBOX_TYPE);
		}
		
		static Handle createMailbox(String displayName, String internalName)
			throws InformationServiceException {
			final Properties props = new Properties();
			props.put(INTERNAL_NAME_PROPERTY, internalName);
			props.put(DISPLAY_NAME_PROPERTY, displayName);
			return infoSvc().create(USER_MAILBOX_TYPE,
			2, props);
		}
		
		private static InformationService infoSvc() {
			return (InformationService)
			TaldeTraPlatform.getService(InformationService.class);
		}
	}
}
