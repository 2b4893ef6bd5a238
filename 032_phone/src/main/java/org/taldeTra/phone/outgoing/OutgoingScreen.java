/*
 * Shows the dialing screen for an outgoing call and passes user input to OutgoingController. It
 * builds a themed layout around an OutgoingPanel and gives the controller methods to refresh
 * caller id text and start loading the photo. The Cancel menu, Escape and the end key all lead to
 * the controller's cancel. While it is shown, the screen registers as a global key dispatcher that
 * plays DTMF tones on the alerting call for digit, star and hash keys. It also notes whether 4 was
 * the last key released, so that send triggers the controller's special-number handling;
 * restOfClean logs the call and removes the dispatcher.
 */
package org.taldeTra.phone.outgoing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.phone.PhoneCall;
import net.taldeTra.svc.phone.SupplementarySvcNotificationEvent;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.dialer.MappedSendKeyHandlerScreen;
import org.taldeTra.phone.components.CallerIdPanel;
import org.taldeTra.phone.components.ImageLoader;
import org.taldeTra.phone.home.CallStateMgr;
import org.taldeTra.phone.home.StartupXlet;
import org.taldeTra.phone.utils.CallUtils;
import org.taldeTra.phone.utils.PhoneCallData;
import org.taldeTra.phone.utils.PhoneServiceUtils;

