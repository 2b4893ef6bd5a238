package org.taldeTra.dialup_settings;

import java.net.URISyntaxException;

import javax.swing.Icon;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.svc.theme.ThemeService;

/**
 * Supplies icon and text slots for one dialup settings node: slots 0 and 1 when focused, slots 2
 * and 3 otherwise.
 */
public class DialupSettingsNodeAdapter extends CellAdapter {

	/**
	 * Only the slots for the current focus state are written; the other slots keep what the caller
	 * passed in.
	 */
	public void getIcons(Object o, Icon[] icons, boolean selected, boolean focused) {
		ThemeService ts = (ThemeService)TaldeTraPlatform.getService(ThemeService.class);
		if( focused ) {
			icons[0] = (Icon) ts.getThemeObject("genericApp.menu.mf", Icon.class);
			icons[1] = (Icon) ts.getThemeObject("genericApp.menu.mu", Icon.class);
		} else {
			icons[2] = icons[3] = (Icon) ts.getThemeObject("genericApp.titlebar", Icon.class);
		}
	}

	public void getText(Object o, String[] key, boolean selected, boolean focused) {
		if( focused ) {
			String primary = getPrimaryText( o );
			String secondary = getSecondaryLine( o );
			// A focused node with secondary text shows two lines, so "Name" and "Work" become
			// "Name\nWork".
			if( secondary != null && !"".equals(secondary) ) {
				primary += "\n" + secondary;
			}
			key[1] = primary;
			key[0] = primary;
		} else {
			String primary = getPrimaryText( o );
			key[3] = primary;
			key[2] = primary;
		}
	}

	/**
	 * Return the primary line for this node, or an empty String if
	 * there is none.
	 */
	private String getPrimaryText( Object o ) {
		String primary = getPrimaryLine( o );
		if( primary == null ){
			primary = "";
		}
		return primary;
	}

	/**
	 * Return the String to display for this node's entry in the settings
	 * menu.
	 */
	public static String getPrimaryLine( Object o ) {
		// The object must be a DialupSettingsElementNode, and its resource key must be non-null
		// because equals is called on it.
		DialupSettingsElementNode node = (DialupSettingsElementNode) o;
		// This one key shows the node's default value instead of a resource string.
		if( node.getResourceKey().equals( "getDefaultVaueFor_Network" ) ){
			return node.getDefaultValue();
		}
		return node.getString( node.getResourceKey() );
	}

	/**
	 * Return the String to display for this node's secondary descriptor
	 * in the settings menu. If this object does not have a secondary
	 * descriptor then an empty String will be returned.
	 */
	public static String getSecondaryLine( Object o ){
		DialupSettingsElementNode node = (DialupSettingsElementNode) o;
		String secondary = null;
		String nodeValue = node.getCurrentValue();

		// A null key, the "NoGSMDialup" node or a null value gives no secondary text, which ends
		// up as "".
		if( (node.getResourceKey()!= null) && (!node.getResourceKey().equals( "NoGSMDialup" )) && nodeValue != null ) {
			// password fields are masked
			if( node.getFieldType() == 2 ) {
				// Masking keeps the length, so "abc" is shown as "***".
				StringBuffer sb = new StringBuffer();
				for( int i=0; i<nodeValue.length(); ++i ){
					sb.append( "*" );
				}
				secondary = sb.toString();
			} else if (node.getFieldType() == 7){
				// the value refers to an information service entry; show its name
				try{
					InformationService is =
						(InformationService) TaldeTraPlatform.getService(InformationService.class);
					// If the lookup throws, the trace is printed and the secondary text falls back
					// to "".
					secondary = is.getHandle(nodeValue).getAttribute("name");
				}
				catch(URISyntaxException e){
					e.printStackTrace();
				}
				catch(InformationServiceException ise){
					ise.printStackTrace();
				}
			}else if(node.getFieldType() == 3
					|| node.getFieldType() == 4 ){
				// choice fields show the localized value when one exists
				if(nodeValue.length()>0 && node.getString( nodeValue ) != null){
					secondary = node.getString( nodeValue );
				}else{
					secondary = nodeValue;
				}
			}else {
				secondary = nodeValue;
			}
		}
		if( secondary == null ) {
			secondary = "";
		}
		return secondary;
	}
}
