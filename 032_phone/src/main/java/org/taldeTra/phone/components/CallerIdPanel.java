/*
 * Shows who is on a call as a single column of centered name, location and number labels, with an
 * optional text label added below them and an optional photo on the west side. When their text is
 * blank, the name and location lines are removed from the column; when text returns, they are put
 * back in order. Two flags track whether each of those lines is in the column. The photo comes
 * from an ImageLoader the panel subscribes to. Loader results arrive on other threads and are
 * passed to the event dispatch thread before the label is touched.
 */
package org.taldeTra.phone.components;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class CallerIdPanel	extends JPanel
							implements ImageLoadListener
{
	protected JLabel		myIsCallingLabel	= null;
	protected JLabel		myPhotoLabel		= null;
	protected ImageLoader	myImageLoader		= null;
	
	protected JLabel		myNameLabel			= new JLabel();
	protected JLabel		myLocationLabel		= new JLabel();
	protected JLabel		myNumberLabel		= new JLabel();
	protected JPanel		myLabelsPanel		= new JPanel();
	
	/**
	 * True while the matching label is a child of myLabelsPanel; this keeps remove and add from
	 * running twice.
	 */
	protected boolean		myNameLabelIsInTheLabelsPanel;
	protected boolean		myLocationLabelIsInTheLabelsPanel;

	// ==========================================================================
	
	public CallerIdPanel()
	{
		initComponents();
	}

	// ==========================================================================

	void initComponents()
	{
		myNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
		myNumberLabel.setHorizontalAlignment(SwingConstants.CENTER);
		myLocationLabel.setHorizontalAlignment(SwingConstants.CENTER);

		myNameLabel.setOpaque(false);
		myLocationLabel.setOpaque(false);
		myNumberLabel.setOpaque(false);

		// Zero rows and one column make the grid grow downward, one line per label, in the order
		// the labels were added.
		myLabelsPanel.setLayout(new GridLayout(0, 1));
		myLabelsPanel.add(myNameLabel, null);
		myLabelsPanel.add(myLocationLabel, null);
		myLabelsPanel.add(myNumberLabel, null);

		myNameLabelIsInTheLabelsPanel = true;
		myLocationLabelIsInTheLabelsPanel = true;

		setOpaque(false);
		setLayout(new BorderLayout(3, 0));
		add(myLabelsPanel, BorderLayout.CENTER);
	}
	
	public void addIsCallingLabel(String isCallingString)
	{
		// Appended below whatever lines are in the column at the time of the call.
		myIsCallingLabel = new JLabel(isCallingString,
										SwingConstants.CENTER);	
		myIsCallingLabel.setOpaque(false);
		myLabelsPanel.add(myIsCallingLabel, null);
	}
	
	public void addPhotoLabel()
	{
		myPhotoLabel = new JLabel();	
		myPhotoLabel.setOpaque(false);
		myPhotoLabel.setHorizontalAlignment(SwingConstants.CENTER);
		add(myPhotoLabel, BorderLayout.WEST);
	}
	
	public void clearLabelsText()
	{
		myNameLabel.setText("");
		myLocationLabel.setText("");
		myNumberLabel.setText("");
		// Only the photo label's text is cleared here; its icon is cleared through clearPhotoIcon.
		if (myPhotoLabel != null)
			myPhotoLabel.setText("");
	}
	
	public JLabel getLocationLabel()
	{
		return myLocationLabel;
	}
	
	public void setNameTextAndIcon_or_removeLabel(String text, Icon icon)
	{
		// Blank means null or whitespace only; the label is removed rather than left empty, so the
		// column closes up.
		if (text == null || text.trim().equals(""))
		{
			if (myNameLabelIsInTheLabelsPanel)
				myLabelsPanel.remove(myNameLabel);
			myNameLabelIsInTheLabelsPanel = false;
		}
		else
		{
			if (myNameLabelIsInTheLabelsPanel == false)
			{
				// Reinserted at index 0 so the name stays above the location and number.
				myLabelsPanel.add(myNameLabel, 0);
				myNameLabelIsInTheLabelsPanel = true;
			}
			myNameLabel.setText(text);
			myNameLabel.setIcon(icon);
		}
	}


	public void setLocationTextAndIcon_or_removeLabel(String text, Icon icon)
	{
		if (text == null || text.trim().equals(""))
		{
			if (myLocationLabelIsInTheLabelsPanel)
				myLabelsPanel.remove(myLocationLabel);
			myLocationLabelIsInTheLabelsPanel = false;
		}
		else
		{
			if (myLocationLabelIsInTheLabelsPanel == false)
			{
				// Goes right after the name when the name is present, otherwise at the top; with
				// the name removed, it lands at index 0.
				myLabelsPanel.add(myLocationLabel, myNameLabelIsInTheLabelsPanel? 1 : 0);
				myLocationLabelIsInTheLabelsPanel = true;
			}
			myLocationLabel.setText(text);
			myLocationLabel.setIcon(icon);
		}
	}



	public String getNumber()
	{
		return myNumberLabel.getText();
	}


	public void setNumber(String text)
	{
		myNumberLabel.setText(text);
	}



	public void listenToImageLoader(ImageLoader callerImageLoader)
	{
		// Detaches from the previous loader and clears the photo so an image from an earlier
		// caller does not linger.
		if (myImageLoader != null)
		{
			myImageLoader.removeLoadFinishedListener(this);
			handleLoadedImage(null);
		}
		
		myImageLoader = callerImageLoader;
		if (myImageLoader != null)
		{
			myImageLoader.addLoadFinishedListener(this);
			// Listeners hear only about loads that finish later, so a loader that has already
			// finished is read directly here.
			if (myImageLoader.getState() == ImageLoader.LOAD_FINISHED)
				handleLoadedImage(myImageLoader.getImage());
		}
		else
		{
			handleLoadedImage(null);
		}		
	}



	// implements ImageLoadListener
	public void handleLoadedImage(final Icon callerImage)
	{
		// Without addPhotoLabel there is nowhere to show the image, so results are ignored.
		if (myPhotoLabel != null)
		{
			// Loader threads call this method, so the icon change is posted to the event dispatch
			// thread.
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					myPhotoLabel.setIcon(callerImage);
				}
			});
		}
	}


	public void clearPhotoIcon()
	{
		handleLoadedImage(null);
	}

	
	public void setLabelsFont(Font font)
	{
		if (myIsCallingLabel != null)
			myIsCallingLabel.setFont(font);
		
		myNameLabel.setFont(font);
		myLocationLabel.setFont(font);
		myNumberLabel.setFont(font);
	}

}
