// Stand-in for the host platform: the message engine. Messages are items of the information store
// (message/vnd.taldetra.{sms,mms,cbs,si}) whose content is the serialized message. It opens sms:// and
// mms:// connections, sends stored messages over the (plain) network, and takes in what the device
// console delivers: it stores each received message in the Inbox and hands it to its handler.
package net.taldeTra.svc.message;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessagePart;
import javax.wireless.messaging.TextMessage;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.launcher.Console;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.phone.IntegerCollection;
import net.taldeTra.svc.phone.PhoneSvc;

public class MessageService {
    public static final String SMS = "message/vnd.taldetra.sms", MMS = "message/vnd.taldetra.mms",
        CBS = "message/vnd.taldetra.cbs", SI = "message/vnd.taldetra.si";

    /** The messages the MMS centre holds for download, and the items of their notifications, by location. */
    private static final Map waiting = new HashMap();
    private static final Map notifications = new HashMap();
    private static int nextId = 1;

    /** Lets store items be read and written as messages, and adds the console's message commands. */
    public static void boot() {
        InformationService store = store();
        store.putTypedObjectFactory(Message.class, h -> read((Handle) h));
        store.putTypedObjectFactory(MessageWriter.class, h -> (MessageWriter) message -> write((Handle) h, message));
        Console.register("sms", args -> receive(SMS, new SMSMessage(args[0], new Date(), text(args, 1)), "received_new_sms"));
        Console.register("sms0", args -> receive(SMS, new SMSMessage(args[0], new Date(), text(args, 1)), "class_0"));
        Console.register("sms2", args -> receive(SMS, new SMSMessage(args[0], new Date(), text(args, 1)), "received_new_sms", "SIMMessage"));
        Console.register("cbs", args -> receive(CBS, new SMSMessage(args[0], new Date(), text(args, 1)), "received_new_cbs"));
        Console.register("si", args -> receive(SI, new ServiceIndicationMessage("wap", new Date(), "signal-medium",
            args[0].equals("-") ? null : args[0], text(args, 1), "si" + nextId++, new Date(), null), "new"));
        Console.register("mms", args -> mmsArrives(args[0], text(args, 1)));
        Console.register("deliveryreport", args -> receive(MMS, new MMSDeliveryIndMessage(args[0], new Date(), args[1],
            Integer.parseInt(args[2])), "received_new_mms"));
        Console.register("readreport", args -> receive(MMS, new MMSReadOrigIndMessage(args[0], PhoneSvc.OWN_NUMBER, new Date(),
            args[1], Integer.parseInt(args[2])), "received_new_mms"));
        Console.register("simfull", args -> contentManager().launch(URI.create(""), "sim_full", "application/vnd.taldetra.simfull"));
    }

    private static String text(String[] args, int from) {
        return String.join(" ", java.util.Arrays.copyOfRange(args, from, args.length));
    }

    private static InformationService store() {
        return (InformationService) TaldeTraPlatform.getService(InformationService.class);
    }

    private static ContentManager contentManager() {
        return (ContentManager) TaldeTraPlatform.getService(ContentManager.class);
    }

    private static Object read(Handle handle) {
        try (InputStream in = (InputStream) handle.getTypedObject(InputStream.class)) {
            return new ObjectInputStream(in).readObject();
        } catch (Exception e) {
            return null;
        }
    }

