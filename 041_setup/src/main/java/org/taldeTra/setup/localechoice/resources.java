/*
 * Base string bundle for the language screen: menu, prompt and title labels, plus one entry per
 * selectable locale whose key is a Locale.toString code and whose value is the name shown in the
 * list.
 */
package org.taldeTra.setup.localechoice;

import java.util.ListResourceBundle;

public final class resources extends ListResourceBundle {

	private static final Object[][] contents = new String[][] {
	{"AlreadyActive", "Already Active"},
	{"Cancel", "Cancel"},
        {"ConfirmRestart", "Reboot is needed for new language selection to take effect.  Either Reboot to take effect, or Cancel to cancel language change."},
	{"LangChanged",	"Changing Language"},
	{"language", "Language"},
	{"PleaseWait", "Please wait"},
	{"Reboot", "Reboot"},
	{"Set", "Set"},
	{"de_DE", "Deutsch"},
    {"en_GB_CN", "English + CHS"},
	{"en_GB_TW", "English + CHT"},
	{"en_GB",  "English UK"},
	{"en_US", "English US"},
	{"es_ES",  "Español"},
	{"fr_FR", "Français"},
	{"it_IT", "Italiano"},
	{"zh_CN", "简体中文"},
	{"zh_TW", "繁體中文"},
 };

public Object[][] getContents() {
        return contents;
}

}
