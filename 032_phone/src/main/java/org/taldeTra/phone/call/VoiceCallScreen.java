/*
 * Screen shown during a voice or conference call. It is cached behind a soft reference, set up for
 * a single or conference controller by the static factories, started with restOfStartScreen and
 * taken down with restOfClean. While it is active it installs itself as a global key dispatcher:
 * on the first tab it forwards dial-pad digits to the controller, and in a conference call it
 * sends up/down keys to the party list. It also turns on a phone key handler that opens a
 * preloaded dialer when only a held call exists. Selecting on a send tab builds a multipart MMS (a
 * text header part plus the chosen media) addressed to the current party and saves it to the
 * outbox.
 */
package org.taldeTra.phone.call;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.microedition.io.Connector;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MultipartMessage;
import javax.wireless.messaging.SizeExceededException;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.message.MMSMultipartMessage;
import net.taldeTra.svc.message.MessageWriter;
import net.taldeTra.svc.phone.PhoneCall;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

import org.taldeTra.basickit.messaging.MessageComposition;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.dialer.DialerOptionPane;
import org.taldeTra.dialer.MappedSendKeyHandlerScreen;
import org.taldeTra.dialer.event.PhoneKeyController;
import org.taldeTra.dialer.event.PhoneKeyHandler;
import org.taldeTra.dialer.utils.PhoneNumberComparison;
import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;
import org.taldeTra.phone.call.conference.ConferenceCallController;
import org.taldeTra.phone.call.conference.ConferenceCallPanel;
import org.taldeTra.phone.call.single.SingleCallController;
import org.taldeTra.phone.call.single.SingleCallPanel;
import org.taldeTra.phone.components.CallStateInfoPanel;
import org.taldeTra.phone.components.SendOtherPanel;
import org.taldeTra.phone.components.SendPicturePanel;
import org.taldeTra.phone.components.TabChangeListener;
import org.taldeTra.phone.components.VoiceCallTabbedPane;
import org.taldeTra.phone.dialer.DialControllerImpl;
import org.taldeTra.phone.home.CallStateMgr;
import org.taldeTra.phone.home.InProgressOperation;
import org.taldeTra.phone.home.StartupXlet;
import org.taldeTra.phone.utils.PhoneCallData;
import org.taldeTra.phone.utils.PhoneServiceUtils;
import org.taldeTra.uekit.swing.CommonHelpPane;

public class VoiceCallScreen extends MappedSendKeyHandlerScreen implements ActionListener, TabChangeListener, KeyEventDispatcher, PhoneKeyController
{
  private static final boolean DEBUG_MMS_SENDS = false;
  
  /**
   * Settings store and property that choose how the charge meter is shown; only the value "Cost"
   * selects the price display.
   */
  private static final String CHOOSETYPE_STORE_KEY = "org.taldeTra.misc";
  private static final String CHOOSETYPE_PROPERTY_KEY = "callCosts.chooseType";
  private static final String CHOOSETYPE_COST = "Cost";
  
  /**
   * Separator between scheme and address; saveMessageToOutbox drops everything up to and including
   * it from the sender.
   */
  private static final String MSG_URL_FRAGMENT = "://";
  
  private StartupXlet             myStartupXlet;
  private VoiceCallController     myVoiceCallController;
  
  private VoiceCallTabbedPane     myTabbedPane;
  private VoiceCallPanel          myActiveVoiceCallPanel;
  
  private DialerOptionPane        myPreloadedDialerOptionPane;
    
  /**
   * Static, but assigned again by each constructor call from StartupXlet's resources.
   */
  private static ResourceBundle   myResources;
    
  private PhoneKeyHandler     myPhoneKeyHandler;
    
  /**
   * Read once at construction from the handset state and passed to the charge display formatting
   * in updateAOCMeter.
   */
  private boolean                 prepaidSIM;

  private static final String PA_CANCEL = "cancel";
    
  /**
   * The soft reference lets an unused cached screen be collected. The hard reference pins it only
   * when it was built with holdOnToHardReference, as the background preload does, until
   * clearHardReference is called.
   */
  private static SoftReference ourVoiceCallScreen_SoftReference = null;
  private static VoiceCallScreen ourVoiceCallScreen_HardReference = null;
    
  private VoiceCallMenuBar     myMenuBar;
    
  /**
   * True when the charge meter shows the cost figure; false when it shows the ACM cut-off figure
   * instead. Set by setDisplayTypeFlag.
   */
  private boolean              displayTypeAsPrice = true;
    
  /**
   * Tracks whether this screen is registered with the KeyboardFocusManager, so it is never added
   * twice and only removed when it was added.
   */
  private boolean          isListeningForKeyEvents = false;
    
  public static final String PROFILE_NAME = "net.taldeTra.svc.message.mms";
  private static final String MAX_MESSAGE_SIZE_KEY = "max_message_size";
  /**
   * Used when the MMS settings profile gives no usable value; 100 * 1024 = 102400 bytes.
   */
  private static final int DEFAULT_MAX_MESSAGE_SIZE = 100*1024; // bytes

                
    /**
     * Private; instances come only from constructCachedVoiceCallScreenIfNecessary. Resources are
     * loaded before initComponents, and the menu bar and controller stay null until
     * configureScreenBasedOnControllerType runs.
     */
    private VoiceCallScreen(StartupXlet theXlet)
    {
        super();
        
        this.putClientProperty("net.taldetra.volumeControl", "net.taldetra.volume.call");
        
        myStartupXlet = theXlet;

        prepaidSIM = PhoneServiceUtils.getPhoneService().getHandsetState().getSIMPrepaid();
        setDisplayTypeFlag();
        myResources = StartupXlet.getResources();
        this.myPhoneKeyHandler = new PhoneKeyHandler(this);
        initComponents();
    }

