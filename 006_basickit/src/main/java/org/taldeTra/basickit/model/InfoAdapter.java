/*
 * Turns information-service handles into list cell content: each handle's MIME type picks an icon
 * from the theme and a primary and secondary line of text. getIcons and getText are the entry
 * points. They cast the object to Handle and route by type to helpers that read attributes such as
 * name, title, size or vCard fields, falling back to defaults when an attribute is missing or
 * malformed, or when the service throws. One shared instance comes from getInstance. The first
 * constructor call fetches the theme and settings services into static fields, which icon lookup
 * and name formatting rely on.
 */
package org.taldeTra.basickit.model;

import java.io.BufferedReader;
import java.io.CharArrayReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Icon;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.messaging.MessageAccess;
import org.taldeTra.basickit.swing.icons.CompositeIcon;

/**
 * A reference implementation of a CellAdapter which knows how to work with
 * taldeTra handles, with sensible defaults for missing or corrupt data.
 */
public class InfoAdapter extends CellAdapter {
    private final static String UTF8_CHARSET = "UTF-8";
    /**
     * Upper bound in characters that getTextLine reads, so a note's title is at most 32 characters
     * even when its first line is longer.
     */
    private final static int MAX_TITLE_LENGTH = 32;
    private static ThemeService themeService;
    private static SettingsService settingsService;
    /**
     * Shared instance handed out by getInstance; null until the first call.
     */
    private static InfoAdapter infoAdapter = null;

    protected InfoAdapter() {
        super(InfoAdapter.class.getName());
        // Both services are fetched together, and only on the first construction; later instances
        // reuse the static references, which getIconFromName and getPersonName read without
        // checking.
        if (settingsService == null) {
        	settingsService = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        	themeService = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
        }
    }

    /**
     * All four slots get the same icon, so the selection and detail flags do not change the
     * picture; the array must hold at least four entries.
     */
    public void getIcons(Object o, Icon[] icons, boolean selected, boolean detailed) {
        Icon icon = getIcon(o);
        icons[3] = icon;
        icons[2] = icon;
        icons[1] = icon;
        icons[0] = icon;
    }

    /**
     * Selected cells fill slots 0 and 2 with the primary text plus, when non-empty, a newline and
     * the secondary text, e.g. "Smith, John\n555 1234". Unselected cells fill only slots 1 and 3,
     * with the primary text alone. Slots not written keep whatever the array already held.
     */
    public void getText(Object o, String[] text, boolean selected, boolean detailed) {
    	String line1;

    	if (selected) {
            line1 = getPrimaryText(o);
            String line2 = getSecondaryText(o);
            if (line2 != null && !"".equals(line2)) {
                line1 = line1 + "\n" + line2;
            }
            text[2] = line1;
            text[0] = line1;
        } else {
            line1 = getPrimaryText(o);
            text[3] = line1;
            text[1] = line1;
        }
    }

    /**
     * Return an Icon for the specified information object.
     * This method attempts to construct an appropriate Icon from the specified information
     * object by its type.
     */
    protected Icon getIcon(Object o) {
        // Anything that is not a Handle throws ClassCastException here.
        return getIcon((Handle) o);
    }

    private Icon getIcon(Handle handle) {
        String type = handle.getType();

        String iconName = null;

        // A null type skips all lookups, and getIconFromName turns the null name into EMPTY_ICON.
        if (type != null) {
            if (type.equals("text/x-vcard")) {
                iconName = getPreferredPersonIcon(handle);
            } else if (type.equals("application/vnd.taldetra.theme")) {
            	// Determine if currently active theme
            	ThemeService ts = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
            	// The active theme is marked by pairing the idle.hasVoicemail icon with the theme
            	// icon; every other theme gets the theme icon with a null first part.
            	if (ts.getActiveTheme().getURI().equals(handle.getURI())) {
            		Icon icon1 = (Icon) ts.getThemeObject("idle.hasVoicemail", Icon.class);
            		Icon icon2 = (Icon) ts.getThemeObject("file.theme", Icon.class);
            		return CompositeIcon.getCompositeIcon(icon1, icon2, CompositeIcon.HORIZONTAL);
            	} else {
            		Icon icon2 = (Icon) ts.getThemeObject("file.theme", Icon.class);
            		return CompositeIcon.getCompositeIcon(null, icon2, CompositeIcon.HORIZONTAL);
            	}
            } else {
                iconName = getIconNameFromMimeType(type);
            }
        }

        return getIconFromName(iconName);
    }

