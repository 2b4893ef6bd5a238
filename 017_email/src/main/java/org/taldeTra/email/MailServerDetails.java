/*
 * Describes one mail server connection: a server type, host address, port, user name and password.
 * ServerType pairs a protocol name with its standard port. Its private constructor limits it to
 * the six constants declared here, so comparing types with == is reliable. The port is stored
 * separately, so a connection can use a port other than its type's default.
 */
package org.taldeTra.email;

public final class MailServerDetails
{

	public static final class ServerType
	{

		/**
		 * Standard ports for the plain protocols: POP3 on 110, IMAP on 143, SMTP on 25.
		 */
		public static final int POP3_DEFAULT_PORT = 110;
		public static final int IMAP_DEFAULT_PORT = 143;
		public static final int SMTP_DEFAULT_PORT = 25;

		/**
		 * Standard ports for the SSL-wrapped variants: POP3S on 995, IMAPS on 993, SMTPS on 465.
		 */
		public static final int POP3S_DEFAULT_PORT = 995;
		public static final int IMAPS_DEFAULT_PORT = 993;
		public static final int SMTPS_DEFAULT_PORT = 465;

		private final int defaultPort;
		private final String protocolName;

		private ServerType(final String protocolName, final int defaultPort)
		{
			this.protocolName = protocolName;
			this.defaultPort = defaultPort;
		}

		public String getProtocolName()
		{
			return this.protocolName;
		}

		public int getDefaultPort()
		{
			return this.defaultPort;
		}

	}

	public static final ServerType POP3 = new ServerType("pop3", ServerType.POP3_DEFAULT_PORT);
	public static final ServerType IMAP = new ServerType("imap", ServerType.IMAP_DEFAULT_PORT);
	public static final ServerType SMTP = new ServerType("smtp", ServerType.SMTP_DEFAULT_PORT);

	public static final ServerType POP3S = new ServerType("pop3s", ServerType.POP3S_DEFAULT_PORT);
	public static final ServerType IMAPS = new ServerType("imaps", ServerType.IMAPS_DEFAULT_PORT);
	public static final ServerType SMTPS = new ServerType("smtps", ServerType.SMTPS_DEFAULT_PORT);

	private final ServerType type;
	private final String address;
	private final int port;
	/**
	 * Credentials are kept as the given strings and returned unchanged by their getters.
	 */
	private final String userName, passWord;

	public MailServerDetails(final ServerType type, final String address, final int port, final String userName, final String passWord)
	{
		this.type = type;
		this.address = address;
		this.port = port;
		this.userName = userName;
		this.passWord = passWord;
	}

	public ServerType getType()
	{
		return this.type;
	}

	public String getAddress()
	{
		return this.address;
	}

	public int getPort()
	{
		return this.port;
	}

	public String getUserName()
	{
		return this.userName;
	}

	public String getPassWord()
	{
		return this.passWord;
	}

}
