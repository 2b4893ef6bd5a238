package org.taldeTra.wap_push;

import java.awt.Container;
import java.awt.EventQueue;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.SwingUtilities;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MultipartMessage;
import javax.wireless.messaging.TextMessage;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.message.MMSDeliveryIndMessage;
import net.taldeTra.svc.message.MMSReadOrigIndMessage;
import net.taldeTra.svc.message.ProvisioningMessage;
import net.taldeTra.svc.message.SendResults;
import net.taldeTra.svc.message.ServiceIndicationMessage;
import net.taldeTra.svc.message.VoicemailNotificationMessage;
import net.taldeTra.svc.phone.IntegerCollection;
import net.taldeTra.svc.phone.PhoneCall;
import net.taldeTra.svc.phone.PhoneSvc;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.messaging.DeliveryReportHelper;
import org.taldeTra.messaging.MMSHelper;
import org.taldeTra.messaging.ReadReportHelper;

/**
 * WAPPushSIHandler handles SI content that is sent using WAP push.
 * It is to handle user alerts as SMS messages, MMS messages,
 * CBS messages, Multipart messages, service-indication
 * messages, provisioning (settings) messages and voicemail
 * notifications.
 */
public class WapPushSIHandler implements Xlet, ContentHandler {
    private static final String SMS_AUDIO_CUE_NAME = "sound.sms";
    private static final String MMS_AUDIO_CUE_NAME = "sound.mms";

    private static final String INBOX = "Inbox";

    private static final String MSG_SETTINGS_GROUP = "org.taldeTra.messaging";
    private static final String CBS_ALERT_SETTING = "cellbroadcast.alert";

    private XletContext xletContext;
    private AlertManager alertManager;
    private Container xletContainer;

    private int handleContentCount;
    private boolean hidden = false;

    private final static boolean DEBUG = false;

    public WapPushSIHandler() {
        handleContentCount = 0;
    }

    /**
     * Initializes this xlet.
     *
     * @param xletContext the xlet context
     */
    public void initXlet(XletContext xletContext) throws XletStateChangeException {
        this.xletContext = xletContext;
        try {
            xletContainer = xletContext.getContainer();
        } catch (UnavailableContainerException e) {
            System.err.println("WapPushSIHandler#initXlet(): unavailable container");
            throw new XletStateChangeException("could not access xlet container", e);
        }
        try {
            registerContentHandler(this);
        } catch (ContentException ce) {
            println("Exception while registering the content handler");
        }
    }

    /**
     * Returns the xlet context passed to the <code>initXlet</code> method.
     *
     * @return the xlet context passed to the <code>initXlet</code> method
     */
    public XletContext getXletContext() {
        return xletContext;
    }

    /**
     * Starts this xlet.
     */
    public void startXlet() {
    }

    /**
     * Signals this xlet to pause activity.
     */
    public void pauseXlet() {
    }

    /**
     * Signals this xlet to end its life.
     *
     * @param unconditional is the termination unconditional or not
     */
    public void destroyXlet(boolean unconditional) throws XletStateChangeException {
        if (!unconditional) {
            synchronized(this) {
                if ((handleContentCount > 0) || (!ThreadWorkerProxy.getInstance().isEmpty())) {
                    throw new XletStateChangeException("Alerts are still running.");
                }
            }
        }
    }

