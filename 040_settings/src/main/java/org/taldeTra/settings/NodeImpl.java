package org.taldeTra.settings;

import java.util.Properties;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Common tree node for the settings. It holds the label, setting key and icon names, and takes
 * translations from the Properties of the root above it.
 */
class NodeImpl extends DefaultMutableTreeNode implements SettingNode
{
	private String key = null;
	private String comment = null;
	private String bigIconKey = null;
	private String smallIconKey = null;
	private String settingKey = null;

	public NodeImpl()
	{
	}
    
	/////////////////////////////////////////////////////////////////////
	// public instance methods...
	/////////////////////////////////////////////////////////////////////

	/**
	 * Method for finding the key of the node. This key is used to look up
	 * the translated display string in the root's resource properties.
	 *
	 * @return The label of this node
	 */
    public String getLabel()
    {
    	return key;
    }
    
    /**
     * Method for setting the key of the node. This key is used to look up
     * the translated display string in the root's resource properties.
     *
     * @param key Node label
     */
    public void setLabel( final String key )
    {
    	this.key = key;
    }
    
    /**
     * Method for finding the comment of the node. The comment is an optional
     * value that can be associated with a node.
     *
     * @return The comment of this node
     */
	public String getComment()
    {
    	return comment;
    }

	/**
	 * Method for setting the comment of the node. The comment is an optional
	 * value that can be associated with a node.
	 *
	 * @param comment Node comment
	 */
	public void setComment( final String comment )
	{
		this.comment = comment;
	}

    /**
     * Method for finding the key of the node in the taldeTra Settings store.
     *
     * @return The setting key of this node
     */
    public String getSettingKey()
    {
    	return settingKey;
    }

    /**
     * Method for setting the key of the node in the taldeTra Settings store.
     *
     * @param key The setting key of this node
     */
    public void setSettingKey( final String key )
    {
    	settingKey = key;
    }
    
    /**
     * Method for finding the icon name of the node. The icon is optional and
     * can be null.
     *
     * @return The icon name associated with this node
     */
    public String getBigIconName()
    {
    	return bigIconKey;
    }
    
    public void setBigIconName( final String key )
    {
    	bigIconKey = key;
    }
    
    public String getSmallIconName()
    {
    	return smallIconKey;
    }

    public void setSmallIconName( final String key )
    {
    	smallIconKey = key;
    }

    /**
     * Translates this node's label. The result is null when the label is absent from the
     * properties, and the raw label when there are no properties.
     */
    public String getString()
    {
    	String translatedKey;
    	final Properties properties;

    	if( null != (properties = findResourceBundle() ) )
    		translatedKey = properties.getProperty( key );
    	else
    		translatedKey = key;

    	return translatedKey;
    }
    
    /**
     * Never returns null. A missing translation gives "_" plus the key, and so does a missing root
     * or key, via the caught NullPointerException.
     */
    public String getString( final String key )
    {
    	String text = "_" + key;

    	try
		{
    		text = findResourceBundle().getProperty( key );

        	if( text == null )
        		text = "_" + key;
		} catch( final java.lang.NullPointerException npExc )
		{
			final StringBuffer msgStr = new StringBuffer("NodeImpl#getString() cannot load property: ").append( key );
			System.err.println( msgStr.toString() );
		}
    	
    	return text;
    }
    
    public Properties getResourceProperties()
    {
    	return findResourceBundle();
    }
    
    public String getFullKey()
    {
    	final String settingKey = getFullKey( this );
    	
    	return settingKey;
    }
    
    /**
     * This method returns a String representation of the setting key for
     * this node. Setting keys of the ancestors are prepended using a '.'
     * (dot) separator, up to the first ancestor that is the root, defines
     * a store key or is profiled. Ancestors whose setting key is "null"
     * are skipped. A node without a setting key yields
     * "xmldidnotdefinekey".
     * 
     * @param node The SettingNode which is used to find the key.
     * @return The fully qualified key for this node.
     * 
     * @see #getSettingKey()
     */
    public String getFullKey( final SettingNode node )
    {
    	// The node must have a parent, and every ancestor visited must be a SettingMenuNode with a
    	// non-null setting key. Otherwise a cast or equals call throws. Example: volume under menu
    	// ring under menu audio under the root gives "audio.ring.volume". If audio is profiled the
    	// walk stops there and gives "ring.volume".
    	SettingMenuNode		parent			= (SettingMenuNode) node.getParent();
    	String				storageKey		= node.getSettingKey();
    	
    	// A direct child of the root keeps its key unqualified unless that key is the literal
    	// "null".
    	if( parent.isRoot() && null != storageKey && false == storageKey.equals("null") )
    		return storageKey;
    	else if( null == storageKey )
    		return "xmldidnotdefinekey";
    	
    	while( false == parent.isRoot() && false == parent.definesStoreKey() && false == parent.isProfiled() )
    	{
    		if( false == parent.getSettingKey().equals("null") )
    			storageKey = parent.getSettingKey() + "." + storageKey;

    		parent = (SettingMenuNode) parent.getParent();
    	}
    	
    	// The stopping ancestor adds its setting key, not its store key, so in the example a store
    	// key on audio still gives "audio.ring.volume".
    	if( parent.definesStoreKey() && false == parent.getSettingKey().equals("null") )
    		storageKey = parent.getSettingKey() + "." + storageKey;
    	
    	return storageKey;
    }

