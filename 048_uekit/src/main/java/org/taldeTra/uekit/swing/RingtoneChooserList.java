/*
 * Lists the ringtones stored on the device as sorted list cells, with a built-in default tone
 * placed first. loadRingTones first makes sure the default tone exists in the information service.
 * On first use it copies the tone from a bundled URI into a new hidden item. It then adds one cell
 * per stored item of each supported audio or video MIME type, skipping hidden items, three
 * reserved tone files and the item already used as the default. The alert constructor swaps the
 * default tone for the SMS tone. Helper methods launch a preview of the selection and test an
 * item's DRM rights.
 */
package org.taldeTra.uekit.swing;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.microedition.media.Manager;
import javax.swing.Icon;
import javax.swing.JList;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.drm.oma.Rights;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.Tuple;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.model.InfoAdapter;

public class RingtoneChooserList extends JList {

	/**
	 * Orders cells by each handle's name attribute, putting names equal to the default ringtone
	 * name before all others. Other names are compared by a lazily created Collator at tertiary
	 * strength, so case and accent differences still separate names, and the result is clamped to
	 * -1, 0 or 1.
	 */
	private class SortAscending implements Comparator 
	{
		
		private Collator collator; 
		public int compare(Object firstElement, Object secondElement) {
			
			try {
				String candidate = ((Handle)(((ListCellDataItem)firstElement).getData())).getAttribute("name");
				// The first element is checked first, so when it holds the default name it sorts
				// ahead whatever the second holds.
				if ( candidate.equals(getDefaultRingToneName()) ) 
					return -1;
				String candidate2 = ((Handle)(((ListCellDataItem)secondElement).getData())).getAttribute("name");
				if ( candidate2.equals(getDefaultRingToneName()) )
					return 1;
					
				if (this.collator == null) 
				{
					this.collator = Collator.getInstance(); 
					this.collator.setStrength(Collator.TERTIARY);
				}	
				
				int value = this.collator.compare(candidate, candidate2);
			    
			    if (value<0)
			    	value = -1;
			    else if (value>0 )
			    	value = 1;
				
				return value;
			} catch (InformationServiceException e) {
				e.printStackTrace();
			}
			// Reached only when reading a name failed; that pair is treated as equal.
			return 0;
		}
	}

	/**
	 * Default tone name read from a system property; the alert constructor replaces it.
	 */
	private String DEFAULT_RINGTONE = System.getProperty("org.taldeTra.uekit.default_ringtone");
	private static final ResourceBundle resourceBundle = ResourceBundle.getBundle("org/taldeTra/uekit/swing/resources");
	/** the type of file supported */
	protected String AUDIO_MIDI = "audio/mpeg";
	/** handle to the default ringtone */
	protected Handle defaultHandle;
    
    private static final boolean DEBUG = false;
    private static final String PREVIEW_ACTION = "open";
    protected ListCellDataModel listCellDataModel;
    /**
     * Bundled location the default tone is copied from when the information service has no stored
     * copy.
     */
    private String RING_SOUND_DEFAULT_URI = "sb:///org_taldeTra_uekit/lib/audio/" + System.getProperty("org.taldeTra.uekit.default_ringtone");
    private boolean isAlertTone = false;
    
    public RingtoneChooserList() {
        this(false);
    }
        
    public RingtoneChooserList(boolean alert) {
        // Alert mode swaps in the SMS tone as the default name and source; the MIME type stays
        // audio/mpeg.
        if(alert) {
            RING_SOUND_DEFAULT_URI = "sb:///org_taldeTra_uekit/lib/audio/SMS.mp3";
            DEFAULT_RINGTONE = "SMS.mp3";
            AUDIO_MIDI = "audio/mpeg";
        }        
        isAlertTone = alert;
        
        this.putClientProperty("net.taldeTra.swing.JList.loading", resourceBundle.getString("Loading"));
		this.putClientProperty("net.taldeTra.swing.JList.empty", resourceBundle.getString("NoEntries"));

    }
    /**
	 * load ringtones
	 */
	public void loadRingTones() {	
		// Sorts with SortAscending over every audio and video type the media Manager supports,
		// then shows the model just built.
		loadRingTones(new SortAscending(), getRingtoneTypes());
		setModel( listCellDataModel );
	}

