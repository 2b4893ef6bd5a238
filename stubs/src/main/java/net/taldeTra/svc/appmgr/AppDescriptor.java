// Stand-in for the host platform: an app descriptor read from a module's
// sb/<bundle>/bundleN.jnlp resource (properties; see the README for the keys).
package net.taldeTra.svc.appmgr;

import java.util.Properties;

import javax.swing.Icon;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

public class AppDescriptor implements TaldeTraAppDescriptor {

    private final String source;
    private final Properties properties;

    public AppDescriptor(String source, Properties properties) {
        this.source = source;
        this.properties = properties;
    }

    /** Sets the system properties the descriptor names (keys "property.<name>"), as its Xlet starts. */
    void setSystemProperties() {
        for (String key : properties.stringPropertyNames()) {
            if (key.startsWith("property.")) {
                System.setProperty(key.substring("property.".length()), properties.getProperty(key));
            }
        }
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public String getXletClass() {
        return properties.getProperty("xlet");
    }

    public boolean isBoot() {
        return !"false".equals(properties.getProperty("boot", "false"));
    }

    /** True when a "handles" entry names this type (an entry "audio/*" any audio type) and this action (or the action "*"). */
    public boolean handles(String type, String action) {
        String[] entries = properties.getProperty("handles", "").split(",");
        for (int i = 0; i < entries.length; i++) {
            String[] pair = entries[i].trim().split("\\s+");
            boolean anySubtype = pair[0].endsWith("/*") && type != null && type.startsWith(pair[0].substring(0, pair[0].length() - 1));
            if (pair.length == 2 && (pair[0].equals(type) || anySubtype) && (pair[1].equals(action) || pair[1].equals("*"))) {
                return true;
            }
        }
        return false;
    }

    public String getName() {
        return properties.getProperty("name", source);
    }

    public String getDescription() {
        return properties.getProperty("description", "");
    }

    /** The theme icon named by "icon", e.g. "calculator.menu" (the same art for every state and size). */
    public Icon getIcon(String state, int size) {
        ThemeService theme = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
        return (Icon) theme.getThemeObject(properties.getProperty("icon", "menu.app"), Icon.class);
    }

    public String getGroup() {
        return properties.getProperty("group", "");
    }

    public String getTooltip() {
        return properties.getProperty("tooltip", getName());
    }

    public boolean isVisible() {
        return !"false".equals(properties.getProperty("visible"));
    }

    public int getWeight() {
        return Integer.parseInt(properties.getProperty("weight", "100"));
    }

    public boolean isComponent() {
        return "true".equals(properties.getProperty("component"));
    }

    public String getDescriptorSource() {
        return source;
    }

    public String getHomepage() {
        return properties.getProperty("homepage", "");
    }

    /** The running app's window as it looks now, or null when the app is not running. */
    public Icon getScreenShot() {
        return ((AppMgr) TaldeTraPlatform.getService(AppMgr.class)).getScreenShot(this);
    }

    public Object getTypedObject(Class type) {
        return type.isInstance(properties) ? properties : null;
    }

    public String toString() {
        return getName();
    }
}
