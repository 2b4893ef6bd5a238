/*
 * Shows the categories of the device's PIM to-do list in an internal frame and lets the user pick,
 * create, rename or remove one. The constructor opens the to-do list, then init builds the list
 * view, key bindings and menus and loads the categories through getCategoryList. Menu items and
 * the Escape and F3 keys all go to actionPerformed. It either hands a result to the ScreenOwner or
 * edits the to-do list and refreshes the shared model. A selection listener keeps Rename and
 * Remove disabled while the All or None pseudo entry is selected.
 */
package org.taldeTra.uekit.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.ToDoList;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

public class CategoryChooser extends JInternalFrame implements ActionListener
{

	private ScreenOwner screenOwner;
	/**
	 * Stays null when opening the to-do list fails; getCategoryList then shows only the All and
	 * None entries.
	 */
	private ToDoList todoList = null;

	// variables
	private JList categoryList;
	/**
	 * A single field reused by every New and Rename dialog; getNewCategoryName resets its text
	 * each time before the dialog appears.
	 */
	private JTextField categoryTextField;
	/**
	 * Rebuilt in place by getCategoryList and checked by the selection handler so an empty list is
	 * skipped.
	 */
	private ListCellDataModel model;
	/**
	 * Marker passed as the current name for New; the dialog listener compares against it to choose
	 * between creating and renaming.
	 */
	private static final String NEW_CATEGORY = "";
	private ResourceBundle resourceBundle;
	private static final String RESOURCES = "org/taldeTra/uekit/swing/resources";
	private JMenuItem removeMenuItem;
	private JMenuItem renameMenuItem;
	private ListSelectionModel listSelectionModel;

	// constants
	public static final String HELP_CMD = "CategoryChooser_help";
	public static final String SET_CMD = "CategoryChooser_set";
	public static final String CANCEL_CMD = "CategoryChooser_cancel";
	public static final String NEW_CMD = "CategoryChooser_new";
	public static final String RENAME_CMD = "CategoryChooser_rename";
	public static final String REMOVE_CMD = "CategoryChooser_remove";

	private static final String CATEGORY_ICON_KEY = "people.category";

	public CategoryChooser(ScreenOwner owner)
	{
		screenOwner = owner;
		resourceBundle = ResourceBundle.getBundle(RESOURCES);
		try
		{
			todoList = (ToDoList) PIM.getInstance().openPIMList(
					PIM.TODO_LIST, PIM.READ_WRITE);

		} catch (PIMException e)
		{
			System.err.println("Exception :" + e.getMessage());
		}

		init();

	}

	private void init()
	{
		setTitle(resourceBundle.getString("Categories"));
		setFrameIcon(getApplicationIcon(CATEGORY_ICON_KEY));

		categoryTextField = new JTextField();

		model = new ListCellDataModel();
		categoryList = new JList();
		listSelectionModel = categoryList.getSelectionModel();
		// Listening on the selection model lets the Rename and Remove items follow each selection
		// change.
		listSelectionModel
				.addListSelectionListener(new CategoryListSelectionHandler());
		getContentPane().add(new JScrollPane(categoryList), BorderLayout.CENTER);
		setupActionKeystrokes();
		setupMenuBar();

		getCategoryList();
	}

	private Icon getApplicationIcon(String key)
	{
		return (Icon) ((ThemeService) TaldeTraPlatform
				.getService(ThemeService.class)).getThemeObject(key,
				Icon.class);
	}

	/**
	 * Rebuilds the model from scratch: All and None always come first, then the stored categories
	 * in natural String order. For example, stored categories {"Work", "Home"} give All, None,
	 * Home, Work. Runs at startup and after each create or rename.
	 */
	private void getCategoryList()
	{
		model.clear();
		try
		{
			String[] categories = todoList != null ? todoList.getCategories()
					: new String[0];

			// add dynamic All and None categories
			model.addCellData(getListCellDataItemWithAllCategory());
			model.addCellData(getListCellDataItemWithNoneCategory());
			// put a Comparable Object in the list
			ArrayList tempList = new ArrayList();
			for (int i = 0; i < categories.length; i++)
	
			{
				tempList.add(categories[i]);
			}
			// Only the copied real names are sorted, so the two pseudo entries stay pinned at the
			// top.
			Collections.sort(tempList);
			for (int i = 0; i < tempList.size(); i++)

			{
				String str = tempList.get(i).toString();
				ListCellDataItem listCellDataItem = new ListCellDataItem(str,
						str);
				// Each cell carries the same name in all four text slots, as the All and None
				// items do.
				listCellDataItem
						.setText(new String[] { str, str, str, str });
				model.addCellData(listCellDataItem);
			}

		} catch (PIMException e)
		{
			System.err.println("Exception :" + e.getMessage());
		}
		// Runs even after a PIMException, so the list shows whatever was added before the failure,
		// at least All and None.
		categoryList.setModel(model);
	}

