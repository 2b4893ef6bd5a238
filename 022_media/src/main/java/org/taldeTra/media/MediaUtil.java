/*
 * Static helpers for the media application: a lazily built table of the four media categories, a
 * filter over the content types the media framework reports, theme and resource-bundle lookups,
 * and tests on information-service handles. fetchMediaTypes fills the shared mediaInfos array on
 * its first call and returns that same array afterwards. getMediaInfo starts that build when it is
 * needed, so callers may use either method first. Each category gets its type list from
 * getSupportedMimeTypes, which narrows the manager's full content-type list to one prefix. The
 * handle helpers read a handle's storage bits or name attribute and turn service errors into a
 * fixed boolean result.
 */
package org.taldeTra.media;

import java.awt.Color;
import java.awt.Font;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

import javax.microedition.media.Manager;
import javax.swing.Icon;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InfoCollection;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.model.InfoAdapter;
import org.taldeTra.basickit.swing.PopupWindow;

/**
 * All members are static; implementing MediaConstants lets the code use the media-type,
 * collection-type and icon-name constants without qualifying them.
 */
public class MediaUtil implements MediaConstants {

  /**
   * The three prefixes are used in this order for the audio, picture and video entries of the
   * table, at indexes 0, 1 and 2.
   */
  public final static String MEDIA_MIMETYPE_PREFIXES[] = {"audio/", "image/", "video/"};

  private static final String WHATS_NEW_KEY   = "org.taldeTra.media.MediaXlet.whatsnet";
  /**
   * Shared cache that stays null until the first fetchMediaTypes or getMediaInfo call. Once built,
   * it holds exactly four entries: audio, pictures, video and the "what's new" entry.
   */
  static MediaInfo[] mediaInfos;

  public static MediaInfo[] fetchMediaTypes() {        
    final MediaTheme tt = MediaTheme.getInstance();
    // The property is read on every call, but its value only reaches the table when the table is
    // first built.
    final URI wnuri = getWhatsNewURI();
    
    // Only fetch the info once so avoid unnecessary processing
    if (mediaInfos == null) {
      // The fixed size of four is the index range callers may pass to getMediaInfo.
      mediaInfos = new MediaInfo[4];
      mediaInfos[0] = new MediaInfo(MediaTheme.AUDIO_MF_ICON,
                                    MediaTheme.AUDIO_MU_ICON,
                                    MediaTheme.AUDIO_TITLE_ICON,
                                    MediaTheme.AUDIO_COLLECTION_ICON,
                                    MediaTheme.AUDIO_OPCOLLECTION_ICON,
                                    MediaTheme.AUDIO_USERCOLLECTION_ICON,
                                    tt.i18n("Music"), 
                                    getSupportedMimeTypes(MEDIA_MIMETYPE_PREFIXES[0]),
                                    "audio/x-mpegurl",
                                    0,
                                    tt.i18n("AudioDetails"));
                                
      mediaInfos[1] = new MediaInfo(MediaTheme.PICTURES_MF_ICON,
                                    MediaTheme.PICTURES_MU_ICON,
                                    MediaTheme.PICTURES_TITLE_ICON,
                                    MediaTheme.PICTURES_COLLECTION_ICON,
                                    MediaTheme.PICTURES_OPCOLLECTION_ICON,
                                    MediaTheme.PICTURES_USERCOLLECTION_ICON,
                                    tt.i18n("Pictures"), 
                                    getSupportedMimeTypes(MEDIA_MIMETYPE_PREFIXES[1]),
                                    "application/vnd.taldetra.picture.album",
                                    1,
                                    tt.i18n("ImageDetails"));

      mediaInfos[2] = new MediaInfo(MediaTheme.VIDEO_MF_ICON,
                                    MediaTheme.VIDEO_MU_ICON,
                                    MediaTheme.VIDEO_TITLE_ICON,
                                    MediaTheme.VIDEO_COLLECTION_ICON,
                                    MediaTheme.VIDEO_OPCOLLECTION_ICON,
                                    MediaTheme.VIDEO_USERCOLLECTION_ICON,
                                    tt.i18n("Video"), 
                                    getSupportedMimeTypes(MEDIA_MIMETYPE_PREFIXES[2]),
                                    "application/vnd.taldetra.video.album",
                                    2,
                                    tt.i18n("VideoDetails"));

      // This entry uses a shorter constructor with two icons, a title and a URI. The URI may be
      // null when the property is unset, blank or malformed.
      mediaInfos[3] = new MediaInfo(MediaTheme.WHATS_NEW_MF_ICON,
                                    MediaTheme.WHATS_NEW_MU_ICON,
                                    tt.i18n("Whatsnew"),
                                    wnuri);
    }
    
    return mediaInfos;
  }
  
