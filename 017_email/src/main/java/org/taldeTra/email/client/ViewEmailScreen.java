/*
 * Shows one email in a read-only text area with an attachment summary beneath it, under a two-menu
 * bar whose entries depend on the folder type, and turns menu or Escape selections into
 * ScreenOwner command requests. One instance is cached in a static field. getInstanceFor stores
 * the folder, email and next/previous flags through setData, builds components only on first use,
 * then starts a background thread that persists the email through LocalAPI and refills the menus,
 * help key and text. Swing changes from that thread are posted to the event queue. Commands that
 * leave the screen drop the cached instance, while charset commands re-decode the shown text in
 * place.
 */
package org.taldeTra.email.client;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

import org.taldeTra.basickit.info.SupportedContentType;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.email.APIFactory;
import org.taldeTra.email.Email;
import org.taldeTra.email.EmailAttachment;
import org.taldeTra.email.EmailFolder;
import org.taldeTra.email.EmailNotFoundException;
import org.taldeTra.email.LocalAPI;
import org.taldeTra.email.OutOfSpaceException;
import org.taldeTra.email.mailer.MimeUtility;

/**
 * Screen for viewing an email.
 */
final class ViewEmailScreen
extends BaseScreen
{
  private static final LocalAPI localAPI = APIFactory.getLocalAPI();

  private static final String ACTIVE_TEXT = "net.taldeTra.swing.activetext";
  private static final boolean DEBUG = false;

  static final String CANCEL_CMD = "cancel";
  static final String EDIT_EMAIL_CMD = "edit email";
  static final String DELETE_EMAIL_CMD = "delete_email";
  static final String EMAIL_DETAILS_CMD = "email_details";
  static final String FORWARD_EMAIL_CMD = "forward_email";
  static final String NEXT_EMAIL_CMD = "next_email";
  static final String PREV_EMAIL_CMD = "prev_email";
  static final String SAVE_EMAIL_CMD = "save_email";
  static final String SAVE_ALL_ATTACHMENTS_CMD = "save attachment";
  static final String SAVE_PERSON_CMD = "save person";
  static final String REPLY_TO_ALL_CMD = "reply_to_all";
  static final String REPLY_TO_EMAIL_CMD = "reply_to_email";
  /**
   * Each row pairs an i18n menu key with a charset name that is appended to ENCODE_EMAIL_CMD. The
   * name "auto" means the text is shown as stored, without re-decoding.
   */
  private final String[][] supported_encoding = {  {"emailclient.viewemailscreen.auto.menutag", "auto" },
                                            {"emailclient.viewemailscreen.gb2312.menutag", "GB18030" },
                                            {"emailclient.viewemailscreen.big5.menutag", "Big5-HKSCS" },
                                            {"emailclient.viewemailscreen.utf8.menutag", "UTF-8" } };
  /**
   * The trailing semicolon separates the command from the charset name, and ActionImpl splits on
   * it to recover that name.
   */
  private static final String ENCODE_EMAIL_CMD = "view_encode_reset;";

  // reused screen instance; cleared when the screen is left
  private static ViewEmailScreen cachedViewScreen = null;

  /**
   * With this no-op override the text area never scrolls itself, for example when setText moves
   * the caret, so scrolling is left to the enclosing scroll pane.
   */
  private final JTextArea msgWidget = new JTextArea(){
    public void scrollRectToVisible( final Rectangle R_CTANGLE )
    {} // automatic scrolling disabled
  };
  private final JLabel attachmentSummaryWidget = new JLabel();

  private Email email;
  private EmailFolder folder;
  /**
   * These flags are copied into the enabled state of the Next and Previous items each time the
   * menus are rebuilt.
   */
  private boolean hasNextFlag, hasPrevFlag;

  // pump out callbacks:
  private final ActionListener actionHandler = new ActionImpl();


  /**
   * Get the instance of this screen.
   */
  public static ViewEmailScreen getInstanceFor( final ScreenOwner SO, final EmailFolder FROM_FOLDER, final Email SELECTED_EMAIL, boolean hasNextFlag, boolean hasPrevFlag, ServerCommunicationManager.ServerStatus status )
  {
    ViewEmailScreen vscr;
    boolean reused = false;
    // A new screen is created only when none is cached. ActionImpl clears the cache whenever a
    // command leaves the screen, so the screen after that is built from scratch.
    if ( null == cachedViewScreen )
    {
      vscr = new ViewEmailScreen( SO );
      cachedViewScreen = vscr;
    }
    else
    {
      vscr = cachedViewScreen;
      reused = true;
    }

    // setData must come before init, because the background fill started by init reads the folder,
    // email and flags stored here.
    vscr.setData( FROM_FOLDER, SELECTED_EMAIL, hasNextFlag, hasPrevFlag, status );
    vscr.init( reused );
    return vscr;
  }


  /**
   * Private constructor, purposely prevent outsiders from trying to run a constructor.
   */
  private ViewEmailScreen( final ScreenOwner SO )
  {
    super( SO );
  }


  

    /**
     * This method and initComponentsDeferred are both synchronized on the screen. A new email set
     * while a fill is running therefore waits until that fill has finished reading the fields.
     */
    public synchronized void setData( final EmailFolder  FROM_FOLDER, final Email SELECTED_EMAIL, boolean hasNextFlag, boolean hasPrevFlag, ServerCommunicationManager.ServerStatus status )
    {
      super.setData(status);
        folder = FROM_FOLDER;
        email = SELECTED_EMAIL;
        this.hasNextFlag = hasNextFlag;
        this.hasPrevFlag = hasPrevFlag;
    }

    

    public Email getSelectedEmail()
    {
        return email;
    }

    private void init( final boolean IS_REUSED )
    {
    	// A reused screen keeps its frame, panes and Escape binding, so only the per-email content
    	// is refreshed below.
    	if (!IS_REUSED) {
    		initComponents();
      
    		configureKeystrokes();
    	}
    	// persist the email and fill in the content in the background
    	final Thread t = new Thread(){
    		public void run()
    		{
    			// The fill runs off the event thread because it first calls LocalAPI.updateEmail,
    			// which is I/O.
    			ViewEmailScreen.this.initDeferred();
    		}
    	};
    	t.setPriority( Thread.NORM_PRIORITY );
    	t.start();
    }
  
    // initialize components specific to this class
    private void initComponents()
    {
    	final EmailTheme THEME = EmailTheme.getInstance();
    	setTitle( THEME.i18n( "emailclient.viewemailscreen.title" ) );
    	setFrameIcon( THEME.MESSAGE_ICON );

    	final JComponent main = createMainPane();
    	applyScreen( null, main, false, false );

    	setJMenuBar( new JMenuBar() );
    }
  
  /**
   * Storage errors are reported as popups or through EmailClientXlet and do not stop the display.
   * The screen is filled even if updateEmail failed.
   */
  private void initDeferred()
  {
    try
    {
      localAPI.updateEmail( email );
    }
    catch( OutOfSpaceException e )
    {
      new PopupWindow( EmailTheme.getInstance().ERROR_OUT_OF_SPACE_TXT );
    }
    catch( IOException e )
    {
      EmailClientXlet.reportIOExceptionFor( e );
    }
    catch( EmailNotFoundException e )
    {
      new PopupWindow( EmailTheme.getInstance().ERROR_EMAILNOTFOUND_TXT );
    }

    initComponentsDeferred();
  }
  
    // fill in the menus and the message text
    private synchronized void initComponentsDeferred()
    {
    	// Menus are rebuilt for every email because the left item, the save options and the
    	// Next/Previous enabled states depend on the folder type, the email and the flags.
    	configureMenuBar( hasNextFlag, hasPrevFlag, folder.getType(), email );
    	setHelpKeyFor( folder );


    	// Don't show the full header, and omit the CC: field since it can crowd out the Subject

    	final EmailTheme THEME = EmailTheme.getInstance();
    	final String DATE = THEME.l12nDat( email.getDtm() );
    	final String FROM = formatEmailAddressShort( email.getFrom() );

    	// first build the header info:
    	final StringBuffer msgBuffer = new StringBuffer();
    	msgBuffer.append( THEME.i18n( "emailclient.date.label" ) + " " + DATE + "\n" );
    	msgBuffer.append( THEME.i18n( "emailclient.from.label" ) + " " + FROM + "\n" );
    	// The subject is passed through MimeUtility.getHeaderText here. The charset command path
    	// in ActionImpl uses the raw subject instead.
    	final String SUBJECT = ( null != email.getSubject() ? org.taldeTra.email.mailer.MimeUtility.getHeaderText( email.getSubject() ) : "" );
    	msgBuffer.append( THEME.i18n( "emailclient.subject.label" ) + " " + SUBJECT + "\n\n" );

    	String emailMessage = null;

   	String  contentType = null;
    	if ( null != email.getContentType() )
    	{
    		contentType = email.getContentType().toLowerCase();
    	}

   	// HTML emails cannot be displayed
   	if ( null != contentType && contentType.startsWith("text/htm") )
    {
      // The prefix "text/htm" matches both text/html and text/htm. Such bodies are replaced by a
      // localized notice instead of being shown.
      emailMessage = THEME.i18n("emailclient.noHTMLEmail.error");
    }
    else
    {
                    emailMessage = email.getMessage();
    }

    	msgBuffer.append( emailMessage );

    	// one last copy for the thread
   	final String msg = msgBuffer.toString();
   	// The email is captured now because setData may replace the field before the queued runnable
   	// runs, and the summary must match the text being shown.
   	final Email SHOWN_EMAIL = email;
   	EventQueue.invokeLater( new Runnable(){
   		public void run()
   		{
   			configureAttachmentsSummary( attachmentSummaryWidget, SHOWN_EMAIL );
   			msgWidget.setText( msg );
   		}
   	} );
    }
    
    /**
     * This runs only when the screen is first built. The binding is removed when a command leaves
     * the screen, which also clears the cache, so a reused screen still has it.
     */
    private void configureKeystrokes()
    {
      // escape leaves the screen
      registerKeyboardAction( actionHandler, CANCEL_CMD, KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT  );
    }
    
private void configureMenuBar( final boolean HAS_NEXT, final boolean HAS_PREV, final EmailFolder.FolderType TYPE, final Email EMAIL_SELECTED )
{
  // The menus are built on the calling background thread, but swapping them into the menu bar is
  // posted to the event queue, because the bar is already showing.
  final JMenuBar MENU_BAR = getJMenuBar();
  final JMenu LEFT_MENU = createLeftMenu( TYPE );
  final JMenu RIGHT_MENU = createRightMenu( HAS_NEXT, HAS_PREV, TYPE, EMAIL_SELECTED );
    EventQueue.invokeLater( new Runnable(){
      public void run()
      {
          MENU_BAR.removeAll();
          MENU_BAR.add( LEFT_MENU );
          MENU_BAR.add( RIGHT_MENU );
      }
    });
}
  private JMenu createLeftMenu( final EmailFolder.FolderType TYPE )
  {
  	final EmailTheme THEME = EmailTheme.getInstance();

    JMenu ret;
    // Received mail in Inbox or saved folders gets Reply, mail in Outbox or Drafts gets Edit, and
    // every other type, such as Sent or Trash, gets Forward.
    if (( EmailFolder.INBOX == TYPE ) || ( EmailFolder.OTHER == TYPE ))
    {
      ret = ScreenMenus.createSingleMenu( THEME.i18n( "emailclient.replyTag.menutag" ), REPLY_TO_EMAIL_CMD, actionHandler );
    }
    else if (( EmailFolder.OUTBOX == TYPE ) || ( EmailFolder.DRAFTS == TYPE ))
    {
      ret = ScreenMenus.createSingleMenu( THEME.i18n( "emailclient.editEmail.menutag" ), EDIT_EMAIL_CMD, actionHandler );
    }
    else
    {
      ret = ScreenMenus.createSingleMenu( THEME.i18n( "emailclient.forwardEmail.menutag" ), FORWARD_EMAIL_CMD, actionHandler );
    }
    return ret;
  }

  private JMenu createRightMenu( final boolean HAS_NEXT, final boolean HAS_PREV, final EmailFolder.FolderType TYPE, final Email EMAIL_SELECTED )
  {
  	final EmailTheme THEME = EmailTheme.getInstance();
    final JMenu rightMenu = new JMenu( THEME.i18n( "emailclient.options.menutag" ) );

    final JMenuItem next = ScreenMenus.addMenuItem( rightMenu, i18n( "emailclient.nextEmail.menutag" ), NEXT_EMAIL_CMD, actionHandler );
    next.setEnabled( HAS_NEXT );

    final JMenuItem prev = ScreenMenus.addMenuItem( rightMenu, i18n( "emailclient.prevEmail.menutag" ), PREV_EMAIL_CMD, actionHandler );
    prev.setEnabled( HAS_PREV );

    // save options only for Inbox/Sent
    if ( ( EmailFolder.INBOX == TYPE ) || ( EmailFolder.SENT == TYPE ) )
    {
      // The Save submenu exists only for Inbox and Sent. Its Save Attachments item is enabled only
      // when at least one attachment can be saved.
      final JMenu saveSubmenu = new JMenu( THEME.i18n( "emailclient.saveEmailShort.menutag" ) );
      ScreenMenus.addMenuItem( saveSubmenu, i18n( "emailclient.saveEmail.submenu" ), SAVE_EMAIL_CMD, actionHandler );
      ScreenMenus.addMenuItem( saveSubmenu, i18n( "emailclient.saveAttachment.submenu" ), SAVE_ALL_ATTACHMENTS_CMD, actionHandler ).setEnabled( hasValidAttachments( EMAIL_SELECTED ) );
      // Save Person is enabled when the email has a sender or at least one To, CC or BCC address.
      ScreenMenus.addMenuItem( saveSubmenu, i18n( "emailclient.savePerson.submenu" ), SAVE_PERSON_CMD, actionHandler ).setEnabled( ( EMAIL_SELECTED.getFrom() != null ) || ( EMAIL_SELECTED.getTo().size() != 0 ) || ( EMAIL_SELECTED.getCC().size() != 0 ) || ( EMAIL_SELECTED.getBCC().size() != 0 ) );
      rightMenu.add( saveSubmenu );
    }

    // for only received emails, allow the user the Reply to options
    if (( EmailFolder.INBOX == TYPE ) || ( EmailFolder.OTHER == TYPE ))
    {
      // Reply to All and Forward are offered only for Inbox and saved folders. The other folder
      // types already reach Forward or Edit through the left menu.
      ScreenMenus.addMenuItem( rightMenu, i18n( "emailclient.replyToAll.menutag" ), REPLY_TO_ALL_CMD, actionHandler  );
      ScreenMenus.addMenuItem( rightMenu, THEME.i18n( "emailclient.forwardEmail.menutag" ), FORWARD_EMAIL_CMD, actionHandler  );
    }
    ScreenMenus.addMenuItem( rightMenu, i18n( "emailclient.deleteEmail.menutag" ), DELETE_EMAIL_CMD, actionHandler );
    ScreenMenus.addMenuItem( rightMenu, i18n( "emailclient.emailDetails.menutag" ), EMAIL_DETAILS_CMD, actionHandler );

      // sub menu for different chinese character set
     final JMenu charsetSubmenu = new JMenu( THEME.i18n( "emailclient.charset.menutag" ) );
   	for(int n = 0; n < supported_encoding.length; n++)
      {
        // For example, the Big5 row produces the command "view_encode_reset;Big5-HKSCS".
        String command = ENCODE_EMAIL_CMD + supported_encoding[n][1];
        ScreenMenus.addMenuItem( charsetSubmenu, i18n( supported_encoding[n][0] ), command, actionHandler );
      }
    rightMenu.add( charsetSubmenu );

    ScreenMenus.addMenuItem( rightMenu, i18n( "emailclient.help.menutag" ), "help", actionHandler );
    return rightMenu;
  }
  
  private boolean hasValidAttachments( final Email EMAIL ) throws RuntimeException
  {
    boolean ret = false;

    try
    {
      // The result is true as soon as one attachment qualifies. An email with no attachments skips
      // the loop and returns false.
      if ( EMAIL.getNumAttachments() > 0 )
      {
        for ( Iterator it = EMAIL.getAttachments().iterator(); it.hasNext(); )
        {
          EmailAttachment att = (EmailAttachment) it.next();
          String mimeType = att.getMimeType();
          // A missing or generic octet-stream type is replaced by a type guessed from the
          // attachment's file name through the default content-type table.
          if( mimeType == null || "application/octet-stream".equalsIgnoreCase( mimeType ) )
          {
            mimeType = SupportedContentType.getDefaultTable().getContentTypeFor( att.getName() );
          }
          if( SupportedContentType.canBeSaved( mimeType ) )
          {
            ret = true;
            break;
          }
        }
      }
    }
    catch( RuntimeException e )
    {
      e.printStackTrace();
      // Runtime errors are printed for diagnosis and then rethrown, so the caller building the
      // menu still sees the failure.
      throw e;
    }

    return ret;
  }
  
    private JComponent createMainPane()
    {

    	msgWidget.setEditable( false );
    	msgWidget.setOpaque( false );

    	// The text area cannot take focus, but the scroll pane can, so keyboard focus lands on the
    	// scroll pane rather than inside the text.
    	msgWidget.setFocusable( false );
    	msgWidget.setLineWrap( true );
    	msgWidget.setWrapStyleWord( true );

    	final JPanel scrollPanel = new JPanel( new BorderLayout() );
   	// Horizontal scrolling is turned off and line wrapping is on, so long lines wrap at word
   	// boundaries instead of widening the view.
   	final JScrollPane contentPane = new JScrollPane( msgWidget, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
   	contentPane.setFocusable( true );
   	scrollPanel.add( contentPane, BorderLayout.CENTER );
   	scrollPanel.add( attachmentSummaryWidget, BorderLayout.SOUTH );
   	return scrollPanel;
    }
    

  private void setHelpKeyFor( final EmailFolder FOLDER )
  {
  	// Each known folder type maps to its own help-text key. The saved-folder key is used for the
  	// OTHER type.
  	final EmailFolder.FolderType TYPE= FOLDER.getType();
  	final String HELP;
  	if ( EmailFolder.INBOX == TYPE )
  	{
  	  HELP= "emailclient.viewemailscreen.inbox.helptxt";
  	}
  	else if ( EmailFolder.OUTBOX == TYPE )
  	{
  	  HELP = "emailclient.viewemailscreen.outbox.helptxt";
  	}
  	else if ( EmailFolder.DRAFTS== TYPE )
  	{
  	  HELP= "emailclient.viewemailscreen.drafts.helptxt";
  	}
  	else if ( EmailFolder.SENT == TYPE )
  	{
  	  HELP = "emailclient.viewemailscreen.sent.helptxt";
  	}
  	else if ( EmailFolder.OTHER == TYPE)
  	{
  	  HELP = "emailclient.viewemailscreen.saved.helptxt";
  	}
  	else if ( EmailFolder.TRASH ==  TYPE )
  	{
  	  HELP =  "emailclient.viewemailscreen.trash.helptxt";
  	}
  	else
  	{
  	  // Any other folder type aborts the fill. Because this runs on the init thread, the exception
  	  // ends that thread before the message text is set.
  	  throw new IllegalStateException();
  	}
  
  	setHelpKey( HELP );
  }

    // debug code to print bytes as hex
    private void dumpHexBytes(byte[] b) {
        // This is a debugging aid that prints bytes to standard output as hex digits.
        char[]  nibbles = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
        int bm = 0xf;

        // Bytes are printed two at a time. The first pair is preceded by a tab and each later pair
        // by a space, and an odd final byte is printed alone.
        for(int i = 0; i < b.length; i+=2) {
            System.out.print( i > 0 ? ' ' : '\t' );
            for(int j = 0; j < 2; j++) {
                if( i + j < b.length ) {
                    byte c = b[i+j];
                    // The low nibble's digit is printed first, then the high nibble's. For
                    // example, 0x3A prints "a3". The mask keeps the sign-extended shift of a
                    // negative byte within 0 to 15.
                    System.out.print( nibbles[c & bm] );
                    System.out.print( nibbles[(c >> 4) & bm] );
                }
            }
        }
        System.out.println( "" );

        System.out.flush();
    }

  /**
   * Command pump; process data and possibly show another screen.
   */
  private class ActionImpl
  	implements ActionListener
  {

  	//	 implements ActionListener
  	public void actionPerformed( final ActionEvent AE )
  	{
  		// The commands are dispatched by exact string match, except charset commands, which are
  		// matched by prefix. An unknown command does nothing except, because keepScreen stays
  		// false, leave the screen.
  		final String ACTION_CMD = AE.getActionCommand();
  		boolean keepScreen = false; // should <code>this</code> screen be kept as the cached instance (vs being cleared after screen-pumping has stopped)?

  		if ( ACTION_CMD.equals(CANCEL_CMD) )
  		{
  		    // Cancel and help send no payload. Delete sends the screen itself, and every other
  		    // command sends the current email.
  		    ViewEmailScreen.this.so.commandRequest( ACTION_CMD, null); 
  		}
  		else if ( ACTION_CMD.equals( EDIT_EMAIL_CMD ) )
  		{
  	           ViewEmailScreen.this.so.commandRequest( ACTION_CMD, ViewEmailScreen.this.email); 
  		}
  		else if( ACTION_CMD.equals( DELETE_EMAIL_CMD ) )
  		{
                   so.commandRequest( ACTION_CMD, ViewEmailScreen.this); 
  		}
  		else if( ACTION_CMD.equals( EMAIL_DETAILS_CMD ) )
  		{
                    ViewEmailScreen.this.so.commandRequest( ACTION_CMD, email); 
  		}
  		else if( ACTION_CMD.equals( FORWARD_EMAIL_CMD ) )
  		{
                     so.commandRequest( ACTION_CMD, email); 
  		}
  		else if( ACTION_CMD.equals( NEXT_EMAIL_CMD ) )
  		{
  			// Navigation, save, save-attachments, help and charset commands keep this cached
  			// screen, so the next getInstanceFor reuses it.
  			keepScreen = true;
  		    ViewEmailScreen.this.so.commandRequest( ACTION_CMD, email); 
  		}
  		else if( ACTION_CMD.equals( PREV_EMAIL_CMD ) )
  		{
  			keepScreen = true;
  		    so.commandRequest( ACTION_CMD, email); 
  		}
  		else if( ACTION_CMD.equals( SAVE_EMAIL_CMD ) )
  		{
  			keepScreen = true;
  		     so.commandRequest( ACTION_CMD, email); 
  		}
  		else if( ACTION_CMD.equals( SAVE_PERSON_CMD ) )
  		{
                     ViewEmailScreen.this.so.commandRequest( ACTION_CMD, ViewEmailScreen.this.email); 
  		}
  		else if( ACTION_CMD.equals( SAVE_ALL_ATTACHMENTS_CMD ) )
  		{
  			keepScreen = true;
  		     ViewEmailScreen.this.so.commandRequest( ACTION_CMD, ViewEmailScreen.this.email); 
  		}
  		else if( ACTION_CMD.equals( REPLY_TO_ALL_CMD ) )
  		{
                     ViewEmailScreen.this.so.commandRequest( ACTION_CMD, ViewEmailScreen.this.email); 
  		}
  		else if( ACTION_CMD.equals( REPLY_TO_EMAIL_CMD ) )
  		{
                      ViewEmailScreen.this.so.commandRequest( ACTION_CMD, ViewEmailScreen.this.email); 
  		}
  		else if( ACTION_CMD.equals( "help" ) )
  		{
  			keepScreen = true;
  		    so.commandRequest( ACTION_CMD, null); 
  		}
  		else if (ACTION_CMD.startsWith(ENCODE_EMAIL_CMD)) {
            keepScreen = true;
            // For example, "view_encode_reset;UTF-8" has its semicolon at index 17, so the
            // substring from 18 is "UTF-8".
            int     command = ACTION_CMD.indexOf( ';' );
            String cs = ACTION_CMD.substring( command + 1 );
            changeTextEncoding(cs);
        }

  		if( ! keepScreen )
  		{
  		  // Dropping the cache and the Escape binding means a later view creates a new screen,
  		  // which registers Escape again.
  		  cachedViewScreen = null;
  		  ViewEmailScreen.this.unregisterKeyboardAction( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ) );
  		}
  	}

        private void changeTextEncoding(String  charset){
            EmailTheme THEME = EmailTheme.getInstance();

            // Don't show the full header, and omit the CC: field since it can crowd out the Subject
            final String DATE = THEME.l12nDat( email.getDtm() );
            final String FROM = formatEmailAddressShort( email.getFrom() );

            // first build the header info:
            final StringBuffer msgBuffer = new StringBuffer();
            msgBuffer.append( THEME.i18n( "emailclient.date.label" ) + " " + DATE + "\n" );
            msgBuffer.append( THEME.i18n( "emailclient.from.label" ) + " " + FROM + "\n" );
            String      SUBJECT = null;
            String  hex_text;

            String  contentType = null;
            if ( null != email.getContentType() )
            {
                contentType = email.getContentType().toLowerCase();
            }
            // The subject is taken raw here, without the MIME header decoding used in
            // initComponentsDeferred.
            SUBJECT = ( null != email.getSubject() ? email.getSubject() : "" );
            if ( null != contentType && contentType.startsWith("text/htm") )
            {
                // For HTML mail only the subject is re-decoded; the body is still replaced by the
                // localized notice.
                if(!("auto".equals(charset))) {
                    SUBJECT = changeEncoding(SUBJECT, charset); 
                }
                hex_text = THEME.i18n("emailclient.noHTMLEmail.error");
            }
            else
            {
                // With "auto", the stored subject and body are shown unchanged.
                if("auto".equals(charset)) {
                    SUBJECT = new String(SUBJECT);
                    hex_text = new String(email.getMessage());
                } else {
                    SUBJECT = changeEncoding(SUBJECT, charset);
                    hex_text = changeEncoding(email.getMessage(), charset);
                }
            }

            msgBuffer.append( THEME.i18n( "emailclient.subject.label" ) + " " + SUBJECT + "\n\n" );
            msgBuffer.append( hex_text );
            // This runs inside the action listener, so the text is set directly without going
            // through the event queue.
            msgWidget.setText( msgBuffer.toString() );
        }

        private String changeEncoding(String    text, String    charset){
            byte[]      buffer;
            String  ret = null;

            // encode the original text with the default charset
            // and then decode it with a specific charset
            try{
                // The text is encoded with the platform default charset and those bytes are
                // decoded with the chosen charset, which reinterprets text that was decoded with
                // the wrong charset.
                buffer = text.getBytes();
                ret = new String(buffer, charset);
            } catch( UnsupportedEncodingException e ) {
            }
           
          // An unsupported charset name leaves ret null, so the original text is returned
          // unchanged.
          if( ret != null )
          {
            return ret;
          }
          else
          {
            return text;
          }
       }
  }
}
