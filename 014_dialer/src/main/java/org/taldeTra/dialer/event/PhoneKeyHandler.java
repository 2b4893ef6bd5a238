package org.taldeTra.dialer.event;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;

/**
 * Class that handles keystrokes associated with call dialing. The call dialing
 * characters include the digits 0-9, the characters +, *, # and the comma.
 * Also keeps track of digit and character keys saved so that they can be
 * passed on to the dial listener.
 * <P>
 * The key dispatcher is only active between calls to enableHandler() and
 * disableHandler().
 * <P>
 * While the keys are locked, digit keys are matched against the emergency
 * numbers so that an emergency call can still be dialed.
 */
public class PhoneKeyHandler
{
    /**
     * The DEBUG flags and the debug helpers below never affect behaviour: the flags are constant
     * false and the helpers return empty strings, null or nothing.
     */
    private static final boolean DEBUG = false;
    private static final String DEBUG_INDENT = "    <>";
    private static final String DEBUG_DELIM = "    <><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><>";
    private static final boolean DEBUG_INCLUDES_STACK_TRACES = false;

    /** Private reference to the.class PhoneKeyController**/
    private PhoneKeyController pkcontroller;

    /**
     * Key codes currently held down, stored as Integer. A press adds an entry and the matching
     * release removes it, so a release with no recorded press is ignored.
     */
    private final ArrayList keys;

    /* List of saved keys, in case they are needed to redraw the screen */
    private final ArrayList savedKeys;

    /* Private reference to the DialListener class */
    private DialListener dialListener;

    /* Member variable to track if a key is locked */
    private boolean keyLock = false;


    // LSK/RSK values for dispatching
    public static final int LSK = 112;
    public static final int RSK = 115;
    // HW case state change top nine key code
    public static final int CASE_STATE_CHANGE = 61442;

    /** Code used for the Send Key when the phone is keylocked */
    private static final int SEND_KEY_IN_LOCKED_MODE = 61451;

    /* Private reference to the KeyboardFocusManager class */
    private KeyboardFocusManager myKeyboardFocusManager;

    /* Private reference to the KeyEventDispatcher class */
    private MyKeyEventDispatcher myKeyEventDispatcher;

    /* Buffer of number keys while keylocked and possibly tracing emergency dial number. */
    private String numberKeys = "";

    /* List of emergency numbers, pertinent when keylocked */
    private String[] emergencyNumbers = null;

    /* indicates when emergency dial numbers accepted, pertinent when keylocked */
    private boolean emDialOkInLockedState = false;

    /* indicates initial state when key(s) are locked */
    private boolean initialLock = true;


    /**
     * Leaves the controller null until setHomeListener() is called.
     */
    public PhoneKeyHandler()
    {
        this(null);
    }

    /**
     * Constructor
     */
    public PhoneKeyHandler(PhoneKeyController pkcontroller)
    {
        /* Set the private reference to the PhoneKeyController */
        this.pkcontroller = pkcontroller;

        keys = new ArrayList(5);
        savedKeys = new ArrayList(5);

        /* No KeyboardFocusManager until the handler is enabled */
        myKeyboardFocusManager = null;

        /* Create the KeyEventDispatcher */
        myKeyEventDispatcher = new MyKeyEventDispatcher();
    }

    /*
     * Set/updates reference of listener.
     *
     * @param dialListener DialListener class reference from its consumer.
     */
    public void setDialListener(DialListener dialListener)
    {
        this.dialListener = dialListener;
    }

    /*
     * Set/updates reference of controller.
     *
     * @param pkcontroller PhoneKeyController class reference from its consumer.
     */
    public void setHomeListener(PhoneKeyController pkcontroller)
    {
        this.pkcontroller = pkcontroller;
    }

    /**
     * Indicates whether the dialing key handler is enabled.
     *
     * @return <code>true</code> if the dialing key handler is enabled,
     *         <code>false</code> otherwise.
     */
    public boolean isEnabled()
    {
        return myKeyboardFocusManager != null;
    }

