/*
 * Keeps a message's recipients as list cells, with RecipientComparator handed to the
 * ListCellDataModel base. addRecipient wraps each RecipientEntry in a ListCellDataItem with a type
 * icon and a label. getToList, getCcList and getBccList collect the entries of type 1, 2 and 3
 * respectively. Each of the three returns null rather than an empty list when no entry matches, so
 * callers must check for null.
 */
package org.taldeTra.messaging;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;

/**
 * An extension of <code>ListCellDataModel</code> to hold recipients for
 * a message (e.g., the "To" list).
 *
 * @see ListCellDataModel
 * @see ListCellDataItem
 */
public class RecipientListModel extends ListCellDataModel {

	private static final String TO_RECIPIENT_ICON  = "messaging.to";
	private static final String CC_RECIPIENT_ICON  = "messaging.cc";
	private static final String BCC_RECIPIENT_ICON  = "messaging.bcc";

	public RecipientListModel() {
		super(new RecipientComparator());
	}

	/**
	 * get recipients of type "TO"
	 *
	 */
	public List getToList() {
		List toList = new ArrayList();
		for(int i = 0; i < getSize(); i++) {
			RecipientEntry entry = (RecipientEntry) getElementAt(i);
			if(entry.getRecipientType() == 1)
				toList.add(entry);
		}
		return toList.isEmpty() ? null : toList;
	}

	/**
	 * get recipients of type "CC"
	 *
	 */
	public List getCcList() {
		List toList = new ArrayList();
		for(int i = 0; i < getSize(); i++) {
			RecipientEntry entry = (RecipientEntry) getElementAt(i);
			if(entry.getRecipientType() == 2)
				toList.add(entry);
		}
		return toList.isEmpty() ? null : toList;
	}

	/**
	 * get recipients of type "BCC"
	 */
	public List getBccList() {
		List toList = new ArrayList();
		for(int i = 0; i < getSize(); i++) {
			RecipientEntry entry = (RecipientEntry) getElementAt(i);
			if(entry.getRecipientType() == 3)
				toList.add(entry);
		}
		return toList.isEmpty() ? null : toList;
	}

	public void addRecipient(RecipientEntry entry) {
		// Set Data icon and label
		Icon[] iconList = new Icon[4];
		String iconName = "";
		String recipientName = entry.getName();
		String recipientAddress = entry.getAddress();
		Icon icon = null;
		// An entry whose type matches none of these cases gets a null icon in every slot.
		switch(entry.getRecipientType()) {
			case MessageRecipientsScreen.TO_RECIPIENT_TYPE:
				icon = MessageHelper.getIcon(TO_RECIPIENT_ICON);
				break;
			case MessageRecipientsScreen.CC_RECIPIENT_TYPE:
				icon = MessageHelper.getIcon(CC_RECIPIENT_ICON);
				break;
			case MessageRecipientsScreen.BCC_RECIPIENT_TYPE:
				icon = MessageHelper.getIcon(BCC_RECIPIENT_ICON);
				break;
		}

		// The entry itself becomes the cell's data, which is what RecipientComparator unwraps when
		// ordering cells.
		ListCellDataItem newData = new ListCellDataItem(entry, recipientName);
		// Use the same icon for every cell state.
		iconList[0] = iconList[1] = iconList[2] = iconList[3] = icon;
		newData.setIcons(iconList);

		String[] textList = new String[4];
		String text = "";
		// An entry whose name was filled from its address shows that text once. Otherwise the name
		// and the address appear on two lines.
		if (recipientAddress.equals(recipientName))
			text = recipientName;
		else
			text = recipientName + "\n" + recipientAddress;

		// The same label fills all four text slots, matching the four icon slots above.
		textList[0] = textList[1] = textList[2] = textList[3] = text;
		newData.setText(textList);

		addCellData(newData);
	}
}
