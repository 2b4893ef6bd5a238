package org.taldeTra.email.api.mailer;

import java.util.Properties;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

import org.taldeTra.email.EmailAddress;
import org.taldeTra.email.MailServerDetails;
import org.taldeTra.email.SettingsAPI;

/**
 * A manager which stores all the relevant details of the
 * connections to the mail servers.
 */
public final class EmailSettingsImpl
        implements SettingsAPI {
    private static final boolean DEBUG = false;

    //
    // Defaults
    //
    private static String DEFAULT_STORE = "pop3";
    private static String DEFAULT_MAXEMAILSIZE = "100KB";
    private static String DEFAULT_LEAVEONSERVER = "Yes";
    //
    private EmailAddress userEmailAddress;
    private boolean includeOriginalMessageFlag = false;
    private boolean deleteOnDownloadFlag = true;
    private MailServerDetails outgoingServerDetails;
    private MailServerDetails incomingServerDetails;
    private int maxEmailSizeBytes = 100 * 1024;
    private boolean showDeleteConfirmBoxFlag = true;

    private Properties _settings;

    private static final String _prefix = "mail.";
    // mail.store.protocol - Specifies the default message access protocol. 
    private static final String _property_storeType = _prefix + "store.protocol";
    // mail.transport.protocol - Specifies the default message transport protocol.
    private static final String _property_transportType = _prefix + "transport.protocol";

    /**
     * loadSettings must run before translateSettings, because translateSettings builds the
     * properties from the fields that loadSettings fills. If the settings service throws, the
     * fields keep their initial values and the properties hold no server.
     */
    public EmailSettingsImpl() {
        try {
            loadSettings();
        } catch (NoSuchSettingsException ex) {
            ex.printStackTrace();
        }
        _settings = this.translateSettings();
    }

    //
    // Check that we have enough information to send Emails
    //
    public boolean isConfiguredToSendEmails() {
        return (getUserEmailAddress() != null && getUserEmailAddress().getEmailAddress() != null &&
                getOutgoingMailServerDetails() != null);
    }

    //
    // Check that we have enough information to receive Emails
    //
    public boolean isConfiguredToReceiveEmails() {
        return (getIncomingMailServerDetails() != null);
    }

    public String getLastErrorI18nKey() {
        return null;
    }

    public EmailAddress getUserEmailAddress() {
        return userEmailAddress;
    }

    public boolean includeOriginalMessage() {
        return includeOriginalMessageFlag;
    }

    public boolean deleteOnDownload() {
        return deleteOnDownloadFlag;
    }

    public MailServerDetails getOutgoingMailServerDetails() {
        return outgoingServerDetails;
    }

    public MailServerDetails getIncomingMailServerDetails() {
        return incomingServerDetails;
    }

    public int maxTotalEmailSizeInBytes() {
        return maxEmailSizeBytes;
    }


    public boolean showConfirmDeleteDialog() {
        return showDeleteConfirmBoxFlag;
    }


    /**
     * Reads the org.taldeTra.email and org.taldeTra.misc settings groups and sets every field. The two
     * mail.mime properties are set JVM-wide, so they apply to all JavaMail use in the process, not
     * just this instance.
     */
    private void loadSettings()
            throws NoSuchSettingsException {

        //
        // Make sure MIME can handle non ASCII file names
        //
        System.setProperty("mail.mime.encodefilename", "true");
        System.setProperty("mail.mime.decodefilename", "true");

        SettingsService settingsService = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        Properties allProperties = settingsService.get("org.taldeTra.email");
        String emailAddress = allProperties.getProperty("emailAddress");
        String outgoingServerType = allProperties.getProperty("outgoingServerType", "SMTP");
        String outgoingSSL = allProperties.getProperty("outgoingSSL");
        String outgoingMailServer = allProperties.getProperty("outgoingMailServer");
        String outgoingMailPort = allProperties.getProperty("outgoingMailPort");
        String outgoingUserName = allProperties.getProperty("outgoingUserName");
        String outgoingMailPassword = allProperties.getProperty("outgoingMailPassword");
        String incomingServerType = allProperties.getProperty("incomingServerType", DEFAULT_STORE);
        String incomingMailServer = allProperties.getProperty("incomingMailServer");
        String incomingSSL = allProperties.getProperty("incomingSSL");
        String incomingMailPort = allProperties.getProperty("incomingMailPort");
        String incomingUserName = allProperties.getProperty("incomingUserName");
        String incomingMailPassword = allProperties.getProperty("incomingMailPassword");
        String includeOrigMsgInReply = allProperties.getProperty("includeOrigMsgInReply");
        String leaveMailOnServer = allProperties.getProperty("leaveMailOnServer", DEFAULT_LEAVEONSERVER);
        String maxEmailSize = allProperties.getProperty("maxEmailSize", DEFAULT_MAXEMAILSIZE);
        // allProperties is reused for the misc group, so every email key must be read before this
        // reassignment.
        allProperties = settingsService.get("org.taldeTra.misc");
        String msgDeleteWarning = allProperties.getProperty("msgdeletewng", "On");

        //
        // Note that we are defaulting to POP3 if there is no incomingMailServerType
        //
        userEmailAddress = new EmailAddress(null, emailAddress);
        // With the default "Yes", deleteOnDownloadFlag is false. Only a value that parseBoolean
        // rejects, such as "No", turns deletion on.
        deleteOnDownloadFlag = !parseBoolean(leaveMailOnServer);

        //
        // Work out what type of SMTP server they are using
        //
        if (parseBoolean(outgoingSSL)) {
            // For example, "SMTP" becomes "SMTPS". createMSD uppercases its input, so the default
            // "pop3" plus "S" still matches "POP3S".
            outgoingServerType = outgoingServerType + "S";
        }
        outgoingServerDetails =
                createMSD(outgoingServerType,
                        outgoingMailServer,
                        outgoingMailPort,
                        outgoingUserName,
                        outgoingMailPassword);

        if (parseBoolean(incomingSSL)) {
            incomingServerType = incomingServerType + "S";
        }
        incomingServerDetails =
                createMSD(incomingServerType,
                        incomingMailServer,
                        incomingMailPort,
                        incomingUserName,
                        incomingMailPassword);

        //
        // Workout how large of emails they will keep
        //  - use simple formatting
        //
        String size = maxEmailSize.toLowerCase();
        int multiplier;
        // The "kb" and "mb" checks must come before the bare "b" check, because both suffixes also
        // end in "b". "100KB" gives 100 * 1024 = 102400, and "2mb" gives 2 * 1048576 = 2097152. A
        // value with no suffix, such as "5000", is taken as bytes.
        if (size.endsWith("kb")) {
            multiplier = 1024;
            size = size.substring(0, size.length() - 2);
        } else if (size.endsWith("mb")) {
            multiplier = 1024 * 1024;
            size = size.substring(0, size.length() - 2);
        } else if (size.endsWith("b")) {
            multiplier = 1;
            size = size.substring(0, size.length() - 1);
        } else {
            multiplier = 1;
        }

        // Results under 1024 are raised to 1024, so "500b" gives 1024. The multiply is not checked
        // for overflow: "3000mb" wraps to -1149239296, which is then raised to 1024.
        try {
            maxEmailSizeBytes = Integer.parseInt(size);
            maxEmailSizeBytes *= multiplier;
            if (maxEmailSizeBytes < 1024) maxEmailSizeBytes = 1024;
        } catch (NumberFormatException ex) {
            // Any text that Integer.parseInt rejects, such as "1.5mb" or " 100kb", gives 10 * 1024
            // = 10240. This is not the 100KB default.
            maxEmailSizeBytes = 10 * 1024;
            ex.printStackTrace();
        }

        //
        // Work out if we need to show the confirmation boxes
        //
        showDeleteConfirmBoxFlag = parseBoolean(msgDeleteWarning);
        //
        // Work out if they want to include original messages when replying
        // 
        includeOriginalMessageFlag = parseBoolean(includeOrigMsgInReply);
    }

    //-----------------------------------------------------------------------
    // Parse a boolean setting
    //-----------------------------------------------------------------------
    private static boolean parseBoolean(String value)
    {
        // Null and any value not in this list, such as "no", "off" or "1", give false. Matching
        // ignores case.
        boolean result = false;
        if (value != null) {
            value = value.toLowerCase();
            if (value.equalsIgnoreCase("secure") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("y") ||
                    value.equalsIgnoreCase("t") || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("on")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Constructs a MailServerDetails from given parameters
     * - avoid having to construct MailServerDetails from SettingsService repeatedly
     *
     * @param protocol The protocol (or servertype) that we connect
     * to the server with. This can be SMTP, POP3, IMAP or their SSL variants.
     * @param address  The name of the server(the IP address of the server).
     * @param port     The port that the server listens on; the type's
     *                 default port is used if missing or invalid.
     * @param userName The name we use to log onto the server.
     * @param password The password we use to log onto the server.
     * @return a newly constructed MailServerDetails from given parameters
     */
    private static MailServerDetails createMSD(String protocol,
                                               String address,
                                               String port,
                                               String userName,
                                               String password) {
        MailServerDetails.ServerType sType;
        int iPort;

        // Returns null when the protocol is null or unknown, or when the address is null or empty.
        // The isConfigured checks then report false for that direction.
        if (protocol == null)
            return null;

        if (protocol.toUpperCase().equals("SMTP")) {
            sType = MailServerDetails.SMTP;
        } else if (protocol.toUpperCase().equals("POP3")) {
            sType = MailServerDetails.POP3;
        } else if (protocol.toUpperCase().equals("IMAP")) {
            sType = MailServerDetails.IMAP;
        } else if (protocol.toUpperCase().equals("SMTPS")) {
            sType = MailServerDetails.SMTPS;
        } else if (protocol.toUpperCase().equals("POP3S")) {
            sType = MailServerDetails.POP3S;
        } else if (protocol.toUpperCase().equals("IMAPS")) {
            sType = MailServerDetails.IMAPS;
        } else {
            return null;
        }

        //
        // Check that we have a valid port
        //  - if port is null: sType.getDefaultPort() is used
        if (port == null) {
            // A port that is missing or not numeric falls back to the type's default port. Any
            // integer is accepted as it stands.
            iPort = sType.getDefaultPort();
        } else {
            try {
                iPort = Integer.parseInt(port);
            } catch (NumberFormatException nfe) {
                iPort = sType.getDefaultPort();
            }
        }

        if (sType == null ||
                address == null || address.length() == 0) {
            return null;
        }
        return new MailServerDetails(sType, address, iPort, userName, password);
    }


    /**
     * Return properties containing details of where to connect to on the mail
     * server and the userName and password to use.
     */
    public Properties translateSettings() {
        // Keys are built from the type's protocol name. For example, a name of "smtp" puts the
        // port under "mail.smtp.port". A null server entry adds no keys at all.
        Properties properties = new Properties();
        properties.put("mail.inbox", "inbox");

        //
        // Setup the email details
        //
        MailServerDetails outgoingServerDetails = getOutgoingMailServerDetails();
        MailServerDetails incomingServerDetails = getIncomingMailServerDetails();

        //
        // Set the outgoing mailer information - i.e. [SMTP[S] Server]
        //
        if (outgoingServerDetails != null) {
            String appName = translateProtocol(outgoingServerDetails);
            properties.put("mail.transport.protocol", appName);
            String mailPort = Integer.toString(outgoingServerDetails.getPort());
            appName = "mail." + appName;
            properties.put(appName + ".port", mailPort);
            String mailHost = outgoingServerDetails.getAddress();
            properties.put(appName + ".host", mailHost);
            String mailUser = outgoingServerDetails.getUserName();
            if (null != mailUser && mailUser.length() > 0) {
                properties.put(appName + ".user", mailUser);
            }
            String mailPassword = outgoingServerDetails.getPassWord();
            if (null != mailPassword && mailPassword.length() > 0) {
                properties.put(appName + ".password", mailPassword);
                // Authentication is turned on only for the outgoing server, and only when a
                // non-empty password is set. A user name on its own does not turn it on.
                properties.put(appName + ".auth", "true");
            }
        }

        //
        // Set the incoming mailer information - i.e. [POP3[S]/IMAP[S] Server]
        //
        if (incomingServerDetails != null) {
            String appName = translateProtocol(incomingServerDetails);
            properties.put("mail.store.protocol", appName);
            String mailHost = incomingServerDetails.getAddress();
            appName = "mail." + appName;
            if (null != mailHost && mailHost.length() > 0) {
                properties.put(appName + ".host", mailHost);
            }
            String mailPort = Integer.toString(incomingServerDetails.getPort());
            properties.put(appName + ".port", mailPort);
            String mailPassword = incomingServerDetails.getPassWord();
            if (null != mailPassword && mailPassword.length() > 0) {
                properties.put(appName + ".password", mailPassword);
            }
            String mailUser = incomingServerDetails.getUserName();
            if (null != mailUser && mailUser.length() > 0) {
                properties.put(appName + ".user", mailUser);
            }
        }

        //
        // Setup the sender's email details
        //
        EmailAddress userEmailAddress = getUserEmailAddress();
        String replyToAddress = userEmailAddress == null ? null : userEmailAddress.getEmailAddress();
        if (null != replyToAddress && replyToAddress.length() > 0) {
            // mail.from is set only when the user's address is non-empty.
            properties.put("mail.from", replyToAddress);
        }

        return properties;
    }

    /**
     * Translates a MailServerDetails object into a protocol string
     *
     * @param serverDetails the MailServerDetails object
     * @return a protocol string
     */
    private static String translateProtocol(MailServerDetails serverDetails) {
        if (serverDetails == null) {
            return null;
        }
        return serverDetails.getType().getProtocolName();
    }


    /**
     * This changes only the properties held by this instance. The server details and the stored
     * settings are left as they were.
     */
    public void setStoreProtocol(String newStore) {
        _settings.setProperty(_property_storeType, newStore);
    }

    public String getStoreProtocol(int i) {
        String propertyName;

        // Index 1 reads the plain key, and any other index appends its number, so 2 reads
        // "mail.store.protocol2". This class only ever writes the plain key.
        if (i == 1) {
            propertyName = _property_storeType;
        } else {
            propertyName = _property_storeType + i;
        }

        return _settings.getProperty(propertyName);
    }

    public String getTransportProtocol(int i) {
        String propertyName;

        if (i == 1) {
            propertyName = _property_transportType;
        } else {
            propertyName = _property_transportType + i;
        }

        return _settings.getProperty(propertyName);
    }

    /**
     * Get the maximum email attachment size in bytes
     *
     * @return the number of bytes the store can handle as attachment
     */
    public int getMaxAttachmentSize() {

        // A fixed 102400 bytes, independent of the maxEmailSize setting.
        return 100 * 1024;
    }

    public Properties getProperties() {
        return _settings;
    }

    public String getProperty(String type, String property) {
        String value;
        String propertyPrefix;

        // First try Store/Transport Protocols specific methods
        propertyPrefix = _prefix + type + '.';

        // With type "imap" and property "host", "mail.imap.host" is tried first and "mail.host"
        // second. The result is null if neither key is set.
        value = _settings.getProperty(propertyPrefix + property);
        if (value == null) {
            // Default to JavaMail settings
            value = getProperty(property);
        }

        return value;
    }

    public String getProperty(String property) {
        String propertyName = _prefix + property;
        return _settings.getProperty(propertyName);
    }
}
