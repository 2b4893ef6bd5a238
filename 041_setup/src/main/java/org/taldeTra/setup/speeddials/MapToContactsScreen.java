/*
 * Lets the user map a speed-dial position to a contact's number, picking the contact from a
 * cycling list whose model ModelLoader installs from an InfoQuery filtered by contactListFilter.
 * On F3 or the Select menu, selectNumber takes the number the user cycled to for the selected
 * contact, or the contact's preferred number. It writes that number, a display name and an icon to
 * the speed-dial entry and persists the number through SpeedDialsUtil. For position 1 it first
 * sets the voicemail number. The outcome is recorded in the static
 * NewPhoneNumberScreen.UPDATED_SPEED_DIAL flag, then the owner gets the entry. Cell adapters are
 * cached in a static map shared by all instances and keyed by sort setting.
 */
package org.taldeTra.setup.speeddials;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListModel;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.models.InfoQuery;
import net.taldeTra.models.CellFilter;
import net.taldeTra.models.ModelLoader;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

import org.taldeTra.basickit.info.PrototypeCellData;
import org.taldeTra.basickit.people.CycleAccess;
import org.taldeTra.basickit.people.CycleJList;
import org.taldeTra.basickit.people.PeopleUtil;
import org.taldeTra.basickit.phone.CategorizedException;
import org.taldeTra.basickit.phone.NullPhoneReplyException;
import org.taldeTra.basickit.phone.PhoneErrorCodeException;
import org.taldeTra.basickit.phone.PhoneReplyException;
import org.taldeTra.basickit.phone.VoicemailUtils;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.uekit.helpers.SpeedDialsUtil;
import org.taldeTra.uekit.swing.ContactCellAdapter;

/**
 * This class provides a screen that lets the user map a speed dial
 * to a number from his contacts.
 *
 */
public class MapToContactsScreen extends JInternalFrame implements ActionListener
{
  public static final String MIME_TYPE = "text/x-vcard";
  public static final String HOME_PREFIX = "Home"; //NOI18N
  public static final String WORK_PREFIX = "Work"; //NOI18N
  public static final String MOBILE_PREFIX = "Mobile"; //NOI18N
  public static final String OTHER_PREFIX = "Other"; //NOI18N
  public static final String CANCEL_CMD = "spdial_mtc_cancel"; //NOI18N
  public static final String SELECT_CMD = "spdial_mtc_select"; //NOI18N
  public static final String NEW_NUMBER = "spdial_mtc_new"; //NOI18N
  public static final String PEOPLE_LIST_QUERY_ID = "PEOPLE_LIST"; //NOI18N
  public static final String CONTACT_TYPE = "text/x-vcard"; //NOI18N
  public static final String CONTACT_LIST_TYPE = "application/vnd.taldetra.collection"; //NOI18N
  /**
   * Unlike the other constants this one is not final; the filter reads its current value on every
   * call.
   */
  public static String CONTACT_LIST_ID = "PeopleContactList"; //NOI18N

  private String cycleValueAttribute = null;
  private String cycleIconAttribute = null;
  private CycleJList contactList = null;
  /**
   * Shared by the list and the cell adapter; holds the number and icon the user has cycled to for
   * the selected contact, which selectNumber reads.
   */
  private CycleAccess cycleAccess = null;
  
  /** screenowner. */
  private ScreenOwner screenowner;
  
  private SpeedDialEntryNode speedDial;
  private ResourceBundle resources;
  private ListModel model;
  /**
   * Static cache from query key to ContactCellAdapter, shared across all screens of this class and
   * created lazily in the constructor.
   */
  private static Map idToCellAdapter;
    

  
  public MapToContactsScreen(ScreenOwner screenowner, Object data) {
    this.screenowner=screenowner;
    // Here data is the SpeedDialEntryNode itself, not an array as in ContactNumbersScreen.
    this.speedDial = (SpeedDialEntryNode) data;
    // Locking on the class with the null check means only one map is created even if two screens
    // are built at the same time.
    synchronized(MapToContactsScreen.class)
    {
      if(idToCellAdapter == null)
      {
        idToCellAdapter = new HashMap();
      }
    }
    initComponents();
  }
  
