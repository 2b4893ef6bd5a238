/*
 * Shows a message's To, CC and BCC addresses in one list, each row marked with its field's icon,
 * and turns menu picks and the cancel key into command requests to the screen owner.
 * getInstanceFor first runs the constructor, which builds the list, menus and keys. It then calls
 * setData, which refills the shared list model and enables the remove item only when at least one
 * address is present. actionPerformed sends the remove command with the selected address and each
 * other known command with the whole message, leaving the change itself to the owner. The static
 * cell adapter reads icon and text from each Recipient row.
 */
package org.taldeTra.email.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import net.taldeTra.models.CellAdapter;
import net.taldeTra.models.ListCellDataModel;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.email.EmailAddress;
import org.taldeTra.email.MutableEmail;

// Manages all recipients of a message.
public class ManageRecipientsScreen
extends BaseScreen
implements ActionListener
{
	// Exit the screen.
	public static final String EXIT_CMD                  = "exit";
	
	// Remove the selected address fro all lists.
	public static final String REMOVE_CMD                = "remove";
	
	// Select email address for the To list.
	public static final String SELECT_TO_CMD        = "select to";
	
	// Enter/edit email address for the To list.
	public static final String ENTER_TO_CMD         = "enter to";
	
	// Select email address for the CC list.
	public static final String SELECT_CC_CMD        = "select cc";
	
	// Enter/edit email address for the CC list.
	public static final String ENTER_CC_CMD         = "enter cc";
	
	// Select email address for the BCC list.
	public static final String SELECT_BCC_CMD       = "select bcc";
	
	// Enter/edit email address for the BCC list.
	public static final String ENTER_BCC_CMD        = "enter bcc";

	// The cell adapter for the list.
	private static final RecipientCellAdapter RECIPIENT_CELL_ADAPTER =
		new RecipientCellAdapter();
		
	// Map of commands that we intercept.
	private static final Map COMMANDS = new HashMap(12);
	/**
	 * Keys and values are the same strings and only containsKey is used, so the map works as a set
	 * of commands forwarded with the message; REMOVE_CMD is listed too but is caught earlier in
	 * actionPerformed.
	 */
	static
	{
		COMMANDS.put(SELECT_TO_CMD,  SELECT_TO_CMD);
		COMMANDS.put(ENTER_TO_CMD,   ENTER_TO_CMD);
		COMMANDS.put(SELECT_CC_CMD,  SELECT_CC_CMD);
		COMMANDS.put(ENTER_CC_CMD,   ENTER_CC_CMD);
		COMMANDS.put(SELECT_BCC_CMD, SELECT_BCC_CMD);
		COMMANDS.put(ENTER_BCC_CMD,  ENTER_BCC_CMD);
		COMMANDS.put(REMOVE_CMD,     REMOVE_CMD);
		COMMANDS.put(EXIT_CMD,       EXIT_CMD);
		COMMANDS.put("help",         "help");
	}

	// The message being edited.
	private MutableEmail email;
	
	// The list model.
	private final ListCellDataModel  listModel  = new ListCellDataModel(RECIPIENT_CELL_ADAPTER);
	
	// The list.
	private final JList listWidget = new JList(listModel);

	// The 'remove' menu item that needs to be enabled/disabled as the data model changes.
	private JMenuItem removeMI;

//----------------------------------------------------------------------
	public static ManageRecipientsScreen getInstanceFor(
		final ScreenOwner               so,
		final MutableEmail              e,
		final ServerCommunicationManager.ServerStatus status)
	{
		// The constructor must run before setData, because setData uses removeMI, which is only
		// assigned while initScreen builds the right-hand menu.
		ManageRecipientsScreen scr = new ManageRecipientsScreen(so);
		scr.setData(e, status);
		return scr;
	}

	private ManageRecipientsScreen(final ScreenOwner so)
	{
		super(so, "emailclient.manageRecipients.helptxt");
		initScreen();
	}

	public MutableEmail getSelectedEmail()
	{
		return email;
	}
	
	public EmailAddress getSelectedEmailAddress()
	{
		EmailAddress result = null;
		// getSelectedIndex gives -1 with no selection, so the result stays null.
		final int selectedRow = listWidget.getSelectedIndex();
		if (selectedRow >= 0)
		{
			// Rows are always Recipient objects, since configureJList is the only code here that
			// adds to the model.
			final Recipient recipient = (Recipient)listModel.getElementAt(selectedRow);
			result = recipient.getAddress();
		}
		return result;
	}
	
	public void setData(final MutableEmail e, final ServerCommunicationManager.ServerStatus status)
	{
		super.setData(status);
		this.email = e;

		final EmailTheme theme = EmailTheme.getInstance();
		// Clearing first stops repeated setData calls from piling up old rows.
		listModel.clear();
		// Rows go in To, then CC, then BCC order, and an address in two fields appears twice with
		// different icons; e.g. 2 To, 0 CC and 1 BCC give size 3 and enable remove, while all
		// empty gives 0 and disables it.
		int size =
			  configureJList(theme.TO_ICON,   listModel, e.getTo())
			+ configureJList(theme.CC_ICON,   listModel, e.getCC())
			+ configureJList(theme.BCC_ICON,  listModel, e.getBCC());
		removeMI.setEnabled(size != 0);
	}

	private int configureJList(final Icon icon, final ListCellDataModel listModel, final Set addressSet)
	{
		int cnt = 0;
		// cnt grows in the loop's update step, so it equals the number of addresses appended;
		// appending at getSize() keeps the set's iteration order.
		for (Iterator it = addressSet.iterator(); it.hasNext(); ++cnt)
		{
			final EmailAddress address = (EmailAddress)it.next();
			listModel.addElementAt(listModel.getSize(), new Recipient(icon, address));
		}
		return cnt;
	}
	
	public void actionPerformed(final ActionEvent event)
	{
		final String action = event.getActionCommand();
		
		// Remove is tested before the map lookup so it carries the selected address rather than
		// the message; with no selection nothing is sent.
		if (action.equals(REMOVE_CMD))
		{
			final EmailAddress addr = getSelectedEmailAddress();
			if (addr != null)
			{
				so.commandRequest(action, addr);
			}
		}
		else if (COMMANDS.containsKey(action))
		{
			// Exit, help and the select/enter commands all pass the message being edited; commands
			// not in the map are ignored.
			so.commandRequest(action, this.email);
		}
	}
	
	private void initScreen()
	{
		final EmailTheme theme = EmailTheme.getInstance();

		setTitle(theme.i18n("emailclient.manageRecipients.title"));
		setFrameIcon(theme.APPTITLEBAR_ICON);

		// The list becomes the main pane before the menu bar is built, and the menu bar must exist
		// before setData runs.
		applyScreen(null, createMainPane());
		configureMenuBar();
		configureKeystrokes();
	}
	
	private void configureKeystrokes()
	{
		// The cancel key sends the exit command while any component inside this screen has focus.
		registerKeyboardAction(this, EXIT_CMD, CANCEL_KEY, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	private void configureMenuBar()
	{
		final JMenu mainarray[] = new JMenu[]
		{
			createLeftMenu(),
			createRightMenu()
		};
		final JMenuBar mainbar = ScreenMenus.createMenuBar(mainarray);
		setJMenuBar(mainbar);
	}
	
	private JMenu createLeftMenu()
	{
		final EmailTheme theme = EmailTheme.getInstance();
		final JMenu menu =
			ScreenMenus.createSingleMenu
			(theme.i18n("emailclient.done.menutag"), EXIT_CMD, this);
		return menu;
	}
	
	private JMenu createRightMenu()
	{
		final EmailTheme theme = EmailTheme.getInstance();
		final JMenu menu = new JMenu(theme.i18n("emailclient.options.menutag"));

		final String selectTxt = theme.i18n("emailclient.selectAddr.menutag");
		final String enterTxt  = theme.i18n("emailclient.enterAddr.menutag");
		
		final JMenu toMenu = new JMenu(theme.i18n("emailclient.to.menutag"));
		ScreenMenus.addMenuItem(toMenu, selectTxt, SELECT_TO_CMD,  this);
		ScreenMenus.addMenuItem(toMenu, enterTxt,  ENTER_TO_CMD,   this);
		menu.add(toMenu);

		final JMenu ccMenu = new JMenu(theme.i18n("emailclient.cc.menutag"));
		ScreenMenus.addMenuItem(ccMenu, selectTxt, SELECT_CC_CMD,  this);
		ScreenMenus.addMenuItem(ccMenu, enterTxt,  ENTER_CC_CMD,   this);
		menu.add(ccMenu);

		final JMenu bccMenu = new JMenu(theme.i18n("emailclient.bcc.menutag"));
		ScreenMenus.addMenuItem(bccMenu, selectTxt, SELECT_BCC_CMD,  this);
		ScreenMenus.addMenuItem(bccMenu, enterTxt,  ENTER_BCC_CMD,   this);
		menu.add(bccMenu);

		// The remove item is kept so setData can enable it only when the list has rows.
		removeMI = ScreenMenus.addMenuItem(menu, theme.i18n("emailclient.remove.menutag"), REMOVE_CMD,  this);
		ScreenMenus.addMenuItem(menu, theme.i18n("emailclient.help.menutag"), "help",  this);
		return menu;
	}
	
	private JComponent createMainPane()
	{
		return listWidget;
	}
	
	private static final class RecipientCellAdapter
	extends CellAdapter
	{
		private RecipientCellAdapter()
		{
			super("RecipientCellAdapter");
		}
		
		/**
		 * Puts the row's icon in all four slots whatever isSelected and hasFocus are; a null row
		 * leaves the array untouched.
		 */
		public void getIcons
		  (final Object obj,
		   final Icon icons[],
		   final boolean isSelected,
		   final boolean hasFocus)
		{
			if (obj == null) return;
			final Recipient recipient = (Recipient)obj;
			final Icon icon = recipient.getIcon();
			icons[0] = icon;
			icons[1] = icon;
			icons[2] = icon;
			icons[3] = icon;
		}
	
		/**
		 * Puts the long address format in all four text slots; a null row leaves the array
		 * untouched.
		 */
		public void getText
		  (final Object obj,
		   final String texts[],
		   final boolean isSelected,
		   final boolean hasFocus)
		{
			if (obj == null) return;
			final Recipient recipient = (Recipient)obj;
			final String strng = formatEmailAddressLong(recipient.getAddress());
			texts[0] = strng;
			texts[1] = strng;
			texts[2] = strng;
			texts[3] = strng;
		}
	}
	
	/**
	 * Pairs an address with the icon of the field it came from; the icon is the only record of
	 * that field in the list.
	 */
	private static final class Recipient
	extends Object
	{
		private final Icon          icon;
		private final EmailAddress  addr;
		
		public Recipient(final Icon icon, final EmailAddress addr)
		{
			this.icon = icon;
			this.addr = addr;
		}
		
		public Icon getIcon()
		{
			return icon;
		}
		
		public EmailAddress getAddress()
		{
			return addr;
		}
	}
}
