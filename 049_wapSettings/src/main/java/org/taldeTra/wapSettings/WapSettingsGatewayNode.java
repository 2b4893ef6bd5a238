package org.taldeTra.wapSettings;

import java.util.Properties;

/**
 * One WAP gateway: its name, the store that holds it (the active gateways are in
 * "net.taldeTra.svc.WAP", the others in "net.taldeTra.svc.WAPuser"), its index in that store
 * ("*" until it is saved), its properties with the index replaced by "*", its setting elements,
 * and the indexes of the WAP and MMS applications that use it as proxy.
 */
class WapSettingsGatewayNode {
    private String name;
    private String index = WapSettingsLoader.INDEX;
    private String store = "net.taldeTra.svc.WAPuser";
    private Properties properties = new Properties();
    private WapSettingsElementNode[] elements;
    private boolean modified;
    private String mmsIndex;
    private String wapIndex;

    WapSettingsGatewayNode(String name) {
        this.name = name;
    }

    WapSettingsGatewayNode(String index, String store) {
        this.index = index;
        this.store = store;
    }

    String getName() {
        return name;
    }

    String getStore() {
        return store;
    }

    void setStore(String store) {
        this.store = store;
    }

    String getIndex() {
        return index;
    }

    void setIndex(String index) {
        this.index = index;
    }

    Properties getProperties() {
        return properties;
    }

    void setProperties(Properties properties) {
        this.properties = properties;
    }

    WapSettingsElementNode[] getElements() {
        return elements;
    }

    void setElements(WapSettingsElementNode[] elements) {
        this.elements = elements;
    }

    boolean isModified() {
        return modified;
    }

    void setModified(boolean modified) {
        this.modified = modified;
    }

    /** True when the gateway's Toggleactive element is set to "Yes". */
    boolean isActive() {
        for (int i = 0; elements != null && i < elements.length; i++) {
            if (elements[i].getSettingKey().indexOf(WapSettingsLoader.TOGGLEACTIVE_KEY) != -1) {
                return "Yes".equalsIgnoreCase(elements[i].getCurrentValue());
            }
        }
        return false;
    }

    String getMMSIndex() {
        return mmsIndex;
    }

    void setMMSIndex(String mmsIndex) {
        this.mmsIndex = mmsIndex;
    }

    String getWAPIndex() {
        return wapIndex;
    }

    void setWAPIndex(String wapIndex) {
        this.wapIndex = wapIndex;
    }
}