    protected Icon getIconFromMimeType(String type) {
        return getIconFromName(getIconNameFromMimeType(type));
    }

    private String getIconNameFromMimeType(String type) {
        String iconName = null;
        // Checks run in order, so audio/amr must come before the general audio/ prefix to get the
        // voice note icon. text/x-vcard is only reached here through getIconFromMimeType, because
        // getIcon handles vCards first. Unmatched types return null.
        if (type.startsWith("image/")) {
            iconName = "file.picture";
        } else if (type.startsWith("video/")) {
            iconName = "file.video";
        } else if (type.startsWith("audio/amr")) {
            iconName = "file.note.voice";
        } else if (type.startsWith("audio/")) {
            iconName = "file.music";
        } else if (type.equals("text/x-vcalendar")) {
            iconName = "calendar.event";
        } else if (type.startsWith("text/plain")) {
            iconName = "file.note.text";
        } else if (type.equals("message/vnd.taldetra.sms")) {
            iconName = "messaging.sms";
        } else if (type.equals("message/vnd.taldetra.mms")) {
            iconName = "messaging.mms";
        } else if (type.equals("message/vnd.taldetra.cbs")) {
            iconName = "messaging.broadcast";
        } else if (type.equals("message/vnd.taldetra.si")) {
        	iconName = "messaging.sms";
        } else if (type.equals("application/vnd.taldetra.backup")) {
            iconName = "file.backup";
        } else if (type.equals("text/x-vcard")) {
            iconName = "people.titlebar";
        }
        return iconName;
    }

    /**
     * A null name, from an unknown or missing type, gives EMPTY_ICON instead of a theme lookup.
     */
    private Icon getIconFromName(String iconName) {
        return iconName != null
                ? (Icon) themeService.getThemeObject(iconName, Icon.class)
                : EMPTY_ICON;
    }

    /**
     * Return the primary display text for the specified information object.
     * For vCard objects, that is the Person Name.
     * For plain text objects, that is their first line.
     * For backups, that is the backup date.
     * For themes, that is their title, or name if there is no title.
     * For messages, that is the subject.
     * For everything else, that is their name.
     */
    protected String getPrimaryText(Object o) {
        Handle handle = (Handle) o;
        // The type is dereferenced at once, so handles passed here must report a type, unlike in
        // getIcon.
        String type = handle.getType();
        String text;

        if (type.equals("text/x-vcard")) {
            text = getPersonName(handle);
        } else if (type.startsWith("text/plain")) {
            text = getTextLine(handle);
        } else if (type.equals("application/vnd.taldetra.backup")) {
            text = getBackupFileName(handle);
        } else if (type.equals("application/vnd.taldetra.theme")) {

            // Any exception while reading the title is printed and treated as an empty title, so
            // the name attribute is tried next; if that also fails, the URI is shown.
            try {
                text = handle.getAttribute("title");
            } catch (Exception e) {
                e.printStackTrace();
                text = "";
            }
            if (text == null || text.equals("")) {
                try {
                    text = handle.getAttribute("name");
                } catch (InformationServiceException e) {
                    text = handle.getURI();
                }
            }
        } else if (type.startsWith("message/")) {
            try {
                text = MessageAccess.getMessageSubject(handle);
            } catch (InformationServiceException e) {
                // If the subject cannot be read, the secondary text is used instead, which for
                // messages is the sender's display name.
                text = getSecondaryText(o);
            }
        } else {
            try {
                text = handle.getAttribute("name");
            } catch (InformationServiceException e) {
                text = handle.getURI();
            }
        }
        // Null from any branch, e.g. a contact with no name, company or email, becomes an empty
        // string.
        return text != null ? text : "";
    }