  /**
   * The id is an index into the table, so only 0 to 3 are valid. Any other value throws
   * ArrayIndexOutOfBoundsException once the table exists.
   */
  public static MediaInfo getMediaInfo(int id) {        
    if (mediaInfos == null) {
      MediaUtil.fetchMediaTypes();
    }
    
    return mediaInfos[id];
  }
    
  /**
   * This method reads the system property for the whats new URI.  It returns
   * null cleanly so the client app doesn't need to worry about error cases.
   */
  private static URI getWhatsNewURI() {
    // The value is trimmed before it is checked, so a property made only of spaces is treated the
    // same as a missing one.
    String uriStr = System.getProperty(WHATS_NEW_KEY);
    if (uriStr == null) {
      return null;
    }
    uriStr = uriStr.trim();
    if (uriStr.length() == 0) {
      return null;
    }
    try {
      return new URI(uriStr);
    } catch (URISyntaxException e) {
      System.err.println("WARNING: the whats new uri is malformed");
      return null;
    }
  }
  
  /**
   * Returns the matching types as a raw List in the order the manager reports them, so the
   * category lists keep the platform's ordering.
   */
  public static List getSupportedMimeTypes2(String prefix) {
    // A null protocol asks the media manager for the content types it supports across all
    // protocols.
    String mimetypes[] = Manager.getSupportedContentTypes(null);
      
    List supportedMimes = new ArrayList(10);
    for (int i = 0; i < mimetypes.length; i++) {
      // The prefix test is a case-sensitive startsWith. For example, "audio/mpeg" matches
      // "audio/", but "Audio/mpeg" and "application/ogg" do not.
      if (mimetypes[i].startsWith(prefix)) {
        supportedMimes.add(mimetypes[i]);
      }
    }
      
    return supportedMimes;
  }
  
  public static String[] getSupportedMimeTypes(String prefix) {
    List supportedMimes = getSupportedMimeTypes2(prefix);
    // The array is sized from the list, so the result holds exactly the matches. When nothing
    // matches, the result is an empty array, not null.
    return (String [])supportedMimes.toArray(new String [supportedMimes.size()]);
  }
  
  public static Icon getCollectionIcon(int mediaType) {
    // mediaType indexes COLLECTION_ICON_NAMES directly, so it must fall within that array's
    // bounds.
    return getIcon(COLLECTION_ICON_NAMES[mediaType]);
  }

  public static Icon getIcon(String name) {
    // Each theme getter fetches the ThemeService from the platform on every call and asks for a
    // named object of the given class. It then casts the result to that class.
    return (Icon)((ThemeService)TaldeTraPlatform.getService(ThemeService.class)).getThemeObject(name, Icon.class);
  }

  public static Color getColor(String name) {
    return (Color)((ThemeService)TaldeTraPlatform.getService(ThemeService.class)).getThemeObject(name, Color.class);
  }

  public static Font getFont(String name) {
    return (Font)((ThemeService)TaldeTraPlatform.getService(ThemeService.class)).getThemeObject(name, Font.class);
  }

