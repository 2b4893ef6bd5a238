package org.taldeTra.phone.call.single;

import java.awt.EventQueue;
import java.text.MessageFormat;

import javax.microedition.pim.Contact;
import javax.swing.Icon;
import javax.swing.JLabel;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;
import net.taldeTra.svc.phone.PhoneCall;
import net.taldeTra.svc.phone.PhoneCallStateChangeEvent;
import net.taldeTra.svc.phone.PhoneReply;

import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.phone.call.VoiceCallController;
import org.taldeTra.phone.call.VoiceCallScreen;
import org.taldeTra.phone.components.CallStateInfoPanel;
import org.taldeTra.phone.components.ImageLoader;
import org.taldeTra.phone.home.CallStateMgr;
import org.taldeTra.phone.home.CallWatchManager;
import org.taldeTra.phone.home.CallWatcher;
import org.taldeTra.phone.home.InProgressOperation;
import org.taldeTra.phone.home.OperationTimeoutHandler;
import org.taldeTra.phone.home.StartupXlet;
import org.taldeTra.phone.utils.CallUtils;
import org.taldeTra.phone.utils.PhoneCallData;

/****************************************************************************************************
 * Controller for the single call screen presented to the user while on a call.  
 *
 ***************************************************************************************************/
public class SingleCallController extends VoiceCallController {

    // references to useful services
    private AppMgr appmgr = null;

    /***********************************************************************************************
     * Consructor
     **********************************************************************************************/
    public SingleCallController(StartupXlet xlet) {
        // The AppMgr service may be absent; launchApp() checks for null before using it.
        super(xlet);
        appmgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
    }

    /***********************************************************************************************
     * Set the view that this controller controls and initialize its duration timer.  (The timer
     * can't be set up until we have a view because the label it sets is on the view.)
     **********************************************************************************************/
    public void setAndInitView(VoiceCallScreen view) {
        // The view must be set first, because the duration label and updateScreen() both read from
        // it.
        myView = view;
        JLabel label = view.getCallStateInfoPanel().getDurationLabel();
        // The shared duration timer writes into this view's label, so it needs the label before
        // the screen is refreshed.
        CallStateMgr.getInstance().getDurTimer().setDisplayLabel(label);
        myPhoneCallData = CallStateMgr.getActiveCallData();
        // If we were created while the user was on a call, we have to set the
        // the screen to reflect that state.
        updateScreen();
    }

    /***********************************************************************************************
     * Hangs up the active call or, if there is no active call but a held one, swaps the calls.
     **********************************************************************************************/
    public void cancel() {
        // Takes the hangup branch whenever there is an active call, even if a call is also held.
        // Swapping happens only when nothing is active.
        PhoneCall active = CallStateMgr.getActiveCall();

        if (active != null) {
            hangup(active);
            myView.cleanupSendPictureCamera();
        } else if (CallStateMgr.getHeldCall() != null) {
            swapCalls();
        }
    }

    /***********************************************************************************************
     * Subroutine to hangup the specified call.
     **********************************************************************************************/
    private void hangup(final PhoneCall call) {
        // The hangup request and its reply are handled on a separate thread, so the caller does
        // not wait for the phone service.
        new Thread("Hangup") {
            {setPriority(Thread.NORM_PRIORITY + 2);}

            public void run() {
                PhoneReply reply = psUtils.hangup(call);

                // Only an error code of -1 counts as success here. A null reply or any other code
                // shows the "can't hang up" popup.
                if ((reply == null) || (reply.errorCode() != -1)) {
                    // Unable to hangup the call.  Let the user know.
                    new PopupWindow(resources.getString("CantHangUp"), 3);
                }
            }

        }.start();

    }

    public void handleDialingPhoneCallEvent(PhoneCallStateChangeEvent evt, PhoneCall call) {
    }

    public void handleAlertingPhoneCallEvent(PhoneCallStateChangeEvent evt, PhoneCall call) {
    }

