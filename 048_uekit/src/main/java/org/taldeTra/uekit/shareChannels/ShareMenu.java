package org.taldeTra.uekit.shareChannels;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

/**
 * This class provides a menu that allows selecting the channel/device
 * via which an object should be shared. When an item is selected, the
 * content manager <code>launch()</code> method is called.
 * The menu items are chosen by <code>ShareMenuFactory</code> from the
 * <code>mimeType</code> of the object being shared, via the lookup table
 * defined in the properties file <code>mimeTypes.properties</code>.
 */
public class ShareMenu extends JMenu	
	implements ActionListener {

    // Display verbose msg ?
    private final static boolean DEBUG = false;

    private String uri;
    private Properties channelInfo;
    private ContentManager contentManager;
    private InformationService infoSvc;
    private TID tid;

    // Kept so that individual items can be enabled or disabled.
    JMenuItem viaBlogMenuItem;
    JMenuItem viaBluetoothMenuItem;
    JMenuItem viaIrDAMenuItem;
    JMenuItem viaMessageMenuItem;

    // These codes are used as action commands.
    static final String VIA_BLOG = "viaBlog";
    static final String VIA_BLUETOOTH = "viaBluetooth";
    static final String VIA_IRDA = "viaIrDA";
    static final String VIA_MESSAGING = "viaMessage";
    
    /** Maximum size of a message in bytes */
    int maxMessageSize;

    /**
     * props maps each action command to a "first,rest" string that actionPerformed splits at the
     * first comma. The uri stays null until setUri is called.
     */
    public ShareMenu(String label, Properties props) {
	super(label);

	clearPreviousTID();
	channelInfo = props;
	contentManager =
	    (ContentManager) 
	    TaldeTraPlatform.getService
	    (ContentManager.class);
	infoSvc = (InformationService) 
	    TaldeTraPlatform.getService
	    (InformationService.class);

	// Read once per menu, so later changes to the MMS settings do not affect this menu.
	maxMessageSize = lookupMaxMessageSize();
    }

    /**
     * Returns the maximum message size in bytes that the current MMS module
     * can transmit.
     */
    private int lookupMaxMessageSize() {
	// Don't know what the message size is, then assume there is no limit
	int result = Integer.MAX_VALUE;

	// The setting is in kilobytes, so "300" gives 307200 bytes. Values up to 2097151 fit in an int
	// after scaling. A missing setting, a missing permission or an unparsable value all give
	// Integer.MAX_VALUE, meaning no limit.
	SettingsService svc =
	    (SettingsService) TaldeTraPlatform.getService
	    (SettingsService.class);

	// Get the MMS settings
	Properties p = null;
	try {
	    p = svc.get("net.taldeTra.svc.message.mms");
	} catch (NoSuchSettingsException e) {
	    System.err.println("No MMS settings!");
	    return result;
	} catch (SecurityException e) {
	    System.err.println("lookupMaxMessageSize: no mms permisions, " +
			       "this is OK");
	    return result;
	}

	// Determine the maximum message size
	String part = p.getProperty("max_message_part_size");
	String message = p.getProperty("max_message_size");

	// Prefer the part size, fall back to the message size.
	String maxMessageSizeInK;
	// The part size wins whenever it is set, even if the message size is also set.
	maxMessageSizeInK = (part != null ? part :
			     message != null ? message :
			     null);

	if (maxMessageSizeInK != null) {
	    try {
		int kbytes = Integer.parseInt (maxMessageSizeInK);
		result = kbytes * 1024;
	    } catch (NumberFormatException e) {
		System.err.println ("Bad setting value for MMS setting: "
				    + maxMessageSizeInK);
	    }
	}

	return result;
    }

    public String getUri() {
	return uri;
    }

    /**
     * The uri is stored before the lookup, so it is kept even when the lookup fails. Only the
     * messaging item can be re-enabled here; the other items stay disabled once something disables
     * them.
     */
    public void setUri(String uri) {
	this.uri = uri;
	// Get size of new content to be set.
	Handle h;
	try {
	    h = infoSvc.getHandle(uri);
	} catch (Exception e) {
	    System.err.println("Bad URI " + uri);
	    e.printStackTrace();

	    // We're in trouble, so disable all items.
	    disableAllMenuItems();

	    // Every item is now disabled, including items this class does not track.
	    return;
	}

	// Content of exactly maxMessageSize bytes still allows messaging. Without a usable size
	// attribute, the messaging item keeps whatever state it had before.
	int size;
	try {
	    size = Integer.parseInt(h.getAttribute("size"));
	} catch (NumberFormatException e) {

	    // Size could not be determined; leave the messaging item as it is.

	    size = maxMessageSize;

	    checkProtected(h);
	    return;
	} catch (Exception e) {
	    
	    // Size could not be determined; leave the messaging item as it is.
	    checkProtected(h);
	    return;
	}
	    

	// If new content is larger than the largest possible part, then
	// disable messaging.
	if (viaMessageMenuItem != null)
	    viaMessageMenuItem.setEnabled(size <= maxMessageSize);

 	// If the storage atttributes indicate that the content is
	// protected, then disable all share options.

 	checkProtected(h);
    }

    /**
     * This only ever disables items and never re-enables them. Only the mask value 8 is tested;
     * the other storage bits are ignored.
     */
    private void checkProtected(Handle h) {
 	int storageAttribute = h.getStorageAttributes();
	    // Bit 8 marks protected content.
	    if ((storageAttribute & 8)
 	    	== 8) {
		// An item is null when the factory did not add it for this MIME type.
		if (viaBlogMenuItem != null)
		    viaBlogMenuItem.setEnabled(false);
		if (viaBluetoothMenuItem != null)
		    viaBluetoothMenuItem.setEnabled(false);
		if (viaIrDAMenuItem != null)
		    viaIrDAMenuItem.setEnabled(false);
		if (viaMessageMenuItem != null)
		    viaMessageMenuItem.setEnabled(false);
	    }
    }

    /**
     * Calls the content manager to launch the application that has been
     * associated with this action code. This looks up the information
     * necessary to make the <code>launch()</code> call to the content
     * manager and keeps the returned TID.
     */
    public void actionPerformed(ActionEvent ae) {
	// Get the action command.
	String actionCmd = ae.getActionCommand();
	// The action command is the key into the channel table passed to the constructor.
	String channelString = (String) channelInfo.get(actionCmd);

	// This is cleared before validation, so getTid returns null after any failed attempt.
	clearPreviousTID();

	// Cannot find the channel to publish this type of content.
	if (null == channelString) {
	    System.err.println("Unknown action cmd received: " + actionCmd);
	    return;
	}

	// Determine the value of URI to be passed to the Content Manager
	// via the launch() method.

	if (null == uri || uri.length() == 0) {
	    System.err.println("URI is null or empty");
	    return;
	}

	try {
	    // Determine appId.
	    int index = channelString.indexOf(',');
	    // The channel value must contain a comma. For "1111,blog.example", "blog.example" goes as
	    // the second argument and "1111" as the third.
	    tid = contentManager.launch(new URI(uri),
		channelString.substring(index+1).trim(),
		channelString.substring(0,index).trim());
	} catch (URISyntaxException e) { 
	    // The tid stays null here.
	    System.err.println("URI syntax exception: " + e.getMessage());
	}	
    }

    /**
     * Return the TID of the launch session or <code>null</code> if a
     * launch session does not exist.
     */
    public TID getTid() { return tid; }

    private void clearPreviousTID() {
	tid = null;
    }

    /**
     * Intercept the <code>JMenuItem</code> so that the relevant item
     * can be enabled/disabled.
     */
    public JMenuItem add(JMenuItem item) {
	// Items are matched by action command, so the command must be set before add. Other commands
	// are added but not tracked. A second item with the same command replaces the tracked
	// reference.
	JMenuItem result = super.add(item);
	String actionCmd = item.getActionCommand();
	if (VIA_BLOG.equals(actionCmd))
	    viaBlogMenuItem = item;
	else if (VIA_BLUETOOTH.equals(actionCmd))
	    viaBluetoothMenuItem = item;
	else if (VIA_IRDA.equals(actionCmd))
	    viaIrDAMenuItem = item;
	else if (VIA_MESSAGING.equals(actionCmd))
	    viaMessageMenuItem = item;
	return result;
    }

    private void disableAllMenuItems() {
	// getMenuComponents returns the popup's children, so untracked items are disabled too.
	Component[] comps = getMenuComponents();
	for (int i = 0; i < comps.length; i ++) {
	    if (comps[i] instanceof JMenuItem) 
		((JMenuItem) comps[i]).setEnabled(false);
	}
    }

    private void debugMsg(String msg) {
	if (true == DEBUG)
	    System.err.println(msg);
    }
};