	/**
	 * Uses the localized "All" string as both key and display text; the selection handler
	 * recognises the entry by that string.
	 */
	private ListCellDataItem getListCellDataItemWithAllCategory()
	{
		ListCellDataItem listCellDataItemWithAllCategory = new ListCellDataItem(
				getAllCategory(), getAllCategory());
		
		listCellDataItemWithAllCategory.setText(new String[] { getAllCategory(),
				getAllCategory(), getAllCategory(), getAllCategory() });
		return listCellDataItemWithAllCategory;
	}



	private String getAllCategory()
	{
		return resourceBundle.getString("All");
	}

	/**
	 * Built the same way as the All item, from the localized "None" string.
	 */
	private ListCellDataItem getListCellDataItemWithNoneCategory()
	{
		ListCellDataItem listCellDataItemWithNoneCategory = new ListCellDataItem(
				getNoneCategory(), getNoneCategory());
		listCellDataItemWithNoneCategory
				.setText(new String[] { getNoneCategory(), getNoneCategory(),
						getNoneCategory(), getNoneCategory() });
		return listCellDataItemWithNoneCategory;
	}

	private String getNoneCategory()
	{
		return resourceBundle.getString("None");
	}

	/**
	 * Two menus: a single Select command that sends SET_CMD, and an Options menu; both report to
	 * this frame's actionPerformed.
	 */
	private void setupMenuBar()
	{
		JMenu[] menus = new JMenu[2];
		// Select Button
		menus[0] = ScreenMenus.createSingleMenu(resourceBundle
				.getString("Select"), SET_CMD, this);
		// Remaining menus
		menus[1] = createRightMenu();
		JMenuBar bar = ScreenMenus.createMenuBar(menus);
		setJMenuBar(bar);
	}

	private JMenu createRightMenu()
	{
		JMenu ret = new JMenu(resourceBundle.getString("Options"));

		ScreenMenus.addMenuItem(ret, resourceBundle.getString("New"), NEW_CMD,
				this);
		// Rename and Remove items are kept in fields so the selection handler can enable or
		// disable them.
		renameMenuItem = ScreenMenus.addMenuItem(ret, resourceBundle
				.getString("Rename"), RENAME_CMD, this);
		removeMenuItem = ScreenMenus.addMenuItem(ret, resourceBundle
				.getString("Remove"), REMOVE_CMD, this);
		ScreenMenus.addMenuItem(ret, resourceBundle.getString("Help"), HELP_CMD,
				this);

		return ret;
	}