  /** Initializes the components for this screen. */
  private void initComponents() 
  { 
    resources = ResourceBundle.getBundle("org/taldeTra/setup/speeddials/resources");
    List types = new ArrayList();
    types.add(CONTACT_TYPE);
    
    Comparator comparator = PeopleUtil.getComparator();
    String key = null;
    // With a comparator, the key includes the name-sorting setting, so each sort order gets its
    // own cached adapter.
    if (comparator != null)
    {
      key = "org.taldeTra.basickit.people.People_MapToContactsScreen_" + PeopleUtil.getNameSorting(); //NOI18N
    }
    else
    {
      key = "org.taldeTra.basickit.people.People"; //NOI18N
    }
    ContactCellAdapter rulerAdapter = null;
    
    cycleAccess = null;
    if (key != null)
    {
      rulerAdapter = (ContactCellAdapter) idToCellAdapter.get(key);
    }
    // The first screen for a key creates a CycleAccess and adapter and caches them. Later screens
    // reuse the adapter and clear its CycleAccess, so a value cycled on an earlier screen does not
    // reach selectNumber.
    if (rulerAdapter == null)
    {
      cycleAccess = new CycleAccess(true);
      rulerAdapter = new ContactCellAdapter(cycleAccess,
        true,
        true);
      idToCellAdapter.put(key, rulerAdapter);
    }
    else
    {
      cycleAccess = rulerAdapter.getCycleAccess();
      cycleAccess.clear();
    }
    
    InfoQuery query = null;
    // The comparator is passed only when one exists; otherwise the shorter constructor is used and
    // ordering is left to InfoQuery.
    if (comparator != null)
    {      
      query = new InfoQuery(rulerAdapter, new contactListFilter(),
        types, key, comparator);
    }
    else
    {
      query = new InfoQuery(rulerAdapter, new contactListFilter(),
        types, key);
    }
    
    // The list is built on the same CycleAccess as the adapter, so the number shown for a row is
    // the one selectNumber reads.
    contactList = new CycleJList(cycleAccess);
    
    contactList.setPrototypeCellValue(
      PrototypeCellData.getDoubleLinePrototypeCellData());
    // These client properties supply the text shown while the list is empty and while it is
    // loading.
    contactList.putClientProperty("net.taldeTra.swing.JList.empty", resources.getString("NoEntries"));
    contactList.putClientProperty("net.taldeTra.swing.JList.loading", resources.getString("Loading"));
    // The model is kept in a field, but selection is always read through contactList.
    model = (ListModel) ModelLoader.installModel(query, contactList);
    contactList.registerKeyboardAction(this,
                           this.SELECT_CMD,
                                       KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
                                       JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    contactList.registerKeyboardAction(this,
                                       this.CANCEL_CMD,
                                       KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                       JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    
    // The Select and Cancel menus send the same commands as F3 and ESC, so actionPerformed handles
    // both paths.
    JMenu selectMenu = ScreenMenus.createSingleMenu(resources.getString("Select"),
                                                    this.SELECT_CMD,this);
    JMenu cancelMenu = ScreenMenus.createSingleMenu(resources.getString("Cancel"),
                                                    this.CANCEL_CMD,this);
    JMenuBar menubar = ScreenMenus.createMenuBar(new JMenu[] {selectMenu,cancelMenu});
    this.setJMenuBar(menubar);
    
    //Add it to the screen container.
    JScrollPane scrollpane = new JScrollPane(contactList);
    this.getContentPane().add(scrollpane, BorderLayout.CENTER);
    // For example, position 3 gives "<SpeedDial> # :3 <People>", with the bracketed parts taken
    // from the resource bundle.
    this.setTitle(resources.getString("SpeedDial") + " # " + 
                  ":" + this.speedDial.getPosition() + " "+
                  resources.getString("People"));
  }
  
  /**
   * Performs the actions for this screen. F3 and ESC are the only 
   * valid keys on this screen that will generate action events.
   */
  public void actionPerformed(ActionEvent event) {
    String command=event.getActionCommand();
    if(SELECT_CMD.equals(command)) {
      // selectNumber updates speedDial in place and sets the update flag; the owner is sent the
      // entry after it returns, whatever the outcome.
      selectNumber(contactList.getSelectedHandle());
      screenowner.commandRequest(SELECT_CMD,speedDial);
    }
    else if(CANCEL_CMD.equals(command)) {
        screenowner.commandRequest(CANCEL_CMD,null);
    }            
  }
  
  /**
   * With no selected handle it shows the NoContacts popup. Otherwise it uses the cycled number,
   * falling back to the handle's PREFERRED_NUMBER. If that equals the stored number, nothing is
   * written and the flag is false.
   */
  private void selectNumber(Handle handle) {
    if (handle!=null) {
      String number = cycleAccess.getCycleValue();
      if (number == null)
      {
          try
          {
            if (cycleAccess.getCycleValue() == null)
            {
              // The fallback is written back into the cycle access, so later reads on this screen
              // see it.
              number = handle.getAttribute("PREFERRED_NUMBER");
              cycleAccess.setCycleValue(number);
            }
          }
          catch (InformationServiceException isex)
          {
            isex.printStackTrace();
            NewPhoneNumberScreen.UPDATED_SPEED_DIAL = false;
            return;
          }  
        }
      
      // A missing stored number is compared as an empty string.
      String oldSpeedDial = speedDial.getPhoneNumber() != null ? speedDial.getPhoneNumber() :
                            ""; //NOI18N
      if(!oldSpeedDial.equals(number)) {
        // Speed dial 1 is the voicemail number
        if(speedDial.getPosition() == 1) {
          // The voicemail name is kept as it is, and only the number changes; each failure handled
          // below shows a popup where one applies and returns before the entry is touched.
          try {
            VoicemailUtils.setNumberAndName(number,VoicemailUtils.getName());
          }
          catch(NullPhoneReplyException ex) {
            PopupWindow pw = new PopupWindow(resources.getString("TimedOut"));
            NewPhoneNumberScreen.UPDATED_SPEED_DIAL = false;
            return;
          }
          catch(CategorizedException cex) {
            // Categories 0, 1 and 2 each get their own message; any other category shows no popup
            // but still aborts.
            if(cex.getCategory() == 0) {
              PopupWindow pw = new PopupWindow(resources.getString("VoiceMailNumberTooLong"));
            }
            else if(cex.getCategory() == 1) {
              PopupWindow pw = new PopupWindow(resources.getString("VoiceMailNameTooLong"));
            }
            else if (cex.getCategory() == 2) {
               PopupWindow pw = new PopupWindow(resources.getString("VoiceMailNumberTooShort"));
            }
            NewPhoneNumberScreen.UPDATED_SPEED_DIAL = false;
            return;
          }
          catch(PhoneErrorCodeException pex) {
            // An error code of -1 is not treated as a failure: it falls through, and the speed
            // dial is saved.
            if(pex.errorCode() != -1) {
              PopupWindow pw = new PopupWindow(resources.getString("FailedWithError") + pex.errorCode());
              NewPhoneNumberScreen.UPDATED_SPEED_DIAL = false;
              return;
            }
          }
          catch(PhoneReplyException ex) {}
        }       
        
        // The flag is set first, then the entry's number, name and icon are updated in memory and
        // the number is saved for this position.
        NewPhoneNumberScreen.UPDATED_SPEED_DIAL = true;
  
        speedDial.setPhoneNumber(number);
        speedDial.setContactName(getPreferencePersonName(handle));
        speedDial.setIcon(cycleAccess.getCycleIconName());
        SpeedDialsUtil.saveSpeedDials(speedDial.getPosition(),number);
      } else {
        NewPhoneNumberScreen.UPDATED_SPEED_DIAL = false;
      }
    }
    else {
      PopupWindow pw = new PopupWindow(resources.getString("NoContacts"));
      NewPhoneNumberScreen.UPDATED_SPEED_DIAL = false;
    }
  }
   
  /**
   * Maps PREFERRED_ACCESS to an icon name. Values without a dot get a "people." prefix, for
   * example "mobile" becomes "people.mobile", and "other" becomes "people.number". Dotted values
   * are returned as they are, and a lookup error returns null.
   */
  private String getIconName(Handle handle) {
    String access = null;
    try
    {
      access = handle.getAttribute("PREFERRED_ACCESS");
      if (access != null &&
        access.indexOf('.') == -1)
      {
        if (access.equals("other"))
        {
          access = "number";
        }
        access = "people." + access;
      }
    }
    catch (InformationServiceException isex)
    {
      isex.printStackTrace();
    }
    return access;
  }
  
  /**
   * Builds a display name from trimmed attributes: both names give "First Last" when name_format
   * is "First" and "Last, First" otherwise. For example, " Ann " and "Lee" give "Lee, Ann".
   * Failing that, it uses whichever name is non-empty, then the company, work email and home
   * email, and otherwise null. Any attribute error yields the NoName text.
   */
  private String getPreferencePersonName(Handle item) {
    if (item == null)
    {
      return null;
    }
    String personName = null;
    boolean firstColumn = false;
    try
    {
      // A missing settings group or missing properties leave firstColumn false, so the default is
      // last name first.
      SettingsService settings = (SettingsService) TaldeTraPlatform.getService(
        SettingsService.class);
      Properties props = settings.get("net.taldeTra.people"); //NOI18N
      if(props!= null)
      firstColumn = "First".equals(
        props.getProperty("name_format",
        "Last"));
    }
    catch (NoSuchSettingsException nsex) {}
    try
      {
        String firstName = item.getAttribute("FIRST_NAME");
        String lastName = item.getAttribute("LAST_NAME");
        if (firstName != null)
        {
          firstName = firstName.trim();
        }
        if (lastName != null)
        {
          lastName = lastName.trim();
        }
        if (firstName != null && firstName.length() > 0 &&
          lastName != null && lastName.length() > 0)
        {
          if (firstColumn)
          {
            personName = firstName + " " + lastName; 
          }
          else
          {
            personName = lastName + ", " + firstName;
          }
        }
        else if (((firstName == null ||
          firstName.length() == 0) &&
          lastName != null &&
          lastName.length() > 0))
        {
          personName = lastName;
        }
        else if (((lastName == null ||
          lastName.length() == 0) &&
          firstName != null &&
          firstName.length() > 0))
        {
          personName = firstName;
        }
        else 
        {
          String company = item.getAttribute("COMPANY_NAME"); //NOI18N
          if (company != null)
          {
            company = company.trim();
          }
          if (company != null && company.length() > 0)
          {
            personName = company;
          }
          else
          {
            String email = item.getAttribute("WORK_EMAIL"); //NOI18N
            if (email != null)
            {
              email = email.trim();
            }
            if (email != null && email.length() > 0)
            {
              personName = email;
            }
            else
            {
              email = item.getAttribute("HOME_EMAIL"); //NOI18N
              if (email != null)
              {
                email = email.trim();
                if (email.length() > 0)
                {
                  personName = email;
                }
              }
            }
          }
        }
      }
      catch (InformationServiceException isex)
      {
        isex.printStackTrace();
        personName = resources.getString("NoName");
      }
    return personName;
  }
  
  /**
   * Hides handles whose hidden attribute is "true" in any case after trimming. It keeps vCards
   * that have a name attribute and collections that have a CONTACT_LIST_ID attribute. Any other
   * type, or an attribute lookup error, is excluded.
   */
  class contactListFilter implements CellFilter
  {
    private static final boolean DEBUG = false;
    
    public boolean include(Object object)
    {
      Handle item = (Handle) object;
     
      try
      {               
      String hidden = item.getAttribute("hidden"); //NOI18N
      if (hidden != null &&
        Boolean.TRUE.toString().equalsIgnoreCase(hidden.trim()))
      {
        return false;
      }
      String type = item.getType();
      if (CONTACT_TYPE.equals(type))
      {
        String name = item.getAttribute("name"); //NOI18N
        return name != null;
      }
      else if (CONTACT_LIST_TYPE.equals(type))
      {
        String name = item.getAttribute(CONTACT_LIST_ID);
        return name != null;
      }
      return false; 
      }
      catch (InformationServiceException isex)
      {
        return false;
      }
    }
  }
}
