package org.taldeTra.phone.call;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.taldeTra.phone.components.CallStateInfoPanel;

/**
 * Panel that allows inserting arbitrary components below call state information panel.
 */

public abstract class VoiceCallPanel extends JPanel {

    protected JPanel myTopBorderedPanel;

    protected JPanel myCenterPanel;

    /**
     * Panel component showing call state information.
     */
    protected CallStateInfoPanel myCallStateInfoPanel;

    /**
     * Construct basic voice call screen panel.
     *
     * @param resources resource bundle passed to the call state information panel.
     */

    public VoiceCallPanel(ResourceBundle resources) {
        // The superclass constructor calls these overridable methods, so an override runs before
        // the subclass's own field initializers.
        initComponents(resources);
        addAndLayoutComponents();
    }

    /**
     * This method is called from within the constructor to initialize the components.
     */

    protected void initComponents(ResourceBundle resources) {
        setOpaque(false);
        myTopBorderedPanel = new JPanel();
        // Bevel type 0 is BevelBorder.RAISED. The colors are outer and inner highlight, then outer
        // and inner shadow. The 2 pixel empty border pads the content.
        myTopBorderedPanel.setBorder(BorderFactory.createCompoundBorder(
                javax.swing.BorderFactory.createBevelBorder(
                        0,
                        new java.awt.Color(200, 200, 200),
                        new java.awt.Color(220, 220, 220),
                        new java.awt.Color(100, 100, 100),
                        new java.awt.Color(140, 140, 140)),
                javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        myCenterPanel = new JPanel();
        myCallStateInfoPanel = new CallStateInfoPanel(resources);
        myCallStateInfoPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
    }

    /**
     * Layout subclass components below call state information panel.
     */

    protected void addAndLayoutComponents() {
        // Zero rows with one column stacks any number of children, each given an equal share of
        // the height.
        setLayout(new GridLayout(0, 1));
        myTopBorderedPanel.setLayout(new BorderLayout());
        myCenterPanel.setLayout(new BorderLayout());
        myCenterPanel.add(myCallStateInfoPanel, BorderLayout.NORTH);
        add(myTopBorderedPanel);
        add(myCenterPanel);
    }

    public CallStateInfoPanel getCallStateInfoPanel() {
        return myCallStateInfoPanel;
    }

    public void clearLabelsText() {
        // An overriding initComponents may leave the panel unset.
        if (myCallStateInfoPanel != null) {
            myCallStateInfoPanel.clearLabelsText();
        }
    }
}
