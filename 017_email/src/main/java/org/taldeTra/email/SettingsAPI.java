package org.taldeTra.email;

import java.util.Properties;

/**
 * The <code>Settings</code> interface declares the methods necessary to get
 * settings details from the container application.
 *
 */

public interface SettingsAPI {
	/**
	 * The method checks whether all the details necessary for sending an
	 * e-mail are available.
	 * @return true if required details are available, false otherwise
	 */
	public boolean isConfiguredToSendEmails();

	/**
	 * The method checks whether all the details necessary for receiving an
	 * e-mails are available.
	 * @return true if required details are available, false otherwise
	 */
	public boolean isConfiguredToReceiveEmails();

	/**
	 * If the container configuration does not have settings that
	 * allow the library to send or receive e-mails, this method
	 * provides a localizable key that the client app can use to
	 * explain the missing settings.
	 * @return I18N key associated with the error
	 */
	public String getLastErrorI18nKey();

	/**
	 * get email address
	 * @return The user email address
	 */
	public EmailAddress getUserEmailAddress();

	/**
	 * should the original message be included in the body when
	 * replying to emails?
	 * @return true if the original message should be included
	 */
	public boolean includeOriginalMessage();

	/**
	 * if true, the email is deleted on download. Otherwise, the
	 * email is left intact on the server.
	 * @return true, always delete on download
	 */
	public boolean deleteOnDownload();

	/**
	 * the details of the server to connect to for sending
	 * email
	 * @return the outgoing mail server details
	 */
	public MailServerDetails getOutgoingMailServerDetails();

	/**
	 * the details of the server to connect to for downloading
	 * email
	 * @return the incoming mail server details
	 */
	public MailServerDetails getIncomingMailServerDetails();


	/**
	 * get the maximum allowable email size value in bytes.
 	 * @return max size in bytes or 0 if a max is not defined.
	 */
	public int maxTotalEmailSizeInBytes();


	/**
	 * get wether a confirm delete dialog should be shown
	 * before deleting email.
	 */
	public boolean showConfirmDeleteDialog();


	public String getProperty(String key, String defValue);


	public String getProperty(String key);


	public Properties getProperties();


	/**
	 * The store protocol can be set and read back. The transport protocol has only a getter.
	 */
	public void setStoreProtocol(String protocol);


	public String getStoreProtocol(int timeoutInMillis);


	public String getTransportProtocol(int timeoutInMillis);
}
