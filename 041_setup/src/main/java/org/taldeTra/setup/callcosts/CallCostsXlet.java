package org.taldeTra.setup.callcosts;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URI;
import java.util.ResourceBundle;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.basickit.swing.ProgressChooserMonitor;
import org.taldeTra.setup.security.PhoneAccessProxy;
import org.taldeTra.uekit.pinpuk.PinListener;
import org.taldeTra.uekit.pinpuk.PinScreen;
import org.taldeTra.uekit.pinpuk.PukListener;
import org.taldeTra.uekit.pinpuk.PukScreen;

/**
 * Xlet that shows or changes call-cost settings. Requests arrive as content URIs through the
 * content handler, and commands are routed by the current ScreenState value.
 */
public class CallCostsXlet
    implements Xlet, ScreenOwner, ContentHandler, ActionListener,
               PinListener, PukListener {

    private XletContext xletContext;
    private Container xletContainer;
    private ResourceBundle resourceBundle;

    final private static String TOTAL_CALLS_COST  = "totalCallsCost";
    final private static String REMAINING_COST = "remainingCost";

    // Values of this field determines what to display in the Total call costs Screen.
    final private static int SHOW_TOTAL_DATA_USED = 0;
    final private static int SHOW_TOTAL_CALLS_COST = 1;
    final private static int SHOW_REMAINING_COST = 2;

    private int dataToShow;

    // Progress monitor shown while accessing the network
    private ProgressChooserMonitor progressMonitor;

    /*
     * Property names that are used to set choose type
      */
    final private static String CHOOSETYPE_STORE_KEY = "org.taldeTra.misc";
    final private static String CHOOSETYPE_PROPERTY_KEY = "callCosts.chooseType";
    final private static String CHOOSETYPE_COST = "Cost";
    final private static String CHOOSETYPE_UNITS = "Units";

    public static final int VK_CANCEL = 27;

    /*
     * Text field showing the total call cost or remaining cost
     */
    private JTextField textField;

    // Property suffixes that is used to determine what to do with the xlet
    final static String RESET_TOTAL_COST = "resetTotalCost";
    final static String PRICE_PER_UNIT = "pricePerUnit";
    private static final String SET_MAX_COST = "setMaxCost";

    /*
     * All 3 states can transition to exit if the cancel button is pressed
     */
    final private static int XLET_BOOT_SCREEN = 0;

    final private static int MAIN_SCREEN = 1;

    final private static int PIN2_SCREEN = 2;

    final private static int PUK_SCREEN = 3;

    private ScreenState screenState;

    private static final String BOOT_CMD = "boot";

    /*
     * Constants for event indices
     * defined here so it is easy to change
     */
    static final int FUNC_INDEX = 0;
    static final int VAL1_INDEX = 1;
    static final int VAL2_INDEX = 2;

    private static final boolean DEBUG = false;

    /**
     * initXlet
     *
     * @param context XletContext
     * @exception XletStateChangeException
     */

    public void initXlet(XletContext context) throws XletStateChangeException {
        xletContext = context;
        resourceBundle = ResourceBundle.getBundle("org/taldeTra/setup/callcosts/resources");

        try {
            xletContainer = context.getContainer();
            // Start in the boot screen state
            screenState =
                new ScreenState(xletContext, XLET_BOOT_SCREEN,
                    CallCostsXlet.class);
        } catch (UnavailableContainerException e) {
            XletStateChangeException x  =
                new XletStateChangeException("could not access xlet container");
            x.initCause(e);
            throw x;
        }
        try {
            // A registration failure ends init with the cause attached.
            registerContentHandler();
        } catch (ContentException ex) {
            XletStateChangeException x =
                new XletStateChangeException("could not register content handler");
            x.initCause(ex);
            throw x;
        }
    }



    /**
     * startXlet
     */
    public void startXlet() {
            if(!xletContainer.isVisible()) {
            xletContainer.setVisible(true);
            }
    }


    public void pauseXlet() {}


    public void destroyXlet(boolean b) throws XletStateChangeException {}


    /**
     * commandRequest
     *
     * @param cmd String
     * @param cnt Object
     */
    public synchronized void commandRequest(String cmd, Object cnt) {
        // PIN2 and PUK states share the main transitions, so Cancel, SetMaxCost and PricePerUnit
        // work from either. The boot state accepts only "boot".
        switch(screenState.getState()) {
        case XLET_BOOT_SCREEN:
            bootTransition(cmd, cnt);
            break;
        case MAIN_SCREEN:
        case PIN2_SCREEN:
        case PUK_SCREEN:
            mainTransitions(cmd, cnt);
            break;
        default:
            throw new IllegalStateException("Invalid application state" +
                                            screenState);
        }
    }



    private void bootTransition(String cmd, Object cnt) {
        // "boot" is honoured only in the boot state. In any later state it goes through
        // mainTransitions and ends in unknownCmd.
        if (BOOT_CMD.equals(cmd)) {
            /*
             * Open a generic screen. What screen to actually show depends
             * on the CallCostsScreen and a switch within. The event
             * determines which UI to show for now
             */
            if ( ((String) cnt).endsWith(PRICE_PER_UNIT)) {
                CallCostsPricePerUnitScreen pricePerUnitScreen =
                new CallCostsPricePerUnitScreen(this, xletContainer, (String)cnt);
                screenState.changeState(MAIN_SCREEN, pricePerUnitScreen, cmd, cnt);
            }
            else {
                CallCostsScreen callCostsScreen =
                new CallCostsScreen(this, xletContainer, (String)cnt);
                screenState.changeState(MAIN_SCREEN, callCostsScreen, cmd, cnt);
            }
        } else {
            screenState.unknownCmd(cmd);
        }
    }



    private void mainTransitions(String cmd, Object cnt) {
        if (cmd.equals("Pin2")) {

            PinScreen pin2Screen = new PinScreen(2, this, cnt, resourceBundle.getString("CallCosts"));

            // display pin2 screen
            screenState.changeState(PIN2_SCREEN, pin2Screen, cmd, cnt);
        }
        else if (cmd.equals("Puk2")) {
            PukScreen puk2Screen = new PukScreen(2, this, cnt);

            //display puk screen
            screenState.changeState(PUK_SCREEN, puk2Screen, cmd, cnt);
        }

        // Go back and kill xlet
        else if (cmd.equals("Cancel")) {
            xletContext.notifyDestroyed();
        }
        // Show Call Screen to set max cost
        else if(cmd.equals("SetMaxCost")) {
            CallCostsScreen callCostsScreen =
            new CallCostsScreen(this, xletContainer, (String)cnt);
                screenState.changeState(MAIN_SCREEN, callCostsScreen, cmd, null);
        }
        // Show Call Screen to set price per unit
        else if(cmd.equals("PricePerUnit")) {
            CallCostsPricePerUnitScreen pricePerUnitScreen =
            new CallCostsPricePerUnitScreen(this, xletContainer, (String)cnt);
                screenState.changeState(MAIN_SCREEN, pricePerUnitScreen, cmd, null);
        }
        else {
            screenState.unknownCmd(cmd);
        }
    }

    /*
     * Get the property for the store
     * and test if it is equals to the
     * static that display as cost
     */
    static boolean displayAsCost() {
        // The default is "Units", as the phone service proxy and the dialer read it, which stays in
        // place when the settings store is missing. In that case values are shown as units.
        String chooseType = CHOOSETYPE_UNITS;
        SettingsService settingsService =
            (SettingsService)TaldeTraPlatform.getService(SettingsService.class);
        try {
            chooseType =
                settingsService.get(CHOOSETYPE_STORE_KEY).getProperty(CHOOSETYPE_PROPERTY_KEY,
                                                                      CHOOSETYPE_UNITS);
        } catch (NoSuchSettingsException e) {
            e.printStackTrace();
        }


        // Any stored value other than exactly "Cost" shows values as units.
        if (chooseType.equals(CHOOSETYPE_COST)) // Is it now cost ?
            return true;
        return false;
    }

    /**
     * Runs on a worker thread because the phone calls may block. The text field is only touched
     * through invokeLater, and textField must already exist, which showCallCostData ensures before
     * the thread starts.
     */
    private void getCallCostData(String propKey) {
        // Initialize placeholders
        String c = resourceBundle.getString("Unavailable");
        PhoneAccessProxy phone = PhoneAccessProxy.getInstance();

        if (propKey.endsWith(TOTAL_CALLS_COST)) {

            dataToShow = SHOW_TOTAL_CALLS_COST;

            String cost[] = phone.getTotalCallsValue();
            String temp = null;

            // The reply holds the currency at index 0 and the value at index 1. A shorter array
            // leaves the text as "Unavailable".
            if (cost.length > 1) {

                // result from the queue
                temp = cost[1];
            }
            if (temp == null) {

                // There was a problem in getting the data
            } else {

                // signal to display the cost
               if((displayAsCost())) {
                    // join currency and cost
                    c = cost[0] + temp;
                }
                else {
                    // if no currency is available only units
                    c = temp + " " + resourceBundle.getString("units");
                }

            }
            final String callCostStr = c;

            EventQueue.invokeLater(new Runnable() {
                    public void run() {

                        // Set the call costs in the text field
                        textField.setText(callCostStr);
                    }
                });
        } else if (propKey.endsWith(REMAINING_COST)) {

            dataToShow = SHOW_REMAINING_COST;

            String cost[] = phone.getTotalCallsValue();
            String temp = cost.length > 1 ? cost[1] : null;
            String maxLimit = phone.getCallCostsLimit();
            double remainingCost;
            try {

                // if maxLimit not available cannot say remaining
                if ( (maxLimit == null) || (temp == null)) {
                    c = resourceBundle.getString("Unavailable");
                } else {

                    // compute the remaining and tell that in a double
                    remainingCost =
                            Double.parseDouble(maxLimit) - Double.parseDouble(temp);
                    if (remainingCost < 0)
                        remainingCost = 0;

                    if((displayAsCost())) {
                        // join remaining cost with currency
                        c = cost[0] + Double.toString(remainingCost);
                    }
                    else {
                        // if no currency is available only units
                        c = remainingCost + " " + resourceBundle.getString("units");
                    }
                }

                final String callCostStr = c;

                EventQueue.invokeLater(new Runnable() {
                        public void run() {

                            // set the remaining cost in to the text field
                            textField.setText(callCostStr);
                        }
                    });
            } catch (NumberFormatException ex) {
                // On a parse failure the text field is not updated. The monitor is still closed
                // below because the close sits outside the try.
                System.err.println("CallCostsXlet Bad Format remaining costs " +
                                   temp + " " + maxLimit);
            } catch (NullPointerException ex) {
                System.err.println("CallCostsXlet Null response, total costs " +
                                   temp + " " + maxLimit);
            }
        } //remaining cost

        // stop the progress bar
        progressMonitor.close();
    }



    /*
     * Used to show the call Cost to the user
     */
    public void showCallCostData(final String propKey) {

        //  if we got called here, then determine which value to show
        if(propKey.endsWith(TOTAL_CALLS_COST)) {
            // Only these two suffixes set dataToShow. Any other key keeps the previous value,
            // which starts at 0, so the total-data-used title and help apply.
            dataToShow = SHOW_TOTAL_CALLS_COST;
        }
        else if (propKey.endsWith(REMAINING_COST)) {
            dataToShow = SHOW_REMAINING_COST;
        }

        JPanel panel = createViewPanel();
        String closeButtonStr = resourceBundle.getString("Close");
        final Object closeButton = closeButtonStr;

        // Determine the title according to what is selected to show
        final String title;
        switch(dataToShow) {
        case SHOW_TOTAL_DATA_USED:
            title = resourceBundle.getString("totalDataUsed");
            break;
        case SHOW_TOTAL_CALLS_COST:
            title = resourceBundle.getString("totalCallsCost");
            break;
        case SHOW_REMAINING_COST:
            title = resourceBundle.getString("remainingCost");
            break;
        default:
            title = null;
        }
        JOptionPane oPane = new JOptionPane();
        oPane.setMessage(panel);
        // The close label is the only real option. The xlet ends on the first property change
        // whose new value is non-null.
        oPane.setOptions(new Object[]{null, closeButton});
        try {
            oPane.createInternalFrame(xletContext.getContainer(), title);
        } catch (UnavailableContainerException ex) {
            System.out.println("UnavailableContainerException ");
        }
        oPane.addPropertyChangeListener(
            new PropertyChangeListener() {
                            public void propertyChange(PropertyChangeEvent event) {
                                // This listener reacts to every JOptionPane property, not just the
                                // value property.
                                if(event.getNewValue() != null) {
                                    // Not very clean to kill the xlet
                                    // but it allows transition
                                    xletContext.notifyDestroyed();
                                }

                            }
                        }
        );
    }


    /**
     * createViewPanel
     * Creates a panel containing a text field for the call cost value
     * and a help text
     *
     * @return JPanel the panel
     */
    private JPanel createViewPanel() {

        // Show a non editable text field
        textField = new JTextField();
        textField.setEditable(false);

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        String helpStr = null;
        switch(dataToShow) {
        case SHOW_TOTAL_DATA_USED:
            helpStr = resourceBundle.getString("HelpTotalData");
            break;
        case SHOW_TOTAL_CALLS_COST:
            helpStr = resourceBundle.getString("HelpTotalCost");
            break;
        case SHOW_REMAINING_COST:
            helpStr = resourceBundle.getString("HelpRemainingCost");
            break;
        }
        // helpStr stays null when dataToShow is outside the three known values. The area is sized
        // at 3 rows by 20 columns.
        JTextArea help = new JTextArea(helpStr, 3, 20);

        help.setLineWrap(true);
        help.setWrapStyleWord(true);
        help.setEditable(false);
        help.setFocusable(false);
        help.setOpaque(false);

        GridBagConstraints c = new GridBagConstraints();
        // Row 0 holds the text field, which stretches horizontally only. Row 1 holds the help
        // text, which fills both directions and takes the spare height through weighty.
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1d;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(textField, c);
        c.gridy = 1;
        c.weighty = 0.5d;
        c.fill = GridBagConstraints.BOTH;
        panel.add(help, c);
        return panel;
    }



    /**
     * registerContentHandler
     */
    private void registerContentHandler() throws ContentException {

        HandlerRegistrar registrar =
            (HandlerRegistrar)TaldeTraPlatform.getService(HandlerRegistrar.class);
        registrar.register(this);
    }


    /**
     * handleContent
     *
     * @param id TID
     * @param uri URI
     * @param mimeType String
     * @param command String
     */
    public void handleContent(TID id, URI uri, String mimeType, String command) {


        // Delegate the event to the event thread
        final String propKey = uri.toString();
        // This may be called off the event thread, so all UI work and commandRequest run inside
        // invokeLater.
        EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            // bring the top most frame and bring it to front
                            SwingUtilities.getWindowAncestor(xletContainer).toFront();
                            xletContainer.setVisible(true);
                            // Keys that change a value go through the boot command to an edit
                            // screen. All other keys are read-only displays of call-cost data.
                            if(propKey.endsWith(RESET_TOTAL_COST) ||
                               propKey.endsWith(SET_MAX_COST) ||
                               propKey.endsWith(PRICE_PER_UNIT)) {
                                commandRequest(BOOT_CMD, propKey);

                            }
                            else {
                                // The monitor must be created before the worker starts, because
                                // getCallCostData closes it unconditionally.
                                progressMonitor =
                                        new ProgressChooserMonitor(xletContainer, "",resourceBundle.getString(
                                            "AccessingNetworkWait"), "", false);

                            // Event thread cannot enter blocking iop call
                            // so delegates the data retrieval to a thread
                                showCallCostData(propKey);
                                Thread thread = new Thread() {
                                    public void run() {
                                        getCallCostData(propKey);
                                    }
                                };
                                thread.setPriority(Thread.NORM_PRIORITY);
                                thread.start();
                            }

                        }
                    });
    }
    /**
     * actionPerformed - for cancel button
     *
     * @param event ActionEvent
     */
    public void actionPerformed(ActionEvent event) {
        xletContext.notifyDestroyed();
    }

    /**
     * handlePinCancel
     *
     * @param extra Object
     * @param pinNumber int
     */
    public void handlePinCancel(final Object extra, final int pinNumber) {

        // Delegate the event to the event thread
        EventQueue.invokeLater(new Runnable() {

                                public void run() {


                                        // extra must be a String[] whose FUNC_INDEX entry is the
                                        // property key. The VAL1 and VAL2 entries carry the values
                                        // to store.
                                        String[] values = (String[])extra;
                                        // Cancelling the PIN during a reset ends the xlet.
                                        // Cancelling during the other operations returns to their
                                        // edit screen.
                                        if(values[FUNC_INDEX].endsWith(RESET_TOTAL_COST)){

                                            // Exit the xlet
                                            commandRequest("Cancel", null);
                                        }
                                        else if(values[FUNC_INDEX].endsWith(PRICE_PER_UNIT)) {

                                            commandRequest("PricePerUnit",
                                                           values[FUNC_INDEX]);
                                        }
                                        else {

                                        commandRequest("SetMaxCost",
                                                values[FUNC_INDEX]);
                                    }
                                }


            });            // end invokeLater
    }           // end handlePinCancel


    /**
     * handlePinPukCancel
     *
     * @param extra Object
     * @param pinNumber int
     */
    public void handlePinPukCancel(Object extra, int pinNumber) {

        // Delegate the event to the event thread
        EventQueue.invokeLater(new Runnable() {

                                public void run() {
                                    // Method exit/reset
                                    // called either from pin or puk screen
                                    commandRequest("Cancel", null);
                                }
            });            // end invokeLater
    }          // end handlePinPukCancel


    /**
     * handlePinEntry
     *
     * @param pin String
     * @param extra Object
     * @param pinNumber int
     */
    public void handlePinEntry(String pin, Object extra, int pinNumber) {

        final CallCostsHelper callCostsHelper =
            new CallCostsHelper(pinNumber, this, xletContainer, 0);

        final PhoneAccessProxy phone = PhoneAccessProxy.getInstance();

        progressMonitor =
                new ProgressChooserMonitor(xletContainer, resourceBundle.getString("Accessing..."),
                                           resourceBundle.getString(
                                               "AccessingNetwork"), "", true);
        final String[] values = (String[])extra;
        final String pinStr = pin;
        // Reset the ACM, set the price per unit or set a limit
        {

            // The phone operation runs on the calling thread, so this method returns only after
            // the reply has been handled.
            handleResult(pinStr, phone, callCostsHelper, values);
        }
    }           // end handlePinEntry



    /**
     * handlePinPukEntry
     *
     * @param pin String
     * @param puk String
     * @param extra Object
     * @param pinNumber int
     */

    public void handlePinPukEntry(final String pin, String puk,
                                         final Object extra, int pinNumber) {


        progressMonitor =
                new ProgressChooserMonitor(xletContainer, resourceBundle.getString("Accessing..."),
                                           resourceBundle.getString(
                                               "AccessingNetwork"), "", true);
        final PhoneAccessProxy phone = PhoneAccessProxy.getInstance();
        // The PUK and new PIN are submitted first. Only when that succeeds does the requested cost
        // operation run.
        PhoneReply reply = phone.setNewPINandPUK(pin, puk, "PUK2");
        final CallCostsHelper callCostsHelper =
            new CallCostsHelper(pinNumber, this, xletContainer, 1);
        if (reply != null) {
            final String[] values = (String[])extra;
            // Only an error code of -1 goes on to the requested operation. Any other code is
            // passed to the helper with no success text.
            if (reply.errorCode() == -1) {

                // Tell user if reset the ACM or will try setting a new value for cost limits
                {

                    handleResult(puk, phone, callCostsHelper, values);
                }
            } else { //PUK2 blocked or something wrong while entering the PUK2

                // close progress monitor
                progressMonitor.close();
                callCostsHelper.handleReplyCode(reply, values, null,
                                                xletContainer);
            }

            progressMonitor.close();

        }
        progressMonitor.close();
    }           // end handlePinPukEntry()

    /*
     * Handle the result of the call costs
     * Break this code as it is repeated twice in the code
     */
    private void handleResult(final String pin, final PhoneAccessProxy phone,
                              final CallCostsHelper callCostsHelper,
                              final String[] values) {

        PhoneReply reply;

        final String result;
        // Dispatch is by key suffix. Any key that is neither reset nor price per unit is treated
        // as setting the maximum cost from VAL1.
        if(values[FUNC_INDEX].endsWith(RESET_TOTAL_COST)) {
        reply = phone.resetACM(pin);
        result = resourceBundle.getString("ResetACMSuccess");
        }
        else if(values[FUNC_INDEX].endsWith(PRICE_PER_UNIT)) {
             // Price per unit uses both VAL1 and VAL2, so values must hold at least three entries
             // on this path.
             reply = phone.setPuct(values[VAL1_INDEX], values[VAL2_INDEX], pin);
            result = resourceBundle.getString("SetPricePerUnitSuccess");
        }
        else {
        reply = phone.setCallCostsLimit(values[VAL1_INDEX], pin);
        result = resourceBundle.getString("SetMaxCost");
        }
        // The monitor is closed before the helper reports the reply, so its progress display is
        // gone before the result is shown.
        progressMonitor.close();
        callCostsHelper.handleReplyCode(reply, values, result, xletContainer);
    }

    /**
     * getPINRetries
     *
     * @param pinNumber int
     * @return PhoneReply
     */
    public PhoneReply getPINRetries(int pinNumber) {
        return PhoneAccessProxy.getInstance().getPINRetries();
    }    // end getPINRetries


    /**
     * getServiceProviderName
     *
     * @return String
     */
    public String getServiceProviderName() {
        return PhoneAccessProxy.getInstance().getServiceProviderName();
    }    // end getServiceProviderName
}          // end class CallCostsXlet
