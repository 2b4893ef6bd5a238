package org.taldeTra.phone.emergencydial;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.dialer.MappedSendKeyHandlerScreen;
import org.taldeTra.dialer.event.PhoneKeyController;
import org.taldeTra.dialer.event.PhoneKeyHandler;
import org.taldeTra.dialer.utils.DateLabel;
import org.taldeTra.dialer.utils.PhoneInitStatus;
import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;
import org.taldeTra.phone.home.StartupXlet;

/**
 * Start screen offering only an Emergency menu. Escape and Backspace do not leave it; they show
 * the NoSim notice instead.
 */
public class EmergencyDialScreen extends MappedSendKeyHandlerScreen implements ActionListener, PhoneKeyController {
    private ScreenOwner screenOwner;

    // AWT Event Commands
    public static final String EMERGENCY_CMD = "is_emergency";
    /**
     * Command names passed to screenOwner.commandRequest. EMERGENCY_CMD is also the action of the
     * left menu.
     */
    public static final String DIALING_CMD = "is_dialing";
    public static final String FINISHED_CMD = "is_finished";
    public static final String CANCEL_CMD = "is_cancel";

    /**
     * Private because it is used only for the Backspace key binding.
     */
    private static final String BACK_SPACE_CMD = "is_backspace";

    private ResourceBundle resources;
    /**
     * Set to 2 before each request that leaves this screen. The object itself is the data sent
     * with DIALING_CMD.
     */
    private PhoneInitStatus phoneStatus = new PhoneInitStatus(0);
    protected DateLabel dateLabel, timeLabel;
    private PhoneKeyHandler phoneKeyHandler;

