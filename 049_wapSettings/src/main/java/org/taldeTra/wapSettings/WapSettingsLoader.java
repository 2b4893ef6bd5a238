package org.taldeTra.wapSettings;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

public class WapSettingsLoader {

  public final static String STORENAME = "net.taldeTra.svc.WAP";
  public final static String USER_STORENAME = "net.taldeTra.svc.WAPuser";
  public final static String NETWORK_STORENAME = "net.taldeTra.svc.networkmanager.Network";

  public final static String INDEX = "*";
  public final static String INDEXSTR = "."+INDEX+".";
  public final static String TOGGLEWAP_KEY = "Togglewap";
  public final static String TOGGLEMMS_KEY = "Togglemms";
  public final static String CONNECTMODE_KEY = "Connectionmode";
  public final static String SECURITY_KEY = "Security";
  public final static String TOGGLEACTIVE_KEY = "Toggleactive";

  public static final String KEY_PREFIX = "pxlogical";
  public static final String NAME_KEY = "name";
  public static final String PXADDR_KEY = "pxaddr";
  public static final String PXADDRTYPE_KEY = "pxaddrtype";
  public static final String PXPHYSICAL_KEY = "pxphysical";
  public static final String PROXY_ID_KEY = "proxy-id";
  public static final String TO_NAPID_KEY = "to-napid";
  public static final String PHYSICAL_PROXY_ID_KEY = "physical-proxy-id";
  public static final String PORT_KEY = "port";
  public static final String PORTNBR_KEY = "portnbr";
  public static final String SERVICE_KEY = "service";
  public static final String PUSHENABLED_KEY = "pushenabled";
  public static final String PUSHSERVER_KEY = "pushserver";
  public static final String NETWORKS_KEY = "networks";
  public static final String PXAUTHINFO_KEY = "pxauthinfo";
  public static final String USEPWD_KEY = "usepwd";

  public static final String HTTP_BASIC_INDEX = "0";
  public static final String HTTP_DIGEST_INDEX = "1";
  public static final String HTTP_BASIC = "HTTP-BASIC";
  public static final String HTTP_DIGEST = "HTTP-DIGEST";

  public static final String TYPE_KEY = "pxauth-type";
  public static final String USERNAME_KEY = "pxauth-id";
  public static final String PWD_KEY = "pxauth-pw";

  public static final String APP_PREFIX = "app:application";
  public static final String APPID_KEY = "appid";
  public static final String APPTOPROXY_KEY = "to-proxy";
  public static final String APPWAP_KEY = "w2";
  public static final String APPWAP_NAME = "Browser";
  public static final String APPMMS_KEY = "w4";
  public static final Object APPMMS_NAME = "MMS";

  protected static SettingsService ss;

  private HashMap map = new HashMap();
  private HashMap apps = new HashMap();

  private static WapSettingsLoader instance;

  /**
   * Private constructor of the singleton
   */
  private WapSettingsLoader() {
    // No action
  }

  /**
   * This static method provides access to the Singleton instance
   *
   * @return WapSettingsLoader - the class instance
   */
  public static WapSettingsLoader instance() {

    // The lock is the interned string literal "*", so any other code that synchronizes on the same
    // literal shares this lock.
    synchronized (INDEX) {
      if (instance == null) {
        instance = new WapSettingsLoader();
      }
    }
    return instance;
  }

  /**
   * Create an key for app's proxy index
   *
   * @param app Proxy app index
   * @param prx Proxy index
   * @return Output key
   */
  public static String createAppProxyKey(String app, String prx) {
    // For example, app "1" and proxy "0" give "app:application.1.to-proxy.0".
    return APP_PREFIX+'.'+app+'.'+APPTOPROXY_KEY+'.'+prx;
  }

  /**
   * Create an key
   *
   * @param index Proxy index
   * @param key Input key fragment
   * @return Output key
   */
  public static String createKey(String index, String key) {
    // For example, index "2" and key "name" give "pxlogical.2.name".
    return KEY_PREFIX+'.'+index+'.'+key;
  }

  /**
   * Get the gateway index from a full key
   *
   * @param key Full key
   * @return Gateway index
   */
  public static String getIndexFromKey(String key) {
    StringBuffer sb = new StringBuffer(key);
    // Strips "pxlogical." and keeps everything up to the first "*". The key must contain a "*"
    // after the prefix, or substring throws. For example, "pxlogical.ab*x" gives "ab".
    sb.delete(0,KEY_PREFIX.length()+1);
    return(sb.substring(0, sb.indexOf(INDEX)));
  }

