package org.taldeTra.dialup_settings;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * DialupSettingsListScrollPane.java
 * This JScrollPanel contains and manages a list and a label.
 *
 */
public class DialupSettingsListScrollPane extends JScrollPane {
    
    private ActionListener   listener;
    private JList            list;
    private JLabel           label;

    public static final int VK_CANCEL         = KeyEvent.VK_ESCAPE;

    public static final String CANCEL_CMD = "cancel";


    /**
     * This JScrollPane centralizes the managment of showing a list or a label
     * when the list is empty.
     *
     * @param listener          holds the listener event for the @param list and
     *                          @param label.
     * @param list              this list will show list elements if its model
     *                          size > 0
     * @param messageLabel      this side will show its string if the
     *                          @param list model is empty
     */
    public DialupSettingsListScrollPane(ActionListener listener,
                                        JList list, String messageLabel) {
        // Shows the list when its model has entries, otherwise a label with the message.
        this.listener = listener;
        this.list = list;
        label = new JLabel(messageLabel);

        // The view must be chosen before the label's key binding is added.
        updateView();
        registerLabel();
    }

    // this method will decide whether to show the list or to show the label
    private void updateView() {
        Component view = getViewport().getView();
        // The view is replaced only when it actually changes, so an unchanged view is left as is.
        if( list.getModel().getSize() == 0 ) {
            if( view != label ) {
                setViewportView( label );
            }
        } else {
            if( view != list ) {                
                setViewportView( list );
            }
        }
    }

    private void registerLabel() {
         // Escape on the label sends "cancel" to the same listener, so an empty screen can still
         // be left.
         KeyStroke cancelKeyStroke = KeyStroke.getKeyStroke(VK_CANCEL, 0);
        label.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(cancelKeyStroke, CANCEL_CMD);
        label.registerKeyboardAction(listener, CANCEL_CMD, cancelKeyStroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Without focus the label's WHEN_ANCESTOR_OF_FOCUSED_COMPONENT binding would never fire.
        label.setFocusable( true );
    }
    
    /**
     * Calls the super JScrollPanel's validate method after resetting its 
     * view.
     */
    public void validate() {
        // A list that was emptied or filled after construction switches view on the next validate.
        updateView();
        super.validate();
    }
}
