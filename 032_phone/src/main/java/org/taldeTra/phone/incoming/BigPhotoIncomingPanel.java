/*
 * Lays out an incoming call as a large caller photo or video area above a stack of centered text
 * labels, or as the labels alone when neither will be shown. The base init drives it:
 * createComponents builds the container, the labels panel and an invisible focus holder. The
 * handlers then add the name and number labels, and layoutComponents hands everything to
 * BigPhotoIncomingPanelLayout by constraint name.
 */
package org.taldeTra.phone.incoming;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GridLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.taldeTra.phone.components.ImageLoader;
import org.taldeTra.phone.utils.PhoneCallData;

public class BigPhotoIncomingPanel
  extends    AbstractIncomingPanel {
  
  protected BigPhotoIncomingPanelLayout myLayout;
  protected PhotoOrVideoContainer myPhotoOrVideoPanel;
  protected ScaledImageComponent  myImageComponent;
  protected JPanel                myLabelsPanel;
  protected JLabel                myNameLabel;
  protected JLabel                 myNumberLabel;
  protected JTextField myInvisibleTextField;
  
  protected void createComponents () {
    setOpaque ( false );
    // For a video ringtone the container starts empty. Only the photo case gets a
    // ScaledImageComponent, which shows the Loading text until the image arrives. With neither,
    // myPhotoOrVideoPanel stays null.
    if ( aVideoRingtoneWillBeDisplayed ) {
      myPhotoOrVideoPanel = new PhotoOrVideoContainer ();
      } else if ( myCallerIdPhotoWillBeDisplayed ) {
        myPhotoOrVideoPanel = new PhotoOrVideoContainer ();
        myImageComponent     = new ScaledImageComponent ( myImageLoader );
        myImageComponent.setText ( myResources.getString ( "Loading" ) );
        myPhotoOrVideoPanel.addScaledImageComponent ( myImageComponent );
      }
    myLabelsPanel = new JPanel ();
    myLabelsPanel.setOpaque ( false );
    // not a full grid, just to ensure that components are equally spaced:
    myLabelsPanel.setLayout ( new GridLayout (0, 1) );
    myNameLabel = newCenteredLabel ();
    myNumberLabel = newCenteredLabel ();
    if ( myThirdIncomingCallFlag ) {
      createThirdCallLabels ();
    }
    // invisible focusable component
    myInvisibleTextField = new JTextField ();
    myInvisibleTextField.setEditable ( false );
    myInvisibleTextField.setBorder ( null );
  }
  
  protected ImageLoader getImageLoaderToUse ( final PhoneCallData phoneCallData ) {
    return new ImageLoader ();
  }
  
  /**
   * The text and icon change is posted to the Swing event thread. It needs myImageComponent, which
   * createComponents makes only when a caller photo will be displayed.
   */
  public void handleLoadedImage (final Icon imageIcon ) {
    EventQueue.invokeLater (
      new Runnable () {
        public void run () {
          myImageComponent.setText ("");
          myImageComponent.setIcon  ( imageIcon );
        }
      }
    );
  }
  
  /**
   * The name label is added only for a name that is neither null nor blank, so the labels panel
   * may start with the number. Labels stack in the order they are added.
   */
  protected void handleNameAndPresenceIcon ( final String name, final Icon presenceIcon ) {
    if  ( ( name != null) && (! name.trim ().equals ( "" ) ) ) {
      myLabelsPanel.add(myNameLabel);
      myNameLabel.setText ( name );
      myNameLabel.setIcon (presenceIcon);
    }
  }
  
  protected void handleNumberString ( final String numberStringString) {
    myLabelsPanel.add(myNumberLabel);
    myNumberLabel.setText ( numberStringString );
  }
  
  /**
   * The location text is not shown; only the active icon is placed on the number label.
   */
  protected void handleLocationTextandIcon ( final String locationText, final Icon activeIcon) {
    myNumberLabel.setIcon ( activeIcon );
  }
  
  protected void layoutComponents () {
    myLayout = new BigPhotoIncomingPanelLayout ();
    setLayout ( myLayout );
    add ( myLabelsPanel, BigPhotoIncomingPanelLayout.CALLER_ID_TEXT );
    if ( myPhotoOrVideoPanel != null ) {
      add ( myPhotoOrVideoPanel, BigPhotoIncomingPanelLayout.CALLER_ID_PHOTO_OR_VIDEO );
    }
    if ( myThirdIncomingCallFlag ) {
      myLabelsPanel.add ( myThirdCallLabel );
      myLabelsPanel.add ( myDropHeldLabel );
    }
    add ( myInvisibleTextField, BigPhotoIncomingPanelLayout.INVISIBLE_FOCUSABLE_COMPONENT );
  }
  
  /**
   * Removes the photo component, if any, and re-runs the layout so the container is free for
   * video. Returns null when createComponents made no container.
   */
  public Container getVideoPanel () {
    if ( myImageComponent != null ) {
      myPhotoOrVideoPanel.remove ( myImageComponent );
      myLayout.layoutContainer ( this );
    }
    return myPhotoOrVideoPanel;
  }
  
}
