/*
 * Supplies the default user-interface text for the Bluetooth screens as a table of key and text
 * pairs, read through the standard ResourceBundle lookup. A caller asks the bundle for a key such
 * as "PairingFailed" and gets back the English text stored beside it. The table is read lazily:
 * ListResourceBundle calls getContents the first time any key is looked up, copies the pairs into
 * its own lookup map and answers later calls from that map. Looking up a key that is absent here
 * and from every bundle in the chain throws MissingResourceException, and a key is matched
 * case-sensitively. For example, "CopyInProgress" and "ObexCopyInProgress" are separate entries.
 */
package org.taldeTra.bluetooth;

import java.util.ListResourceBundle;

/**
 * This is the base bundle of the family named org.taldeTra.bluetooth.resources.
 * ResourceBundle.getBundle falls back to it when no locale-specific class matches, and locale
 * classes such as resources_en_GB inherit from it any key they lack. So every key used anywhere in
 * the family must be present here. The class must stay public with its implicit no-argument
 * constructor, because getBundle creates it by reflection.
 */
public final class resources extends ListResourceBundle {	
    /**
     * Each row is a two-element pair: the key first, then its text. ListResourceBundle needs every
     * key to be a String and every key and value to be non-null, or the first lookup throws
     * NullPointerException. If a key appeared twice, the row read later would replace the earlier
     * one. The array's runtime type is String[][], so storing anything other than a String in it
     * throws ArrayStoreException, even though the field is typed Object[][]. The {0} and {1}
     * markers are positional slots in java.text.MessageFormat syntax. When formatted that way,
     * "SendingFile" with the argument photo.jpg becomes "Sending photo.jpg", and "AcceptPush"
     * takes the device as {0} and the file as {1}. The trailing comma after the last row is legal
     * in a Java array initializer.
     */
    private static final Object[][] contents = new String[][]
    {
// LOCALIZE THIS
			{ "ObexPushTitle", "Push Object Request"},
			{ "BluetoothManager", "Bluetooth Manager"},
			{ "SendingFile", "Sending {0}" },
			{ "SendingVia", "Sending via Bluetooth"},
			{ "ExecutePush", "Receiving file {0} from the device {1}.\n" },
			{ "AcceptPush", "Device {0} is trying to send file {1}. Do you want to accept it?\n"},
			{ "AcceptInConnect", "Device {0} is trying to connect to service {1}"},
			{ "AcceptOutConnect", "An Application is trying to connect with service {0}"},
			{ "ReceivePush", "Receiving file {0} from device {1}"},
			{ "PushSucceeded", "OBEX Push succeeded"},
			{ "PushFailed", "OBEX Push failed"},
			{ "PushDisconnected", "OBEX Push failed on disconnect"},
			{ "BluetoothOn", "Turned Bluetooth on"},
			{ "BluetoothOff", "Turned Bluetooth off"},
			{ "BluetoothToggleFailed", "Bluetooth would not turn {0}"},
			{ "FlightModeFailure", "Cannot start Bluetooth in Flight mode"},
			{ "BluetoothNotEnabled", "Bluetooth module not available!"},
			{ "PairingFailed", "Device Pairing failed"},
			{ "PairingSuccess", "Successfully Paired Device"},
			{ "ObexHelp","Scan for Bluetooth devices in the area for receiving the push.\n\nUse Scan if you do not see the device you want.\n\nUse Send to do the push."},
			{ "CopyInProgress","Copy in Progress"},
			{ "ObexCopyInProgress","Copy In Progress"},
			{ "RetrievingDevices", "Retrieving Devices..."},
			{ "Disconnected", "Disconnected"},
		   { "Select","Select"},
		   { "Help","Help"},
         { "Cancel","Cancel"},
			{ "Ok","OK"},
			{ "BluetoothDevices", "My Bluetooth Devices"},
			{ "NoDeviceFound", "<no known devices>"},
			{ "BluetoothDetails", "Bluetooth Details"},
         { "HandsfreeDevices", "My Handsfree Devices"},
			{ "Connected", "Connected"},
			{ "Discoverable", "Discoverable"},
			{ "NoFriendlyName", "(no name)"},
         { "MacAddress", "Address"},
         { "DeviceName", "Device Name"},
			{ "BluetoothEnable", "Enable Bluetooth"},
			{ "ShortName", "Phone Name"},
			{ "PhoneManager","My Phone"},
			{ "Off","Off" },
			{ "On","On" },
			{ "TurnOn","Turn on" },
			{ "TurnOff","Turn off" },
			{ "Details","Details" },
			{ "AddDevice", "Add" },
			{ "BluetoothTitle", "Bluetooth" },
			{ "AddSendTo","Send To" },
            { "Options", "Options" },
            { "DeviceIsTrusted", "Trusted Device" },
            { "DeviceTrusted", "Trusted(+)" },
            { "DeviceNotTrusted", "Trusted(-)" },
            { "DeviceRemove", "Remove Device" },
            { "Connecting", "Connecting" },
            { "BluetoothPairingFailed", "Pairing failed, unable to connect to device" },
            { "BluetoothPairingStart", "Pairing request started" },
            { "Disconnect", "Disconnect" },
            { "Contin", "Continue" },
            { "MyHandsfree", "My Handsfree Device" },
            { "MyDevice", "My Devices" },
            { "DeviceConnected", "Connected devices" },
            { "DeviceConnect", "Connect to Handsfree" },
			{ "Accept", "Accept" },
			{ "Reject", "Reject" },
			{ "ConnRequest", "Connection Request" },
			{ "ConnConnect", "Connect" },
			{ "FailedConnection", "Connection Failed" },
            { "ConnectAudio", "Connect to Audio Device" },
            { "ScanDevice", "Scan Device" },
            { "AddDiscoverable", "Add New Device" },
            { "ProfileErrorNoProfile", "Device providing an unsupported Profile" },
            { "ProfGenericAccess", "Generic Access" },
            { "ProfServiceDiscoveryApplication", "Service Discovery Application" },
            { "ProfCordlessTelephony", "Cordless Telephony" },
            { "ProfIntercom", "Intercom" },
            { "ProfSerialPort", "Serial Port" },
            { "ProfHeadset", "Headset" },
            { "ProfDialupNetworking", "Dialup Networking" },
            { "ProfFax", "Fax" },
            { "ProfLANAccess", "LAN Access" },
            { "ProfGenericObjectExchange", "Generic Object Exchange"},
            { "ProfObjectPush", "Object Push"},
            { "ProfFileTransfer", "File Transfer"},
            { "ProfSync", "Sync" },
            { "ProfHandsfree", "Handsfree" },
            { "ProfSIMAccess", "SIM Access" },
            { "ProfPAN", "PAN" },
            { "ProfBasicImaging", "Basic Imaging"},
            { "ProfBasicPrinting", "Basic Printing" },
            { "ProfHID", "HID" },
            { "PhoneHelp",  "Move to a settings field and press Select to edit it. You can enable Bluetooth, name your phone, set its discoverability, or set other features."},
            {"Unknown","<unknown>" },
            {"DetailsHelp","Display details about a Bluetooth device."},
            {"DevicesHelp","Devices with the special icon connect automatically.\n\nUse Details to see more about a chosen device.\n\nUse Options to scan and add a new device; turn the trusted setting on or off; make the chosen device the preferred headset; or connect to a hands-free device."},
            {"SendToDevice", "Send To" },
            {"HandsfreeHelp", "Currently available Handsfree devices.\n\nUse Connect to initiate a Handsfree connection.\nUse Options to get details of the handsfree device."},
            {"ManagerHelp", "Use Select to turn off Bluetooth, manage your devices (add, remove, trust, or distrust), or your phone (enable Bluetooth, name your phone, set its discoverability, or other features)."},
            {"DiscoveryHelp", "Use Scan to look for (discover) Bluetooth devices not already listed, then select them and use Add to add them to your list."},
            {"PINChooser", "PIN Chooser"},
            {"PINMsg", "Device {0} is requesting a PIN"},
    };

    /**
     * Returns the contents of this <code>ResourceBundle</code>.
     * <p>
     * @return the contents of this <code>ResourceBundle</code>.
     */
    public Object[][] getContents() { return contents; }
}
