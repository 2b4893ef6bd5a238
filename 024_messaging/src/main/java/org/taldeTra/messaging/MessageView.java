package org.taldeTra.messaging;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;

/**
 * The base interface for all <code>MessageHeaderModel</code>.
 * All unified-messaging information displayed by an <code>InfoBrowser</code> has underlying models
 * that respond to this interface.
 */
public interface MessageView {

    /**
     * Set the basic screen attributes. This requires more code order external to
     * MessageHeaderModel which is why it is not declared in the constructor. The parent is used
     * to pass along the lower level commands and method calls.
     * @param parent the canvas surface for containing this model
     */
    public abstract void init(final JInternalFrame parent);

    /**
     * Set an event that model will fire. Something in the model has changed 
     * that the UI has to recognize except for a new selection input.
     */
    public abstract void modelChanged();

    /**
     * The panel for Swing setup.
     */
    public JComponent getPanel();

    /**
     * A class for representing an item.
     */
    public MessageItem getMessage();

    /**
     * The interface for the model.
     */
    public void setModel(MessageModelLoader msgloader);
    /**
     * Counterpart of setModel.
     */
    public MessageCommandModel getModel();

    /**
     * Three overloads differ only in which of title and icon the caller supplies; implementations
     * decide what the shorter forms fill in.
     */
    public void setupTitleBar(JInternalFrame parent);

    public void setupTitleBar(JInternalFrame parent, String title);

    public void setupTitleBar(JInternalFrame parent, String title, Icon icon);

}
