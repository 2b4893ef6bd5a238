package org.taldeTra.theme_manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URI;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.theme.Theme;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.model.InfoAdapter;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * This class displays the information given it by the theme manager.
 */
public class ThemeManagerDetailsScreen extends JInternalFrame
									   implements ActionListener {

    public static final String CLOSE_CMD = "theme_manager_close";
    public static final String GOTO_SITE_CMD = "theme_manager_gotoSite";
    public static final String CANCEL_CMD = "theme_manager_cancel";
	
	private static final int KILO_BYTE = 1024;
    private final Handle themeHandle;
    private final ScreenOwner screenOwner;
    private JMenu leftMenu;
    
    private JTextPane textComponent;
	public static final String ACTIVE_TEXT = "net.taldeTra.swing.activetext.url";
	private String URLString;
	private SimpleAttributeSet simpleAttributeSet;
	
    private ResourceBundle resourceBundle = null;

    /**
     * Constructor.
     * @param screenOwner for this screen.
     * @param themeHandle handle to the theme.
     */
    public ThemeManagerDetailsScreen(ScreenOwner screenOwner, Handle themeHandle) {
    	super();
		this.themeHandle = themeHandle;
		this.screenOwner = screenOwner;
		initComponents ();
    }
	
	/** 
	 * Initialize the screen by layout the frame, put on its menu bars, getting the 
	 * initial information.
	 */
	protected void initComponents() {
		// The bundle must load first, because the title, both menus and the detail text all read
		// from it.
		resourceBundle = ResourceBundle.getBundle("org/taldeTra/theme_manager/resources");

		setTitle(resourceBundle.getString("Details"));
		setFrameIcon(getImage("themeMgr.titlebar"));

		// The menus must be built before fillInDetails runs, because it enables and disables
		// leftMenu. Reversing the order throws a NullPointerException.
		setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] { createLeftMenu (),
	 										   					    createRightMenu () }));
  	
		textComponent = new JTextPane();
		// With horizontal scrolling turned off, long lines wrap and the pane scrolls only
		// vertically.
		JScrollPane scp = new JScrollPane(textComponent, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		getContentPane().add(scp);
		//Make active text true to enable links
		textComponent.putClientProperty(ACTIVE_TEXT, Boolean.TRUE); 
		// Get them away from the right and bottom edge.
		textComponent.setBorder(BorderFactory.createEmptyBorder( 2, 2, 2, 2 ));
		textComponent.setOpaque(false);
		scp.setBorder(null);
		
		// Escape sends CANCEL_CMD whenever focus is anywhere inside this frame, so it acts like
		// Close.
		registerKeyboardAction( this, CANCEL_CMD, 
							KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ),
							WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );

		// This set is empty. Applying it with replace set to true strips any character styling
		// from the text.
		simpleAttributeSet = new SimpleAttributeSet();
		fillInDetails();
	}
	
	/**
	 * Fill in the details for this theme.
	 */
	private void fillInDetails() {
		// Go-to-site stays disabled unless a usable infoUrl is found below.
		leftMenu.setEnabled(false);
		URLString = "";
		textComponent.setText("");
		
		final StringBuffer sb = new StringBuffer();
		
		// If an attribute lookup fails, whatever was appended before the failure is still shown.
		try {
			Theme theme=(Theme)themeHandle.getTypedObject(Theme.class);
			
			sb.append(resourceBundle.getString("Name"));
			String str = themeHandle.getAttribute("name");
			sb.append(str + "\n");
		
			sb.append(resourceBundle.getString("Size"));
			
			str = InfoAdapter.getFormattedFileSize(themeHandle, resourceBundle.getString("Unknown"));
			sb.append(str + "\n");
		
			sb.append(resourceBundle.getString("Web"));
			// The URL comes from the Theme object, not from the handle's attributes.
			URLString =theme.getAttribute("infoUrl");
			// A URL must be longer than one character to be shown and to enable Go-to-site.
			if (URLString != null && URLString.length() > 1) {
				sb.append(URLString);
				leftMenu.setEnabled(true);
			}
			sb.append("\n");

			sb.append(resourceBundle.getString("ScreenWidth"));
			str = themeHandle.getAttribute("screenWidth");
			// A missing value shows the "Unknown" text, still followed by the pixels label.
			if (str == null) str = resourceBundle.getString("Unknown");
			sb.append(str + resourceBundle.getString("pixels")+"\n");
		
			sb.append(resourceBundle.getString("ScreenHeight"));
			str = themeHandle.getAttribute("screenHeight");
			if (str == null) str = resourceBundle.getString("Unknown");
			sb.append(str + resourceBundle.getString("pixels")+"\n");
		
			sb.append(resourceBundle.getString("Description"));
			str = themeHandle.getAttribute("description");
			if (str == null) str = resourceBundle.getString("Unknown");
			sb.append(str + "\n");

	    } catch(InformationServiceException ise) {
		  System.err.println("ERROR TRYING TO LOAD INFO: " + ise.getMessage());
	    }	
		
		textComponent.setText(sb.toString());
		StyledDocument doc = (StyledDocument) textComponent.getDocument();
		// Replace the character attributes of the whole text
	    doc.setCharacterAttributes(0, sb.length(), simpleAttributeSet, true);
		// Moving the caret to 0 scrolls the pane back to the top after the text is replaced.
		textComponent.setCaretPosition(0); 
	}
	
	/**
	 * Take the double passed in and convert it to a string
	 * rounding to the maxDigits given it.
	 */
	private String getRounded(double value ,int maxDigits) {
		// NumberFormat.getInstance uses the default locale. For example, 1234.567 with maxDigits 2
		// gives "1,234.57" in an English locale.
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(maxDigits);
		return nf.format(value);
	    
	}
	
	/** 
	 * Get the image from the theme bundle.
	 * 
	 * @param key key for this image.
	 * @return Icon for the image location.
	 */
	private final Icon getImage(String key) {
		ThemeService service = (ThemeService)TaldeTraPlatform.getService(ThemeService.class);
		return (Icon)service.getThemeObject(key,Icon.class );
	}

	/**
	 * Create a single menu for the right side.
	 */
	protected JMenu createRightMenu() {
		return ScreenMenus.createSingleMenu( resourceBundle.getString("Close"),
											 CLOSE_CMD, this );								   
	}

	/**
	 * Create a single menu for the left side.
	 */
	protected JMenu createLeftMenu() {
		leftMenu = ScreenMenus.createSingleMenu( resourceBundle.getString("GoToSite"),
												  GOTO_SITE_CMD, this );								   
		return leftMenu;
	}

	/**
	 * Handles the events that come from the menus and the escape key.
	 * @param event to used to determine what is executed.
	 */    	
   	public void actionPerformed( ActionEvent event ) {
   		String a = event.getActionCommand();
   		if (a.equals(GOTO_SITE_CMD)) {
			ContentManager cm = (ContentManager)
					TaldeTraPlatform.getService(ContentManager.class);
			// URI.create throws IllegalArgumentException if URLString is not a valid URI.
			try {
				cm.launch(URI.create(URLString), "browse", "application/vnd.taldetra.url");
			} catch (IllegalArgumentException iae) {
				System.err.println("ERROR TRYING TO OPEN SITE: " + iae.getMessage());
			}
   		} else if (a.equals(CANCEL_CMD) || a.equals(CLOSE_CMD)) {
   			// Escape and Close both finish the screen and pass back the theme handle.
   			screenOwner.commandRequest("complete",themeHandle);
   		}
   	}
	
}
