/*
 * Tabbed pane with three tabs: a voice call tab whose card layout switches between single and
 * conference call panels, and two send tabs whose content is built when selected and discarded
 * when left. A model change listener keeps mySelectedTabIndex current, tears down the old tab's
 * content, builds the new one, then notifies an optional TabChangeListener. On the picture tab,
 * handlePictures swaps the camera panel for an InfoBrowser of image content. Selections from that
 * browser and from SendOtherPanel go through a fixed wrapper to whatever ActionListener is
 * current, so the listener can be replaced at any time; prepForGC detaches all of it.
 */
package org.taldeTra.phone.components;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.microedition.media.Manager;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.taldeTra.information.Handle;
import net.taldeTra.information.models.InfoQuery;

import org.taldeTra.basickit.info.InfoBrowser;
import org.taldeTra.basickit.model.BasicCellFilter;
import org.taldeTra.basickit.model.InfoAdapter;
import org.taldeTra.phone.FontResources;
import org.taldeTra.phone.call.VoiceCallPanel;
import org.taldeTra.phone.call.conference.ConferenceCallPanel;
import org.taldeTra.phone.call.single.SingleCallPanel;
import org.taldeTra.phone.home.StartupXlet;

public class VoiceCallTabbedPane extends JTabbedPane {
    protected static final String SINGLE_CALL_PANEL = "SINGLE_CALL_PANEL";

    protected static final String CONFERENCE_CALL_PANEL = "CONFERENCE_CALL_PANEL";

    // For tab references

    public static final int VOICE_CALL_TAB_INDEX = 0;

    public static final int SEND_PICTURE_TAB_INDEX = 1;

    public static final int SEND_OTHER_TAB_INDEX = 2;

    // ... data

    protected JPanel myFirstPanesPanel;

    protected JPanel mySecondPanesPanel;

    protected JPanel myThirdPanesPanel;

    protected CardLayout myFirstTabsCardLayout;

    protected VoiceCallPanel myActiveVoiceCallPanel;

    protected SingleCallPanel mySingleCallPanel;

    protected ConferenceCallPanel myConferenceCallPanel;

    /**
     * Null unless the picture tab is selected and still showing the camera view.
     */
    protected SendPicturePanel mySendPicturePanelOrNull = null;

    protected SendOtherPanel mySendOtherPanelOrNull = null;

    /**
     * Non-null only after handlePictures replaced the camera view, until the picture tab is left.
     */
    protected InfoBrowser infoBrowser = null;

    /**
     * Starts at 0, matching the first tab JTabbedPane selects when tabs are added; the listener
     * compares against it to ignore events that do not change the index.
     */
    protected int mySelectedTabIndex = 0;

    // External data

    protected StartupXlet myStartupXlet;

    protected ResourceBundle myResources;

    // Listeners

    private ActionListener myActionListener;

    /**
     * One instance handed to SendOtherPanel and InfoBrowser; it reads myActionListener on every
     * event, so setActionListener also affects views already built.
     */
    private ActionListener myActionListenerWrapper;

    private ChangeListener myChangeListener;

    private TabChangeListener myTabChangeListener;