    /**
     * Builds the key of this node prefixed by the store key of the nearest
     * ancestor defining one, or by the bundle root key otherwise, using a
     * '.' (dot) separator.
     *
     * @param node The SettingNode which is used to find the settings key.
     * @return The settings key where the value for this node is stored
     */
	public String getFullKey_old( final SettingNode node )
	{
    	// Unlike getFullKey, the result is always prefixed by a store key or bundle key. For
    	// example, volume under a plain menu audio below a root labelled sound gives
    	// "sound.audio.volume".
    	SettingMenuNode				parent		= (SettingMenuNode) node.getParent();
    	final String				bundleKey	= getBundleRootKey( node );
    	final String				settingkey;

    	if( ( parent.isRoot() || parent.definesStoreKey() ) && false == node.getSettingKey().equals("null") )
    	{
			if( parent.definesStoreKey() )
				settingkey = parent.getStoreKey() + "." + node.getSettingKey();
			else
				settingkey = bundleKey + "." + node.getSettingKey();
    	}
    	else
    	{
    		String						tmpKey = node.getSettingKey();
    		
    		while( false == parent.isRoot() && false == parent.definesStoreKey() )
    		{
		    	if( false == parent.getSettingKey().equals("null") )
		    		tmpKey = parent.getSettingKey() + "." + tmpKey;

		    	parent = (SettingMenuNode) parent.getParent();
    		}
    		
    		if( parent.definesStoreKey() )
    			settingkey = parent.getStoreKey() + "." + tmpKey;
    		else
    			settingkey = bundleKey + "." + tmpKey;
    	}

    	return	settingkey;
    }
    
    public String getBundleRootKey()
    {
    	return getBundleRootKey( this );
    }
    
    /**
     * This method returns the bundle key for this node: the store key of
     * the node itself if it is a menu defining one, otherwise the store key
     * of the nearest ancestor defining one, or the label of the root.
     *
     * @param node The SettingNode which is used to find the settings key.
     * @return The bundle key where the language values for this node are
     * specified.
     */
    public String getBundleRootKey( final SettingNode node )
    {
		 // Unless the node is a menu with its own store key, it needs a parent, and the chain of
		 // menus above it must reach the root or a store-defining menu.
		 SettingMenuNode parent = (SettingMenuNode) node.getParent();
		 String bundleKey = "";
		 
		 if( node instanceof SettingMenuNode && ((SettingMenuNode) node).definesStoreKey() )
			 bundleKey = ((SettingMenuNode) node).getStoreKey();
		 else
		 {
			 while( false == parent.isRoot() && false == parent.definesStoreKey() )
				 parent = (SettingMenuNode) parent.getParent();
			 
			 if( parent.isRoot() )
				 bundleKey = ((SettingRootNode) parent).getLabel();
			 else
				 bundleKey = parent.getStoreKey();
		 }
		 
		 return	bundleKey;
     }

	/**
	 * Climbs until a node reports itself as root, and that node must be a RootNodeImpl. Without
	 * such a root above, the call returns null. getString(String) and getEmptyString recover from
	 * that by catching NullPointerException.
	 */
	protected final Properties findResourceBundle()
	{
		NodeImpl node = this; // start from this node...

		while( null != node && false == node.isRoot() )
			node = (NodeImpl) node.getParent();

		if( false == node instanceof RootNodeImpl )
			return null;

		return ((RootNodeImpl) node).getTranslation();
	}

	public SettingNode findNode( final String key, final StringBuffer nodeIndex )
	{
		SettingNode node = findNode( this, key, nodeIndex );
		return node;
	}
	
	/**
	 * Depth-first search in child order; the first match wins and null means no match. Hidden
	 * elements never match. A matching element replaces the contents of nodeIndex with its index
	 * within its own parent. A menu matches on its full key or active setting key and leaves
	 * nodeIndex untouched.
	 */
	public SettingNode findNode( final SettingNode root, final String key, final StringBuffer nodeIndex )
	{
		SettingNode retNode = null;
		for( int childIndex=0; childIndex < root.getChildCount(); childIndex++ )
		{
			retNode = (SettingNode) root.getChildAt( childIndex );

			// Find in a child, if any:
			if( retNode instanceof SettingElementNode )
			{
				if( ((SettingElementNode) retNode).isHidden() )
					retNode = null;
				else if( retNode.getFullKey().equals(key) )
				{
					nodeIndex.delete( 0, nodeIndex.length() );
					nodeIndex.append( Integer.toString( childIndex ) );
					break;
				}
				else
					retNode = null;
			}
			else if( retNode.getFullKey().equals( key ) || ( retNode instanceof SettingMenuNode && ((SettingMenuNode) retNode).getActiveSettingKey() != null && ((SettingMenuNode) retNode).getActiveSettingKey().equals(key) ) )
				break;
			else
			{
				// Only menus that did not match are searched below; elements are never descended
				// into.
				retNode = findNode( retNode, key, nodeIndex );

				if( retNode != null )
					break;
			}
		}
		return retNode;
	}
}
