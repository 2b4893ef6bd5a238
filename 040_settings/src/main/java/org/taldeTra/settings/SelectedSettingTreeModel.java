package org.taldeTra.settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

/**
 *  This model is used for both the settings tree and the user profile list.
 *  It sits on top of the passed in settings tree and lists the user profiles
 *  instead of the child nodes if the selected node is dynamic.
 */
public class SelectedSettingTreeModel extends ListCellDataModel {
  private SettingMenuNode primaryNode; // node currently shown by the model
  private SettingNode rootNode; // node the model was created with
  /**
   * Shared by every instance, and each constructor resets it to false. While it is true, a dynamic
   * node lists its own child settings instead of its profiles.
   */
  public static boolean cancelInProfileTree = false;
  private Properties settingsProp;
  private String settingNameSpace;
  private ArrayList list; //List used for populating required settings.
  private ArrayList allDefaultKeyList;
  private SettingsService ss;
  private String storeNameKey = null;
  /**
   * Shared by every instance. When non-null, saveSettings writes a named profile whose name is
   * read from the properties under this key. Constructors and a successful updateSettings reset it
   * to null.
   */
  public static String profileNameKey = null;
  private String profileNameVal = null;
  private String oldProfileName = null;

  private boolean settingElementHasModel = false;
  private boolean settingNodeHasModel = false;

  /**
   *
   * @param rootNode SettingsNode that represents the tree to be shown in the top level JList.
   * @param b This is the namespace used as the settings store key.
   * @param adapter Refer to ListCellDataModel super class for definition.
   */
  public SelectedSettingTreeModel(SettingMenuNode rootNode, String b, CellAdapter adapter) {
    this(rootNode, b, adapter, null);
  }

  /**
   * b must not be null, because loadSettings calls equalsIgnoreCase on it. The literal string
   * "null", in any case, means no store is read and the properties start empty.
   */
  public SelectedSettingTreeModel(SettingMenuNode rootNode, String b, CellAdapter adapter, String profileName) {
    super(adapter);
    this.primaryNode = rootNode;
    this.rootNode = rootNode;

    this.settingNameSpace = b;

    settingsProp = new Properties();

    // This resets the shared static for all models, not just this one.
    profileNameKey = null;
    profileNameVal = profileName;
    this.cancelInProfileTree = false;

    loadSettings();
  }

  public Properties getProperties(){
    return this.settingsProp;
  }

  public String getUseAsDefaultKey() {
    return settingNameSpace + ".UseAsDefault";
  }

  public String getSIMBasedSMSC() {
    String smsc = null;
    if (settingsProp != null) {
      smsc = settingsProp.getProperty("radio_original");
    }
    return smsc;
  }

  public boolean verifyIfDefaultProfile(String profileKey) {
    boolean result = false;
    try {
      // Side effect: the model's properties are replaced by this profile's. If the profile is
      // missing, the current properties stay and the result is false.
      settingsProp = ss.get(storeNameKey, profileKey);
      // The match is exact and case-sensitive, so only "Yes" counts; "yes" does not.
      result = "Yes".equals(settingsProp.get(getUseAsDefaultKey()));
    } catch (NoSuchSettingsException e) {
    }
    return result;
  }

  public void loadSettings() {
    ss = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
    storeNameKey = settingNameSpace;
    if (!storeNameKey.equalsIgnoreCase("null")) {
      try {
        if (profileNameVal != null) {
          settingsProp = ss.get(storeNameKey, profileNameVal);
        } else {
          settingsProp = ss.get(storeNameKey);
        }
      } catch (NoSuchSettingsException e) {
        // The model carries on with the empty properties set by the constructor.
        System.err.println("SettingsObject " + storeNameKey + " not available yet.");
        // keep the current (possibly empty) set of props
      }
    }
  }

  public void updateSettings() {
    if (!storeNameKey.equalsIgnoreCase("null")) {
      try {
        if (profileNameVal != null) {
          settingsProp = ss.get(storeNameKey, profileNameVal);
        } else {
          settingsProp = ss.get(storeNameKey);
        }
        // This is cleared only when the reload succeeds, so later saves go to the unnamed store
        // entry.
        profileNameKey = null;
      } catch (NoSuchSettingsException e) {
        // keep the current set of props
      }
    }
  }