  /**
   * The outer switch chooses the collection kind and the inner one chooses the media kind. For
   * example, COLLECTION_TYPE_RECENT with MEDIA_TYPE_IMAGE returns the "RecentPictures" string.
   */
  public static String getDefaultName(int mediaType, int type) {
    String retName = "";

    // getString throws MissingResourceException if a key is absent from this bundle, and that
    // exception is not caught here.
    ResourceBundle r = ResourceBundle.getBundle("org/taldeTra/media/resources");

    switch (type) {
      case COLLECTION_TYPE_LIBRARY: // system library
        switch (mediaType) {
          case MEDIA_TYPE_AUDIO:
            retName = r.getString("AudioLibrary");
            break;
          case MEDIA_TYPE_IMAGE:
            retName = r.getString("PicturesLibrary");
            break;
          case MEDIA_TYPE_VIDEO:
            retName = r.getString("VideoLibrary");
            break;
          // A known collection kind with an unknown media type returns an empty string and prints
          // a console message.
          default:
            retName = "";
            System.out.println("MediaUtil.getDefaultName, error: mediaType is wrong");
            break;
        }
        break;

      case COLLECTION_TYPE_RECENT: // most recently used
        switch (mediaType) {
          case MEDIA_TYPE_AUDIO:
            retName = r.getString("RecentAudio");
            break;
          case MEDIA_TYPE_IMAGE:
            retName = r.getString("RecentPictures");
            break;
          case MEDIA_TYPE_VIDEO:
            retName = r.getString("RecentVideo");
            break;
          default:
            retName = "";
            System.out.println("MediaUtil.getDefaultName, error: mediaType is wrong");
            break;
        }
        break;

      case COLLECTION_TYPE_FREQUENT: // most frequently used
        switch (mediaType) {
          case MEDIA_TYPE_AUDIO:
            retName = r.getString("FrequentAudio");
            break;
          case MEDIA_TYPE_IMAGE:
            retName = r.getString("FrequentPictures");
            break;
          case MEDIA_TYPE_VIDEO:
            retName = r.getString("FrequentVideo");
            break;
          default:
            retName = "";
            System.out.println("MediaUtil.getDefaultName, error: mediaType is wrong");
            break;
        }
        break;

      default:
        // Any collection kind outside the three system kinds counts as user-defined, and the media
        // type is ignored.
        retName = r.getString("UserDefined");
    }


    return retName;

  }

  public static void addUseCount(String url) {
    try {
      // Both a bad URL and a service failure are swallowed, so a use that cannot be recorded is
      // silently skipped.
      Handle handle = ((InformationService)TaldeTraPlatform.getService(InformationService.class)).getHandle(url);
      handle.use();
    } catch (URISyntaxException e) {
    } catch (InformationServiceException e) {
    }
  }

  public static boolean isOnHandSet(Handle h) {
    int attr = h.getStorageAttributes();
    boolean onHandSet = true;  // hand set
    
    // Only the STORAGE_CARD bit decides the result. Attributes with that bit set give false, and
    // every other value, including 0, gives true.
    if ((attr & Handle.STORAGE_CARD) == Handle.STORAGE_CARD) {
      onHandSet = false;
    }

    return onHandSet;

  }

  public static String getHelpKey(int screenId) {
    String dataKey = "";
    
    // Ids 10 to 12, 20 to 22 and 30 to 32 follow the music, pictures, video order of the category
    // table. For example, 21 gives "CollectionItemListingScreenHelp_Pics". Any id not listed
    // returns an empty string.
    switch(screenId) {
      case 0:
        dataKey = "MediaMainScreenHelp";
      break;
      case 10:
        dataKey = "CollectionDirectoryScreenHelp_Music";
      break;
      case 11:
        dataKey = "CollectionDirectoryScreenHelp_Pics";
      break;
      case 12:
        dataKey = "CollectionDirectoryScreenHelp_Video";
      break;
      case 20:
        dataKey = "CollectionItemListingScreenHelp_Music";
      break;
      case 21:
        dataKey = "CollectionItemListingScreenHelp_Pics";
      break;
      case 22:
        dataKey = "CollectionItemListingScreenHelp_Video";
      break;
      case 7:
        dataKey = "PeopleChooserScreenHelp";
      break;
      case 9:
        dataKey = "VideoReviewScreenHelp";
      break;
      case 30:
        dataKey = "AudioPlayerScreenHelp";
      break;
      case 31:
        dataKey = "PicturePlayerScreenHelp";
      break;
      case 32:
        dataKey = "VideoPlayerScreenHelp";
      break;

      default:
        System.out.println("Erro: worng helpID in media app");
      break;
    }

    return dataKey;

  }