    public void handleOutgoingPhoneCallEvent(PhoneCallStateChangeEvent evt, PhoneCall call) {
        myStartupXlet.presentOutgoingCallScreen(call);
    }

    /***********************************************************************************************
     * Present the incoming call screen, only for the first incoming call event this controller
     * sees.
     ***********************************************************************************************/
    public void handleIncomingPhoneCallEvent(final PhoneCallStateChangeEvent evt, final PhoneCall call) {
        // Runs on every incoming event. Only the screen switch below is limited to the first
        // event.
        myView.closeHelpOptionPane();
        // The flag is set but never cleared in this class, so later incoming events for the same
        // controller do not present the screen again.
        if (! processedIncomingCall) {
            processedIncomingCall = true;
            // Deferred to the event queue, so the screen switch happens after this handler
            // returns.
            EventQueue.invokeLater(new Runnable() {
                public void run() {myStartupXlet.presentIncomingCallScreen();}
            });
        }
    }
    
    /***********************************************************************************************
     * A call has entered the ACTIVE state.  A conference call is handed off to the screen that
     * suits it; otherwise the screen is updated once the event transaction ends.
     ***********************************************************************************************/
    public void handleActivePhoneCallEvent(PhoneCallStateChangeEvent evt, PhoneCall call) {
        // Runs before the multiparty check, so the key handler is updated for conference calls
        // too.
        myView.enableOrDisablePhoneKeyHandler_basedOnState();

        if (call.multiparty()) {
            // A conference call isn't shown by the single call controller.
            myStartupXlet.goToAppropriateScreen();
        } else {
            // Picks up the newly active call's data before the screen is refreshed from it.
            myPhoneCallData = CallStateMgr.getActiveCallData();
            updateScreenIfEndOfEventTransaction(evt);
        }
    }
    
    public void handleBusyPhoneCallEvent(PhoneCallStateChangeEvent evt, PhoneCall call) {
    }

    public void handleDisconnectingPhoneCallEvent(PhoneCallStateChangeEvent evt, PhoneCall call) {
    }

    public void handleDisconnectedPhoneCallEvent(PhoneCallStateChangeEvent evt, PhoneCall call) {
        PhoneCallData heldCallData = CallStateMgr.getHeldCallData();
        PhoneCallData activeCallData = CallStateMgr.getActiveCallData();
        
        // With no active and no held call left, the call state is exited and nothing on the view
        // is touched.
        if ((heldCallData == null) && (activeCallData == null)) {
            exitCallConnectState();
            return;
        } else {
            myView.enableOrDisablePhoneKeyHandler_basedOnState();
        }

        // When the only remaining call is a held conference, or both calls remain, myPhoneCallData
        // is left unchanged.
        if ((activeCallData == null) && 
            (heldCallData != null) && 
             !heldCallData.getPhoneCall().multiparty()) {
            // Only a single held call is left.  Null this out because we're not using it any more.
            myPhoneCallData = null;
        } else if ((activeCallData != null) && (heldCallData == null)) {
            // Only the active call is left. 
            myPhoneCallData = activeCallData;
        }
        
        updateScreenIfEndOfEventTransaction(evt);
    }

    /***********************************************************************************************
     * A call was placed on hold.  If the hold was made to dial another call, the dialer is shown. 
     ***********************************************************************************************/
    public void handleHeldPhoneCallEvent(PhoneCallStateChangeEvent evt, PhoneCall call) {
        // The screen is refreshed before the dialer is scheduled, so the held call shows behind
        // it.
        updateScreenIfEndOfEventTransaction(evt);

        // simulDial is set by addHeldToCall() when a lone active call is held in order to dial.
        // Clearing it here means only that one hold opens the dialer.
        if (simulDial) {
            simulDial = false;
            EventQueue.invokeLater(new Runnable() {
            public void run() { displayTheDialer();}
            });
        } else {
            myView.enableOrDisablePhoneKeyHandler_basedOnState();
        }
    }