    /**
     * Return the secondary display text for the specified information object.
     * For vCard objects, that is the preferred phone number.
     * For audio and video objects, that is the formatted size; pictures have none.
     * For backups, that is the backup time; for messages, the sender.
     * For themes, that is the vendor, or else a validity note or the formatted size.
     */
    protected String getSecondaryText(Object o) {
        Handle handle = (Handle) o;
        String type = handle.getType();
        String text = "";

        try {
            if (type.startsWith("image/")) {
                // no secondary text for pictures
            } else if (type.startsWith("video/") || type.startsWith("audio/")) {
                // The empty default means a missing or non-numeric size shows nothing.
                text = getFormattedFileSize(handle, "");
            } else if (type.equals("text/x-vcard")) {
                // A null number becomes an empty string when returned.
                text = getPreferredNumber(handle);
            } else if (type.equals("application/vnd.taldetra.backup")) {
            	text = getBackupTime(handle);
            } else if (type.startsWith("message/")) {
                text = getMessageSender(handle);
            } else if (type.equals("application/vnd.taldetra.theme")) {
                String attribute = handle.getAttribute("vendor");
                if (attribute == null) {
                    // Only a themevalid value of exactly "false" gives the not-installable
                    // message; a missing attribute falls through to the size.
                    if ("false".equals(handle.getAttribute("themevalid"))) {
                        text = ResourceBundle.getBundle("org/taldeTra/theme_manager/resources").getString("Uninstallabletheme");
                    } else {
                        text = getFormattedFileSize(handle, "");
                    }
                } else {
                    text = attribute;
                }
            }
        } catch (InformationServiceException e) {
            // Text is not reassigned after a service failure, so it stays empty.
            e.printStackTrace();
        }

        return text != null ? text : "";
    }

    /**
     * Return a single line of text from the specified handle.
     * If no single line of text can be retrieved from the handle, then a single
     * space will be returned
     */
    public static String getTextLine(Handle handle) {
        // Only the first 32 characters are read, and the first line within them is taken, so a
        // note "Milk\nEggs" gives "Milk". A stream that begins with a line break gives an empty
        // string. An empty stream, or any read or service error, leaves the single space.
        char[] buf = new char[MAX_TITLE_LENGTH];
        String str = " ";
        InputStream in = null;

        try {
            in = (InputStream) handle.getTypedObject(InputStream.class);
            BufferedReader inr = new BufferedReader(new InputStreamReader(in, UTF8_CHARSET));
            int i = inr.read(buf);
            if (i > 0) {
                CharArrayReader arr = new CharArrayReader(buf, 0, i);
                BufferedReader reader = new BufferedReader(arr);
                str = reader.readLine();
                reader.close();
            }
        } catch (IOException e) {
        } catch (InformationServiceException ise) {
        } finally {
            try {
                // The stream is closed on every path, and a failure while closing is ignored.
                if (in != null) in.close();
            } catch (IOException ioe) {
            };
        }

        return str;
    }

    private String getBackupTime(Handle handle) {
        String name = " no date  ";
        String token = "";
        String time = "";
        String hour;
        String minute;

        try {
            name = handle.getAttribute("name");
            // For "2003-01-15_1430" the second token split on "_" is "1430", the time part.
            StringTokenizer st = new StringTokenizer(name, "_");
            // Only the hour and minute are replaced, so the date stays today's; the format prints
            // the time alone.
            Calendar backupDate = Calendar.getInstance();

            if (st.hasMoreTokens()) {
            	token = st.nextToken();
                if (st.hasMoreTokens()) time = st.nextToken();
            }

            // A name without "_", or with a time part that is not four characters long, such as
            // "2003-01-15@14:30:05", is returned unchanged.
            if (time.length() != 4) return name;

            // time is in hhmm format - need to extract hours and minutes as strings first
            hour = time.substring(0, 2);
            minute = time.substring(2, 4);
            backupDate.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
            backupDate.set(Calendar.MINUTE ,Integer.parseInt(minute));
            Date backup = backupDate.getTime();
            // "1430" gives hour 14 and minute 30, shown as "2:30 PM"; the AM/PM text follows the
            // default locale.
            name = new SimpleDateFormat("h:mm a").format(backup);
        } catch (InformationServiceException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            // A time part that is not a number leaves the name as it is.
        }
        return name;
    }

