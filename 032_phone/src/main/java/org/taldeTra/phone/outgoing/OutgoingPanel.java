/*
 * Builds the content of the dialing screen: a caller id panel with a photo and an endlessly
 * animating progress bar, stacked in the vertical centre, plus a notice label along the bottom.
 * Both the caller id panel and the progress-bar wrapper cap their height at their minimum size.
 * Because of that, the vertical glue above and below them takes up the spare space and keeps them
 * centred. The screen uses the two getters to fill in caller details and call-forwarding notices.
 */
package org.taldeTra.phone.outgoing;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.taldeTra.phone.components.CallerIdPanel;

/**
 *This is the panel for the "Dialing" screen.
 * It contains a CallerIdPanel, and a JProgressBar.
 */
public class OutgoingPanel extends JPanel
  {
  protected CallerIdPanel myCallerIdPanel;
  protected JLabel        myCallForwardNotifyLabel;

  /**
   * Creates new OutgoingPanel
   */
  public OutgoingPanel()
    {
    myCallerIdPanel = new CallerIdPanel()
      {
      public Dimension getPreferredSize()
        {
        Dimension superPrefSize = super.getPreferredSize();
        Dimension overriddenMinSize = super.getMinimumSize();
        // Width follows the normal preferred size but height is pinned to the minimum; for
        // example, preferred 200x120 with minimum height 80 gives 200x80. Returning the same value
        // as the maximum stops BoxLayout from stretching it.
        return new Dimension( superPrefSize.width, overriddenMinSize.height );
        }

      public Dimension getMaximumSize()
        {
        return getPreferredSize();
        }
      };
    myCallerIdPanel.addPhotoLabel();
    myCallerIdPanel.clearLabelsText();

    JProgressBar myProgressBar = new JProgressBar();
    myProgressBar.setOpaque( true );
    myProgressBar.setIndeterminate( true );
    JPanel progressBarPanel = new JPanel( new BorderLayout() )
    {
      public Dimension getPreferredSize()
      {
        Dimension superPrefSize = super.getPreferredSize();
        Dimension overriddenMinSize = super.getMinimumSize();
        // Same height pinning as the caller id panel, so the bar wrapper does not soak up the
        // glue's space.
        return new Dimension( superPrefSize.width, overriddenMinSize.height );
      }
      
      public Dimension getMaximumSize()
      {
        return getPreferredSize();
      }
    }; 
    progressBarPanel.setOpaque( false );
    // 15 pixels above and 25 on each side keep the bar below the caller id and narrower than the
    // panel.
    progressBarPanel.setBorder( BorderFactory.createEmptyBorder( 15, 25, 0, 25 ) );
    progressBarPanel.add( myProgressBar, BorderLayout.CENTER );
    
    myCallForwardNotifyLabel = new JLabel();
    myCallForwardNotifyLabel.setHorizontalAlignment( JLabel.CENTER );
    // A single space, unlike empty text, gives the label a font-high preferred size, so a later
    // notice does not shift the layout.
    myCallForwardNotifyLabel.setText( " " );
    
    JPanel verticalBoxPanel = new JPanel();
    verticalBoxPanel.setLayout( new BoxLayout( verticalBoxPanel, BoxLayout.Y_AXIS ) );
    verticalBoxPanel.setOpaque( false );
    
    verticalBoxPanel.add( Box.createVerticalGlue() );
    verticalBoxPanel.add( myCallerIdPanel );
    verticalBoxPanel.add( progressBarPanel );
    verticalBoxPanel.add( Box.createVerticalGlue() );
    
    setLayout(new BorderLayout());
    add( verticalBoxPanel, BorderLayout.CENTER );
    add( myCallForwardNotifyLabel, BorderLayout.SOUTH ); 
    } // ~

  public CallerIdPanel getCallerIdPanel()
    {
    return myCallerIdPanel;
    }

  public JLabel getCallForwardNotifyLabel()
    {
    return myCallForwardNotifyLabel;
    }
  }
