package org.taldeTra.dialup_settings;

import java.util.Properties;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

/**
 * This class loads the settings from, or stores the new settings in, the
 * settings platform service.
 * The default dialup option to be selected will be one having default as the
 * value after the parsing. An example of a properties format toshow the default
 * pair is the following : networks.0.alias.0=default
 *
 */
public class DialupSettingsLoader {
    
    /**
     * Every load and store goes through this one settings store name.
     */
    public static final String STORENAME = "net.taldeTra.svc.networkmanager.Network";
    public static final String NETWORKS_KEY = "networks.";
    public static final String NAME_KEY = ".name";
    public static final String ROUTES_KEY = ".routes.0.interface";
    /**
     * An alias of "default" marks the default network, as in networks.0.alias.0=default. InputView
     * stores it for "Yes" and removes it for "No".
     */
    public static final String DEFAULT = "default";
    public static final String DEFAULTNETWORKS_KEY = "defaultNetworks.";
    public static final String ALIAS = ".alias";
    public static final String INTERFACES_KEY = "interfaces.";
    public static final String TYPE_KEY = ".type"; 
    public static final String APN_KEY = ".apn"; 
    public static final String RETRIES_KEY = ".retries";
    public static final String DESTINATION_KEY = ".destination";
    public static final String LINKSPEED_KEY = ".linkspeed";
    public static final int NETWORKS = 9;
    public static final int ALIAS_INDEX = 7;
    
   
    /** key patterns used for the dialup settings data */
    protected String[] keysList = new String[] {
        DEFAULTNETWORKS_KEY+"*",
        NETWORKS_KEY+"*"+NAME_KEY,
        NETWORKS_KEY+"*"+ROUTES_KEY,
        INTERFACES_KEY+"*"+NAME_KEY,
        INTERFACES_KEY+"*"+TYPE_KEY,
        NETWORKS_KEY+"*"+ALIAS+".0",
        INTERFACES_KEY+"*.ipAddress",
        INTERFACES_KEY+"*.dnsAddress",
        INTERFACES_KEY+"*.passwordRequest",
        INTERFACES_KEY+"*.userName",
        INTERFACES_KEY+"*.password",
        INTERFACES_KEY+"*"+DESTINATION_KEY,
        INTERFACES_KEY+"*"+LINKSPEED_KEY
    };
    
    protected String[] CommonKeyList = new String[] {
        DEFAULTNETWORKS_KEY+"*",
        NETWORKS_KEY+"*"+NAME_KEY,
        NETWORKS_KEY+"*"+ROUTES_KEY,
        INTERFACES_KEY+"*"+NAME_KEY,
        INTERFACES_KEY+"*"+TYPE_KEY,
        NETWORKS_KEY+"*"+ALIAS+".0",
        INTERFACES_KEY+"*.ipAddress",
        INTERFACES_KEY+"*.dnsAddress",
        INTERFACES_KEY+"*.passwordRequest",
        INTERFACES_KEY+"*.userName",
        INTERFACES_KEY+"*.password"
    };
    
    /**
     * CommonKeyList plus the apn key.
     */
    protected String[] GPRSkeysList = new String[] {
        DEFAULTNETWORKS_KEY+"*",
        NETWORKS_KEY+"*"+NAME_KEY,
        NETWORKS_KEY+"*"+ROUTES_KEY,
        INTERFACES_KEY+"*"+NAME_KEY,
        INTERFACES_KEY+"*"+TYPE_KEY,
        NETWORKS_KEY+"*"+ALIAS+".0",
        INTERFACES_KEY+"*.ipAddress",
        INTERFACES_KEY+"*.dnsAddress",
        INTERFACES_KEY+"*.passwordRequest",
        INTERFACES_KEY+"*.userName",
        INTERFACES_KEY+"*.password",
        INTERFACES_KEY+"*"+APN_KEY
    };
    
    /** Settings service for the network service*/
    protected SettingsService ss;
        
    /**
     * This method stores the properties file named by <code>STORENAME</code>.
     * @param prop Properties file to be stored.
     */
    protected void storeSettings(Properties prop){
        // The service is looked up on every call and kept in ss.
        ss = (SettingsService)TaldeTraPlatform.getService(
                SettingsService.class);
        ss.put(STORENAME, prop);   
    }
    
    /**
     * This method retrieves the properties file named by <code>STORENAME</code>.
     * @return The properties file for network managed data.
     */
    protected Properties loadSettings(){
        Properties props = null;
        ss = (SettingsService)TaldeTraPlatform.getService(
                SettingsService.class);
        // Returns null when the store does not exist, so callers must handle null.
        try{
            props = ss.get(STORENAME);
        }catch(NoSuchSettingsException e){
            System.out.println("no such settings exception");
        }
        return props;        
    }
}
