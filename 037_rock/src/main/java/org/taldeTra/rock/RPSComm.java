/*
 * A background thread runs the game's Bluetooth link in one of three modes, chosen by the
 * constructor arguments: server, which advertises the game service and serves connections one
 * after another; client, which connects to a given URL; or discovery, which finds nearby phones
 * and collects their game service URLs. Once a stream is open, readData sends a NAME message and
 * then hands each semicolon-terminated message to the controller until the peer closes the stream.
 * Discovery is driven by DiscoveryListener callbacks: the inquiry collects phones,
 * inquiryCompleted starts one service search per phone, servicesDiscovered gathers URLs, and the
 * pending-search counter reports the list when it reaches zero. gameName is read only when the
 * NAME message is sent, so setGameName must run before a connection opens.
 */
package org.taldeTra.rock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DataElement;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

public class RPSComm extends Thread implements DiscoveryListener
{
    /** Bluetooth UUID for RFCOMM devices
     */
    public static final UUID RFCOMM_UUID =
        new UUID("12344321", true);

    /**
     * Set by performDiscovery and used again by inquiryCompleted to start the service searches.
     */
    DiscoveryAgent agent;
    /**
     * Counts service searches still pending. It goes up for each search started and down for each
     * completion or failed start, and the opponent list is reported when it reaches zero.
     */
    int devicesToDiscover = 0;
    
    /**
     * Opened by readData; sendData writes here and sends nothing while it is null.
     */
    OutputStream output;
    InputStream input;
    

    /**
     * Server-side notifier from waitForConnection; closeConnections closes it only in server mode.
     */
    StreamConnectionNotifier notifier = null;
    /**
     * Connection that closeConnections closes; both waitForConnection and the client path in run
     * store into it.
     */
    private StreamConnection conn;

    private RPSController controller;
    private boolean isServer;

    /**
     * URL of the most recent service record seen; completion logging only reads it.
     */
    String serviceUrl;

    /**
     * Both lists are created afresh by performDiscovery, so they are non-null by the time any
     * discovery callback or failure report uses them.
     */
    ArrayList discoveredDevices;
    ArrayList serviceUrls;

    HashMap nameToServiceUrl;
    HashMap allServiceDevices;
    String urlGame;
    StreamConnectionNotifier lastNotifier = null;
    String gameName;
    /**
     * Sent as the third field of the NAME message; holds "Unknown" if the local device lookup
     * fails.
     */
    String myBluetoothAddress;
    
    public RPSComm(RPSController controller, boolean isServer, String urlGame)
    {
        this.isServer = isServer;
        this.controller = controller;
        this.urlGame = urlGame;
        try
        {
            LocalDevice local = LocalDevice.getLocalDevice();
            myBluetoothAddress = local.getBluetoothAddress();
            System.out.println("Got Bluetooth Address of " + myBluetoothAddress);
        }
        catch(Exception e)
        {
            System.out.println("Failed to Get Bluetooth Address ");
            myBluetoothAddress = "Unknown";
        }
        // Started last, so run sees every field the constructor sets; gameName is not among them.
        this.start();
    }
    
    public void setGameName(String gameName)
    {
        this.gameName = gameName; //this is my gameName
    }
    
    public void run()
    {
        // Server mode takes precedence over urlGame; discovery runs only when neither applies.
        if (isServer)
        {
            StreamConnection conn = null;
            // Each accepted connection is served to the end by readData before the next wait.
            // readData finishes with closeConnections, which in server mode also closes the
            // notifier, so each pass opens a fresh one.
            while(true)
            {
                System.out.println("Begin Waiting For Connection");
                conn = waitForConnection();
                if (conn == null)
                {
                    break;
                }
                readData(conn);
            }
            
            displayError("Error", "Server Connection Null Please Restart");
        }
        else if (urlGame != null)
        {
            System.out.println("Play Game ");
            // Stored in the field so that closeConnections can close it after the game; on failure
            // connectToServer has already told the controller.
            conn = connectToServer(urlGame);
            if(conn != null)
            {
                readData(conn);
            }
            else
            {
                displayError("Error", "Error Creating Client Connection");
            }
        }
        else
        {
            // Returns once the inquiry has started; the rest of discovery happens in the listener
            // callbacks.
            performDiscovery();
        }
        
         
    }

