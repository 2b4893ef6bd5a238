/*
 * Acts as the root of a settings tree: it always reports itself as root and as unprofiled. It
 * holds the translation Properties that descendants reach through findResourceBundle, along with
 * the profile label and a building flag set through started.
 */
package org.taldeTra.settings;

import java.util.Properties;

class RootNodeImpl extends MenuNodeImpl implements SettingRootNode
{
	private Properties locale = null;

	private String profileLabel;

	private boolean inProcess;

	RootNodeImpl()
	{
		super( true, false );
	}

	public boolean isRoot()
	{
		return true;
	}

	public boolean isProfiled()
	{
		return false;
	}

	public String getBase()
	{
		return getLabel();
	}

	public String getProfile()
	{
		return profileLabel;
	}

	public boolean isBuilding()
	{
		return inProcess;
	}

	/**
	 * isBuilding reports the last value passed here, and it starts false.
	 */
	public void started( final boolean isRunning )
	{
		inProcess = isRunning;
	}

	void setProfile( final String profileLabel )
	{
		this.profileLabel = profileLabel;
	}

	Properties getTranslation()
	{
		return locale;
	}

	void setTranslation( final Properties locale )
	{
		this.locale = locale;
	}
}