    /**
     * Returns a formatted date string from the backup file name.
     * The name attribute is in the format YYYY-MM-DD_hhmm where hh is hours, mm is minutes.
     * The returned string is in the format "1 Jan 2003"
     */
    private String getBackupFileName(Handle handle) {
        String name = " no date  ";
        String token = "";
        String year = "";
        String month = "";
        String day = "";

        try {
            name = handle.getAttribute("name");
            // For example, "2003-01-15_1430" gives year "2003", month "01" and day "15_1430". The
            // day is cut at "_" or "@" (the backup screen names backups "2003-01-15@14:30:05"), giving "15 Jan 2003".
            StringTokenizer st = new StringTokenizer(name, "-"); // get year, month, and day-time tokens
            Calendar backupDate = Calendar.getInstance();

            // A name without "-" yields a single token, so reading the month throws
            // NoSuchElementException, which is caught below and leaves the raw name.
            if (st.hasMoreTokens()) {
                year = st.nextToken();
                month = st.nextToken();
                day = st.nextToken();   // at this point, there is an underscore + time - discard
            }

            StringTokenizer st2 = new StringTokenizer(day, "_@");

            if (st2.hasMoreTokens()) {
                day = st2.nextToken();
            }
            int m = (Integer.parseInt(month));
            // Calendar months count from zero, so "01" becomes 0, which is January.
            m--;
            backupDate.set(Integer.parseInt(year), m, Integer.parseInt(day));
            Date backup = backupDate.getTime();
            name = new SimpleDateFormat("d MMM yyyy").format(backup);
        } catch (InformationServiceException e) {
            e.printStackTrace();
        } catch (NoSuchElementException | NumberFormatException e) {
            // A name without a year, month and day in numbers is shown as it is.
        }

        return name;
    }

    private static String getPersonName(Handle handle) {
        String fname, lname;
        String name = null;

        boolean firstFirst = false;

        try {
        	// The name_format property in the people settings sets the order. Anything but
        	// "First", including a missing setting, gives last name first.
        	firstFirst = "First".equals(settingsService.get("net.taldeTra.people").getProperty("name_format", "Last"));
        } catch (NoSuchSettingsException nsse) {
        }

        if (handle != null) {
            try {
                fname = handle.getAttribute("FIRST_NAME");
                lname = handle.getAttribute("LAST_NAME");

                if (fname != null) fname = fname.trim();
                if (lname != null) lname = lname.trim();

                // With both parts, e.g. John and Smith, the result is "John Smith" or "Smith,
                // John". With one part, that part alone is used. With neither, the company name is
                // tried, then the work email, then the home email, each trimmed. If all are blank,
                // the result stays null.
                if (fname != null && fname.length() > 0 && lname != null && lname.length() > 0) {
                    if (firstFirst) {
                        name = fname + " " + lname;
                    } else {
                        name = lname + ", " + fname;
                    }
                } else if ((fname == null || fname.length() == 0) && (lname != null && lname.length() > 0)) {
                    name = lname;
                } else if ((lname == null || lname.length() == 0) && (fname != null && fname.length() > 0)) {
                    name = fname;
                } else {
                    String organization = handle.getAttribute("COMPANY_NAME");
                    if (organization != null && organization.trim().length() > 0) {
                        String str = organization.trim();
                        if (str.length() > 0) {
                            name = str;
                        }
                    } else {
                        String work_email = handle.getAttribute("WORK_EMAIL");
                        if (work_email != null && work_email.trim().length() > 0) {
                            String str = work_email.trim();
                            if (str.length() > 0) {
                                name = str;
                            }
                        } else {
                            String home_email = handle.getAttribute("HOME_EMAIL");
                            if (home_email != null) {
                                String str = home_email.trim();
                                if (str.length() > 0) {
                                    name = str;
                                }
                            }
                        }
                    }
                }
            } catch (InformationServiceException ise) {
                // A service failure on any attribute gives an empty name rather than a partial
                // one.
                return "";
            }
        }
        return name;
    }

