// Stand-in for the host platform: theme keys to icons, colours, fonts and sounds. Art ships on the
// class path as theme/<key>.png or .gif, colours and fonts in theme/theme.properties (#rrggbb,
// Font.decode form); a key without art gets a blank placeholder, so Icon, Color and Font are never null.
// The active theme (a Theme item of the information store, kept in the settings, where a change is
// followed) may set other colours and fonts; when it is deleted, the default theme (item 0) is active again.
package net.taldeTra.svc.theme;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

public class ThemeService {

    private static final String SETTINGS = "net.taldeTra.svc.theme", DEFAULT = InformationService.URI_PREFIX + 0;

    private final Properties defaults = new Properties();
    private Properties values = defaults;
    private final Map cache = new HashMap();
    private String activeURI;

    public ThemeService() {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("theme/theme.properties")) {
            if (in != null) {
                defaults.load(in);
            }
        } catch (IOException e) {
        }
        // the active theme chosen elsewhere (the settings' theme picker) is read again at the next use
        ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).addSettingsListener(SETTINGS, group -> {
            synchronized (this) {
                activeURI = null;
            }
        });
    }

    /** The services are fetched before this service's lock is taken, as a service being made may ask for theme objects. */
    public Theme getActiveTheme() {
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        synchronized (this) {
            Theme theme = activeURI == null ? null : find(store, activeURI);
            if (theme == null) {
                if (activeURI == null) {
                    try {
                        theme = find(store, settings.get(SETTINGS).getProperty("active"));
                    } catch (NoSuchSettingsException e) {
                    }
                }
                theme = theme != null ? theme : find(store, DEFAULT);
                use(theme);
            }
            return theme;
        }
    }

    public void setActiveTheme(Theme theme) throws ThemeServiceException {
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        if (!theme.isInstalled()) {
            throw new ThemeServiceException("theme not installed: " + theme.getURI());
        }
        synchronized (this) {
            use(theme);
        }
        Properties p = new Properties();
        p.setProperty("active", theme.getURI());
        settings.put(SETTINGS, p);
    }

    private static Theme find(InformationService store, String uri) {
        try {
            return (Theme) store.getHandle(uri);
        } catch (Exception e) {
            return null;
        }
    }

    /** Takes the theme's values, over the default ones. */
    private void use(Theme theme) {
        values = new Properties(defaults);
        if (theme != null) {
            try (InputStream in = (InputStream) theme.getTypedObject(InputStream.class)) {
                values.load(in);
            } catch (Exception e) {
            }
        }
        activeURI = theme == null ? null : theme.getURI();
        cache.clear();
    }

    public Object getThemeObject(String key, Class type) {
        getActiveTheme();
        synchronized (this) {
            String cacheKey = type.getName() + ":" + key;
            Object value = cache.get(cacheKey);
            if (value == null) {
                value = create(key, type);
                cache.put(cacheKey, value);
            }
            return value;
        }
    }

    private Object create(String key, Class type) {
        String value = values.getProperty(key);
        if (type == Icon.class || type == ImageIcon.class) {
            URL art = getClass().getClassLoader().getResource("theme/" + key + ".png");
            art = art != null ? art : getClass().getClassLoader().getResource("theme/" + key + ".gif");
            return art != null ? new ImageIcon(art) : new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
        }
        if (type == Color.class) {
            return value != null ? Color.decode(value) : Color.LIGHT_GRAY;
        }
        if (type == Font.class) {
            return value != null ? Font.decode(value) : new Font(Font.DIALOG, Font.PLAIN, 12);
        }
        if (type == AudioCue.class) {
            return new AudioCue(key);
        }
        return null;
    }
}
