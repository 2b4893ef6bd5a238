// Stand-in for the host platform: a multimedia message, its addresses, headers and parts. It is
// kept (serialized) in the item a MessageWriter writes to; parts are handed out as store items.
package net.taldeTra.svc.message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.wireless.messaging.MessagePart;
import javax.wireless.messaging.MultipartMessage;
import javax.wireless.messaging.SizeExceededException;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

public class MMSMultipartMessage extends BasicMessage implements MultipartMessage {
    private String subject;
    private final List parts = new ArrayList();
    private final Map addresses = new LinkedHashMap();
    private String startContentId;
    private int priority = 129;
    private int senderVisibility = 129;
    private int messageClass = 128;
    private String messageId;
    private long expiry = -1;
    private boolean readReportRequested;

    public MMSMultipartMessage() {
        super(null, null);
    }

    /** A received message: from the address, with its id; a read report is asked for when readReport is true. */
    public MMSMultipartMessage(String from, Date timestamp, String messageId, boolean readReport) {
        super(from, timestamp);
        this.messageId = messageId;
        this.readReportRequested = readReport;
    }

    /** The sender of a received message; null for one composed here. */
    public String getFromAddress() {
        return super.getAddress();
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public boolean addAddress(String type, String address) {
        return ((List) addresses.computeIfAbsent(type.toLowerCase(), k -> new ArrayList())).add(address);
    }

    public String[] getAddresses(String type) {
        List list = (List) addresses.get(type.toLowerCase());
        return list == null || list.isEmpty() ? null : (String[]) list.toArray(new String[list.size()]);
    }

    public boolean removeAddress(String type, String address) {
        List list = (List) addresses.get(type.toLowerCase());
        return list != null && list.remove(address);
    }

    /** The main address: a received message's sender, else the first "to" address. */
    public String getAddress() {
        String[] to = getAddresses("to");
        return super.getAddress() == null && to != null ? to[0] : super.getAddress();
    }

    public String getStartContentId() {
        return startContentId;
    }

    public void setStartContentId(String contentId) {
        startContentId = contentId;
    }

    /** 128 low, 129 normal, 130 high. */
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /** 128 hidden (anonymous), 129 shown. */
    public int getSenderVisibility() {
        return senderVisibility;
    }

    public void setSenderVisibility(int visibility) {
        senderVisibility = visibility;
    }

    /** 128 personal, 129 advertisement, 130 informational, 131 auto. */
    public int getMessageClass() {
        return messageClass;
    }

    public String getMessageID() {
        return messageId;
    }

    void setMessageID(String messageId) {
        this.messageId = messageId;
    }

    /** Milliseconds after the time stamp, -1 for none. */
    public long getExpiry() {
        return expiry;
    }

    public boolean getExpiryRelative() {
        return true;
    }

    public boolean isReadReportRequested() {
        return readReportRequested;
    }

    /** A part holding the item's content. */
    public MessagePart createMessagePart(Handle handle, String mimeType, String contentId,
            String contentLocation, String encoding) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = (InputStream) handle.getTypedObject(InputStream.class)) {
            in.transferTo(bytes);
        } catch (InformationServiceException e) {
            throw new IOException(e.getMessage());
        }
        return new MessagePart(bytes.toByteArray(), mimeType, contentId, contentLocation, encoding);
    }

    /** Refused when the message would outgrow net.taldeTra.svc.message.mms/max_message_size (KB). */
    public boolean addMessagePart(MessagePart part) throws SizeExceededException {
        int size = part.getLength();
        for (int i = 0; i < parts.size(); i++) {
            size += ((MessagePart) parts.get(i)).getLength();
        }
        if (size > maxSize()) {
            throw new SizeExceededException("message larger than " + maxSize() + " bytes");
        }
        return parts.add(part);
    }

    public MessagePart[] getMessageParts() {
        return (MessagePart[]) parts.toArray(new MessagePart[parts.size()]);
    }

    /** The part with this content id, given with or without its angle brackets. */
    public MessagePart getMessagePart(String contentId) {
        String id = strip(contentId);
        for (int i = 0; i < parts.size(); i++) {
            MessagePart part = (MessagePart) parts.get(i);
            if (part.getContentID() != null && strip(part.getContentID()).equals(id)) {
                return part;
            }
        }
        return null;
    }

    private static String strip(String id) {
        return id != null && id.startsWith("<") && id.endsWith(">") ? id.substring(1, id.length() - 1) : id;
    }

    public int getMessageSize() {
        int size = 0;
        for (int i = 0; i < parts.size(); i++) {
            size += ((MessagePart) parts.get(i)).getLength();
        }
        return size;
    }

    /** A temporary store item holding the part's content. */
    public Handle getHandle(MessagePart part) throws IOException {
        Properties attributes = new Properties();
        attributes.setProperty("size", String.valueOf(part.getLength()));
        if (part.getContentLocation() != null) {
            attributes.setProperty("name", part.getContentLocation());
        }
        return store(part, 4, attributes);
    }

    /** The part's URL (of a temporary item), or null when it can't be stored. */
    /**
     * The part's URL (of a temporary item), or null when it can't be stored. In a SMIL presentation the
     * parts it names by cid: are named by their own URLs, so the player finds them.
     */
    public URL getURL(MessagePart part) {
        try {
            if (!"application/smil".equals(part.getMIMEType())) {
                return new URL(getHandle(part).getURI());
            }
            String smil = new String(part.getContent(), "UTF-8");
            for (int i = 0; i < parts.size(); i++) {
                MessagePart named = (MessagePart) parts.get(i);
                if (named != part && named.getContentID() != null && smil.contains("cid:" + strip(named.getContentID()) + "\"")) {
                    smil = smil.replace("cid:" + strip(named.getContentID()) + "\"", getHandle(named).getURI() + "\"");
                }
            }
            return new URL(getHandle(new MessagePart(smil.getBytes("UTF-8"), part.getMIMEType(), part.getContentID(),
                part.getContentLocation(), "UTF-8")).getURI());
        } catch (IOException e) {
            return null;
        }
    }

    /** Keeps the part as an item of its own under this name. */
    public void save(MessagePart part, String name) throws IOException {
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("no name");
        }
        Properties attributes = new Properties();
        attributes.setProperty("name", name);
        attributes.setProperty("size", String.valueOf(part.getLength()));
        store(part, 2, attributes);
    }

    private static Handle store(MessagePart part, int storage, Properties attributes) throws IOException {
        try {
            Handle handle = ((InformationService) TaldeTraPlatform.getService(InformationService.class))
                .create(part.getMIMEType(), storage, attributes);
            try (OutputStream out = (OutputStream) handle.getTypedObject(OutputStream.class)) {
                out.write(part.getContent());
            }
            return handle;
        } catch (InformationServiceException e) {
            throw new IOException(e.getMessage());
        }
    }

    /** Sends the sender a read report (status 128 read) through the MMS centre. */
    public void sendReadReport(int status, String statusText, String subjectPrefix, String text) throws IOException {
        if (getAddress() == null || messageId == null) {
            throw new IOException("no sender to report to");
        }
        MessageService.transmit(new MMSReadOrigIndMessage(net.taldeTra.svc.phone.PhoneSvc.OWN_NUMBER, getAddress(), new Date(), messageId, status));
    }

    private static int maxSize() {
        try {
            Properties mms = ((SettingsService) TaldeTraPlatform.getService(SettingsService.class))
                .get("net.taldeTra.svc.message.mms");
            return Integer.parseInt(mms.getProperty("max_message_size", "100")) * 1024;
        } catch (NoSuchSettingsException | NumberFormatException e) {
            return 100 * 1024;
        }
    }
}
