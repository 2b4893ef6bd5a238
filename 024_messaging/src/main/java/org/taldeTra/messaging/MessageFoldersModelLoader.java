package org.taldeTra.messaging;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;

import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;

/**
 * Keeps a snapshot of the folders taken at construction. Every list entry is mapped back to its
 * slot in this array through getIndex, so the icon, text and sort order all hang on that slot.
 */
public class MessageFoldersModelLoader {
    private MessageFolder[] folders;
    private ListCellDataModel model;
    private MessageFoldersJList jList;

    /**
     * Builds the folder list and its data model for the given list
     * component.
     */
    public MessageFoldersModelLoader(MessageFoldersJList jList) {
	// Get list of folders.
	folders = getFolders();
	// The model's constructor reads folders, so folders must be filled first. jList is set
	// afterwards, so the worker started by the model may run while it is still null.
	model = new FoldersDataModel();
	this.jList = jList;
    }

    /**
     * Make array of folder objects.
     */
    private static MessageFolder[] getFolders() {
	// System folders go first in a fixed order, then user mailboxes by index. The comparator sorts
	// on position in this array, so this order is the display order.
	List list = new ArrayList();

	// First add system folders
	list.add(SystemMessageFolderModel.FOLDER_INBOX);
	list.add(SystemMessageFolderModel.FOLDER_SMS);
	list.add(SystemMessageFolderModel.FOLDER_MMS);
	list.add(SystemMessageFolderModel.FOLDER_CBS);
	list.add(SystemMessageFolderModel.FOLDER_SIM);
	list.add(SystemMessageFolderModel.FOLDER_WAPSVC);
	list.add(SystemMessageFolderModel.FOLDER_OUTBOX);
	list.add(SystemMessageFolderModel.FOLDER_ERROR);
	list.add(SystemMessageFolderModel.FOLDER_DRAFTS);
	list.add(SystemMessageFolderModel.FOLDER_SENT);
	// Add user's mailboxes at the end.
	int size = UserMessageFolderModel.getSize();
	for (int i = 0; i < size; i++) {
	    list.add(getUserFolder(i));
	}
	return (MessageFolder[]) list.toArray(new MessageFolder[list.size()]);
    }

    private static MessageFolder getUserFolder(int index) {
	return UserMessageFolderModel.getFolder(index);
    }

    public ListCellDataModel getModel() {
	return model;
    }


    /**
     * Returns the Icon for the given folder.
     */
    private static Icon getIcon(MessageFolder folder) {
	return (folder.isSubfolder() ?
		folder.getIndentedIcon() :
		folder.getIcon());
    }

    /**
     * Returns the index of the given MessageFolder in the folders
     * array.
     * @throws IllegalArgumentException if the given MessageFolder is not
     * in the folders array
     */
    private int getIndex(MessageFolder messageFolder) {
	int index = -1;
	// Stops at the first match using equals, so duplicate folders always resolve to the lowest
	// index.
	for (int i = 0; index == -1 && i < folders.length; i++) {
	    if (messageFolder.equals(folders[i]))
		index = i;
	}
	// The comparator, getIcon and getText call this too, so any element put in the model must be
	// one of folders.
	if (index == -1) {
	    throw new IllegalArgumentException("Unknown folder" +
					       messageFolder.getInternalName());
	}
	return index;
    }
    /**
     * This class provides the data model for the message folders.
     */
    private class FoldersDataModel extends ListCellDataModel {

	/**
	 * the number of folders
	 */
	int folderCount;
	/**
	 * The icons cache for the folder. These are indexed by the
	 * indices of the folders array.
	 */
	private Icon icons[];

	/**
	 * The text of the folder entries. These are indexed by the
	 * indices of the folders array.
	 */
	private String folderText[];

