/*
 * Static helpers that move a gateway's values between the element nodes edited on screen and the
 * gateway's Properties. On load, loadProperties fills the node from the loader, and
 * loadDervivedValue computes values that are not stored directly: connection mode and security
 * from the port number, and the WAP and MMS toggles from the loader's application entries. On
 * save, updateActiveProperty writes one element back, sometimes expanding it into several keys.
 * postProcess then copies the WAP credentials into the MMS slot. The portmap table links each port
 * to a connection mode and a security flag in both directions.
 */
package org.taldeTra.wapSettings;

import java.util.Properties;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

public class WapSettingsPropertiesUtils
{

    public WapSettingsPropertiesUtils()
    {
    }

    public static void loadProperties(WapSettingsGatewayNode mainNode)
    {
        mainNode.setProperties(WapSettingsLoader.instance().getGatewayProperties(mainNode));
    }

    /**
     * Reads a whole store from the platform SettingsService. A missing store yields an empty
     * Properties instead of null, so callers can read from it directly.
     */
    private static Properties loadSettings(String serviceKey)
    {
        Properties properties = null;
        SettingsService service = (SettingsService)TaldeTraPlatform.getService(SettingsService.class);
        try
        {
            properties = service.get(serviceKey);
        }
        catch(NoSuchSettingsException e)
        {
            System.out.println("SettingsService failed to get properties for '" + serviceKey + "'.  Creating new set.");
            properties = new Properties();
        }
        return properties;
    }

    /**
     * Picks a branch by substring of the indexed key, tested in order, so a key goes to the first
     * name it contains. Only the final branch removes a key on empty input. The pxaddr branch
     * ignores null input, and the Toggleactive branch never stores the input itself.
     */
    public static void updateActiveProperty(WapSettingsGatewayNode mainNode, WapSettingsElementNode childNode)
    {
        Properties properties = mainNode.getProperties();
        String keyname = WapSettingsLoader.insertIndexInKey(childNode.getSettingKey(), mainNode.getIndex());
        String input = childNode.getCurrentValue();
        String anchor = mainNode.getIndex();
        if(keyname.indexOf("pxaddr") != -1)
        {
            if(input != null)
            {
                properties.setProperty(keyname, input);
                properties.setProperty("pxlogical." + anchor + '.' + "proxy-id", input);
                // The input is also copied to proxy-id. The address type follows the input's form:
                // a value accepted by WapSettingsInputView.isValidIp is stored as IPV4, anything
                // else as unknown.
                if(WapSettingsInputView.isValidIp(input))
                    properties.setProperty("pxlogical." + anchor + '.' + "pxphysical" + ".0." + "pxaddrtype", "IPV4");
                else
                    properties.setProperty("pxlogical." + anchor + '.' + "pxphysical" + ".0." + "pxaddrtype", "unknown");
            }
        } else
        if(keyname.indexOf("Connectionmode") != -1 || keyname.indexOf("Security") != -1)
        {
            properties.setProperty(keyname, input);
            // Each half of the pair is written first; updatePortProp folds the pair into a port
            // number once both halves are present.
            updatePortProp(mainNode);
        } else
        if(keyname.indexOf("Toggleactive") != -1)
        {
			Properties activeWAPProperties = loadSettings(mainNode.getStore()); 
            // The network access point comes from the gateway's own store when set there,
            // otherwise from the first network of the network manager. If neither yields a value
            // no to-napid is written, but physical-proxy-id is still set.
            String napid = activeWAPProperties.getProperty("pxlogical." + anchor + '.' + "pxphysical" + ".0." + "to-napid" + ".0");
            String defaultNap = null;				
			if(napid!=null){
            	defaultNap = napid;
            }else{             
				Properties netmanProps = WapSettingsLoader.instance().getProperties("net.taldeTra.svc.networkmanager.Network");
				defaultNap = netmanProps.getProperty("networks.0.name");					
			}
            if(defaultNap != null)
            	properties.setProperty("pxlogical." + anchor + '.' + "pxphysical" + ".0." + "to-napid" + ".0", defaultNap);
            properties.setProperty("pxlogical." + anchor + '.' + "pxphysical" + ".0." + "physical-proxy-id", "Proxy 0");
        } else
        if(keyname.indexOf("Togglemms") != -1 || keyname.indexOf("Togglewap") != -1)
            updateAppProps(mainNode, childNode);
        else
        if(input == null || input.length() == 0)
            mainNode.getProperties().remove(keyname);
        else
            mainNode.getProperties().setProperty(keyname, input);
    }