  /**
   * Insert the gateway index in a full key
   *
   * @param key Full key
   * @param index Gateway index
   * @return String sb.toString()
   */
  public static String insertIndexInKey(String key, String index) {
    StringBuffer sb = new StringBuffer(key);
    // Only the first "*" is replaced. For example, "pxlogical.*.name" with "2" gives
    // "pxlogical.2.name". A key without "*" is returned unchanged.
    int i = key.indexOf(INDEX);
    if (i >= 0) {
      sb.replace(i, i+1, index);
    }
    return sb.toString();
  }

  /**
   * Returns the cached properties of a store, loading them
   * from the Settings Service if not cached yet
   *
   * @param storeName the store to get properties from
   * @return Properties associated with the store
   */
  public Properties getProperties(String storeName) {
    // The cached Properties object is returned itself, so callers edit the cache directly. Edits
    // reach the Settings Service only through storeSettings.
    Properties properties = (Properties) map.get(storeName);
    if (properties==null) {
      properties = loadSettings(storeName);
    }
    return properties;
  }

  private void storeSettings(String storeName, Properties properties) {
    ss = (SettingsService)TaldeTraPlatform.getService(net.taldeTra.svc.settings.SettingsService.class);

    // The service is written before the cache. Saving the WAP store also rebuilds the app index
    // map.
    ss.put(storeName, properties);
    map.put(storeName, properties);

    if (STORENAME.equals(storeName))
      identifyApps();
  }

  private Properties loadSettings(String storeName) {
    Properties initProperties = null;
    ss = (SettingsService)TaldeTraPlatform.getService(net.taldeTra.svc.settings.SettingsService.class);

    try {
      initProperties = ss.get(storeName);
    } catch (NoSuchSettingsException nsse) {
      // The empty set is cached but not written to the Settings Service until storeSettings runs.
      System.out.println("SettingsService failed to get properties for '"+storeName+"'.  Creating new set.");
      initProperties = new Properties();
    }

    map.put(storeName, initProperties);

    // Rebuild the map of apps, <appid, index>
    if (STORENAME.equals(storeName))
      identifyApps();

    return initProperties;
  }

  private void identifyApps() {
    String key;
    int i = 0;

    Properties initProperties = (Properties) map.get(STORENAME);
    if (initProperties==null)
      return;

    // Scans app:application.0.appid, .1, ... and stops at the first gap, so an app at index 3 is
    // missed if index 2 is absent. Entries are added or overwritten, never removed.
    key = APP_PREFIX+'.'+i+'.'+APPID_KEY;
    String appName = initProperties.getProperty(key);
    while (appName!=null) {
      apps.put(appName, ""+i);
      key = APP_PREFIX+'.'+(++i)+'.'+APPID_KEY;
      appName = initProperties.getProperty(key);
    }
  }

  /*
   * Service-specific methods
   */

  /**
   * Verification in the Settings database for the given
   * service for a gateway
   *
   * @param app Name of the service (MMS or Browser)
   * @param gateway Gateway node relative to the service
   * @return Proxy index of the gateway in the service, or null
   */
  public String isAppGateway(String app, WapSettingsGatewayNode gateway) {

    // Read from the map directly. appIndex is non-null only after STORENAME has been loaded or
    // stored, so initProperties is set when it is used.
    Properties initProperties = (Properties) map.get(STORENAME);
    String appIndex = getAppIndex(app);
    String gwName = null;
    String proxyId;

    if (appIndex != null) {
      int i=0;
      proxyId = initProperties.getProperty(APP_PREFIX+'.'+appIndex+'.'+APPTOPROXY_KEY+'.'+i);
      while (proxyId!=null) {
        gwName = gateway.getName();
        // Matches either the bare gateway name or the name with "_Proxy". The result is the
        // position in the app's proxy list, not the gateway index.
        if (proxyId.equals(gwName) || proxyId.equals(gwName+"_Proxy"))
          return(""+i);
        proxyId = initProperties.getProperty(APP_PREFIX+'.'+appIndex+'.'+APPTOPROXY_KEY+'.'+ (++i));
      }
    }
    return null;
  }

  /**
   * Get the application's index in the Property Set
   *
   * @param key Application key to be matched against the Keys of the app group (APPID_KEY)
   * @return The index of the relative application
   */
  public String getAppIndex(String key) {

    if (apps.containsKey(key))
      return (String) apps.get(key);
    else
      return null;
  }

  public String getNextAppIndex() {

    // Assumes app indices run from 0 without gaps, so the count is the next free index.
    return (""+apps.size());
  }