    public void makeCallPrivate() { 
        // An Error rather than an Exception, so a catch (Exception) block does not hide a call
        // made on a single-call controller.
        throw new Error("\"Private\" is only valid for conference calls, not single calls");
    }

    public void removeParty() {
        throw new Error("\"Remove\" is only valid for conference calls, not single calls");
    }
    
    public void viewPerson() {
        viewPerson(CallStateMgr.getActiveCallData());
    }

    /**
     * Returns true for every recognized code, even when there was nothing to act on. For example,
     * "0" with no held call still counts as handled.
     */
    protected boolean handledSpecialNumber(String buttons) {
        if ("0".equals(buttons)) { // hangup held call, if there is one
            PhoneCall heldCall = CallStateMgr.getHeldCall();

            if (heldCall != null) hangup(heldCall);
            return true;
        }

        if ("1".equals(buttons)) {  // hangup active call
            releaseActiveCall();
            return true;
        }

        // "11" is handled exactly like "1".
        if ("11".equals(buttons)) {  // also hangup active call
            releaseActiveCall();
            return true;
        }

        if ("2".equals(buttons)) {  // "swap" active and held calls
            swapCalls();
            return true;
        }
        
        if ("3".equals(buttons)) {  // join active and held call to create conference

            // Nothing to do for an active call without a held call.
            if ((CallStateMgr.getActiveCall() == null) || (CallStateMgr.getHeldCall() != null)) {
                addHeldToCall();
            }
            return true;
        }
        // A "4" entry is handed to connectAndRelease().
        if ("4".equals(buttons)) {
            connectAndRelease();
            return true;
        }
        
        // Any other input is left to the caller.
        return false;
    }

    /***********************************************************************************************
     * Hangs up the active call, if there is one.
     **********************************************************************************************/
    private void releaseActiveCall() {
        if (CallStateMgr.getActiveCall() != null) { 
            // remember what the active call was, before we hang it up
            myPhoneCallData = CallStateMgr.getActiveCallData();
            cancel();
        }    
    }

    public void launchApp(final String appName) {
        // Lookup and launch run off the calling thread. Nothing happens if there is no AppMgr, no
        // descriptor, or the descriptor is a component.
        Thread t = new Thread() {
            public void run() {
                if (appmgr == null)
                    return;
                TaldeTraAppDescriptor desc = appmgr.lookupDesc(appName);
                if ((desc == null) || desc.isComponent())
                    return;
                appmgr.launch(desc);
            }
        };
        t.start();
    }

