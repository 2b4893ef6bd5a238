/*
 * Shows the fixed dialing screen: a read-only instruction text area, a Yes/No menu bar and an END
 * key binding, all built from the constructor through initComponents. While the screen is being
 * built, updateStatusDisplayed asks the phone for its FDN lock status on a background thread, then
 * stores the raw status in fdnStatus and appends it to the text area on the event thread.
 * actionPerformed uses that stored status to refuse a redundant Yes or No. Otherwise it asks the
 * phone proxy to lock or unlock FDN and passes the reply to FixedDialingHelper. Cancel requests go
 * back to the screen owner as commands.
 */
package org.taldeTra.setup.fixeddialingpref;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.phone.LocksReply;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ProgressChooserMonitor;
import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;

public class FixedDialingPrefScreen
  extends JInternalFrame
  implements ActionListener
  {

	/**
	 * Starting value of fdnStatus, kept until the status query succeeds; it matches neither phone
	 * status below, so neither Yes nor No is refused before then.
	 */
	private static final String FDN_STATUS_NA = "unknown";

	// FDN status values as reported by the phone
	private static final String FDN_U_STATUS_ACTIVE = "active";
	/**
	 * Compared case-insensitively with the status string the phone reports, so "Not Active" also
	 * matches.
	 */
	private static final String FDN_U_STATUS_NOT_ACTIVE = "not active";

	// Resource keys for the displayed status
	private static final String FDN_STATUS_ACTIVE = "active";
	/**
	 * Resource keys for the status text; the base bundle maps "active" to "enabled" and
	 * "notactive" to "disabled".
	 */
	private static final String FDN_STATUS_NOT_ACTIVE = "notactive";
	private static final String FDN_STATUS_UNKNOWN = "UnknownStatus";

	/**
	 * Same value as KeyEvent.VK_ESCAPE; initComponents binds this key with no modifier to the
	 * cancel command.
	 */
	public static final int VK_END = 0x1B/*27*/;

	public static final int VK_ACTIVATE = 114;


	/**
	 * Loaded once in initComponents; every rewrite of the text area puts it first and appends the
	 * status after it.
	 */
	private String helpMsg;

  public static final String FIXEDDIALING_SELECT_CMD = "Select";

  /**
   * Used as the END key action command and passed to the screen owner, whose xlet ends itself on
   * receiving it.
   */
  public static final String FIXEDDIALING_CANCEL_CMD = "Cancel";

  public static final String FIXEDDIALING_ENABLE_CMD = "Enable";

  public static final String FIXEDDIALING_PIN2_CMD = "Pin2";
  public static final String FIXEDDIALING_PUK_CMD = "Puk";

  public static final int FDN_MIN_PIN_SIZE = 4;
  public static final int FDN_MAX_PIN_SIZE = 8;
  public static final int FDN_MIN_PUK_SIZE = 4;
  public static final int FDN_MAX_PUK_SIZE = 8;

  /**
   * Holds the raw phone string, not the displayed text; written by the status thread and read by
   * actionPerformed on the event thread.
   */
  private String fdnStatus = FDN_STATUS_NA;

  /**
   * Action commands of the Yes and No menus, distinct from the cancel command so actionPerformed
   * can tell them apart.
   */
  public static final String FDN_YES = "fdn_display_cmd";
  public static final String FDN_NO = "fdn_withhold_cmd";

  /**
   * Localized resources.
   */
  private final ResourceBundle resources;

  /**
   * Screen Owner
   */

  private final ScreenOwner screenOwner;

  /**
   * XletContainer
   */

  private Container xletContainer;

  /**
   * If true, debug messages will be printed.
   */
  protected final static boolean DEBUG = false;


  public FixedDialingPrefScreen(ScreenOwner screenOwner, Container xletContainer)
  {
    this.xletContainer = xletContainer;
    this.screenOwner = screenOwner;
    this.resources = ResourceBundle.getBundle("org/taldeTra/setup/fixeddialingpref/resources");

	// Runs after the fields are set because initComponents reads resources and, through
	// updateStatusDisplayed, xletContainer.
	initComponents();

  }//end constructor


  /**
   * Shows the help text followed by the status line; updateStatusDisplayed replaces its whole text
   * rather than appending.
   */
  private JTextArea	instructions;

  /** Initializes the components. */
  private void initComponents()
  {
    // Incorporate the theme into the setup screen's title
    setTitle(resources.getString("FixedDialing"));
    setFrameIcon(getImage("preferences.titlebar"));

    helpMsg = resources.getString("HelpFixedDialing");

    // Listen for END to go back to the previous screen.
    registerKeyboardAction(this, FIXEDDIALING_CANCEL_CMD,KeyStroke.getKeyStroke(VK_END,0/* no modifier */),
			   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    // Display instructional text.
    instructions = new JTextArea(helpMsg);
    // Wrapped at word boundaries, not editable and never given focus, so it acts as a label.
    instructions.setLineWrap(true);
    instructions.setWrapStyleWord(true);
    instructions.setEditable(false);
    instructions.setFocusable(false);
    instructions.setOpaque(false);

    getContentPane().add(instructions, BorderLayout.CENTER);

    // Called only after instructions exists, because the no-proxy branch writes to it at once and
    // the thread's later callback writes to it too.
    updateStatusDisplayed();

  // Yes and No are menus placed directly on the bar, not items inside a menu; this screen listens
  // to both and tells them apart by action command.
  JMenuBar mb = new JMenuBar();
	 JMenu enableMenu = new JMenu(resources.getString("Yes"));
	 JMenu disableMenu = new JMenu(resources.getString("No"));


	  enableMenu.setActionCommand(FDN_YES);
	  disableMenu.setActionCommand(FDN_NO);

	  enableMenu.addActionListener(this);
	  disableMenu.addActionListener(this);

	  mb.add(enableMenu);
	  mb.add(disableMenu);
	  setJMenuBar(mb);


  }//end initComponents()


  /**
   * Fetches an icon with the given ID string from the theme service.
   *
   * @param id  The icon ID string.
   *
   * @return An <code>Icon</code> object.
   */
  protected Icon getImage(final String id) {
    // Looks up the platform's ThemeService and casts the theme object for the id to an Icon.
    Icon icon =
	(Icon)((ThemeService)
			      TaldeTraPlatform.getService
			      (ThemeService.class)).getThemeObject(id, Icon.class);
    return icon;
  }






  /**
   * Fixed Dialing actions.
   *
   * @param e
   */
  public void actionPerformed(ActionEvent e) {


    String command = e.getActionCommand();

    if (command.equals(FIXEDDIALING_CANCEL_CMD)) {
	screenOwner.commandRequest(FIXEDDIALING_CANCEL_CMD, null);
    } else  {
	// Refuses a request that repeats the last known status. For example, a phone status of
	// "Active" plus Yes shows a popup and returns without calling the phone. While fdnStatus is
	// still "unknown", both checks pass.
	if (command.equals(FDN_YES) && fdnStatus.equalsIgnoreCase(FDN_U_STATUS_ACTIVE))    {
	    new PopupWindow(resources.getString("FixedDialingAlreadyActive"),3);
		return;
	}   else if (command.equals(FDN_NO) && fdnStatus.equalsIgnoreCase(FDN_U_STATUS_NOT_ACTIVE))   {
		  new PopupWindow(resources.getString("FixedDialingAlreadyDeactive"),3);
	    return;
	}
	// getInstance can return null when no phone service is present, and then no lock call is made.
	PhoneServiceDialerProxy phoneProxy = PhoneServiceDialerProxy.getInstance();
	if (phoneProxy == null)   {
	    new PopupWindow(resources.getString("NoPhoneServiceFound"),3);
	    return;
	}
	// A new helper is built for each request, using screen type 2 and this screen's container for
	// its popups. The Boolean passed with each reply tells it which text to show on success: TRUE
	// for enabled, FALSE for disabled.
	FixedDialingHelper fdnhelp = new FixedDialingHelper(2,
							      screenOwner, xletContainer);
	if (command.equals(FDN_YES))
	    fdnhelp.handleReplyCode(phoneProxy.lockPhoneFDN(), Boolean.TRUE);
	else if (command.equals(FDN_NO))
	    fdnhelp.handleReplyCode(phoneProxy.unlockPhoneFDN(), Boolean.FALSE);


    }

  }//end actionPerformed

    /**
     * Shows a progress monitor, then queries the phone off the event thread. Each outcome reduces
     * to a single msg string, and the monitor is closed on the event thread before the text is
     * rewritten.
     */
    private void updateStatusDisplayed()  {

	// Put up a chooser monitor
      final ProgressChooserMonitor chooserMonitor
      = new ProgressChooserMonitor(xletContainer,
                                   resources.getString("QueryingStatus"),
                                   resources.getString("QueryingFDNStatus"), "",
                                   500, true);


	final PhoneServiceDialerProxy proxy = PhoneServiceDialerProxy.getInstance();

	if (proxy != null)   {
	    Thread getFDNStatusThread = new Thread()   {
		    public void run()     {
			PhoneReply reply = proxy.getFDNLockStatus();

			final String msg;

                        // An error code of -1 means success here, as in FixedDialingHelper; any
                        // other code shows the phone's own error message as the status.
                        if (reply != null && reply.errorCode() != -1)   {  // Something went wrong
			    msg = reply.getErrorMsg();

			}   else if (reply == null) {

			    // Timed out
			    msg = resources.getString("TimedOutGettingFDN");

			}   else if (reply instanceof LocksReply)  {  // We got a valid response based on the order in LocksReply we know FDN is second in supported array.
			    // FDN is read from index 1 of the supported array; the other branches leave
			    // fdnStatus unchanged.
			    String[] supported = ((LocksReply)reply).supported;

			    if (supported != null)   {
				// Example: supported {"x", "Not Active"} sets fdnStatus to "Not Active", which
				// matches case-insensitively and shows "disabled".
				fdnStatus = supported[1];

				if(fdnStatus.equalsIgnoreCase(FDN_U_STATUS_ACTIVE))	{
				    msg = resources.getString(FDN_STATUS_ACTIVE);
				}	else if (fdnStatus.equalsIgnoreCase(FDN_U_STATUS_NOT_ACTIVE))	{
				    msg = resources.getString(FDN_STATUS_NOT_ACTIVE);
				}   else    {
				    msg = resources.getString(FDN_STATUS_UNKNOWN);
				}
			    }  else   {
				msg = resources.getString(FDN_STATUS_UNKNOWN);
			    }
			}   else   {
			    msg = resources.getString(FDN_STATUS_UNKNOWN);
			}

			// Restore on AWT thread, after ending the monitor.
			EventQueue.invokeLater(new Runnable() {
				public void run()  {
				    // Stop the monitor
				    chooserMonitor.close();

				    // For example, msg "enabled" gives "Status: enabled", shown after the help
				    // text and a blank line.
				    String message = MessageFormat.format(resources.getString("StatusXXX"), new String[] { msg });
                    instructions.setText(helpMsg + "\n\n" + message);
				}
			    });
		    }   // end run()
		};      // end anonymous class

	    getFDNStatusThread.setPriority(Thread.NORM_PRIORITY);
	    getFDNStatusThread.start();
	}   else  {
	    // Without a proxy no thread starts, so the monitor is closed here and the text uses a
	    // ":\n" separator instead of a blank line.
	    chooserMonitor.close();
	    instructions.setText(helpMsg + ":\n" + resources.getString("NoPhoneServiceFound"));
	}
    }

}//end class FixedDialingPrefScreen