    /**
     * Handles a piece of content that is available.
     *
     * @param tid the transaction ID of this push event
     * @param uri of the content to handle
     * @param action mentioned by the originator
     * @param contentType of the content to handle
     * @exception ContentException if a problem happened while handling the push event
     */
    public synchronized void handleContent(final TID tid, final URI uri, final String action, final String contentType)
            throws ContentException {

        startHandleContent();

        if (uri == null) {
            // nothing to do: mark this handler as done
            endHandleContent();
            return;
        }

        if ("message/vnd.taldetra.si".equals(contentType)) {
            if ("new".equals(action)) {
                ThreadWorkerProxy.getInstance().add(new Thread() {
                    public void run() {
                        retrieveSIMessage(uri);
                        try {
                            tid.done();
                        } catch (ContentException ce) {
                            ce.printStackTrace(System.err);
                        }
                    }
                });
            } else {
                tid.done();
                endHandleContent();
            }
        } else if ("message/vnd.taldetra.sms".equals(contentType)) {
            ThreadWorkerProxy.getInstance().add(new Thread() {
                public void run() {
                    if ("class_0".equals(action)) {
                        retrieveSMSMessage(uri, true);
                    } else if ("received_new_sms".equals(action)) {
                        retrieveSMSMessage(uri, false);
                    } else {
                        endHandleContent();
                    }
                    try {
                        tid.done();
                    } catch (ContentException ce) {
                        ce.printStackTrace(System.err);
                    }
                }
            });
        }  else if ("message/vnd.taldetra.mms".equals(contentType)) {
            if ("received_new_mms".equals(action)) {
                ThreadWorkerProxy.getInstance().add(new Thread() {
                    public void run() {
                        retrieveMMSMessage(uri);
                        try {
                            tid.done();
                        } catch (ContentException ce) {
                            ce.printStackTrace(System.err);
                        }
                    }
                });
            } else {
                tid.done();
                endHandleContent();
            }
        } else if ("message/vnd.taldetra.cbs".equals(contentType)) {
            if ("received_new_cbs".equals(action)) {
                ThreadWorkerProxy.getInstance().add(new Thread() {
                    public void run() {
                        retrieveCBSMessage(uri);
                        try {
                            tid.done();
                        } catch (ContentException ce) {
                            ce.printStackTrace(System.err);
                        }
                    }
                });
            } else {
                tid.done();
                endHandleContent();
            }
        } else if ("application/vnd.taldetra.send-results".equals(contentType)) {
            if ("results".equals(action)) {
                ThreadWorkerProxy.getInstance().add(new Thread() {
                    public void run() {
                        int numAlerts = retrieveSendResults(uri);
                        if (numAlerts <= 0) {
                            // mark alert as done if no alerts created
                            try {
                                tid.done();
                            } catch (ContentException ce) {
                                ce.printStackTrace(System.err);
                            }
                            return;
                        }
                        try {
                            tid.done();
                        } catch (ContentException ce) {
                            ce.printStackTrace(System.err);
                        }
                    }
                });
            } else {
                tid.done();
                endHandleContent();
            }
        } else {
            // unknown content type
            tid.done();
            endHandleContent();
        }
    }

    private synchronized void startHandleContent() {
        handleContentCount++;
    }

