package org.taldeTra.contentmanager;

import java.io.BufferedReader;
import java.io.CharArrayReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Icon;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.svc.theme.ThemeService;

/**
 * The Content Manager List Adapter is responsible for delivering icons and text for the list
 * box.
 */
public class ContentListCellAdapter extends CellAdapter implements ContentMgrConstants {
	private static final String UTF8_CHARSET = "UTF-8";
	private static final int MAX_TITLE_LENGTH = 32;
	
	private static ThemeService themeService;
	private static ContentListCellAdapter cellAdapter;

	/**
	 * Create an instance of the Content Manager adapter.
	 */
	private ContentListCellAdapter() {
		super(ContentListCellAdapter.class.getName());
		themeService = (ThemeService)TaldeTraPlatform.getService(ThemeService.class);
	}

  /**
	 * Get the icons associated with the stack item.
	 *
	 * @param item - the stack item object.
	 * @param iconGroup - the returned icons; the first four entries are filled.
	 * @param getTextButtons - true: return the text button icons.
	 * @param getSpecialIcons - true: return the special text button icons.
	 */
	public void getIcons(Object item, Icon[] iconGroup, boolean getTextButtons, boolean getSpecialIcons) {
		if (item != null) {
			// Every slot gets the same storage icon, so the list shows one icon whatever the item
			// state.
			Icon icon = getIcon(item);
			iconGroup[0] = icon;
			iconGroup[1] = icon;
			iconGroup[2] = icon;
			iconGroup[3] = icon;
		}
	}

  /**
	 * Get the text associated with the item.
	 * @param item
	 * @param labelGroup
	 * @param getTextButtons
	 * @param getSpecialText
	 */
	public void getText(Object item, String[] labelGroup, boolean getTextButtons, boolean getSpecialText) {
		if (item != null) {
			// With text buttons, slots 0 and 2 get the primary text plus a second line holding the
			// subtitle when one exists; otherwise slots 1 and 3 get the primary text alone.
			if (getTextButtons) {
			  String label = getPrimaryText(item);
				String subtitle = getSecondaryText(item);
				if (subtitle != null && !"".equals(subtitle)) {
					label += "\n" + subtitle;
				}
				labelGroup[0] = label;
				labelGroup[2] = label;
			} else {
			  String label = getPrimaryText(item);
				labelGroup[1] = label;
				labelGroup[3] = label;
			}
		}
	}

	/**
	 * Get an Icon parameterized by this Handle's StorageAttributes (card or handset memory).
	 */
	private Icon getIcon(Object item) {
    	String iconKey = "";
		// Bit 1 of the storage attributes selects the card icon; any value without it falls to the
		// handset icon.
		if ((((Handle)item).getStorageAttributes() & Handle.STORAGE_CARD) == Handle.STORAGE_CARD) {
			iconKey = "memory.card";
		} else {
			iconKey = "memory.handset";
		}
		return (Icon)themeService.getThemeObject(iconKey, Icon.class);
	}

	private String getPrimaryText(Object item) {
		Handle handle = (Handle)item;
		String type = handle.getType();
		String label = null;
		// A prefix match also accepts types carrying parameters after "text/plain".
		if (type.startsWith("text/plain")) {
			label = getTextLine(handle);
		} else if (type.equals("application/vnd.taldetra.backup")) {
			label = getBackupFileName(handle);
		} else if (type.equals("application/vnd.taldetra.theme")) {
			// Themes prefer the title, then the name, and only fall back to the URI when the name
			// lookup throws.
			try {
				label = handle.getAttribute("title");
			} catch (Exception ex) {
				// do nothing - title not found !
			}
			if (label == null) {
				try {
					label = handle.getAttribute("name");
				} catch (InformationServiceException e) {
					label = handle.getURI();
				}
			}
		} else {
			try {
				label = handle.getAttribute("name");
			} catch (InformationServiceException e) {
				label = handle.getURI();
			}
		}
		// Callers always receive a non-null label.
		if (label == null) {
			label = "";
		}
		return label;
	}

	private String getSecondaryText(Object item) {
	  Handle handle = (Handle) item;
		String type = handle.getType();
		String subtitle = "";
		// Bit 8 takes precedence, so an item with an activation key never shows a backup time or
		// message subject.
		if ((((Handle)item).getStorageAttributes() & Handle.STORAGE_DRM) == Handle.STORAGE_DRM) {
			subtitle = ResourceBundle.getBundle("org/taldeTra/contentmanager/resources").getString("HasActivationKey");
		} else if (type.equals("application/vnd.taldetra.backup")) {
			subtitle = getBackupTime(handle);
		} else if (type.startsWith("message/")) {
			try {
				String subject = handle.getAttribute("subject");
				if (subject != null) {
					subtitle += subject;
				}
			} catch (InformationServiceException e) {}
		}

		return subtitle;
	}

