package org.taldeTra.messaging;

/**
 * <p>
 * <code>TemplatesFolder</code> provides a system folder displaying stored message templates
 * of the SMS and MMS MIME types.
 * </p>
 */
public class TemplatesFolder extends SystemFolder {

    /**
     * Templates of both SMS and MMS types are listed. The SMS type string is the same one
     * SMSFolder uses.
     */
    private static final String[] SUPPORTED_MIME_TYPES = new String[] { "message/vnd.taldetra.sms", "message/vnd.taldetra.mms" };

    /**
     * Create an instance of <code>TemplatesFolder</code>.
     */
    public TemplatesFolder() {
        // The display key "MessageTemplates" differs from the internal name.
        // findFolderByInternalName and TemplateListInfoQuery's ID use "Templates".
        super(MessageFolderType.TEMPLATES, "MessageTemplates", "Templates");
    }

    protected String[] getUnqualifiedMimeTypes() {
        return SUPPORTED_MIME_TYPES;
    }

}
