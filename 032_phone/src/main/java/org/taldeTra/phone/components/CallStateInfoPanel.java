/*
 * Shows the status lines under a call: DTMF digits on the left, call duration on the right, an AOC
 * line, and a held call's caption, name and number. The constructor builds and lays out the
 * labels, then applies the theme's small font. Callers write duration and AOC text straight into
 * the labels they get from the getters. Held-call data and DTMF text go through the setter
 * methods, which show or hide the held section and trim the digits to fit.
 */
package org.taldeTra.phone.components;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.swing.icons.IconPair;
import org.taldeTra.phone.utils.CallUtils;
import org.taldeTra.phone.utils.PhoneCallData;

public class CallStateInfoPanel extends JPanel {
	// goes on the left
	JLabel						myDtmfDigitsLabel			= new JLabel();
	// goes on the right
	JLabel						myDurationLabel				= new JLabel();
	/**
	 * Localized cost prefix read once in initComponents; the panel never displays it itself, and
	 * callers fetch it through getCostString.
	 */
	String						myCostString;
	// goes directly under myDurationLabel
	JLabel						myAOCLabel					= new JLabel();
	// goes directly under the above
	JLabel						myOnHoldLabel				= new JLabel();
	// goes right under the above
	JLabel						myOnHoldNameLabel			= new JLabel();
	// goes directly under the above
	JLabel						myOnHoldNumberLabel			= new JLabel();

	private ResourceBundle resources;
	
	/**
	 * Shared by every panel instance; it is looked up from the platform on the first getThemeFont
	 * call and reused after that.
	 */
	private static ThemeService theThemeService = null;
	
	public CallStateInfoPanel(ResourceBundle resources)
	{
		super();
		// Must be stored before initComponents runs, because that method reads the OnHold and cost
		// strings from this bundle.
		this.resources = resources;
		initComponents();
		
		this.setOpaque(false);

		Font font = getThemeFont("font.small");		
		// Applied only after the labels exist; a later setLabelsFont call changes all six labels,
		// including the fixed OnHold caption.
		setLabelsFont(font);
	}


	public void clearLabelsText()
	{
		// Blanks only the changing text; the OnHold caption keeps its text and every label keeps
		// its visibility, so a hidden held section stays hidden.
		myDtmfDigitsLabel.setText("");
		myDurationLabel.setText("");
		myOnHoldNameLabel.setText("");
		myOnHoldNameLabel.setIcon(null);
		myOnHoldNumberLabel.setText("");
		myAOCLabel.setText("");
	}
	
	public void setLabelsFont(Font font)
	{
		myDtmfDigitsLabel.setFont(font);
		myDurationLabel.setFont(font);
		myOnHoldLabel.setFont(font);
		myOnHoldNameLabel.setFont(font);
		myOnHoldNumberLabel.setFont(font);
		myAOCLabel.setFont(font);
	}
	
	public void setHeldCallData(PhoneCallData callData)
	{
		// A callId of -1 marks no real call, so data carrying it is treated the same as null and
		// hides the held section.
		boolean isOnHold = (callData != null && callData.getPhoneCall().callId() != -1);
		
		if (isOnHold)
			callIsOnHold(	callData.getName(),
							CallUtils.getCallerIDString(callData),
							callData.getPresenceIcon(),
							CallUtils.getActiveIcon(callData));
		else
			thereIsNoCallOnHold();
	}
	
	public void thereIsNoCallOnHold()
	{
		setCallOnHold(false, "", "", null, null);
	}


	public void callIsOnHold(String name, String number,
							Icon presenceIcon, Icon activeIcon)
	{
		setCallOnHold(true, name, number, presenceIcon, activeIcon);
	}

	
	private void setCallOnHold(boolean callIsOnHold, String name, String number,
							Icon presenceIcon, Icon activeIcon)
	{
		// The three held labels are shown or hidden together; text is still written below even
		// when they are hidden, so clearing leaves them empty.
		myOnHoldLabel.setVisible(callIsOnHold);
		myOnHoldNameLabel.setVisible(callIsOnHold);
		myOnHoldNumberLabel.setVisible(callIsOnHold);

		myOnHoldNameLabel.setText(name);
		
		IconPair iconPair = null;
		// A pair is built when either icon exists; IconPair takes the active icon first and the
		// presence icon second, and a missing one is passed as null.
		if (presenceIcon != null || activeIcon != null)
		{
			iconPair = new IconPair(activeIcon, presenceIcon, 0);
		}
		
		// Icons are drawn only beside a non-empty name, so a held call known only by number shows
		// a bare number line.
		if (name != null && name.length() > 0)
			myOnHoldNameLabel.setIcon(iconPair);
		else
			myOnHoldNameLabel.setIcon(null);
		
		myOnHoldNumberLabel.setText(number);
	}


