// Stand-in for the host platform: an MMS being composed; parts are read from store items. It is
// kept (serialized) in the item a MessageWriter writes to.
package net.taldeTra.svc.message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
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

public class MMSMultipartMessage implements MultipartMessage, Serializable {
    static {
        ((InformationService) TaldeTraPlatform.getService(InformationService.class))
            .putTypedObjectFactory(MessageWriter.class, h -> (MessageWriter) message -> {
                try (OutputStream out = (OutputStream) ((Handle) h).getTypedObject(OutputStream.class)) {
                    new ObjectOutputStream(out).writeObject(message);
                } catch (InformationServiceException e) {
                    throw new IOException(e.getMessage());
                }
            });
    }

    private String address;
    private String subject;
    private final List parts = new ArrayList();

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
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

    /** Refused when the message would outgrow net.taldeTra.svc.message.mms/max_message_size. */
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

    private static int maxSize() {
        try {
            Properties mms = ((SettingsService) TaldeTraPlatform.getService(SettingsService.class))
                .get("net.taldeTra.svc.message.mms");
            return Integer.parseInt(mms.getProperty("max_message_size", "307200"));
        } catch (NoSuchSettingsException e) {
            return 307200;
        }
    }
}