  /**
   * If there are no properties, nothing is written.
   */
  public void saveSettings(boolean toUpdate) {
    if (settingsProp != null) {
      if (profileNameKey != null) {
        String newProfileName = (String) settingsProp.get(profileNameKey);
        if (toUpdate) {
          // The old entry is left in place, so a renamed profile keeps both names.
          ss.put(storeNameKey, settingsProp, newProfileName);
        } else {
          // the profile may have been renamed, so drop the old entry first
          if (oldProfileName != null) {
            ss.put(storeNameKey, null, oldProfileName);
          }
          ss.put(storeNameKey, settingsProp, newProfileName);
        }
      } else {
        ss.put(storeNameKey, settingsProp);
      }
    }
  }

  public static void printProps(String domain, Properties props) {
    System.err.println("Properties: " + domain);
    int counter = 0;
    if (props != null) {
      Enumeration keys = props.keys();
      while (keys.hasMoreElements()) {
        String key = (String) keys.nextElement();
        System.err.println("key/value is " + key + "/" + props.get(key));
        counter++;
      }
    }
    System.err.println(" property count = " + counter);
  }

  /**
   * The store is written and the list rebuilt only when something changes. If the same value is
   * already active and isItemDeleted is false, nothing happens. The active record is stored in the
   * "default" profile, where updateModel reads it.
   */
  public void saveDynamicActiveSetting(String activeKey, String activeValue, boolean isItemDeleted) {
    if (settingsProp.getProperty(activeKey) != null) {
      if (settingsProp.getProperty(activeKey).equals(activeValue)) {
        if (isItemDeleted) {
          settingsProp.remove(activeKey);
          ss.put(storeNameKey, settingsProp, "default");
          updateModel(primaryNode);
        }
      } else {
        settingsProp.setProperty(activeKey, activeValue);
        ss.put(storeNameKey, settingsProp, "default");
        updateModel(primaryNode);
      }
    } else {
      settingsProp.setProperty(activeKey, activeValue);
      ss.put(storeNameKey, settingsProp, "default");
      updateModel(primaryNode);
    }
  }

