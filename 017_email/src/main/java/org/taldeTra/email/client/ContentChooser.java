/*
 * Lets the user pick an attachment in two steps, each shown as an internal option pane on the
 * given container. The first step is a list of categories; the second is an InfoBrowser queried
 * for the chosen category's MIME types. F3 on the list, the select listener and the option buttons
 * all feed one private command dispatcher. The dispatcher closes the current pane, opens the next
 * one and finally hands the chosen handle to the ScreenOwner with the caller's command.
 * categoryChooser and mediaChooser are non-null only while their pane is open, and propertyChange
 * relies on that to tell which step a button press belongs to.
 */
package org.taldeTra.email.client;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.media.Manager;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import net.taldeTra.information.Handle;
import net.taldeTra.information.models.InfoQuery;

import org.taldeTra.basickit.info.InfoBrowser;
import org.taldeTra.basickit.media.MediaObserver;
import org.taldeTra.basickit.model.BasicCellFilter;
import org.taldeTra.basickit.model.InfoAdapter;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.email.APIFactory;

public final class ContentChooser implements ActionListener, PropertyChangeListener {
	private static final String CHOICE_TITLE = EmailTheme.getInstance().i18n( "CategoryChoiceTitle" );
	private static final String ATTACHMENT_TITLE = EmailTheme.getInstance().i18n( "AttachmentTitle" );

	/**
	 * Both categories are built in the static block below, which must stay above
	 * DEFAULT_ATTACHMENTS: static initialisers run in source order, so otherwise the array would
	 * hold nulls.
	 */
	public static final Category PICTURES;
	public static final Category AUDIO;
	static {
		//noinspection HardCodedStringLiteral,HardCodedStringLiteral
		PICTURES = new Category(
				"org.taldeTra.basickit.media.NonDrmPictures",
				EmailTheme.getInstance().i18n( "pic.menutag" ),
				Collections.unmodifiableList( fetchMimeTypesStartingWith( "image" ) ) // NON-NLS
		);
		//noinspection HardCodedStringLiteral,HardCodedStringLiteral
		AUDIO = new Category(
				"org.taldeTra.basickit.media.NonDrmAudio",
				EmailTheme.getInstance().i18n( "audio.menutag" ),
				Collections.unmodifiableList( fetchMimeTypesStartingWith( "audio" ) ) // NON-NLS
		);
	}
	public static final Category[] DEFAULT_ATTACHMENTS = {
		PICTURES,
		AUDIO,
	};


	/**
	 * Localized constants for the select text.
	 */
	private static final String SELECT_MENU_TEXT = EmailTheme.getInstance()
			.i18n( "emailclient.select.menutag" );

	private static final String CANCEL_MENU_TEXT = EmailTheme.getInstance()
			.i18n( "emailclient.cancel.menutag" );
	
	//^^^^ Action commands ^^^^
	//
	private static final String SELECT_CATEGORY_CMD = "select cat";
	private static final String SELECT_CANCEL_CMD = "select cancel";
	private static final String CANCEL_CMD = "cancel";
	
	private final Category[] categories;

	private final Container container;
	private final ScreenOwner so;
	private final String selectCmd;

	private JList categoryChooser;
	private InfoBrowser mediaChooser;

	/**
	 * The list is shown as given, so its order is the on-screen order and a list index picks the
	 * category. cmdWhenChosen is sent to so together with the selected Handle, which is null when
	 * nothing was selected.
	 */
	public ContentChooser( Category[] cats, Container container, ScreenOwner so, String cmdWhenChosen ) {
		categories = cats;
		this.container = container;
		this.so = so;
		selectCmd = cmdWhenChosen;
	}

	public void displayWidget() {
		displayCategoryChoices();
	}

	public void actionPerformed( ActionEvent ae ) {
		actionPerformed( ae.getActionCommand() );
	}