    private void initComponents()
    {
        this.myTabbedPane = new VoiceCallTabbedPane(this.myStartupXlet);
    }
    
    /**
     * Binds a bare key (no modifiers) to send the given action command to actionPerformed on this
     * screen.
     */
    private final void registerKeyAction(JComponent jComp, String action, int keycode, int when_handled)
    {
        jComp.registerKeyboardAction(this, action, KeyStroke.getKeyStroke(keycode, 0), when_handled);
    }

    public void setMenusEnabled(boolean enableFlag)
    {
        // Needs myMenuBar, so it may only be called after configureScreenBasedOnControllerType.
        myMenuBar.myJMenuBar.setEnabled(enableFlag);
    }
    
    /**
     * Reuses the screen held by the soft reference while it is still reachable; otherwise it
     * builds a new one and caches it. The hard-reference flag is honoured only when a new screen
     * is built, so a later call with false does not release an existing pin. Synchronized so that
     * a background preload and a foreground request cannot build two screens.
     */
    public static synchronized VoiceCallScreen constructCachedVoiceCallScreenIfNecessary(StartupXlet theXlet, boolean holdOnToHardReference)
    {
        VoiceCallScreen result = null;
        if (ourVoiceCallScreen_SoftReference != null)
            result = (VoiceCallScreen)ourVoiceCallScreen_SoftReference.get();
        if (result == null)
        {
            result = new VoiceCallScreen(theXlet);
            ourVoiceCallScreen_SoftReference = new SoftReference(result);
            if (holdOnToHardReference)
                ourVoiceCallScreen_HardReference = result;
        }
        return result;
    } // endof: constructCachedVoiceCallScreenIfNecessary()
    
    
    
    /**
     * Drops only the strong pin; the soft reference stays, so the screen survives until the
     * collector reclaims it.
     */
    public static void clearHardReference()
    {
        ourVoiceCallScreen_HardReference = null;
    } // endof: clearHardReference()

    
    
    private static synchronized VoiceCallScreen getCachedVoiceCallScreen_or_null()
    {
        VoiceCallScreen result = null;
        if (ourVoiceCallScreen_SoftReference == null)
            result = null;
        else
            result = (VoiceCallScreen)ourVoiceCallScreen_SoftReference.get();
        return result;
    } // endof: getCachedVoiceCallScreen_or_null()
    
    
    /**
     * Builds the screen ahead of time on its own thread when none is cached, so a later factory
     * call can reuse it instead of constructing it.
     */
    public static void constructCachedVoiceCallScreenInBackgroundIfNecessary(final StartupXlet theXlet)
    {
        if (getCachedVoiceCallScreen_or_null() == null)
        {
            Thread thread = new Thread("constructCachedVoiceCallScreenInBackgroundIfNecessary")
        {
            {
                // Thread.NORM_PRIORITY is 5, so this thread runs at 7.
                this.setPriority(this.NORM_PRIORITY + 2); // a relatively high priority
            }
            public void run()
            {
                // Passes true so the preloaded screen is held strongly until clearHardReference,
                // rather than being collectable right away.
                VoiceCallScreen vcs = constructCachedVoiceCallScreenIfNecessary(theXlet, true);
            }
        };
            thread.start();
        }
    } // endof: constructCachedVoiceCallScreenInBackgroundIfNecessary()
    
    
    
    /**
     * Switches the cached screen between single and conference mode. The duration text is read
     * from the panel active before the switch and written back into the new panel after its labels
     * are cleared, so the elapsed time carries over. Expects the tabbed pane to report an active
     * panel, since that result is dereferenced directly. The new menu bar is created before the
     * controller is attached to it, and the controller is told about this view last, after the
     * panel, title and tab are set.
     */
    private void configureScreenBasedOnControllerType(VoiceCallController voiceCallController)
    {
        String durationText = "";
        CallStateInfoPanel callStateInfoPanel = myTabbedPane.getActiveVoiceCallPanel().getCallStateInfoPanel();
        if (callStateInfoPanel != null)
            durationText = callStateInfoPanel.getDurationLabel().getText();
        if (voiceCallController instanceof SingleCallController)
        {
            setTitle(myResources.getString("VoiceCall"));
            myTabbedPane.displaySingleCallPanel();
            myMenuBar = new VoiceCallMenuBar(myStartupXlet, true, this);
        }
        else
        {
            setTitle(myResources.getString("ConferenceCall"));
            myTabbedPane.displayConferenceCallPanel();
            myMenuBar = new VoiceCallMenuBar(myStartupXlet, false, this);
        }
        this.setJMenuBar(myMenuBar.myJMenuBar);
        myActiveVoiceCallPanel = myTabbedPane.getActiveVoiceCallPanel();
        myActiveVoiceCallPanel.clearLabelsText();
        this.getCallStateInfoPanel().getDurationLabel().setText(durationText);
        this.displayFirstTab();
        this.myVoiceCallController = voiceCallController;
        myMenuBar.setController(voiceCallController);
        myMenuBar.syncMuteKey();
        voiceCallController.setAndInitView(this);
        myTabbedPane.requestFocusInWindow();
    } // endof: configureScreenBasedOnControllerType()
    
    
    
    /**
     * Returns the cached (or new) screen set up for a single call with a fresh
     * SingleCallController; it does not pin the screen.
     */
    public static VoiceCallScreen voiceCallScreen(StartupXlet theXlet)
    {
        VoiceCallScreen result = constructCachedVoiceCallScreenIfNecessary(theXlet, false);
        result.configureScreenBasedOnControllerType(new SingleCallController(theXlet));
        return result;
    }
    
    
    