    private static String getPreferredPersonIcon(Handle handle) {
        String iconName;
        try {
            // The preferred access value becomes part of the theme key, e.g. "mobile" gives
            // "people.mobile". "other", in any case, maps to "people.number". A missing value or a
            // service error gives "people.titlebar".
            String preferredNumber = handle.getAttribute("PREFERRED_ACCESS");
            if (preferredNumber == null) {
                iconName = "people.titlebar";
            } else if (preferredNumber.equalsIgnoreCase("other")) {
                iconName = "people.number";
            } else {
                iconName = "people." + preferredNumber;
            }
        } catch (InformationServiceException ise) {
            iconName = "people.titlebar";
        }
        return iconName;
    }

    private static String getPreferredNumber(Handle handle) throws InformationServiceException {
        return handle.getAttribute("PREFERRED_NUMBER");
    }

    public static CellAdapter getInstance() {
        // The instance is created on the first call, which also loads the static services, and the
        // same object is returned on every later call.
        if (infoAdapter == null) {
            infoAdapter = new InfoAdapter();
        }
        return infoAdapter;
    }

    private String getMessageSender(Handle handle) {
        String name = "";

        try {
            // A missing display name or a service error leaves the empty string.
            String display_name = handle.getAttribute("display_name");
            if (display_name != null) {
                name = display_name;
            }
        } catch (InformationServiceException e) {
        }

        return name;
    }

    public static String getFormattedFileSize(Handle handle, String defaultFormattedSize) {
        String formattedSize;

        try {
            String size = handle.getAttribute("size");
            if (size != null) {
                try {
                    // only format sizes that are valid integers
                    Integer.parseInt(size);
                    // Parsing first means a non-numeric size gives the caller's default rather
                    // than the NoInfo text the String overload would return. A negative number
                    // still parses, so it yields NoInfo.
                    formattedSize = getFormattedFileSize(size);
                } catch (NumberFormatException nfe) {
                    formattedSize = defaultFormattedSize;
                }
            } else {
                formattedSize = defaultFormattedSize;
            }
        } catch (InformationServiceException e) {
            formattedSize = defaultFormattedSize;
        }

        return formattedSize;
    }

    public static String getFormattedFileSize(String size) {
        String formattedSize;


        ResourceBundle resources = ResourceBundle.getBundle("org/taldeTra/basickit/info/resources");
        // NoInfo is the result for a null or non-numeric size, and for a negative one, since i
        // then stays below zero.
        formattedSize = resources.getString("NoInfo");

        if (size != null) {
            int i = -1;
            try {
                i = Integer.parseInt(size);
            } catch (NumberFormatException nfe) {
            }

            if (i > -1) {
                formattedSize = " " + resources.getString("KiloByte");

                // Anything under 1024 bytes, including zero, is shown as one kilobyte.
                if (i < 1024) {
                    size = "1";
                } else {
                    NumberFormat nf = NumberFormat.getNumberInstance();
                    // Sizes are scaled by 1024 per step and shown with exactly two decimals in the
                    // default locale's number format. For example, 5,000,000 bytes is 4882.81 KB;
                    // that is over 1024, so it becomes 4.77 MB. An int size tops out near 2 GB, so
                    // the gigabyte step shows at most 2.00.
                    double kbytes = i / 1024.0d;
                    nf.setMaximumFractionDigits(2);
                    nf.setMinimumFractionDigits(2);

                    if (kbytes > 1024.0d) {
                        kbytes = kbytes / 1024.0d;
                        formattedSize = " " + resources.getString("MegaByte");
                    }

                    if (kbytes > 1024.0d) {
                        kbytes = kbytes / 1024.0d;
                        formattedSize = " " + resources.getString("GigaByte");
                    }
                    size = nf.format(kbytes);
                }

                // The number comes first, followed by the unit label with its leading space.
                formattedSize = size + formattedSize;
            }
        }

        return formattedSize;
    }

}
