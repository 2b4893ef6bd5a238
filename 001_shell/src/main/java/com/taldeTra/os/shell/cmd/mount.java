/*
 * Shell command that joins its tokens into one address, parses it into the fsAddress and port
 * fields, and passes them to WEBFileSystem.add, printing the returned mount point to System.out.
 * parse must run before add, because add reads the fields that parse sets. Without tokens the
 * usage text goes to out.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.io.WEBFileSystem;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * Mount a file system
 */
public final class mount implements Cmd {
		private static boolean synch = true;

		private static final int DEFAULT_HTTP_PORT = 80;

		/**
		 * Filesystem address.
		 */
		protected String fsAddress;

		protected int port;
		
		/*
		 * (non-Javadoc)
		 * 
		 * @see Cmd#execute(Env, java.util.StringTokenizer, java.io.InputStream,
		 *      java.io.PrintStream, java.io.PrintStream)
		 */
		public void execute(Env env, StringTokenizer st, InputStream in,
				PrintStream out, PrintStream err) throws Exception {
			boolean hasAddress = false;
			
			String address = new String();
			
			while (st.hasMoreTokens()) {
				address = address.concat(st.nextToken());
				hasAddress = true;
			}

			if (hasAddress) {
				if (synch) {
					try {
						parse(address);
						String mountedAt = WEBFileSystem.add(fsAddress, port);
						System.out.println("mounted at:" + mountedAt);
					} catch (UnsupportedOperationException e) {
						System.out.println(e.getMessage());
					}
				}
			} else {
				out.println(toString());
			}
		}

		/**
		 * Parse a address string.
		 * 
		 * @param address
		 *            the address string; the format should look like http://{domain}[:port]/[uri]
		 *            e.g. http://files.example:7777/images/cards
		 */
		public void parse(String address) throws UnsupportedOperationException {
			int i, j;

			// get protocol / service name
			if ((i = address.toLowerCase().indexOf("http://")) != -1) {
				address = address.substring(i + 7);
				
				if ((i = address.indexOf(":")) != -1) {
					j = address.indexOf("/", i + 1);
					
					String sPort;
					
					if (j == -1) {
						j = address.length();
						sPort = address.substring(i + 1);
					} else {
						sPort = address.substring(i + 1, j);
					}
					address = address.substring(0, i) + address.substring(j);
					
					try {
						port = Integer.parseInt(sPort);
					} catch (NumberFormatException e) {
						System.out.println("format of port number " + sPort + " invalid, defaulting to port " + DEFAULT_HTTP_PORT);
						// A port that is not a number, as in "host:abc/dir", falls back to 80
						// instead of failing the mount.
						port = DEFAULT_HTTP_PORT;
					}
				} else {
					port = DEFAULT_HTTP_PORT;
				}
				
				// exclude ending separator
				if (address.charAt(address.length() - 1) == '/')
					address = address.substring(0, address.length() - 1);
			} else {
			  throw new UnsupportedOperationException(
			  										  "unknown filesystem type" );
			}
			
			fsAddress = address;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see Cmd#toString()
		 */
		public String toString() {
			return "mount <url> where url=<fstype>://host[:port]/dir\nMounts a file system";
		}
	}
