package org.taldeTra.people;

import java.awt.BorderLayout;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMItem;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import net.taldeTra.awt.im.ComponentType;
import net.taldeTra.awt.im.DefaultInputMode;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
Simple screen used to allow the user to select a Category with which to
apply to a particular Person, or for creating, renaming (or deleting)
categories.
*/
public class CategoryChooserScreen extends JInternalFrame
        implements ActionListener
{
    private static final boolean DEBUG = false;

    /**
    The icon file used for this specific screen -- used in the title bar to
    accompany and augment the PlainText of the screen.
    */
    private static final String TITLEBAR_ICON = "people.category";

    public static final String SELECT_CMD = "category_chooser_select";
    public static final String CANCEL_CMD = "category_chooser_cancel";
    public static final String NEW_CMD = "category_chooser_new";
    public static final String RENAME_CMD = "category_chooser_rename";
    public static final String REMOVE_CMD = "category_chooser_remove";
    public static final String HELP_CMD = "category_chooser_help";

    private static final String TEXT_INPUT_ICON = "dialog.textInput";

    private final ScreenOwner screenOwner;
    private final PIMItem pimItem;
    private final ResourceBundle resourceBundle;

    private JList categoryList;

    private DefaultListModel model;
    private JScrollPane scrollPane;

    private JMenu leftMenu = null;

    private JMenuItem newMenuItem;
    private JMenuItem removeMenuItem;
    private JMenuItem renameMenuItem;
    private JMenuItem helpMenuItem;

    private String CONTINUE_I18N_STRING;

    /**
    Constructor.
    */
    public CategoryChooserScreen(ScreenOwner screenOwner,
            PIMItem pimItem, ResourceBundle resourceBundle)
    {
        this.screenOwner = screenOwner;
        this.pimItem = pimItem;
        this.resourceBundle = resourceBundle;

        // The Continue label is read once here. getNewCategory compares the option pane's new
        // value against it.
        CONTINUE_I18N_STRING = this.resourceBundle.getString("Continue");

        // init runs last, so screenOwner, pimItem and resourceBundle are already set.
        init();
    }

    /**
    Method intended for initialization of UI components.
     */
    public void init() {
        // The list must exist before updateModel, which calls setModel on it.
        categoryList = new JList();
        // leftMenu is still null at this point, so updateModel skips enabling it. The check after
        // the menu bar is built covers the first load.
        updateModel();

        scrollPane = new JScrollPane(categoryList,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        this.getContentPane().add(scrollPane);
        this.setTitle(resourceBundle.getString("Category"));

        //grab the icon that represents our screen, which is used in the
        //title bar.  If the titlebar icon isn't found, we'll simply not set
        //the titlebar icon.
        Icon image = PeopleXlet.getImage(TITLEBAR_ICON);
        if (image != null) {
            this.setFrameIcon(image);
        }

        // This assigns leftMenu. It must come before the leftMenu.setEnabled call below, or that
        // call throws NullPointerException.
        setDefaultMenuBar(); //sets up menu structure for the screen

        //if the default list model has zero (0) elements, then
        //disable the left menu by default.
        leftMenu.setEnabled(model.getSize() > 0);

        setupKeyStrokes();
    }

    /**
    Used for updating the model data to reflect the current categories
    of this PIMItem.
    */
    private void updateModel() {
        try {
            //recreate model containing the categories supported for the
            //associated PIM list.
            model = new DefaultListModel();

            // If this throws, the list keeps its previous model: the new empty model is never
            // installed, and the error is only logged.
            String[] cats = pimItem.getPIMList().getCategories();
            for (int i = 0; i < cats.length; i++) {
                model.addElement(cats[i]);
            }

            //reset the model of the JList
            categoryList.setModel(model);

            //disable the left menu if there are no categories
            if (leftMenu != null) {
                // leftMenu is null during the first call from init. An empty category array leaves
                // an empty list with Select disabled.
                leftMenu.setEnabled(model.getSize() > 0);
            }
        } catch (PIMException e) {
            System.out.println("CategoryChooserScreen#updateModel(): " +
                    "ERROR opening PIMList and retrieving categories");
            e.printStackTrace();
        }
    }

    /**
    Utility method to set the default menu bar for this screen.
    */
    private void setDefaultMenuBar() {
        setJMenuBar(ScreenMenus.createMenuBar(
            new JMenu[]{createLeftMenu(), createRightMenu()}
        ));
    }

    /**
    Utility method to create the left menu -- which in our case would simply
    be the "Select"/Choose option...
    */
    private JMenu createLeftMenu() {
        leftMenu = ScreenMenus.createSingleMenu(
                resourceBundle.getString("Select"),
                SELECT_CMD, this);
        return leftMenu;
    }

    /**
    Utility method to create the right menu -- which would contain the new/
    rename/remove/help options....
    */
    private JMenu createRightMenu() {
        JMenu menu = new JMenu(resourceBundle.getString("Options"));

        // Rename and Remove are re-evaluated each time the menu opens, so they follow the
        // selection at that moment.
        menu.addMenuListener(new MenuListener() {
            public void menuCanceled(MenuEvent e) {
            }
            public void menuDeselected(MenuEvent e) {
            }
            public void menuSelected(MenuEvent e) {
                toggleRightMenuItems();
            }
        });

        newMenuItem = ScreenMenus.addMenuItem(menu,
                resourceBundle.getString("New"), NEW_CMD, this);
        renameMenuItem = ScreenMenus.addMenuItem(menu,
                resourceBundle.getString("Rename"), RENAME_CMD, this);
        removeMenuItem = ScreenMenus.addMenuItem(menu,
                resourceBundle.getString("Remove"), REMOVE_CMD, this);
        helpMenuItem = ScreenMenus.addMenuItem(menu,
                resourceBundle.getString("Help"), HELP_CMD, this);

        // New and Help are always enabled. Only Rename and Remove depend on the selection.
        newMenuItem.setEnabled(true);
        helpMenuItem.setEnabled(true);
        return menu;
    }

    /**
    Based on whether the user has selected an item, the removeMenuItem and
    renameMenuItem are enabled or disabled.
    */
    private void toggleRightMenuItems() {
        String selection = (String)categoryList.getSelectedValue();
        if (selection == null) {
            removeMenuItem.setEnabled(false);
            renameMenuItem.setEnabled(false);
        } else {
            removeMenuItem.setEnabled(true);
            renameMenuItem.setEnabled(true);
        }
    }

    /**
    Used to set up various keystroke shortcut actions to call the various
    methods...
    */
    private void setupKeyStrokes() {
        // Escape cancels and F3 selects, while focus is anywhere inside this frame.
        registerKeyboardAction(this, CANCEL_CMD,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        registerKeyboardAction(this, SELECT_CMD,
                KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
    {@inheritDoc}
    */
    public void actionPerformed(ActionEvent evt) {
        String command = evt.getActionCommand();
        if (CANCEL_CMD.equals(command)) {
            screenOwner.commandRequest(CANCEL_CMD, null);
        } else if (SELECT_CMD.equals(command)) {
            // getSelectedValue is null when no row is selected. Select stays enabled whenever the
            // list has rows, so the owner can receive null.
            screenOwner.commandRequest(SELECT_CMD,
                    (String)categoryList.getSelectedValue());
        } else if (NEW_CMD.equals(command)) {
            getNewCategory("EnterNewCategoryPrompt", null);
        } else if (REMOVE_CMD.equals(command)) {
            String category = (String)categoryList.getSelectedValue();
            try {
                // With false, contacts left with no category are kept, not deleted. A failure is
                // only logged.
                pimItem.getPIMList().deleteCategory(category, false);
            } catch (PIMException e) {
                e.printStackTrace();
            }
            // The list is reloaded whether or not the delete succeeded.
            updateModel();
        } else if (RENAME_CMD.equals(command)) {
            getNewCategory("EnterRenameCategoryPrompt",
                    (String)categoryList.getSelectedValue());
        } else if (HELP_CMD.equals(command)) {
            processHelp();
        }
    }

    /**
    The "Help" menu option has been selected.  Display help content.
    */
    private void processHelp() {
        CommonHelpPane.displayHelp(getParent(), resourceBundle,
                "People", "CategoryChooserHelp");
    }

    /**
    Prompts the user for a new Category name, either to add a new category
    or to rename an existing one.

    @param requestMsgI18NKey
    Resource key of the prompt message.
    @param renameCategory
    The category to rename, or null to add a new category.
    */
    private void getNewCategory(String requestMsgI18NKey,
            final String renameCategory)
    {
        // Final copies are kept so the anonymous listeners below can read them.
        final String continueOption = CONTINUE_I18N_STRING;
        final String requestMsg = resourceBundle.getString(
                requestMsgI18NKey);

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());

        JTextArea jta = new JTextArea(requestMsg);
        FontMetrics fm = jta.getFontMetrics(jta.getFont());

        //pixel width above which the prompt gets two rows
        int maxTXTPIX = 150;

        // 150 pixels or more gives two rows. For example, a prompt 149 pixels wide gets one row,
        // and one 150 pixels wide gets two.
        int rows = fm.stringWidth(requestMsg) < maxTXTPIX ? 1 : 2;
        jta.setRows(rows);
        jta.setLineWrap(true);
        jta.setWrapStyleWord(true);
        // The prompt is read-only, unfocusable, transparent and borderless, so it reads as a label
        // and focus goes to categoryField.
        jta.setFocusable(false);
        jta.setEditable(false);
        jta.setOpaque(false);
        jta.setBorder(BorderFactory.createEmptyBorder());

        final JTextField categoryField = new JTextField();
        ComponentType.setComponentType(categoryField,
                524288);
        DefaultInputMode.setDefaultInputMode(categoryField,
                DefaultInputMode.TEXT);
        panel.add(jta, BorderLayout.NORTH);
        panel.add(categoryField, BorderLayout.SOUTH);

        // Continue is a JMenu so that it sits under a softkey. It starts disabled until text is
        // typed.
        final JMenu continueButton = new JMenu(continueOption);
        continueButton.setEnabled(false);

        final JOptionPane optionPane = new JOptionPane(panel,
                JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_OPTION,
                PeopleXlet.getImage(TEXT_INPUT_ICON),
                new Object[] {
                    continueButton,
                    null
                });

        optionPane.createInternalFrame(this.getParent(), " ");

        categoryField.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent evt) {
                //if we have data in the text field,
                //set the continue button enabled
                String str = categoryField.getText();
                // keyPressed runs before the character is inserted, so the typed character is
                // appended to predict the new text. The result always has at least one character,
                // so any key press enables Continue; keyReleased disables it again if the field is
                // still empty.
                String kys = str + evt.getKeyChar();
                if (!kys.equals("")) {
                    continueButton.setEnabled(true);
                }
            }

            /*
             * This listener is called after the keyPressed() listener.
             */
            public void keyReleased(KeyEvent evt) {
                //if the text field is empty, then we want to disable
                //the continueButton
                if (categoryField.getText().equals("")) {
                    // Whitespace-only text leaves Continue enabled. The property listener rejects
                    // it on submit.
                    continueButton.setEnabled(false);
                }
            }

            public void keyTyped(KeyEvent evt) {
            }
        });

        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // Only a change whose new value equals the Continue label is acted on; every other
                // property change is ignored.
                if (continueOption.equals(evt.getNewValue())) {
                    String enteredText = categoryField.getText();
                    if (!isValid(enteredText)) {
                        // Blank or whitespace-only names are dropped without any message.
                        return;
                    }

                    try {
                        if (renameCategory == null) {
                            //check to see if we'll max out on available
                            //categories if this one is added.
                            int maxCats = pimItem.getPIMList()
                                    .getCategories().length;
                            // At most 32 categories. The count is taken before adding, so with 31
                            // the add proceeds to 32, and with 32 it is refused. Rename does not
                            // change the count and skips this check.
                            if (maxCats >= 32) {
                                new PopupWindow(resourceBundle.getString(
                                    "CannotCreateCategory"),
                                        2);
                            } else {
                                pimItem.getPIMList().addCategory(enteredText);
                            }
                        } else {
                            pimItem.getPIMList().renameCategory(
                                    renameCategory, enteredText);
                        }
                    } catch (PIMException e) {
                        System.out.println("CategoryChooserScreen" +
                                "#getNewCategory(): Error adding " +
                                "category \"" + enteredText + "\"");
                        e.printStackTrace();
                        new PopupWindow(resourceBundle.getString(
                            "CannotCreateCategory"),
                                2);
                    }
                    // The list is reloaded after every attempt, including a refused or failed one.
                    updateModel();

                }
            }
        });
    }

    /**
    Utility method for determining if a category is valid, when entered by
    a user.
    */
    private boolean isValid(String value) {
        // null, empty and whitespace-only names are invalid.
        return ((value != null) && (value.trim().length() > 0));
    }
}