    /** Creates new EmergencyDialScreen */
    public EmergencyDialScreen(ScreenOwner screenOwner, PhoneKeyHandler phoneKeyHandler) {
        this.screenOwner = screenOwner;
        this.phoneKeyHandler = phoneKeyHandler;
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        resources = StartupXlet.getResources();
        setTitle(null);

        getContentPane().setLayout(new BorderLayout());

        JPanel topPanel = createTopPanel();
        getContentPane().add(topPanel, BorderLayout.NORTH);

        // We register these key events to catch the navigation button presses.
        registerKeyboardAction(this, BACK_SPACE_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // With WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, these keys fire whenever focus is anywhere
        // inside this screen.
        registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        JMenu leftMenu = createLeftMenu();
        JMenu rightMenu = createRightMenu();
        JMenuBar menuBar = ScreenMenus.createMenuBar(new JMenu[]{leftMenu, rightMenu});
        this.setJMenuBar(menuBar);

        // A null handler from the constructor is replaced by one built for this screen. Either
        // way, the handler gets this screen as its home listener and is enabled.
        if (phoneKeyHandler == null) {
            phoneKeyHandler = new PhoneKeyHandler(this);
        }
        phoneKeyHandler.setHomeListener(this);
        phoneKeyHandler.enableHandler();

    }

    /**
     Nothing to pause on the emergency screen.
     **/
    public void pauseInitialDialingScreensListeners() {}

    public void actionPerformed(ActionEvent evt) {
        String command = evt.getActionCommand();
        if (EMERGENCY_CMD.equals(command)) {
            openAndDialEmergencyScreen();
        } else if (CANCEL_CMD.equals(command) || BACK_SPACE_CMD.equals(command)) {
            // Cancel and Backspace share the same notice.
            new PopupWindow(resources.getString("NoSim"), 3);
        }
    }
    
    void openAndDialEmergencyScreen() {
        // The status change, the lookup of the default number and the request all happen together
        // on the event thread, not at click time.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                phoneStatus.setStatus(2);
                screenOwner.commandRequest(EMERGENCY_CMD, getDefaultEmergencyNumber());
            }
        });
    }
    
    public String getDefaultEmergencyNumber() {
        // Looked up through the shared proxy on every call, never cached.
        return PhoneServiceDialerProxy.getInstance().getDefaultEmergencyNumber();
    }

    public void restOfStartScreen() {
        // The labels are created in the constructor via createTopPanel, so they are non-null here.
        // restOfClean() stops what this method starts.
        dateLabel.start();
        timeLabel.start();
    }

    public boolean handleKey(int keycode, int unicode) {
        // Returns true for every key without acting on it.
        return true;
    }

    public void restOfClean() {
        dateLabel.stop();
        timeLabel.stop();
    }

    /**
     * Creates a new Emergency Left Menu to be displayed at a dialing screen.
     * Called by "initComponents".
     */
    private JMenu createLeftMenu() {
        JMenu leftMenu = ScreenMenus.createSingleMenu(resources.getString("Emergency"), EMERGENCY_CMD, this);
        return leftMenu;
    }

    /**
     * Creates a new empty Right Menu.  Called by "initComponents".
     */
    private JMenu createRightMenu() {
        JMenu rightMenu = new JMenu();
        return rightMenu;
    }

    protected JPanel createTopPanel() {
        dateLabel = new DateLabel(DateFormat.getDateInstance(DateFormat.SHORT));
        timeLabel = new DateLabel(DateFormat.getTimeInstance(DateFormat.SHORT));
        // The labels show the current date and time, refreshed every minute.
        Font cellFont = dateLabel.getFont();
        // Intentionally change the background font size to 10.
        Font smallFont = new Font(cellFont.getName(), cellFont.getStyle(), 10);
        dateLabel.setFont(smallFont);
        timeLabel.setFont(smallFont);
        // 60000 ms makes both labels refresh once a minute.
        dateLabel.setDelay(60000);
        timeLabel.setDelay(60000);

        // The Top Panel is a grid bag layout with:
        // (1) Date and Time
        // (2) Cell network status
        JPanel panel = new JPanel();
        panel.setFocusable(true);
        GridBagLayout gridBag = new GridBagLayout();
        panel.setLayout(gridBag);
        GridBagConstraints c = new GridBagConstraints();
        int gridy = 0;

        // (1) date and time, in the first row
        c.gridx      = 0;
        c.gridy      = gridy;
        c.anchor     = GridBagConstraints.WEST;
        c.gridwidth  = 1;
        c.gridheight = 2;
        c.weightx    = 1.0;

        // These values override the ones above before anything is added. The date/time panel goes
        // to column 1, row 0, anchored east, one row high, with weightx 1.0 carried over.
        c.gridx      = 1;
        c.anchor     = GridBagConstraints.EAST;
        c.gridheight = 1;
        // we put Date/Time in another panel, as we do not want to separate
        // them too.
        JPanel datetime = new JPanel();
        datetime.setLayout(new BoxLayout(datetime, BoxLayout.X_AXIS));
        datetime.add(dateLabel);
        // A 3-pixel gap keeps the date and time apart.
        datetime.add(Box.createHorizontalStrut(3));
        datetime.add(timeLabel);
        panel.add(datetime, c);
        gridy++;

        String cellStatus = resources.getString("NoNetwork");
        JLabel lbl = new JLabel(cellStatus, JLabel.LEADING);
        lbl.setFont(smallFont);

        // The status label takes the rest of the row.
        c.gridwidth  = GridBagConstraints.REMAINDER;

        // This is row 1. The label stays in column 1 because gridx is not reset, and the east
        // anchor and weightx carry over as well.
        c.gridy      = gridy;
        lbl.setFocusable(false);
        panel.add(lbl, c);

        return panel;
    }

    public void dialingNumbers(PhoneKeyHandler handler) {
        // Switch to the dialing screen unless the emergency dialer is already shown.
        if (!(((StartupXlet)screenOwner).getCurrentScreen() instanceof EmergencyDialScreenImpl)) {
            // The status is set before the object is sent as the command data.
            phoneStatus.setStatus(2);
            //leave emergency screen.
            screenOwner.commandRequest(EmergencyDialScreen.DIALING_CMD, phoneStatus);
        }
    }

    /**
     * Arrow keys, speed dial and emergency alerts are ignored on this screen.
     */
    public void handleArrowKey(final int destinationScreenId) {}

    public void handleSpeedDial(int keycode) {}

    public void dialEmergencyNumber(String emergencyNumber) {}

    public void showEmergencyDialAlert(final String msg) {}

    public void setKeyHandler(PhoneKeyHandler keyHandler) {
        // Only swaps the reference. The new handler is not given a home listener or enabled here.
        this.phoneKeyHandler = keyHandler;
    }

}
