/*
 * Static helpers used across the messaging screens. They fetch platform services (information,
 * settings, theme, content) from TaldeTraPlatform on every call, and turn message data into
 * display strings such as subjects, sizes, names and expiry text. They also map MIME types to
 * theme icon ids and read or update messaging settings. Message lookups go through findMessage,
 * which queries the information service by MIME type and message id, and getMessageSubject and
 * getMessageDate build on it. The threading helpers start worker threads, check whether code runs
 * on the AWT event thread, and defer a task until a CompletionMonitor reports done.
 */
package org.taldeTra.messaging;

import java.awt.Color;
import java.awt.EventQueue;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Properties;

import javax.swing.Icon;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessagePart;
import javax.wireless.messaging.MultipartMessage;
import javax.wireless.messaging.TextMessage;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.Tuple;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.message.MMSMultipartMessage;
import net.taldeTra.svc.message.MMSNotificationIndMessage;
import net.taldeTra.svc.message.ServiceIndicationMessage;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.messaging.MessageAccess;
import org.taldeTra.basickit.people.PeopleAccess;

/**
 * Static helpers shared by the messaging screens. Platform services are looked up on each call.
 */
public abstract class MessageHelper implements MessageConstants {

    /**
     * Bytes per kilobyte, used both to format sizes and to turn the kilobyte-valued max message
     * size setting into bytes.
     */
    private static final int ONE_K = 1024;

    /**
     * Settings group holding this module's own preferences; nextTemplateNumber keeps its counter
     * under TEMPLATE_NUMBER_KEY inside it.
     */
    private static final String PREFERENCES_KEY = "org.taldetra.messaging.preferences";

    private static final String TEMPLATE_NUMBER_KEY = "org.taldetra.messaging.template_name_suffix";

    /**
     * Settings profile read by both getMaxMessageSize and getPageDuration.
     */
    public static final String PROFILE_NAME = "net.taldeTra.svc.message.mms";

    private static final String MAX_MESSAGE_SIZE_KEY = "max_message_size";

    /**
     * Longest subject taken from an SMS payload; a longer first line is cut to this many
     * characters.
     */
    private static final int MAX_SMS_SUBJECT_LENGTH = 40;

    private static final String PAGE_DURATION = "page_duration";
    private static final String DEFAULT_PAGE_DURATION_STR = "5";
    /**
     * Parsed from the string default so that the getProperty fallback and the int fallback stay
     * the same value.
     */
    private static final int DEFAULT_PAGE_DURATION = Integer.parseInt(DEFAULT_PAGE_DURATION_STR);

    public static boolean isEmailAddress(String address) {
        // Any '@' anywhere makes the address count as email, and null counts as not email.
        boolean isEmail = false;
        if (address != null) {
            isEmail = address.indexOf('@') >= 0;
        }
        return isEmail;
    }

    public static Handle getHandle(String handle) throws InformationServiceException, URISyntaxException {
        return infoSvc().getHandle(handle);
    }

    public static InformationService infoSvc() {
        return (InformationService) TaldeTraPlatform
                .getService(InformationService.class);
    }

    /**
     * Multipart messages supply their own subject, SMS text uses its first line, and service
     * indications get a localized fixed subject; any other message type yields an empty string.
     */
    public static String getMessageSubject(Message message) {
        String subject = "";
        if (message instanceof MultipartMessage) {
            subject = ((MultipartMessage) message).getSubject();
        } else if (message instanceof TextMessage) {
            subject = getSubjectFromSMSPayload(((TextMessage) message).getPayloadText());
        } else if (message instanceof ServiceIndicationMessage) {
            subject = MessageCommonTransitions.getResourceBundle().getString("WAPPushSubject");
        }
        return subject;
    }

    /**
     * Takes the text up to the first newline, or the whole payload if there is none, then cuts it
     * to 40 characters. For example, "Hi" followed by a newline and "there" gives "Hi", and a
     * 50-character single line gives its first 40 characters. Null or empty payloads give an empty
     * string.
     */
    public static String getSubjectFromSMSPayload(String payload) {
        String subject = "";
        if (payload != null && payload.length() > 0) {
            int breakIndex = payload.indexOf('\n');
            if (breakIndex != -1) {
                subject = payload.substring(0, breakIndex);
            } else {
                subject = payload;
            }
            if (subject.length() > MAX_SMS_SUBJECT_LENGTH) {
                subject = subject.substring(0, MAX_SMS_SUBJECT_LENGTH);
            }
        }
        return subject;
    }


