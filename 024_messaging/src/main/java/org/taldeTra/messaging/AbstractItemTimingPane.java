/*
 * Builds the timing controls for one message item: a vertical panel with a start-time spinner and
 * a duration spinner. Each spinner picks from a fixed list of strings. The values are read back as
 * integers, and the MAXIMUM entry becomes -1. Page-timing queries go straight to the owning
 * MessageEditorView. The spinner fields are created only by the panel builders that makeMessage
 * calls, so makeMessage must run before the spinners are set or read.
 */
package org.taldeTra.messaging;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;

abstract class AbstractItemTimingPane 
extends AbstractTimingPane {
    private JSpinner startTimeSpinner;
    private JSpinner durationSpinner;
    
    private JPanel messagePanel;
    
    
    protected MessageEditorView view;
    
    /**
     * Both constructors write to spinners that only makeStartTimePanel and makeDurationPanel
     * create, so those builders must already have run.
     */
    protected AbstractItemTimingPane(MessageEditorView parentView) {
        view = parentView;
        startTimeSpinner.setValue("0");
        durationSpinner.setValue(MAXIMUM);
    }
    
    protected AbstractItemTimingPane(MessageEditorView parentView,
            int startTime, int duration) {
        view = parentView;
        startTimeSpinner.setValue(Integer.toString(startTime));
        durationSpinner.setValue(Integer.toString(duration));
    }
    
    /**
     * Stacks the start-time row above the duration row in a new vertical panel. This also creates
     * messagePanel, which addToMessagePanel needs.
     */
    protected JComponent makeMessage() {
        messagePanel = new JPanel();
        messagePanel.setLayout(new BoxLayout(messagePanel, BoxLayout.Y_AXIS));
        
        JComponent startTimePanel = makeStartTimePanel();
        addToMessagePanel(startTimePanel);
        
        JComponent durationPanel = makeDurationPanel();
        addToMessagePanel(durationPanel);
        
        return messagePanel;
    }

    
    
    /**
     * Lets subclasses append further rows below the duration row. It needs the messagePanel that
     * makeMessage creates.
     */
    protected void addToMessagePanel(JComponent comp) {
        messagePanel.add(comp);
    }
    
    
    protected JPanel makeStartTimePanel() {
        JPanel result;
        result = new JPanel();
        result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));
        
        JPanel textPanel = new JPanel();
        String startTimeString = resources.getString("StartTime");
        textPanel.add(new JLabel(startTimeString));
        result.add(textPanel);
        
        // The spinner holds these exact strings, all numeric, so getStartTime can parse whatever
        // is selected.
        String[]startTimes = new String[] {
                "0",
                "1",
                "2",
                "3",
                "5",
                "8",
                "10",
                "20"
        };
        
        startTimeSpinner = new JSpinner(new SpinnerListModel(startTimes));
        result.add(startTimeSpinner);
        
        return result;
    }
    
    protected JPanel makeDurationPanel() {
        JPanel result;
        result = new JPanel();
        result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));
        
        JPanel textPanel = new JPanel();
        String durationString = resources.getString("Duration");
        textPanel.add(new JLabel(durationString));
        result.add(textPanel);
        
        // MAXIMUM, inherited from the parent pane, is the last choice. It is the only entry that
        // is not parsed as a number.
        String[]durations = new String[] {
                "1",
                "2",
                "3",
                "5",
                "8",
                "10",
                "20",
                MAXIMUM
        };
        
        durationSpinner = new JSpinner(new SpinnerListModel(durations));
        // Starts on MAXIMUM, which getDuration reports as -1.
        durationSpinner.setValue(MAXIMUM);
        result.add(durationSpinner);
        
        return result;
    }
    
    
    /**
     * Casts the selected list entry back to a String and parses it. For example, "8" gives 8.
     */
    protected int getStartTime() {
        String valueString = (String)this.startTimeSpinner.getValue();
        return Integer.parseInt(valueString);
    }
    
    /**
     * Maps the MAXIMUM entry to -1 and parses every other entry. For example, "5" gives 5 and
     * MAXIMUM gives -1.
     */
    protected int getDuration() {
        int result;
        
        String valueString = (String)this.durationSpinner.getValue();
        
        if (MAXIMUM.equals(valueString)) {
            result = -1;
        } else {
            result = Integer.parseInt(valueString);
        }
        
        return result;
    }
    
    protected boolean hasPageTiming() {
        return view.hasPageTiming();
    }

    protected void clearPageTiming() {
        view.clearPageTiming();
    }

}
