/*
 * Describes one leaf setting: its type name, default and bounds, store, flags and enumeration
 * values. All are kept as the strings given, except the four flags, which the setters turn into
 * booleans. getFieldType turns the type name into its position in typeList, and NodeAdapter
 * branches on those positions to mask passwords, resolve infoBrowser values and translate boolean
 * and enumeration values. getEnumValues splits the stored enumeration text into tokens, except for
 * the language setting of the locale store, whose list is rebuilt from the JVM locales. A set
 * store also replaces the inherited bundle root key.
 */
package org.taldeTra.settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.ListModel;

class ElementNodeImpl extends NodeImpl implements SettingElementNode
{
	private String helpKey = null;
    private String defaultValue;
    private String minValue;
    private String maxValue;
    private String store;
    
    private boolean isRequired;
    private boolean isHidden;
    private boolean isReadOnly;
    private boolean isProfiled;
    
    private ListModel settingsModel = null;

    private String enumTypes;
    private String type;

    /**
     * Order matters: getFieldType returns the array position, so index 2 is password, 3 boolean, 4
     * enumeration and 7 infoBrowser, as tested in NodeAdapter. Inserting or reordering entries
     * shifts those codes.
     */
    private final String [] typeList =
    {
    	"string",				// 0
    	"numeric",
    	"password",
    	"boolean",
    	"enumeration",
    	"url",					// 5
		"date",
		"infoBrowser",
		"decimal",
		"ipaddress",
		"settingsList"			// 10
    };
    
    public String getStore()
    {
    	return store;
    }
    
    public void setStore( final String store )
    {
    	this.store = store;
    }
    
    public String getType()
    {
    	return type;
    }
    
    public void setType( final String type )
    {
    	this.type = type;
    }
    
    public void setSettingsModel( final ListModel settingsModel )
    {
    	this.settingsModel = settingsModel;
    }
    
    /**
     * Linear search with an exact, case-sensitive match, so "enumeration" gives 4. A null or
     * unknown type leaves -1 and throws ClassCastException rather than returning a code.
     */
    public int getFieldType()
    {
    	int fieldType = -1;
        
        for( int index=0; index < typeList.length; index++ )
        	if( typeList [index].equals( type ) )
        	{
        		fieldType = index;
        		break;
        	}
    	
    	if( -1 == fieldType )
    		throw new ClassCastException("ElementNodeImpl#getFieldType(): illegal type of element in settings \".xml\"");
    	
    	return fieldType;
    }

	/**
	 * Joins Locale.toString values with commas and no spaces, so en_US and fr give "en_US,fr". An
	 * empty array gives "". Only the locales the bundle names (the phone's languages) are joined;
	 * the JVM's other locales are left out.
	 */
	private static String combineLocales(Locale[] locales, Properties names)
	{
		StringBuffer valueString = new StringBuffer("");
		
		for( int iValue=0; iValue < locales.length; iValue++ )
		{
			if( !names.containsKey( locales[iValue].toString() ) )
				continue;
			if( valueString.length() > 0 )
				valueString.append(",");
			
			valueString.append( locales[iValue].toString() );
		}
		
		return valueString.toString();
	}
    
    public Enumeration getEnumValues()
    {
    	// For the language setting in the locale store, the list is rebuilt from the available
    	// locales that the bundle names on every call. This overwrites whatever setEnumValues stored.
    	if( "language".equals( getSettingKey() ) && "net.taldeTra.locale".equals( getStore() ) )
    		enumTypes = combineLocales( Locale.getAvailableLocales(), getResourceProperties() );
    	
		ArrayList		vec			= new ArrayList();
		// Space, comma, tab and semicolon all separate values, and runs of them yield no empty
		// tokens, so "on, off;auto" gives on, off and auto.
		StringTokenizer tokens		= new StringTokenizer( enumTypes, " ,\t;" );
		int				numValues	= tokens.countTokens();
		
		if( numValues > 0 )
			while( tokens.hasMoreTokens() )
				vec.add(tokens.nextToken());
    		
    	return Collections.enumeration( vec );
    }
    
    public void setEnumValues( final String enumTypes )
    {
    	this.enumTypes = enumTypes;
    }
    
    public String getHelpKey()
    {
    	return helpKey;
    }
    
    public void setHelpKey( final String helpKey )
    {
    	this.helpKey = helpKey;
    }

    public String getDefaultValue()
    {
    	return defaultValue;
    }
    
    public void setDefaultValue( final String defaultValue )
    {
    	this.defaultValue = defaultValue;
    }

    public String getMinValue()
    {
    	return minValue;
    }
    
    public void setMinValue( final String minValue )
    {
    	this.minValue = minValue;
    }
    
    public String getMaxValue()
    {
    	return maxValue;
    }
    
    public void setMaxValue( final String maxValue )
    {
    	this.maxValue = maxValue;
    }
    
    public boolean isRequired()
    {
    	return isRequired;
    }
    
    /**
     * Only "true" in any letter case sets the flag; null, "yes" or "1" clear it, and the other
     * three flag setters behave the same way.
     */
    public void setRequired( final String required )
    {
    	isRequired = "true".equalsIgnoreCase( required );
    }

    public boolean isReadOnly()
    {
    	return isReadOnly;
    }
    
    public void setReadOnly( final String readOnly )
    {
    	isReadOnly = "true".equalsIgnoreCase( readOnly );
    }

    public boolean isHidden()
    {
    	return isHidden;
    }
    
    public void setHidden( final String hidden )
    {
    	isHidden = "true".equalsIgnoreCase( hidden );
    }

    public boolean isProfiled()
    {
    	return isProfiled;
    }
    
    public void setProfiled( final String profiled )
    {
    	isProfiled = "true".equalsIgnoreCase( profiled );
    }
    
    /**
     * Element nodes are leaves, so the tree never offers to add children under them.
     */
    public boolean getAllowsChildren()
    {
    	return false;
    }
    
	public ListModel getSettingsModel()
	{
		return settingsModel;
	}

    /**
     * A non-null store wins over any ancestor. Otherwise the NodeImpl walk up to the nearest
     * store-defining menu or the root label applies, and the node argument is used only in that
     * fallback.
     */
    public String getBundleRootKey( final SettingNode node )
    {
		String bundleKey = "";
 
		if( getStore() != null )
			bundleKey = getStore();
		else
			bundleKey = super.getBundleRootKey( node );
		
		return	bundleKey;
     }
}
