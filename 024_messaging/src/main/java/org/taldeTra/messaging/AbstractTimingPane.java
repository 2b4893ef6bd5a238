package org.taldeTra.messaging;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Base of the popups that set page and item timing. Times are whole seconds;
 * -1 stands for MAXIMUM, as long as the page or message lasts.
 */
abstract class AbstractTimingPane extends JOptionPane {

    protected static final ResourceBundle resources = MessageCommonTransitions.getResourceBundle();

    protected static final String MAXIMUM = resources.getString("Maximum");

    private static final String OK = resources.getString("OK");

    /**
     * The message is made here, before the subclass's own constructor runs, so the
     * components it makes must be held in fields without initializers.
     */
    protected AbstractTimingPane() {
        super();
        setMessage(makeMessage());
        setOptions(new Object[] { OK, resources.getString("Cancel") });
        addPropertyChangeListener(VALUE_PROPERTY, new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (OK.equals(evt.getNewValue())) {
                    setTiming();
                }
            }
        });
    }

    protected abstract JComponent makeMessage();

    /** Applies the chosen times to the view; run when OK is chosen. */
    protected abstract void setTiming();

    protected static String durationToSpinnerString(int duration) {
        return duration == -1 ? MAXIMUM : Integer.toString(duration);
    }

    protected static int spinnerStringToDuration(String value) {
        return MAXIMUM.equals(value) ? -1 : Integer.parseInt(value);
    }
}