	/**
	 * load ring tones
	 */
	public void loadRingTones(Comparator sorting, List ringtoneTypes) {
		
		// Each call builds a fresh model; this overload does not install it on the list, while the
		// no-argument overload does.
		listCellDataModel =  new ListCellDataModel(sorting);
		
		String str = "";
		InformationService infoSrv = (InformationService)TaldeTraPlatform.getService(InformationService.class);
		/*
		 * Create a ListCellDataItem of the default ring tone
		 */
		defaultHandle = createDefaultRingtone();
		Icon image = null;
		ListCellDataItem lcd = null;
		// The default cell is added only if the tone was found or created. Its label is the
		// localized Default text when the name matches, then a newline and the formatted file
		// size. If reading an attribute fails, the label is left empty or without the size.
		if (defaultHandle != null) {
		try {
			
			if ( defaultHandle.getAttribute("name").equals(getDefaultRingToneName()) )
				str = resourceBundle.getString("Default");
			else
				str = defaultHandle.getAttribute("name");
            String formattedSize = InfoAdapter.getFormattedFileSize(defaultHandle," ");
			str = str + "\n" + formattedSize;
			
		} catch (InformationServiceException e) {
			e.printStackTrace();
		}
		
		
		image =  getIcon(defaultHandle);
		
		lcd = new ListCellDataItem(defaultHandle, str);
		// The same text and icon fill all four slots of the cell.
		lcd.setText(new String[] {str, str,str, str});
		lcd.setIcons(new Icon[] { image, image, image, image });
		listCellDataModel.addCellData(lcd);
		}
		
		
		// Each MIME type is queried separately; an exception stops only the rest of that type's
		// items, and the loop goes on to the next type.
		Iterator i = ringtoneTypes.iterator();
		while( i.hasNext()) {
		
			try {	
				String mimeType = (String)i.next();
				Collection c = infoSrv.getResultSet(mimeType);
				
				for (Iterator iter = c.iterator(); iter.hasNext();) {
					
					Handle h = ((Tuple) iter.next()).getHandle();
					
					/* Filter the uninteresting entries */
					String hidden = h.getAttribute("hidden");
					
					// Skips items whose hidden attribute reads true (ignoring case and surrounding
					// whitespace), the three reserved tone files, and the item already added as
					// the default, matched by URI.
					if (
						(hidden != null && Boolean.TRUE.toString().equalsIgnoreCase(hidden.trim())) ||
						(h.getAttribute("name").equals("SRing2.mp3")) ||
						(h.getAttribute("name").equals("SMS.mp3")) ||
						(h.getAttribute("name").equals("Alarm.mp3")) ||	 
						(defaultHandle != null && h.getURI().equals(defaultHandle.getURI())) )
						continue;

					
					
					String formattedSize = InfoAdapter.getFormattedFileSize(h," ");
                    str = h.getAttribute("name") + "\n" + formattedSize;
                        
                        image =  getIcon(h);						
					lcd = new ListCellDataItem(h, str);
					lcd.setIcons(new Icon[] { image, image, image, image });
					lcd.setText(new String[] { str, str, str, str });
					listCellDataModel.addCellData(lcd);
				}
			
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InformationServiceException e) {
				e.printStackTrace();
			}
		}	
	}

	/**
	 * Picks the theme icon from the storage bits. Bit 0x1 takes priority and gives memory.card;
	 * otherwise any of 0x4, 0x10, 0x2 or 0x10000 gives memory.handset; with none of these set the
	 * result is null. For example, storage 0x5 has bit 0x1 set, so memory.card is used.
	 */
	protected Icon getIcon(Object h) {
		Icon image;
		int storage = ((Handle)h).getStorageAttributes();
		ThemeService themeService = (ThemeService)TaldeTraPlatform.getService(ThemeService.class);
        
		String iconName = null;
		if ((storage & 1) == 1) {
			iconName = "memory.card";
		}
		else if (((storage & 4) == 4) || ((storage & 0x10) == 0x10) || ((storage & 2) == 2) || ((storage & 0x10000) == 0x10000)) {
			iconName = "memory.handset";
		}
		
		image = (iconName != null) ? (Icon)themeService.getThemeObject(iconName, Icon.class) : null;
		return image;
	}
	
