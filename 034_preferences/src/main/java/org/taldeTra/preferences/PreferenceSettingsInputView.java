/*
 * Shows an internal frame that edits one stored preference value. The constructor pulls the
 * element node, the property key and that node's Properties out of the caller's map, binds F3 to
 * "launch" and Escape to "cancel", then builds one editor chosen by the node's field type: a text
 * or password field, a two-choice menu bar, an enumeration list, a dynamic name list, or an
 * info-browser list filled on a background thread. actionPerformed reads the value back from
 * whichever component sits in inputComponent, writes or removes the key, saves the Properties
 * through the settings service and returns control to the screen owner with "edit_cmd".
 * settingsLookup carries localized labels back to stored values between building and confirming.
 */
package org.taldeTra.preferences;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.microedition.media.Manager;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.awt.im.ComponentType;
import net.taldeTra.awt.im.DefaultInputMode;
import net.taldeTra.imageio.ScaledImage;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.ResultCollection;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.info.PrototypeCellData;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * Acts as its own ActionListener for every menu and keystroke it creates, so actionPerformed tells
 * the sources apart by action command ("launch", "cancel", "Help", "LeftOption", "RightOption")
 * and by comparing the event source with leftMenu or rightMenu.
 */
public class PreferenceSettingsInputView extends JInternalFrame implements ActionListener {

    /**
     * Keys into the caller's settings map. ELEMENT_NODE includes its leading space, so a lookup
     * only matches a key stored through this same constant.
     */
    public static final String KEY = "Key";
    public static final String ELEMENT_NODE = " ElementNode";
    public static final String ELEMENTS = "Elements";
    public static final String HELP = "Help";

    private static final boolean KEEP_ASPECT_RATION = true;
    /**
     * Size that image thumbnails are scaled to by both the large and the small icon lookups in
     * WrappedHandleAdapter.
     */
    private static final Dimension IMAGE_DIMENSION = new Dimension(32, 32);

    /**
     * Field-type codes compared with getFieldType() in createPane and setComponentType. DATE and
     * APP have no branch of their own, so they get the default plain text editor.
     */
    public static final int STRING = 0;
    public static final int NUMERIC = 1;
    public static final int PASSWORD = 2;
    public static final int BOOLEAN = 3;
    public static final int ENUMERATION = 4;
    public static final int URL = 5;
    public static final int DATE = 6;
    public static final int INFO_BROWSER = 7;
    public static final int DYNAMIC_NAME_LIST = 8;
    public static final int APP = 9;

    /**
     * panel holds pane in its centre and is added to the content pane by each editor builder. pane
     * only serves as a container for the message component.
     */
    private JPanel panel;
    private JMenu leftMenu;
    private JMenu rightMenu;
    /**
     * The editor that actionPerformed inspects to decide how to read the value; each create*Pane
     * method replaces it.
     */
    private JComponent inputComponent;
    private JTextField textField;
    private JPasswordField passwordField;
    private JOptionPane pane;

    private ScreenOwner screenOwner;
    private String key;
    private Properties settingsProp;
    /**
     * The same map is handed back unchanged to screenOwner.commandRequest after every confirm or
     * cancel.
     */
    private Map settings;

    private String inputValue;
    private ResourceBundle resourceBundle;

    private PreferenceSettingsElementNode selectedElementNode;
    /**
     * actionPerformed reads passwordField when mode is PASSWORD_MODE and textField otherwise, so
     * createInputPane must set mode to match the field it built.
     */
    private int PASSWORD_MODE = 0;
    private int TEXT_MODE = 1;
    private int mode = TEXT_MODE;

    private static final String NONE = "none";

    /**
     * Set when the node's enum values include "none". It adds a leading localized "none" row to
     * the info-browser list, makes the comparator sort that row first, and makes setSelectedHandle
     * skip index 0.
     */
    boolean infoBrowserItem_none = false;
    private JList infoBrowserList;
    private InformationService infoService;
    /**
     * Handle of the stored value, resolved after the info-browser list is filled; getSecondaryText
     * marks the matching row "Active".
     */
    private Handle propertyHandle = null;
    private String settingStorename = "";
    /**
     * Maps each localized label shown to the user back to the value that gets stored. It is
     * created lazily by whichever builder needs it first.
     */
    private Map settingsLookup;
    private SettingsService settingsService;