    /**
     * Enables the dialing key handler.
     */
    public void enableHandler()
    {
        /*
         * Only enable the handler if it is not already enabled (we don't want
         * to register multiple event dispatchers).
         */
        try
        {
            if (myKeyboardFocusManager == null)
            {
                /* Retrieve an instance of the KeyboardFocusManager */
                myKeyboardFocusManager = KeyboardFocusManager
                        .getCurrentKeyboardFocusManager();

                /* Set the Dispatcher */
                myKeyboardFocusManager
                        .addKeyEventDispatcher(myKeyEventDispatcher);
            }
        }
        catch (Throwable e)
        {
            throw e;
        }
    }

    /**
     * Disables the dialing key handler.
     */
    public void disableHandler()
    {
        try
        {
            /* Only disable the handler if it is enabled */
            if (myKeyboardFocusManager != null)
            {
                myKeyboardFocusManager
                        .removeKeyEventDispatcher(myKeyEventDispatcher);
                // Cleared before flushing, so isEnabled() already reports false while the saved
                // keys are passed on.
                myKeyboardFocusManager = null;

                /* Pass on the keys that have been saved so far */
                flushSavedKeys();
            }
        }
        catch (Throwable e)
        {
            throw e;
        }
    }

    /**
     * Process a KeyEvent to decide whether it is a dialing key. Events are
     * never consumed, so they continue their journey to other potential
     * recipients.
     *
     * @param dialingEvent
     *            The KeyEvent to be processed.
     */
    private boolean handleKey(KeyEvent dialingEvent)
    {
        int keyCode = dialingEvent.getKeyCode();
        // While locked, every event goes to the locked-state logic, including Escape and events
        // from any source.
        if (keyLock)
        {
            return processKeysInLockedState(keyCode, dialingEvent);
        }
        else if (keyCode == KeyEvent.VK_ESCAPE)
        {
            /* Allow Escape key to pass through regardless but listen for it. */
            if (dialListener != null)
            {
                dialListener.exitDialState();
            }
            else if (pkcontroller != null
                    && (dialingEvent.getSource() instanceof JPanel)
                            && dialingEvent.getID() == KeyEvent.KEY_PRESSED)
            {
                // Reached only when no dial listener is set, and only for an Escape press coming
                // from a JPanel.
                pkcontroller.handleArrowKey(keyCode);
            }
            return false;
        }

        char keyChar = dialingEvent.getKeyChar();
        // Only events from these four component types are examined; anything else passes through
        // untouched.
        if (!(dialingEvent.getSource() instanceof JPanel)
                && !(dialingEvent.getSource() instanceof JTextArea)
                && !(dialingEvent.getSource() instanceof JButton)
                && !(dialingEvent.getSource() instanceof JTabbedPane))
        {
            return false;
        }

            /*
             * Keys are recorded when pressed, and removed again when
             * released.
             */
        if (dialingEvent.getID() == KeyEvent.KEY_PRESSED)
        {
            // Arrow and send presses go straight to the controller and are not recorded, so their
            // releases are ignored later.
            if ((keyCode == KeyEvent.VK_UP) || // arrow key up
                    (keyCode == KeyEvent.VK_DOWN) || // arrow key down
                    (keyCode == KeyEvent.VK_RIGHT) || // arrow key right
                    (keyCode == KeyEvent.VK_LEFT) || // arrow key left
                    (keyCode == KeyEvent.VK_F3)) // send key
            {
                if (pkcontroller != null)
                {
                    pkcontroller.handleArrowKey(keyCode);
                }
                return false;
            }
            else if ((keyCode == KeyEvent.VK_NUMPAD0) || // dialing key 0
                    (keyCode == KeyEvent.VK_F11)) // '+' key
            {
                /*
                 * these are the multitap keys for number and character. the
                 * key and character they replace are removed, and the
                 * character they stand for is passed to the dial listener.
                 */
                int key;
                int newchar;
                int valueForSavedChecking;
                // F11 stands for '+' replacing the '*' recorded on an earlier press; NUMPAD0
                // stands for the pause 'p' replacing an earlier '0'.
                if (keyCode == KeyEvent.VK_F11)
                {
                    key = KeyEvent.VK_ASTERISK;
                    valueForSavedChecking = '*';
                    newchar = '+';
                }
                else
                {
                    key = KeyEvent.VK_0;
                    valueForSavedChecking = '0';
                    // pause digit
                    newchar = 'p';
                }
                // remove the key that was recorded before, since
                // it was really a multi tap
                keys.remove(new Integer(key));
                // Dropping the stale '*' or '0' from both lists keeps it from being flushed along
                // with the replacement. Only the last occurrence goes, so earlier identical digits
                // stay.
                removeFromSaved((char) valueForSavedChecking);
                // display the correct initial dialing number based on how the
                // phone is set up
                if (pkcontroller != null)
                {
                    // The controller is told first; the replacement character then goes straight
                    // to the listener, not through savedKeys.
                    pkcontroller.dialingNumbers(this);
                }
                if (dialListener != null)
                {
                    dialListener.setInitialCallDigit((char) newchar);
                }
            }
            else if ((keyCode >= KeyEvent.VK_NUMPAD1 && keyCode <= KeyEvent.VK_NUMPAD9)
                    || keyCode == KeyEvent.VK_F12)
            {
                // handle speed dial numbers
                int key;
                char valueForSavedChecking;
                if (keyCode == KeyEvent.VK_F12)
                {
                    key = KeyEvent.VK_NUMBER_SIGN;
                    valueForSavedChecking = '#';
                }
                else
                {
                    // VK_NUMPAD1..9 minus VK_0 lands on VK_1..VK_9, which equal '1'..'9'. For
                    // example, VK_NUMPAD3 (99) - VK_0 (48) = 51, which is both VK_3 and '3', so
                    // key works as key code and as character.
                    key = keyCode - KeyEvent.VK_0;
                    valueForSavedChecking = (char) key;
                }

                // Boxed so that remove(Object) is called, not remove(int index).
                keys.remove(new Integer(key));
                removeFromSaved(valueForSavedChecking);

                if (pkcontroller != null)
                {
                    // Speed dial goes to the controller if one is set, otherwise to the listener,
                    // never to both.
                    pkcontroller.handleSpeedDial(key);
                }
                else if (dialListener != null)
                {
                    dialListener.handleSpeedDial(key);
                }
            }
            else if (isCallDialingChar(keyChar))
            {
                /*
                 * This is the main situation that we care about: just remember
                 * that the requisite key is down, and save it off so that it
                 * can be passed on to the dial listener.
                 */
                keys.add(new Integer(keyCode));
                // Not passed on yet: saved characters are flushed on the release, or when the
                // handler is disabled.
                savedKeys.add(new Character(keyChar));
            }
            else
            {
                // Other keys, backspace among them, are recorded so that their release can be
                // recognised.
                keys.add(new Integer(keyCode));
            }
        }
        else if (dialingEvent.getID() == KeyEvent.KEY_RELEASED)
        {
            /*
             * when we see a key up for a key listed in the keys array list,
             * we remove it so that we know that key is no longer pressed.
             */
            if (keys.remove(new Integer(keyCode)))
            {
                // Releasing any dialing key flushes every character saved so far, not only this
                // key's.
                if (isCallDialingChar(keyChar))
                {
                    if (pkcontroller != null)
                    {
                        pkcontroller.dialingNumbers(this);
                    }
                   /*
                     * the key that was down has been released so pass the
                     * saved characters on to the dial listener
                     */
                    flushSavedKeys();
                    return false;
                }
                else if (dialingEvent.getKeyCode() == KeyEvent.VK_BACK_SPACE)
                {
                    // handle backspace special
                    if (dialListener != null)
                    {
                        // Backspace acts on release, and only if its press was recorded from an
                        // accepted source.
                        dialListener.handleBackSpace();
                    }
                }
            }
        }
        return false;
    }

