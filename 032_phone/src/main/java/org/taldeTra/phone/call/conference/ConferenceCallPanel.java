package org.taldeTra.phone.call.conference;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.JList;
import javax.swing.JScrollPane;

import org.taldeTra.phone.call.VoiceCallPanel;

/**
 * ConferenceCallPanel is the call panel that shows the list of conference
 * participants in a scroll pane.
 */
public class ConferenceCallPanel
        extends VoiceCallPanel
{
    /* 
     * Keywords for attribute key-value pairs that may be passed to
     * myConferenceList.putClientProperty().
     */
    protected static final String CELL_HEIGHT_POLICY =
            "net.taldeTra.swing.listcell.CellHeightPolicy";
    protected static final String SINGLE = "single";

    /** creates, and gui-initializes and lays out the widgets */
    public ConferenceCallPanel(ResourceBundle resources)
    {
        super(resources);
    }

    /**
     * See parent.
     */
    protected void initComponents(ResourceBundle r)
    {
        super.initComponents(r);

        myConferenceList = new JList();
        // Tells the list cell renderer to use the single cell-height policy.
        myConferenceList.putClientProperty(CELL_HEIGHT_POLICY, SINGLE);
        myScrollPane = new JScrollPane(myConferenceList);
        // The scroll pane takes no focus and never shows a horizontal bar.
        myScrollPane.setFocusable(false);
        myScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    }

    /** sets this components layout. */
    protected void addAndLayoutComponents()
    {
        super.addAndLayoutComponents();

        // Relies on myScrollPane created in initComponents, which must run first. The list fills
        // the centre of the top panel.
        myTopBorderedPanel.add(myScrollPane, BorderLayout.CENTER);
    }

    /** returns the scroll pane used for the list */
    public JScrollPane getScrollPane()
    {
        return myScrollPane;
    }

    /** 
     * Returns the ConferenceList for the screen.
     */
    public JList getConferenceList()
    {
        return myConferenceList;
    }


    /** handle to the conferencing participant's list */
    protected JList myConferenceList;
    protected JScrollPane myScrollPane;
}
