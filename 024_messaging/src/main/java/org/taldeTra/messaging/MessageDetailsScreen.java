/*
 * Shows a read-only list of details for one message taken from a Handle. The constructor fetches
 * the typed Message from the handle and then runs initComponents. initComponents classifies the
 * handle's MIME type into one of four kinds, builds a matching label array and a map of values
 * keyed by row index, and turns both into a ListCellDataModel. In that model each row shows the
 * label and its value on two lines. Labels and values are tied only through the index constants,
 * so each label array's order must match its kind's constants. Pressing F3 on a row opens an
 * internal dialog with that row's value; for MMS recipients the dialog shows the full list kept in
 * addressBuffer.
 */
package org.taldeTra.messaging;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.ChoiceFormat;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessagePart;
import javax.wireless.messaging.MultipartMessage;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.message.MMSMultipartMessage;
import net.taldeTra.svc.message.SMSMessage;
import net.taldeTra.svc.message.ServiceIndicationMessage;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * MDS for the details of an individual message. This Xlet expects to 
 * receive a MessageHandle containing all of the information about a message, 
 * so everything is done locally.
 *
 */
public class MessageDetailsScreen extends MessageScreen implements
    MessageConstants {

    /**
     * Default-locale formatters, created once when the class loads and shared by every screen.
     */
    private static DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance();
    private static NumberFormat NUMBER_FORMAT = NumberFormat.getNumberInstance();

    /**
     * Resource text shown where this screen gives no real value: the MMS delivery report, and a
     * relative or unset validity.
     */
    private final String notYetImplemented;
    /**
     * Maps a boxed Integer row index to a trimmed value string; rows with no entry or an empty
     * value show only their label.
     */
    private HashMap detailValues;
    /**
     * Row labels in display order; its length alone sets how many rows the list gets.
     */
    private String detailLabels[];
    private Message message;
    private Handle messageHandle;
    /**
     * Read from the handle's "error_code" attribute for SMS only; a non-empty value adds a fifth
     * row.
     */
    private String errorCode;
    /**
     * Action command bound to F3 in initComponents and matched in actionPerformed.
     */
    private static final String LIST_SELECT = "mds_list_select";

    private static final String SMS_ICON = "messaging.sms";
    private static final String MMS_ICON = "messaging.mms";        
    private static final String CBS_ICON = "messaging.broadcast";
    /**
     * Set in initComponents from the handle's MIME type; it selects the branch in
     * initDetailLabels, initDetailValues and showItemDetail.
     */
    private int messageType;
    private static final int MESSAGE_TYPE_UNKNOWN = -1;
    private static final int MESSAGE_TYPE_SMS = 0;
    private static final int MESSAGE_TYPE_MMS = 1;
    private static final int MESSAGE_TYPE_CBS = 2;
    private static final int MESSAGE_TYPE_SI = 3;

    /**
     * Row positions within each kind's label array; each group must follow the label order built
     * in initDetailLabels.
     */
    private static final int SMS_FROM_INDEX = 0;
    private static final int SMS_DATE_INDEX = 1;
    private static final int SMS_SIZE_INDEX = 2;
    private static final int SMS_SVCCENTER_INDEX = 3;
    private static final int SMS_ERROR_CODE_INDEX = 4;

    private static final int CBS_SUBJECT_INDEX = 0;
    private static final int CBS_DATE_INDEX = 1;
    private static final int CBS_SIZE_INDEX = 2;
    private static final int CBS_IDENTIFIER_INDEX = 3;

    private static final int MMS_SUBJECT_INDEX = 0;
    private static final int MMS_FROM_INDEX = 1;
    private static final int MMS_TO_INDEX = 2;
    private static final int MMS_DATE_INDEX = 3;
    private static final int MMS_SIZE_INDEX = 4;
    private static final int MMS_MSG_CLASS_INDEX = 5;
    private static final int MMS_MSG_PRIORITY_INDEX = 6;
    private static final int MMS_DELIVERY_REPT_INDEX = 7;
    private static final int MMS_IDENT_INDEX = 8;
    private static final int MMS_MMSC_INDEX = 9;
    private static final int MMS_VALIDITY_INDEX = 10;

    private static final int SI_DATE_INDEX = 0;
    private static final int SI_EXPIRATION_DATE_INDEX = 1;
    private static final int SI_ID_INDEX = 2;
    private static final int SI_URL_INDEX = 3;
    private static final int SI_ACTION_INDEX = 4;
    private static final int SI_EXPIRED_INDEX = 5;
    
    private final JList detailsList;
    private final Container xletContainer;
    /**
     * Holds the full MMS recipient list for the F3 dialog; getAddresses appends to it.
     */
    private final StringBuffer addressBuffer;
    
    /**
     * Construct the MDS for the Messaging application given a parent Xlet's
     * ScreenOwner, its container and the handle of the message to show.
     */
    public MessageDetailsScreen(ScreenOwner so, Container app, Handle messageHandle) {
        super(so, app);
        this.detailsList = new JList();
        this.addressBuffer = new StringBuffer();
        this.xletContainer = app;
        this.messageHandle = messageHandle;

        notYetImplemented = resources.getString("NotAvailable");

        // If the handle cannot give a Message, the constructor returns here and initComponents
        // never runs, so no title bar, list or rows are built.
        try {
            message = (Message) this.messageHandle.getTypedObject(Message.class);
        } catch (InformationServiceException e) {
            return;
        }

        // Runs only after message is set, because value extraction casts message to its concrete
        // class.
        initComponents();
    }

    /**
     * Initialize the Xlet.
     */
    public void init() {

    }

    /**
     * Build the UI components of the Xlet
     */
    public void initComponents() {
	super.initComponents();
	String iconName = null;
	// The MIME type picks the label set, the value extraction and the icon. SI shares the SMS
	// icon. An unknown type leaves iconName null and an empty label set.
	String mtype = messageHandle.getType();
	if ("message/vnd.taldetra.sms".equals(mtype)) {
	    this.messageType = MESSAGE_TYPE_SMS;
	    iconName = SMS_ICON;
	    
	} else if ("message/vnd.taldetra.si".equals(mtype)) {
	    this.messageType = MESSAGE_TYPE_SI;
	    iconName = SMS_ICON;

	} else if ("message/vnd.taldetra.mms".equals(mtype)) {
	    this.messageType = MESSAGE_TYPE_MMS;
	    iconName = MMS_ICON;
	} else if ("message/vnd.taldetra.cbs".equals(mtype)) {
	    this.messageType = MESSAGE_TYPE_CBS;
	    iconName = CBS_ICON;
	} else {
	    System.err.println("MessageDetailsScreen.initComponents() unexpected MIME type "+mtype);
	    messageType = MESSAGE_TYPE_UNKNOWN;
	}
        String title = resources.getString("MessageDetails");
        setupTitleBar(title, MessageHelper.getIcon(iconName));
	
	// Must run before initDetailValues: for SMS it reads errorCode, which setSMSDetailValues then
	// uses to decide whether to fill the extra row.
	initDetailLabels();
	initDetailValues();
	// Asks the cell renderer for double-height cells, which fit the two-line label and value text
	// that buildListModel builds.
	detailsList.putClientProperty("net.taldeTra.swing.listcell.CellHeightPolicy", "double");
	detailsList.setModel( buildListModel() );
	// F3 while the list has focus fires actionPerformed with LIST_SELECT as the command.
	detailsList.registerKeyboardAction(this,
				      LIST_SELECT,
				      KeyStroke.getKeyStroke(KeyEvent.VK_F3,0),
				      JComponent.WHEN_FOCUSED);
	getContentPane().add(new JScrollPane(detailsList));
    }

    private void initDetailLabels() {
	switch(messageType) {
	case MESSAGE_TYPE_SMS:
	    // "From" and "To" are resource keys; the label becomes "To" when the message sits in the
	    // sent or outbox folder.
	    String qualifier = "From";
	    try {
		String folder = messageHandle.getAttribute("folder");
		if (folder != null && folder.length() > 0) {
		    if (SystemMessageFolderModel.FOLDER_SENT.getInternalName().
			equals(folder) ||
			SystemMessageFolderModel.FOLDER_OUTBOX.getInternalName().
			equals(folder)) {
			qualifier = "To";
		    }
		}
		// Reached only if the folder lookup did not throw; an exception leaves errorCode null and
		// the qualifier as it was.
		errorCode = messageHandle.getAttribute("error_code");
	    } catch (InformationServiceException ise) {
		// Do nothing.
	    }

	    // Both branches keep the first four labels in SMS_*_INDEX order; the error-code row exists
	    // only for a non-empty code.
	    if (errorCode != null && errorCode.length() > 0) {
		detailLabels = new String[] {
		    resources.getString(qualifier),
		    resources.getString("Date"),
		    resources.getString("Size"),
		    resources.getString("SvcCenter"),
		    resources.getString("ErrorCode") };
	    } else {
		detailLabels = new String[] {
		    resources.getString(qualifier),
		    resources.getString("Date"),
		    resources.getString("Size"),
		    resources.getString("SvcCenter")};
	    }
	    break;

	case MESSAGE_TYPE_MMS:
	    detailLabels = new String[] {
                resources.getString("Subject"),
                resources.getString("From"),
                resources.getString("To"),
                resources.getString("Date"),
                resources.getString("Size"),
                resources.getString("MessageClass"),
                resources.getString("MessagePriority"),
                resources.getString("DeliveryReport"),
                resources.getString("Identifier"),
                resources.getString("MMSC"),
                resources.getString("Validity") };
	    break;

	case MESSAGE_TYPE_CBS:
	    detailLabels = new String[] {
		resources.getString("Subject"),
		resources.getString("Date"),
		resources.getString("Size"),
		resources.getString("Identifier") };
	    break;

	case MESSAGE_TYPE_SI:
	    detailLabels = new String[] {
		resources.getString("Date"),
		resources.getString("ExpirationDate"),
		resources.getString("ServiceIndicationID"),
		resources.getString("ServiceURL"),
		resources.getString("SIAction"),
		resources.getString("Expired") };
	    break;

	default:
	    // An unknown type gets no rows, so buildListModel returns an empty model.
	    detailLabels = new String[0];
	}
    }

    /**
     * Init the values for all of the details.
     * @throws ClassCastException
     */
    public void initDetailValues() throws ClassCastException {
        // A fresh map on each call. The casts below assume that the handle's MIME type matches the
        // object's class; a mismatch throws the declared ClassCastException.
        detailValues = new HashMap();
        switch( messageType ) {
        case MESSAGE_TYPE_SMS:
            setSMSDetailValues((SMSMessage) message);
            break;
        case MESSAGE_TYPE_MMS:
            // For MMS, only MMSMultipartMessage is read; any other class is logged, and every MMS
            // row then shows only its label.
            if( message instanceof MMSMultipartMessage )
                setMMSDetailValues((MMSMultipartMessage) message);
            else
                System.err.println("MessageDetailsScreen.initDetailValues() unexpected MMS message class "+message.getClass().getName());
            break;
        case MESSAGE_TYPE_CBS:
            // CBS messages are read through the same SMSMessage class as SMS.
            setCBSDetailValues((SMSMessage) message);
            break;
        case MESSAGE_TYPE_SI:
            setSIDetailValues((ServiceIndicationMessage) message);            
            break;
        }
    }

    /**
     * Init the values for all of the details of an SMS message
     * @param message
     */
    private void setSMSDetailValues(SMSMessage message) {
        setDetailValue(SMS_FROM_INDEX, removePrefix(message.getAddress()));
        // A null timestamp leaves the date row showing only its label.
        if( message.getTimestamp() != null )
            setDetailValue(SMS_DATE_INDEX, formatDate( message.getTimestamp()));

        // The "size" attribute must hold a decimal number. A missing attribute becomes "" and
        // the size row is left blank.
        setSizeValue(SMS_SIZE_INDEX);
        setDetailValue(SMS_SVCCENTER_INDEX, message.getSMSC());

	if (errorCode != null && errorCode.length() > 0) {
	    setDetailValue(SMS_ERROR_CODE_INDEX, errorCode);
	}
    }

    /** Shows the "size" attribute in the given row, or leaves the row blank when it is missing. */
    private void setSizeValue(int index) {
        // getMessageAttribute turns null or a failed lookup into "". A non-numeric value makes
        // Long.parseLong throw NumberFormatException, which is not caught here. For example,
        // "1234" shows as "1,234" in an English locale.
        String size = getMessageAttribute(messageHandle, "size");
        if( size.length() > 0 )
            setDetailValue(index, formatNumber(Long.parseLong(size)));
    }

    /**
     * Init the values for all of the details of a CBS message
     * @param message
     */
    private void setCBSDetailValues(SMSMessage message) {
        setDetailValue(CBS_SUBJECT_INDEX, getMessageAttribute(messageHandle, "subject"));
        if( message.getTimestamp() != null )
            setDetailValue(CBS_DATE_INDEX, formatDate( message.getTimestamp()));

        setSizeValue(CBS_SIZE_INDEX);
        // The identifier is the text after the last colon, so "a:b:50" gives "50". With no colon,
        // or only a colon at position 0, the row stays blank.
        String address = message.getAddress();
        if (address != null) {
            int colon = address.lastIndexOf(':');
            if (colon > 0) {
                setDetailValue(CBS_IDENTIFIER_INDEX, address.substring(colon+1));
            }
        }
    }

    /**
     * Init the values for all the details of an MMSMultipartMessage.
     * @param message
     */
    private void setMMSDetailValues(MMSMultipartMessage message) {
        setDetailValue(MMS_SUBJECT_INDEX, message.getSubject());
        setDetailValue(MMS_FROM_INDEX, removePrefix(message.getFromAddress()));
        // Fills addressBuffer with the full list as a side effect, and returns the short form
        // shown in the row.
        setDetailValue(MMS_TO_INDEX, getAddresses(message));
        if( message.getTimestamp() != null )
            setDetailValue(MMS_DATE_INDEX, formatDate( message.getTimestamp()));
        // The size is the sum of the part lengths plus the handle's "size" attribute.
        setDetailValue(MMS_SIZE_INDEX, formatNumber(getMessageSize(message)));
        setDetailValue(MMS_MSG_CLASS_INDEX, getMessageClass(message));
        setDetailValue(MMS_MSG_PRIORITY_INDEX,getMessagePriority(message));
        setDetailValue(MMS_DELIVERY_REPT_INDEX,notYetImplemented);
        setDetailValue(MMS_IDENT_INDEX,message.getMessageID());
        setDetailValue(MMS_MMSC_INDEX,getMMSC());
        // Validity is filled only when a timestamp exists. A relative expiry or an expiry of -1
        // shows notYetImplemented; any other value is read as epoch milliseconds for Date.
        if( message.getTimestamp() != null ) {
            if( message.getExpiryRelative() || message.getExpiry() == -1 )
                setDetailValue(MMS_VALIDITY_INDEX,notYetImplemented);
            else
                setDetailValue(MMS_VALIDITY_INDEX,formatDate(new Date(message.getExpiry())));
        }
    }

    /**
     * Init the values for all the details of an ServiceIndicationMessage.
     * @param message
     */
    private void setSIDetailValues(ServiceIndicationMessage message) {
        // The creation time is preferred and the message timestamp is the fallback; with neither,
        // the date row stays label-only.
        Date date = message.getCreatedTime();
        if (date == null) {
            date = message.getTimestamp();
        }
        if (date != null) {
            setDetailValue(SI_DATE_INDEX, formatDate( date ));
        }
        date = message.getExpiredTime();
        if (date != null) {
            setDetailValue(SI_EXPIRATION_DATE_INDEX, formatDate( date ));
        }
        setDetailValue(SI_ID_INDEX, message.getID());
        setDetailValue(SI_URL_INDEX, message.getHref());
        setDetailValue(SI_ACTION_INDEX, message.getAction());
        // Shown as the literal "true" or "false".
        setDetailValue(SI_EXPIRED_INDEX, Boolean.toString(message.isExpired()));
    }

    /**
     * Returns a formatted byte count.
     * @param size the byte count to convert
     * @return a string representation of the byte count formatted for the current locale
     */
    private String formatNumber( long size ) {
       return NUMBER_FORMAT.format(size);
    }

    /**
     * Returns a date formatted for the current locale.
     * @param date the value to format
     * @return a formatted date string.
     */
    private String formatDate( Date date ) {
        return DATE_FORMAT.format(date);
    }

    /**
     * Sets the title and internal value for a detail line.
     * @param identifier the detail identifier (index to detailLables)
     * @param value the value for the detail
     */
    private void setDetailValue( int identifier, String value ) {
        // Values are trimmed, and null is stored as "", which buildListModel treats as no value.
        // Keys are boxed Integers, so every lookup must also use an Integer.
        detailValues.put(new Integer(identifier), nullToBlank(value));
    }

    /**
     * Reads "mmsc" from the platform's MMS settings group, and a missing group yields "". A group
     * without that key returns null, which setDetailValue turns into "".
     */
    private static String getMMSC() {
        SettingsService settings =
            (SettingsService) TaldeTraPlatform.
            getService(SettingsService.class);
        Properties mmscSettings=null;
        try {
            mmscSettings = settings.get("net.taldeTra.svc.message.mms");
        } catch (NoSuchSettingsException nsse) {
            mmscSettings = new Properties();
            mmscSettings.setProperty("mmsc", "");
        }

        return mmscSettings.getProperty("mmsc");
    }

    /**
     * Constructs a ListCellDataModel with the content from detailValues.
     * @return a ListCellDataModel of all the details for the message represented by this Xlet
     */
    private ListCellDataModel buildListModel() {
	// Loops over the labels, not the map entries, so a value at an index beyond the label array is
	// never shown.
	int nitems = detailLabels.length;
	ListCellDataModel model = new ListCellDataModel();
	for (int i = 0; i < nitems; i++) {
	    String label = detailLabels[i];
	    String value = (String)detailValues.get(new Integer(i));
	    ListCellDataItem item = new ListCellDataItem(label, label);
	    // All four icon slots and all four text slots get the same content.
	    item.setIcons(new Icon[] { CellAdapter.NO_ICON, CellAdapter.NO_ICON,
				       CellAdapter.NO_ICON, CellAdapter.NO_ICON });
	    String text = label;
	    // For example, label "Size" with value "1,234" gives the text "Size\n1,234"; an empty
	    // value leaves the label alone.
	    if (value != null && !value.equals("")) {
		text += "\n" + value;
	    }
	    item.setText(new String[] { text, text, text, text });

	    model.addCellData(item);
	}
	return model;
    }	
     /**
     * Gets a message attribute and translates null to a blank string.
     * @param attribute the name of the attribute
     * @return the value of the attribute or an empty string if the attribute is null.
     */
    private static String getMessageAttribute( Handle messageHandle, String attribute ) {
        // Prints the trace and gives "" on a lookup failure, so callers only need to test the
        // length.
        try {
            return nullToBlank(messageHandle.getAttribute(attribute));
        } catch (InformationServiceException e) {
            e.printStackTrace();
            return "";
        }
    }

    private String getAddresses( MultipartMessage message ) {
        // TO recipients are listed first, then CC; either array may be null.
        String to[] = message.getAddresses("TO");
        String cc[] = message.getAddresses("CC");

        List bigList=new ArrayList();
        if( to != null )
            bigList.addAll(Arrays.asList(to));
        if( cc != null )
            bigList.addAll(Arrays.asList(cc));

        // With no recipients, this returns the resource text and leaves addressBuffer untouched.
        if( bigList.size() == 0 )
            return resources.getString("UndisclosedRecipients");

        // build the address string. 
        Iterator i=bigList.iterator();
        // Each address is trimmed and stripped of its scheme, and entries are joined with ", ".
        addressBuffer.append(removePrefix(nullToBlank((String)i.next())));
        while(i.hasNext()) {
            addressBuffer.append(", ");
            addressBuffer.append(removePrefix(nullToBlank((String)i.next())));
        }

        //
        // Now build the short form for the master-detail list.
        //

        MessageFormat fmt=new MessageFormat(resources.getString("RecipientLabelFmt"));
        // ChoiceFormat limits: a count of 0 picks "", 1 picks the one-other suffix, and 2 or more
        // picks the N-others suffix.
        double fmts[] = { 0, 1, 2 };
        String strs[] = { "", resources.getString("1-otherSuffix"), resources.getString("N-othersSuffix")};
        ChoiceFormat choice = new ChoiceFormat(fmts, strs);

        fmt.setFormatByArgumentIndex(1, choice);

        // Argument 0 is the first address without its scheme, and argument 1 is the number of
        // other recipients. For example, three recipients give 2, which selects the N-others
        // suffix.
        return fmt.format(new Object[]{removePrefix((String)bigList.get(0)), new Integer(bigList.size()-1)});
    }

    private String getMessageClass(MMSMultipartMessage message) {
        String result=null;
        int mc = message.getMessageClass();
        // Values 128 to 131 map to resource labels; any other value is logged and shown as the
        // literal "unrecognized".
        switch(mc) {
        case 128:
            result = resources.getString("Personal"); break;
        case 129:
            result = resources.getString("Advertisement"); break;
        case 130:
            result = resources.getString("Informational"); break;
        case 131:
            result = resources.getString("Auto"); break;
        default: 
            System.err.println("unrecognized message class ["+mc+"]");
            result = "unrecognized";
        }
        return result;
    }

    private String getMessagePriority(MMSMultipartMessage message) {
        return MMSHelper.getMessagePriorityText(message);
    }

    private static String nullToBlank(String value) {
        // Also trims, so a value of only spaces counts as empty in buildListModel.
        return value==null?"":value.trim();
    }

    /**
     * Returns null for null; otherwise returns the text after the first "://", or the whole
     * address if there is none.
     */
    private String removePrefix(String address) {
        String result=null;
        if( address != null ) {
            int i=address.indexOf("://");
            if( i < 0 )
                result = address;
            else
                result = address.substring(i+3);
        }
        return result;
    }

    public void actionPerformed(ActionEvent evt) {
        String command=evt.getActionCommand();
        if( command.equals(LIST_SELECT) ) {
            int index = detailsList.getSelectedIndex();
            // With no selection the index is -1 and nothing opens.
            if( index >= 0 )
                showItemDetail(new Integer(index));
        } 
        else if ("msg_scrn_cancel".equals(command)) {
            commander.commandRequest(command, messageHandle);
        }
    }

    private void showItemDetail(Integer item) {
	Object optionText;
	if (messageType == MESSAGE_TYPE_MMS &&
	    item.intValue() == MMS_TO_INDEX) {
	    // For recipients, show the full address list kept in
	    // addressBuffer rather than the short form in the list.
	    optionText = addressBuffer;
	} else {
	    // May be null when the row was never given a value.
	    optionText = detailValues.get(item);
	}
	Object[] options = new Object[] {
	    resources.getString("Done"), null };

	JOptionPane pane = new JOptionPane(optionText,
					   JOptionPane.INFORMATION_MESSAGE,
					   JOptionPane.DEFAULT_OPTION,
					   null,
					   options);
	// The dialog title is the "Details" text followed by the row label; the index must lie within
	// detailLabels.
	pane.createInternalFrame(xletContainer,
				 resources.getString("Details") + " " +
				 detailLabels[item.intValue()]);
    }

    private void printMessageAttributes() {
        try {
        // Prints every attribute key and value of the handle to standard output.
        Iterator it = messageHandle.getAttributeKeys();
        while(it.hasNext()) {
            String k = (String) it.next();
            String v = messageHandle.getAttribute(k);
            System.out.println(k+"="+v);
        }
        } catch( InformationServiceException e ) {
            e.printStackTrace();
        }
    }

    /**
     * The part lengths are added to the handle's "size" attribute, if any, as in
     * setSMSDetailValues.
     */
    private long getMessageSize( MMSMultipartMessage message ) {
        // For example, parts of 1000 and 500 bytes with a "size" attribute of "200" give 1700. A
        // null parts array counts as 0.
        long size=0;
        MessagePart parts[] = message.getMessageParts();
        if (parts != null) {
            for(int i=0;i<parts.length;i++)
                size += parts[i].getLength();
        }
        String sizeAttribute = getMessageAttribute( messageHandle, "size");
        if( sizeAttribute.length() > 0 )
            size += Long.parseLong(sizeAttribute);
        return size;
    }

}
