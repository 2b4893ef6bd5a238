/*
 * Holds British English overrides chosen by ResourceBundle.getBundle for the en_GB locale; only
 * the keys listed here are replaced, such as MenuScreenHelp spelt with licenced, and every other
 * key falls back through the parent chain ending at resources.
 */
package org.taldeTra.contentmanager;

import java.util.ListResourceBundle;

/** 
 *resources_en_GB.java returns en_GB resources for TaldeTra Content Manager
 */
public final class resources_en_GB extends ListResourceBundle {
  private static final Object[][] contents = {

	{"Back", "Back"},
	{"RemovableCard", "Removable Card"},

	{"Move", "Move"},
	{"Copy", "Copy"},
	{"Delete", "Delete"},
	{"MenuScreenHelp", "Uses Open to view and act upon items in a specific category. Use Options to list licenced items whose keys have or will soon expire, files not used recently."},

	{"CopyFailed", "Error. Unable to copy {0}."},
	{"Documents", "Documents"},
	{"Name", "Name: "},
	{"Vendor", "Vendor: "}
  };

  public Object[][] getContents() {
    return contents;
  }
}