    /**
     * Togglemms maps to application "w4", and any other key reaching here (Togglewap) maps to
     * "w2". Only "Yes", in any letter case, adds the gateway to that application; every other
     * value, null included, asks the loader to remove it.
     */
    private static void updateAppProps(WapSettingsGatewayNode mainNode, WapSettingsElementNode childNode)
    {
        String input = childNode.getCurrentValue();
        String app = null;
        if(childNode.getSettingKey().indexOf("Togglemms") != -1)
            app = "w4";
        else
            app = "w2";
        if("Yes".equalsIgnoreCase(input))
            addAppToProperties(mainNode, app);
        else
            WapSettingsLoader.instance().deleteAppGateway(app, mainNode);
    }

    /**
     * Registers the gateway under an application proxy key. The value is the display name, taken
     * from the stored name property first and from the node's own name otherwise.
     */
    private static void addAppToProperties(WapSettingsGatewayNode mainNode, String app)
    {
        Properties properties = mainNode.getProperties();
        String appIndex = getAppIndex(app, properties);
        String proxyIndex = getProxyIndex(mainNode, app);
        String displayname = properties.getProperty("pxlogical." + mainNode.getIndex() + '.' + "name");
        if(displayname == null)
            displayname = mainNode.getName();
        String proxyKey = WapSettingsLoader.createAppProxyKey(appIndex, proxyIndex);
        properties.setProperty(proxyKey, displayname);
    }

    /**
     * Reuses the application's existing index. Otherwise it takes the loader's next free index and
     * writes appid and name entries into the gateway's properties, naming "w4" after APPMMS_NAME
     * and anything else "Browser".
     */
    private static String getAppIndex(String app, Properties properties)
    {
        String index = WapSettingsLoader.instance().getAppIndex(app);
        if(index == null)
        {
            index = WapSettingsLoader.instance().getNextAppIndex();
            properties.put("app:application." + index + '.' + "appid", app);
            String appname = (String)("w4".equals(app) ? WapSettingsLoader.APPMMS_NAME : "Browser");
            properties.put("app:application." + index + '.' + "name", appname);
        }
        return index;
    }

    /**
     * Prefers the index saved on the node by loadDervivedValue when the toggle was loaded.
     * Otherwise it asks the loader for the next index and falls back to "0" when the loader has
     * none.
     */
    private static String getProxyIndex(WapSettingsGatewayNode mainNode, String app)
    {
        String proxyIndex = null;
        if("w4".equals(app))
            proxyIndex = mainNode.getMMSIndex();
        else
            proxyIndex = mainNode.getWAPIndex();
        if(proxyIndex == null)
        {
            proxyIndex = WapSettingsLoader.instance().getNextProxyIndex(app);
            if(proxyIndex == null)
                proxyIndex = "0";
        }
        return proxyIndex;
    }

    /**
     * Returns unchanged until both Security and Connectionmode are present, so the first of the
     * pair stays stored until the second arrives. Matching ignores case, and with no match the
     * port defaults to 9201. Example: Connectionmode "Less" with Security "Yes" matches row {9202,
     * Less, Yes}, so portnbr becomes 9202 and both source keys are removed.
     */
    private static void updatePortProp(WapSettingsGatewayNode mainNode)
    {
        Properties properties = mainNode.getProperties();
        String secureKey = WapSettingsLoader.createKey(mainNode.getIndex(), "Security");
        String secure = properties.getProperty(secureKey);
        String connectionKey = WapSettingsLoader.createKey(mainNode.getIndex(), "Connectionmode");
        String connectionMode = properties.getProperty(connectionKey);
        if(connectionMode == null || secure == null)
            return;
        String portnbr = "9201";
        for(int i = 0; i < portmap.length; i++)
        {
            if(!portmap[i][CONNECTION].equalsIgnoreCase(connectionMode) || !portmap[i][SECURE].equalsIgnoreCase(secure))
                continue;
            portnbr = portmap[i][PORT];
            break;
        }

        properties.setProperty("pxlogical." + mainNode.getIndex() + '.' + "port" + ".0." + "portnbr", portnbr);
        properties.remove(secureKey);
        properties.remove(connectionKey);
    }

    /**
     * Reverse lookup: finds the row holding the port number stored under the "*" key and returns
     * its column at targetIndex. For example, port 9203 with CONNECTION gives "Oriented"; a
     * missing or unknown port gives null.
     */
    private static String lookupPortValue(WapSettingsGatewayNode mainNode, int targetIndex)
    {
        String portnbr = mainNode.getProperties().getProperty("pxlogical." + "*" + '.' + "port" + ".0." + "portnbr");
        if(portnbr == null)
            return null;
        for(int i = 0; i < portmap.length; i++)
            if(portmap[i][PORT].equals(portnbr))
                return portmap[i][targetIndex];

        return null;
    }