  /**
   * Retrieves the next free proxy number associated to a service.
   * It does so by calculating the length of the set for a given application
   *
   * @param application Application key (APPID_KEY)
   * @return Next free index for a proxy
   */
  public String getNextProxyIndex(String application) {
    String appIndex = null;
    String nextIndex = null;

    Properties initProperties = getProperties(STORENAME);

    appIndex = getAppIndex(application);
    if (appIndex != null) {
      int i=0;
      // nextIndex holds the last probed number, which is the first unused one. For example,
      // proxies 0 and 1 give "2". Returns null for an unknown application.
      while (initProperties.getProperty(createAppProxyKey(appIndex, nextIndex = ""+i)) != null)
        i++;
    }
    return nextIndex;
  }

  /*
   * Network Gateway methods
   */

  /**
   * Retrieves the properties of a gateway, with the index in
   * their keys replaced by INDEX
   *
   * @param node WapSettingsGatewayNode containing the gateway index and store
   * @return Properties of the gateway
   */
  public Properties getGatewayProperties(WapSettingsGatewayNode node) {
    Properties gwProperties = new Properties();
    Properties initProperties = getProperties(node.getStore());
    String index = node.getIndex();
    String key, value;
    String localKeyString, gwKeyString;

    // A node whose index is "*" yields an empty set.
    if (!INDEX.equals(index)) {
      // The trailing dot keeps index 1 from also matching keys of index 10.
      gwKeyString = KEY_PREFIX+'.'+index+'.';
      for (Enumeration e = initProperties.keys(); e.hasMoreElements() ;) {
        key = (String) e.nextElement();
        if (key.startsWith(gwKeyString)) {
          value = initProperties.getProperty(key);
          // Only the first occurrence of the index is replaced. "pxlogical" has no digits, so for
          // a numeric index this hits the segment after the prefix, e.g. "pxlogical.2.pxaddr"
          // becomes "pxlogical.*.pxaddr".
          localKeyString = replaceIndex(key, index, INDEX);
          gwProperties.put(localKeyString, value);
        }
      }
    }
    return gwProperties;
  }

  /**
   * Replaces an index in a key with a new one.
   *
   * @param key Key to perform operation on
   * @param oldIndex The String of the index to change
   * @param newIndex The new index to be substituted
   * @return New key
   */
  private static String replaceIndex(String key,String oldIndex, String newIndex){
    StringBuffer tempKey;

    int index = key.indexOf(oldIndex);
    if(index != -1){
      int keyLength = key.length();
      tempKey = new StringBuffer(2 * keyLength);

      tempKey.append(key.substring(0, index));
      tempKey.append(newIndex);
      tempKey.append(key.substring(index + oldIndex.length(), keyLength));
      return tempKey.toString();
    }
    else
      return key;

  }

  /**
   * Remove the gateway indexed in a given app proxy set
   *
   * @param app Application key (APPID_KEY)
   * @param node WapSettingsGatewayNode containing the gateway index and store
   */
  public void deleteAppGateway(String app, WapSettingsGatewayNode node) {
    deleteAppGateway(app,node,true);
  }

  /**
   * Compacts the to-proxy list so it stays gap-free, because every scan stops at the first missing
   * number. For example, with proxies 0,1,2, deleting 1 copies 2 into 1 and then removes 2.
   */
  private void deleteAppGateway(String app, WapSettingsGatewayNode node, boolean storeNeeded) {
    String crtAppIndex = isAppGateway(app,node);
    String appIndex = getAppIndex(app);
    String key, nextKey;

    if(appIndex == null || crtAppIndex == null)
      return;

    Properties initProperties = getProperties(STORENAME);
    int crtProxyIndex = Integer.parseInt(crtAppIndex);

    // Process deletion
    // Need to move up all used proxies, then remove last
    key = createAppProxyKey(appIndex, ""+crtProxyIndex);
    nextKey = createAppProxyKey(appIndex, ""+(crtProxyIndex+1));
    while (initProperties.containsKey(nextKey)) {
      initProperties.setProperty(key, initProperties.getProperty(nextKey));
      key = nextKey;
      nextKey = createAppProxyKey(appIndex, ""+(++crtProxyIndex+1));
    }
    // Remove last proxy
    initProperties.remove(key);

    if (storeNeeded) {
      storeSettings(STORENAME, initProperties);
    }
  }

  /**
   * Returns the GW names in the table for a given store
   *
   * @param storeName Store name
   * @return ArrayList of GW names in store
   */
  public ArrayList getGWNames(String storeName) {
    Properties initProperties = getProperties(storeName);
    ArrayList gwNames = new ArrayList();

    for (Enumeration e = initProperties.keys() ; e.hasMoreElements() ;) {
      String key = (String) e.nextElement();
      // Any key that starts with "pxlogical" and ends with "name" counts as a gateway name.
      if (key.startsWith(KEY_PREFIX) && key.endsWith(NAME_KEY))
        gwNames.add(initProperties.getProperty(key));
    }
    return gwNames;
  }

