/*
 * Builds the shared skeleton of an incoming-call panel. init reads the call's contact and photo
 * URL, gets an image loader from the subclass and registers the panel as its load listener. It
 * then decides whether a caller photo, a video ringtone or neither will be shown, and flags a
 * third incoming call when both an active and a held call exist. Subclasses supply component
 * creation, the name, number and location handlers and the layout, and initComponents calls them
 * in a fixed order once all those fields are set.
 */
package org.taldeTra.phone.incoming;

import java.awt.Container;
import java.awt.Font;
import java.util.ResourceBundle;

import javax.microedition.pim.Contact;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.taldeTra.phone.components.ImageLoadListener;
import org.taldeTra.phone.components.ImageLoader;
import org.taldeTra.phone.home.CallStateMgr;
import org.taldeTra.phone.utils.CallUtils;
import org.taldeTra.phone.utils.PhoneCallData;

/**
 * As a general rule, subclasses which override paintComponent
 * should call setOpaque (false)
 * (unless they really always paint over the entire area)
 */

public abstract class AbstractIncomingPanel
  extends    JPanel
  implements ImageLoadListener {
  
  protected ResourceBundle     myResources;
  protected JLabel            myThirdCallLabel;
  protected JLabel            myDropHeldLabel;
  protected PhoneCallData     myPhoneCallData;
  protected Contact           myContact_or_null;
  protected String            myCallerIdPhotoUrl_or_null;
  protected ImageLoader       myImageLoader;
  protected boolean             myThirdIncomingCallFlag;
  protected boolean myDefaultRingtoneIsAVideoRingtone;
  protected boolean myCallersContactHasAVideoRingtone;
  protected boolean myCallersContactHasAnAudioRingtone;
  protected boolean myCallerIdPhotoWillBeDisplayed;
  protected boolean aVideoRingtoneWillBeDisplayed;
    
  /**
   * Does no setup; a subclass must call init before the panel is usable, since every field stays
   * null or false until then.
   */
  protected AbstractIncomingPanel () {
  }
  
  protected void init (
    final ResourceBundle           resources,
    final PhoneCallData            phoneCallData,
    final boolean                   defaultRingtoneIsAVideoRingtone,
    final boolean                   callersContactHasAVideoRingtone,
    final boolean                   callersContactHasAnAudioRingtone
    ) {
    myResources = resources;
    myPhoneCallData = phoneCallData;
    myContact_or_null = myPhoneCallData.getContact ();
    myCallerIdPhotoUrl_or_null = null;
    if ( myContact_or_null != null ) {
      myCallerIdPhotoUrl_or_null = CallUtils.getUrlOfContactsPhoto ( myContact_or_null );
    }
    // The loader is chosen before the display flags below are set, so getImageLoaderToUse must not
    // rely on them. The panel registers itself as listener so that handleLoadedImage receives the
    // loaded image.
    myImageLoader = getImageLoaderToUse ( myPhoneCallData );
    if ( myImageLoader != null ) {
      myImageLoader.setImageURI ( myCallerIdPhotoUrl_or_null );
      myImageLoader.addLoadFinishedListener(this);
    }
    myDefaultRingtoneIsAVideoRingtone = defaultRingtoneIsAVideoRingtone;
    myCallersContactHasAVideoRingtone = callersContactHasAVideoRingtone;
    myCallersContactHasAnAudioRingtone = callersContactHasAnAudioRingtone;
    // A contact's video ringtone wins over its photo. The default ringtone matters only when the
    // contact has neither, and then only if the contact has no audio ringtone. For example, no
    // photo URL, an audio ringtone and a video default ringtone leave both flags false.
    if ( myCallersContactHasAVideoRingtone ) {
      myCallerIdPhotoWillBeDisplayed = false;
      aVideoRingtoneWillBeDisplayed = true;
      } else if ( myCallerIdPhotoUrl_or_null != null ) {
        myCallerIdPhotoWillBeDisplayed = true;
        aVideoRingtoneWillBeDisplayed = false;
        } else {
          myCallerIdPhotoWillBeDisplayed = false;
          if ( myCallersContactHasAnAudioRingtone ) {
            aVideoRingtoneWillBeDisplayed = false;
            } else {
              aVideoRingtoneWillBeDisplayed = myDefaultRingtoneIsAVideoRingtone;
            }
        }
    myThirdIncomingCallFlag = (CallStateMgr.getActiveCall() != null) &&
      (CallStateMgr.getHeldCall() != null);
    // Runs last so that createComponents and the handlers can read the flags and the third-call
    // state computed above.
    initComponents ();
  }
  
  /**
   * Components must exist before the handlers fill them, and layoutComponents runs after the
   * handlers so it sees whatever they added.
   */
  protected void initComponents () {
    createComponents ();
    handleNameAndPresenceIcon (
      myPhoneCallData.getName (),
      myPhoneCallData.getPresenceIcon ()
    );
    handleNumberString ( CallUtils.getCallerIDString ( myPhoneCallData ) );
    handleLocationTextandIcon (
      myPhoneCallData.getLocation (),
      CallUtils.getActiveIcon ( myPhoneCallData )
    );
    layoutComponents ();
  }
  
  protected abstract void createComponents ();
  protected abstract ImageLoader getImageLoaderToUse (  final PhoneCallData phoneCallData );
  protected abstract void handleNameAndPresenceIcon ( final String name, final Icon presenceIcon );
  protected abstract void handleNumberString ( final String numberStringString);
  protected abstract void handleLocationTextandIcon ( final String locationText, final Icon activeIcon);
  public abstract void handleLoadedImage ( final Icon imageIcon);
  protected abstract void layoutComponents ();
  
  /**
   * Works only after init, because it reads both texts from myResources; a missing key makes
   * getString throw MissingResourceException.
   */
  protected void createThirdCallLabels  () {
    myThirdCallLabel = newCenteredLabel ( myResources.getString ( "ThirdIncomingCallMesg" ) );
    myDropHeldLabel  = newCenteredLabel ( myResources.getString ( "DropActive" ) );
  }

  /**
   * Produces a non-focusable, transparent, horizontally centered label. The font is replaced only
   * when getLabelFont returns one, and this class returns null, so the label keeps its default
   * font unless a subclass overrides getLabelFont.
   */
  protected JLabel newCenteredLabel () {
    final JLabel label = new JLabel ();
    label.setFocusable ( false );
    label.setHorizontalAlignment ( SwingConstants.CENTER );
    label.setOpaque ( false );
    final Font font = getLabelFont ();
    if ( font != null ) {
      label.setFont(font);
    }
    return label;
  }

  protected JLabel newCenteredLabel ( final String text ) {
    final JLabel label = newCenteredLabel ();
    label.setText(text);
    return label;
  }

  public abstract Container getVideoPanel ( );
  
  public Font getLabelFont ( ) {
    return null;
  }

}