    public void readData(StreamConnection conn)
    {
        input = null;
        String line = null;

        // Try to read data from the stream
        try
        {
            input = conn.openInputStream();
            output = conn.openOutputStream();
        }
        catch (IOException ex)
        {
            displayError("IO Error", "An error occurred while opening the input and " +
                "output streams (IOException: " + ex.getMessage() + ")");
            closeConnections();
            controller.unableToConnect();

            return;
        }
        try
        {
            // sendData appends the terminator, so with a failed address lookup and the name Bob
            // the peer receives "NAME:Bob:Unknown;".
            sendData("NAME:" + gameName + ":" + myBluetoothAddress);
            while (true)
            {
                System.err.println("Waiting on Read ");
                // A fresh buffer per message, so bytes from one message never leak into the next.
                ByteArrayOutputStream buff = new ByteArrayOutputStream();
                int nextChar = 0;
                while ((nextChar = input.read()) != -1)
                {
                    System.out.println("Read Char " + nextChar);
                    System.out.println("Data Received So Far " + buff.toString());
                    // The semicolon ends a message and is not stored; every other byte is kept.
                    if (nextChar == ';')
                    {
                        System.out.println("Got new Line Character");
                        break;
                    }
                    else
                    {
                        buff.write(nextChar);
                    }
                }
                // end of stream with nothing read means the opponent has gone
                line = (nextChar == -1 && buff.size() == 0) ? null : buff.toString().trim();
                System.err.println("ReadLine Done " + line);
                if (line != null)
                {
                    // Every message, including the peer's own NAME message, arrives here, so
                    // telling message types apart is the controller's job.
                    controller.opponentsChoice(line);
                }
                else
                {
                    displayError("IO Error", "The connection has been closed " +
                        "by your opponent. The game is over.");
                    controller.unableToConnect();
                    System.out.println("Game Over ");
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            displayError("Error", "An error occurred while communicating with" +
                "your opponent(" + ex.toString() + ")");
            controller.unableToConnect();
        }
        // Reached after a normal end or a caught exception; the stream-open failure path closes
        // things itself and returns earlier.
        closeConnections();

    }
   
    /**
     * Each field is set to null after it is closed, so a second call skips resources that are
     * already released.
     */
    public void closeConnections()
    {
        System.out.println("Closing Connections");
        try
        {

            if (input != null)
            {
                input.close();
                input = null;
            }
            
            if (output != null)
            {
                output.close();
                output = null;
            }

            if (conn != null)
            {
                conn.close();
                conn = null;
            }
            if (isServer)
            {
                if (notifier != null)
                {
                    notifier.close();
                    notifier = null;
                }
            }
        }
        catch (Exception e)
        {
            System.out.println("Failed to Close Connections");
            e.printStackTrace();
        }

    }
    
    /**
     * Returns false only when writing fails; with no output stream nothing is sent and true is
     * returned.
     */
    public boolean sendData(String text)
    {
        boolean status = true;
        System.err.println("Sending Data " + text);
        try
        {
            if (output != null)
            {
                // The semicolon is the receiver's message delimiter, so "ROCK" goes out as
                // "ROCK;"; text containing a semicolon would be split in two at the other end.
                text+=";";
                System.err.println("Sending Data to Output ");
                output.write(text.getBytes());
                output.flush();
            }
            else
            {
                System.out.println("Output is Null");
                
            }
        }
        catch (Throwable e)
        {
            status = false;
            displayError("Error", "Failed to Send Data ");
            controller.unableToConnect();
            
        }
        return status;
    }

    /**
     * Open a client connection to the server application.
     * @return The connection, or null if it could not be opened
     */
    private StreamConnection connectToServer(String url)
    {
        Connection conn = null;

        // Try to connect to the server.
        try
        {
            // On either caught exception conn stays null and the method returns null, which run
            // treats as a failed connection.
            conn = Connector.open(url);
        }
        catch (BluetoothStateException ex)
        {
            displayError("Bluetooth Error", "Unable to establish a connection " +
                "to another game." + "(BluetoothStateException: " + ex.getMessage() + ")");
            controller.unableToConnect();
        }
        catch (IOException ex)
        {
            displayError("IO Error", "Unable to establish a connection to " +
                "another game. (IOException: " + ex.getMessage() + ")");
            controller.unableToConnect();
        }

        return (StreamConnection) conn;
    }

    /**
     * Makes the device visible to other games, and waits for a client
     * application to connect on the same UUID
     * @return The connection, or null if waiting failed
     */
    private StreamConnection waitForConnection()
    {
        // Try to start a server to receive connections 
        try
        {
            // Make sure the device is discoverable 
            LocalDevice local = LocalDevice.getLocalDevice();
            
            // The device is made discoverable with the general inquiry code before the service is
            // registered, so clients running discovery can find it.
            local.setDiscoverable(DiscoveryAgent.GIAC);

            // Create the server connection using SPP
            notifier = (StreamConnectionNotifier) Connector.open(
                "btspp://localhost:" + RFCOMM_UUID + ";name=RockPaperScissors");
            // Blocks this thread until a client connects to the advertised service.
            conn = notifier.acceptAndOpen();

        }
        catch (Exception ex)
        {
            // Releases the notifier if it was opened before the failure; the null return then ends
            // the server loop in run.
            closeConnections();
            displayError("Error", "Unable to wait for aconnection (" +
                ex.getClass().getName() + ": " + ex.getMessage());

            return null;
            
        }

        return conn;
    }
    
    /**
     * Only logs to standard error; no dialog is shown.
     */
    public void displayError(String text, String mesg)
    {
        System.err.println("Title :" + text + " :: " + mesg);
    }
    
    public void performDiscovery()
    {
        try
        {
            serviceUrls = new ArrayList();
            discoveredDevices = new ArrayList();
            LocalDevice local = LocalDevice.getLocalDevice();
            agent = local.getDiscoveryAgent();
            
            // Returns at once; results arrive through deviceDiscovered and inquiryCompleted.
            agent.startInquiry(agent.GIAC, this);
        }
        catch (Exception e)
        {
            System.err.println("Exception in Performing Discovery " + e);
            // The lists are created first, so even on failure the controller gets a list, possibly
            // empty, and never null.
            controller.setOpponentList(serviceUrls);
        }
        
    }

    public void deviceDiscovered(RemoteDevice btDevice, DeviceClass cod)
    {
        try
        {
            System.err.println("Device Discovered");
            System.err.println("Major Device Class: " +
                cod.getMajorDeviceClass() + " Minor Device Class: " +
                cod.getMinorDeviceClass());
            System.err.println("Bluetooth Address: " + btDevice.getBluetoothAddress());
            //The following major and minor device class numbers indicate
            //that the device is a cellular phone.
            if ((cod.getMajorDeviceClass() == 0x200) &&
                (cod.getMinorDeviceClass() == 0x04))
            {
                // Devices of any other class are dropped and never get a service search.
                discoveredDevices.add(btDevice);
            }
            
        }
        catch (Exception e)
        {
            System.out.println("Device Discovered Error: " + e);
        }
    }


    /**
     * Called when the device inquiry has finished. Starts a service
     * search for the game's UUID on every discovered device.
     */
    public void inquiryCompleted(int discType)
    {
        System.err.println("InquiryCompleted Discover Services");
        // If no phone was found, no search starts: the empty list is reported at once.
        if (discoveredDevices.isEmpty())
        {
            controller.setOpponentList(serviceUrls);
        }
        Iterator itr = discoveredDevices.iterator();
        while(itr.hasNext())
        {
            try
            {
                RemoteDevice currentDevice = (RemoteDevice)itr.next();
                UUID uuid[] = new UUID [1];
                uuid[0] = RFCOMM_UUID;
                // Counted before the search starts, so a completion callback for this search
                // always finds its own count already added.
                devicesToDiscover++;
                int transId = agent.searchServices(null, uuid, currentDevice, this);
                System.out.println("Search ID " + transId + " Bluetooth Address " + currentDevice.getBluetoothAddress() );
            }
            catch (Exception e)
            {
                System.out.println("Device Discovered Error: " + e);
                // A search that fails to start takes back its count. With two phones, if the first
                // search is pending and the second fails, the count goes from 2 to 1 and the
                // report waits for the first search to complete.
                devicesToDiscover--;
                if (devicesToDiscover == 0)
                {
                    controller.setOpponentList(serviceUrls);
                }
            }
        }
        
    }

    public void servicesDiscovered(int tranID, ServiceRecord[] servRecord)
    {
        System.out.println("Services Discovered " + tranID);
        for (int i = 0; i < servRecord.length; i++)
        {
            int ids[] = servRecord[i].getAttributeIDs();
            for(int j = 0; j < ids.length; j++)
            {
                System.out.println("ID " + ids[j]);
                try
                {
                    DataElement dt = servRecord[i].getAttributeValue(ids[j]);
                    System.out.println("Attr " + dt.getValue());
                }
                catch(Exception e)
                {
                    System.err.println("Failed to get Value");
                }
                    
            }
            // Connection parameter 0 with false asks for a URL requiring neither authentication
            // nor encryption, and not requiring this side to be master.
            serviceUrl = servRecord[i].getConnectionURL(0, false);
            // parse data
            int start = serviceUrl.indexOf(':');
            int start2 = serviceUrl.indexOf(':', start + 1);
            String address = serviceUrl.substring(start + 3, start2);
            System.out.println(address);

            // A URL already collected is not added again, so the opponent list holds no
            // duplicates.
            if (!serviceUrls.contains(serviceUrl))
            {
                serviceUrls.add(serviceUrl);
            }
            
            System.err.println("Service URL " + serviceUrl);
         }
    }

    public void serviceSearchCompleted(int tranID, int respCode)
    {
        System.out.println("Search Complete " + tranID);
        // These numbers are the DiscoveryListener response codes that the printed strings name.
        if (respCode == 3) System.err.println("SERVICE_SEARCH_ERROR\n");
        else if (respCode == 2) System.out.println("SERVICE_SEARCH_TERMINATED\n");
        else if (respCode == 4) System.out.println("SERVICE_SEARCH_NO_RECORDS\n");
        else if (respCode == 6) System.out.println("SERVICE_SEARCH_DEVICE_NOT_REACHABLE\n");
        else if (respCode == 1)
        {
            System.err.println("SERVICE_SEARCH_COMPLETED\n");
            System.err.println("Trans ID " + tranID + "Service URL: " + serviceUrl);
            RemoteDevice currentDevice = null;

            
        }
        // Every response code, errors included, finishes one pending search, so the list is
        // reported once all searches have ended, even if it is empty.
        devicesToDiscover--;
        if (devicesToDiscover == 0)
        {
            controller.setOpponentList(serviceUrls);
        }
        
    }

}