	private void setupActionKeystrokes()
	{
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape cancel and F3 select whenever focus is
		// anywhere inside this frame.
		registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(
				KeyEvent.VK_ESCAPE, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(this, SET_CMD, KeyStroke.getKeyStroke(
				KeyEvent.VK_F3, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		if (SET_CMD.equals(cmd))
		{
			// Passes the selected value to the owner; it is null when nothing is selected.
			screenOwner.commandRequest(SET_CMD, (String) categoryList
					.getSelectedValue());
		} else if (CANCEL_CMD.equals(cmd))
		{
			screenOwner.commandRequest(CANCEL_CMD, null);
		} else if (HELP_CMD.equals(cmd))
		{
			processHelp();
		} else if (NEW_CMD.equals(cmd))
		{
			{
				getNewCategoryName(NEW_CATEGORY, resourceBundle
						.getString("NewCategoryTitle"));
			}
		} else if (RENAME_CMD.equals(cmd))
		{
			// Rename and Remove ignore an empty selection and the None entry; the menu items
			// themselves are disabled for All and None by CategoryListSelectionHandler.
			if (categoryList.getSelectedValue() != null
					&& !categoryList.getSelectedValue().equals(getNoneCategory()))
			{
				String title = resourceBundle.getString("RenameCategoryTitle");
				getNewCategoryName((String) categoryList.getSelectedValue(), title);
			}
		} else if (REMOVE_CMD.equals(cmd))
		{
			if (categoryList.getSelectedValue() != null
					&& !categoryList.getSelectedValue().equals(getNoneCategory()))
			{
				deleteCategory((String) categoryList.getSelectedValue());
			}
		}
	}

	private void processHelp()
	{
		CommonHelpPane.displayHelp(getParent(), resourceBundle, "Categories",
				"HelpForCategoryChooser");
	}

	/**
	 * Puts the message text, a spacer and the shared text field into an internal option pane with
	 * Set and Cancel buttons. The real work is in the property listener. When the new value is the
	 * Set label, the trimmed text creates a category if currentCategory is NEW_CATEGORY, or
	 * otherwise renames currentCategory, and then the list reloads. Cancel, or a blank or
	 * whitespace-only name, changes nothing.
	 */
	private void getNewCategoryName(String currentCategory, String title)
	{
		final String cancelLabel = resourceBundle.getString("Cancel");
		final String setKey = resourceBundle.getString("Set");

		String message = resourceBundle.getString("NewCategoryMessage");
		// init Panel
		JPanel textFieldPanel = new JPanel();
		textFieldPanel.setLayout(new BorderLayout());
		JTextArea newCategoryText = new JTextArea(message);
		newCategoryText.setLineWrap(true);
		newCategoryText.setWrapStyleWord(true);
		newCategoryText.setFocusable(false);
		newCategoryText.setEditable(false);
		newCategoryText.setOpaque(false);
		newCategoryText.setBorder(BorderFactory.createEmptyBorder());
		textFieldPanel.add(newCategoryText, BorderLayout.NORTH);
		textFieldPanel
				.add(Box.createVerticalStrut(20), BorderLayout.CENTER);
		textFieldPanel.add(categoryTextField, BorderLayout.SOUTH);

		JOptionPane op = new JOptionPane(textFieldPanel,
				JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION,
				null, new Object[] { setKey, cancelLabel }, null);
		// The option pane is hosted as an internal frame in the same parent container as the
		// chooser.
		op.createInternalFrame(getParent(), title);

		// Pre-fills the shared field with the marker for New or with the selected name for Rename.
		categoryTextField.setText(currentCategory);
		categoryTextField.requestFocusInWindow();

		op.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent e)
			{
				// Only the new value is checked, not the property name, so any change whose new
				// value equals the Set label triggers the save.
				if (setKey.equals(e.getNewValue()))
					try
					{
						String catName = categoryTextField.getText().trim();

						if (catName.length() > 0)
						{
							if (currentCategory.equals(NEW_CATEGORY))
								createCategory(catName);
							else
								renameCategory(currentCategory, catName);
							// Reloading puts a new or renamed category in its sorted place below
							// All and None.
							getCategoryList();
						}
					} catch (Exception e1)
					{
						e1.printStackTrace();
						System.err.println("Exception :" + e1.getMessage());
					}
			}
		});
	}

	/**
	 * Failures are only logged; the dialog reloads the list anyway, so the view then matches what
	 * the to-do list really holds.
	 */
	private void createCategory(String categoryName)
	{
		try
		{
			todoList.addCategory(categoryName);

		} catch (PIMException e)
		{
			System.err.println("Exception :" + e.getMessage());
		}

	}

	private void renameCategory(String oldCategoryName, String newCategoryName)
	{
		try
		{
			todoList.renameCategory(oldCategoryName, newCategoryName);

		} catch (PIMException e1)
		{
			System.err.println("Exception :" + e1.getMessage());
		}

	}

	private void deleteCategory(String categoryName)
	{
		try
		{
			ListCellDataModel model = (ListCellDataModel) categoryList
					.getModel();
			// Passing false to the PIM deleteCategory keeps items that would be left without a
			// category.
			todoList.deleteCategory(categoryName, false);
			// Drops just the matching entry from the current model instead of reloading; if the
			// PIM delete throws, the entry stays and the error is discarded.
			model.removeElement(categoryName);
		} catch (PIMException e)
		{
		}
	}

	/**
	 * Closes the to-do list after the frame is disposed; a failure while closing is ignored.
	 */
	public void dispose()
	{
		super.dispose();
		try
		{
			if (todoList != null)
				todoList.close();
		} catch (PIMException e)
		{
		}
	}

	protected void finalize()
	{
		try
		{
			todoList.close();
		} catch (PIMException e)
		{
		}
	}
	
	/**
	 * Enables Rename and Remove only for real categories. When the list is empty or the selection
	 * is cleared, nothing changes and the items keep their last state.
	 */
	class CategoryListSelectionHandler
			implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent e)
		{
			if (model.getSize() > 0
					&& categoryList.getSelectedValue() != null)
			{
				if (categoryList.getSelectedValue().equals(
						resourceBundle.getString("All"))
						|| categoryList.getSelectedValue().equals(
								resourceBundle.getString("None")))
				{
					removeMenuItem.setEnabled(false);
					renameMenuItem.setEnabled(false);
				} else
				{
					removeMenuItem.setEnabled(true);
					renameMenuItem.setEnabled(true);
				}

			}
		}
	}

}
