package org.taldeTra.bluetooth;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractListModel;
import javax.swing.JList;

import org.taldeTra.basickit.swing.PopupWindow;

/**
 * List model holding discovered device addresses and names.
 */
public class BluetoothDiscoveryModel extends AbstractListModel
{
    /**
     * Parallel lists: names.get(i) belongs to addresses.get(i). add() and addName() must be called
     * in pairs to keep the lengths equal, since the size comes from addresses and the rows come
     * from names.
     */
    final private ArrayList names = new ArrayList();
    final private ArrayList addresses = new ArrayList();

    /**
     * Adds a new device address to this model.
     *
     * @param bdaddr the address to add
     */
    public synchronized void add(String bdaddr)
    {
        // No event is fired here; listeners hear about the row when its name is added.
        addresses.add(bdaddr);
    }

    /**
     * Adds a new device name to this model.
     *
     * @param name string representing the name of the device to add
     */
    public synchronized void addName(String name)
    {
        int sz = names.size();
        names.add(name);
        // Reported as a content change of the new index rather than as an added interval.
        fireContentsChanged(this, sz, sz);
    }

    /**
     * Replaces the device name at the given position.
     *
     * @param index the position of the name
     * @param value the new name
     * @return the previous name
     */
    public synchronized Object setName(int index, String value)
    {
        // No event is fired; callers use update() to repaint.
        return names.set(index, value);
    }

    /**
     * Gets the number of addresses in this model.
     *
     * @return an int giving the number of addresses held by this model instance
     */
    public int getSize()
    {
        return addresses.size();
    }

    /**
     * Updates this model.
     *
     * @param l the list to update from this model
     */
    public void update(JList l)
    {
        // Covers the range from 0 to names.size(), inclusive.
        fireContentsChanged(this, 0, names.size());
    }

    /**
     * Gets the device address at the given position.
     *
     * @param index the position of the address
     * @return the address
     */
    public Object getElement(int index)
    {
        return addresses.get(index);
    }

    /**
     * Gets the device name at the given position.
     *
     * @param index the position of the name
     * @return the name
     */
    public Object getElementAt(int index)
    {
        // This only logs. names.get() still throws for an index beyond the names list.
        if (index >= getSize())
        {
            System.err.println("BluetoothDiscoveryModel#getElementAt(): not known " + index);
        }
        return names.get(index);
    }

    /**
     * Removes all data from this model.
     */
    public synchronized void clear()
    {
        // The size is taken before clearing. On an empty model the event covers 0 to -1.
        int sz = names.size();
        addresses.clear();
        names.clear();
        fireIntervalRemoved(this, 0, sz - 1);
    }

    /**
     * Converts the given service profile int array into a string.
     *
     * @param profiles the profile identifiers
     * @param resources the bundle holding the profile names
     * @return a String representing the profiles
     */
    public static final String spToString(int[] profiles, ResourceBundle resources)
    {
        // Narrowing keeps the low 16 bits, e.g. 0x10005 becomes 0x5 (serial port).
        short[] sprof = new short[profiles.length];

        for (int z = 0; z < profiles.length; z++)
        {
            sprof[z] = (short) profiles[z];
        }
        return spToString(sprof, resources);
    }

    /**
     * Converts the given service profiles into a string, one profile name per line.
     *
     * @param profiles the profile identifiers
     * @param resources the bundle holding the profile names
     * @return a String representing the converted profiles
     */
    public static final String spToString(short[] profiles, ResourceBundle resources)
    {
        StringBuffer sb = new StringBuffer();

        for (int z = 0; z < profiles.length; z++)
        {
            String k;

            // Identifiers 0x1 to 0x13 map to resource keys; any other value is unknown.
            switch (profiles[z])
            {
                case 0x1:
                k = "ProfGenericAccess";
                break;
                case 0x2:
                k = "ProfServiceDiscoveryApplication";
                break;
                case 0x3:
                k = "ProfCordlessTelephony";
                break;
                case 0x4:
                k = "ProfIntercom";
                break;
                case 0x5:
                k = "ProfSerialPort";
                break;
                case 0x6:
                k = "ProfHeadset";
                break;
                case 0x7:
                k = "ProfDialupNetworking";
                break;
                case 0x8:
                k = "ProfFax";
                break;
                case 0x9:
                k = "ProfLANAccess";
                break;
                case 0xA:
                k = "ProfGenericObjectExchange";
                break;
                case 0xB:
                k = "ProfObjectPush";
                break;
                case 0xC:
                k = "ProfFileTransfer";
                break;
                case 0xD:
                k = "ProfSync";
                break;
                case 0xE:
                k = "ProfHandsfree";
                break;
                case 0xF:
                k = "ProfSIMAccess";
                break;
                case 0x10:
                k = "ProfPAN";
                break;
                case 0x11:
                k = "ProfBasicImaging";
                break;
                case 0x12:
                k = "ProfBasicPrinting";
                break;
                case 0x13:
                k = "ProfHID";
                break;
                default:
                k = null;
            }
            // One unknown identifier shows a popup, discards everything built so far and returns
            // "". For example, {0x1, 0x99} gives "".
            if (null == k)
            {
                new PopupWindow(resources.getString("ProfileErrorNoProfile"));
                sb.delete(0, sb.length());
                break;
            }
            // Every name, including the last, ends with a newline. An empty array gives "".
            sb.append(resources.getString(k) + "\n");
        }
        return sb.toString();
    }
}