  /**
   * Returns the next gateway index to use in the table for a given store
   *
   * @param storeName Store name
   * @return int
   */
  public int getNextAvailableIndex(String storeName) {
    Properties initProperties = getProperties(storeName);
    int nextNb = 0;

    // Returns the first index with no name key. An empty store gives 0.
    for (int i=0; i < initProperties.size(); i++) {
      if (initProperties.getProperty(KEY_PREFIX + '.' + i + '.' + NAME_KEY) == null) {
        nextNb = i;
        break;
      }
    }
    return nextNb;
  }

  /**
   * Updates the gateway's properties in its store and saves
   * them in the Settings Service
   *
   * @param node WapSettingsGatewayNode containing the gateway index and store
   */
  public void updateGateway(WapSettingsGatewayNode node) {
    updateGateway(node,true);
  }

  private void updateGateway(WapSettingsGatewayNode node, boolean storeNeeded) {
    String storeName = node.getStore();
    Properties initProperties = getProperties(storeName);

    // Replace current node, erase existing properties with same index
    updateProps(node, initProperties);
    if (storeNeeded)
      storeSettings(storeName, initProperties);
  }

  /**
   * Insert or replace a node in the properties table
   *
   * @param node Gateway node to insert or replace
   * @param initProperties Properties table to insert in
   */
  private static void updateProps(WapSettingsGatewayNode node, Properties initProperties) {
    Properties props = node.getProperties();
    String key;
    String index = node.getIndex();
    String tmpKeyString = KEY_PREFIX+'.'+index+'.';

    for (Enumeration e = initProperties.keys(); e.hasMoreElements() ;) {
      key = (String) e.nextElement();
      // Every key containing "pxlogical.<index>." is removed before the node's keys are merged.
      // The node's keys must already carry the real index.
      if (key.indexOf(tmpKeyString) != -1) {
        // Remove previous property set
        initProperties.remove(key);
      }
    }
    initProperties.putAll(props);
  }

  /**
   * Remove the gateway indexed in the store properties
   *
   * @param node WapSettingsGatewayNode containing the gateway index and store
   */
  public void deleteGateway(WapSettingsGatewayNode node) {
    String index = node.getIndex();
    if (INDEX.equals(index))
      return;

    Properties initProperties = getProperties(node.getStore());
    Properties gwProperties;

    // Erase the gateway, then move every following gateway
    // in the store down by one index
    int crtIndex;
    WapSettingsGatewayNode wgNode;

    // Both app proxy lists are cleaned before the gateway is erased. They are saved here only when
    // the gateway lives in another store, since the WAP store is otherwise written once at the end.
    deleteAppGateway(APPMMS_KEY,node,!STORENAME.equals(node.getStore()));
    deleteAppGateway(APPWAP_KEY,node,!STORENAME.equals(node.getStore()));

    //  Empty after proxies have been removed!
    eraseGateway(node);

    // Shift each later gateway down by one. For example, deleting 1 out of 0..3 moves 2 to 1 and 3
    // to 2. The to-proxy lists hold gateway names, not indices, so they need no renumbering here.
    crtIndex = Integer.parseInt(index)+1;
    while (initProperties.containsKey(createKey(""+crtIndex,NAME_KEY))) {
      wgNode = new WapSettingsGatewayNode(""+crtIndex,node.getStore());
      gwProperties = getGatewayProperties(wgNode);
      eraseGateway(wgNode);
      wgNode.setIndex(""+(crtIndex-1));
      Enumeration e = gwProperties.keys();
      String key, value;
      while (e.hasMoreElements()) {
        key = (String) e.nextElement();
        value = gwProperties.getProperty(key);
        gwProperties.remove(key);
        // Keys come back in the "*" form, so the new index is put into them before updateGateway
        // merges them.
        gwProperties.put(insertIndexInKey(key, wgNode.getIndex()), value);
      }
      wgNode.setProperties(gwProperties);
      // Not saved here. The single storeSettings call below writes all shifted gateways.
      updateGateway(wgNode,false);

      crtIndex++;
    }
    // Save store properties
    storeSettings(node.getStore(), initProperties);
  }

  /**
   * Remove the gateway indexed in the store properties by erasing
   * all fields belonging to the index
   *
   * @param node WapSettingsGatewayNode containing the gateway index and store
   */
  private void eraseGateway(WapSettingsGatewayNode node) {
    Properties initProperties = getProperties(node.getStore());
    String key;
    String index = node.getIndex();
    String compareString;

    if (INDEX.equals(index))
      return;

    compareString = KEY_PREFIX+'.'+index+'.';
    Enumeration e = initProperties.keys();
    while (e.hasMoreElements()) {
      key = (String) e.nextElement();
      if (key.startsWith(compareString)) {
        // Remove previous property set
        initProperties.remove(key);
      }
    }
  }

}
