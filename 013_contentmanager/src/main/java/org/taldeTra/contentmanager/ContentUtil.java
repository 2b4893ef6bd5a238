/*
 * Keeps one lazily built instance that holds, per content-type index, a big icon, a small icon and
 * a MIME type string, all taken from the rows of THREE_RESOURCES. Icons come from the theme
 * service and MIME strings from the resource bundle. The two fillMimeTypeList methods query the
 * media Manager's supported content types and append prefix-filtered results to a caller's list.
 * The static getters fetch themed icons, colors and fonts by id.
 */
package org.taldeTra.contentmanager;

import java.awt.Color;
import java.awt.Font;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import javax.microedition.media.Manager;
import javax.swing.Icon;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

public class ContentUtil implements ContentMgrConstants {
  private String[] contentMimeTypes;
  private Icon[] contentSmallIcons;
  private Icon[] contentBigIcons;

  /**
   * Stays null until the first getInstance call, which builds it; later calls reuse the same
   * object.
   */
  private static ContentUtil thisContentUtil = null;

  public static class UsageComparator implements Comparator {
    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(Object o1, Object o2) {
      return -1;
    }
  }

  public static class DRExpireComparator implements Comparator {
    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(Object o1, Object o2) {
      return -1;
    }
  }

  /**
   * Each THREE_RESOURCES row holds big icon id, small icon id and bundle key, in that order; the
   * table needs at least CONTENT_TYPE_LENGTH rows.
   */
  private ContentUtil() {

    // get resource bundles
    ResourceBundle resources = ResourceBundle
      .getBundle("org/taldeTra/contentmanager/resources");

    contentSmallIcons = new Icon[CONTENT_TYPE_LENGTH];
    contentBigIcons = new Icon[CONTENT_TYPE_LENGTH];
    contentMimeTypes = new String[CONTENT_TYPE_LENGTH];

    for (int i = 0; i < contentMimeTypes.length; i++) {
      contentBigIcons[i] = getIcon(THREE_RESOURCES[i][0]);
      contentSmallIcons[i] = getIcon(THREE_RESOURCES[i][1]);
      contentMimeTypes[i] = resources.getString(THREE_RESOURCES[i][2]);
    }
  }

  public static ContentUtil getInstance() {

    if (null == thisContentUtil) {
      thisContentUtil = new ContentUtil();

    }

    return thisContentUtil;
  }

  /**
   * Returns the field's array itself, so any change a caller makes to it is seen by every later
   * caller of the shared instance.
   */
  public Icon[] getContentBigIcons() {
    return contentBigIcons;
  }

  public Icon[] getContentSmallIcons() {
    return contentSmallIcons;
  }

  public String[] getContentMimeTypes() {
    return contentMimeTypes;
  }

  /**
   * Fill whatever is the list passed in with all of the types of content
   * supported by this platform
   * 
   * @param list
   */
  public void fillMimeTypeList(List list) {
    // The list is not cleared, so earlier entries stay and can repeat.
    String[] tempTypes;

    // get the list of supported content types
    tempTypes = Manager.getSupportedContentTypes(null);

    for (int i = 0; i < tempTypes.length; i++) {
      if (!(tempTypes[i]).startsWith("notReadyYet")) {
        list.add(tempTypes[i]);
      }
    }
  }

  /**
   * Fill whatever is the list passed in with all of the content of the type
   * indicated by the mime type constant passed in.
   * 
   * @param mimeTypeConstant
   * @param list
   */
  public void fillMimeTypeList(int mimeTypeConstant, List list) {
    // The prefix is read before any branch, so an index outside MIME_TYPE_PREFIXES throws even
    // when the chosen branch never uses it.
    String tempMimeType = MIME_TYPE_PREFIXES[mimeTypeConstant];
    String[] tempTypes;

    // Constant 5 combines the types starting with prefix 0 and those starting with prefix 2.
    if (5 == mimeTypeConstant) {

      // get the list of supported content types
      tempTypes = Manager.getSupportedContentTypes(null);

      for (int i = 0; i < tempTypes.length; i++) {

        if (tempTypes[i].startsWith(MIME_TYPE_PREFIXES[0])
          || tempTypes[i].startsWith(MIME_TYPE_PREFIXES[2])) {
          list.add(tempTypes[i]);
        }
      }
    } else if (0 == mimeTypeConstant
      || 1 == mimeTypeConstant
      || 2 == mimeTypeConstant) {

      // get the list of supported content types
      tempTypes = Manager.getSupportedContentTypes(null);

      for (int i = 0; i < tempTypes.length; i++) {
        if (tempTypes[i].startsWith(tempMimeType)) {
          list.add(tempTypes[i]);
        }
      }
    } else if (9 == mimeTypeConstant) {

      // get the list of supported content types
      tempTypes = Manager.getSupportedContentTypes(null);

      // A type that starts with more than one of these prefixes is added once per prefix it
      // matches.
      String[] permanentTypes = {
          MIME_TYPE_PREFIXES[0],
          MIME_TYPE_PREFIXES[1],
          MIME_TYPE_PREFIXES[2]
      };

      for (int i = 0; i < tempTypes.length; i++) {
        for (int j = 0; j < permanentTypes.length; j++) {
          if (tempTypes[i].startsWith(permanentTypes[j])) {
            list.add(tempTypes[i]);
          }
        }
      }
    } else if (!tempMimeType.equals("notReadyYet")) {
      list.add(tempMimeType);
    }
  }

  /**
   * Looks up the theme service again on each call and casts the themed object to the requested
   * type.
   */
  public static Icon getIcon(String id) {
    ThemeService themeService = (ThemeService) TaldeTraPlatform.getService(
      ThemeService.class);
    return (Icon) themeService.getThemeObject(id,
      Icon.class);
  }

  public static Color getColor(String id) {
    ThemeService themeService = (ThemeService) TaldeTraPlatform.getService(
      ThemeService.class);
    return (Color) themeService.getThemeObject(id,
      Color.class);
  }

  public static Font getFont(String id) {
    ThemeService themeService = (ThemeService) TaldeTraPlatform.getService(
      ThemeService.class);
    return (Font) themeService.getThemeObject(id,
      Font.class);
  }

}
