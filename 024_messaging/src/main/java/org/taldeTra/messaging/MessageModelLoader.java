package org.taldeTra.messaging;

import java.net.URI;
import java.util.Observable;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.TextMessage;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;

/**
 * Encapsulator for the loading/holding of a Message as well as for interpreting ArgObjects for message loading.
 * Also works as a singleton that can be used regardless of whether there are any views associated with it.
 */
public class MessageModelLoader implements MessageCommandModel {
    /**
     * The query key is the fully qualified class name.
     */
    public static final String FOLDER_QUERY = MessageModelLoader.class.getName();

    /**
     * Created on first use without locking. The same instance serves every caller, with or without
     * a view.
     */
    private static MessageModelLoader instance = null;

    /**
     * The current view association.
     */
    private MessageView messageView;

    /**
     * The current Message object that matches the current model criteria.
     */
    private Message message = null;

    /**
     * Instance getter
     * @return the single (non-synchonized) instance
     */
    public static MessageModelLoader getInstance() {
        if (null == instance)
            instance = new MessageModelLoader();
        return instance;
    }

    /**
     * Reuses the shared instance, so loading replaces the message that any associated view shows.
     */
    public static MessageModelLoader loadInstance(String urlString) {
        MessageModelLoader model = getInstance();
        model.update(null, urlString);
        return model;
    }

    public static MessageModelLoader loadInstance(URI uri) {
        return loadInstance(uri.toString());
    }

    /**
     * Returns null for any item that is not a TextMessage, including when the lookup yields null.
     */
    public static String getPayload(String uriString) {
        Message m = MessageStoreAccess.getItem(uriString);
        if (m instanceof TextMessage)
            return ((TextMessage) m).getPayloadText();
        else return null;
    }



    /**
     * Constuctor is private to ensure singleton creation.
     *
     */
    private MessageModelLoader() {
    }

    private static void printMessageDebugData(Handle message) throws InformationServiceException {
        System.out.println("  message " + message.getAttribute("name") +
                " subject '" +
                message.getAttribute("subject") + "' date " +
                message.getAttribute("date"));
    }

    /**
     * Current model (if any).
     * @return current model
     */
    public Message getMessage() {
        return this.message;
    }

    /**
     * Set the view that is notified when the message changes.
     * @param messageView the view to be associated
     */
    public void setView(MessageView messageView) {
        this.messageView = messageView;
    }


    // listener methods

    /**
     * Top level interpretive methdod.
     * Interpret the ArgObject for message identifiers and load a new message is so indicated.
     * @param observable  who triggers this interpretation
     * @param argObject a message URI string or a Message
     */
    public void update(Observable observable, Object argObject) {
        // A null argument, or one that is neither a String nor a Message, is ignored and the
        // current message is kept. A String is looked up and its result is stored even if null. In
        // both accepted cases the view, if set, is notified.
        if (null != argObject) {
            if (argObject instanceof String) {
                this.message = MessageStoreAccess.getItem((String) argObject);
                if (null != this.messageView) this.messageView.modelChanged();
            } else if (argObject instanceof Message) {
                this.message = (Message) argObject;
                if (null != this.messageView) this.messageView.modelChanged();
            }
        }
    }


    // data methods


    /**
     * @return a string designating the currently loaded message
     */
    public String toString() {
        return "MessageModelLoader:load[" + this.message + "]";
    }
}