    /*
     * Copy the saved keys to the dialListener, one Character at a time,
     * then clear them
     */
    private void flushSavedKeys()
    {
        // With no listener the saved characters are kept, not discarded, and go out on a later
        // flush once a listener is set.
        if (dialListener != null && savedKeys.size() > 0)
        {
            // savedKeys only ever receives Character entries, so this unchecked cast holds. They are
            // taken out first: handing a digit on opens the dial pane, whose keys come back here.
            ArrayList<Character> keys = new ArrayList<Character>(savedKeys);
            savedKeys.clear();
            for (Character i : keys)
            {
                dialListener.setInitialCallDigit(i);
            }
        }
    }

    /*
     * Text representation of the specified key code; always empty.
     */
    private String keyCodeString(int keyCode)
    {
        return "";
    }

    /*
     * Text representation of the specified key ID; always empty.
     */
    private String keyIdString(int keyId)
    {
        return "";
    }

    private String classOf(Object obj)
    {
        return "";
    }

    /*
     * Remove last occurrence of the character from the savedKeys array list
     */
    private void removeFromSaved(char keyChar)
    {
        // Boxing makes lastIndexOf compare by equals; removing the last match undoes the most
        // recent press.
        int lastIndex = savedKeys.lastIndexOf(new Character(keyChar));
        if (lastIndex > -1)
        {
            savedKeys.remove(lastIndex);
        }
    }