 /**
  * Try and retrieve a single line of text from this Handle's content.
  *
  * @return The first line within the first MAX_TITLE_LENGTH characters, or a single space if no text found.
  */
	public static String getTextLine(Handle handle) {
		InputStream in = null;

		char[] titleChars = new char[MAX_TITLE_LENGTH];
		String title = " ";
		try {
			in = (InputStream)handle.getTypedObject(InputStream.class);
			// A single read fills at most MAX_TITLE_LENGTH characters and may return fewer; a
			// result of -1 at end of stream leaves the default single space.
			int characters = new BufferedReader(new InputStreamReader(in, "UTF-8")).read(titleChars);
			if (characters > 0) {
				CharArrayReader car = new CharArrayReader(titleChars, 0, characters);
				BufferedReader br = new BufferedReader(car);
				// Only the first line is kept, so content starting with a line break yields an
				// empty title.
				title = br.readLine();
				br.close();
			}
		} catch (IOException ioe) {
			// returning default
		} catch (InformationServiceException ise) {
			// returning default
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ioe) {
				// do nothing
			}
		}
		return title;
	}

	private String getBackupTime(Handle handle) {
		String subtitle = " no date  "; // initial subtitle when no name is found
		String backupTime = "",
			   backupYear = "",
			   backupMonth = "";
		try {
			// falls back to the full name when no time can be parsed from it
			subtitle = handle.getAttribute("name");
			StringTokenizer st = new StringTokenizer(subtitle, "@");
			
	
			Calendar calendar = Calendar.getInstance();
	
	
			// The backup app names backups yyyy-MM-dd@HH:mm:ss. The first "@" token is skipped; the
			// second is read as HH:mm:ss. "2005-03-14@09:30:00" formats as "9:30 AM".
			if (st.hasMoreTokens()) {
				st.nextToken();
				if (st.hasMoreTokens()) {
					backupTime = st.nextToken();
				}
			}
			if (backupTime.length() == 8) {
				String hr = backupTime.substring(0, 2);
				String min = backupTime.substring(3, 5);
	
				calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
				calendar.set(Calendar.MINUTE, Integer.parseInt(min));
	
				Date date = calendar.getTime();
				SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
				subtitle = sdf.format(date);
			}
			
		} catch (InformationServiceException e){
			e.printStackTrace();
		} catch (NumberFormatException e) {
			// keep the full name
		}
		
		return subtitle;
	}

	private String getBackupFileName(Handle handle) {
		String subtitle = " no name  ";
		String backupYear = "", backupMonth = "", backupDay = "";
		
		try {
		
			// falls back to the full name when no date can be parsed from it
			subtitle = handle.getAttribute("name");
			StringTokenizer st = new StringTokenizer(subtitle, "-");
			
	
			Calendar calendar = Calendar.getInstance();
	
	
			// Splitting "2005-03-14@09:30:00" on "-" gives "2005", "03" and "14@09:30:00"; the day is
			// the part before "@", so this formats as "14 Mar 2005".
			if (st.hasMoreTokens()) {
				backupYear = st.nextToken();
				if (st.hasMoreTokens()) {
					backupMonth = st.nextToken();
					if (st.hasMoreTokens()) backupDay = st.nextToken();  // format: day@time
				}
			}
			if (backupYear.length() > 0  &&  backupMonth.length() > 0  &&  backupDay.length() > 0) {
				StringTokenizer st2 = new StringTokenizer(backupDay, "@");
				String subtok = "";
				if (st2.hasMoreTokens()) {
					subtok = st2.nextToken();
					
				}
				int month = Integer.parseInt(backupMonth);
	
				// Calendar months are zero-based, so "03" becomes 2.
				month--;
				calendar.set(Integer.parseInt(backupYear), month, Integer.parseInt(subtok));
	
				Date date = calendar.getTime();
				SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy");
				subtitle = sdf.format(date);
			}
		}catch(InformationServiceException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			// keep the full name
		}
		return subtitle;
	}
	
	/**
  * Return an instance of this ListCellAdapter.
  */
	public static CellAdapter getInstance() {
		// The constructor also sets the static theme service used by getIcon, so instances must
		// come from here.
		if (cellAdapter == null) {
			cellAdapter = new ContentListCellAdapter();
		}
		return cellAdapter;
	}
}