public class OutgoingScreen
    extends MappedSendKeyHandlerScreen
    implements ActionListener, KeyEventDispatcher {

  // GUI Data
  private static final String PA_CANCEL = "cancel";
  private OutgoingPanel myOutgoingPanel;

  // Systems
  private ResourceBundle    resources;


  // Controller
  private OutgoingController myController;



  protected PhoneServiceUtils psUtils;

  private static final String FOUR_SEND = "4";
  /**
   * Recomputed on every key release; true only when the last released key was 4, which redirects
   * the send key to the controller.
   */
  private boolean isSpecialNumber;
  /**
   * Set to "4" whenever isSpecialNumber becomes true and never cleared, but read only while that
   * flag is true.
   */
  private String specialNumber;



  /** Creates new form OutgoingScreen */
  public OutgoingScreen(OutgoingController c) {
    myController = c;
    initComponents();
  }

  //-------------------------------------------------------------------------
  public OutgoingController getController() {
    return myController;
  }

  private void initComponents() {
    this.resources = StartupXlet.getResources();
    this.setTitle("");

    JPanel pnlContainer = new JPanel();
    pnlContainer.setLayout( new BorderLayout() );
    // The dispatcher registered next receives every key event that the focus manager dispatches,
    // not only this screen's, until restOfClean removes it.
    this.getContentPane().add( pnlContainer );

    // required for dual-tone
    KeyboardFocusManager.getCurrentKeyboardFocusManager()
        .addKeyEventDispatcher(this);


    // Get the theme service
    ThemeService ts = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);


    // Content panel
    JPanel cp = new JPanel();
    cp.setLayout( new BorderLayout() );
    cp.setOpaque(false);
    // Leaves 30 pixels of empty space above the dialing title.
    cp.setBorder(BorderFactory.createEmptyBorder(30, 0, 0, 0));

    pnlContainer.setOpaque(false);
    pnlContainer.add(cp, BorderLayout.CENTER);

    myOutgoingPanel = new OutgoingPanel();

    myOutgoingPanel.setOpaque( true );
    myOutgoingPanel.setBorder( BorderFactory.createEmptyBorder( 2, 2, 0, 0 ) );

    // Placeholder number shown until updateCallerIdText fills in the dialed number.
    myOutgoingPanel.getCallerIdPanel().setNumber("   ");

    cp.add( myOutgoingPanel, BorderLayout.CENTER );
    JLabel dialinglabel = new JLabel(resources.getString("Dialing"));

    // Theme the composite
    Icon dialeddraw = (Icon)ts.getThemeObject("phone.titlebar.dialed",
                                              Icon.class);
    if (dialeddraw != null) dialinglabel.setIcon(dialeddraw);
    dialinglabel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    dialinglabel.setOpaque(true);
    String primarycKey = "color.primary-c";
    Color primaryColor_C = (Color)ts.getThemeObject(primarycKey, Color.class);
    // Missing theme colours are reported on standard error and replaced by fixed fallback colours,
    // so the screen still draws without those theme entries.
    if (primaryColor_C != null)
      dialinglabel.setBackground(primaryColor_C);
    else {
      System.err.println("*** Could not load the \"" + primarycKey + "\" color from the active theme");
      dialinglabel.setBackground(new Color(200, 100, 255));
    }

    cp.add(dialinglabel, BorderLayout.NORTH);

    String primarydKey = "color.primary-d";
    Color primaryColor_D = (Color)ts.getThemeObject(primarydKey, Color.class);
    if (primaryColor_D == null) {
        System.err.println("*** Could not load the \"" + primarydKey + "\" color from the active theme");
        primaryColor_D = new Color(150, 150, 255);
    }

    JPanel leftPanel = new JPanel();
    JPanel rightPanel = new JPanel();
    leftPanel.setOpaque(true);
    leftPanel.setBackground(primaryColor_D);
    rightPanel.setOpaque(true);
    rightPanel.setBackground(primaryColor_D);
    // Makes 4-pixel-wide coloured strips on both sides; BorderLayout stretches west and east
    // components to the centre's height, so the height of 10 has no effect.
    Dimension panelSize = new Dimension(4, 10);
    leftPanel.setPreferredSize(panelSize);
    rightPanel.setPreferredSize(panelSize);
    cp.add(leftPanel, BorderLayout.WEST);
    cp.add(rightPanel, BorderLayout.EAST);

    //----Menus ------------------------------
    setupMenuBar();

    psUtils = PhoneServiceUtils.getInstance();
  }

  //-------------------------------------------------------------------------
  public void updateCallerIdText( PhoneCallData myPhoneCallData )
  {
    // updateViewWithCallData runs this on the event thread; setView calls it directly.
    CallerIdPanel panel = myOutgoingPanel.getCallerIdPanel();

    String number = myPhoneCallData.getNumCalled();
    panel.setNumber( number );

    panel.setNameTextAndIcon_or_removeLabel( myPhoneCallData.getName(),
                                             myPhoneCallData.getPresenceIcon() );

    panel.setLocationTextAndIcon_or_removeLabel( myPhoneCallData.getLocation(),
                                                 CallUtils.getActiveIcon(myPhoneCallData) );
  } // ~

  //-------------------------------------------------------------------------
  public void updateViewWithCallData( final PhoneCallData pcd,
                                      boolean loadPhoto )
  {
    try
    {
      // Blocks the calling phone-event thread until the labels are updated. This must not be
      // called from the event thread, where invokeAndWait throws an Error.
      EventQueue.invokeAndWait( new Runnable()
      {
        public void run()
        {
          updateCallerIdText( pcd );

          myOutgoingPanel.repaint();
        }
      });
    } // ~ try
    catch( InterruptedException ex )
    {
      // Failures are only printed; the photo step below still runs.
      ex.printStackTrace();
    } // ~ catch
    catch( InvocationTargetException ex )
    {
      ex.printStackTrace();
    } // ~ catch

    if( loadPhoto )
      loadAndDisplayContactsPhotoInSeparateThread( pcd );
  } // ~

  //-------------------------------------------------------------------------
  public void loadAndDisplayContactsPhotoInSeparateThread( PhoneCallData pcd )
  {
    // When the contact has no image loader, nothing is loaded and the photo label keeps its
    // current content.
    ImageLoader imageLoader = pcd.get_64x64_ImageLoader();
    if( null != imageLoader )
    {
      CallerIdPanel pnl = myOutgoingPanel.getCallerIdPanel();
      // The panel starts listening before loading begins, so it is already registered when the
      // loader reports.
      pnl.listenToImageLoader( imageLoader );

      imageLoader.startLoading( "Outgoing Call's Image Loader" );
    } // ~ if
  } // ~

  //-------------------------------------------------------------------------
  protected void handleCancel() {
    myController.cancel();
  }

  //-------------------------------------------------------------------------
  protected void hangUpAll() {
    myController.hangUpAll();
  }

  //-------------------------------------------------------------------------
  protected void setupMenuBar() {

    JMenu fBtn = ScreenMenus.createSingleMenu(resources.getString("Cancel"), PA_CANCEL, this);
    // An empty menu fills the first slot, so Cancel takes the second position in the menu bar.
    JMenu extra = new JMenu();
    setJMenuBar(ScreenMenus.createMenuBar(new JMenu[]{extra, fBtn}));

  }

  //-------------------------------------------------------------------------
  public void actionPerformed(ActionEvent ae) {
    if (PA_CANCEL.equals(ae.getActionCommand()))
      handleCancel();

  }

  public boolean dispatchKeyEvent(KeyEvent ke) {
    char c = ke.getKeyChar();
    int keyCode = ke.getKeyCode();
    PhoneCall alertingCall = null;
    if (ke.getID() == KeyEvent.KEY_RELEASED) {
      // Each release recomputes the flag, so releasing 4 and then 5 leaves isSpecialNumber false
      // and send behaves normally.
      this.isSpecialNumber = (ke.getKeyCode() == KeyEvent.VK_4);
      if (isSpecialNumber)
        specialNumber = OutgoingScreen.FOUR_SEND;
      // Invalid keys return before any tone call; a release stops, and a press starts, the tone
      // for the same character on the current alerting call.
      if (! isValidKey(c, keyCode)) {
        return false;
      }
      alertingCall = CallStateMgr.getAlertingCall();
      psUtils.stopDTMFTone(alertingCall, c);
    } // ~
    else if (ke.getID() == KeyEvent.KEY_PRESSED) {
      // Escape cancels on press and plays no tone.
      if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
        handleCancel();
        return false;
      }
      if (! isValidKey(c, keyCode)) {
        return false;
      }
      alertingCall = CallStateMgr.getAlertingCall();
      psUtils.startDTMFTone(alertingCall, c);
    } // ~

    // Returning false lets every event go on to normal dispatch, so handleKey and other listeners
    // still receive it.
    return false;
  }

  public void restOfStartScreen() {
    // nothing
  }

  public boolean handleKey(int keyChar, int keyCode) {
    // 61451 is the send key, 61448 the end key
    if (61451 == keyCode) {
      // When 4 was the last key released, send goes to the controller instead of the default
      // handling; the controller's result is ignored and true is returned.
      if( ! isSpecialNumber )
        return handleSendKeyInTheDefaultWay();
      else
        myController.handledSpecialNumber(specialNumber);
    } // ~
    else if (61448 == keyCode) {
      handleCancel();
    }
    // Reports true for every key, including keys other than send and end.
    return true;
  } // ~

  public void restOfClean() {
    // The call is logged before the dispatcher is removed; after removal this screen plays no more
    // tones.
    myController.cleanup();
    KeyboardFocusManager.getCurrentKeyboardFocusManager()
      .removeKeyEventDispatcher(this);
  } // ~

  //-------------------------------------------------------------------------
  public void bringToFront() {
    Container topLevel = getTopLevelAncestor();
    if (topLevel != null) {
      ((JFrame)topLevel).toFront();
    }
  } // ~

  //-------------------------------------------------------------------------
  public void supplementaryServiceNotify( final SupplementarySvcNotificationEvent evt ) {
    // Events without a notification code are dropped before anything is queued.
    if (evt.notification == null) {
      return;
    }
                                         // call forwarding notifications
                                         // are shown in a label instead
                                         // of a popup
    EventQueue.invokeLater( new Runnable()
    {
      public void run()
      {
        switch ( evt.notification )
        {
          // The two call-forwarding codes put a notice in the bottom label and revalidate the
          // panel instead of showing a popup.
          case 4096 :
          case 4097 :
          {
            myOutgoingPanel.getCallForwardNotifyLabel().setText( resources
                .getString( "CallForwardingActive" ) );
            myOutgoingPanel.validate();
          } // ~
          break;
          default :
          {
            // Runs on the event thread, so the controller's popup and its failedToDialMessage
            // write happen there too.
            myController.supplementaryServiceNotify( evt );
          }
        }
      }
    } );
  } // ~

  /**
   * A key is valid when its character is a digit, star or hash and its key code is outside 97 to
   * 105 or is 122 or 123. For example, '5' from key code 53 passes, while '5' from code 101 is
   * rejected, so keypad digits play no tone.
   */
  private boolean isValidKey(char c, int keyCode) {
    if (('0' <= c && c <= '9') || (c == '*') || (c == '#')) {
      if ((keyCode < 97 || keyCode > 105) || //keycodes other than numeric keypad 1 to 9
        (keyCode == 122) ||
        (keyCode == 123))
        return true;
    }

    return false;

  }

}