    /**
     * Returns null for keys it does not derive, so makeNode falls back to the default. The toggle
     * branches also save the application index on the node, which getProxyIndex reuses when
     * saving; a null index means that application does not use the gateway.
     */
    public static String loadDervivedValue(WapSettingsGatewayNode mainNode, String keyname)
    {
        String value = null;
        if(keyname.indexOf("Connectionmode") != -1)
            value = lookupPortValue(mainNode, CONNECTION);
        else
        if(keyname.indexOf("Security") != -1)
            value = lookupPortValue(mainNode, SECURE);
        else
        if(keyname.indexOf("Toggleactive") != -1)
            value = "net.taldeTra.svc.WAP".equals(mainNode.getStore()) ? "Yes" : "No";
        else
        if(keyname.indexOf("Togglemms") != -1)
        {
            String indexStr = WapSettingsLoader.instance().isAppGateway("w4", mainNode);
            mainNode.setMMSIndex(indexStr);
            value = indexStr == null ? "No" : "Yes";
        } else
        if(keyname.indexOf("Togglewap") != -1)
        {
            String indexStr = WapSettingsLoader.instance().isAppGateway("w2", mainNode);
            mainNode.setWAPIndex(indexStr);
            value = indexStr == null ? "No" : "Yes";
        }
        return value;
    }

    /**
     * Slot 0 holds the WAP credentials and slot 1 the MMS ones, and slot 1 is always overwritten
     * from slot 0. With neither id nor password in slot 0, both auth types and the MMS credentials
     * are removed. Otherwise each present value is copied and the types are set to HTTP-BASIC for
     * WAP and HTTP-DIGEST for MMS, while each absent value removes its MMS copy. Example: id
     * "user" with no password sets the MMS id to "user" and removes the MMS password.
     */
    public static void postProcess(WapSettingsGatewayNode mainNode)
    {
        Properties properties = mainNode.getProperties();
        String wap_id = "pxlogical." + mainNode.getIndex() + '.' + "pxauthinfo" + '.' + "0" + '.' + "pxauth-id";
        String wap_pw = "pxlogical." + mainNode.getIndex() + '.' + "pxauthinfo" + '.' + "0" + '.' + "pxauth-pw";
        String mms_id = "pxlogical." + mainNode.getIndex() + '.' + "pxauthinfo" + '.' + "1" + '.' + "pxauth-id";
        String mms_pw = "pxlogical." + mainNode.getIndex() + '.' + "pxauthinfo" + '.' + "1" + '.' + "pxauth-pw";
        String wap_type = "pxlogical." + mainNode.getIndex() + '.' + "pxauthinfo" + '.' + "0" + '.' + "pxauth-type";
        String mms_type = "pxlogical." + mainNode.getIndex() + '.' + "pxauthinfo" + '.' + "1" + '.' + "pxauth-type";
        String wap_id_prop = properties.getProperty(wap_id);
        String wap_pw_prop = properties.getProperty(wap_pw);
        if(wap_id_prop == null && wap_pw_prop == null)
        {
            properties.remove(wap_type);
            properties.remove(mms_type);
            properties.remove(mms_id);
            properties.remove(mms_pw);
            return;
        }
        if(wap_id_prop != null)
        {
            properties.setProperty(mms_id, wap_id_prop);
            properties.setProperty(wap_type, "HTTP-BASIC");
            properties.setProperty(mms_type, "HTTP-DIGEST");
        } else
        {
            properties.remove(mms_id);
        }
        if(wap_pw_prop != null)
        {
            properties.setProperty(mms_pw, wap_pw_prop);
            properties.setProperty(wap_type, "HTTP-BASIC");
            properties.setProperty(mms_type, "HTTP-DIGEST");
        } else
        {
            properties.remove(mms_pw);
        }
    }

    /**
     * Column indexes into portmap rows; PORT keeps its default of 0, the port-number column.
     */
    private static int CONNECTION = 1;
    private static int SECURE = 2;
    private static int PORT;
    /**
     * Each row is a port number, a connection mode and a security flag; the four rows cover every
     * combination of mode and flag.
     */
    private static String portmap[][] = {
        {
            "9200", "Less", "No"
        }, {
            "9201", "Oriented", "No"
        }, {
            "9202", "Less", "Yes"
        }, {
            "9203", "Oriented", "Yes"
        }
    };
}