    /**
     * Launches the people content handler with a form-encoded "kind,address" string as the URI.
     * Addresses containing '@' use the work/new_email action and all others use the
     * mobile/new_phone action. If UTF-8 encoding throws, the exception is swallowed and nothing is
     * launched.
     */
    public static void openPeopleContentHandler(String address) {
        final ContentManager cm = (ContentManager) TaldeTraPlatform
                .getService(ContentManager.class);
        try {
            if (isEmailAddress(address)) {
                cm.launch(URI.create(URLEncoder.encode("work," + address, "UTF-8")), "new_email", "application/vnd.taldetra.people");
            } else {
                cm.launch(URI.create(URLEncoder.encode("mobile," + address, "UTF-8")), "new_phone", "application/vnd.taldetra.people");
            }
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
    }

    public static boolean isSIMMessage(Handle h) throws InformationServiceException {
        final String simMessage = h.getAttribute("SIMMessage");
        boolean isSIMMessage = false;
        // Only the exact string "true" marks a SIM message; a missing attribute or any other value
        // yields false.
        if (String.valueOf(true).equals(simMessage)) {
            isSIMMessage = true;
        }
        return isSIMMessage;
    }


    public static ThemeService getThemeService() {
        return ((ThemeService) TaldeTraPlatform
                .getService(ThemeService.class));
    }


    public static Color getColor(String id) {
        return (Color) getThemeService().getThemeObject(id, Color.class);
    }

    public static Icon getIcon(Handle handle) {
        return getIcon(getIconNameFromMimeType(handle.getType()));
    }

    public static Icon getIconFromMimeType(String mimeType) {
        return getIcon(getIconNameFromMimeType(mimeType));
    }

    /**
     * The checks run in order, so "audio/amr" must stay before the general "audio/" prefix or
     * voice notes would get the music icon. Any unlisted type returns null. The type must not be
     * null because startsWith is called on it.
     */
    public static String getIconNameFromMimeType(final String type) {
        String name = null;
        if (type.startsWith("image/")) {
            name = "file.picture";
        } else if (type.startsWith("video/")) {
            name = "file.video";
        } else if (type.startsWith("audio/amr")) {
            name = "file.note.voice";
        } else if (type.startsWith("audio/")) {
            name = "file.music";
        } else if (type.equals("text/x-vcalendar")) {
            name = "calendar.event";
        } else if (type.startsWith("text/plain")) {
            name = "file.note.text";
        } else if (type.equals("message/vnd.taldetra.sms")) {
            name = "messaging.sms";
        } else if (type.equals("message/vnd.taldetra.mms")) {
            name = "messaging.mms";
        } else if (type.equals("message/vnd.taldetra.cbs")) {
            name = "messaging.broadcast";
        } else if (type.equals("message/vnd.taldetra.si")) {
            name = "messaging.sms";
        } else if (type.equals("application/vnd.taldetra.backup")) {
            name = "file.backup";
        } else if (type.equals("text/x-vcard")) {
            name = "people.titlebar";
        }
        return name;
    }


    public static Icon getIcon(String id) {
        return ((Icon) getThemeService().getThemeObject(id, Icon.class));
    }

    public static String byteCountToKBString(int byteCount) {
        String lengthString;
        // Sizes below 1024 bytes show as "<1 KB". Larger sizes are truncated, not rounded, so 2047
        // bytes gives "1 KB".
        if (byteCount < ONE_K) {
            lengthString = "<1 KB";
        } else {
            int kBCount = byteCount / ONE_K;
            lengthString = kBCount + " KB";
        }
        return lengthString;
    }


    public static String getDefaultTemplateName() {
        return MessageCommonTransitions.getResourceBundle().getString("NewTemplate") + " " + nextTemplateNumber();
    }

    /**
     * Reads the last used number from preferences, increments it, writes it back and returns it,
     * so each call uses up one number: a stored "3" yields "4" and stores "4". A missing or
     * non-numeric value counts as 0, so the result is "1".
     */
    public static String nextTemplateNumber() {
        int n = 0;
        SettingsService settings = (SettingsService) TaldeTraPlatform
                .getService(SettingsService.class);
        try {

            Properties prefs = settings.get(PREFERENCES_KEY);
            String suffix = prefs.getProperty(TEMPLATE_NUMBER_KEY);
            if (suffix != null && suffix.length() > 0) {
                try {
                    n = Integer.parseInt(suffix);
                } catch (NumberFormatException nfe) {
                    // ignore
                }
            }
            n++;
            prefs.put(TEMPLATE_NUMBER_KEY, Integer.toString(n));
            settings.put(PREFERENCES_KEY, prefs);
        } catch (NoSuchSettingsException nsse) {
            n++;
            Properties prefs = new Properties();
            prefs.put(TEMPLATE_NUMBER_KEY, Integer.toString(n));
            settings.put(PREFERENCES_KEY, prefs);
        }
        return Integer.toString(n);
    }

    public static Handle getMessagePartHandle(MMSMultipartMessage message, MessagePart part) throws IOException {
        return message.getHandle(part);
    }

    /**
     * Returns a new array of the same length with each entry stripped, or null for a null array.
     */
    public static String[] stripProtocol(String[] addresses) {
        String[] stripped = null;
        if (addresses != null) {
            int length = addresses.length;
            stripped = new String[length];
            for (int i = 0; i < length; i++) {
                stripped[i] = stripProtocol(addresses[i]);
            }
        }
        return stripped;
    }

    public static String stripProtocol(String address) {
        String stripped;
        if (address == null) {
            stripped = address;
        } else if (address.startsWith("mms://")) {
            stripped = address.substring("mms://".length());
        } else if (address.startsWith("sms://")) {
            stripped = address.substring("sms://".length());
        } else {
            stripped = address;
        }
        return stripped;
    }

    /**
     * Looks up a contact name for the stripped address. It falls back to the stripped address
     * itself when no name is found or the lookup throws.
     */
    public static String getNameOrAddress(String address) {
        String stripped = MessageHelper.stripProtocol(address);
        String name = null;
        try {
            name = PeopleAccess.getContactNameByAccess(stripped);
        } catch (InformationServiceException ie) {
            ie.printStackTrace();
        }
        if (name == null) {
            name = stripped;
        }
        return name;
    }

    /**
     * Service indications get the localized fixed subject without any lookup. Other types read the
     * subject attribute of the message found by findMessage, and the result is null if the message
     * is absent or the read fails.
     */
    public static String getMessageSubject(String mimeType, String messageId) {
        String subject = null;
        if ("message/vnd.taldetra.si".equals(mimeType)) {
            subject = MessageCommonTransitions.getResourceBundle().getString("WAPPushSubject");
        } else {
            final Handle message = MessageHelper.findMessage(mimeType, messageId);
            if (message != null) {
                try {
                    subject = message.getAttribute("subject");
                } catch (InformationServiceException ie) {
                    ie.printStackTrace();
                }
            }
        }
        return subject;
    }

    /**
     * Returns null when findMessage finds nothing or reading the date fails; formatting is left to
     * MessageAccess.
     */
    public static String getMessageDate(String mimeType, String messageId) {
        String dateStr = null;
        final Handle message = MessageHelper.findMessage(mimeType, messageId);
        if (message != null) {
            try {
                dateStr = MessageAccess.getMessageDate(message);
            } catch (InformationServiceException ie) {
                ie.printStackTrace();
            }
        }
        return dateStr;
    }

    /**
     * Builds a query such as "message/vnd.taldetra.mms;message_id==42" and returns the handle of the
     * first result. Returns null when nothing matches or the query fails.
     */
    public static Handle findMessage(String mimeType, String messageId) {
        Handle handle = null;
        StringBuffer query = new StringBuffer().append(mimeType);
        query.append(";message_id==").append(messageId);
        try {
            Collection result = MessageHelper.infoSvc().getResultSet(query.toString());
            if (result.size() > 0) {
                // When several tuples match, only the first one the iterator returns is used.
                handle = ((Tuple) result.iterator().next()).getHandle();
            }
        } catch (InformationServiceException ie) {
            ie.printStackTrace();
        }
        return handle;
    }

    /**
     * The expiry is added as milliseconds to the timestamp, so a timestamp plus 86400000 gives a
     * date one day later. That date is formatted in the default locale and placed after the
     * localized "Expires" text. Returns null when the expiry is zero or negative or the timestamp
     * is missing.
     */
    public static String getMessageExpiration(MMSNotificationIndMessage message) {
        if (message.getExpiry() > 0L) {
            Date timestamp = message.getTimestamp();
            if (timestamp != null) {
                Date expiryDate = new Date(timestamp.getTime() + message.getExpiry());
                StringBuffer sb = new StringBuffer(MessageCommonTransitions.getResourceBundle().getString("Expires"));
                sb.append(DateFormat.getDateTimeInstance().format(expiryDate));
                return sb.toString();
            }
        }
        return null;
    }

    public static void setFolder(Handle handle, MessageFolder folder) throws InformationServiceException {
        handle.putAttribute("folder", folder.getInternalName());
    }

    /**
     * Starts the runnable on a new normal-priority thread and returns that thread already started.
     */
    public static Thread startWorkerThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.start();
        return thread;
    }

