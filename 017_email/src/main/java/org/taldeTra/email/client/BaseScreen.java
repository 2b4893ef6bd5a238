package org.taldeTra.email.client;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.email.Email;
import org.taldeTra.email.EmailAddress;
import org.taldeTra.email.EmailAttachment;
import org.taldeTra.email.EmailFolder;
import org.taldeTra.email.MutableEmail;
import org.taldeTra.email.mailer.MimeUtility;

/**
 * Provides common code between all E-Mail client screens.
 *
 * <strong>Note</strong> All screens derived from this class will be attached
 * to the {@link ServerCommunicationManager} to listen for changes. The fetch
 * widget is managed by this class and all subclasses should use
 * {@link #setData(ServerCommunicationManager.ServerStatus)} to set ther initial data for the screen.
 *
 * @see #setData(ServerCommunicationManager.ServerStatus)
 *
 */
@SuppressWarnings({ "InstanceVariableOfConcreteClass", "SeverityNormal" })
abstract class BaseScreen extends JInternalFrame {
	// F3 is the select key.

	public static final KeyStroke SELECT_KEY = KeyStroke.getKeyStroke( KeyEvent.VK_F3, 0 );
	public static final KeyStroke CANCEL_KEY = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 );
	public final static KeyStroke KEY_0 = KeyStroke.getKeyStroke( KeyEvent.VK_0, 0 );
	public final static KeyStroke KEY_1 = KeyStroke.getKeyStroke( KeyEvent.VK_1, 0 );
	public final static KeyStroke KEY_2 = KeyStroke.getKeyStroke( KeyEvent.VK_2, 0 );
	public final static KeyStroke KEY_3 = KeyStroke.getKeyStroke( KeyEvent.VK_3, 0 );
	public final static KeyStroke KEY_4 = KeyStroke.getKeyStroke( KeyEvent.VK_4, 0 );
	public final static KeyStroke KEY_5 = KeyStroke.getKeyStroke( KeyEvent.VK_5, 0 );
	public final static KeyStroke KEY_6 = KeyStroke.getKeyStroke( KeyEvent.VK_6, 0 );
	public final static KeyStroke KEY_7 = KeyStroke.getKeyStroke( KeyEvent.VK_7, 0 );
	public final static KeyStroke KEY_8 = KeyStroke.getKeyStroke( KeyEvent.VK_8, 0 );
	public final static KeyStroke KEY_9 = KeyStroke.getKeyStroke( KeyEvent.VK_9, 0 );
	public final static KeyStroke LEFT_KEY = KeyStroke.getKeyStroke( KeyEvent.VK_LEFT, 0 );
	public final static KeyStroke RIGHT_KEY = KeyStroke.getKeyStroke( KeyEvent.VK_RIGHT, 0 );
	public final static KeyStroke UP_KEY = KeyStroke.getKeyStroke( KeyEvent.VK_UP, 0 );
	public final static KeyStroke DOWN_KEY = KeyStroke.getKeyStroke( KeyEvent.VK_DOWN, 0 );
	// Indexed by digit, so NUMBER_KEYS[n] is the stroke for key n.
	public final static KeyStroke[] NUMBER_KEYS = {
		KEY_0, KEY_1, KEY_2, KEY_3, KEY_4, KEY_5, KEY_6, KEY_7, KEY_8, KEY_9
	};
	final static String HELP_CMD = "help";
	final static String RELOAD_PAGE_CMD = "reload";
	private final ServerProgressWidget progressWidget = new ServerProgressWidget();
	protected final ScreenOwner so;
	protected String helpKey;
	//
	// Create a listener, one for this monitor object, that this component will
	// subscribe to that will force a reload of data for the screen.
	//
	private final ChangeListener asynchCommsListener = new ChangeListener() {
		public void stateChanged( ChangeEvent e ) {
			so.commandRequest( RELOAD_PAGE_CMD, BaseScreen.this );
		}

		public String toString() {
			return "asyncCommsListener::" + BaseScreen.this.getClass().getName();
		}
	};
	private JViewport _viewPort;

	protected BaseScreen( final ScreenOwner so ) {
		this( so, null );
	}
	//
	// C'tors.
	//

	@SuppressWarnings({ "OverridableMethodCallInConstructor" })
	protected BaseScreen( final ScreenOwner so, String helpKey ) {
		this.so = so;
		this.helpKey = helpKey;
	}

	protected final void setHelpKey( String key ) {
		helpKey = key;
	}

	// A screen only gets reload notifications once this has been called. The widget update runs
	// later on the Swing event thread, with the status passed as the event source.
	protected final void setData( final ServerCommunicationManager.ServerStatus status ) {
		ServerCommunicationManager.getInstance().setChangeListener( asynchCommsListener );
		//noinspection RefusedBequest,AnonymousInnerClassMayBeStatic
		EventQueue.invokeLater( new Runnable() {
			public void run() {
				if( null != progressWidget ) {
					progressWidget.getChangeListener().
							stateChanged( new ChangeEvent( status ) );
				}
			}
		} );
	}

	// A null argument leaves the current title or icon as it is.
	protected final void setHeader( String title, Icon frameIcon ) {
		if( null != title ) {
			setTitle( title );
		}
		if( null != frameIcon ) {
			setFrameIcon( frameIcon );
		}
	}

	@SuppressWarnings({ "ClassEscapesDefinedScope", "ProtectedMethod" })
	protected void applyScreen( final JComponent header, JComponent content ) {
		// By default the content is wrapped in a vertical scroller, and the scroller itself takes
		// no focus.
		applyScreen( header, content, true, false );
	}

	@SuppressWarnings("ProtectedMethod")
	protected void scrollToTopOfScreen() {
		if( null != _viewPort ) {
			_viewPort.setViewPosition( new Point( 0, 0 ) );
		}
	}

	@SuppressWarnings({ "ClassEscapesDefinedScope", "BooleanMethodIsAlwaysInverted", "ProtectedMethod" })
	protected void applyScreen( final JComponent header, JComponent content, final boolean wrapMain, final boolean scrollFocusable ) {
		final Container contentPane = getContentPane();

		//
		// Setup the scroller, etc. for the middle content
		//
		if( wrapMain ) {
			//noinspection ReuseOfLocalVariable
			JScrollPane scroll = new JScrollPane( content,
					 JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					 JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
			content = scroll;
			content.setFocusable( scrollFocusable );
			_viewPort = scroll.getViewport();
		}
		//
		// Setup the screen.
		//
		contentPane.setLayout( new BorderLayout() );
		if( null != header ) {
			contentPane.add( header, BorderLayout.NORTH );
		}
		contentPane.add( content, BorderLayout.CENTER );
		if( null != progressWidget ) {
			contentPane.add( progressWidget, BorderLayout.SOUTH );
		}
	}

	// True while the progress widget is visible.
	protected final boolean isTalkingToServer() {
		return null == progressWidget ||
			   progressWidget.isVisible();
	}

	// helpKey is null unless it was given to the constructor or set later, and it is passed to the
	// theme as it is.
	protected final String getHelpTxt( EmailTheme theme ) {
		return theme.i18n( helpKey );
	}

	protected final String i18n( String key ) {
		return EmailTheme.getInstance().i18n( key );
	}

	//
	// Utility methods needed by several screens.
	//

	protected static final void configureAttachmentsSummary( JLabel attachmentsText, MutableEmail email ) {
		configureAttachmentsSummary( attachmentsText, email.getAttachments() );
	}

	protected static final void configureAttachmentsSummary( JLabel attachmentsText, Email email ) {
		configureAttachmentsSummary( attachmentsText, email.getAttachments() );
	}

	// An empty set hides the label. Otherwise the label shows the count followed by the decoded
	// names, in the set's iteration order. For example, two attachments a.jpg and b.mp3 give "2:
	// a.jpg, b.mp3". Every element must be an EmailAttachment, or the cast fails.
	protected static final void configureAttachmentsSummary( JLabel attachmentsText, Set attachments ) {
		final int size = attachments.size();
		if( size == 0 ) {
			attachmentsText.setVisible( false );
		}
		else {
			final StringBuffer txt = new StringBuffer( 30 );
			//noinspection HardCodedStringLiteral
			txt.append( size ).append( ": " );
			final Iterator i = attachments.iterator();
			txt.append( MimeUtility.getHeaderText( ((EmailAttachment)i.next()).getName() ) );
			while( i.hasNext() ) {
				String cacheName = MimeUtility.getHeaderText( ((EmailAttachment)i.next()).getName() );
				//noinspection HardCodedStringLiteral
				txt.append( ", " ).append( cacheName );
			}
			attachmentsText.setText( txt.toString() );
			attachmentsText.setVisible( true );
		}
	}

	// Folder types are compared by identity. Any type other than the four listed gets the
	// saved-folder icon.
	protected static final Icon selectIconFor( EmailFolder folder ) {
		Icon icon;
		final EmailTheme theme = EmailTheme.getInstance();
		final EmailFolder.FolderType type = folder.getType();
		if( type == EmailFolder.INBOX ) {
			icon = theme.INBOXFOLDER_ICON;
		}
		else if( type == EmailFolder.OUTBOX ) {
			icon = theme.OUTBOXFOLDER_ICON;
		}
		else if( type == EmailFolder.DRAFTS ) {
			icon = theme.DRAFTSFOLDER_ICON;
		}
		else if( type == EmailFolder.SENT ) {
			icon = theme.SENTFOLDER_ICON;
		}
		else {
			icon = theme.SAVEDFOLDER_ICON;
		}
		return icon;
	}

	/**
	 * Formats a single email address with the associated full name.
	 *
	 * @param address Address to parse.
	 *
	 * @return Fully formatted output.
	 *
	 * @see #formatEmailAddressShort(EmailAddress)
	 */
	protected static final String formatEmailAddressLong( EmailAddress address ) {
		return formatEmailAddressLong( address.getFullName(), address.getEmailAddress() );
	}

	/**
	 * Formats a set of email addresses.
	 *
	 * @param addrs Set of EMail addresses to format.
	 *
	 * @return String containing the comma delimited addresses. Note that the
	 *         text is fully formatted by {@link #formatEmailAddressLong(EmailAddress)}.
	 */
	protected static final String formatEmailAddressesLong( Set addrs ) {
		// Blank addresses are dropped without leaving stray separators, so {A, blank, B} gives "A,
		// B". An empty set gives "".
		final StringBuffer addrStr = new StringBuffer( 100 );
		boolean first = true;

		for( Object addr1 : addrs ) {
			final EmailAddress addr = (EmailAddress)addr1;
			String fullAddr = formatEmailAddressLong( addr );
			if( !isBlank( fullAddr ) ) {
				if( first ) {
					first = false;
				}
				else {
					addrStr.append( ", " );
				}
				addrStr.append( fullAddr );
			}
		}
		return addrStr.toString();
	}

	/**
	 * Formats a single email address with the associated full name. If the full
	 * name is not available, the email address is returned as the result.
	 *
	 * @param address Address to parse.
	 *
	 * @return Fully formatted output.
	 *
	 * @see #formatEmailAddressLong(EmailAddress)
	 */
	protected static final String formatEmailAddressShort( EmailAddress address ) {
		return formatEmailAddressShort( address.getFullName(), address.getEmailAddress() );
	}

	// Null, empty and whitespace-only strings all count as blank.
	protected static final boolean isBlank( String s ) {
		return s == null || s.trim().length() == 0;
	}

	// Returns the full name when it is not blank, otherwise the address. The address may itself be
	// null.
	private static final String formatEmailAddressShort( final String fullName, final String emailAddress ) {
		final String output;
		if( fullName != null && fullName.trim().length() != 0 ) {
			output = fullName;
		} else {
			output = emailAddress;
		}
		return output;
	}

	// Returns "Name <addr>", the name alone, the address alone, or "". It never returns null. The
	// buffer size is only a capacity hint.
	private static final String formatEmailAddressLong( final String fullName, final String emailAddress ) {
		final String rv;
		if( !isBlank( fullName ) ) {
			final StringBuffer sb =
					new StringBuffer( fullName.length() + ( emailAddress == null ? 0 : emailAddress.length() ) );
			sb.append( fullName );
			if( !isBlank( emailAddress ) ) {
				//noinspection HardCodedStringLiteral
				sb.append( " <" ).append( emailAddress ).append( ">" );
			}
			rv = sb.toString();
		} else if( !isBlank( emailAddress ) ) {
			rv = emailAddress;
		} else {
			rv = "";
		}
		return rv;
	}
}