    /**
     * Used to mark a message alert as complete; once none remain,
     * this handler signals that it is OK to call notifyDestroyed
     */
    public synchronized void endHandleContent() {
        handleContentCount--;
        if (handleContentCount > 0) {
            return;
        }

            // nothing to do if no alerts are being managed
        if (ThreadWorkerProxy.getInstance().isEmpty()) {
            xletContext.notifyDestroyed();
        } else {
            showMe(false);
            // This thread blocks until background worker finished
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // blocks until finished
                        ThreadWorkerProxy.getInstance().join();
                    } catch (InterruptedException ie) {
                    }

                    // destroy only if no new content arrived in the meantime
                    synchronized(WapPushSIHandler.this) {
                        if (ThreadWorkerProxy.getInstance().isEmpty() && (handleContentCount == 0)) {
                            // if continuing to be destroyed, end it
                            xletContext.notifyDestroyed();
                        }
                    }
                }
            }).start();
        }
    }

    private static void registerContentHandler(ContentHandler instance) throws ContentException {
        ContentException ce = null;
        HandlerRegistrar hr = null;
        try {
            hr = (HandlerRegistrar)TaldeTraPlatform.getService(HandlerRegistrar.class);
            hr.register(instance);
        } catch (ContentException ce2) {
            ce = ce2;
        }
        if (ce != null) {
            throw ce;
        }
    }

    /**
     * Retrieves and displays a service indication message (text or
     * signal-level information).
     * @param uri location of the service indication message
     */
    public void retrieveSIMessage(URI uri) {
        PopupMessageAlert alert = null;
        Message message = null;

        try {
            final Handle messageHandle = getMessageHandle(uri);
            message = getMessage(messageHandle);
            if (message != null && message instanceof ServiceIndicationMessage) {
                ServiceIndicationMessage siMessage = (ServiceIndicationMessage) message;
                messageHandle.putAttribute("subject", DeliveryReportHelper.WAP_PUSH_TITLE);

                    // Display SI alert or save it, depending on action
                if (siMessage.getAction().equals("signal-low")) {
                    alert = new SITextMessageAlert(siMessage, messageHandle, this);
                    ((SITextMessageAlert)alert).playAudioCue();
                        // only play the audio cue and save; the window is not shown
                    ((SITextMessageAlert)alert).saveSIMessageWorker(false);
                    endHandleContent();
                    return;
                } else {
                    if (siMessage.getHref() != null) {
                        alert = new SIMessageAlert(siMessage, messageHandle, this);
                    } else if (siMessage.getText() != null) {
                        alert = new SITextMessageAlert(siMessage, messageHandle, this);
                    }
                }
                if (alert != null) {
                    showAlert(alert);
                } else {
                    // no text and no href: remove the SI message
                    messageHandle.remove();
                    endHandleContent();
                }
            } else {
                System.err.println(
                    "WapPushSIHandler.retrieveSIMessage()  message " + message + " not a ServiceIndicationMesaage");
                endHandleContent();
            }
        } catch (InformationServiceException ise) {
            ise.printStackTrace();
            endHandleContent();
        } catch (URISyntaxException use) {
            use.printStackTrace();
            endHandleContent();
        }
    }

    /**
     * Retrieves and displays the specified MMS message.
     * @param uri location of the message to be retrieved from the Inbox
     */
    public void retrieveMMSMessage(URI uri) {
        PopupMessageAlert alert = null;
        Message message = null;

        try {
            final Handle messageHandle = getMessageHandle(uri);
            message = getMessage(messageHandle);

            if (message != null) {
                MMSHelper.setMMSAttributes(messageHandle, message);
                if (message instanceof MultipartMessage) {
                    alert = new ReadLongMessageAlert(uri, messageHandle, this);
                    alert.setIcon(PopupMessageAlert.getIcon("messaging.mms"));
                    alert.setAudioCue(MMS_AUDIO_CUE_NAME);
                } else if (message instanceof MMSDeliveryIndMessage) {
                    MMSDeliveryIndMessage deliveryMessage = (MMSDeliveryIndMessage)message;
                        // set subject and recipient for the delivery report
                    messageHandle.putAttribute("subject",
                                               DeliveryReportHelper.DELIVERY_REPORT_TITLE);
                    String recipient = DeliveryReportHelper.getOriginalRecipient(deliveryMessage);
                    messageHandle.putAttribute("FormattedName", recipient);
                        // alert and pop-up window, to include details
                    alert = new DeliveryReportAlert(deliveryMessage, uri, messageHandle, this);
                    alert.setIcon(PopupMessageAlert.getIcon("messaging.sms"));
                    alert.setAudioCue(SMS_AUDIO_CUE_NAME);
                } else if (message instanceof MMSReadOrigIndMessage) {
                    MMSReadOrigIndMessage readOrigMessage = (MMSReadOrigIndMessage)message;
                        // set subject and recipient for the read report
                    messageHandle.putAttribute("subject", ReadReportHelper.READ_REPORT_TITLE);
                    String recipient = ReadReportHelper.getOriginalRecipient(readOrigMessage);
                    messageHandle.putAttribute("FormattedName", recipient);
                        // alert and pop-up window, to include details
                    alert = new ReadReportAlert(readOrigMessage, uri, messageHandle, this);
                    alert.setIcon(PopupMessageAlert.getIcon("messaging.sms"));
                    alert.setAudioCue(SMS_AUDIO_CUE_NAME);
                } else {
                    alert = new NewMessageAlert(message, messageHandle, this);
                    alert.setIcon(PopupMessageAlert.getIcon("messaging.mms"));
                    alert.setAudioCue(MMS_AUDIO_CUE_NAME);
                }
                showAlert(alert);
            } else {
System.err.println("WapPushSIHandler.retrieveMMSMessage(): null Message");
                endHandleContent();
            }
        } catch (InformationServiceException ise) {
            ise.printStackTrace();
            endHandleContent();
        } catch (URISyntaxException use) {
            use.printStackTrace();
            endHandleContent();
        }
    }

    /**
     * Retrieves and displays the specified SMS message.
     * @param uri location of the message to be retrieved from the Inbox
     * @param class0 true if the message is class 0 and should only be displayed
     */
    public void retrieveSMSMessage(URI uri, boolean class0) {
        PopupMessageAlert alert = null;
        Message message = null;

        try {
            final Handle messageHandle = getMessageHandle(uri);
            message = getMessage(messageHandle);

            if (message != null) {
                    // Display SMS as long or short message
                if (message instanceof ProvisioningMessage) {
                    alert = new ProvisioningAlert((ProvisioningMessage)message, messageHandle, this);
                } else if (message instanceof VoicemailNotificationMessage) {
                    alert = new VoicemailNotificationAlert((VoicemailNotificationMessage)message,
                                                           messageHandle, this);
                } else if (message instanceof TextMessage) {
                    TextMessage textMessage = (TextMessage) message;
                    if (class0) {
                        alert = new SMSClass0Alert(textMessage, messageHandle, this);
                    } else if ((textMessage.getPayloadText() != null)
                               && (textMessage.getPayloadText().length() < 100)) {
                       alert = new SMSShortMessageAlert(uri, textMessage, messageHandle, this);
                    } else {
                        alert = new ReadLongMessageAlert(uri, messageHandle, this, SMS_AUDIO_CUE_NAME);
                    }
                } else {
                    alert = new NewMessageAlert(message, messageHandle, this, SMS_AUDIO_CUE_NAME);
                }
            }

            if (alert != null) {
                alert.setIcon(PopupMessageAlert.getIcon("messaging.sms"));
                showAlert(alert);
            } else {
                endHandleContent();
            }
        } catch (InformationServiceException ise) {
            ise.printStackTrace();
            endHandleContent();
        } catch (URISyntaxException use) {
            use.printStackTrace();
            endHandleContent();
        }
    }

    /**
     * Retrieves and displays a cell broadcast message, unless the alert is
     * turned off in the messaging settings.
     * @param uri location of the message to be retrieved from the Inbox
     */
    public void retrieveCBSMessage(URI uri) {
        PopupMessageAlert alert = null;
        Message message = null;

        try {
            final Handle messageHandle = getMessageHandle(uri);

            boolean showCBSAlert = true;
            // check settings to see if alert should be shown
            SettingsService settingsService = (SettingsService)TaldeTraPlatform.getService(SettingsService.class);
            if (settingsService != null) {
                try {
                    String cbsSetting = (String)settingsService.get(MSG_SETTINGS_GROUP).get(CBS_ALERT_SETTING);
                    if ("Off".equals(cbsSetting)) {
                        showCBSAlert = false;
                    }
                } catch (NoSuchSettingsException nss) {
                }
            }
            if (showCBSAlert) {
                message = getMessage(messageHandle);

                if (message != null && (message instanceof TextMessage)) {
                    alert = new ReadLongMessageAlert(uri, messageHandle, this);
                } else {
                    alert = new NewMessageAlert(message, messageHandle, this);
                }
                alert.setIcon(PopupMessageAlert.getIcon("messaging.broadcast"));
                alert.setAudioCue(SMS_AUDIO_CUE_NAME);
                showAlert(alert);
            } else {
                    // set folder so that Inbox will count CBS as a new message
                try {
                    messageHandle.putAttribute("new", "true");
                    messageHandle.putAttribute("folder", INBOX);
                } catch (InformationServiceException ise2) {}
                endHandleContent();
            }

        } catch (InformationServiceException ise) {
            ise.printStackTrace();
            endHandleContent();
        } catch (URISyntaxException use) {
            use.printStackTrace();
            endHandleContent();
        }
    }

    /**
     * Retrieves and displays success, failure and permanent failures for the
     * send of SMS and MMS messages.  Up to 3 different alerts may be displayed.
     * @param uri location of the message containing the results
     * @return the number of alerts displayed
     */
    public int retrieveSendResults(URI uri) {
        int numAlerts = 0;
        ObjectInputStream ois = null;

        try {
            final Handle messageHandle = getMessageHandle(uri);

            ois = new ObjectInputStream(
                    (InputStream) messageHandle.getTypedObject(InputStream.class));
            SendResults results = (SendResults) ois.readObject();
            if (results != null) {
                    // Display succeed alert, failed alert, perm fail alert?
                ArrayList successList = SuccessSendResultsAlert.getSuccessList(results);
                if (successList.size() > 0) {
                    numAlerts++;
                    SuccessSendResultsAlert alert = new SuccessSendResultsAlert(successList, this);
                    showAlert(alert);
                }

                ArrayList failedList = FailedSendResultsAlert.getFailedList(results);
                if (failedList.size() > 0) {
                    numAlerts++;
                    FailedSendResultsAlert alert = new FailedSendResultsAlert(failedList, this);
                    showAlert(alert);
                }

                ArrayList permErrorList = PermErrorSendResultsAlert.getPermErrorList(results);
                if (permErrorList.size() > 0) {
                    numAlerts++;
                    PermErrorSendResultsAlert alert = new PermErrorSendResultsAlert(permErrorList, this);
                    showAlert(alert);
                }

                    // since the main handleContent invocation expects a count of 1 only,
                    // we must increase the received content counter by the number of
                    // alerts displayed, then decrement as each is closed.
                for (int i = 0; i < (numAlerts - 1); i++) {
                    startHandleContent();
                }
            }
            if (numAlerts == 0) {
                endHandleContent();
            }
        } catch (InformationServiceException ise) {
            ise.printStackTrace();
            endHandleContent();
        } catch (URISyntaxException use) {
            use.printStackTrace();
            endHandleContent();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            endHandleContent();
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
            endHandleContent();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                }
            }
        }
        return numAlerts;
    }

    /**
     * Convenience method for retrieving an InformationService handle.
     * @param uri the uri for the handle
     * @return handle for supplied URI
     * @throws InformationServiceException if InformationService cannot locate the object
     * @throws URISyntaxException if the URI is not valid
     */
    private Handle getMessageHandle(URI uri)
            throws URISyntaxException, InformationServiceException {
        InformationService service =
                    (InformationService)TaldeTraPlatform.getService(InformationService.class);
        return service.getHandle(uri.toString());
    }

    /**
     * Convenience method for extracting a Message instance from the specified resource handle.
     * @param handle for which we desire a Message instance
     * @return Message instance
     * @throws InformationServiceException if InformationService cannot locate the object
     */
    private Message getMessage(Handle handle) throws InformationServiceException {
        Message message = (Message)handle.getTypedObject(Message.class);
        return message;
    }

    /**
     * Show or hide this xlet.
     * @param show true to show this xlet false to hide
     */
    public void showMe(final boolean show) {
        if (show && isHidden()) {
            return;
        }
        EventQueue.invokeLater(new Runnable()
            {
                public void run() {
                    if (show) {
                        SwingUtilities.getWindowAncestor(xletContainer).toFront();
                    } else {
                        SwingUtilities.getWindowAncestor(xletContainer).toBack();
                    }
                    xletContainer.setVisible(show);
                }
            });
    }

    private void showAlert(MessageAlert alert) {
        setHidden(false);
        if (alertManager == null) {
            alertManager = new AlertManager(this);
        }
        alertManager.show(alert);
    }


    /**
     * Prints debug message.
     * @param msg message to be printed
     */
    private void println(String msg) {
        System.out.println("WapPushSIHandler: " + msg);
    }

    private synchronized boolean isHidden() {
        return hidden;
    }

    private synchronized void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * This method determines whether it is appropriate to display a message based on whether
     * there are any incoming calls that are ringing. Display of messages is suppressed so that
     * the call may be answered (a 'modal' dialog shown would prevent the call from being
     * answered).
     * @return true if it is OK to show, false otherwise
     */
    public boolean okToShow() {
        return !PhoneCallStateChecker.incomingCallsExist();
    }

    // Utility class for determining if incoming calls are ringing via
    // PhoneSvc and its phone call state snapshot.
    private static class PhoneCallStateChecker implements IntegerCollection {
        PhoneSvc svc;
        int numCalls;

        // static convenience method
        public static boolean incomingCallsExist() {
            PhoneCallStateChecker pcsc = new PhoneCallStateChecker();
            return (pcsc.accumulate() > 0);
        }

        // private constructor to prevent instantiation outside this class
        private PhoneCallStateChecker() {
            svc = (PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class);
        }

        // accumulates the number of incoming calls that are ringing
        private int accumulate() {
            numCalls = 0; // no calls so far
            svc.getPhoneCallState().getSnapshot(this);
            return numCalls;
        }

        // from IntegerCollection
        public void add(Integer i) {
            PhoneCall call = svc.locateCallById(i);
            if (call != null) {
                if (call.callType() == 2) {
                    return;
                }

                switch (call.state()) {
                    case 4:
                        if (call.incoming()) {
                            numCalls += 1;
                        }
                        break;
                    default:        // ignore all other states
                        break;
                }
            }
        }
    }

}
