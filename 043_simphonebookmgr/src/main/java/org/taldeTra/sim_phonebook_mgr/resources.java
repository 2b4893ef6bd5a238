/*
 * Supplies the root set of user-interface strings as a Java resource bundle: getContents hands
 * ListResourceBundle a table of key/value pairs, which the superclass turns into a lookup map on
 * first use. When ResourceBundle.getBundle loads this base name for a locale, locale classes such
 * as resources_en_GB and resources_zh_CN come before this one in the parent chain. Any key they
 * lack is looked up here. So an en_GB lookup of "title" finds nothing in its own one-entry table
 * and returns "Sim Phonebook" from this class.
 */
package org.taldeTra.sim_phonebook_mgr;

import java.util.ListResourceBundle;

/**
 * This class resources holds the default (English) strings.
 */
public final class resources extends ListResourceBundle {
     /**
     * This method returns the resources.
     */
    public Object[][] getContents()    {
        // Returns the shared static table itself rather than a copy. ListResourceBundle reads it
        // once, on the first key lookup, and copies each pair into its own map. It throws
        // NullPointerException if any key or value is null.
        return contents;    }
       
    /**
     * Each row is a {key, value} pair. Values holding {0} or {1} are patterns in
     * java.text.MessageFormat style, so progress_note formatted with 3 and 10 reads "Copying 3 of
     * 10". Values that start with a space, such as delete_person_confirm and the copy_confirm
     * ones, are suffixes that keep a gap after whatever text is put in front of them. The key
     * "options" occurs twice with the same value; the later row replaces the earlier one in the
     * map, so the lookup result is unchanged.
     */
    private static final Object[][] contents = {
      {"add","Add New"},
      {"call","Call"},
      {"Merge","Merge"},
      {"send_msg","Send Message"},
      {"Separate","Separate"},
	  {"title","Sim Phonebook"},
      {"title_mgr","SIM Phonebook"},
      {"no_sim","No SIM card present"},
      {"fixed_dialing_enabled","Not available. Consult your Fixed Dialing list."},
      {"people_on_sim","Phonebook on SIM card"},
      {"view_sim_phonebook","View entries"},
      {"copy_to_sim","Phonebook to SIM"},
      {"copy_from_sim","SIM to Phonebook"},
      {"select","Select"},
      {"select_all","Select All"},
      {"clear_all","Clear All"},
      {"loading","Loading..."},
      {"insert_pause","Insert Pause"},
      {"help","Help"},
      {"mgr_help_message","View a SIM phonebook and transfer contacts or lists of contacts between it and your phone.\n\nWhen you move contacts or lists, press Select (or use Select All) to checkmark them, then use Continue to perform the move."},
      {"view_phonebook_help_message","Move to a contact and use Edit to edit it.\n\nUse Options to delete one or call contacts from the SIM phonebook."},
      {"name_format_help_message","Choose a name format option. When selected, a preview is displayed at the bottom of the screen.\n\nUse Continue to copy items."},
      {"entry_editor_help_message","Enter a contact name and number.\nUse Options to add a 'p' for pause."},
      {"edit","Edit"},
      {"new_entry","New Entry"},
      {"edit_entry","Edit Entry"},
      {"options","Options"},
      {"delete","Delete"},
      {"cancel","Cancel"},
      {"back","Back"},
      {"continue","Continue"},
      {"delete_person","Delete Entry"},
      {"delete_person_warning","Delete this entry: {0}?"},
      {"please_confirm","Please Confirm"},
      {"delete_person_confirm"," deleted."},
      {"delete_all","Delete All"},
      {"delete_all_warning","Delete all entries from the SIM card phonebook?"},
      {"delete_all_confirm","All entries deleted from the SIM card phonebook"},
      {"ImportOptionQuestion","If multiple entries exist with the same name, should I merge them into one entry, or enter separately?"},
      {"Import","Import"},      
      {"phonebook_entry_updated","{0} phonebook entry updated."},
      {"phonebook_entry_created","{0} phonebook entry created."},
      {"name","Name:"},
      {"number","Number"},
      {"save","Save"},
      {"people_on_phone","Phonebook on Phone"},
      {"MOBILE_NUMBER","(m)"},
      {"WORK_NUMBER","(w)"},
      {"HOME_NUMBER","(h)"},
      {"OTHER_NUMBER","(o)"},
      {"FAX_NUMBER","(f)"},
      {"PAGER_NUMBER","(p)"},
      {"select_format","Select Format"},
      {"name_format","Select the name format:"},
      {"empty","[empty]"},
      {"option","Option {0}"},
      {"option_results","Option {0} results:"},
      {"options","Options"},
      {"progress_header","One moment please..."},
      {"progress_body_phone","Copying files to the phone"},
      {"progress_body_sim","Copying files to the SIM card"},
      {"progress_body_sim_delete","Deleting entries from the SIM Phonebook"},

      {"progress_note","Copying {0} of {1}"},
      {"progress_update_sim","Updating the SIM card"},
      {"copy_confirm_singular_sim"," phonebook entry copied to the SIM card"},
      {"copy_confirm_plural_sim"," phonebook entries copied to the SIM card"},
      {"copy_confirm_singular_phone"," phonebook entry copied to the phone"},
      {"copy_confirm_plural_phone"," phonebook entries copied to the phone"},
      {"0_entries_selected","0 entries selected\n\nPlease select one or more phonebook entries."},
      {"no_phonebook_entries","No entries"},
      {"no_two_name_entries","No two-name entries"},
      {"too_big_for_sim","Contact too long to copy"},
      {"delete_on_sim","Insufficient Memory\n\nPlease delete some items on the SIM Card to free up space or select less number of entries to copy."},
      {"firstLast","First Last"},
      {"lastFirst","Last First"},
      {"lastOnly","Last Only"},
      {"chineseFormat","Chinese Format"},
      {"unnamed","(unnamed)"}
    };
}