	public void displayDtmfDigits(String text)
	{
		Font f = myDtmfDigitsLabel.getFont();
		FontMetrics fm = myDtmfDigitsLabel.getFontMetrics(f);
		// Space for the digits is the panel width minus the duration label and a 22-pixel gap; a
		// width of 200 with a duration of 60 leaves 118 pixels. Before layout both widths are 0,
		// so maxWidth is -22 and every digit is dropped.
		int maxWidth = this.getWidth() - (myDurationLabel.getWidth()+22);
		// drop leading digits until the rest fits beside the duration
		while (text.length() > 0 && fm.stringWidth(text) > maxWidth)
		{
			text = text.substring(1);
		}
		myDtmfDigitsLabel.setText(text);
	}
	
	public JLabel getDurationLabel()
	{
		return myDurationLabel;
	}
	
	public JLabel getAOCLabel()
	{
		return myAOCLabel;
	}
	
	public String getCostString()
	{
		return myCostString;
	}
	
	protected static Font getThemeFont (String key)
   	{
   		if (theThemeService == null)
   			theThemeService = (ThemeService) TaldeTraPlatform.getService (ThemeService.class);
   		return (Font) theThemeService.getThemeObject (key, 
   				Font.class);
   	}
	

	private void initComponents()
	{
		myDtmfDigitsLabel.setOpaque(false);
		myDtmfDigitsLabel.setHorizontalAlignment(SwingConstants.LEFT);

		myDurationLabel.setOpaque(false);
		myDurationLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		myCostString = resources.getString("Cost: ");

		myAOCLabel.setOpaque(false);
		myAOCLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		myOnHoldLabel.setOpaque(false);
		myOnHoldLabel.setText(resources.getString("OnHold"));
		// Bottom alignment keeps the held caption, name and number text on the lower edge of their
		// cells.
		myOnHoldLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		myOnHoldLabel.setVerticalTextPosition(SwingConstants.BOTTOM);

		myOnHoldNameLabel.setOpaque(false);
		myOnHoldNameLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		myOnHoldNameLabel.setVerticalTextPosition(SwingConstants.BOTTOM);

		myOnHoldNumberLabel.setOpaque(false);
		myOnHoldNumberLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		myOnHoldNumberLabel.setVerticalTextPosition(SwingConstants.BOTTOM);

		layoutComponents();
	}
	
	
	private void layoutComponents()
	{
		GridBagConstraints gbc = new java.awt.GridBagConstraints();
		setLayout(new java.awt.GridBagLayout());
		
		// Keeps the default fill of a fresh constraints object (NONE) so later cells can return to
		// it after the DTMF cell fills horizontally.
		int fillOld = gbc.fill;

		// DTMF won't necessarily be visible
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Only column 0 takes extra width, so the DTMF label stretches and pushes the duration to
		// the right edge.
		gbc.weightx = 1.0;
		add(myDtmfDigitsLabel, gbc);
	
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = fillOld;
		gbc.weightx = 0.0;
		add(myDurationLabel, gbc);
	
		// AOC won't necessarily be visible
		gbc.gridx = 0;
		// Row 1 reuses column 0 with no fill and an east anchor, so the AOC text sits at the right
		// end of that column, just left of the duration column.
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 1.0;
		add(myAOCLabel, gbc);

		// "On Hold" won't necessarily be visible
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.WEST;
		add(myOnHoldLabel, gbc);

		// Name of held call won't necessarily be visible
		gbc.gridy = 3;
		// From here on, cells span every remaining column and fill horizontally, with a 20-pixel
		// left inset that indents the name and number under the caption.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 20, 0, 0);
		gbc.anchor = GridBagConstraints.WEST;
		add(myOnHoldNameLabel, gbc);
		
		// Number of held call won't necessarily be visible
		gbc.gridy = 4;
		// Inherits every row 3 setting, including span, fill and inset.
		add(myOnHoldNumberLabel, gbc);
	}
}
