package org.taldeTra.fixed_dialing;

import java.util.ListResourceBundle;

/**
 * Found through the base name org/taldeTra/fixed_dialing/resources, and getString throws
 * MissingResourceException for any absent key. The two DeleteNumberWarning parts wrap the number,
 * so their trailing and leading spaces matter. "Select" is shown as Add New.
 */
public final class resources extends ListResourceBundle { public Object[][] getContents() { return contents; } private static final Object[][] contents = new String[][] { { "Call", "Call" }, { "Cancel", "Cancel" }, { "Confirm", "Confirm" }, { "ContactCustomerSupport", "Contact customer support. SIM is locked." }, { "Continue", "Continue" }, { "DialError", "Error: No number to dial" }, { "Delete", "Delete" }, { "DeleteNumberWarning", "Are you sure you want to delete " }, { "DeleteNumberWarning2", " from the Fixed Dialing Number list?" }, { "Edit", "Edit" }, { "FDN", "Fixed Dialing Numbers" }, { "Help", "Help" }, { "Help_EntryScreen", "To restrict outgoing phone calls, enter a full number, or initial digits, and assign a name.\nUse long press on 0 to enter a + for international numbers.\nUse Options to add a ? (a wildcard) or p (a pause).  Use Save." }, { "Help_ListScreen", "Manage the list of numbers the phone can call.\nYou must know the PIN2 to change or disable Fixed Dialing Numbers." }, { "Insert?", "Insert Wildcard" }, { "Insertp", "Insert Pause" }, { "InvalidPhoneNumber", "Invalid phone number." }, { "Loading", "Loading..." }, { "Name", "Name:" }, { "NoEntries", "No Entries" }, { "NoSIM", "No SIM card present" }, { "NumberAlreadyExists", "This phone number and name already exist. Please enter a different phone number or name." }, { "NumberEmpty", "Fixed Dialing Number cannot be blank." }, { "Options", "Options" }, { "PhoneNumber", "Phone Number:" }, { "PhoneBookFull", "Error: FDN Phonebook is full." }, { "Save", "Save" }, { "Select", "Add New" }, { "TimedOut", "Request Timed Out" }, { "UnknownErrorCodeXXX", "Unknown error:\n{0}" } }; 
}