  /**
   * this method will return the proper cell adapter based on the type size
   */
  public static CellAdapter getCellAdapter(int type) {

    CellAdapter cellAdapter;

    // Only the exact value 1 selects InfoAdapter; every other value falls through to the album
    // record adapter.
    if (type == 1) {
      cellAdapter = InfoAdapter.getInstance();
    }
    else {
      cellAdapter = AlbumRecordCellAdapter.getInstance();
    }

    return cellAdapter;

  }

  public static boolean isCollectionType(Handle h, String type) {
    boolean matches = true;

    try{

      String attr = h.getAttribute("name");

      // The match is exact and case-sensitive against the handle's "name" attribute. When the
      // attribute cannot be read, the result is false.
      if(attr.equals(type)){
        matches = true;
      }
      else {
        matches = false;
      }
    } catch (InformationServiceException e){
      matches = false;
    }

    return matches;

  }

  public static boolean isUserCreatedCollection(Handle h) {
    boolean userCreated;

    // Default to true in case of exception
    userCreated = true;
    try
    {
      String attr = h.getAttribute("name");
      // These nine names are the library, most-recently-used and most-frequently-used collections
      // for each of the three media types. Any other name is counted as user-created.
      if (attr.equals("SYS_AUDIO_LIB") || attr.equals("SYS_AUDIO_MRU") || attr.equals("SYS_AUDIO_MFU") ||
          attr.equals("SYS_IMAGE_LIB") || attr.equals("SYS_IMAGE_MRU") || attr.equals("SYS_IMAGE_MFU") ||
          attr.equals("SYS_VIDEO_LIB") || attr.equals("SYS_VIDEO_MRU") || attr.equals("SYS_VIDEO_MFU")) {
        userCreated = false;
      }
    }
    catch (InformationServiceException e) {}

    return userCreated;

  }
  
  public static boolean isAnyUserCollection(int mediaType, boolean showPopup) {
    boolean anyUserCollection = true;

    // The handles come from the shared collection held by the CollectionManager singleton.
    CollectionManager cm = CollectionManager.getInstance();
    InfoCollection c = cm.getCollection();
    Collection all = null;

    try {
      all = c.getHandles();
    }
    catch (InformationServiceException e) {
      // When the handles cannot be read, all stays null. The method then returns true and shows no
      // popup.
      e.printStackTrace();
    }

    ResourceBundle r = ResourceBundle.getBundle("org/taldeTra/media/resources");
    //  no user collection exists if only the 3 system collections exist
    if (all != null && all.size() == 3) {
      anyUserCollection = false;
      if (showPopup) {
        String msg = "";
        switch(mediaType) {
          case MEDIA_TYPE_AUDIO:
            msg = r.getString("NoUserCollectionForAudio");
            break;
          case MEDIA_TYPE_IMAGE:
            msg = r.getString("NoUserCollectionForPictures");
            break;
          case MEDIA_TYPE_VIDEO:
            msg = r.getString("NoUserCollectionForVideo");
            break;
          default:
            System.out.println("MediaUtil.isAnyUserCollection, error: mediaType is wrong");
            break;
        }
  
        // An unknown media type leaves the message empty, so no popup is created even when one is
        // requested.
        if (msg.length() > 0) {
          PopupWindow pm = new PopupWindow(msg);
        }
      }
    }

    return anyUserCollection;
  }
  
}
