/*
 * JList of messaging folders whose model comes from a MessageFoldersModelLoader built for this
 * list. The constructor passes the bundle's "Loading" text to the list through a client property.
 * Both init and modelChanged create a new loader and replace the model, and the selected value is
 * read back as a MessageFolder.
 */
package org.taldeTra.messaging;

import javax.swing.JList;

import net.taldeTra.models.ListCellDataModel;

/**
 * A JList subclass that displays a list of the Messaging application folders. 
 *
 */
class MessageFoldersJList extends JList
{
    private ListCellDataModel listCellDataModel;

    public MessageFoldersJList() {
	super();
	String loading = MessageCommonTransitions.getResourceBundle().getString("Loading");
	putClientProperty("net.taldeTra.swing.JList.loading", loading);
    }

    public void modelChanged() {
	init();
    }

    public void init() {
	MessageFoldersModelLoader loader = new MessageFoldersModelLoader(this);
	setModel(loader.getModel());
    }

    public MessageFolder getCurrentMessageFolder() {
	// Returns null when nothing is selected; a selected value that is not a MessageFolder throws
	// ClassCastException.
	return (MessageFolder)getSelectedValue();
    }
}
