/*
 * Represents a branch of the settings tree that may carry its own store key. It may also hold an
 * active setting key naming where the chosen entry among its children is stored, a label key for
 * the empty text, and flags for profiled, enumerated and app-launch menus. The root and dynamic
 * flags are fixed at construction, and RootNodeImpl uses the protected constructor to mark itself
 * as root.
 */
package org.taldeTra.settings;

import javax.swing.ListModel;

class MenuNodeImpl extends NodeImpl implements SettingMenuNode
{
	private final boolean isRootBase;

	private final boolean isDynamicNode;

	private String helpKey = null;
	private String emptyKey = null;
	private String activeSettingKey = null;

	private String storeKey = null;

	private boolean definesStoreKey;
	private boolean profiled = false;
	private boolean valueEnumerated = false;
	private boolean launchApp = false;

	private String appName = null;

	private int lastChildIndex = 0; // 0 is correct initial value:

	MenuNodeImpl()
	{
		isRootBase = false;
		isDynamicNode = false;
	}

	MenuNodeImpl( final boolean isDynamicNode )
	{
		isRootBase = false;
		this.isDynamicNode = isDynamicNode;
	}

	protected MenuNodeImpl(final boolean isRootBase, final boolean isDynamicNode)
	{
		this.isRootBase = isRootBase;
		this.isDynamicNode = isDynamicNode;
	}

	public boolean isRoot()
	{
		return isRootBase;
	}

	/**
	 * The result comes from storeKey alone, so it is true exactly when setStoreKey last received a
	 * non-null value.
	 */
	public boolean definesStoreKey()
	{
		return storeKey != null;
	}

	public boolean isDynamic()
	{
		return isDynamicNode;
	}

	public boolean isProfiled()
	{
		return profiled;
	}

	public boolean isValueEnumerated()
	{
		return valueEnumerated;
	}

	public boolean launchApp()
	{
		return launchApp;
	}

	public String getAppName()
	{
		return appName;
	}

	public String getHelpKey()
	{
		return helpKey;
	}

	public void setHelpKey( final String helpKey )
	{
		this.helpKey = helpKey;
	}

	/**
	 * Only a root-base menu reports a base, which is its label; other menus give null.
	 */
	public String getBase()
	{
		return isRootBase ? getLabel() : null;
	}

	/**
	 * Falls back to "_Empty Key" when the bundle lacks the key. It also falls back when no root
	 * translation is reachable or emptyKey is null, since both end in the caught
	 * NullPointerException.
	 */
	public String getEmptyString()
	{
		String text = null;
		try
		{
			text = findResourceBundle().getProperty(emptyKey);
			if (null == text)
				text = "_Empty Key";
		} catch (java.lang.NullPointerException npExc)
		{
			text = "_Empty Key";
		}

		return text;
	}

	/**
	 * Boolean.valueOf is true only for "true" in any letter case; null or any other text gives
	 * false.
	 */
	public void setProfiled(final String value)
	{
		profiled = Boolean.valueOf(value).booleanValue();
	}

	public void setValueEnumerated(final String value)
	{
		valueEnumerated = Boolean.valueOf(value).booleanValue();
	}

	public void setLaunchApp(final String value)
	{
		launchApp = Boolean.valueOf(value).booleanValue();
	}

	public void setAppName(final String appName)
	{
		this.appName = appName;
	}

	public boolean getAllowsChildren()
	{
		return true;
	}

	public String getEmptyKey()
	{
		return emptyKey;
	}

	public String getActiveSettingKey()
	{
		return activeSettingKey;
	}

	public void setActiveSettingKey(final String activeSettingKey)
	{
		this.activeSettingKey = activeSettingKey;
	}

	public void setEmptyLabel(final String emptyKey)
	{
		this.emptyKey = emptyKey;
	}

	public void setSettingsModel(final ListModel settingsModel)
	{
		this.settingsModel = settingsModel;
	}

	public ListModel getSettingsModel()
	{
		return settingsModel;
	}

	public String getStoreKey()
	{
		return storeKey;
	}

	public void setStoreKey(final String storeKey)
	{
		this.storeKey = storeKey;
	}

	public void setLastChildIndex(final int index)
	{
		lastChildIndex = index;
	}

	public int getLastChildIndex()
	{
		return lastChildIndex;
	}

	private ListModel settingsModel = null;
}