	/**
	 * Receives both real action commands and the synthetic ones that propertyChange passes in for
	 * option-button presses.
	 */
	private void actionPerformed( String cmd ) {

		if( cmd.equals( SELECT_CATEGORY_CMD ) ) {
			// The index is read before the pane is closed. Because the JList was built from
			// categories, it maps straight into that array; -1 means nothing was selected and
			// simply ends the flow.
			final int idx = categoryChooser.getSelectedIndex();
			closeInternalFrame( categoryChooser );
			categoryChooser = null;
			if( idx >= 0 ) {
				displayInfoBrowser( categories[ idx ] );
			}
		} else if( cmd.equals( "ib_select" ) ) {
			final Handle handle = mediaChooser.getSelectedHandle();
			// Don't let user select the content if it won't work because of a DRM problem.
			if( null != handle ) {
				// Any non-zero result blocks the attachment. Bit value 8 shows the forward-locked
				// message, any other non-zero value shows the size error text, and the browser
				// closes without notifying the owner.
				final int isCopyValidReturn  = APIFactory.getLocalAPI().isCopyValid( handle );
				if( isCopyValidReturn != 0 ) {
					final EmailTheme theme = EmailTheme.getInstance();
					if( (isCopyValidReturn & 8 ) > 0 ) {
						PopupWindow.showPopupWindow( theme.i18n( "ForwardLockedMedia" ) );
					} else {
						if( ( isCopyValidReturn & 2 ) > 0 ) {
							// Not really the right message but it should suffice.
							PopupWindow.showPopupWindow( theme.i18n( "emailclient.addAttachExceedsSize.error" ) );
						} else {
							// Not really the right message but it should suffice.
							PopupWindow.showPopupWindow( theme.i18n( "emailclient.addAttachExceedsSize.error" ) );
						}
					}
					closeInternalFrame( mediaChooser );
					mediaChooser = null;
					return;
				}
			}
			// Reached with a valid handle or a null one; the owner receives the handle in either
			// case.
			closeInternalFrame( mediaChooser );
			mediaChooser = null;
			so.commandRequest( selectCmd, handle );
		} else if( cmd.equals( SELECT_CANCEL_CMD ) ) {
			closeInternalFrame( categoryChooser );
			categoryChooser = null;
		} else if( cmd.equals( CANCEL_CMD ) ) {
			// Cancelling in the media browser returns to the category list, whereas cancelling the
			// category list ends the whole flow.
			closeInternalFrame( mediaChooser );
			mediaChooser = null;
			displayCategoryChoices();
		}
	}

	/**
	 * JOptionPane reports the pressed option as VALUE_PROPERTY, carrying the same SELECT_MENU_TEXT
	 * or CANCEL_MENU_TEXT object that was given as its options. The open chooser then decides
	 * which command that press maps to.
	 */
	public void propertyChange( PropertyChangeEvent evt ) {
		// Process the user selection.
		if( evt.getPropertyName().equals( JOptionPane.VALUE_PROPERTY ) ) {
			final Object value = evt.getNewValue();
			// A null value is not a button choice, so it is ignored.
			if( value == null ) return;
			if( value.equals( SELECT_MENU_TEXT ) ) {
				if( null != categoryChooser ) {
					actionPerformed( SELECT_CATEGORY_CMD );
				} else if( null != mediaChooser ) {
					actionPerformed( "ib_select" );
				} else {
					// Neither pane is open, so the button event does not belong to either step.
					throw new IllegalStateException();
				}
			} else if( value.equals( CANCEL_MENU_TEXT ) ) {
				if( null != categoryChooser ) {
					actionPerformed( SELECT_CANCEL_CMD );
				} else if( null != mediaChooser ) {
					actionPerformed( CANCEL_CMD );
				} else {
					throw new IllegalStateException();
				}
			}
		}
	}