    private boolean isCallDialingChar(char keyChar)
    {
        // Character.isDigit also accepts non-ASCII Unicode digits.
        return (Character.isDigit(keyChar) || keyChar == '#' || keyChar == ','
                || keyChar == '+' || keyChar == '*');
    }

    /*
     * Common processing for locked keys. LSK, RSK and the case state change
     * are passed on to handleArrowKey(). Digits are collected and matched
     * against the emergency numbers; leading digits are trimmed off until the
     * rest is the start of an emergency number, or nothing is left. Once a
     * complete emergency number is entered, the send key dials it and any
     * other key cancels it.
     */
    private boolean processKeysInLockedState(int keyCode, KeyEvent dialingEvent)
    {
        // A complete emergency number is pending, so the next press either dials it (send key) or
        // cancels it. Releases fall through to the handling below.
        if (emDialOkInLockedState)
        {
            if (dialingEvent.getID() == KeyEvent.KEY_PRESSED)
            {
                // interpret to dial or cancel
                if (keyCode != SEND_KEY_IN_LOCKED_MODE)
                {
                    // any other key at this point cancels emergency dialing
                    resetLockEmergencyBuffer();
                    if (pkcontroller != null)
                    {
                        pkcontroller.showEmergencyDialAlert(null); // no partial
                    }
                    return false;
                }
                if (numberKeys.length() > 0)
                {
                    // Dials the buffered number; the pending state stays set until the buffer is
                    // reset.
                    if (pkcontroller != null)
                    {
                        pkcontroller.dialEmergencyNumber(numberKeys);
                    }
                    return false;
                }
            }
        }

        // LSK and RSK are forwarded on both press and release, the case state change on press
        // only. Each discards any partial emergency number.
        if (keyCode == LSK || keyCode == RSK
                || (keyCode == CASE_STATE_CHANGE
                        && dialingEvent.getID() == KeyEvent.KEY_PRESSED))
        {
            resetLockEmergencyBuffer();
            if (pkcontroller != null)
            {
                pkcontroller.handleArrowKey(keyCode);
            }
        }
        else if (dialingEvent.getID() == KeyEvent.KEY_PRESSED && keyCode >= KeyEvent.VK_0 // don't wrap
                && keyCode <= KeyEvent.VK_9)
        {
            // keyCode - VK_0 is the digit itself, e.g. VK_7 (55) - 48 = 7, which is appended as
            // "7".
            numberKeys += String.valueOf(keyCode - KeyEvent.VK_0); // concatenate
            // check all emergency number to start as string match
            boolean found = false;
            // Requires emergencyNumbers, which setKeyLock(true) loads.
            int length = emergencyNumbers.length;
            for (int i = 0; i < length; i++)
            {
                if (emergencyNumbers[i].startsWith(numberKeys))
                {
                    if (emergencyNumbers[i].equals(numberKeys))
                    {
                        // Full match: wait for send or cancel; this digit is not forwarded to the
                        // controller.
                        emDialOkInLockedState = true;
                        if (pkcontroller != null)
                        {
                            pkcontroller.showEmergencyDialAlert(numberKeys);
                        }
                    }
                    else
                    {
                        // keyCode here is for digit just added
                        if (initialLock && keyCode == KeyEvent.VK_1)
                        {
                            // The first '1' that starts an emergency number is swallowed while
                            // initialLock holds. Nothing here sets initialLock back to true, so
                            // this happens at most once per instance.
                            initialLock = false;
                        }
                        else if (pkcontroller != null && !emDialOkInLockedState)
                        {
                            pkcontroller.handleArrowKey(keyCode);
                        }
                    }
                    // The first prefix match ends processing, so no trimming happens.
                    return false;
                }
            }
            // Drops leading digits until the rest starts an emergency number. With "112" listed,
            // "91" trims to "1" and is kept, while "99" trims to an unmatched "9" and is cleared.
            while (found == false && numberKeys.length() > 1)
            {
                // start over trimming from first character until result.
                numberKeys = numberKeys.substring(1);
                for (int i = 0; i < length; i++)
                {
                    if (emergencyNumbers[i].startsWith(numberKeys))
                    {
                        found = true;
                        break;
                    }
                }
            }
            if (found == false)
            {
                numberKeys = "";
            }
            if (pkcontroller != null && !emDialOkInLockedState)
            {
                pkcontroller.handleArrowKey(keyCode);
            }
        }
        else if (dialingEvent.getID() == KeyEvent.KEY_PRESSED)
        {
            // let all others handle accordingly, cancel any partials
            resetLockEmergencyBuffer();
            // The first send (F3) press after locking is swallowed like the first '1', sharing the
            // same initialLock flag.
            if (initialLock && keyCode == KeyEvent.VK_F3)
            {
                initialLock = false;
            }
            else if (pkcontroller != null && !emDialOkInLockedState)
            {
                pkcontroller.handleArrowKey(keyCode);
            }
        }
        return false;
    }