	/**
	 * create default ringtone
	 */
	private Handle createDefaultRingtone() {
        
		InformationService infoSrv = (InformationService)TaldeTraPlatform.getService(InformationService.class);
		Handle h = null;
        
		try {
			
			/* look for a default ringtone already stored in the system */
			Collection c = infoSrv.getResultSet(AUDIO_MIDI);
			boolean found = false;
			// Scans stored items of the default MIME type for one named like the default tone; h
			// is reset after each miss, so it is null if the scan ends without a match.
			for (Iterator iter = c.iterator(); iter.hasNext();) {
				h = ((Tuple) iter.next()).getHandle();
				
				if (h.getAttribute("name").equals(getDefaultRingToneName())) {
					found = true;
					break;
				}
				h = null;
			}
			
			if (!found) {
				URL url = null;
				// No stored copy exists: read the bundled tone and create a new item with its
				// name, marked hidden, so later loads find it in the scan above and the list loop
				// skips it.
				url = new URL(getDefaultRingtoneURI());
				URLConnection uConn = url.openConnection();
				
				BufferedInputStream inStream = new BufferedInputStream(uConn.getInputStream());
				try {
				
				Properties p = new Properties();
				p.put("name", getDefaultRingToneName());
				p.put("hidden",Boolean.TRUE.toString());
				h = infoSrv.create(AUDIO_MIDI, 2, p);
				
				OutputStream os = (OutputStream) h.getTypedObject(OutputStream.class);
				
				if (os != null) {
					BufferedOutputStream br = new BufferedOutputStream(os);
					try {
					// Copies one byte at a time until end of stream; the finally blocks close both
					// output streams and the input stream even when a read or write fails.
					int bs = 0;
					do {
						bs = inStream.read();
						if (bs != -1)
							br.write(bs);
					} while (bs != -1);
					} finally {
						br.close();
						os.close();
					}
				}
				} finally {
					inStream.close();
				}
			}
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InformationServiceException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// A copy that failed is removed, so the next load copies the tone again.
			try {
				if (h != null)
					h.remove();
			} catch (InformationServiceException e1) {
				e1.printStackTrace();
			}
			h = null;
		}
		
        
        
		return h;
	}
    
    public String getDefaultRingtoneURI() {
        
        return RING_SOUND_DEFAULT_URI;
    }
	
	public String getDefaultRingToneName() {
		return DEFAULT_RINGTONE;
	}

	private final List getRingtoneTypes() {
		
		List list = new ArrayList();
		
		
		// Manager.getSupportedContentTypes(null) returns the types for all protocols; only those
		// starting with audio or video are kept.
		String[] mediaTypes = Manager.getSupportedContentTypes(null);
		
		for (int i=0; i<mediaTypes.length; i++) {
			if (mediaTypes[i].startsWith("audio") || mediaTypes[i].startsWith("video")) {
				list.add(mediaTypes[i]);
			}
		}
		return list;
	}

    /**
     * Opens the selected value with the content manager's open action; returns null when nothing
     * is selected.
     */
    public TID processPreview() {
        TID ret = null;
        ContentManager cm =  (ContentManager)TaldeTraPlatform.getService(ContentManager.class);
   	    Handle val = (Handle)getSelectedValue(); 	
   	    
   	    if(val != null) {
   	        ret = cm.launch(URI.create(val.getURI()), PREVIEW_ACTION, val.getType());
   	    } 
   	       
   	    return ret;
    }
   	    
    
    /**
     * Returns false when the handle has no Rights object, has no constraint at index 1, or that
     * use is currently allowed. Returns true when such a constraint exists and is not allowed. A
     * null handle, or a failure while reading the rights, also yields true through rc.
     */
    public static boolean hasExpireableRights(Handle h) {
        boolean rc = true;
        
        if (h != null){
    		
    		try {
    			
    			Rights r = (Rights) h.getTypedObject(Rights.class);
    			if (r == null)
    				return false;
    			
    			if (r.getConstraint(1) == null)
    				return false;
    			
    			if ( r.isAllowed(1) )
    				return false;
    			else
    				return true;
    		
    		} catch (InformationServiceException e) {
    			e.printStackTrace();
    		}
    	  }
    	  return rc;
    	 }	
}
