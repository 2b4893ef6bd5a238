/*
 * Reads and writes the network settings as a single Properties object under one SettingsService
 * store name. The constants are fragments of that store's property keys. The three key lists are
 * templates with "*" standing for the index: one list ends with the APN key, one with the
 * destination and link speed keys, and one holds only the eleven entries the other two share. Each
 * load or store looks up the SettingsService again and keeps it in ss.
 */
package org.taldeTra.gprs_settings;

import java.util.Properties;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

public class GprsSettingsLoader
{
	/**
	 * The constructor is package-private, so only classes in this package can create a loader.
	 */
	GprsSettingsLoader() {
	}//constructor GprsSettingsLoader

	/*
	 * The following keys may be saved in the Network storename.
	 * The entries with *'s correspond to 0 indexed arrays.
	 */
	public static final String STORENAME = "net.taldeTra.svc.networkmanager.Network";

	/**
	 * Fragments are joined around an index. For example, NETWORKS_KEY + "*" + NAME_KEY gives
	 * "networks.*.name".
	 */
	public static final String NETWORKS_KEY = "networks.";
	public static final String NAME_KEY = ".name";
	public static final String ROUTES_KEY = ".routes.0.interface";
	public static final String ROUTE_KEY = ".routes.";
	public static final String INTERFACE_KEY = ".interface";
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


	/**
	 * Writes p under STORENAME through the platform SettingsService.
	 */
	protected void storeSettings(Properties p)
	{
		ss = (SettingsService) TaldeTraPlatform.getService( SettingsService.class );
		ss.put( STORENAME, p );
	}//storeSettings

	/**
	 * Returns the stored Properties, or null when the store has no entry. In that case the
	 * exception is printed to the console and not passed on, so callers must handle null.
	 */
	protected Properties loadSettings()
	{
		Properties ef = null;
		ss = (SettingsService) TaldeTraPlatform.getService( SettingsService.class );
		try
		{
			ef = ss.get( STORENAME );
		} catch (NoSuchSettingsException e)
		{
			System.out.println("no such settings exception");
		}
		return ef;
	}//loadSettings

	/**
	 * The first eleven entries are in the same order in all three lists, so a position in that
	 * range refers to the same key in each list.
	 */
	protected String[] keysList = {
		DEFAULTNETWORKS_KEY + "*",
		NETWORKS_KEY + "*" + NAME_KEY,
		NETWORKS_KEY + "*" + ROUTES_KEY,
		INTERFACES_KEY + "*" + NAME_KEY,
		INTERFACES_KEY + "*" + TYPE_KEY,
		NETWORKS_KEY + "*" + ALIAS + ".0",
		INTERFACES_KEY + "*" + ".ipAddress",
		INTERFACES_KEY + "*" + ".dnsAddress",
		INTERFACES_KEY + "*" + ".passwordRequest",
		INTERFACES_KEY + "*" + ".userName",
		INTERFACES_KEY + "*" + ".password",
		INTERFACES_KEY + "*" + APN_KEY
	};
	protected String[] CSDKeysList = {
		DEFAULTNETWORKS_KEY + "*",
		NETWORKS_KEY + "*" + NAME_KEY,
		NETWORKS_KEY + "*" + ROUTES_KEY,
		INTERFACES_KEY + "*" + NAME_KEY,
		INTERFACES_KEY + "*" + TYPE_KEY,
		NETWORKS_KEY + "*" + ALIAS + ".0",
		INTERFACES_KEY + "*" + ".ipAddress",
		INTERFACES_KEY + "*" + ".dnsAddress",
		INTERFACES_KEY + "*" + ".passwordRequest",
		INTERFACES_KEY + "*" + ".userName",
		INTERFACES_KEY + "*" + ".password",
		INTERFACES_KEY + "*" + DESTINATION_KEY,
		INTERFACES_KEY + "*" + LINKSPEED_KEY
	};
 	/**
 	 * The shared prefix of keysList and CSDKeysList, without the type-specific trailing keys.
 	 */
 	protected String[] CommonKeyList = {
 		DEFAULTNETWORKS_KEY + "*",
 		NETWORKS_KEY + "*" + NAME_KEY,
 		NETWORKS_KEY + "*" + ROUTES_KEY,
 		INTERFACES_KEY + "*" + NAME_KEY,
 		INTERFACES_KEY + "*" + TYPE_KEY,
 		NETWORKS_KEY + "*" + ALIAS + ".0",
 		INTERFACES_KEY + "*" + ".ipAddress",
 		INTERFACES_KEY + "*" + ".dnsAddress",
 		INTERFACES_KEY + "*" + ".passwordRequest",
 		INTERFACES_KEY + "*" + ".userName",
 		INTERFACES_KEY + "*" + ".password"
 	};

	protected SettingsService ss;
}//GprsSettingsLoader
