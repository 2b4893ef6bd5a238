/*
 * Shows a wait indicator: an icon above two centred text lines, the lower one starting as the
 * localized "PleaseWait" text. getInstance creates one shared panel on first use, so text set
 * through setTopText or setBottomText is seen wherever that panel is shown.
 */
package org.taldeTra.media;

import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class WaitPanel extends JPanel 
{
	Icon waitIcon;
	
	/**
	 * Returned by getInsets in place of the border's insets: 45 pixels top, 16 bottom and 4 at
	 * each side.
	 */
	Insets insets = new Insets(45, 4, 16, 4);
	
	JLabel iconLabel;

	JLabel topLabel;

	JLabel bottomLabel;
	
	private static WaitPanel waitPanel;

	public WaitPanel() 
	{
		MediaTheme i18n = MediaTheme.getInstance();
		waitIcon = MediaUtil.getIcon("setClock.menu.mu");
		// Three rows are laid out, but only the icon and the text panel are added.
		setLayout(new GridLayout(3, 1));

		iconLabel = new JLabel(waitIcon);

		JPanel textPanel = new JPanel(new GridLayout(2, 1, 0, 0));
	
		topLabel = new JLabel("");
		bottomLabel = new JLabel(i18n.i18n("PleaseWait"));
		topLabel.setHorizontalAlignment(SwingConstants.CENTER);
		bottomLabel.setHorizontalAlignment(SwingConstants.CENTER);
		
		add(iconLabel);
		textPanel.add(topLabel);
		textPanel.add(bottomLabel);
		add(textPanel);
	}

	public void setTopText(String text) 
	{
		topLabel.setText(text);
	}

	public void setBottomText(String text) 
	{
		bottomLabel.setText(text);
	}

	/**
	 * Created on the first call; every later call returns the same panel.
	 */
	public static WaitPanel getInstance() 
	{
		if (waitPanel == null) 
		{
			waitPanel = new WaitPanel();
		}
		return waitPanel;
	}
	
	public Insets getInsets() 
	{
		return insets;
	}
}