    /***********************************************************************************************
     * Refreshes the panels from the current active and held calls.
     ***********************************************************************************************/
    protected void updateScreen() {
        SingleCallPanel panel = myView.getSingleCallPanel();
        CallStateInfoPanel infoPanel = myView.getCallStateInfoPanel();

        PhoneCallData activeCallData = CallStateMgr.getActiveCallData();

        if (activeCallData != null) {
            panel.setNumber(CallUtils.getCallerIDString(activeCallData));
            String numDialed = activeCallData.getNumCalled();
            // Send tabs are enabled only when the dialed number has a non-blank value. Null, ""
            // and "  " all disable them.
            myView.setSendTabsEnabled((numDialed != null) && !numDialed.trim().equals(""));
            panel.setNameTextOrRemoveLabel(activeCallData.getName(), 
                                           activeCallData.getPresenceIcon());  
            panel.setLocationTextAndIcon_or_removeLabel(
                                            activeCallData.getLocation(), 
                                            getActiveCallersLocationTypeIcon());  
        } else {
            // With no active call, every caller-ID field is blanked and sending is disabled.
            panel.setNumber("");
            panel.setNameTextOrRemoveLabel("", null);
            panel.setLocationTextAndIcon_or_removeLabel("", null);
            myView.setSendTabsEnabled(false);
        }
        
        
        // upate picture and related fields on singleCallPanel
        ImageLoader loader = null;
        if (activeCallData != null) {
            loader = activeCallData.get_64x64_ImageLoader();
        }
        // Called even when the loader is null.
        panel.listenToImageLoader(loader);
        if (loader != null) {
            // Loading starts only after the panel is listening, so the panel sees the loader's
            // results.
            loader.startLoading("Active Call's Image Loader");
        }       
        


        PhoneCallData heldCallData = CallStateMgr.getHeldCallData();

        PhoneCall heldCall = null;
        if (heldCallData != null) heldCall = heldCallData.getPhoneCall();

        if (heldCall != null) {
            // With an id of -1, neither branch runs, so the info panel keeps whatever held-call
            // text it already had.
            if (heldCall.callId() != -1) { // skip calls without a valid id
                if (heldCall.multiparty()) {
                    int numParties = heldCall.numParties();
                    String whoIsOnHold = resources.getString("Conference");
                    String withHowMany = null;
                    // For example, 1 party uses "one_party", while 3 parties formats "XXX_parties"
                    // with "3".
                    if (numParties == 1) {
                        withHowMany = resources.getString("one_party");
                    } else {
                        withHowMany = MessageFormat.format(
                            resources.getString("XXX_parties"),
                            new String[] {Integer.toString(numParties)});
                    }

                    infoPanel.callIsOnHold(whoIsOnHold, withHowMany, 
                                           heldCallData.getPresenceIcon(), 
                                           CallUtils.getActiveIcon(heldCallData));                  
                } else {
                     infoPanel.setHeldCallData(heldCallData);
                }
            }
        } else {
            // no call is on hold, so clear any and all text in the label and panel 
            infoPanel.thereIsNoCallOnHold();
        }
    }

    /***********************************************************************************************
     * Retrieves the held call if there is one; otherwise puts the active call on hold.
     ***********************************************************************************************/
    protected void swapCalls() {
        // Queued on the ThreadWorkerProxy, so the blocking retrieve or hold does not run on the
        // caller's thread.
        ThreadWorkerProxy.getInstance().add(new Thread() {
            public void run() {
                // remember what the previously active call was! 
                PhoneCallData oldActive = CallStateMgr.getActiveCallData();  // can be null
                PhoneCallData currentHeld = CallStateMgr.getHeldCallData();
                
                // A held call takes precedence: if one exists it is retrieved, and the active call
                // is held only when nothing is held.
                if (currentHeld != null) {
                    PhoneReply reply = psUtils.retrieveHeldCall(currentHeld.getPhoneCall());
                    // A null reply is ignored here.
                    if (reply != null) {
                        if (reply.errorCode() == 1002) {
                            // The other party of the held call has hung up.
                            exitCallConnectState();
                            new PopupWindow(resources.getString("OtherPartyHungUp"), 2);
                        }
                    }
                } else if (oldActive != null) {
                    myPhoneCallData = oldActive;
                    // Cleared so the held event caused by this swap does not open the dialer.
                    simulDial = false;
                    PhoneReply reply = psUtils.hold(oldActive.getPhoneCall());
                    if ((reply != null) && (reply.errorCode() == 3)) {
                        // Call holding isn't available.
                        new PopupWindow(resources.getString("CallHoldingNotAllowed"), 2);
                    }
                }
            }
        });
    }

    public void displayFirstTab() {
        myView.displayFirstTab();
    }

    public void noteThatMenuIsNowVisible(){
        PhoneCallData active = CallStateMgr.getActiveCallData();
        PhoneCallData held = CallStateMgr.getHeldCallData();
        boolean onePartyCall = active != null;
        boolean canBeConference = held != null;

        // The join item is enabled only when both an active call and a held call exist.
        myView.addHeldToConferenceMenuItem().setEnabled(onePartyCall && canBeConference);
    }