    /**
     * Returns the cached (or new) screen set up for a conference call with a fresh
     * ConferenceCallController.
     */
    public static VoiceCallScreen conferenceCallScreen(StartupXlet theXlet)
    {
        VoiceCallScreen result = constructCachedVoiceCallScreenIfNecessary(theXlet, false);
        result.configureScreenBasedOnControllerType(new ConferenceCallController(theXlet));
        return result;
    }
    
    
    
    public VoiceCallController getController()
    {
        return this.myVoiceCallController;
    }
    
    public SingleCallPanel getSingleCallPanel()
    {
        return myTabbedPane.getSingleCallPanel();
    }
    
    public ConferenceCallPanel getConferenceCallPanel()
    {
        return myTabbedPane.getConferenceCallPanel();
    }
    
    /**
     * Refers to whichever panel configureScreenBasedOnControllerType last made active.
     */
    public CallStateInfoPanel getCallStateInfoPanel()
    {
        return this.myActiveVoiceCallPanel.getCallStateInfoPanel();
    }
    
    /**
     * Second half of showing the screen; requires the menu bar and controller set by a factory. F3
     * sends "select" only while the tabbed pane itself has focus, and Escape sends "cancel" from
     * anywhere inside it. Key dispatch starts last, after the pane is in the content pane.
     */
    public void restOfStartScreen()
    {
        registerKeyAction(this.myTabbedPane, SELECT_ACTION, KeyEvent.VK_F3, JComponent.WHEN_FOCUSED);
        registerKeyAction(this.myTabbedPane, PA_CANCEL, KeyEvent.VK_ESCAPE, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        this.myTabbedPane.setActionListener(this);
        this.myTabbedPane.setTabChangeListener(this);
        getContentPane().add(this.myTabbedPane);
        this.setJMenuBar(myMenuBar.myJMenuBar);
        
        PhoneCallData phoneCallData = this.myVoiceCallController.getPhoneCallData();
        PhoneCall call = phoneCallData != null ? phoneCallData.getPhoneCall() : null;
        if (call != null)
        {
            // When the call reports state 5 and has a connected line id, the id is shown in a
            // popup if no dialed number was recorded or if PhoneNumberComparison finds it differs
            // from the dialed number.
            if ((call.state() == 5) && (call.connectedLineId() != null))
            {
                String connectedLineNumber = call.connectedLineId();
                String phoneNumberToBeCalled = this.myVoiceCallController.getPhoneCallData().getNumCalled();
                if ((phoneNumberToBeCalled == null) || !PhoneNumberComparison.compare(phoneNumberToBeCalled, connectedLineNumber))
                {
                    String msg = MessageFormat.format(myResources.getString("ConnectedLine"), call.connectedLineId());
                    new PopupWindow(msg);
                }
            }
        }
        this.startListeningForKeyEvents();
    }

    /**
     * Undoes restOfStartScreen in reverse: key bindings, listeners, the tabbed pane and the menu
     * bar, then global key dispatch and the phone key handler, and finally moves off the picture
     * tab.
     */
    public void restOfClean()
    {
        this.myTabbedPane.resetKeyboardActions();
        this.myTabbedPane.setActionListener(null);
        this.myTabbedPane.setTabChangeListener(null);
        getContentPane().remove(this.myTabbedPane);
        
        this.setJMenuBar(null);

        stopListeningForKeyEvents();
        
        closeCameraIfInUse();
    }
    
    
    /**
     * Lets the tabbed pane release its resources when this screen is collected, for example after
     * its soft reference is cleared.
     */
    protected void finalize() throws Throwable
    {
        myTabbedPane.prepForGC();
    } // endof: finalize()
    
    
    
    public void pause()
    {
        super.pause();
    }
    
    public void resume()
    {
        super.resume();
        
        // Continue listening for keystrokes now that
        // we are resumed.
        startListeningForKeyEvents();
    }
    
    /**
     * Idempotent because of isListeningForKeyEvents. The phone key handler state is refreshed on
     * every call, even when the dispatcher was already registered.
     */
    private void startListeningForKeyEvents()
    {
        if (isListeningForKeyEvents == false)
        {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
            isListeningForKeyEvents = true ;
        }

        enableOrDisablePhoneKeyHandler_basedOnState();
    } // endof: startListeningForKeyEvents()

    
    /**
     * Also disables the phone key handler, so no dialing keystrokes are taken while the screen is
     * not listening.
     */
    private void stopListeningForKeyEvents()
    {
        if (isListeningForKeyEvents)
        {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
            isListeningForKeyEvents = false ;
        }
        if (myPhoneKeyHandler.isEnabled())
        {
            myPhoneKeyHandler.disableHandler();
        }
    } // endof: stopListeningForKeyEvents()

    
    
    /**
     * Only on a transition from disabled to enabled is a dialer pane built, and only when none is
     * already waiting. dialingNumbers hands the pane to the dialer and clears the field, so the
     * next enable builds a fresh one.
     */
    public void enableOrDisablePhoneKeyHandler_basedOnState()
    {
        // Handle dialing keystrokes only when there is no active call
        // but there is a held one.
        PhoneCall activeCall = CallStateMgr.getActiveCall();
        PhoneCall heldCall = CallStateMgr.getHeldCall();
        if ((activeCall != null) || (heldCall == null))
        {
            disablePhoneKeyHandler();
        }
        else if (!myPhoneKeyHandler.isEnabled())
        {
            enablePhoneKeyHandler();
            
            if (myPreloadedDialerOptionPane == null)
            {
                // This controller's placeCall diverts short service codes to the call controller
                // instead of dialing. Examples: "3" is special and "7" is not, "15" and "27" are
                // special, and any number starting with "4*" (such as "4*" or "4*12") is special.
                // An empty string or "*" falls through to a normal placeCall.
                DialControllerImpl dialController = new DialControllerImpl(this.myStartupXlet)
                {
                    public void placeCall()
                    {
                        String dialPhoneNumber = this.view.getDialPhoneNumber();
                        boolean specialCommunicationCode = false;
                        if ((dialPhoneNumber.length() == 1) && Character.isDigit(dialPhoneNumber.charAt(0)) )
                        {
                            int symbolDigitValue = Character.digit(dialPhoneNumber.charAt(0), /*radix*/ 10);
                            specialCommunicationCode = ((0 <= symbolDigitValue) && (symbolDigitValue <= 4));
                        }
                        else if (dialPhoneNumber.length() == 2)
                        {
                            int firstSymbolDigitValue = Character.digit(dialPhoneNumber.charAt(0), /*radix*/ 10);
                            specialCommunicationCode = ((firstSymbolDigitValue == 1) || (firstSymbolDigitValue == 2)) || dialPhoneNumber.startsWith("4*");
                        }
                        else
                            specialCommunicationCode = dialPhoneNumber.startsWith("4*");
                        
                        if (specialCommunicationCode)
                        {
                            VoiceCallScreen.this.myVoiceCallController.handledSpecialNumber(dialPhoneNumber);
                            // After a service code is handled, the dialer is dismissed by sending
                            // its cancel command instead of placing a call.
                            send_PA_CANCEL_CMD();
                        }
                        else
                        {
                            super.placeCall();
                        }
                    } // endof: placeCall()
                };
                
                // Created with no parent and with a close button. The controller needs the pane as
                // its view before placeCall can read the dialed number.
                myPreloadedDialerOptionPane = new DialerOptionPane(this.myStartupXlet, this.myStartupXlet.getXletContainer(), /*parent*/ null, dialController, /*addCloseButton*/ true);
                dialController.setView(myPreloadedDialerOptionPane);
            }
        }
    } // endof: enableOrDisablePhoneKeyHandler_basedOnState()

    
    
    public void disablePhoneKeyHandler()
    {
        if (myPhoneKeyHandler.isEnabled())
        {
            myPhoneKeyHandler.disableHandler();
        }
    }

    
    
    public void enablePhoneKeyHandler()
    {
        if (!myPhoneKeyHandler.isEnabled())
        {
            myPhoneKeyHandler.enableHandler();
        }
    }
    
    
    
    public void setSendTabsEnabled(boolean enabled)
    {
        myTabbedPane.setSendTabsEnabled(enabled);
    }

    /**
     * Indices 1 and 2 are the picture and other-media send tabs, which install their own menu bar
     * through the tabbed pane; any other tab gets this screen's call menu bar back.
     */
    public void handleTabChange(int prev, int curr)
    {
        if ((1 == curr) || (2 == curr))
            myTabbedPane.setupMenuBarForCurrentTab(this);
        else
            this.setJMenuBar(this.myMenuBar.myJMenuBar);
    }

	/**
	 * Chooses which charge figure to show from displayTypeAsPrice: ahCost when showing price,
	 * otherwise acmCutOff. The label is set through invokeLater so it always happens on the event
	 * dispatch thread, whichever thread reports the meter.
	 */
	public void updateAOCMeter(String ahCost, String acmCutOff, String unitsUsed)
	{
        final String chosenDisplayString = PhoneServiceUtils.getCurrChargeDisplay(prepaidSIM, displayTypeAsPrice, (displayTypeAsPrice ? ahCost : acmCutOff), unitsUsed);
        EventQueue.invokeLater(new Runnable() { public void run() { getCallStateInfoPanel().getAOCLabel().setText(chosenDisplayString); } });
	}

    public boolean handleKey(int source, int keycode)
    {
        if (keycode == 61451) // SEND key
        {
            myVoiceCallController.handleSendKey();
        }
        else if (keycode == 61448) // CANCEL key
        {
            myVoiceCallController.cancel();
        }
        else
            return false; // declare that the keycode was not handled ----> give some other object a chance to handle the keycode
        
        return true; // declare that the keycode was handled, so that other components don't try to handle it.
    }
    
    
    private static final String SELECT_ACTION = "select";
    
    /**
     * "select" comes from the F3 binding and "ib_select" comes from the tabbed pane's action
     * listener. On the picture tab with a camera controller, either command takes a picture;
     * without a camera, and on the other-media tab, only "ib_select" sends the already selected
     * media. Any other tab ignores both commands.
     */
    public void actionPerformed(ActionEvent e)
    {
        String actionCommand = e.getActionCommand();
        
        if (PA_CANCEL.equals(actionCommand))
            handleCancel();
        else if (SELECT_ACTION.equals(actionCommand) || "ib_select".equals(actionCommand))
        {
            switch (myTabbedPane.getSelectedPanelIndex())
            {
            case 1: // SendPicture tab
                final SendPicturePanel spp = myTabbedPane.getSendPicturePanel();
                if ((spp == null) || (spp.cameraController == null))
                {
                    if ("ib_select".equals(actionCommand))
                        sendMediaInMMSMessage(myTabbedPane.getSelectedMedia());
                }
                else
                // take the picture and send it off the UI thread
                {
                    // takePicture and the MMS build run off the event thread, so the UI is not
                    // blocked while the picture is taken and saved.
                    Thread thread = new Thread("SendPicture")
                    {
                        {
                            this.setPriority(this.NORM_PRIORITY); // default (middle) priority
                        }
                        public void run()
                        {
                            Handle handle = spp.takePicture();

                            sendMediaInMMSMessage(handle);
                        }
                    };
                    thread.start();
                }
                break;
            case 2: // SendOther tab
                if ("ib_select".equals(actionCommand))
                {
                    final SendOtherPanel thePanel = myTabbedPane.getSendOtherPanel();
                    if (thePanel != null)
                        sendMediaInMMSMessage(thePanel.getSelectedMedia());
                }
                break;
            }
        }
    } // endof: actionPerformed()
    
    
    public void cleanupSendPictureCamera()
    {
        myTabbedPane.cleanupSendPictureCamera();
    } // endof: cleanupSendPictureCamera()
    
    
    /**
     * Only schedules the switch when another tab is showing. The change is queued on the event
     * thread, so the selection is not yet updated when this returns.
     */
    public void displayFirstTab()
    {
        if (myTabbedPane.getSelectedIndex() != 0)
        java.awt.EventQueue.invokeLater(new Runnable() { public void run() { myTabbedPane.setSelectedIndex(0); } });
    } // endof: displayFirstTab()
    
    
    public boolean isSelectedTab(int tabIndex)
    {
        if (myTabbedPane.getSelectedIndex() == tabIndex)
            return true;
        else
            return false;
    } // endof: isSelectedTab()
    
    public JMenuItem privateMenuItem()
    {
        return myMenuBar.myPrivateMenuItem;
    } // endof: privateMenuItem()
    
    
    public JMenuItem removeMenuItem()
    {
        return myMenuBar.myRemoveMenuItem;
    } // endof: removeMenuItem()
    
    
    public JMenuItem addHeldToConferenceMenuItem()
    {
        return myMenuBar.myAddHeldToConferenceMenuItem;
    } // endof: addHeldToConferenceMenuItem()
    
    
    public JMenuItem viewPersonMenuItem()
    {
        return myMenuBar.myViewPersonMenuItem;
    } // endof: viewPersonMenuItem()
    
    


    /**
     * Assumes the top-level ancestor is a JFrame; when the screen is not in a window, nothing
     * happens.
     */
    public void bringToFront()
    {
        final Container topLevelancestor = getTopLevelAncestor();
        if (topLevelancestor != null)   // Sanity Check
            ((JFrame)topLevelancestor).toFront();
    } // endof: bringToFront()
    
    
    
    /**
     * Defaults to "Cost" when the settings store has no misc entry (the exception is printed and
     * ignored) or no such property. Any other stored value switches the meter away from price.
     */
    private void setDisplayTypeFlag()
    {
        
        String chooseType = CHOOSETYPE_COST;
        
        SettingsService settingsService = (SettingsService)TaldeTraPlatform.getService(SettingsService.class);
        try
        {
            Properties miscProperties = settingsService.get(CHOOSETYPE_STORE_KEY);
            chooseType = miscProperties.getProperty(CHOOSETYPE_PROPERTY_KEY, CHOOSETYPE_COST); // normally, "Cost"
        }
        catch (NoSuchSettingsException e)
        {
            e.printStackTrace();
        }
        
        this.displayTypeAsPrice = chooseType.equals(CHOOSETYPE_COST);
        
    } // endof: setDisplayTypeFlag()
    
    
    
    /**
     * Receives every key event in the application while registered. Nothing is consumed while a
     * menu or help pane is open or the screen state is 4. While a conference-to-single or add-held
     * operation is in progress, every key is swallowed. Only panel 0 reacts. In screen state 8
     * (conference), up/down move through the party list on press and their releases are also
     * consumed. Digit, '*' and '#' presses and releases go to the controller in all cases, but are
     * consumed only in conference state.
     */
    public boolean dispatchKeyEvent(KeyEvent e)
    {
        if (!myMenuBar.isMenuDisplayed()      // Popup Menus (menu bar items):   Options, Persons, Help
            && !myMenuBar.myVoiceCallHelpPaneIsDisplayed()
            && (myStartupXlet.getCurrentScreenState() != 4))
        {
            // Returning true here consumes the key, so no component sees it until the operation
            // finishes.
            if (InProgressOperation.conferenceToSingleCall() || InProgressOperation.addHeld())
                return true;

            int     keyCode = e.getKeyCode();
        
            // Are we at the Recents Tab menu?
            // Simply ignore keys pressed if not.
            if (myTabbedPane.getSelectedPanelIndex() != 0 /*RECENTS_PANEL*/)
                return false; 
            
            final boolean keyWasPressed = (e.getID() == KeyEvent.KEY_PRESSED);
            final boolean keyWasReleased = (e.getID() == KeyEvent.KEY_RELEASED);
            
            boolean currentlyInConferenceCall = (myStartupXlet.getCurrentScreenState() == 8);

            if (currentlyInConferenceCall)    // Arrow key event handling (up, down keys):
            {
                if ((keyCode == KeyEvent.VK_UP))
                {
                    if (keyWasPressed)
                        handleUpActionInConferenceCall();
                    return true;
                }
                else if (keyCode == KeyEvent.VK_DOWN)
                {
                    if (keyWasPressed)
                        handleDownActionInConferenceCall();
                    return true;
                }
            }

            // At this point, we process regular alphanumeric keys
            char    keyChar = e.getKeyChar();

            if (!isValidKey(keyChar, keyCode))
            return false; // declare that the keycode was not handled ----> give some other object a chance to handle the keycode

            if (keyWasPressed)
            {
                myVoiceCallController.handleKeyPress(keyChar); // Send it on up
            }
            else if (keyWasReleased)
            {
                myVoiceCallController.handleKeyRelease(keyChar); // Send it on up
            }

            return currentlyInConferenceCall;   // declare that the keycode was handled IFF we're currently in Conference Call, so that other components don't try to handle it.
        }
        else
            return false; // a menu or help is displayed, so we pass along the key-handling
    } // endof: dispatchKeyEvent()
    
    /**
     * Accepts '0' to '9', '*' and '#' by character. It then rejects such a key when its key code
     * lies from 97 up to 105 ('a' through VK_NUMPAD9). For example, '5' typed from a numeric
     * keypad reports VK_NUMPAD5 (101) and is refused, while '5' from the main row reports 53 and
     * is accepted.
     */
    private boolean isValidKey(char keyChar, int keyCode)
    {
        boolean validKey = (('0' <= keyChar) && (keyChar <= '9'))
            || (keyChar == '*')
                || (keyChar == '#');
        if (validKey)    // reject key codes in the VK_NUMPAD1..VK_NUMPAD9 range
        {
            if (('a' <= keyCode) && (keyCode <= /* VK_NUMPAD9 */ 105))
            {
                if ((keyCode != /* VK_F11 */ 122)
                    && (keyCode != /* VK_F12 */ 123))
                     
                    validKey &= false;
            }
        }
        return validKey;
    } // endof: isValidKey()
    
    
    
    
    public void closeHelpOptionPane()
    {
        CommonHelpPane.close(this.myMenuBar.getHelpOptionPane());
    }
    
    
    /**
     * Assumes the active panel is a ConferenceCallPanel and the controller is a
     * ConferenceCallController, which holds in conference state. While the list has focus, up
     * moves the selection one row up; at row 0 it hands focus back to the tabs. The send tabs are
     * re-evaluated afterwards for the newly selected party.
     */
    protected void handleUpActionInConferenceCall()
    {
        ConferenceCallPanel myConferenceCallPanel = ((ConferenceCallPanel)myActiveVoiceCallPanel);
        JList myConferenceList = myConferenceCallPanel.getConferenceList();

        if (!(myTabbedPane.hasFocus()))
        {
            int currentIndex = myConferenceList.getSelectedIndex();
           
            if (currentIndex == 0)
                myTabbedPane.requestFocusInWindow();
            else
            {
                myConferenceList.setSelectedIndex(currentIndex - 1);
                myConferenceList.ensureIndexIsVisible(currentIndex - 1);
            }
        }
        
        ((ConferenceCallController)myVoiceCallController).enableOrDisableSendTabsBasedOnSelectedParty();

    }

    /**
     * From the tabs, down moves focus into the party list without changing the selection. Inside
     * the list it moves one row down but stops at the last row, for example at index 2 of a
     * 3-party list.
     */
    protected void handleDownActionInConferenceCall()
    {
        ConferenceCallPanel myConferenceCallPanel = ((ConferenceCallPanel)myActiveVoiceCallPanel);
        JList myConferenceList = myConferenceCallPanel.getConferenceList();

        if (myTabbedPane.hasFocus())
            myConferenceList.requestFocusInWindow();
        else
        {
            int currentIndex = myConferenceList.getSelectedIndex();
            if (currentIndex != (myConferenceList.getModel().getSize() - 1))
            {
                myConferenceList.setSelectedIndex(currentIndex + 1);
                myConferenceList.ensureIndexIsVisible(currentIndex + 1);
            }
        }
        
        ((ConferenceCallController)myVoiceCallController).enableOrDisableSendTabsBasedOnSelectedParty();

    }
    
    
    
    
    /**
     * Stops with a popup when the media is over the size limit. For example, 150000 bytes against
     * the default 102400 is 47600 bytes over, and ceil(47600 * 100.0 / 102400) = ceil(46.48) = 47
     * percent. A missing or unparseable size counts as 0, and a limit of 0 or less disables the
     * check. A media handle of null, no current party, or a connection that fails to open ends the
     * send silently.
     */
    private void sendMediaInMMSMessage(Handle theMedia)
    {
        if (theMedia == null)
            return;
        
        int mediaSize = 0;
        try
        {
            if (theMedia.getAttribute("size") != null)
                mediaSize = java.lang.Integer.parseInt(theMedia.getAttribute("size"));
        }
        catch (InformationServiceException e)
        {
        }
        catch (java.lang.NumberFormatException e)
        {
        }
        int maxMessageSize = getMaxMessageSize();
        if ((maxMessageSize > 0) && (mediaSize > maxMessageSize))
        {
            int extraBytesOverLimit = mediaSize - maxMessageSize;
            int percentOverLimit = (int) Math.ceil((extraBytesOverLimit * 100.0) / maxMessageSize);
            final String msg = MessageFormat.format(myResources.getString("MaxMessageSizeExceeded"), new String[] {percentOverLimit + "", mediaSize + "", maxMessageSize + ""});
            new PopupWindow(msg, 3);
            return;
        }

        
        String callerNumberAsMMSURL = getCallerNumberAsMMSURL();
        if (callerNumberAsMMSURL == null)
            return;
        MessageConnection messageConnection;
        try
        {
            messageConnection = (MessageConnection)Connector.open(callerNumberAsMMSURL, Connector.WRITE);
        }
        catch (IllegalArgumentException e)
        {
            return;
        }
        catch (Exception e)
        {
            return;
        }
        try
        {
            MMSMultipartMessage mmsMultipartMessage = (MMSMultipartMessage)messageConnection.newMessage("multipart");
            mmsMultipartMessage.setAddress(callerNumberAsMMSURL);
            Handle mmsMessageHeaderHandle = null;
            String mmsMessageHeader = "";
            try
            {
                String mmsMessageHeaderTextResourcesEntry = myResources.getString("MMSHeaderText");
                // The header text is stored as a temporary hidden entry so it can be added as a
                // message part. If storeMMSHeader returns null, getURI throws and the generic
                // catch below shows CannotSaveMessage.
                mmsMessageHeaderHandle = storeMMSHeader(mmsMessageHeaderTextResourcesEntry);
  
                // The part id is "0_" plus the entry's URI, and it is wrapped in angle brackets to
                // form the part reference.
                String partID = "0_" + mmsMessageHeaderHandle.getURI();
                String messageReference = "<" + partID + ">";
                mmsMessageHeader = myResources.getString("MMSMessageHeader");
                String mmsMessagePartName = mmsMessageHeader;
                mmsMultipartMessage.addMessagePart(mmsMultipartMessage.createMessagePart(mmsMessageHeaderHandle, "text/plain", messageReference, MessageComposition.toAscii(mmsMessagePartName), "UTF-8"));
            }
            catch (SizeExceededException exception)
            {
                new PopupWindow(myResources.getString("MessageSizeExceeded"), 3);
                return;
            }
            catch (Exception e)
            {
                new PopupWindow(myResources.getString("CannotSaveMessage"), 3);
                return;
            }
            finally
            {
              // The temporary header entry is removed whether or not the part was added, including
              // on the early returns above.
              try
              {
                if (mmsMessageHeaderHandle != null)
                  mmsMessageHeaderHandle.remove();
              }
              catch (InformationServiceException e1)
              {
              }
            }
            // When the media has a name, it is appended to the content type (for example
            // "image/jpeg; name=pic.jpg") and becomes the subject; otherwise the subject is empty.
            String bodyType = theMedia.getType();
            try
            {
                String lname = theMedia.getAttribute("name");
                // the media part is labelled with the media name once it could be read
                mmsMessageHeader = lname;
                if (lname != null)
                {
                    bodyType = bodyType + "; name=" + lname;
                    mmsMultipartMessage.setSubject(lname);
                }
                else
                    mmsMultipartMessage.setSubject("");
            }
            catch (InformationServiceException e)
            {
                mmsMultipartMessage.setSubject("");
            }
            try
            {
                // The media part id is "_0_" plus the media URI, so it differs from the header
                // part's "0_" prefix for the same URI.
                String fPartID = "_0_" + theMedia.getURI();
                String fMessageReference = "<" + fPartID + ">";
                String tmpLabel = mmsMessageHeader;
                tmpLabel = MessageComposition.toAscii(tmpLabel);
                // If the media part is rejected here, the message is not saved.
                mmsMultipartMessage.addMessagePart(mmsMultipartMessage.createMessagePart(theMedia, MessageComposition.toAscii(bodyType), fMessageReference, tmpLabel, null));
            }
            catch (IllegalArgumentException e)
            {
                new PopupWindow(myResources.getString("CannotSaveMessage"), 3);
                return;
            }

            // The message is not transmitted here; it is written to the Outbox folder with the mms
            // protocol. An IOException while building the message ends the send without a popup,
            // and the connection is closed in every case.
            saveMessageToOutbox( (Message)mmsMultipartMessage, mmsMultipartMessage.getAddress(), "mms", "Outbox");
            
        } catch (IOException e)
        {
            return;
        }
        finally
        {
            try
            {
                messageConnection.close();
            }
            catch (IOException e)
            {
            }
        }
        
    } // endof: sendMediaInMMSMessage()
    
    
    /**
     * Creates a hidden text/plain entry (storage argument 4) and writes the text to it as UTF-8.
     * Failures to create or write are swallowed, so the result may be null, or an entry whose text
     * was not fully written.
     */
    private Handle storeMMSHeader(String mmsHeaderText)
    {
        InformationService infoService = (InformationService)TaldeTraPlatform.getService(InformationService.class);
        Properties tmpProperties = new Properties();
        tmpProperties.setProperty("hidden", Boolean.TRUE.toString());
        Handle tmpHandle = null;
        try
        {
              tmpHandle = infoService.create("text/plain", 4, tmpProperties);
              BufferedWriter bw = null;
              OutputStream os = (OutputStream)tmpHandle.getTypedObject(OutputStream.class);
              if (os != null)
              {
                bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                try
                {
                  bw.write(mmsHeaderText);
                }
                catch (IOException e)
                {
                } finally
                {
                    try
                    {
                        if (bw != null)
                        {
                          bw.close();
                          bw = null;
                        }
                    } catch (IOException e)
                    {
                    }
                }
              }
        }
        catch (InformationServiceException e1)
        {
        }
        catch (UnsupportedEncodingException e1)
        {
        }
        return tmpHandle;
    } // endof: storeMMSHeader()
    
    
    
    
    private Handle saveMessageToOutbox(Message message, String sender, String protocol, String folder)
        {
            Properties informationProperties = new Properties();
            informationProperties.put("new", Boolean.FALSE.toString());
            informationProperties.put("protocol", protocol);
            informationProperties.put("date", Long.toString(System.currentTimeMillis()));
            if (sender == null)
                sender = "";
            else
            {
                int ndx = sender.indexOf(MSG_URL_FRAGMENT);
                if (ndx > -1)
                    sender = sender.substring(ndx + MSG_URL_FRAGMENT.length());
            }
            informationProperties.put("name", sender);
            informationProperties.put("subject", ((MultipartMessage)message).getSubject());
            Handle outboxMessageHandle = null;
            InformationService infoService = (InformationService)TaldeTraPlatform.getService(InformationService.class);

            try
            {
                  outboxMessageHandle = infoService.create("message/vnd.taldetra.mms", 2, informationProperties);
                  MessageWriter outboxMessageWriter = (MessageWriter)outboxMessageHandle.getTypedObject(MessageWriter.class);
                  outboxMessageWriter.writeMessage(message);

                  outboxMessageHandle.putAttribute("folder", folder);
                  
            }
            catch (InformationServiceException e)
            {
                    new PopupWindow(myResources.getString("CannotSaveMessage"), 3);
                    return null;
            }
            catch (IOException ex)
            {
              new PopupWindow(myResources.getString("CannotSaveMessage"), 3);
              return null;
            }

            new PopupWindow(myResources.getString("SavedMsgToOutbox"), 3);
            
            return outboxMessageHandle;
            
        } // endof: saveMessageToOutbox()
    
    
    
    
    /**
     * For a multiparty call the number comes from the party selected in the conference list, which
     * assumes the controller is a ConferenceCallController. With no active call data the result is
     * null.
     */
    private String getPhoneNumberOfCaller()
    {
        PhoneCallData activeCallData = null;
        
        if ((activeCallData = CallStateMgr.getActiveCallData()) != null)
        {
            if (activeCallData.getPhoneCall().multiparty())
                activeCallData = ((ConferenceCallController)myVoiceCallController).getPhoneCallDataForSelectedParty();
            return activeCallData.getNumCalled();
        }
        else
        {
            return null;
        }
    }
    
    
    
    private String getCallerNumberAsMMSURL()
    {
        String callerNumber = getPhoneNumberOfCaller();
        if (callerNumber == null)
            return null;
        else
            return "mms://" + callerNumber;
    }

    /**
     * Called back by the phone key handler when dialing starts, but only when there is no active
     * call and the screen state is not 4. It expects the preloaded pane built by
     * enableOrDisablePhoneKeyHandler_basedOnState. The pane is handed to the dialer and the field
     * is cleared, so the pane is used once. When its number field gains focus, this screen stops
     * dispatching keys, and digits then reach only the dialer.
     */
    public void dialingNumbers(PhoneKeyHandler sender)
    {
        if ((CallStateMgr.getActiveCall() == null)
            && (myStartupXlet.getCurrentScreenState() != 4))
        {
            myPreloadedDialerOptionPane.addNumberFieldFocusListener(new FocusAdapter()
            {
                public void focusGained(FocusEvent e)
                {
                    stopListeningForKeyEvents();
                }
            });

            myPhoneKeyHandler.setDialListener(myPreloadedDialerOptionPane);
            myStartupXlet.displayDialer(myPreloadedDialerOptionPane);
            myPreloadedDialerOptionPane = null;
        }
    }


    /**
     * Only works when there is no active call and a speed-dial number is stored for the key. A
     * null reply, or any error code other than -1, counts as failure.
     */
    public void handleSpeedDial(int keycode)
    {
        // Bail if there's an active call.
        if (CallStateMgr.getActiveCall() != null)
            return;
        
        PhoneServiceDialerProxy proxy = PhoneServiceDialerProxy.getInstance();
        String phoneNumber = proxy.getSpeedDialPhoneNumber(keycode);
        if (phoneNumber == null)
            { return; }

        // Key label shown in the failure message
        String extension;
        // The popup label is "*" for the asterisk key and "#" plus the digit otherwise; for
        // example VK_5 minus VK_0 gives 5, shown as "#5".
        if (KeyEvent.VK_ASTERISK == keycode)
            { extension = "*"; }
        else
            { extension = "#" + (keycode - KeyEvent.VK_0); }

        PhoneReply result = proxy.dialNumber(phoneNumber, 0);
        if ((result == null) || (result.errorCode() != -1))
        {
            String msg = myResources.getString("DialFailed") + " (" + extension + ")";
            new PopupWindow(msg);
        }
    } // endof: handleSpeedDial()


    /**
     * Required by PhoneKeyController; this screen does nothing for this callback or for the three
     * that follow.
     */
    public void handleArrowKey (int keycode)
    {
    }

	public void pauseInitialDialingScreensListeners()
	{
	}

	public void showEmergencyDialAlert(String phoneNumber)
	{
	}

	public void dialEmergencyNumber(String phoneNumber)
	{
	}


    /**
     * The profile value is in kilobytes and is converted to bytes only when positive; for example
     * "300" gives 307200. A missing settings service, profile or property, or a non-numeric value,
     * keeps the 102400-byte default. A stored 0 or negative value is returned as is, and the
     * caller then skips its size check.
     */
    public static int getMaxMessageSize()
    {
        int maxMessageSize = DEFAULT_MAX_MESSAGE_SIZE;
  
        SettingsService settingsService = StartupXlet.getSettingsService();
        if (settingsService != null)
        {
          try
          {
              Properties profile = settingsService.get(PROFILE_NAME);
              if (profile != null)
              {
              String maxMessageSizeKB = profile.getProperty(MAX_MESSAGE_SIZE_KEY);
              maxMessageSize = java.lang.Integer.parseInt(maxMessageSizeKB);
              if (maxMessageSize > 0)
              maxMessageSize *= 1024;
              }

          } catch (NoSuchSettingsException e)
          {
          }
          catch (java.lang.NumberFormatException e)
          {
          }
        }
        
        return maxMessageSize;
  
    }


    /**
     * Escape on panel 0 ends handling through the controller's cancel; on any other tab it only
     * returns to the first tab.
     */
    private void handleCancel()
    {
        switch (myTabbedPane.getSelectedPanelIndex())
        {
        case 0:   // Recents panel
            myVoiceCallController.cancel();
            break;
        default:
            displayFirstTab();
            break;
        }
    } // endof: handleCancel()


    
    /**
     * Acts only when panel 1 (the picture tab) is selected, and schedules a switch to the first
     * tab through displayFirstTab.
     */
    public void closeCameraIfInUse()
    {
        if (myTabbedPane.getSelectedPanelIndex() == 1 /*SendPicture panel*/)
            displayFirstTab();
    } // endof: closeCameraIfInUse()
}
