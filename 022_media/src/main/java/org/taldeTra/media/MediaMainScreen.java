/*
 * Shows the application's main menu as a horizontal, wrapping list of icons for media categories,
 * with the selected entry's label above it. setData fills the list from a MediaInfo array, always
 * with entries 0 to 2 and, when its go-to URI is set, entry 3 placed first; getSelectedMedia maps
 * a list position back to the array index. Open, Cancel and Search selections are forwarded to the
 * screen owner, while Help is handled here.
 */
package org.taldeTra.media;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.microedition.xlet.XletContext;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;

import org.taldeTra.basickit.phone.PhoneUtilities;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * Main screen for this application.
 */
public final class MediaMainScreen extends BaseScreen
                    implements ActionListener, 
                               ListSelectionListener,
                               MediaConstants
{
    /**
     * Boot command name.
     */
    public static final String BOOT_CMD = "boot";
    /**
     * Open command name.
     */   
    public static final String OPEN_CMD = "mms_open";
    /**
     * Cancel command name.
     */
    public static final String CANCEL_CMD = "mms_cancel"; 
    /**
     * Search command name.
     */
    public static final String SEARCH_CMD = "mms_search";     

        
    /**
     * Help command name.
     */
    private static final String HELP_CMD = "mms_help";

    /**
     * The MediaInfo objects that this screen displays.
     */
    private MediaInfo[] mediaArray;
    
    /**
     * Shared by setData, which refills it, and getSelectedMedia, whose index mapping depends on
     * whether it holds 3 or 4 entries.
     */
    private final ListCellDataModel listModel 
	= new ListCellDataModel();
    private final JList mediaList 
	= new JList(listModel)
	    {
		// Adds 10 pixels above and 15 to the left of the list's contents.
		public Insets getInsets() 
		{
		    return new Insets(10, 15, 0, 0);
		}
	    };    
    private final JLabel
	selectionLabel = new JLabel();

    /**
     * Constructor.
     */
    public MediaMainScreen (ScreenOwner screenOwner,
                            XletContext xletContext,
                            MediaInfo[] mediaArray,
                            int selectIndex) 
    {
	
	super(screenOwner, xletContext, 0);
                               
        MediaTheme theme = MediaTheme.getInstance();
                                     
        initComponents(theme);
        initKeys();
        initMenuBar(theme);

        setData(mediaArray, selectIndex);
                                     
        // Called once by hand so the label shows the initially selected entry before any selection
        // event arrives; it needs selectIndex to be a valid list position.
        valueChanged(null);

    }

    /**
     * Sets the <code>MediaInfo</code> this screen is to display.
     */
    public void setData(MediaInfo[] mediaArray, int selectIndex)
    {
        // The array must have at least four entries; the model is cleared first so repeated calls
        // do not append duplicates.
        this.mediaArray = mediaArray;
        listModel.clear();
                     
        // the entry at index 3 is shown first, when its URI is configured
        String title = this.mediaArray[3].getLabel();
        // Each cell gets four-element icon and text arrays holding the same icon and title, so it
        // looks the same in every slot the model uses.
        ListCellDataItem data = new ListCellDataItem(title,title);
        Icon icon = this.mediaArray[3].getUnselectedIcon();
        data.setIcons(new Icon[]{icon,icon,icon,icon});
        data.setText(new String []{title,title,title,title});
        if (this.mediaArray[3].getGoToURI() != null)
            listModel.addCellData(data);
    

        // Entries 0 to 2 are always added, after the optional entry 3.
        for (int i = 0; i < 3 ; i++)
        {                
            title = this.mediaArray[i].getLabel();
            data = new ListCellDataItem(title,title);
            icon = this.mediaArray[i].getUnselectedIcon();
            data.setIcons(new Icon[]{icon,icon,icon,icon});
            data.setText(new String []{title,title,title,title});       
            listModel.addCellData(data);
        }
                     
        // selectIndex is a list position, so with entry 3 present, position 0 means array entry 3.
        mediaList.setSelectedIndex(selectIndex);
    }       
                
    /**
     * Process the various menu selections associated with this class.
     * @param e Contains the command
     */
    public void actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();

        if (command.equals(HELP_CMD)) {
            MediaTheme theme = MediaTheme.getInstance();
            displayHelp(theme);
        } else {
            screenOwner.commandRequest(command, this);
        }
    }

    /**
     * Update the selection label each time the selection has changed. 
     */
    public void valueChanged(ListSelectionEvent e)
    {           
        MediaInfo mediaInfo = getSelectedMedia();

        selectionLabel.setText(mediaInfo.getLabel());
    }

    /**
     * Return the index of the selected media.
     */
    public int getSelectedMediaIndex() 
    {
        return mediaList.getSelectedIndex();
    }       
    
      /**
     * Return the media information for the selected media.
     */
    public MediaInfo getSelectedMedia() 
    {
        // With 4 list entries, position 0 maps to array 3 and position n to n-1, so position 2
        // gives array 1; with 3 entries the increment first shifts the position, so position 0
        // becomes 1 and then array 0.
        int selectedIndex = mediaList.getSelectedIndex();
        if (listModel.getSize() == 3)
            selectedIndex++; // no What's new entry

        if (selectedIndex == 0) 
        {
          selectedIndex = 3;
        } 
        else 
        {
          selectedIndex --; // offset for title
        }
        
        return mediaArray[ selectedIndex ];
    }

    private static Border[] makeBorders(int horiz, int vert)
    {
        EmptyBorder border = new EmptyBorder(vert, horiz, vert, horiz);
        // The same border is repeated in the four-element array the model's setter takes.
        return new Border[]{border, border, border, border};
    }
        
    private void initComponents(MediaTheme theme)
    {
        setTitle(theme.i18n("MainScreenTitle"));

        setFrameIcon(MediaTheme.APP_TITLEBAR_ICON);        
        
        // Horizontal option list with icons on top of text.
        mediaList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        mediaList.addListSelectionListener(this);
        // Client property asking the list to draw icons without text; the label above supplies the
        // selected title.
        mediaList.putClientProperty("net.taldeTra.swing.JList.iconOnly",Boolean.TRUE);
        // A visible row count of zero with horizontal wrap lets the list fit as many cells per row
        // as its width allows.
        mediaList.setVisibleRowCount(0);
        listModel.setBorders(makeBorders(8, 8));
        mediaList.setAlignmentX(0.5f);
        mediaList.setAlignmentY(0.5f);
        
        final JScrollPane listScrollPane
            = new JScrollPane(mediaList,
                              JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                              JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                                     
                                     
        selectionLabel.setHorizontalAlignment(SwingConstants.CENTER);
                              
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(listScrollPane, BorderLayout.CENTER);
        contentPane.add(selectionLabel, BorderLayout.NORTH);
    }

    private void initKeys()
    {
        // The select key raises OPEN_CMD only for the list, while the cancel key applies anywhere
        // in the screen.
        mediaList.registerKeyboardAction(this, OPEN_CMD, 
                                     SELECT_KEY, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        registerKeyboardAction(this, CANCEL_CMD, 
                                     CANCEL_KEY, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);        
    }

    private void initMenuBar(MediaTheme theme)
    {
        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] {
                                  createLeftMenu(theme),
                                  createRightMenu(theme),
                              }));
    }

    /**
     * Create the left menu.
     */
    protected JMenu createLeftMenu(MediaTheme theme)
    {
        return ScreenMenus.createSingleMenu(theme.i18n("Open"), OPEN_CMD, this);
    }
        
    /**
     * Create the right menu.
     */
    protected JMenu createRightMenu (MediaTheme theme)
    {
        JMenu menu = new JMenu(theme.i18n("Options"));

        // The Search item is left out when the Chinese language pack is active; Help is always
        // present.
        if ( !PhoneUtilities.isChineseLanguagePack()){
           ScreenMenus.addMenuItem(menu, theme.i18n("Search"), SEARCH_CMD, this);
        }
	ScreenMenus.addMenuItem(menu, theme.i18n("Help"), HELP_CMD, this);
        return menu;
    }  
}
