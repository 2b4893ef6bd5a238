package org.taldeTra.uekit.shareChannels;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JMenuItem;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.bluetooth.BluetoothSvc;
import net.taldeTra.svc.irda.IrDAService;

/**
 * This class provides a factory for <i>sharing</i> menus to
 * allow the objects to be shared via different channels. These
 * channels are presented (and subsequently handled) as a
 * <code>ShareMenu</code>.
 *
 * <pre><code>
 * ShareMenu menu = ShareMenuFactory.getMenu("image/jpeg");
 * menu.setUri(someUri);
 * </code></pre>
 *
 * The <code>getTid()</code> method of <code>ShareMenu</code> can be
 * used for monitoring of the launch session.
 *
 * The following properties files must exist for this menu:
 *
 * <dl>
 *
 * <dt>mimeTypes.properties</dt>
 * <dd>
 * This contains data which associates MIME types with the objects
 * that will be shared. The scheme for this file is one or more key
 * value pairs, where the key is the MIME type and the value is one or
 * more keys from the channel property file, separated by a
 * comma. Wildcards are not allowed. An example for the MIME type
 * "image/jpeg" would be "image/jpeg=viaBlog,viaMessage"
 * </dd>
 *
 * <dt>channels.properties</dt>
 * <dd>
 * this contains data which associates selections from the
 * <code>ShareMenu</code> with application Ids of the Content Manager.
 * An example could be <code>viaBlog=1111,blog.example</code>,
 * which associates the menu item "viaBlog" to application 1111.
 * An example for Bluetooth would be <code>viaBluetooth=1,nil</code>. 
 * </dd>
 *
 * </dl>
 *
 */
public class ShareMenuFactory {
    // Determines if verbose debugging or not.
    private final static boolean DEBUG = false;

    private final static String CHANNEL_SEPERATOR = ",";

    private final static String RESOURCES = 
	"org/taldeTra/uekit/shareChannels/resources";

    /**
     * Read through URLConnection, so the "sb" URL scheme must be resolvable at run time.
     */
    private final static String CHANNEL_PROPERTY_URI =
	"sb:///org_taldeTra_uekit/lib/shareChannels/channels.properties";

    private final static String MIMETYPE_PROPERTY_URI =
	"sb:///org_taldeTra_uekit/lib/shareChannels/mimeTypes.properties";

    /**
     * These are loaded once for the whole class and shared by every menu.
     */
    private static ResourceBundle resourceBundle = null;
    private static Properties channelProperties = null;
    private static Properties mimeTypeProperties = null;

    /**
     * Returns the <code>ShareMenu</code> with sub-menu items
     * representing the channels over which an object of the given
     * <code>mimeType</code> can be shared. If the MIME type is unknown,
     * the menu is disabled.
     */
    public static ShareMenu getMenu(String mimeType) {

	loadProperties();

	// Open a new ShareMenu called "Share"

	ShareMenu menu = new ShareMenu(
	    resourceBundle.getString("Share"), channelProperties);

	String channelList = (String) mimeTypeProperties.get(mimeType);
	if (null == channelList) {
	    menu.setEnabled(false);
	    return menu;
	}

	List channels = new ArrayList();
	// Empty tokens are dropped and spaces are trimmed, so "viaBlog, viaMessage" gives [viaBlog,
	// viaMessage].
	StringTokenizer t = 
	    new StringTokenizer(channelList, 
				CHANNEL_SEPERATOR);
	while (t.hasMoreElements()) {
	    channels.add(((String) t.nextElement()).trim());
	}

	// For each of the channels accessable from this menu, 

	Enumeration e = channelProperties.keys();
	// Item order follows the key order of the Properties table, not the order of the MIME list.
	while (e.hasMoreElements()) {
	    // The next channel on the list
	    String channel = (String) e.nextElement();
	    /* First verify that the device (e.g. IrDA or Bluetooth)
	     * exists before we show them.
	     */
	    if (!isPresent(channel)) {
		continue;
	    }

	    // A label is fetched for every present channel, even one not offered for this MIME type.
	    // Every key in channels.properties therefore needs an entry in the bundle.
	    JMenuItem mi = 
		new JMenuItem(resourceBundle.getString(channel));
	    // This must be set before menu.add so that ShareMenu records the item.
	    mi.setActionCommand(channel);
	    // Add only active items whose scheme is found in the list
	    if (channels.contains(channel) && isEnabled(channel)) {
		    // Unlisted or switched-off channels are left out entirely rather than added disabled.
		    // If none qualify, the menu is still enabled but empty.
		    mi.addActionListener(menu);
		    mi.setEnabled(true);
		    menu.add(mi);
	    }
	}

	return menu;
    }

    /**
     * Only a state of exactly 1 lets Bluetooth or IrDA through. All other channels always pass.
     */
    private static boolean isEnabled(String channel) {
	if (ShareMenu.VIA_BLUETOOTH.equals(channel)
	    // Check if Bluetooth device is on not.
	    && 1 != 
	    ((BluetoothSvc) 
	     TaldeTraPlatform.getService
	     (BluetoothSvc.class))
	    .getBluetoothState())
	    return false;

	if (ShareMenu.VIA_IRDA.equals(channel)
	    // Check if IrDA device is on not.
	    && 1 !=
	    ((IrDAService)
	     TaldeTraPlatform.getService
	     (IrDAService.class))
	    .getState())
	    return false;

	return true;
    }

    /**
     * A state of 3 hides the channel; any other state shows it. Channels other than Bluetooth and
     * IrDA always count as present.
     */
    private static boolean isPresent(String channel) {
	if (ShareMenu.VIA_BLUETOOTH.equals(channel)
	    // Check if Bluetooth is a device that doesn't exist.
	    && 3 == 
	    ((BluetoothSvc)
	     TaldeTraPlatform.getService
	     (BluetoothSvc.class))
	    .getBluetoothState())
	    return false;

	if (ShareMenu.VIA_IRDA.equals(channel)
	    // Check if IrDA device doesn't exist.
	    && 3 ==
	    ((IrDAService)
	     TaldeTraPlatform.getService
	     (IrDAService.class))
	    .getState())
	    return false;

	return true;
    }

    /**
     * Load properties
     */
    private static void loadProperties() {
	try {
	    // The bundle is chosen for the default locale on the first call only.
	    if (null == resourceBundle)
		resourceBundle = ResourceBundle.getBundle(RESOURCES);
	    if (null == channelProperties || channelProperties.isEmpty()) {
		// An empty table stands in until a read succeeds, so a failed read is retried on later
		// calls.
		if (null == channelProperties)
		    channelProperties = new Properties();
		channelProperties = load(CHANNEL_PROPERTY_URI);
	    }
	    if (null == mimeTypeProperties || mimeTypeProperties.isEmpty()) {
		if (null == mimeTypeProperties)
		    mimeTypeProperties = new Properties();
		mimeTypeProperties = load(MIMETYPE_PROPERTY_URI);
	    }
	} catch (IOException e) {
	    System.err.println("Cannot read from properties file: "
			       + e.getMessage());
	}
    }

    /** Reads the properties file at the URI, closing its stream. */
    private static Properties load(String uri) throws IOException {
	Properties p = new Properties();
	InputStream in = (new URL(uri)).openConnection().getInputStream();
	try {
	    p.load(in);
	} finally {
	    in.close();
	}
	return p;
    }

    private static void debugMsg(String msg) {
	System.out.println("ShareMenuFactory -----------------------"+msg);
    }
}
