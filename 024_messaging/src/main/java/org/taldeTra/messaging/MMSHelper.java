package org.taldeTra.messaging;

import java.util.Properties;

import javax.wireless.messaging.Message;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.message.MMSDeliveryIndMessage;
import net.taldeTra.svc.message.MMSMultipartMessage;
import net.taldeTra.svc.message.MMSNotificationIndMessage;
import net.taldeTra.svc.message.MMSReadOrigIndMessage;
import net.taldeTra.svc.settings.SettingsService;

/**
 * Static helpers for MMS items: whether an item is a notification, its
 * priority, and the attributes a received MMS item is listed by.
 */
public abstract class MMSHelper {

    private static final String MMS_TYPE = "message/vnd.taldetra.mms";

    /** Attributes that cache what the item's message is, so list cells need not read it. */
    private static final String NOTIFICATION = "notification";
    private static final String PRIORITY = "priority";

    /** The priority keys of the values 128 (low), 129 (normal) and 130 (high). */
    private static final String[] PRIORITY_KEYS = { "Low", "Normal", "High" };

    public static boolean isNotification(Handle handle) {
        return "true".equals(getCachedAttribute(handle, NOTIFICATION));
    }

    /** "High", "Normal" or "Low"; null for an item that is no multipart MMS. */
    public static String getMessagePriorityKey(Handle handle) {
        String priority = getCachedAttribute(handle, PRIORITY);
        return priority == null || priority.length() == 0 ? null : PRIORITY_KEYS[Integer.parseInt(priority) - 128];
    }

    public static String getMessagePriorityText(MMSMultipartMessage message) {
        return MessageCommonTransitions.getResourceBundle().getString(PRIORITY_KEYS[message.getPriority() - 128]);
    }

    /** The attribute, written from the item's message on first use. */
    private static String getCachedAttribute(Handle handle, String name) {
        try {
            if (!MMS_TYPE.equals(handle.getType())) {
                return null;
            }
            if (handle.getAttribute(name) == null) {
                cacheMessageKind(handle, (Message) handle.getTypedObject(Message.class));
            }
            return handle.getAttribute(name);
        } catch (InformationServiceException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void cacheMessageKind(Handle handle, Message message) throws InformationServiceException {
        handle.putAttribute(NOTIFICATION, String.valueOf(message instanceof MMSNotificationIndMessage));
        handle.putAttribute(PRIORITY, message instanceof MMSMultipartMessage
                ? String.valueOf(((MMSMultipartMessage) message).getPriority()) : "");
    }

    /**
     * Writes the attributes a received MMS item is listed and found by: subject, name (the
     * sender), size, message_id, the notification and priority flags, and
     * read_report_requested when the sender asks for a read report and the user allows them.
     */
    public static void setMMSAttributes(Handle handle, Message message) throws InformationServiceException {
        cacheMessageKind(handle, message);
        String subject = null, id = null, from = message.getAddress();
        long size = 0;
        if (message instanceof MMSMultipartMessage) {
            MMSMultipartMessage mms = (MMSMultipartMessage) message;
            subject = mms.getSubject();
            id = mms.getMessageID();
            from = mms.getFromAddress();
            size = mms.getMessageSize();
            if (mms.isReadReportRequested() && readReportsAllowed()) {
                handle.putAttribute("read_report_requested", Boolean.TRUE.toString());
            }
        } else if (message instanceof MMSNotificationIndMessage) {
            subject = ((MMSNotificationIndMessage) message).getSubject();
            size = ((MMSNotificationIndMessage) message).getMsgSize();
        } else if (message instanceof MMSDeliveryIndMessage) {
            id = ((MMSDeliveryIndMessage) message).getMessageID();
        } else if (message instanceof MMSReadOrigIndMessage) {
            id = ((MMSReadOrigIndMessage) message).getMessageID();
        }
        handle.putAttribute("subject", subject == null ? "" : subject);
        handle.putAttribute("name", from == null ? "" : MessageHelper.stripProtocol(from));
        handle.putAttribute("size", String.valueOf(size));
        if (id != null) {
            handle.putAttribute("message_id", id);
        }
    }

    private static boolean readReportsAllowed() {
        try {
            Properties mms = ((SettingsService) TaldeTraPlatform.getService(SettingsService.class))
                    .get(MessageHelper.PROFILE_NAME);
            return "Yes".equals(mms.getProperty("read_report_allowed"));
        } catch (Exception e) {
            return false;
        }
    }
}
