/*
 * Builds the incoming-call screen from the controller's call data: a themed label naming the
 * caller, the caller panel in the centre, and a menu bar whose actions go to the controller, as do
 * the Send and headset keys. It decides once, from the ringtone's file name, whether the ringtone
 * is a video. When the screen starts it hands the controller the panel to play that video in, and
 * when it is cleaned, ringing stops.
 */
package org.taldeTra.phone.incoming;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.dialer.MappedSendKeyHandlerScreen;
import org.taldeTra.dialer.MappedSendKeyListener;
import org.taldeTra.phone.FontResources;
import org.taldeTra.phone.home.CallStateMgr;
import org.taldeTra.phone.home.StartupXlet;
import org.taldeTra.phone.utils.PhoneCallData;

/**
 * Incoming-call screen: who is calling (photo, name, number) and the Accept,
 * Silence and Decline keys. Send and the headset key accept.
 */
public class IncomingScreen
    extends MappedSendKeyHandlerScreen
    implements ActionListener {

  /**
   * Action commands of the menu items, matched in actionPerformed.
   */
  private static final String PA_ACCEPT = "accept";
  private static final String PA_SILENCE = "silence";
  private static final String PA_DECLINE = "decline";

  private IncomingController myController;
  private ResourceBundle    resources;
  private BigPhotoIncomingPanel myIncomingPanel;
  /**
   * Set in initComponents and read in restOfStartScreen, so the components must be built before
   * the screen starts.
   */
  private boolean myRingtoneIsAVideo;

  /**
   * The controller must be set before initComponents, which reads its call data and ringtone.
   */
  public IncomingScreen(IncomingController c) {
    myController = c;
    initComponents();
  }

  public IncomingController getController() {
    return myController;
  }

  private void initComponents() {
    this.resources = StartupXlet.getResources();
    this.setTitle("");
    PhoneCallData pcd = myController.getPhoneCallData();

    JPanel pnlContainer = new JPanel();
    pnlContainer.setLayout( new BorderLayout() );
    this.getContentPane().add( pnlContainer );

    String name = pcd.getName();
    // A null or blank name shows the Calling text alone; otherwise the name leads, e.g. Ann Smith
    // followed by the IsCalling text, which PhoneTest reads as "Ann Smith is calling...".
    JLabel callingLabel = new JLabel( (name == null || name.trim().length() == 0)
                                      ? resources.getString("Calling")
                                      : name + " " + resources.getString("IsCalling") );
    callingLabel.setFont( FontResources.getIncomingCallFont() );
    ThemeService ts = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
    // Theme lookups may return null; the icon and the colour then stay at their defaults.
    Icon receivedIcon = (Icon) ts.getThemeObject("phone.titlebar.received", Icon.class);
    if (receivedIcon != null) callingLabel.setIcon(receivedIcon);
    callingLabel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    // Opaque so the background colour is painted.
    callingLabel.setOpaque(true);
    Color primaryColor_C = (Color) ts.getThemeObject("color.primary-c", Color.class);
    if (primaryColor_C != null) callingLabel.setBackground(primaryColor_C);
    pnlContainer.add( callingLabel, BorderLayout.NORTH );

    String ringTone = myController.getRingTone();
    // Decided by extension only and case-sensitively: "tone.mp4" counts as a video, "tone.MP4"
    // does not, and a null ringtone is never a video.
    myRingtoneIsAVideo = ringTone != null && (ringTone.endsWith(".3gp") || ringTone.endsWith(".mp4"));
    myIncomingPanel = new BigPhotoIncomingPanel();
    myIncomingPanel.init( resources, pcd, myRingtoneIsAVideo, false, false );
    pnlContainer.add( myIncomingPanel, BorderLayout.CENTER );

    setupMenuBar();
  }

  protected void setupMenuBar() {
    // Worked out when the menu is built: the item reads HangUpAndAccept only when an active and a
    // held call both exist, the same test acceptCall makes when it answers.
    boolean thirdCall = (CallStateMgr.getActiveCall() != null) &&
                        (CallStateMgr.getHeldCall() != null);
    // The left menu is titled Accept and holds both the Accept and Silence items; Decline is a
    // single-action soft key of its own.
    JMenu options = new JMenu( resources.getString("Accept") );
    ScreenMenus.addMenuItem( options,
                             resources.getString(thirdCall ? "HangUpAndAccept" : "Accept"),
                             PA_ACCEPT, this );
    ScreenMenus.addMenuItem( options, resources.getString("Silence"), PA_SILENCE, this );
    JMenu decline = ScreenMenus.createSingleMenu( resources.getString("Decline"), PA_DECLINE, this );
    setJMenuBar( ScreenMenus.createMenuBar( new JMenu[] { options, decline } ) );
  }

  public void actionPerformed(ActionEvent ae) {
    String cmd = ae.getActionCommand();
    // An unknown command matches no branch and does nothing.
    if (PA_ACCEPT.equals(cmd))
      myController.acceptCall();
    else if (PA_SILENCE.equals(cmd))
      myController.silence();
    else if (PA_DECLINE.equals(cmd))
      myController.declineCall();
  }

  /**
   * Send and the headset key accept the call.
   */
  public boolean handleKey(int eventType, int keyCode) {
    // Returns true for the two accepting keys so they are consumed; any other key is passed on.
    switch (keyCode) {
      case MappedSendKeyListener.VK_THAT_REPRESENTS_SEND:
      case MappedSendKeyListener.VK_THAT_REPRESENTS_HEADSET:
        myController.acceptCall();
        return true;
      default:
        return false;
    }
  }

  public void restOfStartScreen() {
    // The video panel goes to the controller only for a video ringtone; otherwise null is passed.
    Container videoPanel = myRingtoneIsAVideo ? myIncomingPanel.getVideoPanel() : null;
    myController.startRinging( videoPanel );
  }

  public void restOfClean() {
    myController.stopRinging();
  }
}