    private static void write(Handle handle, Object message) throws IOException {
        try (OutputStream out = (OutputStream) handle.getTypedObject(OutputStream.class)) {
            new ObjectOutputStream(out).writeObject(message);
        } catch (InformationServiceException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Stores a received message in the Inbox, unread, with the flags given set to "true" (SIMMessage: kept
     * on the SIM), and hands it to the handler of its type and action.
     */
    static Handle receive(String type, Message message, String action, String... flags) {
        try {
            Properties attributes = new Properties();
            attributes.setProperty("folder", "Inbox");
            attributes.setProperty("new", "true");
            attributes.setProperty("date", String.valueOf(message.getTimestamp().getTime()));
            attributes.setProperty("name", message.getAddress());
            attributes.setProperty("protocol", type.substring(type.lastIndexOf('.') + 1));
            for (String flag : flags) {
                attributes.setProperty(flag, "true");
            }
            if (message instanceof TextMessage) {
                String text = ((TextMessage) message).getPayloadText().split("\n", 2)[0];
                attributes.setProperty("subject", text.substring(0, Math.min(40, text.length())));
            }
            // A service indication is kept for good only once the user has seen it.
            Handle handle = store().create(type, SI.equals(type) ? 4 : 2, attributes);
            write(handle, message);
            contentManager().launch(URI.create(handle.getURI()), action, type);
            return handle;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A multimedia message for this phone reaches the MMS centre; the phone is notified of it. */
    private static void mmsArrives(String from, String subject) {
        String location;
        MMSMultipartMessage mms = new MMSMultipartMessage(from, new Date(), null, true);
        mms.setSubject(subject);
        mms.addAddress("to", PhoneSvc.OWN_NUMBER);
        try {
            mms.addMessagePart(new MessagePart(subject.getBytes("UTF-8"), "text/plain", "<text0>", "text0.txt", "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        synchronized (MessageService.class) {
            mms.setMessageID("m" + nextId++);
            location = "mmsc/" + mms.getMessageID();
            waiting.put(location, mms);
        }
        Handle notification = receive(MMS, new MMSNotificationIndMessage(from, new Date(), subject, location, mms.getMessageSize(),
            7 * 24 * 3600000L), "received_new_mms");
        synchronized (MessageService.class) {
            notifications.put(location, notification);
        }
    }

    /** Fetches a waiting message from the MMS centre; it arrives in the Inbox as a new message, in place of its notification. */
    static synchronized Object download(String location) {
        MMSMultipartMessage mms = (MMSMultipartMessage) waiting.remove(location);
        if (mms != null) {
            try {
                ((Handle) notifications.remove(location)).remove();
            } catch (InformationServiceException e) {
                e.printStackTrace();
            }
            receive(MMS, mms, "received_new_mms");
        }
        return mms;
    }

    /** Hands a message to the network (reports the phone sends itself). */
    static void transmit(Message message) throws IOException {
        if (phone().getGSMState().getRegistrationStatus() % 4 != 1) {
            throw new IOException("no network");
        }
    }

    private static PhoneSvc phone() {
        return (PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class);
    }

    /** Opens "sms://<number>" or "mms://<number>". */
    public static MessageConnection open(String url) {
        return new Link(url);
    }

    private static class Link implements MessageConnection, MessageSender {
        private final String url;

        Link(String url) {
            this.url = url;
        }

        public Message newMessage(String type) {
            return newMessage(type, url.substring(url.indexOf("://") + 3).length() > 0 ? url : null);
        }

        public Message newMessage(String type, String address) {
            if (MULTIPART_MESSAGE.equals(type)) {
                MMSMultipartMessage mms = new MMSMultipartMessage();
                if (address != null) {
                    mms.addAddress("to", address);
                }
                return mms;
            }
            return new SMSMessage(address, null, null);
        }

        /** GSM 7-bit text takes 160 characters in one message, 153 in each part of a longer one; other text 70 and 67. */
        public int numberOfSegments(Message message) {
            String text = ((TextMessage) message).getPayloadText();
            text = text == null ? "" : text;
            boolean gsm = text.chars().allMatch(c -> c < 128);
            int single = gsm ? 160 : 70, part = gsm ? 153 : 67;
            return text.length() <= single ? 1 : (text.length() + part - 1) / part;
        }

        public void close() {
        }

        public void send(Handle message) {
            send(new Handle[] {message});
        }

        /**
         * Sends the messages after any call has ended: sent ones move to Sent, those the network can't
         * take now stay (failed, 1), those with no valid number move to Error (3). The results go to
         * the send-results handler.
         */
        public void send(Handle[] messages) {
            waitForCallsToEnd();
            String[] uris = new String[messages.length];
            int[] statuses = new int[messages.length];
            for (int i = 0; i < messages.length; i++) {
                uris[i] = messages[i].getURI();
                try {
                    Message message = (Message) messages[i].getTypedObject(Message.class);
                    String number = message.getAddress() == null ? "" : message.getAddress().replaceFirst("^[a-z]+://", "");
                    if (!number.matches("\\+?[0-9*#]+")) {
                        statuses[i] = SendResults.PERMANENT_ERROR;
                        messages[i].putAttribute("folder", "Error");
                        continue;
                    }
                    transmit(message);
                    if (message instanceof MMSMultipartMessage) {
                        synchronized (MessageService.class) {
                            ((MMSMultipartMessage) message).setMessageID("m" + nextId++);
                        }
                        write(messages[i], message);
                        messages[i].putAttribute("message_id", ((MMSMultipartMessage) message).getMessageID());
                    }
                    messages[i].putAttribute("date", String.valueOf(System.currentTimeMillis()));
                    messages[i].putAttribute("folder", "Sent");
                } catch (IOException | InformationServiceException e) {
                    statuses[i] = SendResults.FAILED;
                }
            }
            try {
                Handle results = store().create("application/vnd.taldetra.send-results", 4, null);
                write(results, new SendResults(uris, statuses));
                contentManager().launch(URI.create(results.getURI()), "results", "application/vnd.taldetra.send-results");
            } catch (IOException | InformationServiceException e) {
                e.printStackTrace();
            }
        }

        private void waitForCallsToEnd() {
            for (;;) {
                final boolean[] calls = {false};
                phone().getPhoneCallState().getSnapshot(new IntegerCollection() {
                    public void add(Integer id) {
                        calls[0] = true;
                    }
                });
                if (!calls[0]) {
                    return;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