    public VoiceCallTabbedPane(StartupXlet xlet) {
        myStartupXlet = xlet;
        myResources = StartupXlet.getResources();
        // Tabs are added before the change listener is registered, so the initial selection of tab
        // 0 triggers no teardown or build.
        initComponents();

        // We need to know when the user selects a different pane.

        myChangeListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                int newTabIndex = getSelectedPanelIndex();

                // If the index is unchanged, nothing actually changed.

                if (mySelectedTabIndex != newTabIndex) {
                    int oldTabIndex = mySelectedTabIndex;
                    mySelectedTabIndex = newTabIndex;
                    // The new tab's content exists before the external listener hears of the
                    // change.
                    handleTabSelectionChange(oldTabIndex, newTabIndex);
                    if (myTabChangeListener != null) {
                        myTabChangeListener.handleTabChange(oldTabIndex,
                            newTabIndex);
                    }
                }
            }
        };
        getModel().addChangeListener(myChangeListener);

        // Forwards selection events from the send views to the current
        // action listener.

        myActionListenerWrapper = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Bubble the event

                if (myActionListener != null) {
                    myActionListener.actionPerformed(e);
                }
            }
        };
    }

    public int getSelectedPanelIndex() {
        return getModel().getSelectedIndex();
    }

    public void setActionListener(ActionListener listener) {
        myActionListener = listener;
    }

    public void setTabChangeListener(TabChangeListener listener) {
        myTabChangeListener = listener;
    }

    private void initComponents() {
        setFont(FontResources.getVoiceCallTabbedPaneFont());
        // Create the panel for the voice call stuff
        myFirstTabsCardLayout = new CardLayout();
        // The call order of addPane fixes the tab indices: call tab 0, picture tab 1, other tab 2.
        myFirstPanesPanel = addPane("TabLabel_SingleCall",
            myFirstTabsCardLayout);

        mySecondPanesPanel = addPane("TabLabel_SendPicture",
            new BorderLayout());
        myThirdPanesPanel = addPane("TabLabel_SendOther", new BorderLayout());
        mySingleCallPanel = new SingleCallPanel(myResources);
        myConferenceCallPanel = new ConferenceCallPanel(myResources);

        // Add the call panels to the first (card) layout.
        myFirstPanesPanel.add(mySingleCallPanel, SINGLE_CALL_PANEL);
        myFirstPanesPanel.add(myConferenceCallPanel, CONFERENCE_CALL_PANEL);

        // Show the right one
        myFirstTabsCardLayout.show(myFirstPanesPanel, SINGLE_CALL_PANEL);
        // Tracks which card is visible so displaySingleCallPanel and displayConferenceCallPanel
        // can skip redundant switches.
        myActiveVoiceCallPanel = mySingleCallPanel;
    }

    /**
     * To help the Java garbage collector keep memory usage small, we provide a
     * method that removes as much information as it safely can.
     * The assumption is that this object is going away.
     */
    public void prepForGC() {
        // Shed the listener on the tab sets
        getModel().removeChangeListener(myChangeListener);

        // Release the listeners, panels and references held by this object.

        myActionListener = null;
        myActionListenerWrapper = null;

        // Afterwards the panel fields are null, so this must be the last call on the object.
        remove(myFirstPanesPanel);
        remove(mySecondPanesPanel);
        remove(myThirdPanesPanel);
        myFirstPanesPanel.remove(mySingleCallPanel);
        myFirstPanesPanel.remove(myConferenceCallPanel);

        myFirstPanesPanel = null;
        mySecondPanesPanel = null;
        myThirdPanesPanel = null;
        myFirstTabsCardLayout = null;
        myActiveVoiceCallPanel = null;
        mySingleCallPanel = null;
        myConferenceCallPanel = null;
        mySendPicturePanelOrNull = null;
        mySendOtherPanelOrNull = null;
        infoBrowser = null;

        myStartupXlet = null;
        myResources = null;
    }

    /**
     * The call tab (index 0) stays enabled either way.
     */
    public void setSendTabsEnabled(boolean enabled) {
        setEnabledAt(SEND_PICTURE_TAB_INDEX, enabled);
        setEnabledAt(SEND_OTHER_TAB_INDEX, enabled);
    }

    /**
     * The tab title is the resource string for labelId; the panel is transparent so the tab
     * background shows through.
     */
    private JPanel addPane(String labelId, LayoutManager mgr) {
        JPanel pane = new JPanel();
        pane.setLayout(mgr);
        pane.setOpaque(false);
        add(pane, myResources.getString(labelId));

        return pane;
    }

    /**
     * Example, switching from tab 1 to tab 2: the camera panel (or browser) is removed and its
     * camera released, then a new SendOtherPanel is added and focused; switching to tab 0 only
     * does the teardown.
     */
    private void handleTabSelectionChange(int oldTab, int newTab) {
        // Connect or disconnect screen elements depending on the requested tab

        switch (oldTab) {
            case SEND_PICTURE_TAB_INDEX: {
                if (mySendPicturePanelOrNull != null) {
                    mySecondPanesPanel.remove(mySendPicturePanelOrNull);
                    mySendPicturePanelOrNull.cleanup();
                    mySendPicturePanelOrNull = null;
                } else if (infoBrowser != null) {
                    mySecondPanesPanel.remove(infoBrowser);
                    infoBrowser = null;
                }
            }
                break;
            case SEND_OTHER_TAB_INDEX: {
                if (mySendOtherPanelOrNull != null) {
                    myThirdPanesPanel.remove(mySendOtherPanelOrNull);
                    mySendOtherPanelOrNull.cleanup();
                    mySendOtherPanelOrNull = null;
                }
            }
                break;
            default:
                // Do nothing
                break;
        }

        switch (newTab) {
            case SEND_PICTURE_TAB_INDEX: {
                // A fresh panel each visit, so the camera is reopened every time the tab is
                // selected.
                mySendPicturePanelOrNull = new SendPicturePanel(myStartupXlet,
                    this);
                mySecondPanesPanel.add(mySendPicturePanelOrNull,
                    BorderLayout.CENTER);
            }
                break;
            case SEND_OTHER_TAB_INDEX: {
                mySendOtherPanelOrNull = new SendOtherPanel(myStartupXlet,
                    myActionListenerWrapper);
                myThirdPanesPanel.add(mySendOtherPanelOrNull,
                    BorderLayout.CENTER);
                mySendOtherPanelOrNull.requestInternalFocus();
            }
                break;
            default:
                // Do nothing
                break;
        }
    }

    public void handlePictures() {
        // Called from SendPicturePanel after it has already released its camera, so only the
        // layout reference is dropped here.
        mySecondPanesPanel.remove(mySendPicturePanelOrNull);
        mySendPicturePanelOrNull = null;

        // We want only image types.

        String[] allTypes = Manager.getSupportedContentTypes(null);
        ArrayList imageTypes = new ArrayList();
        for (int i = 0; i < allTypes.length; i++) {
            String type = allTypes[i];
            if (type.startsWith("image")) {
                imageTypes.add(type);
            }
        }

        infoBrowser = new InfoBrowser();
        infoBrowser.getJList().putClientProperty(
            "net.taldeTra.swing.externalFocusEnabled", Boolean.FALSE);

        // Forward selections in the browser to the current action listener.

        infoBrowser.addSelectListener(myActionListenerWrapper);

        // Show more than just the icon.
        infoBrowser.putProperty("net.taldeTra.swing.JList.iconOnly",
            Boolean.FALSE);

        // Get us all non-protected pictures

        InfoQuery picturesQuery = new InfoQuery(InfoAdapter.getInstance(),
            new BasicCellFilter(true), imageTypes,
            "org.taldeTra.basickit.media.NonDrmPictures");

        infoBrowser.setQuery(picturesQuery);

        // Fills the center slot the camera panel just vacated.
        mySecondPanesPanel.add(infoBrowser, BorderLayout.CENTER);
        infoBrowser.getJList().requestFocusInWindow();
    }

    /**
     * Null unless the picture tab has switched to the browser.
     */
    public Handle getSelectedMedia() {
        if (infoBrowser != null) {
            return infoBrowser.getSelectedHandle();
        }
        return null;
    }

    public void setupMenuBarForCurrentTab(JInternalFrame iFrame) {
        switch (mySelectedTabIndex) {
            case SEND_PICTURE_TAB_INDEX:
                // Once the browser has replaced the camera panel this sets no menu bar;
                // SendPicturePanel rebuilt it itself at the switch.
                if (mySendPicturePanelOrNull != null) {
                    mySendPicturePanelOrNull.setupMenuBar(iFrame);
                }
                break;
            case SEND_OTHER_TAB_INDEX:
                mySendOtherPanelOrNull.setupMenuBar(iFrame);
                break;
            default:
                // Do nothing
                break;
        }
    }

    public SingleCallPanel getSingleCallPanel() {
        return mySingleCallPanel;
    }

    public ConferenceCallPanel getConferenceCallPanel() {
        return myConferenceCallPanel;
    }

    public VoiceCallPanel getActiveVoiceCallPanel() {
        return myActiveVoiceCallPanel;
    }

    public void displaySingleCallPanel() {
        // Identity check avoids re-showing the card that is already visible.
        if (myActiveVoiceCallPanel == mySingleCallPanel) {
            // Do nothing
        } else {
            myFirstTabsCardLayout.show(myFirstPanesPanel, SINGLE_CALL_PANEL);
            myActiveVoiceCallPanel = mySingleCallPanel;
        }
    }

    public void displayConferenceCallPanel() {
        if (myActiveVoiceCallPanel == myConferenceCallPanel) {
            // Do nothing
        } else {
            myFirstTabsCardLayout
                .show(myFirstPanesPanel, CONFERENCE_CALL_PANEL);
            myActiveVoiceCallPanel = myConferenceCallPanel;
        }
    }

    public JPanel getFirstTabsPanel() {
        return myFirstPanesPanel;
    }

    /**
     * Returns null whenever the picture tab is not showing its camera view.
     */
    public SendPicturePanel getSendPicturePanel() {
        return mySendPicturePanelOrNull;
    }

    public SendOtherPanel getSendOtherPanel() {
        return mySendOtherPanelOrNull;
    }

    /**
     * Releases the camera but leaves the panel in its tab and the reference set; the later
     * teardown on tab change calls cleanup again, which then does nothing.
     */
    public void cleanupSendPictureCamera() {
        if (mySendPicturePanelOrNull != null) {
            mySendPicturePanelOrNull.cleanup();
        }
    }
}
