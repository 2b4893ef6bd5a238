/*
 * Shows a sorted list of formatted email addresses and reports the user's choice to the screen
 * owner. getInstanceFor runs the constructor, which builds the list, menus and keys, and then
 * setData, which fills the list with display strings and keeps the original array. Selecting maps
 * the chosen string back to an address by reformatting each array entry. The right-hand select-all
 * menu is hidden in single-selection mode, and actionPerformed also ignores select-all there.
 */
package org.taldeTra.email.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.ListSelectionModel;

import org.taldeTra.basickit.people.PeopleUtil;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.email.EmailAddress;

// Selects an email address for use in the application.
final class SelectEmailScreen
extends BaseScreen
implements    ActionListener
{
	/**
	 * Shared empty result, returned when nothing is selected or no address formats to the selected
	 * string.
	 */
	private static final EmailAddress NO_ADDRESSES[] = new EmailAddress[0];
	// Handle the select command.
	static final String SELECT_EMAIL_ADDRESS_CMD = "select email";
	
	// Handle the select all emails command.
	static final String SELECT_ALL_EMAIL_ADDRESSES_CMD = "select all emails";
	
	// Handle the back command.
	static final String BACK_CMD = "back";

	// The list of addresses -- only one is selected at a time.
	private final JList addressListWidget =
		new JList(new DefaultListModel());
	
	// The single/multi-selection-mode Select right-hand-menu.
	private JMenu rhsMenu;
	
	// The entire list of email addresses.
	private EmailAddress[] allEmailAddresses;
	
	// TRUE if this screen is a single-address selector.
	private boolean singleSelectionModeFlag;

//----------------------------------------------------------------------
	public static SelectEmailScreen getInstanceFor
	  (final ScreenOwner               so,
	   final EmailAddress              addresses[],
	   final boolean                   singleSelectionModeFlag,
	   final ServerCommunicationManager.ServerStatus status)
	{
		// The constructor must come first, because it creates rhsMenu, which setData shows or
		// hides.
		SelectEmailScreen scr = new SelectEmailScreen(so);
		scr.setData(addresses, singleSelectionModeFlag, status);
		return scr;
	}

	private SelectEmailScreen(final ScreenOwner so)
	{
		super(so, "emailclient.selectaddrscreen.helptxt");
		initScreen();
	}

	public void setData
	  (final EmailAddress allEmailAddresses[],
	   final boolean singleSelectionModeFlag,
	   final ServerCommunicationManager.ServerStatus status)
	{
		super.setData(status);

		final JList list     = addressListWidget;
		final DefaultListModel listModel = (DefaultListModel)list.getModel();

		final int size = allEmailAddresses.length;

		listModel.clear();

		final Comparator comparator = PeopleUtil.getComparator();
		// The list holds strings rather than addresses, so sorting reorders only the display
		// strings and leaves the array untouched; that is why selection later looks addresses up
		// by name.
		final String namesList[] = new String[size];
		for (int ii = 0; ii < size; ++ii)
		{
			namesList[ii] = formatEmailAddressLong(allEmailAddresses[ii]).trim();
		}
		Arrays.sort(namesList, comparator);

		for (int ii = 0; ii < size; ++ii)
		{
			listModel.add(ii, namesList[ii]);
		}
		// Pre-selects the first row so the select key works without the user moving first.
		list.setSelectedIndex(0);
		
		this.allEmailAddresses        = allEmailAddresses;
		this.singleSelectionModeFlag  = singleSelectionModeFlag;
		rhsMenu.setVisible(!singleSelectionModeFlag);
		// The list is single-selection in both modes; the flag changes only the menu and the
		// handling of select-all.
		addressListWidget.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
	
	public void actionPerformed(final ActionEvent event)
	{
		final String action = event.getActionCommand();
		
		if (action.equals(BACK_CMD))
		{
			// Back carries no data.
			so.commandRequest(action, null);
		}
		else if (action.equals(SELECT_EMAIL_ADDRESS_CMD))
		{
			// Sends an array of zero or one address.
			so.commandRequest(action, this.getSelectedEmailAddressesByName());
		}
		else if (action.equals(SELECT_ALL_EMAIL_ADDRESSES_CMD))
		{
			// Select-all is dropped in single mode even if a key or menu triggers it.
			if (!singleSelectionModeFlag)
			{
				so.commandRequest(action, this.allEmailAddresses);
			}
		}
	}

	private EmailAddress[] getSelectedEmailAddressesByName()
	{
		EmailAddress result[] = NO_ADDRESSES;
		
		// getSelectedValue gives null when no row is selected.
		final String selectedEmailName = (String)addressListWidget.getSelectedValue();
		if (selectedEmailName != null)
		{
			for (int ii = 0; ii < allEmailAddresses.length; ++ii)
			{
				final EmailAddress address = allEmailAddresses[ii];
				// Must format and trim exactly as setData does, or no entry will equal the
				// displayed string.
				final String name = formatEmailAddressLong(address).trim();
				if (name.equals(selectedEmailName))
				{
					// Found the selected name; return the first
					// address that formats to it.
					result = new EmailAddress[] {allEmailAddresses[ii]};
					break;
				}
			}
		}
		return result;
	}

	private void initScreen()
	{
		final EmailTheme theme = EmailTheme.getInstance();

		setTitle(theme.i18n("emailclient.selectaddrscreen.title"));
		setFrameIcon(theme.MESSAGE_ICON);

		applyScreen(null, createMainPane());
		configureMenuBar();
		configureKeystrokes();
	}
	
	private void configureKeystrokes()
	{
		// The cancel key works anywhere in the screen, while the select key works only when the
		// list itself has focus.
		registerKeyboardAction(this, BACK_CMD, CANCEL_KEY, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		addressListWidget.registerKeyboardAction
			(this, SELECT_EMAIL_ADDRESS_CMD, SELECT_KEY, WHEN_FOCUSED);
	}

	private void configureMenuBar()
	{
		final JMenu arr[] =
			new JMenu[]
			{
				createLeftMenu(),
				rhsMenu = createRightMenu()
			};
		final JMenuBar mainbar = ScreenMenus.createMenuBar(arr);
		setJMenuBar(mainbar);
	}
	
	private JMenu createLeftMenu()
	{
		final JMenu menu =
			ScreenMenus.createSingleMenu
			(i18n("emailclient.select.menutag"), SELECT_EMAIL_ADDRESS_CMD, this);
		return menu;
	}
	
	private JMenu createRightMenu()
	{
		final JMenu menu =
			ScreenMenus.createSingleMenu
			(i18n("emailclient.selectall.menutag"), SELECT_ALL_EMAIL_ADDRESSES_CMD, this);
		return menu;
	}
	
	private JComponent createMainPane()
	{
		return addressListWidget;
	}
}
