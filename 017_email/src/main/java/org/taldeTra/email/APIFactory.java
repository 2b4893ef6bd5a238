/*
 * Keeps one shared settings API, one local API and one remote API, each created once when the
 * class loads and returned by the static getters.
 */
package org.taldeTra.email;

import org.taldeTra.email.api.mailer.EmailSettingsImpl;
import org.taldeTra.email.api.mailer.LocalAPIImpl;
import org.taldeTra.email.api.mailer.RemoteAPIImpl;

public final class APIFactory
{

	private static final SettingsAPI settingsAPI = new EmailSettingsImpl();
	private static final LocalAPI localAPI = new LocalAPIImpl();
	/**
	 * The remote API is built around the same settings instance that getApplicationSettings
	 * returns.
	 */
	private static final RemoteAPI remoteAPI = new RemoteAPIImpl(settingsAPI);

	public static LocalAPI getLocalAPI()
	{
		return localAPI;
	}

	public static RemoteAPI getRemoteAPI()
	{
		return remoteAPI;
	}

	public static SettingsAPI getApplicationSettings()
	{
		return settingsAPI;
	}

	private APIFactory()
	{
	}

}