    /***********************************************************************************************
     * Joins the active and held calls, or holds a lone active call so another call can be dialed.
     **********************************************************************************************/
    public void addHeldToCall() {
        PhoneCallData active = CallStateMgr.getActiveCallData();
        PhoneCallData held = CallStateMgr.getHeldCallData();

        // With neither an active nor a held call, nothing happens.
        if ((active != null) && (held != null)) {
            joinActiveAndHeld(active, held);
        } else if ((held == null) && (active != null)) {
            // Hold the current call; the dialer is shown once it's held.  
            final PhoneCallData activeCallData = active;
            final PhoneCall activeCall = activeCallData.getPhoneCall();
            myPhoneCallData = activeCallData;
            simulDial = true;
            // The hold reply is not checked here. The dialer appears only when
            // handleHeldPhoneCallEvent() sees the hold.
            psUtils.hold(activeCall);
        }
    }
    
    /***********************************************************************************************
     *
     * @param active The active call to join to the held call
     * @param held The held call to join to the active call
     **********************************************************************************************/
    private void joinActiveAndHeld(PhoneCallData active, PhoneCallData held) {
        final PhoneCall activeCall = active.getPhoneCall();
        final PhoneCall heldCall = held.getPhoneCall();
        
        /**
         * Keeps the menus disabled while the join operation is in progress, until the
         * conference becomes active, a call changes to state 9, or the operation times out.
         */
        class AddHeldProgressHandler implements CallWatcher, OperationTimeoutHandler {
            
            public AddHeldProgressHandler() {
                // Creating the handler registers the timeout and the call watcher and disables the
                // menus. It is created before the join request so that no state change is missed.
                InProgressOperation.set("ADD_HELD", 5000, this);
                CallWatchManager.addWatcher(this, -1);
                myView.setMenusEnabled(false);
                
            }
            
            // Ends the operation and re-enables the menus.
            public void cleanup() {
                InProgressOperation.clear();
                CallWatchManager.removeWatcher(this);
                myView.setMenusEnabled(true);
            }
            
            public void noteStateChange(PhoneCall call, String stateChange, int reason) {
                // Changes with a reason of 0 never end the operation.
                if (reason == 0) {
                    return;
                }

                switch (call.state()) {
                case 5:
                    // State 5 ends the operation only for a multiparty call. A single call
                    // entering that state keeps the menus disabled.
                    if (call.multiparty()) {
                        cleanup();
                    }
                    break;
                case 9:
                    cleanup();
                    break;
                default:
                    break;
                }
            }
            
            public void handleTimeout(String operation) {
                // On timeout the menus are re-enabled even if the join never completed.
                cleanup();
            }
        }
        
        // After a successful join the handler stays registered until a matching state change or
        // the timeout calls cleanup().
        AddHeldProgressHandler waiter = new AddHeldProgressHandler();
        
        PhoneReply reply = psUtils.joinHeldCall(activeCall, heldCall);
       
        // On failure, cleanup runs at once instead of waiting for the timeout. A null reply and an
        // error code show different popups.
        if (reply == null) {       
            new PopupWindow(resources.getString("ConferenceError"), 3);
            waiter.cleanup();
            return;
        } else if (reply.errorCode() != -1) {
            new PopupWindow(resources.getString("NoMoreParties"));
            waiter.cleanup();
            return;
        }        
    }

    /***********************************************************************************************
     * Returns the location type icon for the active caller's contact and number.
     **********************************************************************************************/
    public Icon getActiveCallersLocationTypeIcon(){
        PhoneCallData active = CallStateMgr.getActiveCallData();
        Contact contact = null;
        String numCalled = null;

        if (active != null) {
            contact = active.getContact();
            numCalled = active.getNumCalled();
        }

        // With no active call, both the contact and the number passed on are null.
        return CallUtils.getContactsLocationTypeIcon(contact, numCalled);
    }

    /***********************************************************************************************
     * Return the data that represents the user's active call on the screen.
     **********************************************************************************************/
    public PhoneCallData getPhoneCallData() {
        return myPhoneCallData;
    }
    /**
     * Set from the active call, the call being hung up, or the call being held. It is null when
     * only a single held call remains.
     */
    private PhoneCallData myPhoneCallData;

    private boolean processedIncomingCall = false;

}