	/**
	 * Text starts as the plain display name. Counts are filled in later by showMessageCounts on a
	 * worker thread.
	 */
	FoldersDataModel() {
	    super(new MessageFolderComparator());
	    folderCount = folders.length;
	    icons = new Icon[folderCount];
	    folderText = new String[folderCount];
	    for (int i = 0; i < folderCount; i++) {
 		MessageFolder folder = folders[i];
 		// Folders not shown when empty are added later by showMessageCounts, and only if they hold
 		// messages.
 		if (folder.getShowIfEmpty())
 		    addElement(folder);
		icons[i] = MessageFoldersModelLoader.getIcon(folder);
		folderText[i] = folder.getDisplayName();
	    }
	    // Counts are fetched off the constructing thread, after icons and folderText are fully
	    // filled.
	    MessageHelper.startWorkerThread(new Runnable() {
		public void run() {
		    showMessageCounts();
		}
		});
	}
	/**
	 * Fetch the message counts for each folder only after all the
	 * folders are constructed.
	 */
	private void showMessageCounts() {
	    for (int i = 0; i < folderCount; i++) {
		final MessageFolder folder = folders[i];
		int messageCount = folder.getMessageCount();
		int newCount = 0;
		// If there are no messages, don't bother probing
		// this for new messages.
		if (messageCount > 0) {
		    newCount = folder.getMessageCount(true);
		}
		// folders hidden when empty are listed only if they hold messages
		boolean showIfEmpty = folder.getShowIfEmpty();
		boolean addToList = !showIfEmpty && (messageCount > 0);
		// Show-if-empty folders always get counts text. Others get it only when they have
		// messages, and otherwise keep the plain name and stay unlisted.
		if (showIfEmpty || addToList)
		    folderText[i] = makeFolderText(folder.getDisplayName(),
						   messageCount,
						   newCount);
		if (addToList) {
		    // The list takes its rows on the event thread, where it lays them out.
		    EventQueue.invokeLater(new Runnable() {
			public void run() {
			    addElement(folder);
			}
		    });
		}
	    }
	    // Once both text and icons are retrieved, ensure the
	    // MFS is redrawn at the appropriate point.
	    EventQueue.invokeLater(
		new Runnable() {
		    public void run() {
			// The worker may finish before the outer constructor assigns jList.
			if (null != jList) {
			    jList.repaint();
			}
		    }
		});
	}

	/**
	 * For example, name "Inbox" with 5 messages and 2 new gives "Inbox (2/5)". With 0 new it gives
	 * "Inbox (5)".
	 */
	private String makeFolderText(String name,
				      int messageCount,
				      int newCount) {
	    StringBuffer buf = new StringBuffer(name);
	    buf.append(" (");
	    if (newCount > 0) {
		buf.append(Integer.toString(newCount))
		   .append("/");
	    }
	    buf.append(messageCount);
	    buf.append(")");
	    return buf.toString();
	}

	/**
	 * Gets the Icon for the entry at index.
	 */
	public Icon getIcon(int index, boolean inMiddleOfRemoval,
			    boolean inMiddleOfInsertion) {
	    return icons[listIndexToFoldersIndex(index)];
	}


	/**
	 * Gets the text for the entry at index.
	 */
	public String getText(int index, boolean inMiddleOfRemoval,
			      boolean inMiddleOfInsertion) {
	    return folderText[listIndexToFoldersIndex(index)];
	}

	/**
	 * Looks up the displayed element in folders. This is a linear search per call, and it throws
	 * if the element is unknown.
	 */
	private int listIndexToFoldersIndex(int listIndex) {
	    MessageFolder foldersIndex = (MessageFolder)getElementAt(listIndex);
	    return getIndex(foldersIndex);
	}

    }

    private class MessageFolderComparator implements Comparator {
	/**
	 * Compare the supplied MessageFolders, and then return an
	 * integer denoting whether objectOne precedes objectTwo
	 * (return value < 0); objectOne follows objectTwo (return
	 * value > 0); or objectOne and objectTwo are equivalent
	 * (return value = 0).
	 */
	public int compare(Object cellItem1, Object cellItem2) {
	    MessageFolder mf1 = (MessageFolder) ((ListCellDataItem)cellItem1).getData();
	    MessageFolder mf2 = (MessageFolder) ((ListCellDataItem)cellItem2).getData();
	    // Orders entries by position in folders, so the order of addElement calls does not affect
	    // display order. Only -1, 0 or 1 is returned.
	    int index1 = getIndex(mf1);
	    int index2 = getIndex(mf2);
	    int result = 0;
	    if (index1 < index2) {
		result = -1;
	    } else if (index1 > index2) {
		result = 1;
	    }
	    return result;
	}
    }
}
