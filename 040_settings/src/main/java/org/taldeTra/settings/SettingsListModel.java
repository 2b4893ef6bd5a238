package org.taldeTra.settings;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.Tuple;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.models.ListCellDataModel;

/**
 * Builds the settings list from the information service result set of type
 * "application/vnd.taldetra.bundlesettings". Each bundle that is not excluded by name has its stream
 * parsed, and only the first child of the parsed root is added.
 */
public class SettingsListModel extends ListCellDataModel {
	
    public SettingsListModel (CellAdapter parent) {
        
        // invoke the super constructor
        super(parent);
    }
    
    public ListCellDataModel createModel ()
    {
        try {
        	Collection	sets = getModel();
        	Iterator itr = sets.iterator();
        	
        	while (itr.hasNext()) {
        		Tuple currentTuple = (Tuple)itr.next();
        		
        		// An encoding or IO failure on one bundle is printed, and the loop goes on with
        		// the next tuple. An InformationServiceException ends the whole scan, but entries
        		// already added remain.
        		try 
        		{
        			// Names are compared case-insensitively against the exclusion list. A tuple
        			// whose name matches any entry is skipped entirely.
        			Handle currentHandle = currentTuple.getHandle();
        			
        			// bundles listed here are not added to the model
        			if (! (currentHandle.getAttribute("name").equalsIgnoreCase("org_taldeTra_preferences") 	||
        			       currentHandle.getAttribute("name").equalsIgnoreCase("org_taldeTra_pictureEditor") 	||
        			       currentHandle.getAttribute("name").equalsIgnoreCase("org_taldeTra_connection")	||
        			       currentHandle.getAttribute("name").equalsIgnoreCase("org_taldeTra_applications")	||
        			       currentHandle.getAttribute("name").equalsIgnoreCase("org_taldeTra_display")			||
        			       currentHandle.getAttribute("name").equalsIgnoreCase("org_taldeTra_phoneMode")		||
        			       currentHandle.getAttribute("name").equalsIgnoreCase("org_taldeTra_setup")			||
        			       currentHandle.getAttribute("name").equalsIgnoreCase("org_taldeTra_bluetooth")		||
        			       currentHandle.getAttribute("name").equalsIgnoreCase("org_taldeTra_calendar")		||
        			       currentHandle.getAttribute("name").equalsIgnoreCase("org_taldeTra_camera")			||
        			       currentHandle.getAttribute("name").equalsIgnoreCase("org_taldeTra_chat")			||
        			       currentHandle.getAttribute("name").equalsIgnoreCase("org_taldeTra_content_manager")	||
        			       currentHandle.getAttribute("name").equalsIgnoreCase("org_taldeTra_email")			||
        			       currentHandle.getAttribute("name").equalsIgnoreCase("org_taldeTra_idle")			||
        			       currentHandle.getAttribute("name").equalsIgnoreCase("org_taldeTra_media")			||
        			       currentHandle.getAttribute("name").equalsIgnoreCase("org_taldeTra_messaging")		||
        			       currentHandle.getAttribute("name").equalsIgnoreCase("org_taldeTra_people")			||
        			       currentHandle.getAttribute("name").equalsIgnoreCase("org_taldeTra_voicecalls")		||
        			       currentHandle.getAttribute("name").equalsIgnoreCase("org_taldeTra_phonesettings")	||
        			       currentHandle.getAttribute("name").equalsIgnoreCase("org_taldeTra_advancedsettings")) ) {
        				
        				
        				// we store the application preferences as inputstream in the content manager
        				InputStream bin = (InputStream)currentHandle.getTypedObject(InputStream.class);
        				// A null stream means the handle has no InputStream content, so the bundle
        				// is silently left out.
        				if (null != bin) {
        					SettingsParser sp = new SettingsParser(bin);
        					
        					if (null != sp.getRootNode()) {
        						// One entry per bundle: the root's first child. Any further
        						// top-level children of the same bundle never reach the list.
        						addElement(sp.getRootNode().getChildAt(0));
        					}
        				}
        			}
        		} 
        		catch (UnsupportedEncodingException e) {
        			e.printStackTrace();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
        	}
        }
        catch (InformationServiceException e) {
        	System.err.println("SettingsListModel#createModel(): " + e.getMessage());
        	e.printStackTrace();
        }
        
        // The model is filled in place and returned even when the scan stopped early.
        return this;
    }
    
    /**
     * Maps "application/vnd.taldetra.bundle-" plus each top-level child label to that child. For
     * example, a child labelled "PhoneModes" is stored under
     * "application/vnd.taldetra.bundle-PhoneModes". A null namedBundle merges all bundles, and a
     * later child with the same label replaces an earlier one.
     */
    public static final HashMap createCollection (String namedBundle) {
    	HashMap	bundles = new HashMap();
    	// Any exception aborts the whole scan. The map is returned holding whatever was put before
    	// the failure.
    	try {
    		Collection	sets = getModel();
    		Iterator itr = sets.iterator();

    		while (itr.hasNext()) {
    			Tuple currentTuple = (Tuple)itr.next();

    			Handle currentHandle = currentTuple.getHandle();

    			if (namedBundle != null) {
    				// Unlike createModel, the name match here is exact and case-sensitive.
    				if (currentHandle.getAttribute("name").equals(namedBundle)) {
    					// we store the application preferences as inputstream in the content manager
    					InputStream bin = (InputStream)currentHandle.getTypedObject(InputStream.class);
    					if (null != bin) {
    						SettingsParser sp = new SettingsParser(bin);

    						if (null != sp.getRootNode()) {
    							for (int curChild = 0; curChild < sp.getRootNode().getChildCount(); curChild++) {
    								SettingNode childNode = ((SettingNode)sp.getRootNode().getChildAt(curChild));
    								bundles.put("application/vnd.taldetra.bundle-" + childNode.getLabel(), childNode);
    							}
    						}
    					}
    					// The first matching handle ends the search, even if it had no stream or
    					// no root. In that case the result is an empty map. No match at all also
    					// gives an empty map.
    					return bundles;    						
    				}
    			} else {
    				// we store the application preferences as inputstream in the content manager
    				InputStream bin = (InputStream)currentHandle.getTypedObject(InputStream.class);
    				if (null != bin) {
    					SettingsParser sp = new SettingsParser(bin);

    					if (null != sp.getRootNode()) {
    						for (int curChild = 0; curChild < sp.getRootNode().getChildCount(); curChild++) {
    							SettingNode childNode = ((SettingNode)sp.getRootNode().getChildAt(curChild));
    							bundles.put("application/vnd.taldetra.bundle-" + childNode.getLabel(), childNode);
    						}
    					}
    				}
    			}
    		}
    	}
    	catch (InformationServiceException e) {
    		System.err.println("SettingsListModel#createModel(): " + e.getMessage());
    		e.printStackTrace();
    	}
    	catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}

		return bundles;
    }
    
    private final static Collection getModel () throws InformationServiceException {
    	
		// The service is looked up again on every call.
		InformationService	is = (InformationService) TaldeTraPlatform.getService(InformationService.class);

    	return (is.getResultSet("application/vnd.taldetra.bundlesettings"));
    }
}
