package org.taldeTra.people;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A panel with the left label on the west side and an optional right label on the east side. The
 * right label is created only on first use.
 */
public class ContactFieldLabel extends JPanel {
    private JLabel leftLabel = null;
    private JLabel rightLabel = null;

    /**
    Constructs the contact field label, initialized to contain the supplied
    text in a JLabel on the left side.  The right side JLabel is added to the
    JPanel only on a demand basis.

    @param labelText
    Text to display on the left side of the JPanel, which will prefix (or
    further identify) a text component that represents the contact field.
    The labelText field can not be null.
    @exception NullPointerException
    Thrown by the component label constructor as a result of no labelText
    value.  This text must be supplied if we are to have a ContactFieldLabel
    that has any significance.
    */
    public ContactFieldLabel(String labelText)
            throws NullPointerException
    {
        super();
        this.setLayout(new BorderLayout());

        // The check comes after the layout is set, so an exception still leaves a constructed
        // panel behind that is never returned.
        if (labelText == null) {
            throw new NullPointerException(
                    "labelText field can not be null");
        } else {
            leftLabel = new JLabel(labelText);
            this.add(leftLabel, BorderLayout.WEST);
        }
    }

    /**
    This constructor allows one to simultaneously create a JPanel, prefix the
    JPanel representing the contact field -- and (further) suffix that same
    JPanel with a secondary label that differs from that of the label supplied,
    and give the second label an icon (used to indicate that a particular
    label-text-field has a particular preferred... something).
    <p></p>
    If you pass <CODE>null</CODE> for rightLabel and for icon this method acts
    identically to <A HREF="#ContactFieldLabel(java.lang.String)">
    ContactFieldLabel(java.lang.String)</A>;

    @param labelText
    Text to display on the left side of the JPanel, which will prefix (or
    further identify) a text component that represents the contact field.
    The labelText can not be null.
    @param rightLabel
    Text to display toward the right side of the JPanel, which will
    further suffix the labelText value.  This parameter can be null.
    @param icon
    Icon to display toward the right side of the JPanel, which
    further specifies the relevance of the label.  This parameter can be null,
    which would further specify that no valid icon has been supplied.
    @exception NullPointerException
    Thrown by the component label constructor as a result of no labelText
    value.
    */
    public ContactFieldLabel(String labelText, String rightLabel, Icon icon)
        throws NullPointerException {
        // This call must come first. It throws on a null labelText, so the code below can rely on
        // leftLabel existing.
        this(labelText); //call first constructor

        //the first constructor, above, would have thrown the
        //NullPointerException if labelText == null
        if (rightLabel != null || icon != null) {
            // The right label is created only if text or icon is non-null. Otherwise getRightLabel
            // stays null.
            createRightLabel();

            if (rightLabel != null) {
                this.rightLabel.setText(rightLabel);
            }

            if (icon != null) {
                this.rightLabel.setIcon(icon);
            }
        }
    }

    /**
    Returns a reference to the JLabel that is used for the left side of
    this ContactFieldLabel.
    */
    public JLabel getLeftLabel() {
        return leftLabel;
    }

    /**
    Returns a reference to the JLabel that is used for the right side of this
    ContactFieldLabel, or null if one doesn't exist.
    */
    public JLabel getRightLabel() {
        return rightLabel;
    }

    /**
    Inserts supplied text into the right-side label.
    */
    public void setSpeedDial(String speedDial) {
        // This always creates the right label, even for null text, so getRightLabel is non-null
        // after any call.
        createRightLabel();
        rightLabel.setText(speedDial);
    }

    /**
    Adds the supplied icon to the right-side label.
    */
    public void setPreferredIcon(Icon icon) {
        // As with setSpeedDial, the right label exists after this call even when icon is null.
        createRightLabel();
        rightLabel.setIcon(icon);
    }

    /**
    Helper method to create the right-side label, if not yet created, and
    set up its alignment.
    */
    private void createRightLabel() {
        // The guard adds the right label at most once. Adding a second component at EAST would
        // replace the first.
        if (rightLabel == null) {
            rightLabel = new JLabel();
            this.add(rightLabel, BorderLayout.EAST);

            rightLabel.setHorizontalAlignment(SwingConstants.TRAILING);
            // The text comes before the icon, and the label's contents sit against the trailing
            // edge.
            rightLabel.setHorizontalTextPosition(SwingConstants.LEADING);
        }
    }
}
