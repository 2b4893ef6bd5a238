/*
 * Swing panel showing one label, with icon and text, inside a rounded one-pixel black outline.
 * Callers change its content through setIcon and setTitleText.
 */
package org.taldeTra.media;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class MediaInfoPanel extends JPanel {
	/* ---------------------------------------------------------------------
	 * Members  ``¨°º°¨``°º°¨``¨°º°¨``°º°¨``¨°º°¨``°º°¨``¨°º°¨``°º°¨``¨
	 * --------------------------------------------------------------------- */
	JLabel titleLabel = new JLabel();
	Insets panelInsets;
	 
	
	/* ---------------------------------------------------------------------
	 * Constructor
	 * --------------------------------------------------------------------- */
	public MediaInfoPanel() {
		// Gap between the label's icon and text
		titleLabel.setIconTextGap( 3 );
		
		// Define panel's insets and rounded black outline
		panelInsets = new Insets( 3, 3, 3, 3 );
		setLayout( new BorderLayout( ) );
		// The outer empty border leaves 1 pixel on top and 2 pixels on the other sides outside the
		// rounded line. Together they make a border 2 pixels wide on top and 3 pixels elsewhere.
		setBorder( new CompoundBorder(
				new EmptyBorder( 1, 2, 2, 2 ),
				new LineBorder( MediaUtil.getColor( "color.black" ), 1, true )
				));
		// The label is added without a constraint, so BorderLayout puts it in the center and it
		// fills the panel inside the insets.
		this.add( titleLabel );
	} // MediaInfoPanel ()
	

	
	/* ---------------------------------------------------------------------
	 * Overrides   ``¨°º°¨``°º°¨``¨°º°¨``°º°¨``¨°º°¨``°º°¨``¨°º°¨``°º°¨``¨
	 * --------------------------------------------------------------------- 
	 */
		/* (non-Javadoc)
		 * @see java.awt.Component#getInsets()
		 */
		public Insets getInsets() {
			// These fixed 3-pixel insets replace the ones the border would report, so the label's
			// placement ignores the border widths. Since the border is at most 3 pixels wide, the
			// content still clears it.
			return panelInsets;
		} // ~getInsets()

		

	/* ---------------------------------------------------------------------
	 * Methods    ``¨°º°¨``°º°¨``¨°º°¨``°º°¨``¨°º°¨``°º°¨``¨°º°¨``°º°¨``¨°º°
	 * --------------------------------------------------------------------- */

	/**
	 * @param icon
	 */
	public void setIcon(Icon icon) {
		titleLabel.setIcon( icon );
	}

		


	/**
	 * @param title
	 */
	public void setTitleText(String title) {
		titleLabel.setText( title );
	}

} // MediaInfoPanel
