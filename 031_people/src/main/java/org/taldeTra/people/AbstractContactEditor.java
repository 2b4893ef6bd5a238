package org.taldeTra.people;

import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.microedition.pim.Contact;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

/**
The abstract class to be subclassed by any JInternalFrame-based screen that
edits contact fields.

<p>It provides a standard method <code>init()</code> for UI initialization
which can be called by subclasses in their constructors.
*/
public abstract class AbstractContactEditor extends JInternalFrame
        implements ActionListener
{
    private static final boolean DEBUG = false;

    /**
    Callback to the screen owner of this screen.
    */
    protected ScreenOwner screenOwner;

    /**
    Reference to the Contact object being edited.
    */
    protected Contact contact;

    /**
    The contact field that this editor is to edit.
    */
    protected ContactField contactField;

    /**
    The field to be edited.
    */
    protected int field = -1;

    /**
    Attributes of the field to be edited.
    */
    protected int attr = -1;

    /**
    Index into the field to be edited -- for fields that contain multiple
    values for a specified attribute.
    */
    protected int index = -1;

    /**
    Component that displays this contact field for editing.
    */
    protected JComponent visibleComp;

    /**
    The left side menu, identified with the left softkey.
    */
    protected JMenu leftMenu = null;

    /**
    The right side menu, identified with the right softkey.
    */
    protected JMenu rightMenu = null;

    /**
    Index, within a supplied menu item String[], where the menu item command
    is located.
    */
    protected int MENU_CMD = 0;

    /**
    Index, within a supplied menu item String[], where the menu item label is
    located.
    */
    protected int MENU_LABEL = 1;

    /**
    Reference to the I18N resource bundle connection to the strings (in various
    languages) contained within the associated resource.properties[_LANG] files.
    */
    protected static ResourceBundle resourceBundle =
            ResourceBundle.getBundle("org/taldeTra/people/resources");

    /**
    Constructor.

    @param screenOwner
    The instance that owns/was responsible for creating this instance.
    @param contactField
    The contact field that this editor is to manipulate.
    */
    public AbstractContactEditor(ScreenOwner screenOwner,
            ContactField contactField)
    {
        // The contactField must not be null: its getters are called right away, so a null one
        // throws NullPointerException before any field is set.
        this.screenOwner = screenOwner;
        this.contactField = contactField;

        // field, attr and index are copied once here. Later changes to contactField do not reach
        // this editor.
        contact = contactField.getContact();
        field = contactField.getField();
        attr = contactField.getAttr();
        index = contactField.getIndex();

        //save the contactField's visibleComp (the editor component) so
        //that we know what component to pass back to the contact view
        //screen if/when a cancel is requested.
        visibleComp = contactField.getEditor();
    }

    /**
    Intended for UI or state initialization.
    */
    protected abstract void init();

    /**
    Utility method to assemble and set the menu bar for display on the UI.
    The left side menu string array (a pair of values -- a command string and
    a menu label string) is used to assemble what appears under the left
    softkey.  Similarly, the right side menu string array assembles what
    appears under the right softkey.

    @param leftMenuString
    Should be a two element array -- the first element being the command to
    send when the menu item is selected, the second element being the label
    of the menu item.
        <UL>
        <LI>[0] == COMMAND</LI>
        <LI>[1] == LABEL</LI>
        </UL>
    @param rightMenuString
    Should be a two element array -- the first element being the command to
    send when the menu item is selected, the second element being the label
    of the menu item.
        <UL>
        <LI>[0] == COMMAND</LI>
        <LI>[1] == LABEL</LI>
        </UL>
    */
    protected void setDefaultMenuBar(String[] leftMenuString,
            String[] rightMenuString)
    {
        // The left menu goes first and the right menu second. Both create calls also store their
        // menu in leftMenu and rightMenu as a side effect.
        setJMenuBar(ScreenMenus.createMenuBar(
            new JMenu[] {
                createLeftMenu(leftMenuString),
                createRightMenu(rightMenuString)
            }
        ));
    }

    /**
    Utility method to create (assemble) the left side menu.

    @param menuString
    Should be a two element array -- the first element being the command to
    send when the menu item is selected, the second element being the label
    of the menu item.
        <UL>
        <LI>[0] == COMMAND</LI>
        <LI>[1] == LABEL</LI>
        </UL>
    @return
    Reference to the left side menu, which will be displayed under the left
    softkey.
    */
    protected JMenu createLeftMenu(String[] menuString) {
        // A null array or a null command or label gives an empty JMenu, so the left softkey slot
        // still exists. A non-null array needs at least two elements, or indexing throws
        // ArrayIndexOutOfBoundsException.
        if (menuString == null || menuString[MENU_CMD] == null ||
                menuString[MENU_LABEL] == null)
        {
            leftMenu = new JMenu();
        } else {
            // createSingleMenu takes the label before the command, the reverse of the array order.
            // This editor is the listener, so its actionPerformed receives the command string.
            leftMenu = ScreenMenus.createSingleMenu(menuString[MENU_LABEL],
                    menuString[MENU_CMD], this);
        }
        return leftMenu;
    }

    /**
    Utility method to create (assemble) the right side menu.

    @param menuString
    Should be a two element array -- the first element being the command to
    send when the menu item is selected, the second element being the label
    of the menu item.
        <UL>
        <LI>[0] == COMMAND</LI>
        <LI>[1] == LABEL</LI>
        </UL>
    @return
    Reference to the right side menu, which will be displayed under the right
    softkey.
    */
    protected JMenu createRightMenu(String[] menuString) {
        // Same rule as the left menu: null input gives an empty placeholder JMenu, and a non-null
        // array needs at least two elements.
        if (menuString == null || menuString[MENU_CMD] == null ||
                menuString[MENU_LABEL] == null)
        {
            rightMenu = new JMenu();
        } else {
            // Label first, then command; the array holds them in the opposite order.
            rightMenu = ScreenMenus.createSingleMenu(menuString[MENU_LABEL],
                    menuString[MENU_CMD], this);
        }
        return rightMenu;
    }

    /**
    Gets the visible component for this contact field.
    */
    public JComponent getVisibleComponent() {
        return visibleComp;
    }
}
