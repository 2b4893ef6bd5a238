// Stand-in for the host platform: its class loader finds resource bundles named with slashes
// ("org/taldeTra/menu/resources"); this provider turns the slashes into dots.
package net.taldeTra.launcher;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.spi.ResourceBundleControlProvider;

public class SlashBundleControlProvider implements ResourceBundleControlProvider {

    private static final ResourceBundle.Control SLASH_NAMES = new ResourceBundle.Control() {
        public String toBundleName(String baseName, Locale locale) {
            return super.toBundleName(baseName.replace('/', '.'), locale);
        }
    };

    public ResourceBundle.Control getControl(String baseName) {
        return baseName.indexOf('/') >= 0 ? SLASH_NAMES : null;
    }
}
