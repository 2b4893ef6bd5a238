/*
 * Sends messages over an SMTP transport that is opened on first use and kept for later sends. send
 * gathers the To, Cc and Bcc recipients, connects if needed and hands that address list to
 * sendMessage, so delivery goes to exactly those addresses. connect tries the primary transport
 * protocol from the settings and uses the secondary only when the first leaves no connected
 * transport. close shuts and drops the transport so the next send reconnects.
 */
package org.taldeTra.email.mailer.impl.javamail;

import com.sun.mail.smtp.SMTPTransport;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Address;
import javax.mail.AuthenticationFailedException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;

import org.taldeTra.email.RemoteAPI;
import org.taldeTra.email.SettingsAPI;
import org.taldeTra.email.mailer.MailerAuthenticationException;
import org.taldeTra.email.mailer.MailerException;

class Sender
	extends Protocol
{
	private SMTPTransport _transport = null;
	Sender(final Session session, final SettingsAPI settings, final RemoteAPI remoteAPI) {
		super(session, settings, remoteAPI);
	}
	
    synchronized void send(final Message m) throws MailerAuthenticationException, MailerException, MessagingException {
		// Recipients are collected in To, Cc, Bcc order; Bcc addresses go only into this delivery
		// list.
		final List list = new ArrayList(5);
		append(list, m.getRecipients(Message.RecipientType.TO));
		append(list, m.getRecipients(Message.RecipientType.CC));
		append(list, m.getRecipients(Message.RecipientType.BCC));
		// A connected transport is reused across sends; a closed or missing one is replaced.
		if (_transport == null || !_transport.isConnected()) {
			connect();
		}
		
		final Address addresses[] = (Address[]) list.toArray(new Address[list.size()]);
	        _transport.sendMessage(m, addresses);
    }
	
    private void append(final List list, final Object[] e) {
        final int length = e == null ? 0 : e.length;
        for (int j = 0; j < length; j++) {
            final Object r = e[j];
            if (r != null) {
                list.add(r);
            }
        }
    }
	
	synchronized void close() {
		if (_transport != null) {
			try {
				_transport.close();
			} catch (MessagingException e) {
				// Close errors are printed and ignored; the finally block still drops the
				// transport.
				e.printStackTrace();
			} finally {
				_transport  = null;
			}
		}
	}
	
	private void connect() throws MessagingException {
		final String st1 = _settings.getTransportProtocol(1);
		final String st2 = _settings.getTransportProtocol(2);
		try {
			// With no secondary protocol any failure of the primary is rethrown; otherwise it is
			// swallowed and the check below decides.
			attemptConnection(st1);
		} catch (MessagingException e) {
			if (st2 == null) {
				throw e;
			}
		} catch (java.lang.IllegalStateException e) {
			//Already connected ? Unlikely, but let's catch I guess...
			if (st2 == null) {
				throw e;
			}
		}
		// attemptConnection assigns _transport before connecting, so a failed primary can leave a
		// transport that is set but not connected; the isConnected test catches that case.
		if ((_transport == null || !_transport.isConnected()) && st2 != null) {
			attemptConnection(st2);
		}
	}
	private void attemptConnection(final String st) throws AuthenticationFailedException, MessagingException {
		final String host = _settings.getProperty(st, "host");
		final String port = _settings.getProperty(st, "port");
		final String user = _settings.getProperty(st, "user");
		final String pass = _settings.getProperty(st, "password");
		_transport = (SMTPTransport)_session.getTransport(st);
		if (user == null || user.length() == 0 || pass == null || pass.length() == 0) {
			_transport.connect();
		} else if (port == null || port.length() == 0) {
			_transport.connect(host, user, pass);
		} else {
			int portNum;
			try {
				// A non-numeric port becomes a MessagingException that quotes the port text.
				portNum = Integer.parseInt(port);
			} catch (java.lang.NumberFormatException e) {
				throw new MessagingException("Malford port number '" + port + "'");
			}
			_transport.connect(host, portNum, user, pass);
		}
		
	}
	
}
