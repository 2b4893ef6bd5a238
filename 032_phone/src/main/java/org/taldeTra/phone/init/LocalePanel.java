/*
 * Builds a locale chooser: a wrapped message above a scrolling list of every available Java
 * locale, each labelled with a translated name from the supplied bundle when one exists. The list
 * preselects the locale stored in the settings service, and onSelect turns the user's choice into
 * a Locale, falling back to the UK locale when nothing is selected.
 */
package org.taldeTra.phone.init;

import java.awt.BorderLayout;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.phone.home.StartupXlet;

public class LocalePanel extends JPanel {
    private static final String LANG_SETTING_KEY = "language";
    private static final String LOCALEPREFS_STORE_KEY = "net.taldeTra.locale";
    private JList localeList;

    public LocalePanel(ResourceBundle res) {
        initComponents(res);
    }

    private void initComponents(ResourceBundle res) {
        setLayout(new BorderLayout());
        JTextArea lang_msg = setMessage(res.getString("ChooseLocaleMsg"));

        localeList = new JList();
        
        Locale[] locales = Locale.getAvailableLocales();
        LocaleType[] localeTypes = new LocaleType[locales.length];
        String localeStr = null;
        for (int i = 0; i < locales.length; i++) {
            try{
                // The bundle is keyed by the locale's toString form, such as en_GB; a missing key
                // falls back to that raw form as the label.
                localeStr = res.getString(locales[i].toString());
            } catch(MissingResourceException e) {
                localeStr = locales[i].toString();
            }
            localeTypes[i] = new LocaleType(locales[i], localeStr);
        }
        localeList = new JList(localeTypes);
        localeList.setFocusable(true);
        String currentLocaleSetting = getSettingsLocale();
        // Matching is case-insensitive against the stored string; when no setting exists the value
        // is null, equalsIgnoreCase returns false for every entry, and the list starts with no
        // selection.
        for (int i = 0; i < locales.length; i++){
            if(locales[i].toString().equalsIgnoreCase(currentLocaleSetting)){
                localeList.setSelectedIndex(i);
            }
        }
        add(lang_msg, BorderLayout.NORTH);
        add(new JScrollPane(localeList), BorderLayout.CENTER);
    }

    Locale onSelect(ResourceBundle res) {
        LocaleType item = (LocaleType) localeList.getSelectedValue();
        Locale lle;
        // With no selection the user is told English (UK) will be used, so the caller still gets a
        // Locale back rather than null.
        if (item == null){
            PopupWindow pw = new PopupWindow(res.getString("WillUseEnglishGBLocale"));
            lle = Locale.UK;
        }else {            
            lle = item.getLocale();
        }
        return lle;
    }
    
    private String getSettingsLocale(){
        String lang = null;
        SettingsService svc = StartupXlet.getSettingsService();
        try {
            // Reads the language property from the locale preferences store; if that store does
            // not exist the exception is swallowed and null is returned.
            lang = svc.get(LOCALEPREFS_STORE_KEY).getProperty(
                    LANG_SETTING_KEY);
        } catch (NoSuchSettingsException e) {
        }
        return lang;
    }
    
    private JTextArea setMessage(String txt) {
        JTextArea msg = new JTextArea();
        msg.setLineWrap(true);
        msg.setWrapStyleWord(true);
        msg.setOpaque(false);
        msg.setText(txt);
        msg.setFocusable(false);
        return msg;
    }
    
    /**
     * Pairs a Locale with its label; the JList default renderer shows toString, so the label is
     * what the user sees while getLocale carries the value back.
     */
    private static class LocaleType {
        private final Locale locale;
        private final String name;

        LocaleType(Locale l, String n) {
            locale = l;
            name = n;
        }

        public Locale getLocale() {
            return this.locale;
        }
        @Override
        public String toString() {
            return this.name;
        }
    }

}
