package org.taldeTra.uekit.smartSearch;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InfoCollection;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.Tuple;
import net.taldeTra.models.CellFilter;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.model.ToStringComparator;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * SmartSearchScreen
 * being a dialog screen that performs a smart search on the list provided
 * in through the InformationService
 *
 * @see net.taldeTra.information.InformationService
 * @see net.taldeTra.information.InformationServiceException
 */
public class SmartSearchScreen
  extends JInternalFrame
  implements ActionListener, ItemListener
{
  
  /**
   * Looked up once per screen and used for every list icon, including the group icon.
   */
  private final ThemeService themeService =
		  (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
  
  private static final String MENU_MF = "menu.mf"; //$NON-NLS-1$
  private static final String TITLEBAR = "titlebar"; //$NON-NLS-1$
  private static final String SYS = "SYS"; //$NON-NLS-1$

  /** Command that the screen owner is requested to bring the screen down. */
  public static final String CANCEL_CMD = "SmartSearchScreen_Cancel"; //$NON-NLS-1$
  public static final String HELP_CMD = "SmartSearchScreen_Help"; //$NON-NLS-1$
  /** Command that the user selected an item. */
  public static final String SELECT_CMD = "SmartSearchScreen_Select"; //$NON-NLS-1$
  public static final String BACKSPACE_CMD = "SmartSearchScreen_backspace"; //$NON-NLS-1$
  public static final String NUMERIC_CMD = "SmartSearchScreen_NumberKey_"; //$NON-NLS-1$

  /** ResourceBundle file containing localized strings for this screen. */
  private static final String RESOURCES = "org/taldeTra/uekit/smartSearch/resources"; //$NON-NLS-1$

  /** TO BE USED WITH Thread.sleep */
  private static final int SLEEP_TIME = 10;

  private static final String ORG_TALDETRA_PHONE_PREFERENCES = "org.taldeTra.misc"; //$NON-NLS-1$
  private static final String DISPLAY_HELP_ON_STARTUP_KEY = "smartSearch.displayHelpOnStartup"; //$NON-NLS-1$
  
  // constant variables for people
  private static final String PEOPLE_STORE_KEY = "net.taldeTra.people"; //$NON-NLS-1$
  static private final String SEARCH_DISPLAY_PREFERENCE = "name_format"; //$NON-NLS-1$
  private static final String FIRST_NAME = "FIRST_NAME"; //$NON-NLS-1$
  private static final String LAST_NAME = "LAST_NAME"; //$NON-NLS-1$
  static private final String FIRST = "First"; //$NON-NLS-1$
  private static final String PEOPLE_MIME_TYPE = "text/x-vcard"; //$NON-NLS-1$
  
  private ResourceBundle resourceBundle;
  private ScreenOwner screenOwner;

  /**
   * Digits typed so far, each '0' to '9'. Empty means every value is shown.
   */
  private volatile String keysForSearch = ""; //$NON-NLS-1$
  /**
   * Maps each searchable attribute value to its Handle. When two handles share a value, the one
   * read last wins. A handle appears once for each attribute it is searched by.
   */
  private volatile Map allItemsForMimeTypeMap;
  private List mimeTypes;
  private Collection searchAttributes;
  private JList searchList;
  // keys 0-9
  private static final String [] keyTuples =
  {
     "[0]", //$NON-NLS-1$
     "[1]", //$NON-NLS-1$
     "[abc2]", //$NON-NLS-1$
     "[def3]", //$NON-NLS-1$
     "[ghi4]", //$NON-NLS-1$
     "[jkl5]", //$NON-NLS-1$
     "[mno6]", //$NON-NLS-1$
     "[pqrs7]", //$NON-NLS-1$
     "[tuv8]", //$NON-NLS-1$
     "[wxyz9]" //$NON-NLS-1$
  };

  private ListCellDataModel model;
  private JScrollPane searchListScrollPane;
  private Container container;
  private InformationService infoService;
  private Icon[] searchListIcons;
  private JLabel displayLabel;
  private CellFilter cellFilter;

  
  /**
   * Creates a SmartSearchScreen with a mime type and a collection of attributes.
   * 
   * @param mimeType - the mime type of the items to be searched
   * @param searchAttributes - the search attributes to be included in the search
   * @param screenOwner - a handle to the owner of this search screen
   */
  public SmartSearchScreen(String mimeType, Collection searchAttributes, ScreenOwner screenOwner)
  {
    // The single-type form leaves cellFilter null, so every handle not marked hidden is included.
    this.screenOwner = screenOwner;
    this.searchAttributes = searchAttributes;
    this.mimeTypes = new ArrayList();
    this.mimeTypes.add(mimeType);
    init();
  }
  
  /**
   * Creates a SmartSearchScreen with a mime type and a collection of attributes.
   * 
   * @param mimeTypes - the mime type of the items to be searched
   * @param searchAttributes - the search attributes to be included in the search
   * @param screenOwner - a handle to the owner of this search screen
   */
  public SmartSearchScreen(List mimeTypes, Collection searchAttributes, ScreenOwner screenOwner)
  {
  	this(mimeTypes, searchAttributes, screenOwner, null);
  }
  
  /**
   * Creates a SmartSearchScreen with a mime type and a collection of attributes.
   * 
   * @param mimeTypes - the mime type of the items to be searched
   * @param searchAttributes - the search attributes to be included in the search
   * @param screenOwner - a handle to the owner of this search screen
   */
  public SmartSearchScreen(List mimeTypes, Collection searchAttributes,
  		ScreenOwner screenOwner, CellFilter cellFilter)
  {
    this.screenOwner = screenOwner;
    this.searchAttributes = searchAttributes;
    // The list is copied, so later changes to the caller's list don't reach this screen.
    this.mimeTypes = new ArrayList(mimeTypes);
    this.cellFilter = cellFilter;
    init();
  }
  
  private void init()
  {
    this.displayLabel = new JLabel();
    this.container = this;
    this.resourceBundle = ResourceBundle.getBundle(RESOURCES);
    this.infoService = (InformationService)TaldeTraPlatform.getService(InformationService.class);
    this.setTitle(resourceBundle.getString("Search")); //$NON-NLS-1$
    this.createMenuBar();
    this.setupActionKeystrokes();
    this.createTheSearchListOnAScrollPane();
    this.getContentPane().add(searchListScrollPane, "Center"); //$NON-NLS-1$
    this.model = new ListCellDataModel();
    
    // Loading and the first search run on the worker, so the constructor returns without waiting
    // for the information service. With no keys typed, the first search fills the list with every
    // value.
    ThreadWorkerProxy.getInstance().add(new Thread()
    {
        public void run()
        {
            populateItemTableWithAllValuesToBeSearched();
            search();
        }
    });
    
    // Runs whether or not the load above has finished.
    showInstructions();
  }


  /**
   * Construct the menubar
   */
  private void createMenuBar()
  {
    JMenu selectMenu = ScreenMenus.createSingleMenu(this.resourceBundle.getString("Select"), //$NON-NLS-1$
                                                       SmartSearchScreen.SELECT_CMD, this);

    JMenu helpMenu = ScreenMenus.createSingleMenu(this.resourceBundle.getString("Help"), //$NON-NLS-1$
                                                     SmartSearchScreen.HELP_CMD,
                                                     this);

    setJMenuBar(ScreenMenus.createMenuBar(new JMenu [] {selectMenu, helpMenu}));
  }


  /**
   * Setup the keyboard actions for this screen.
   */
  private void setupActionKeystrokes()
  {   
    // registering actions
    this.registerKeyboardAction(this, SmartSearchScreen.CANCEL_CMD, 
                                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    
    this.registerKeyboardAction(this, SmartSearchScreen.SELECT_CMD, 
                                KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
                                WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    // Registers "SmartSearchScreen_NumberKey_0" through "_9". actionPerformed reads the digit back
    // from the character after the prefix.
    for(int i = 0; i < 10; i++)
    {                                               
      this.registerKeyboardAction(this, SmartSearchScreen.NUMERIC_CMD + i, 
                                  KeyStroke.getKeyStroke(KeyEvent.VK_0 + i, 0), 
                                  WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }
   
    this.registerKeyboardAction(this, SmartSearchScreen.BACKSPACE_CMD, 
                                KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0),
                                WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }
  
  /**
   * Retrieves the items through the Information Service and fills the
   * item table in preparation for searching. 
   */
  private void populateItemTableWithAllValuesToBeSearched()
  {
    String mimeType;
    // A new map is built for each load. search() reads this field, so it is set only once the map
    // is complete.
    Map itemsMap = new HashMap();
  	
    // Must run before the loop below iterates searchAttributes.
    asssignNameAsTheOnlyAttributeWhenNoAttributesWereSpecified();
    try
    {
      for(int i = 0; i < mimeTypes.size(); i++)
      {
      	mimeType = (String) mimeTypes.get(i);
      	for(Iterator resultSetIter = infoService.getResultSet(mimeType).iterator();resultSetIter.hasNext();)
        {
      	  Tuple currentTuple = (Tuple)(resultSetIter.next());
      	  Handle currentHandle = currentTuple.getHandle();
      	  // A null filter includes every handle.
      	  if(cellFilter != null && cellFilter.include(currentHandle) == false)
      	  {
      	  	 continue; //the current handle is not to be included.
      	  }
          // Boolean.valueOf returns the shared TRUE constant for "true" in any letter case, so the
          // identity test holds. A missing attribute counts as not hidden.
          if (Boolean.valueOf(currentHandle.getAttribute("hidden")) == Boolean.TRUE) //$NON-NLS-1$
          {
            continue;
          }
          
          for(Iterator collectionIter = this.searchAttributes.iterator(); collectionIter.hasNext();)
          {
            // A null value is stored under a null key, which search() skips.
            String currentValue = currentHandle.getAttribute((String)collectionIter.next());
        
            itemsMap.put(currentValue, currentHandle);
          }
        }
      }
      this.allItemsForMimeTypeMap = itemsMap;
    }
    catch(InformationServiceException infoServiceException)
    {
      this.allItemsForMimeTypeMap = itemsMap;
      // An exception abandons the remaining mime types but keeps the items already put in the map.
      System.err.println("Information service exception occurred while populating the item table: " + //$NON-NLS-1$
                         infoServiceException.getMessage()); 
    }
  }
  
  
  /**
   * Uses the "name" attribute as the only search attribute when the caller
   * did not specify any attributes.
   */
  private void asssignNameAsTheOnlyAttributeWhenNoAttributesWereSpecified()
  {
    // Only null is replaced. An empty collection stays empty, giving an empty map and no results.
    if(null == this.searchAttributes)
    {
      this.searchAttributes = new ArrayList();
      this.searchAttributes.add("name"); //$NON-NLS-1$
    }
  }

  
  /**
   *  creates the scrollable list where the name attribute will be displayed.
   */
  private void createTheSearchListOnAScrollPane()
  {
    this.searchList = new JList();
    // Text the list shows while it is empty and while it is loading.
    this.searchList.putClientProperty("net.taldeTra.swing.JList.empty", this.resourceBundle.getString("EmptyResult")); //$NON-NLS-1$ //$NON-NLS-2$
    this.searchList.putClientProperty("net.taldeTra.swing.JList.loading", this.resourceBundle.getString("Loading")); //$NON-NLS-1$ //$NON-NLS-2$
    this.searchList.setVisible(true);
    this.searchList.setEnabled(true);
    this.searchListScrollPane = new JScrollPane(searchList);
  }

  /**
   * The screen's action listener.  Responds to menu items and accelerators.
   * @param actionEvent the event
   */
  public void actionPerformed(ActionEvent actionEvent)
  {
    String command = actionEvent.getActionCommand();
    if (SmartSearchScreen.SELECT_CMD.equals(command))
    {
      // The payload for the SELECT_CMD command is the selected value in the list
      this.screenOwner.commandRequest(SmartSearchScreen.SELECT_CMD, this.searchList.getSelectedValue());
    }
    else if (SmartSearchScreen.CANCEL_CMD.equals(command))
    {
      // cancel carries no payload
      this.screenOwner.commandRequest(SmartSearchScreen.CANCEL_CMD, null);
    }
    else if (SmartSearchScreen.HELP_CMD.equals(command))
    {
      processHelp();
    }
    else if(command.startsWith(SmartSearchScreen.NUMERIC_CMD))
    {
      // The digit is the single character after the prefix, e.g. "SmartSearchScreen_NumberKey_7"
      // gives '7'.
      this.userPressedNumericalKey(command.charAt(SmartSearchScreen.NUMERIC_CMD.length()));
    }
    else if(SmartSearchScreen.BACKSPACE_CMD.equals(command))
    {
      this.userPressedBackspace();
    }
    else
    { // just forward the command to the owner without data
      // Any other command goes to the owner with no payload.
      this.screenOwner.commandRequest(command, null);
    }
  }
  
  /**
   * The method inherited from the ItemListener interface.
   * @param e The item event fired
   */
  public void itemStateChanged(ItemEvent e)
  {
    // Checking "Don't tell me again" turns the startup help off, and unchecking turns it back on.
    // Errors are only printed.
    if(e.getStateChange() == ItemEvent.SELECTED)
    {
      try
      {
         setDisplayTipsAtStartup(false);
      }
      catch(Exception e2)
      {
         e2.printStackTrace();
      }
    }
    else
    {
      try
      {
        setDisplayTipsAtStartup(true);
      }
      catch(Exception e3)
      {
        e3.printStackTrace();
      }
    }
  }


  /**
   * Displays the Help popup dialog.
   */
  private void processHelp()
  {
    CommonHelpPane.displayHelp(this.getParent(),
                               this.resourceBundle, "SmartSearch", "HelpMessage"); //$NON-NLS-1$ //$NON-NLS-2$
  }
  
  /**
   * Handle a user selected the 'backspace' key.
   */
  private void userPressedBackspace()
  {
    // Backspace on empty input still re-runs the search, which lists every value.
    if( this.keysForSearch.length() > 0 )
    {
      this.keysForSearch = this.keysForSearch.substring(0, this.keysForSearch.length() - 1);
    }
    search();
  }
  
  /**
   * Handle a user hitting a numeric key: append the digit to the
   * keys typed so far and search again.
   */
  private void userPressedNumericalKey(char numericChar)
  {
    this.keysForSearch = this.keysForSearch + numericChar;
    search();
  }

  /**
   * Translates the keyed digits into their letter tuples, matches every
   * searchable value against them, then sorts and displays the results.
   * With no keys typed every value is shown.
   */
  private synchronized void search()
  {
    Iterator itemsIterator = null;
    String currentToken = null;
    String tokenToSearchFor = null;
    StringBuffer resultBuffer = new StringBuffer();
    // Until the load has finished there is nothing to search; the search after the load uses the
    // keys typed by then.
    if (this.allItemsForMimeTypeMap == null)
    {
      return;
    }
    
    // Each digit expands to its bracketed letters plus the digit itself, e.g. keys "23" give
    // "[abc2][def3]".
    for (int i = 0; i < keysForSearch.length(); i++)
    {
      resultBuffer.append(keyTuples[Character.getNumericValue(keysForSearch.charAt(i))]);
    }
    // Lowercased like the candidate value below, so matching ignores letter case.
    tokenToSearchFor = resultBuffer.toString().toLowerCase();
    itemsIterator = this.allItemsForMimeTypeMap.keySet().iterator();
    int matchPostion = -1;
    ArrayList searchResults = new ArrayList();
    // With no keys, every non-null value is a result at position 0, so only the text order
    // decides.
    if (keysForSearch.length() == 0)
    {
      while(itemsIterator.hasNext())
      {
        Object ob = itemsIterator.next();
        if (ob != null)
        {
          //when there is no keys and no keySearch characters is present then the result is everything
          searchResults.add(new SearchItem(ob.toString(),0));
        }
      }
    }
    else
    {
      while(itemsIterator.hasNext())
      {
        Object ob = itemsIterator.next();
        if (ob == null)
          continue;
        currentToken = ob.toString();
        matchPostion = matcher(tokenToSearchFor, currentToken.toLowerCase());
        if (matchPostion > -1)
        {
          searchResults.add(new SearchItem(currentToken,matchPostion));
        }
      }
    }
    
    //Sort the results before placing into the display
    Collections.sort(searchResults,new SearchItem());
    
    buildSearchListForDisplay(searchResults);
  }

  /** 
   * smartSearch matching method. Each bracketed tuple in keyString must match
   * a character of searchOn; the first tuple may match anywhere, the following
   * ones the characters right after it.
   * @return the index in searchOn where the first tuple matched, or -1
   */
   private int matcher(String keyString, String searchOn)
   {
      int matched = -1;
      int searchOnIndex = 0;
      int m =0;
      int j = 0;

      for(int i = 0; i < keyString.length(); i++)
      {        
         // j counts the closing brackets seen and m counts the tuples matched. When a tuple closes
         // without a match, m falls below j and the whole match fails.
         if( ( keyString.charAt(i) == ']' ) && m < ++j )
         {
            matched = -1;
            break;
         }

         // Until the first tuple matches, each of its characters in turn is looked for anywhere in
         // searchOn. A later letter is tried only when an earlier one occurs nowhere, so for key 2
         // and "bad" the 'a' at 1 wins over the 'b' at 0.
         if( matched == -1 )
         {
            for(searchOnIndex = 0; searchOnIndex < searchOn.length(); searchOnIndex++)
            {
               if(keyString.charAt(i) == searchOn.charAt(searchOnIndex))
               {
                  matched = searchOnIndex;
                  // Each following tuple must match the character right after this one.
                  searchOnIndex++;
            
                  m++;
            
                  // Skips the rest of the tuple so the loop's i++ lands on its ']'. Every tuple
                  // must end in ']'.
                  while(keyString.charAt(i+1) != ']')
                  {
                     i++;
                  }
                  break;
               }
            } 
         }   
         else
         {
            // Once searchOn is used up, later tuples cannot match and fail at their ']'.
            if(searchOnIndex != searchOn.length())
            {
               // Later tuples test only the single next character, with no retry from another
               // start. "[abc2][def3]" matches "bed" at 0, but fails on "cab": 'a' is found at 1,
               // and the 'b' after it is not in def3.
               if(keyString.charAt(i) == searchOn.charAt(searchOnIndex))
               {
                  searchOnIndex++;
                  m++;
            
                  while(keyString.charAt(i+1) != ']')
                  {
                     i++;
                  }
               }         
            } 
         }
      }
      // Returns the start of the first tuple's match, which search() uses for ordering.
      return matched;
   }

   private void buildSearchListForDisplay(ArrayList searchResults)
   {
      // Queued before the additions below. EventQueue runs these in order, so the clear comes
      // first and the model is set after the last add.
      EventQueue.invokeLater(new Runnable()
      { 
         public void run() 
         { 
            model.clear();
         }
      });

     String toDisplay = null;                       
     String key;

     for(int i = 0; i < searchResults.size(); i++)
     {     
        // The result text is the map key, which is how the handle is found again.
        key = searchResults.get(i).toString();
        
        // Values beginning with "SYS" are never listed.
        if (key.startsWith(SmartSearchScreen.SYS))
        {
            continue;
        }
        
        boolean group = false;
        
        // Null unless the handle is a vCard with a non-blank first or last name. In that case the
        // key text is shown instead.
        toDisplay = displayNameOrder((Handle)allItemsForMimeTypeMap.get(key));
        
        if (toDisplay == null)
        {
            toDisplay = key;
        }
        final ListCellDataItem searchListItem = new ListCellDataItem(allItemsForMimeTypeMap.get(key), toDisplay);
        
        // The cell's data is the Handle from the map, which this cast relies on.
        Handle handle = (Handle)searchListItem.getData();
        String mimeType = handle.getType();

        // If it's a collection and only includes people, change the icon to a group icon.
        if (mimeType.equals("application/vnd.taldetra.collection")) //$NON-NLS-1$
        {
           InfoCollection collection = null;
           try
           {
              collection = (InfoCollection)handle.getTypedObject(InfoCollection.class);
           }
           catch (InformationServiceException ex)
           {
              ex.printStackTrace();
           }
           catch (IllegalArgumentException ex)
           {
              ex.printStackTrace();
           }

           // The group icon is used only when the collection lists vCard among its types. If the
           // typed-object lookup fails, collection stays null and the type icons are used.
           if (collection != null && collection.getMimeTypes().contains(PEOPLE_MIME_TYPE))
           {
              group = true;
              
              Icon listIcon = (Icon)themeService.getThemeObject("people.group", Icon.class); //$NON-NLS-1$
              Icon listMenuIcon = (Icon)themeService.getThemeObject("people.group", Icon.class); //$NON-NLS-1$
              searchListIcons = new Icon []{listIcon, listMenuIcon, listIcon, listMenuIcon};
              searchListItem.setIcons(searchListIcons);
           }
        }
        
        if (! group)
        {
           // Lookup the appropriate icons
           Icon[] icons = getIconsForMIMEType(mimeType);
           searchListItem.setIcons(icons);
        }
        // The same text goes in each of the four slots, matching the four icon slots.
        String [] names = new String []{toDisplay, toDisplay, toDisplay, toDisplay};
        searchListItem.setText(names);
        EventQueue.invokeLater(new Runnable()
        { 
          public void run() 
          { 
             model.addCellData(searchListItem);
          }
        });
     }                    

     EventQueue.invokeLater(new Runnable()
     {
        public void run()
        {
           searchList.setModel(model);
           updateDisplayOfSearchedItems();
        }
     });
   }

   /**
    * vCards get the titlebar icon in all four slots, and other types alternate the menu and
    * titlebar icons. For example, "image/jpeg" looks up "pictures.menu.mf" and
    * "pictures.titlebar".
    */
   private Icon[] getIconsForMIMEType(String mimeType)
   {
      // Lookup the appropriate icons
      String textString = getIconNameFromMimeType(mimeType);
      String menuMenuString = textString + MENU_MF;
      String menuTitlebarString = textString + TITLEBAR;

      Icon listIcon = (Icon)themeService.getThemeObject(menuTitlebarString, Icon.class);
      Icon listMenuIcon = null;
      if (mimeType.equals(PEOPLE_MIME_TYPE))
      {
         searchListIcons = new Icon []{listIcon, listIcon, listIcon, listIcon};
      }
      else
      {
         listMenuIcon = (Icon)themeService.getThemeObject(menuMenuString, Icon.class);
         searchListIcons = new Icon []{listMenuIcon, listIcon, listMenuIcon, listIcon};
      }

      return searchListIcons;
   }
   private String getIconNameFromMimeType(String mimeType)
   {
      String textString = null;
      // Tests run in order and the first hit wins. "message" must match exactly, and any type not
      // listed, e.g. "text/html", gets "people.".
      if(mimeType.startsWith("image")) //$NON-NLS-1$
        textString = "pictures."; //$NON-NLS-1$
      else if(mimeType.startsWith("video")) //$NON-NLS-1$
        textString = "video."; //$NON-NLS-1$
      else if(mimeType.startsWith("audio")) //$NON-NLS-1$
        textString = "music."; //$NON-NLS-1$
      else if(mimeType.equals("message")) //$NON-NLS-1$
        textString = "messaging."; //$NON-NLS-1$
      else if(mimeType.startsWith("application")) //$NON-NLS-1$
        textString = "appMgr."; //$NON-NLS-1$
      else if(mimeType.equals("text/x-vcard")) //$NON-NLS-1$
        textString = "people."; //$NON-NLS-1$
      else if(mimeType.equals("text/x-vcalendar")) //$NON-NLS-1$
        textString = "calendar."; //$NON-NLS-1$
      else if(mimeType.startsWith("text/plain")) //$NON-NLS-1$
        textString = "file."; //$NON-NLS-1$
      else
        textString = "people."; //$NON-NLS-1$
      return textString;
   }

   /**
    * Update the search list with the latest changes.
    */
   private void updateDisplayOfSearchedItems()
   {  
      // The scroll pane is rebuilt around the same list each time the results change.
      this.getContentPane().remove(this.searchListScrollPane);
      Object selected = null;
      if (this.searchList.getModel().getSize() > 0)
      {
         // Selects the first result and scrolls it into view, so Select has a value without moving
         // the selection.
         this.searchList.setSelectedIndex(0);
         selected = this.searchList.getSelectedValue();
         this.searchList.setSelectedValue(selected, true);
      }
      this.searchListScrollPane = new JScrollPane(this.searchList);
      this.getContentPane().add(this.searchListScrollPane, "Center"); //$NON-NLS-1$
   }
   
  private boolean isDisplayFirstNameFirst()
  {
     boolean bDisplayFirstNameFirst = false;
     
     try
     {
        SettingsService settingsService
          = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);

        // Read on every call, so once per listed vCard. Only the exact value "First" puts the
        // first name first; a missing bundle or property gives last name first.
        Properties props = settingsService.get(PEOPLE_STORE_KEY);

        if (props != null)
        {
           bDisplayFirstNameFirst = FIRST.equals(props.getProperty(SEARCH_DISPLAY_PREFERENCE));
        }
     }
     catch ( NoSuchSettingsException e )
     {
        e.printStackTrace();
     }

     return bDisplayFirstNameFirst;
  }
  
  /**
   * With first "Ann" and last "Lee", gives "Ann Lee" or "Lee, Ann". A name that is only whitespace
   * counts as absent, and a handle that is not a vCard gives null.
   */
  private String displayNameOrder(Handle h)
  {
     String name = null;
     try
     {
        if ( h.getType().equals(PEOPLE_MIME_TYPE) && 
           ( h.getAttribute(FIRST_NAME) != null || 
             h.getAttribute(LAST_NAME) != null) )
        {
           String firstName = h.getAttribute(FIRST_NAME);
           String lastName = h.getAttribute(LAST_NAME);
          
           String modifiedFirstName =  (firstName != null ) ? firstName.trim() : "";
           String modifiedLastName =  (lastName != null ) ? lastName.trim() : "";
           
           if ( modifiedFirstName.length() > 0 && modifiedLastName.length() > 0)
           {
              if (isDisplayFirstNameFirst())
                 name = modifiedFirstName + ' ' + modifiedLastName;
              else
                 name = modifiedLastName + ", " + modifiedFirstName;
           }
           else if (modifiedFirstName.length() == 0 && modifiedLastName.length() > 0)
           {
              name = modifiedLastName;
           }
           else if (modifiedLastName.length() == 0 && modifiedFirstName.length() > 0)
           {
              name = modifiedFirstName;
           }
        }               
     }
     catch (InformationServiceException e)
     {
        System.err.println(e.getMessage());
     }
     return name;
  }

  private void setDisplay()
  {
    this.displayLabel.setText(keysForSearch);
    this.getContentPane().add(this.displayLabel, "North"); //$NON-NLS-1$
  }

  /**
   * Displays instructions at startup as a dialog box, if the user
   * has not turned off the property setting that enables it.
   */
  private void showInstructions()
  {
    if (this.isDisplayHelpAtStartup())
    {
      // After a 10 ms sleep on its own thread, the dialog is built on the event thread, so the
      // constructor does not wait for it and the owner has added the screen by then.
      Thread popUpThread = new Thread()
      {
        public void run()
        {
          try
          {
            Thread.sleep(SmartSearchScreen.SLEEP_TIME);
          }
          catch (InterruptedException e)
          {
            // ignore an interrupted exception
          }
          EventQueue.invokeLater(new Runnable()
          {
            public void run()
            {
          final JCheckBox remindMeBox =
            new JCheckBox(SmartSearchScreen.this.resourceBundle.getString("DontTellAgain")); //$NON-NLS-1$

          // The screen itself saves the checkbox state through itemStateChanged.
          remindMeBox.addItemListener(SmartSearchScreen.this);
          String closeString = resourceBundle.getString("Close"); //$NON-NLS-1$
          // The options are a null slot and Close.
          JOptionPane pane = new JOptionPane(resourceBundle.getString("HelpMessage"), //$NON-NLS-1$
        		  JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION,
                  null, new Object[] { null, closeString });

          // container is this screen, so the dialog opens over the screen's parent, as the help
          // does.
          JInternalFrame dialog = pane.createInternalFrame(SmartSearchScreen.this.container.getParent(), ""); //$NON-NLS-1$

          dialog.getContentPane().add(remindMeBox, "South"); //$NON-NLS-1$
          dialog.setVisible(true);
          remindMeBox.requestFocusInWindow();
            }
          });
        }
      };
      popUpThread.start();
    }
  }

  /**
   * Returns whether to display help at screen startup.
   * @return true if we should display the help dialog
   */
  private boolean isDisplayHelpAtStartup()
  {
    // Help is shown by default when the settings bundle is missing. If the bundle exists but lacks
    // the key, Boolean.valueOf(null) is false and help is not shown.
    boolean shouldDisplay = true;
    String enabledString = "true"; //$NON-NLS-1$

    SettingsService settingsService
      = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);

    try
    {
      Properties settings = settingsService.get(SmartSearchScreen.ORG_TALDETRA_PHONE_PREFERENCES);

      if (settings != null)
      {
        enabledString =
          settings.getProperty(SmartSearchScreen.DISPLAY_HELP_ON_STARTUP_KEY);
        shouldDisplay = Boolean.valueOf(enabledString).booleanValue();
      }
    }
    catch (NoSuchSettingsException e)
    {
    }
    return shouldDisplay;
  }

  /**
   * Sets whether to display help at screen startup.
   * @param display whether or not we should show the help dialog
   */
  private void setDisplayTipsAtStartup(boolean display)
  {
    SettingsService settingsService =
      (SettingsService) TaldeTraPlatform.getService(SettingsService.class);

    try
    {
      Properties settings = settingsService.get(SmartSearchScreen.ORG_TALDETRA_PHONE_PREFERENCES);

      // With no settings bundle, the choice is not stored.
      if (settings != null)
      {
        settings.setProperty(SmartSearchScreen.DISPLAY_HELP_ON_STARTUP_KEY,
                             Boolean.toString(display));
        settingsService.put(SmartSearchScreen.ORG_TALDETRA_PHONE_PREFERENCES, settings);
      }
    }
    catch (NoSuchSettingsException e)
    {
    }
  }
  
  /* a search result with its match position; orders by position, then by text */
  private class SearchItem implements Comparator
  {
    private int position = 0;
    private String displayString = ""; //$NON-NLS-1$
    
    /**
     * The no-argument instance serves only as the comparator for Collections.sort.
     */
    SearchItem() {}
    
    SearchItem(String s, int position)
    {
      this.position = position;
      this.displayString = s;
    }
    
    public int getPosition()
    {
      return this.position;
    }
    
    public String toString()
    {
      return this.displayString;
    }
    
    /**
     * Compare by match position first, then by string value
     */
    public int compare(Object first,Object second)
    {
      SearchItem item0 = (SearchItem)first;
      SearchItem item1 = (SearchItem)second;
      // A lower position sorts first, so values that match nearer their start come ahead. Ties are
      // ordered by ToStringComparator on the text.
      if (item0.getPosition() > item1.getPosition())
        return 1;
      if (item0.getPosition() < item1.getPosition()) 
        return -1;
      
      // same position: compare the strings
      ToStringComparator stringComparator = new ToStringComparator();
      return stringComparator.compare(item0,item1);
    }
  }

}