    public boolean isKeyLocked()
    {
        return keyLock;
    }

    public void setKeyLock(boolean value)
    {
        keyLock = value;
        // Emergency numbers are fetched on the first lock only and kept for later locks. Unlocking
        // leaves the emergency buffer as it is; resetLockEmergencyBuffer() clears it.
        if (value && emergencyNumbers == null)
        {
            // read only once
            emergencyNumbers = PhoneServiceDialerProxy.getInstance()
                    .getEmergencyNumbers();
        }
    }

    public void resetLockEmergencyBuffer()
    {
        numberKeys = "";
        emDialOkInLockedState = false; // discard partial and tentative
        // acceptance
    }

    /**
     * Convenience method to ask the controller to pause the listeners of the
     * initial dialing screens.
     */
    public void removeIdleKeyListener()
    {
        if (pkcontroller != null)
        {
            pkcontroller.pauseInitialDialingScreensListeners();
        }
    }

    /**
     * Method to get a text string for the current instance of this class
     */
    private String myAddress()
    {
        return (null);
    }

    private static void printAbbreviatedStackTrace()
    {
    }

    /** Class to add listener**/
    private class MyKeyEventDispatcher implements KeyEventDispatcher
    {
        /**
         * Method to send KeyEvent to dispatcher
         *
         * @param dialingEvent
         *            The KeyEvent received from KeyboardFocusManager.
         * @return boolean trapping
         */
        public boolean dispatchKeyEvent(KeyEvent dialingEvent)
        {
            // handleKey always returns false, so the focus manager keeps dispatching each event to
            // its normal target.
            return (handleKey(dialingEvent));
        }
    }
}
