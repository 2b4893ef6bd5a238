// Stand-in for the host platform: theme keys to icons, colours, fonts and sounds. Art ships on the
// class path as theme/<key>.png or .gif, colours and fonts in theme/theme.properties (#rrggbb,
// Font.decode form); a key without art gets a blank placeholder, so Icon, Color and Font are never null.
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

public class ThemeService {

    private final Properties values = new Properties();
    private final Map cache = new HashMap();
    private final Theme activeTheme = new Theme("sis:///theme/default");

    public ThemeService() {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("theme/theme.properties")) {
            if (in != null) {
                values.load(in);
            }
        } catch (IOException e) {
        }
    }

    public Theme getActiveTheme() {
        return activeTheme;
    }

    public synchronized Object getThemeObject(String key, Class type) {
        String cacheKey = type.getName() + ":" + key;
        Object value = cache.get(cacheKey);
        if (value == null) {
            value = create(key, type);
            cache.put(cacheKey, value);
        }
        return value;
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