    /**
     * Order matters: the element node must be set before its store key is read, and createPane
     * runs last because the builders use key, settingsProp and settingsService. Properties already
     * in the map take precedence; only when absent are they loaded by the settings loader.
     */
    public PreferenceSettingsInputView( ScreenOwner screenOwner, Map settings ) {
        this.screenOwner = screenOwner;
        this.settings = settings;
        resourceBundle = ResourceBundle.getBundle( "org/taldeTra/preferences/resources" );
        panel = new JPanel();
        panel.setLayout( new BorderLayout() );
        pane = new JOptionPane();
        pane.setFocusable(false);
        panel.add( pane, BorderLayout.CENTER );

        setSelectedElementNode( (PreferenceSettingsElementNode) this.settings.get( ELEMENT_NODE ) );
        settingStorename = selectedElementNode.getStoreKey();
        settingsProp = (Properties)this.settings.get(settingStorename);
        if ( settingsProp == null ) {
            settingsProp = PreferenceSettingsLoader.loadSettings( settingStorename );
        }
        settingsService = (SettingsService) TaldeTraPlatform.getService( SettingsService.class );
        key = (String) this.settings.get(KEY);
        // Each keystroke is both mapped in the pane's input map and registered with this as
        // listener, so F3 or Escape pressed anywhere inside the pane reaches actionPerformed with
        // command "launch" or "cancel".
        KeyStroke keyStrokeToEnter = KeyStroke.getKeyStroke( KeyEvent.VK_F3, 0 );
        pane.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put( keyStrokeToEnter, "launch" );
        KeyStroke keyStrokeToCancel = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 );
        pane.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put( keyStrokeToCancel, "cancel" );
        pane.registerKeyboardAction( this, "launch", keyStrokeToEnter, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
        pane.registerKeyboardAction( this, "cancel", keyStrokeToCancel, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
        createPane();
    }

    /**
     * Picks one editor per field type. STRING, URL and NUMERIC share the plain text pane and
     * differ only in setComponentType; PASSWORD uses the masked field; any code not listed, such
     * as DATE or APP, falls to the plain text pane.
     */
    private void createPane() {
        setTitle( selectedElementNode.getPrimaryLine() );
        setFrameIcon( PreferenceSettingsXlet.getImage( "preferences.titlebar" ) );
        if ( selectedElementNode.getFieldType() == STRING ) {
            createInputPane( false );
        } else if ( selectedElementNode.getFieldType() == BOOLEAN ) {
            createOptionPane();
        } else if ( selectedElementNode.getFieldType() == PASSWORD ) {
            createInputPane( true );
        } else if ( selectedElementNode.getFieldType() == URL ) {
            createInputPane( false );
        } else if ( selectedElementNode.getFieldType() == NUMERIC ) {
            createInputPane( false );
        } else if ( selectedElementNode.getFieldType() == ENUMERATION ) {
            createEnumPane();
        } else if ( selectedElementNode.getFieldType() == DYNAMIC_NAME_LIST ) {
            createListPane();
        } else if ( selectedElementNode.getFieldType() == INFO_BROWSER ) {
            createInfoBrowserPane();
        } else {
            createInputPane( false );
        }
    }
    
    /**
     * The list shows localized labels while settingsLookup keeps label to value. The current value
     * is read fresh from the settings service rather than from settingsProp; a missing store
     * yields empty Properties and no preselection. For values "auto","manual" with "manual"
     * stored, seq reaches 1 on the match and row 1 is selected.
     */
    public void createEnumPane() {
        if ( settingsLookup == null )
            settingsLookup = new Hashtable();
        Enumeration e = selectedElementNode.getEnumValues();
        String enumValue;
        String resourceLabel;
        JList list = new JList();
        DefaultListModel dlm = new DefaultListModel();
        list.setModel( dlm );
        Properties enumSettingsProp;
        try {
          enumSettingsProp = settingsService.get( settingStorename );
        } catch ( NoSuchSettingsException nsse ) {
          enumSettingsProp = new Properties();
        }  
        String currentSetting = enumSettingsProp.getProperty( key );
        int seq = 0;
        while( e.hasMoreElements() ) {
            enumValue = (String) e.nextElement();
            resourceLabel = selectedElementNode.getString( enumValue );
            // Two values sharing a label both appear in the list, but the later value wins in
            // settingsLookup.
            settingsLookup.put( resourceLabel, enumValue );
            dlm.addElement( resourceLabel );
            if ( currentSetting != null && currentSetting.equals( enumValue ) ) {
                list.setSelectedIndex( seq );
            }
            seq++;
        }
        // An empty enumeration leaves out the Select menu, so only Help or Cancel can be used.
        setupMenuBar( dlm.isEmpty() );
        inputComponent = list;
        JScrollPane jsp = new JScrollPane( inputComponent );
        jsp.setBorder( null );
        pane.setMessage( jsp );
        panel.revalidate();
        getContentPane().add( panel, BorderLayout.CENTER );
    }

    /**
     * Rows carry the raw value rather than a label, and actionPerformed stores it directly. The
     * row matching the stored value gets a second text line with the localized "Selected" word and
     * becomes the selection.
     */
    public void createListPane() {    
        Enumeration e = selectedElementNode.getListValues();
        JList list = new JList();
        list.putClientProperty( "net.taldeTra.swing.JList.empty", resourceBundle.getString( "Empty" ));
        String listValue = "";
        String selectedString="";
        int selectedIndex = -1;
        int seq = 0;
        
        ListCellDataModel model = new ListCellDataModel();
        list.setModel(model);
        
        while (e.hasMoreElements()) {
            listValue = (String) e.nextElement();
            if ( (settingsProp.getProperty(key) != null ) && ( settingsProp.getProperty(key).equals( listValue ) ) ) {
                selectedString = resourceBundle.getString("Selected");
                selectedIndex = seq;
            } else {
                selectedString = "";
            }

            ListCellDataItem listCellData = new ListCellDataItem(listValue, listValue);

            listCellData.setIcons( new Icon[] {CellAdapter.NO_ICON, CellAdapter.NO_ICON,
				  CellAdapter.NO_ICON, CellAdapter.NO_ICON});

            // Only the first text slot gets the extra "Selected" line; the other three slots hold
            // the bare value.
            listCellData.setText(new String[] {listValue + (selectedString.length() > 0 ? "\n" + selectedString : ""),
				  listValue, listValue, listValue});
            model.addCellData(listCellData);
            seq++;
        }

        // With no match the first row is selected; on an empty model JList.setSelectedIndex(0) has
        // no effect.
        if(selectedIndex < 0) {
            list.setSelectedIndex(0);
        } else {
            list.setSelectedIndex(selectedIndex);
            list.ensureIndexIsVisible(selectedIndex);
        }
        
        setupMenuBar( model.isEmpty() );
        inputComponent = list;
        JScrollPane jsp = new JScrollPane( inputComponent );
        jsp.setBorder( null );
        pane.setMessage( jsp );
        panel.revalidate();
        getContentPane().add( panel, BorderLayout.CENTER );
    }

    /**
     * The left menu is a blank placeholder when the list is empty, otherwise "Select" sending
     * "launch". The right menu becomes Help when the node has a help key and Cancel otherwise.
     */
    private void setupMenuBar( boolean emptyList ) {
        JMenuBar mb = new JMenuBar();
        leftMenu = new JMenu();
        rightMenu = new JMenu();
        if ( !emptyList ) {
            leftMenu = new JMenu( resourceBundle.getString( "Select" ) );
            leftMenu.setActionCommand( "launch" );
            leftMenu.addActionListener( this );
        }
        if ( selectedElementNode.getHelpKey() != null ) {
            rightMenu = new JMenu( resourceBundle.getString( "Help" ) );
            rightMenu.setActionCommand( "Help" );
        } else {
            rightMenu = new JMenu( resourceBundle.getString( "Cancel" ) );
            rightMenu.setActionCommand( "cancel" );
        }
        rightMenu.addActionListener( this );

        mb.add( leftMenu );
        mb.add( rightMenu );
        setJMenuBar( mb );
    }

    private void setSelectedElementNode( PreferenceSettingsElementNode selectedElementNode ) {
        this.selectedElementNode = selectedElementNode;
    }

    /**
     * The node's enum values act as a content-type filter: the last value enumerated becomes the
     * prefix, and "none" anywhere sets infoBrowserItem_none. For values "none","image" the flag is
     * set and prefix "image" keeps types like "image/png". The list is created empty here and
     * filled by a background thread.
     */
    public void createInfoBrowserPane() {            
        Enumeration e = selectedElementNode.getEnumValues();
        String mimeType = "";
        
        while( e.hasMoreElements() ) {
            mimeType = (String) e.nextElement();        
            if ( mimeType.equals( NONE ) ) {
                infoBrowserItem_none = true;
            }
        }
        
        // Starts from every content type the media Manager reports for all protocols (null
        // argument), plus the theme type appended by addNonPlayableMimeTypes.
        String[] listTypes = addNonPlayableMimeTypes( Manager.getSupportedContentTypes (null) );
        
        // A menu bar is set only when a help key exists; otherwise the frame has none and F3 or
        // Escape must be used.
        if ( selectedElementNode.getHelpKey() != null ) {
            JMenuBar mb = new JMenuBar();
            leftMenu = new JMenu( resourceBundle.getString( "Select" ) );
            leftMenu.setActionCommand( "launch" );
            leftMenu.addActionListener( this );
            rightMenu = new JMenu( resourceBundle.getString( "Help" ) );
            rightMenu.setActionCommand( "Help" );
            rightMenu.addActionListener( this );

            mb.add( leftMenu );
            mb.add( rightMenu );
            setJMenuBar( mb );
        } 

        final String[] finalListTypes = listTypes;
        final String finalMimeType = mimeType;
        infoBrowserList = new JList();
        inputComponent = infoBrowserList;

        JScrollPane jsp = new JScrollPane( inputComponent );
        getContentPane().add( jsp, BorderLayout.CENTER );


        // The information-service queries run off the event thread; the preselection is queued
        // with invokeLater so it runs after the row-adding tasks that populateInfoBrowserList has
        // already queued.
        Thread t = new Thread() {
            {
               setPriority (Thread.NORM_PRIORITY);
            }

            public void run() {
                populateInfoBrowserList( filterMimeTypes( finalListTypes, finalMimeType ) );

                // An "image" filter switches the list to double-height cells so thumbnails fit,
                // using the shared double-line prototype for sizing.
                if ( "image".equalsIgnoreCase( finalMimeType ) ) {
                    infoBrowserList.putClientProperty( "net.taldeTra.swing.listcell.CellHeightPolicy", "double" );
                    infoBrowserList.setPrototypeCellValue( PrototypeCellData.getDoubleLinePrototypeCellData() );
                }
		java.awt.EventQueue.invokeLater( new Runnable() {
		    public void run() {
			// Only when the list has child components and a value is stored, the stored string is
			// resolved to a handle and matched against the rows; an unresolved handle selects row
			// 0, and either exception leaves the selection unchanged.
			if ( ( ( infoBrowserList.getComponentCount() > 0 )&&( settingsProp.getProperty( key ) != null ) ) ) {
			    String currentSel = settingsProp.getProperty( key );
			    try {
				propertyHandle = infoService.getHandle( currentSel );
				if ( propertyHandle != null ) {
				    setSelectedHandle( propertyHandle );
				} else {
				    infoBrowserList.setSelectedIndex( 0 ); // TODO: how to handle case where saved value doesn't corrospond to current props
				}
			    } catch ( URISyntaxException use ) {
			    } catch ( InformationServiceException ise ) {
			    }
			}
		    }
		} 
	      );
	    } // end run
	}; // end thread

	t.start();
    }
    
    /**
     * Matches a row by equal "name" attribute or equal URI, starting at 1 when row 0 is the "none"
     * row. With no match the loop ends at the model size and row 0 is selected; for example size 3
     * with the none row and no match gives index 3, so row 0. An attribute lookup failure
     * propagates to the caller.
     */
    public void setSelectedHandle(Handle handle) throws InformationServiceException {
        if(infoBrowserList.getModel().getSize() > 0) {
            int index = 0;
            if(infoBrowserItem_none)
                index = 1;
            
            for(; index < infoBrowserList.getModel().getSize(); index++) {
                Handle h = (Handle)infoBrowserList.getModel().getElementAt(index);
                if( ((handle.getAttribute("name")).equals(h.getAttribute("name")))||( (handle.getURI()).equals(h.getURI())) ) {
                    infoBrowserList.setSelectedIndex(index);
                    break;
                }
            }
            if(index >= infoBrowserList.getModel().getSize())
                infoBrowserList.setSelectedIndex(0);
        }
    }    
    
    /**
     * Keeps types that start with the prefix, in input order; x always equals the list size, so
     * add(x++, ...) appends. An empty prefix keeps every type, and no match gives an empty list.
     */
    private ArrayList filterMimeTypes( String[] types, String mimeType ) {  
        ArrayList mimeTypeArrayList = new ArrayList();
        String currType;
        int x = 0;
        for ( int index = 0; index < types.length; index++ ) {
            currType = types[ index ];   
            if ( currType.startsWith( mimeType ) ) {
                mimeTypeArrayList.add( x++, currType );
            }
        }
        return mimeTypeArrayList;
    }    

    /**
     * Runs on the background thread, so every Swing change is queued with invokeLater while the
     * queries run here. A loading label is shown first, the service fills lisbc for each type,
     * then the label is replaced by the list's scroll pane and rows are added one task at a time.
     * The event queue runs these tasks in the order they were posted.
     */
    private void populateInfoBrowserList( ArrayList mimeTypes ) {
        final JLabel loadingLabel = new JLabel( resourceBundle.getString( "Loading" ), JLabel.CENTER );
	java.awt.EventQueue.invokeLater( new Runnable () {
	    public void run() {
		getContentPane().add( loadingLabel, java.awt.BorderLayout.CENTER );
	    }
	  }
	);

        final ListISBCollection lisbc =  new ListISBCollection();
        infoService =  (InformationService) TaldeTraPlatform.getService( InformationService.class );
        if ( mimeTypes != null && !mimeTypes.isEmpty() ) {
            Iterator it = mimeTypes.iterator();
            while ( it.hasNext() ) {
                try {
                    // A failed query for one type is logged and skipped, so the remaining types
                    // still contribute rows.
                    infoService.getResultSet( (String)it.next(), lisbc );
                } catch ( InformationServiceException ise ) {
                    System.err.println( "ERROR TRYING TO LOAD INFO: " + ise.getMessage() );
                }  
            }
        }
        
        // A new model replaces the one set earlier; the adapter renders handles and setting items,
        // and the comparator handles the "none" row.
        final ListCellDataModel model = new ListCellDataModel( new WrappedHandleAdapter(), new ListCellDataItemComparator() );
        infoBrowserList.setModel( model );
	java.awt.EventQueue.invokeLater( new Runnable () {
	    public void run() {
		getContentPane().remove( loadingLabel );
		// getAncestorOfClass returns the scroll pane created in createInfoBrowserPane; adding it
		// at CENTER puts the list back in the place the loading label occupied.
		getContentPane().add( javax.swing.SwingUtilities.getAncestorOfClass( JScrollPane.class, infoBrowserList ), java.awt.BorderLayout.CENTER );
		getContentPane().validate();
		getContentPane().repaint();
	    }	
	  }
	);
        if( infoBrowserItem_none ) {
            final String s = NONE;
            // Only the Hashtable creation is conditional; the localized "none" label is always
            // mapped back to "none" when the flag is set.
            if ( settingsLookup == null ) 
                this.settingsLookup =  new Hashtable();
                final String localizedVal = resourceBundle.getString( s );
                settingsLookup.put( localizedVal, s );

	        java.awt.EventQueue.invokeLater( new Runnable () {
		    public void run() {
                        model.addElement( new WrappedSettingListItem( localizedVal, null ) );
		    }
	        }
	      );
        }

	// theX copies the loop index because the anonymous Runnable can only capture a final local.
	for ( int x = 0; x < lisbc.size(); x++ ) {
            final int theX = x;
	    java.awt.EventQueue.invokeLater( new Runnable () {
	        public void run() {
                    model.addElement( lisbc.get( theX ) );
	        }
	      }
	    );
        }

        // Also binds F3 and Escape on the list itself, so they reach actionPerformed while the
        // list has focus.
        infoBrowserList.registerKeyboardAction( this, "launch", KeyStroke.getKeyStroke( KeyEvent.VK_F3, 0 ), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
        infoBrowserList.registerKeyboardAction( this, "cancel", KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
    }

    /**
     * Builds a masked or plain field prefilled with the stored value, then either uses it directly
     * or, when a help key exists, stacks it above a wrapping read-only help area in a GridBag
     * panel. actionPerformed accepts the panel form through its JPanel branch and reads whichever
     * field mode points to.
     */
    private void createInputPane( boolean passwordMode ) {
        if ( passwordMode ) {
            passwordField = new JPasswordField();
            mode = PASSWORD_MODE;
            if ( settingsProp.getProperty( key ) != null )
              passwordField.setText( settingsProp.getProperty( key ) );
        } else {
            textField = new JTextField();
            // A read-only node still shows its value and can be confirmed, but the text cannot be
            // edited.
            if ( selectedElementNode.isReadOnly() ) {
                textField.setEditable( false );
            }
            mode = TEXT_MODE;
            if( settingsProp != null ) {
                String currentSetting = settingsProp.getProperty( key );
                if ( currentSetting != null ) {
                    textField.setText( currentSetting );
                }
            }
        }
        if ( selectedElementNode.getHelpKey() != null ) {
            JPanel pan = new JPanel();
            pan.setLayout( new GridBagLayout() );
            JTextArea jta = new JTextArea( resourceBundle.getString( selectedElementNode.getHelpKey() ), 3, 20 ); //TODO: need to get size
            jta.setLineWrap( true );
            jta.setWrapStyleWord( true );
            jta.setEditable( false );
            jta.setFocusable( false );
            jta.setOpaque( false );
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 1.0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            if ( passwordMode ) {
                setComponentType( passwordField );
                pan.add( passwordField, gbc );
            } else {
                setComponentType( textField );
                pan.add( textField, gbc );
            }
            gbc.gridy = 1;
            // The help area gets the vertical weight and fills both ways, while the field only
            // stretches horizontally in the top row.
            gbc.weighty = .5;
            gbc.fill = GridBagConstraints.BOTH;
            pan.add( jta, gbc );
            inputComponent = pan;
        } else {
            if ( passwordMode ) {
                setComponentType( passwordField );
                inputComponent = passwordField;
            } else {
                setComponentType( textField );
                inputComponent = textField;
            }
        }
        pane.setMessage( inputComponent );
        panel.revalidate();
        getContentPane().add( panel, BorderLayout.CENTER );
    }

    /**
     * Passes a type code to ComponentType for the field type: NUMERIC and URL each get their own
     * code, and every other type gets a third code plus DefaultInputMode.TEXT.
     */
    private void setComponentType( JComponent comp ) {
        if ( selectedElementNode.getFieldType() == NUMERIC ) {
            ComponentType.setComponentType( comp, 2 );
        } else if ( selectedElementNode.getFieldType() == URL ) {
            ComponentType.setComponentType( comp, 4 );
        } else {
            ComponentType.setComponentType( comp, 524288 );
            DefaultInputMode.setDefaultInputMode( comp, DefaultInputMode.TEXT );
        }
    }

    /**
     * Offers two choices on the menu bar instead of a list: the first two enum values, or the keys
     * "Yes" and "No" when missing, are localized and mapped back in settingsLookup. The help text
     * fills the body, so a help key is required here, since ResourceBundle.getString throws on a
     * null key. For values "on","off" the left menu shows the "on" label and sends "LeftOption".
     */
    private void createOptionPane() {
        if ( settingsLookup == null )
            settingsLookup = new HashMap();
        String helpText = resourceBundle.getString( selectedElementNode.getHelpKey() );
        Enumeration e = selectedElementNode.getEnumValues();
        String leftValue = "";
        String rightValue = "";;
        if ( e.hasMoreElements() )
            leftValue = (String) e.nextElement();
        else
            leftValue = "Yes";
        if ( e.hasMoreElements() )
            rightValue = (String) e.nextElement();
        else
            rightValue = "No";
        String leftLabel = resourceBundle.getString( leftValue );
        String rightLabel = resourceBundle.getString( rightValue );
        settingsLookup.put( leftLabel, leftValue );
        settingsLookup.put( rightLabel, rightValue );
        JTextArea textArea = new JTextArea( helpText );
        textArea.setLineWrap( true );
        textArea.setBorder( BorderFactory.createEmptyBorder( 8, 0, 8, 0 ) );
        textArea.setWrapStyleWord( true );
        textArea.setOpaque( false );
        textArea.setEditable( false );
        inputComponent = textArea;
        // Both scrollbars are disabled and the viewport made transparent, so the help text appears
        // as plain body text; the scroll pane stays focusable to keep focus inside the frame.
        JScrollPane jsp = new JScrollPane( inputComponent, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                                          JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
        jsp.setFocusable( true );
        JViewport jvp = jsp.getViewport();
        jvp.setOpaque( false );
        jvp.setBorder( null );
        jsp.setBorder( null );
        jsp.setOpaque( false );
        pane.setMessage( jsp );
        pane.revalidate();
        panel.revalidate();

        JMenuBar mb = new JMenuBar();
        leftMenu = new JMenu( leftLabel );
        rightMenu = new JMenu( rightLabel);
        leftMenu.setActionCommand( "LeftOption" );
        rightMenu.setActionCommand( "RightOption" );
        leftMenu.addActionListener( this );
        rightMenu.addActionListener( this );

        mb.add( leftMenu );
        mb.add( rightMenu );
        setJMenuBar( mb );
        getContentPane().add( panel, BorderLayout.CENTER );
    }

    /**
     * Builds a bar with a blank left menu and a Help menu whose command is HELP, routed to
     * actionPerformed.
     */
    private void createHelpMenuBar() {
        JMenu helpMenu = ScreenMenus.createSingleMenu( resourceBundle.getString( "Help" ), HELP, this );
        setJMenuBar( ScreenMenus.createMenuBar( new JMenu[]{ new JMenu(), helpMenu } ) );
    }

    /**
     * Shows the node's help text in the shared help pane, titled from the "HelpTitle" resource.
     */
    private void showHelpOptionPane() {
        CommonHelpPane.displayHelp( getParent(), resourceBundle, "HelpTitle", selectedElementNode.getHelpKey() );
    }

    /**
     * The confirm branch covers "launch" and any event from leftMenu; the cancel branch covers
     * "cancel" and any event from rightMenu, so Help and RightOption arrive there. A Help command
     * from another source reaches the last branch.
     */
    public void actionPerformed( ActionEvent e ) {
        Object selectedComponent = null;
        String actionCommand = e.getActionCommand();
        if ( "launch".equals( actionCommand ) || ( e.getSource().equals( leftMenu ) ) ) {
            // The Select menu also sends "launch", so both F3 and Select read the list selection
            // here.
            if ( "launch".equals( actionCommand ) && ( inputComponent instanceof JList ) ) {
                // A selected handle is saved immediately by its URI and returns early, skipping
                // the common null check below; an empty URI or "none" removes the key.
                if ( ( (JList)inputComponent ).getSelectedValue() instanceof Handle ) {
                    inputValue = ( (Handle) infoBrowserList.getSelectedValue() ).getURI();
                    if ( !inputValue.equals( NONE ) && inputValue.length() != 0 ) {
                        settingsProp.setProperty( key, inputValue );
                    } else {
                        settingsProp.remove( key );
                    }
                    settingsService.put( settingStorename, settingsProp );
                    new PopupWindow( resourceBundle.getString( "SettingChanged" ), 1 );
                    selectedElementNode.setCurrentValue( inputValue );
                    screenOwner.commandRequest( "edit_cmd", settings );
                    return;
                } else if ( ( (JList)inputComponent ).getSelectedValue() instanceof WrappedSettingListItem ) {
		    String curVal = ((WrappedSettingListItem)infoBrowserList.getSelectedValue()).getPrimaryText();
		    inputValue = (String) settingsLookup.get( curVal );
		} else {
                    if ( selectedElementNode.getFieldType() == DYNAMIC_NAME_LIST ) {
                        // Dynamic name list rows hold the stored value itself.
                        Object sel = ( (JList) inputComponent ).getSelectedValue();
                        inputValue = ( sel instanceof ListCellDataItem ) ? ( (ListCellDataItem) sel ).getToString() : (String) sel;
                    } else {
                        // Enumeration rows hold labels, so the lookup restores the stored value; a
                        // label not in the map gives null and triggers the MustProvideValue popup.
                        String curVal = (String) ( (JList) inputComponent ).getSelectedValue();
                        inputValue = (String) settingsLookup.get( curVal );
                    }
                }
            } else if ( ( inputComponent instanceof JPanel ) || ( inputComponent instanceof JTextField ) || ( inputComponent instanceof JPasswordField ) ) {
                if ( mode == PASSWORD_MODE ) {
                    inputValue = new String( passwordField.getPassword() );
                } else {
                    inputValue = textField.getText();
                }
            } else if ( e.getSource().equals( leftMenu ) ) {
                String curVal = leftMenu.getText();
                inputValue = (String) settingsLookup.get( curVal );
            } else {
                System.err.println( "MSIV.actionPerformed source not known" );
            }

            // Nothing is saved when no value was found; the frame stays open for another choice.
            if ( inputValue == null ) {
                new PopupWindow( resourceBundle.getString( "MustProvideValue" ) );
                return;
            }
            // "none" in any case, or an empty string, removes the key instead of storing it, so
            // clearing a text field deletes the setting.
            if ( !inputValue.equalsIgnoreCase( NONE ) && inputValue.length() != 0 ) {
                settingsProp.setProperty( key, inputValue );
            } else {
                settingsProp.remove( key );
            }
            selectedElementNode.setCurrentValue( inputValue );
            settingsService.put( settingStorename, settingsProp );
            new PopupWindow( resourceBundle.getString( "SettingChanged" ), 1 );
            
            
            screenOwner.commandRequest( "edit_cmd", settings );
        } else if ( "cancel".equals( actionCommand ) || ( e.getSource().equals( rightMenu ) ) )  {
            // The right choice of the option pane is stored as given, without the "none" or empty
            // checks of the confirm path, and then falls through to return to the owner.
            if ( e.getActionCommand().equals( "RightOption" ) ) {
                String curVal = rightMenu.getText();
                inputValue = (String) settingsLookup.get( curVal );
                settingsProp.setProperty( key, inputValue );
                selectedElementNode.setCurrentValue( inputValue );
                settingsService.put( settingStorename, settingsProp );
                new PopupWindow( resourceBundle.getString( "SettingChanged" ), 1 );
            } else if ( e.getActionCommand().equals( HELP ) ) {
                showHelpOptionPane();
                return;
            }
            screenOwner.commandRequest( "edit_cmd", settings );
        } else if ( actionCommand.equals( HELP ) ) {
            showHelpOptionPane();
        }
    }

    /**
     * Copies the player types and appends the theme type so theme files are listed too. For three
     * input types the result has four entries with the theme type last; an empty input gives just
     * the theme type.
     */
    private String[] addNonPlayableMimeTypes( String[] playTypes ) {
        int len = playTypes.length;
        String[] newTypes =  new String[len + 1];
        System.arraycopy( playTypes, 0, newTypes, 0, len );
        newTypes[ len ] = "application/vnd.taldetra.theme";
        return newTypes;
    }  
    
    /**
     * Fills four-slot icon and text arrays for each row: a focused row sets slots 0 and 1 with the
     * large icon and two-line text, other rows set slots 2 and 3 with the small icon and primary
     * text only.
     */
    private class WrappedHandleAdapter extends CellAdapter {
        
	public WrappedHandleAdapter() {
	    super();
	}

        public void getIcons( Object item, Icon[] icons, boolean selected, boolean focused ) {
            if ( focused ) {
                icons[ 0 ] = icons[ 1 ] = getLargeIcon( item );
            } else {
                icons[ 2 ] = icons[ 3 ] = getSmallIcon( item );
            }
	}

        public void getText( Object item, String[] itemText, boolean selected, boolean focused ) {
            if ( focused ) {
                String textToSet = getPrimaryText(item);
                String secondText = getSecondaryText(item);
                if ( ( secondText != null )&&( !"".equals( secondText ) ) ) {
                    textToSet += "\n" + secondText;
                }
                itemText[ 0 ] = itemText[ 1 ] = textToSet;
            } else {
                itemText[ 2 ] = itemText[ 3 ] = getPrimaryText(item);
            }
	}

        /**
         * Theme content gets the theme file icon; images get a thumbnail read from the handle's
         * input stream and scaled to IMAGE_DIMENSION. A failed or empty read falls back to the
         * default icon from the theme service.
         */
        private Icon getLargeIcon( Object item ) {
            String defIcon = "genericApp.menu.mu";

            if ( item instanceof Handle ) {
                Handle handleItem = (Handle) item;
                String type = handleItem.getType();
                if ( "application/vnd.taldetra.theme".equals( type ) ) {
                    defIcon = "file.theme";
                } else if ( type != null && type.startsWith( "image/" ) ) {
                    try {
                        BufferedImage bimg = ScaledImage.read( ((InputStream) handleItem.getTypedObject( InputStream.class) ), IMAGE_DIMENSION, true );
                        if ( bimg != null )
                            return new ImageIcon( bimg );
                    } catch ( InformationServiceException isje ) {
                    } catch ( IOException ioe) {
                    }   
                }
            }
            ThemeService ts = (ThemeService) (TaldeTraPlatform.getService( ThemeService.class ));
            return (Icon) ts.getThemeObject( defIcon, Icon.class );
        }

        /**
         * Same lookup as getLargeIcon with a different default theme key; image thumbnails use the
         * same dimension.
         */
        private Icon getSmallIcon( Object item ) {
            String defIcon = "genericApp.titlebar";

            if ( item instanceof Handle ) {
                Handle handleItem = (Handle) item;
                String type = handleItem.getType();
                if ( "application/vnd.taldetra.theme".equals( type ) ) {
                    defIcon = "file.theme";
                } else if ( type != null && type.startsWith( "image/" ) ) {
                    try { 
                        BufferedImage bimg = ScaledImage.read( ( (InputStream) handleItem.getTypedObject( InputStream.class ) ), IMAGE_DIMENSION, true );
                        if ( bimg != null )
                            return new ImageIcon( bimg );
                    } catch ( InformationServiceException isje ) {
                    } catch ( IOException ioe) {
                    }   
                }
            }
            ThemeService ts = (ThemeService) (TaldeTraPlatform.getService( ThemeService.class ));
            return (Icon) ts.getThemeObject( defIcon, Icon.class );
        }

        /**
         * Setting items use their own text, handles their "name" attribute with the URI as
         * fallback when the lookup throws. The result is never null, so callers can concatenate
         * it.
         */
        private String getPrimaryText( Object item ) {
            String primaryText = null;
	    if ( item instanceof WrappedSettingListItem ) {
	        primaryText = ((WrappedSettingListItem)item).getPrimaryText();
	    } else if ( item instanceof Handle ) { 
                Handle hand = (Handle) item;
                try {
                    primaryText = hand.getAttribute( "name" );
                } catch ( InformationServiceException ise ) {
		    primaryText = hand.getURI();
                }
            }

            return primaryText == null ? "" : primaryText;
        }

        /**
         * Returns the localized "Active" word for the row whose handle equals propertyHandle or
         * shares its name; otherwise, or on a lookup failure, returns an empty string, which
         * getText treats as no second line.
         */
        private String getSecondaryText( Object item ) {
            String secondaryText = "";

	    if ( item instanceof Handle ) { 
                Handle hand = (Handle) item;
                try {
                    if ( ( propertyHandle != null )&&( ( hand.equals( propertyHandle ) )||( ( propertyHandle.getAttribute("name") ).equals( hand.getAttribute("name") ) ) ) ) {
                        secondaryText = resourceBundle.getString( "Active" );
                    }
                } catch ( InformationServiceException ise ) {
                }
            }
            return secondaryText;
        }
    }

    /**
     * Result sink passed to the information service. Handles carrying a "hidden" attribute are
     * dropped, and a failed attribute lookup skips the handle. add(handle) resolves to
     * ArrayList.add, so accepted handles keep the order of arrival.
     */
    private class ListISBCollection extends ArrayList implements ResultCollection {
       public void add( Handle handle, String[] tags ) {
           try {
               if ( handle.getAttribute( "hidden" ) == null ) {
                   add( handle );
               }
           } catch ( InformationServiceException ise ) {
           }
       }
    }

    /**
     * Casts both items to ListCellDataItem and orders them by getToString. When the "none" row is
     * in use, an item equal to the localized "none" word, ignoring case, sorts before the other;
     * for example "none" against "beach.png" gives -1.
     */
    private class ListCellDataItemComparator implements Comparator {
        public int compare( Object o1, Object o2 ) { 
            ListCellDataItem thisItem = (ListCellDataItem) o1;
            ListCellDataItem thatItem = (ListCellDataItem) o2;
                
            int returnVal = 0;
            if ( infoBrowserItem_none ) {
                if( thisItem.getToString().equalsIgnoreCase ( resourceBundle.getString( NONE ) ) )
                    returnVal = -1;
                else if( thatItem.getToString().equalsIgnoreCase ( resourceBundle.getString( NONE ) ) )
                    returnVal = 1;
                else
                    returnVal = thisItem.getToString().compareTo( thatItem.getToString() );
            } else {
                returnVal = thisItem.getToString().compareTo( thatItem.getToString() );
            }     
            return returnVal;
        }
    }
}
