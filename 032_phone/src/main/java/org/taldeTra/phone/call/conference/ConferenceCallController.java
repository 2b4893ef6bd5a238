package org.taldeTra.phone.call.conference;

import java.awt.EventQueue;
import java.util.Comparator;

import javax.swing.JList;

import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.phone.IntegerCollection;
import net.taldeTra.svc.phone.PhoneCall;
import net.taldeTra.svc.phone.PhoneCallStateChangeEvent;
import net.taldeTra.svc.phone.PhoneReply;

import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.phone.call.VoiceCallController;
import org.taldeTra.phone.call.VoiceCallScreen;
import org.taldeTra.phone.home.CallStateMgr;
import org.taldeTra.phone.home.CallWatchManager;
import org.taldeTra.phone.home.CallWatcher;
import org.taldeTra.phone.home.InProgressOperation;
import org.taldeTra.phone.home.OperationTimeoutHandler;
import org.taldeTra.phone.home.StartupXlet;
import org.taldeTra.phone.utils.PhoneCallData;
import org.taldeTra.phone.utils.PhoneServiceUtils;

/**
 * ConferenceCallController controls the conference call screen. Mainly, it
 * makes sure that the screen is updated whenever the call state changes.
 */
public class ConferenceCallController
        extends VoiceCallController
{

    /** See parent */
    public ConferenceCallController(StartupXlet startupXlet)
    {
        super(startupXlet);
        // Parties are kept in call-id order by the comparator below.
        myListOfPartiesModel = new ListCellDataModel
                (new CallConfAdapter(), new ListCellDataItemComparator());
    }

    /**
     * sets the view for this controller and initializes the view. Also,
     * hooks the duration timer up to the view's duration label.
     */
    public void setAndInitView(VoiceCallScreen view)
    {
        myView = view;
        myView.privateMenuItem().setEnabled(true);
        CallStateMgr.getInstance().getDurTimer().
                setDisplayLabel(myView.getCallStateInfoPanel().getDurationLabel());
        updateScreen();

        // See if we need to join an active and held call together...
        ThreadWorkerProxy.getInstance().add(new Thread()
        {
            public void run()
            {
                PhoneCall activeCall = CallStateMgr.getActiveCall();
                PhoneCall heldCall = CallStateMgr.getHeldCall();
                if (activeCall != null && heldCall != null)
                {
                    if (activeCall.multiparty() || heldCall.multiparty())
                    {
                        // do not try to join them
                    }
                    else
                    {
                        // Combine the active and held call calls into a single conference
                        joinActiveHeldCalls(activeCall, heldCall);
                    }
                }
            }
        });
    }

    /**
     * releases an incoming call.
     */
    public void releaseIncomingCall(final PhoneCall callToRelease)
    {
        // A null call does nothing; any reply other than -1, or no reply, shows the CantRelease
        // popup.
        new Thread()
        {
            public void run()
            {
                if (callToRelease != null)
                {
                    PhoneReply reply = psUtils.release(callToRelease);

                    if (reply == null || reply.errorCode() != -1)
                    {
                        new PopupWindow(myResources.getString("CantRelease"),
                                        3);
                    }
                }
            }
        }.start();
    }

    /**
     * updates the content of the voice call screen. Updates all panels.
     */
    protected void updateScreen()
    {
        // The list is rebuilt first so the size and selection checks below see the current
        // parties.
        loadConferenceList();

        PhoneCallData activeCallData = CallStateMgr.getActiveCallData();
        if (activeCallData != null && activeCallData.getPhoneCall().multiparty())
        {
            PhoneCallData heldCallData = CallStateMgr.getHeldCallData();

            ConferenceCallPanel callScrn = myView.getConferenceCallPanel();

            JList lst = callScrn.getConferenceList();

            lst.setModel(myListOfPartiesModel);
            // The last party is scrolled into view and selected.
            if (lst.getModel().getSize() > 0)
            { // then there is data
                lst.ensureIndexIsVisible(lst.getModel().getSize() - 1);
                lst.setSelectedIndex(lst.getModel().getSize() - 1);
            }

            // This must follow the selection above because it reads the selected party.
            enableOrDisableSendTabsBasedOnSelectedParty();

            callScrn.getCallStateInfoPanel().setHeldCallData(heldCallData);
        }
    }

    /**
     * gets the PhoneCallData at the selected index of the conference list.
     */
    public PhoneCallData getPhoneCallDataForSelectedParty()
    {
        int index = getConferenceList().getSelectedIndex();
        return (PhoneCallData) myListOfPartiesModel.getElementAt(index);
    }

    /**
     * Helper method that enables or disables the send tabs based on the currently
     * selected conference participant. If a particpant is selected that doesn't
     * have a valid phone number, then this method disables the
     * send tabs, otherwise it enables them.
     */
    public void enableOrDisableSendTabsBasedOnSelectedParty()
    {
        PhoneCallData data = getPhoneCallDataOfSelectedParty();
        String phoneNumber = (data == null) ? null : data.getNumCalled();
        // A null, empty or whitespace-only number disables the send tabs.
        myView.setSendTabsEnabled(!(phoneNumber == null ||
                                    phoneNumber.trim().equals("")));
    }

    /** pull's on the UI for conference list */
    protected JList getConferenceList()
    {
        return myView.getConferenceCallPanel().getConferenceList();
    }

    /** retrieves the held call if there is one, otherwise holds the active call.
     */
    protected void swapCalls()
    {
        // Runs on a worker thread; any screen change goes through exitConferenceState, which posts
        // it to the event queue.
        ThreadWorkerProxy.getInstance().add(new Thread()
        {
            public void run()
            {
                final PhoneCall heldCall = CallStateMgr.getHeldCall();
                if (heldCall != null)
                {
                    PhoneReply heldResponse = psUtils.retrieveHeldCall(heldCall);
                    // No reply, or code 1002, leaves conferencing and shows the OtherPartyHungUp
                    // popup.
                    if (heldResponse == null ||
                        heldResponse.errorCode() == 1002)
                    {
                        exitConferenceState();
                        new PopupWindow(myResources.getString("OtherPartyHungUp"),
                                        2);
                    }
                }
                else
                {
                    final PhoneCall activeCall = CallStateMgr.getActiveCall();
                    if (activeCall != null)
                    {
                        // Cleared before holding so the held-call handler goes to the appropriate
                        // screen rather than the dialer.
                        simulDial = false;
                        psUtils.hold(activeCall);
                    }
                    else
                    {
                        new PopupWindow(myResources.getString("ConferenceError"),
                                        3);
                        exitConferenceState();
                    }
                }
            }
        });
    }

    /**
     * specific implementation that handles the indices in conferencing. Returns
     * true if it handled the special number.
     */
    protected boolean handledSpecialNumber(String specialNumber)
    {
        // Order matters: exact "1" and "2" are tested before the prefix forms, so "2" swaps and
        // "21" extracts. specialNumber must not be null, or startsWith throws.
        if ("0".equals(specialNumber))
        {
            handle_0_SEND_specialNumber();
            return true;
        }
        else if ("1".equals(specialNumber))
        {
            cancelCurrentActiveCall();
            return true;
        }
        else if ("2".equals(specialNumber))
        {
            swapCalls();
            return true;
        }
        else if (specialNumber.startsWith("2"))
        {
            return handlePotential_2X_SEND_specialNumber(specialNumber);
        }
        else if ("3".equals(specialNumber))
        {
            addHeldToCall();
            return true;
        }
        else if ("4".equals(specialNumber))
        {
            connectAndRelease();
            return true;
        }
        else if (specialNumber.startsWith("1"))
        { // 1x removes the party at position x
            try
            {
                // Digits after the "1" are a 1-based position: "12" removes the party at list
                // index 1. Values below 1 are ignored but still count as handled. Only a parse
                // failure returns false.
                int conferenceIndexToRemove = Integer.parseInt
                        (specialNumber.substring(1, specialNumber.length()));
                if (conferenceIndexToRemove >= 1)
                {
                    removeSelectedConfCall(conferenceIndexToRemove - 1);
                }
                return true;
            }
            catch (NumberFormatException nf)
            {
                nf.printStackTrace();
                return false;
            }
        }

        return false;
    }

    /**
     * This method is responsible for handling all patterns starting with the
     * digit 2.  This method will extract the party at the specified itemIndex
     * by this pattern.
     * @param strung the full contents dialed on the phone key handler--assumed
     * to have the form:  2D D*
     */
    private boolean handlePotential_2X_SEND_specialNumber(String strung)
    {
        // "23" extracts the party at list index 2. Out-of-range or unparsable positions do
        // nothing, yet the method still returns true.
        String numberAsString = strung.substring(1);
        try
        {
            int conferenceIndexToExtract =
                    Integer.parseInt(numberAsString);

            if (!(conferenceIndexToExtract < 1 ||
                  conferenceIndexToExtract > myListOfPartiesModel.getSize()))
            {
                PhoneCallData callDataToExtract = (PhoneCallData)
                        myListOfPartiesModel.getElementAt(conferenceIndexToExtract - 1);
                PhoneCall callToExtract = callDataToExtract.getPhoneCall();

                extractPrivateCall(callToExtract);
            }
        }
        catch (NumberFormatException nf)
        {
            nf.printStackTrace();
        }
        return true;
    }

    /** specific to <code>ConferenceCallController</code>--hangs up the held
     * call, if any.
     */
    private void handle_0_SEND_specialNumber()
    {
        PhoneCall heldCall = CallStateMgr.getHeldCall();
        if (heldCall != null)
        {
            hangup(heldCall);
        }
    }

    /**
     * Private helper method to join the specified calls together into a
     * conference.
     *
     * @param call1 the first call
     * @param call2 the second call
     */
    private void joinActiveHeldCalls(PhoneCall call1, PhoneCall call2)
    {
        if (call1 != null && call2 != null)
        {
            PhoneReply joinActiveAndHeldReply = psUtils.joinHeldCall(call1, call2);
            // No reply shows ConferenceError; any code other than -1 shows NoMoreParties.
            if (joinActiveAndHeldReply == null){
                new PopupWindow (myResources.getString("ConferenceError"), 3);
            }
            else if (joinActiveAndHeldReply.errorCode() != -1)
            {
                new PopupWindow (myResources.getString("NoMoreParties"));
            }
        }
    }

    /**
     * removes the specified call from the conference by hanging it up. Shows a
     * popup if the index is out of range.
     */
    protected void removeSelectedConfCall(int conferenceIndexToRemove)
    {
        // The index is 0-based. -1, which is what no selection gives, shows the SelectConfCall
        // popup.
        if (conferenceIndexToRemove < 0
            || conferenceIndexToRemove >= myListOfPartiesModel.getSize())
        {
            new PopupWindow(myResources.getString("SelectConfCall"),
                            1);
            return;
        }

        PhoneCallData callDataToRemove = (PhoneCallData) myListOfPartiesModel.
                getElementAt(conferenceIndexToRemove);
        PhoneCall callToRemove = callDataToRemove.getPhoneCall();
        hangup(callToRemove);
    }

    /**
     * Notifies this manager that the menu is now visible. We can now update
     * which menu items are enabled, based on whether a call is on hold.
     */
    public void noteThatMenuIsNowVisible()
    {
        boolean onHold = CallStateMgr.getHeldCall() != null;
        // Private is offered only with no held call and more than one party. Adding held is
        // offered only when a call is on hold.
        myView.privateMenuItem().setEnabled
                (!onHold && myListOfPartiesModel.getSize() > 1);
        myView.addHeldToConferenceMenuItem().setEnabled(onHold);
    }

    /** simple method to display the first tab in the call screen */
    public void displayFirstTab()
    {
        myView.displayFirstTab();
    }

    /** similar to the parent, but specifically joins the held caller back into
     * the conference.
     */
    public void addHeldToCall()
    {
        PhoneCall activeCall = CallStateMgr.getActiveCall();
        PhoneCall heldCall = CallStateMgr.getHeldCall();

        if (activeCall != null && heldCall != null)
        {
            // The held call is passed first here, the reverse of the join at view setup.
            joinActiveHeldCalls(heldCall, activeCall);
        }
    }

    /**
     * gets the PhoneCallData for the currently selected person in the
     * conferencing particpants list.
     * @return the data
     */
    private PhoneCallData getPhoneCallDataOfSelectedParty()
    {
        int index = getConferenceList().getSelectedIndex();
        if (index < 0)
        { // nothing selected
            return null;
        }
        else
        {
            PhoneCallData phoneCallDataOfSelectedParty = (PhoneCallData)
                    myListOfPartiesModel.getElementAt(index);
            return phoneCallDataOfSelectedParty;
        }
    }

    /** moves the selected party into a private conversation with the
     * primary call.
     */
    public void makeCallPrivate()
    {
        PhoneCallData phoneCallDataOfSelectedParty = getPhoneCallDataOfSelectedParty();
        if (phoneCallDataOfSelectedParty != null)
        { // a conference party is selected
            PhoneCall callToExtract = phoneCallDataOfSelectedParty.getPhoneCall();
            extractPrivateCall(callToExtract);
        }
    }

    /**
     * simple method to encapsulate some information about what has to happen
     * when we extract our private remote party.  Also, sets the timeout handler
     * so that we can prevent screen switching.
     * @param phoneCall is the remote call to extract to a 2-way call
     */
    private void extractPrivateCall(final PhoneCall phoneCall)
    {
        // Tracks one extraction. Menus stay disabled until the watched call reaches state 5 or 9,
        // the extract request fails, or the operation times out.
        final class ExtractProgressHandler implements
                CallWatcher, OperationTimeoutHandler
        {

            public ExtractProgressHandler()
            {
                // Registers the PRIVATE operation with timeout value 10000 and starts watching the
                // extracted call's id.
                InProgressOperation.set("PRIVATE", 10000, this);
                CallWatchManager.addWatcher(this, phoneCall.callId());
                myView.setMenusEnabled(false);
            }

            /**
             * Undoes all three steps of the constructor.
             */
            public void cleanup()
            {
                InProgressOperation.clear();
                CallWatchManager.removeWatcher(this);
                myView.setMenusEnabled(true);
            }


            // CallWatcher Methods
            public void noteStateChange(PhoneCall callChanged, String status, int cause)
            {
                // Any nonzero cause is ignored and leaves the watcher in place.
                boolean errorCondition = (cause == 0) ? false : true;
                if (errorCondition)
                {
                    return;
                }
                int phoneState = callChanged.state();

                switch (phoneState)
                {
                    case 5:
                        cleanup();
                        break;
                    case 9:
                        cleanup();
                        break;
                    // State 6 and all unlisted states wait for a later change or the timeout.
                    case 6:
                        // disregard
                        break;
                }
            }

            public void handleTimeout(String operationName)
            {
                cleanup();
            }
        }

        // Created before the request thread starts, so the watcher is in place before the extract
        // is sent.
        final ExtractProgressHandler progressHandler =
                new ExtractProgressHandler();

        new Thread()
        {
            public void run()
            {
                PhoneReply extractReply = psUtils.extractConferenceParty(phoneCall);

                // On failure the handler is cleaned up at once instead of waiting for the timeout.
                if (extractReply == null ||
                    extractReply.errorCode() != -1)
                {
                    new PopupWindow(resources.getString("CantExtract"),
                                    3);
                    progressHandler.cleanup();
                }
            }
        }.start();
    }

    /** simply removes the party */
    public void removeParty()
    {
        removeSelectedConfCall(getConferenceList().
                               getSelectedIndex());
    }


    /**
     * Pulls up the customer info for the party currently
     * selected in conferencing.
     */
    public void viewPerson()
    {
        viewPerson(getPhoneCallDataOfSelectedParty());
    }

    /** cancels the active call */
    public void cancel()
    {
        new Thread()
        {
            public void run()
            {
                // With no active call data, conferencing is left and the camera cleaned up. With
                // data but a null call, nothing happens.
                final PhoneCallData activeCallData =
                        CallStateMgr.getActiveCallData();
                if (activeCallData != null)
                {
                    PhoneCall activeCall = activeCallData.getPhoneCall();
                    if (activeCall != null)
                    {
                        cancelCurrentActiveCall();
                        myView.cleanupSendPictureCamera();
                    }
                }
                else
                {
                    new PopupWindow(myResources.getString("CantHangUp"),
                                    3);
                    exitConferenceState();
                    myView.cleanupSendPictureCamera();
                }
            }
        }.start();
    }

    private boolean myExitAlreadyCalledFlag = false; // should be false at first

    /** simply performs the necessary logic to exit conferencing state */
    private void exitConferenceState()
    {
        // Only the first call schedules a screen change; the flag is never cleared on this
        // instance.
        if (myExitAlreadyCalledFlag)
        {
            return;
        }
        else
        {
            myExitAlreadyCalledFlag = true;
            // Callers run on worker threads, so the screen switch is posted to the event queue.
            EventQueue.invokeLater(new Runnable()
            {
                public void run()
                {
                    myStartupXlet.goToAppropriateScreen();
                }
            });
        }
    }

    /**
     * Hangs up the active call.
     */
    public void cancelCurrentActiveCall()
    {
        hangup(CallStateMgr.getActiveCall());
    }

    protected boolean hangup(PhoneCall callToHangup)
    {
        // A null call returns false with no popup. Only a reply with code -1 counts as success;
        // anything else shows CantHangUp.
        if (callToHangup != null)
        {
            PhoneReply reply = PhoneServiceUtils.getInstance().hangup(callToHangup);

            if (reply != null && reply.errorCode() == -1)
            {
                return true;
            }

            new PopupWindow(myResources.getString("CantHangUp"),
                            3);
        }
        return false;
    }

    /** do nothing */
    public void handleDialingPhoneCallEvent(PhoneCallStateChangeEvent event,
                                            PhoneCall call)
    {
    }

    /** do nothing */
    public void handleAlertingPhoneCallEvent(PhoneCallStateChangeEvent event,
                                             PhoneCall call)
    {
    }


    /** tells startup to presentOutgoingCallScreen  */
    public void handleOutgoingPhoneCallEvent(PhoneCallStateChangeEvent event,
                                             PhoneCall call)
    {
        myStartupXlet.presentOutgoingCallScreen(call);
    }

    /** tells startup, on the event thread, to presentIncomingCallScreen */
    public void handleIncomingPhoneCallEvent(PhoneCallStateChangeEvent event,
                                             PhoneCall call)
    {
        // The help pane is closed first; presenting the incoming screen is posted to the event
        // thread.
        myView.closeHelpOptionPane();

        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                myStartupXlet.presentIncomingCallScreen();
            }
        });
    }

    /** updates the screen, and updates the "enabledness" of the
     * PhoneKeyHandler, if necessary.
     */
    public void handleActivePhoneCallEvent(PhoneCallStateChangeEvent event,
                                           PhoneCall call)
    {
        updateScreenIfEndOfEventTransaction(event);
        myView.enableOrDisablePhoneKeyHandler_basedOnState();
    }

    /** do nothing */
    public void handleBusyPhoneCallEvent(PhoneCallStateChangeEvent event,
                                         PhoneCall call)
    {
    }

    /** goes to the appropriate screen (or the dialer) if a conference call
     * triggers this event, otherwise just updates the screen
     */
    public void handleHeldPhoneCallEvent(PhoneCallStateChangeEvent event,
                                         PhoneCall call)
    {
        // Hold on a two-party call only refreshes the screen. Hold on a conference shows the
        // dialer once if simulDial was set, and otherwise leaves for the appropriate screen.
        if (!call.multiparty())
        {
            updateScreenIfEndOfEventTransaction(event);
        }
        else
        {
            EventQueue.invokeLater(new Runnable()
            {
                public void run()
                {
                    if (simulDial)
                    {
                        simulDial = false;
                        updateScreen();
                        displayTheDialer();
                    }
                    else
                    {
                        myStartupXlet.goToAppropriateScreen();
                        myView.enableOrDisablePhoneKeyHandler_basedOnState();
                    }

                }
            });
        }
    }

    /** no real content in controller */
    public void handleDisconnectingPhoneCallEvent(PhoneCallStateChangeEvent event,
                                                  PhoneCall call)
    {
    }

    /** exits conferencing if the conference call was disconnected. Otherwise
     * updates the phone key handler and, if there is still an active call,
     * the screen.
     */
    public void handleDisconnectedPhoneCallEvent(PhoneCallStateChangeEvent event,
                                                 PhoneCall call)
    {
        // Losing the conference call itself exits conferencing. Losing a single party refreshes
        // only while an active call remains.
        if (call.multiparty())
        {
            exitConferenceState();
        }
        else
        {
            myView.enableOrDisablePhoneKeyHandler_basedOnState();
            if (CallStateMgr.getActiveCall() != null)
            {
                updateScreenIfEndOfEventTransaction(event);
            }
        }
    }

    /**
     * does a reload of the list of parties--making calls to the phone service
     */
    protected void loadConferenceList()
    {
        PhoneCall primaryCall = CallStateMgr.getActiveCall();

        if (primaryCall != null && primaryCall.multiparty())
        { // clear out the old data
            // Parties are re-added one by one through the callback; ids with no PhoneCallData are
            // skipped.
            myListOfPartiesModel.clear();

            // collect the party ids as Integers and pass them to CallStateMgr
            // for conversion to PhoneCallData items
            primaryCall.parties(new IntegerCollection()
            {
                public void add(Integer partyID)
                {
                    PhoneCallData partyData =
                            CallStateMgr.getDataForPreDisconnectingPhoneCallID(partyID);
                    if (partyData != null)
                    {
                        myListOfPartiesModel.addElement(partyData);
                    }
                }
            });
        }
        // else nobody home
    }

    /** returns the data about the active call.
     * @return PhoneCallData for the active call
     */
    public PhoneCallData getPhoneCallData()
    {
        PhoneCallData phoneCallData = CallStateMgr.getActiveCallData();
        return phoneCallData;
    }

    private static class ListCellDataItemComparator
            implements Comparator
    {
        /**
         * Items are ordered by ascending call id. Non-null items must wrap PhoneCallData. A null
         * first argument sorts after a non-null second.
         */
        public int compare(Object o1, Object o2)
        {
            int result = 0; // no change
            if (o1 != null && o2 != null)
            {
                PhoneCallData data1 =
                        (PhoneCallData) ((ListCellDataItem)o1).getData();
                PhoneCallData data2 =
                        (PhoneCallData) ((ListCellDataItem)o2).getData();

                // compare based on call id
                result = data1.getPhoneCall().callId() -
                         data2.getPhoneCall().callId();
            }
            else if (o1 == null)
            { // move nulls up
                result = 1;
            }
            else
            { // move what's not null up
                result = -1;
            }
            return result;
        }
    }

    protected ListCellDataModel myListOfPartiesModel;

}
