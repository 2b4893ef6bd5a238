package org.taldeTra.messaging;

import java.awt.Container;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.wireless.messaging.Message;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.Tuple;
import net.taldeTra.models.CellFilter;

import org.taldeTra.basickit.messaging.MessageAccess;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;

/**
 * The purpose of this class is to provide access and manipulation of the message store.
 * This class should be used by the <code>MessageHeaderModel</code> to get access various Messages.
 */
abstract class MessageStoreAccess {

    // Use an index key to return a particular message.

    /**
     * Get the sender for a particular message handle string.  If a valid message cannot
     * be retrieved, return an empty string.
     * @param key the message handle string
     * @return the sender address (as a String)
     */
    public static String getAddress(String key) {
        // Any lookup failure, including a NullPointerException, yields an empty string and never
        // null.
        String retval = "";
        try {
            retval = MessageAccess.getMessageSender(MessageHelper.getHandle(key));
        } catch (InformationServiceException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (NullPointerException npe) {
            // ignored; an empty address is returned
        }
        return retval;
    }

    /**
     * Return the message for the given message handle string.
     */
    public static Message getItem(String key) {
        // Stays null when the handle cannot be resolved or the message cannot be formed.
        Message mesgevent = null;
        try {
            mesgevent = formMessage(MessageHelper.getHandle(key));
        } catch (InformationServiceException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return mesgevent;
    }

    /**
     * Return the nth item from the Messages folder of item type Message.
     * This method is the same as getItem(mdl.getMessage(pos)) but will be faster for large data
     * sets. It will only call the Information Service once per MimeType.
     * @param pos the lookup key based on the selected message from the UI
     * @return the message from the InformationService, or <tt>null</tt> if the message could
     * not be found.
     */
    public static Message getItem(MessageFolder folder, int pos) {
        // pos is zero-based. A negative pos never enters the inner loop, so the result is null.
        try {
            Message mesgevent = null;
            String[] mimeTypes = folder.getMimeTypes();
            CellFilter customFilter = folder.getCellFilter();
            int messageCount = 0;
            for (int type = 0; type < mimeTypes.length && pos >= messageCount; type++) {
                // maintain the add order
                Iterator results = getResultSet(mimeTypes[type]).iterator();
                while (pos >= messageCount && results.hasNext()) {
                    Tuple tuple = (Tuple) results.next();
                    if (!customFilter.include(tuple.getHandle())) {
                        continue;
                    }
                    if (pos == messageCount) {
                        mesgevent = formMessage(tuple.getHandle());
                        messageCount++;
                        break;
                    }
                    messageCount++;
                }
            }
            return mesgevent;
        } catch (InformationServiceException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * One result set per mime type; callers walk the types in folder order.
     */
    private static Collection getResultSet(String mimeType)
            throws InformationServiceException {
        return MessageHelper.infoSvc().getResultSet(mimeType);
    }

    /**
     * Get the number of messages in a particular folder (using the internal name) filtering only
     * by location of the messages. This variant reads all messages in a folder regardless of
     * their time (whether they have been forwarded/replied or not). It is usually used for the
     * unread folders and pending folders.
     * @param name string which specifies the internal folder name
     * @return a count of the requested messages
     */
    public static int getMessageCount(String name) {
        // Resolves the folder by internal name, then counts it with its own filter and mime types.
        return getMessageCount(MessageFolderModel.findFolderByInternalName(name));
    }

    /**
     * Get the number of messages in a particular folder using the folder object, filtering only
     * by location of the messages. This variant reads all messages in a folder regardless of
     * their time (whether they have been forwarded/replied or not). It is usually used for the
     * unread folders and pending folders.
     * @param folder a representation of the requested folder
     * @return a count of the requested messages
     */
    public static int getMessageCount(MessageFolder folder) {
        return getMessageCount(folder.getCellFilter(), folder.getMimeTypes());
    }

    /**
     * Get the number of messages in a particular folder using the folder object, filtering by
     * location of the messages, and respecting the parameters which specify whether forwarded or
     * replied messages should be counted. This variant allows further filtering of messages
     * for the sent, and drafts folders.
     * @param folder a representation of the requested folder
     * @param bReadRepliedFwd if <tt>true</tt>, reads all messages collectively from the sent
     * folder
     * @return a count of the requested messages
     */
    public static int getMessageCount(MessageFolder folder, boolean bReadRepliedFwd) {
        String[] repliedFwdMimeTypes = getMimeTypes(folder, bReadRepliedFwd);
        return getMessageCount(folder.getCellFilter(), repliedFwdMimeTypes);
    }

    private static String[] getMimeTypes(MessageFolder folder, boolean bReadRepliedFwd) {
        return folder.getMimeTypes(bReadRepliedFwd);
    }

    /**
     * On failure the count reached so far is returned, so the total may be partial rather than
     * zero.
     */
    private static int getMessageCount(CellFilter customFilter, String[] mimeTypes) {
        int count = 0;
        try {
            for (int type = 0; type < mimeTypes.length; type++) {
                for (Tuple tuple : (Collection<Tuple>) getResultSet(mimeTypes[type])) {
                    // Only handles accepted by the folder's cell filter are counted.
                    if (customFilter.include(tuple.getHandle())) {
                        count++;
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            System.err.println("MessageModelLoader#getMessageCount(): " + e.getMessage());
            e.printStackTrace();
        } catch (InformationServiceException e) {
            System.err.println("MessageModelLoader#getMessageCount(): " + e.getMessage());
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Set a message folder attribute to a specific value.
     * @param msg message whose folder attribute value should be updated
     * @param folder new MessageFolder value for the attribute
     */
    public static void setFolder(Handle msg, MessageFolder folder) {
        setFolder(msg, folder.getInternalName());
    }

    /**
     * Set a message folder attribute to a specific value.
     * @param msg message whose folder attribute value should be updated
     * @param folder new value for the attribute
     */
    public static void setFolder(final Handle msg, final String folder) {
        // The update is handed to ThreadWorkerProxy and not run here, so the folder may still be
        // unchanged when this returns. A null handle is skipped and a failure is only printed.
        ThreadWorkerProxy.getInstance().add(new Thread() {
            public void run() {
                try {
                    if (null != msg) msg.putAttribute("folder", folder);
                } catch (InformationServiceException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Use a Folder name to process all the messages in the provided folder.

    /**
     * Provide all the message items from the particular message folder.
     * @param folder the MessageFolder which should be returned
     * @return an array of the message handles in the folder
     */
    public static Handle[] getMessages(MessageFolder folder)
            throws InformationServiceException {
        // Handles are collected in folder mime-type order, then result-set order within each type,
        // keeping the filtered handles only.
        List messages = new ArrayList();
        Handle handle;
        String[] mimeTypes = folder.getMimeTypes();
        CellFilter customFilter = folder.getCellFilter();

        for (int type = 0; type < mimeTypes.length; type++) {
            // maintain the add order
            for (Tuple tuple : (Collection<Tuple>) getResultSet(mimeTypes[type])) {
                handle = tuple.getHandle();
                if (customFilter.include(handle)) {
                    messages.add(handle);
                }
            }
        }
        // convert to class array
        Handle[] handles = new Handle[messages.size()];
        int ix = 0;
        for (Iterator it = messages.iterator(); it.hasNext(); ix++) {
            handles[ix] = (Handle) it.next();
        }
        return handles;
    }


    private static Message formMessage(Handle handle) throws InformationServiceException {
        Message mesgevent = null;
        try {
            mesgevent = (Message) handle.getTypedObject(
                Message.class);
        } catch (InformationServiceException e) {
            System.err.println("MessageModelLoader.MessageStoreAccess#formMessage(): " +
                               e.getMessage());
            // Rethrown after logging, so public callers such as getItem turn it into a null
            // result.
            throw e;
        }
        return mesgevent;
    }

    /**
     * Return the message from the InformationService located at a specified position.
     * @param name string which designates the internal folder name
     * @param pos position of the folder whose message will be returned
     * @return the message from the InformationService, or <tt>null</tt> if the message could not
     * be found.
     */
    public static Message getMessageAt(String name, int pos) {
        return getItem(MessageFolderModel.findFolderByInternalName(name), pos);
    }

    /**
     * Delete all the items from the given Message folder.
     */
    static void deleteAll(MessageFolder folder, Container container,
                          MessageBulkOperationPostStep postStep) {
        // If listing fails, nothing is deleted and postStep never runs.
        try {
            Handle[] handles = getMessages(folder);
            deleteMessages(handles, container, postStep);
        } catch (InformationServiceException e) {
            e.printStackTrace();
        }
    }

    /**
     * Exactly one handle is removed on the calling thread, and postStep then runs with null. Zero
     * or several handles go through the busy pane and a worker thread instead. A null array
     * throws.
     */
    static void deleteMessages(Handle[] handles, Container container,
                               MessageBulkOperationPostStep postStep) {
        // if there is only one message, just do the work here
        if (handles.length == 1) {
            try {
                handles[0].remove();
                if (null != postStep) {
                    postStep.run(null);
                }
            } catch (InformationServiceException e) {
                e.printStackTrace();
            }
            return;
        }
        MessageBusyJOptionPane messageFeedback = new MessageBusyJOptionPane(handles.length,
                "Deleting", container);
        MessageBulkOperationVisitor operation = new MessageBulkOperationVisitor() {
            public void doWork(Handle handle) throws InformationServiceException {
                handle.remove();
            }
        };
        Runnable task = new MessageBulkOperationRunnable(messageFeedback, handles, operation,
                postStep);
        MessageHelper.startWorkerThread(task);
    }

    /**
     * One handle is updated on the calling thread. Several go through the busy pane and a worker
     * thread with no post step. Each message is marked not new before its folder is changed.
     */
    static void moveMessages(Handle[] handles, String folderType, Container container) {
        // if there is only one message, just do the work here
        final String internalFolderName = folderType;

        if (handles.length == 1) {
            try {
                handles[0].putAttribute("new", "false");
                handles[0].putAttribute("folder", internalFolderName);
            } catch (InformationServiceException e) {
                e.printStackTrace();
            }
            return;
        }
        MessageBusyJOptionPane messageFeedback = new MessageBusyJOptionPane(handles.length,
                "Moving", container);
        MessageBulkOperationVisitor operation = new MessageBulkOperationVisitor() {
            public void doWork(Handle handle) throws InformationServiceException {
                handle.putAttribute("new", "false");
                handle.putAttribute("folder", internalFolderName);
            }
        };

        Runnable task = new MessageBulkOperationRunnable(messageFeedback, handles, operation,
                null);
        MessageHelper.startWorkerThread(task);
    }
}