  /**
   * Exactly one listed profile gets "Yes" and every other gets "No", including one named
   * "default". Each profile is written back. For profiles c, a, b and profileName "b", a and c are
   * set to "No" and b to "Yes". On an exception, the profiles already written keep their new
   * value.
   */
  public void updateUseAsDefault(String profileName) {
    System.out.println("Update Use as Default" + profileName);
    if (ss.listProfiles(storeNameKey) != null) {
      try {
        // The enumeration is fetched again here because Collections.list consumes it. Afterwards
        // the model's properties hold the last profile processed.
        ArrayList allUseAsDefault = Collections.list(ss.listProfiles(storeNameKey));
        Collections.sort(allUseAsDefault);
        for (int i = 0; i < allUseAsDefault.size(); i++) {
          settingsProp = ss.get(storeNameKey, (String) allUseAsDefault.get(i));
          if (profileName.equals(allUseAsDefault.get(i))) {
            settingsProp.setProperty(getUseAsDefaultKey(), "Yes");
          } else {
            settingsProp.setProperty(getUseAsDefaultKey(), "No");
          }
          ss.put(storeNameKey, settingsProp, (String) allUseAsDefault.get(i));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Only required elements below the currently shown node are checked, each in its own store (as
   * getSettings reads it, a default counting as set), and an empty string counts as missing.
   * Returns null when everything is set. Otherwise it returns one localized label per
   * missing setting, each preceded by a newline, for example "\nName\nPort".
   */
  public String validateSettings() {
    ArrayList requiredSettings = getRequiredKeyList();
    String errorMsg = "";
    for (int i = 0; i < requiredSettings.size(); i++) {
      SettingElementNode settingElementNode = (SettingElementNode) requiredSettings.get(i);
      String value = getSettings(settingElementNode);
      if ((value == null) || "".equals(value)) {

        errorMsg = errorMsg + "\n" + settingElementNode.getString(settingElementNode.getLabel());
      }
    }
    return (errorMsg.length() == 0) ? null : errorMsg;
  }

  private ArrayList getRequiredKeyList() {
    // The shared field is rebuilt on each call, and navigateTree fills it.
    list = new ArrayList();
    navigateTree(primaryNode);
    return list;
  }

  public void refreshModel() {
    // a dynamic list keeps its unsaved edits until Update saves them
    if (!primaryNode.isDynamic())
      this.updateModel(this.primaryNode);
  }

  /**
   * This is a depth-first walk. Non-element nodes are descended into, and element nodes are
   * collected only if they are required.
   */
  private void navigateTree(SettingNode settingNode) {
    for (int i = 0; i < settingNode.getChildCount(); i++) {
      SettingNode node = (SettingNode) settingNode.getChildAt(i);
      if (!(node instanceof SettingElementNode)) {
        navigateTree(node);
      } else {
        if (((SettingElementNode) node).isRequired()) {
          list.add(node);
        }
      }
    }
  }

  public void setProfileNameVal(String pName) {
    profileNameVal = pName;
  }

  public SettingNode getRootNode() {
    return rootNode;
  }

  /**
   * The change is made only in memory, so saveSettings is needed to store it. Keys are collected
   * from the root node rather than the shown node, and selNode must equal a full key to get "Yes".
   */
  public void updateAllUseAsDefaults(String selNode) {
    ArrayList nodeList = getAllUseAsDefaultKeys(rootNode);
    for (int i = 0; i < nodeList.size(); i++) {
      if (!(nodeList.get(i).equals(selNode))) {
        settingsProp.setProperty((String) nodeList.get(i), "No");
      } else {
        settingsProp.setProperty((String) nodeList.get(i), "Yes");
      }
    }
  }

  private void populateAllDefaultKeys(SettingNode settingNode) {
    for (int i = 0; i < settingNode.getChildCount(); i++) {
      SettingNode node = (SettingNode) settingNode.getChildAt(i);
      if (!(node instanceof SettingElementNode)) {
        populateAllDefaultKeys(node);
      } else {
        // Only elements whose setting key is exactly "UseAsDefault" are collected.
        if (((SettingElementNode) node).getSettingKey().equals("UseAsDefault")) {
          allDefaultKeyList.add(node.getFullKey());
        }
      }

    }

  }

  public ArrayList getAllUseAsDefaultKeys(SettingNode settingNode) {
    allDefaultKeyList = new ArrayList();
    populateAllDefaultKeys(settingNode);
    return allDefaultKeyList;
  }

  /**
   * Returns the stored value, or else the element's default. A default is also put into the
   * in-memory properties so that later reads and saves see it. Returns null when there is neither.
   */
  public String getSettings(SettingElementNode settingElementNodeParam) {
    String result = null;
    String fullKey = settingElementNodeParam.getFullKey();

    String bundleRootKey = settingElementNodeParam.getBundleRootKey();
    // only load from the SettingsService when the node has its own bundle root key
    if (!(bundleRootKey == null || bundleRootKey.length() == 0 || bundleRootKey.equals("net.taldeTra.svc.phone.mode"))) {
      try {
        // The model's properties now refer to this store's set. If loading fails, the previous set
        // is kept.
        settingsProp = ss.get(bundleRootKey);
      } catch (Exception e) {
      }
    }

    if (settingsProp == null || settingsProp.get(fullKey) == null) {
      String defaultVal = settingElementNodeParam.getDefaultValue();
      if (defaultVal != null) {
        result = settingElementNodeParam.getDefaultValue();
        settingsProp.put(fullKey, result);
      }

    } else {
      result = (String) settingsProp.get(fullKey);
    }
    return result;
  }

  /**
   * Writing null under the profile name removes the profile. The displayed list is not rebuilt
   * here.
   */
  public void deleteProfile(WrappedSettingListItem deletedProfile) {
    String deletedProfileName = deletedProfile.getPrimaryText();
    ss.put(storeNameKey, null, deletedProfileName);
    if (primaryNode.isDynamic()) {
      String selKey = primaryNode.getActiveSettingKey();
      // If the deleted profile was the active selection, the selection is cleared and saved so it
      // does not name a missing profile.
      if (settingsProp.getProperty(selKey) != null) {
        if (settingsProp.getProperty(selKey).equals(deletedProfileName)) {
          settingsProp.remove(selKey);
          ss.put(storeNameKey, settingsProp, "default");
        }
      }
    }
  }

  public void addElementToModel(Object o) {

    if (!settingElementHasModel) {
      if ((o instanceof SettingElementNode)) {
        ((SettingElementNode) o).setSettingsModel(this);
      }
    }
    if (!settingNodeHasModel) {
      if ((o instanceof SettingMenuNode)) {
        ((SettingMenuNode) o).setSettingsModel(this);
      }
    }

    // Hidden elements are not listed. They still go through getSettings so that their default
    // value lands in the properties.
    if ((o instanceof SettingElementNode)) {
      if (((SettingElementNode) o).isHidden()) {
        getSettings((SettingElementNode) o);
      } else {
        this.addElement(o);
      }
    } else {
      this.addElement(o);
    }
  }

  // this is used to construct and update model when user selects a new top level node ( either user profile or a regular menu node)
  public Object updateModel(Object p) {

    // A null argument resets the properties to empty and lists the children of the node already
    // shown.
    if (p != null) {
      // A profile's row keeps the node, store and profileNameKey of the profile list it is in.
      if (!(p instanceof WrappedSettingListItem)) {
      primaryNode = (SettingMenuNode) p;
      settingNameSpace = primaryNode.getBundleRootKey();
      storeNameKey = settingNameSpace;
      // Reloads the properties for the new namespace before the list is rebuilt. This also clears
      // profileNameKey.
      updateSettings();
      }
      if ((p instanceof SettingNode)) {
        primaryNode = (SettingMenuNode) p;
        this.settingNameSpace = primaryNode.getBundleRootKey();
        storeNameKey = this.settingNameSpace;
        if (!super.isEmpty()) {
          super.clear();
        }

        if (((SettingMenuNode) p).isDynamic()) {
          // the active profile is stored in the "default" profile under the active setting key,
          // and each profile holds its own name under the same key
          profileNameKey = ((SettingMenuNode) p).getActiveSettingKey();
          String currentRecord = null;    //selected record
          if(!this.cancelInProfileTree){
            // With no profiles, the list is left cleared and nothing is added.
            if (ss.listProfiles(storeNameKey) == null) {
              return this;
            }
            try {
              // The "default" profile stores the name of the active profile under the node's
              // active setting key. If it is missing, currentRecord stays null.
              Properties defaultHashTable = ss.get(storeNameKey, "default");

              String activeSettings = ((SettingMenuNode) p).getActiveSettingKey();
              //if there is an active setting, get it (the list's properties hold it too: leaving the list asks for it)
              if (defaultHashTable.get(activeSettings) != null) {
                currentRecord = (String) defaultHashTable.get(activeSettings);
                settingsProp.setProperty(activeSettings, currentRecord);
              }
            } catch (NoSuchSettingsException nse) {
              nse.printStackTrace();
            }
            // The profile list is fetched again because counting consumes the enumeration.
            Enumeration enum1 = ss.listProfiles(storeNameKey);
            int i = 0;
            while (enum1.hasMoreElements()) {
              //count the profiles
              enum1.nextElement();
              i++;
            }

            //with only one profile and a single element child, store the active record
            //under that element and save it as the profile of that name
            if (i == 1 && primaryNode.getChildCount() == 1) {
              SettingNode s = (SettingNode) primaryNode.getChildAt(0);
              if (s instanceof SettingElementNode && currentRecord != null) {
                String fKey = ((SettingElementNode) s).getFullKey();
                settingsProp.setProperty(fKey, currentRecord);
                ss.put(storeNameKey, settingsProp, currentRecord);
              }
            }
            // get all the existing profiles in a sorted array
            ArrayList profileListVtr = Collections.list(ss.listProfiles(storeNameKey));
            Collections.sort(profileListVtr);

            // add it to the model
            for (int j = 0; j < profileListVtr.size(); j++) {
              // "default" only holds the active selection, so it is not listed. Each item receives
              // currentRecord so it can tell which profile is active.
              if (!profileListVtr.get(j).equals("default")) {
                addElementToModel(new WrappedSettingListItem((String) profileListVtr.get(j), currentRecord));
              }
            }
          }else{
            for (int j = 0; j < primaryNode.getChildCount(); j++) {
              addElementToModel((SettingNode) primaryNode.getChildAt(j));
            }
          }

        } else {
          // this code is reached because the tree is not dynamic. Just add all menus
          for (int i = 0; i < primaryNode.getChildCount(); i++) {
            addElementToModel((SettingNode) primaryNode.getChildAt(i));
          }
        }
      } else if ((p instanceof WrappedSettingListItem)) {
        // load the settings of the selected profile
        try {
          // The profile's name is remembered so that saveSettings(false) can remove it after a
          // rename. On failure, the previous properties and name are kept.
          settingsProp = ss.get(this.storeNameKey, ((WrappedSettingListItem) p).getPrimaryText());
          oldProfileName = ((WrappedSettingListItem) p).getPrimaryText();
        } catch (NoSuchSettingsException e) {
          e.printStackTrace();
        }
        if (!super.isEmpty()) {
          super.clear();
        }
        for (int i = 0; i < primaryNode.getChildCount(); i++) {
          addElementToModel((SettingNode) primaryNode.getChildAt(i));
        }
      }
    } else {
      settingsProp = new Properties();
      if (!super.isEmpty()) {
        super.clear();
      }
      for (int i = 0; i < primaryNode.getChildCount(); i++) {
        addElementToModel((SettingNode) primaryNode.getChildAt(i));
      }
    }
    return this;
  }
}
