/*
 * Base class for the JavaMail sender and receiver: it holds the session, settings and remote API
 * given at construction and turns JavaMail MessagingException into the mailer's own exceptions.
 * convertAndThrowException never returns normally, so subclasses can call it in a catch block and
 * treat the code after it as unreachable on failure.
 */
package org.taldeTra.email.mailer.impl.javamail;

import java.io.IOException;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.net.ssl.SSLHandshakeException;
import javax.security.cert.CertificateNotYetValidException;

import org.taldeTra.email.RemoteAPI;
import org.taldeTra.email.SettingsAPI;
import org.taldeTra.email.mailer.MailerAuthenticationException;
import org.taldeTra.email.mailer.MailerException;

abstract class Protocol
{
	protected final Session _session;
	protected final SettingsAPI _settings;
	protected final RemoteAPI _remoteAPI;
	
	protected Protocol(final Session session, final SettingsAPI settings, final RemoteAPI remoteAPI) {
		_settings = settings;
		_session = session;
		_remoteAPI = remoteAPI;
	}
	
	Session getSession() {
		return _session;
	}
	SettingsAPI getsettings() {
		return _settings;
	}
	
	/**
	 * AuthenticationFailedException becomes MailerAuthenticationException; otherwise the chained
	 * cause decides: an SSL handshake failure or either certificate-not-yet-valid type becomes
	 * MailerAuthenticationException around that cause, and an IOException is rethrown unwrapped.
	 */
	protected void convertAndThrowException(final String errorMsg, final MessagingException e) throws IOException, MailerException {
		if (e instanceof AuthenticationFailedException) {
			throw new MailerAuthenticationException(errorMsg, e);
		} else  {
			final Exception nextException = e.getNextException();
			if (
				nextException instanceof SSLHandshakeException ||
				nextException instanceof java.security.cert.CertificateNotYetValidException ||
				nextException instanceof CertificateNotYetValidException
			) {
				// SSL / certificate problems are reported as authentication failures
					throw new MailerAuthenticationException(errorMsg, nextException);
			} else if (nextException instanceof IOException) {
				// Lost connection: pass the IOException on so the caller can reconnect
				throw (IOException)nextException;
			}
		}
		// Reached when there is no chained exception or it is of any other type.
		throw new MailerException(errorMsg, e);
	}
	
}
