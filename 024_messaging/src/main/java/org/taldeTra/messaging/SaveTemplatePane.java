package org.taldeTra.messaging;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import net.taldeTra.awt.im.ComponentType;

/**
 *
 * A JOptionPane that prompts for a new template name.  When the
 * "Continue" button is pressed the subclass is notified.
 *
 *
 */
public abstract class SaveTemplatePane extends JOptionPane implements PropertyChangeListener {

    /** Localized text of the Continue button */
    private final String continueKey;

    /** The Template name entry field */
    private JTextField nameField;

    /** The default folder for this component */
    private MessageFolder FOLDER = SystemMessageFolderModel.FOLDER_TEMPLATES;

    /**
     * continueKey is the localized button text. It serves as the only option and is used again in
     * propertyChange to recognize that choice, so it must be set before setOptions and before the
     * listener is registered.
     */
    public SaveTemplatePane() {
        continueKey = MessageCommonTransitions.getResourceBundle().getString("Continue");
        setMessage(makeMessage());
        setIcon(MessageHelper.getIcon(FOLDER.getFolderType().getIconResource()));
        setOptions(new Object[] { continueKey });

        // Only value changes are delivered, so propertyChange runs once per change of the selected
        // option.
        addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, this);
    }

    /**
     * @return the template name entry field
     */
    private JTextField makeMessage() {
        // The field starts filled with the default template name, which the user may edit.
        String defaultName = MessageHelper.getDefaultTemplateName();

        nameField = new JTextField(defaultName);
        ComponentType.setComponentType(nameField,
                                       0);
        return nameField;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     * we only registered for the value property
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // The value is read from the pane, not the event. Any value other than the Continue text,
        // such as a reset, does nothing. The entered name is passed on as typed, even if empty.
        Object value = getValue();

        if(continueKey.equals(value)) {
            saveAsTemplate(nameField.getText());
        }

    }

    /**
     * Subclasses implement this to handle the save event
     *
     * @param name the entered template name
     */
    protected abstract void saveAsTemplate(String name);
}