    /**
     * Only reports a mismatch: it prints a message and a stack trace to standard error and
     * returns, so the caller carries on either way.
     */
    public static void checkEventThread(boolean shouldBeEventThread) {
        boolean isEventThread = EventQueue.isDispatchThread();
        if (isEventThread != shouldBeEventThread) {
            StringBuffer msg = new StringBuffer("Current thread ");
            msg.append(isEventThread ? "is" : "is not");
            msg.append(" the event thread but ").append(shouldBeEventThread ? "is" : "is not").append(" expected to be");
            System.err.println(msg.toString());
            Thread.dumpStack();
        }
    }

    /**
     * The task runs on a new worker thread once the monitor reports done. An interrupt while
     * waiting ends the wait early, and the task still runs.
     */
    public static void runWhenMonitorDone(final CompletionMonitor monitor, final Runnable task) {
        startWorkerThread(new Runnable() {

            public void run() {
                try {
                    monitor.waitForDone();
                } catch (InterruptedException ie) {
                    // ignore
                }
                task.run();
            }
        });
    }

    /**
     * The setting is in kilobytes, so "300" gives 307200 bytes. A value of 0, or any failure such
     * as a missing profile, a missing key or non-numeric text, yields Integer.MAX_VALUE.
     */
    public static int getMaxMessageSize() {
        int maxSize;

        try {
            SettingsService settingsService = (SettingsService) TaldeTraPlatform
                    .getService(SettingsService.class);
            Properties props = settingsService.get(PROFILE_NAME);
            String sizeString = (String) props.get(MAX_MESSAGE_SIZE_KEY);
            maxSize = ONE_K * Integer.parseInt(sizeString);
            if (maxSize == 0) {
                maxSize = Integer.MAX_VALUE;
            }
        } catch (Exception e) {
            maxSize = Integer.MAX_VALUE;
        }

        return maxSize;
    }

    /**
     * Uses the page_duration setting and falls back to 5 when the key is absent. A zero or
     * negative value, or any failure, also gives 5.
     */
    public static int getPageDuration() {
        int duration;

        try {
            SettingsService settingsService = (SettingsService) TaldeTraPlatform
                    .getService(SettingsService.class);
            Properties props = settingsService.get(PROFILE_NAME);
            String sizeString = props.getProperty(PAGE_DURATION, DEFAULT_PAGE_DURATION_STR);
            duration = Integer.parseInt(sizeString);
            if (duration <= 0) {
                duration = DEFAULT_PAGE_DURATION;
            }
        } catch (Exception e) {
            duration = DEFAULT_PAGE_DURATION;
        }

        return duration;
    }

}