	private void displayCategoryChoices() {
		final JOptionPane chooser =
				new JOptionPane( CHOICE_TITLE,
								 JOptionPane.PLAIN_MESSAGE,
								 JOptionPane.OK_CANCEL_OPTION,
								 null, // no custom icons, JRE defaults are fine.
								 new Object[]{ SELECT_MENU_TEXT,
											   CANCEL_MENU_TEXT } );
		// Category.toString returns the label, so the list shows the localized names. F3 while the
		// list has focus selects, just like the Select button.
		categoryChooser = new JList( categories );
		chooser.setMessage( categoryChooser );
		categoryChooser.registerKeyboardAction( this,
												SELECT_CATEGORY_CMD,
												KeyStroke.getKeyStroke( KeyEvent.VK_F3, 0 ),

												JComponent.WHEN_FOCUSED );
		chooser.addPropertyChangeListener( this );
		// createInternalFrame gives the pane its own internal frame, which closeInternalFrame
		// later finds by walking up the parents.
		chooser.createInternalFrame( container, CHOICE_TITLE );
	}

	private void displayInfoBrowser( Category category ) {
		final JOptionPane ibChooser =
				new JOptionPane( ATTACHMENT_TITLE,
								 JOptionPane.PLAIN_MESSAGE,
								 JOptionPane.OK_CANCEL_OPTION,
								 null, // no custom icons, JRE defaults are fine.
								 new Object[]{ SELECT_MENU_TEXT,
											   CANCEL_MENU_TEXT } );
		mediaChooser = new InfoBrowser();
		// We always want only unprotected media. 
		mediaChooser.setQuery( new InfoQuery( InfoAdapter.getInstance(),
							   new BasicCellFilter( true ),
							   new MediaObserver(),
							   null, category.getMimeTypes(),
							   category.getQueryId() ) );
		// Only the pictures query gets double-height cells; audio and any caller-supplied category
		// keep the default height.
		if( "org.taldeTra.basickit.media.NonDrmPictures".equals( category.getQueryId() ) ) {
			mediaChooser.setCellHeightPolicy( "double" );
		}
		mediaChooser.addSelectListener( this );
		mediaChooser.setPreferredSize( new Dimension( 2000, 2000 ) );
		ibChooser.addPropertyChangeListener( this );
		ibChooser.setMessage( mediaChooser );
		ibChooser.createInternalFrame( container, ATTACHMENT_TITLE );
	}

	/**
	 * Collects the supported content types starting with the given prefix.
	 */
	private static List fetchMimeTypesStartingWith( final String prefix ) {
		final List rv = new ArrayList( 1 );
		// Passing null asks the media Manager for the content types of every protocol. The filter
		// below is a plain case-sensitive prefix test, so "image" keeps, for example, image/png.
		final String[] allTypes = Manager.getSupportedContentTypes( null );
		for( final String type : allTypes ) {
			if( type.startsWith( prefix ) ) {
				rv.add( type );
			}
		}
		//noinspection HardCodedStringLiteral
		if( prefix.equals( "audio" ) ) {
			//noinspection HardCodedStringLiteral
			rv.add( "audio/imelody" );
		}
		// For the audio prefix, audio/imelody is appended whether or not the Manager reports it.
		return rv;
	}

	/**
	 * Climbs from the given component to its enclosing JInternalFrame and closes it. A veto is
	 * printed and leaves the frame open.
	 */
	private void closeInternalFrame( Component comp ) {
		try {
			//
			// Walk the parents looking for the Internal Frame.
			//
			while( null != comp && !( comp instanceof JInternalFrame ) ) {
				comp = comp.getParent();
			}
			( ( JInternalFrame )comp ).setClosed( true );
		} catch( PropertyVetoException pve ) {
			pve.printStackTrace();
		}
	}

	//
	// Sub-classes
	//

	/**
	 Stores an attachment category that the users wants to search for media for.
	 */
	public static final class Category {

		/**
		 * Used both as the InfoQuery id and as the key that displayInfoBrowser checks to pick
		 * double-height cells.
		 */
		private final String queryId;
		private final String guiLabel;
		private final List mimeTypes;

		//
		// C'tors
		//
		public Category( String queryId, String guiLabel, List mimeTypes ) {
			this.queryId = queryId;
			this.guiLabel = guiLabel;
			this.mimeTypes = mimeTypes;
		}

		public String getQueryId() {
			return queryId;
		}

		public String getLabel() {
			return guiLabel;
		}

		public List getMimeTypes() {
			return mimeTypes;
		}

		public String toString() {
			return getLabel();
		}
	}
}
