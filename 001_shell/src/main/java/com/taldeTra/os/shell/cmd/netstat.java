/*
 * Shell command that reads dash options from its tokens and, when -i is given, prints the counters
 * of the static IP.statistics object to out. Options are recognised by their second character
 * only, so "-iv" counts as -i alone. Any token that is not an option stops the command with an
 * error on err before anything is printed.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.net.IP;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * Display network statistic information.
 */
public final class netstat implements Cmd {
		/**
		 * The flags are set to true by options and never reset in execute, so they stay set for
		 * later calls on the same instance.
		 */
		private boolean verbose = false;

		private boolean ip = false;

		private boolean ethernet = false;

		private boolean arp_table = false;

		private boolean udp = false;

		private boolean udp_sockets = false;

		private boolean tcp = false;

		private boolean tcp_sockets = false;

		private boolean icmp = false;

		private boolean igmp = false;

		private void dump_ip_stats(PrintStream out) {
			IP stats = IP.statistics;

			out.println("IP:");
			out.println("  packets recieved\t" + stats.recv);
			out.println("  fragments recieved " + stats.frags);
			out.println("  packets with bad checksums " + stats.bad_csum);
			out.println("  packets recieved that are not for me " + stats.not_for_me);
			out.println("  packets recieved with unsupported protocols " + stats.unknownproto);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see Cmd#execute(Env, java.util.StringTokenizer, java.io.InputStream,
		 *      java.io.PrintStream, java.io.PrintStream)
		 */
		public void execute(Env env, StringTokenizer st, InputStream in,
				PrintStream out, PrintStream err) throws Exception {
			String arg;

			boolean readingOptions = true;
			while (st.hasMoreTokens()) {
				arg = st.nextToken();
				// A lone "-" is too short to be an option and takes the error path.
				if (readingOptions && arg.length() > 1 && arg.charAt(0) == '-') {
					char option =  arg.charAt(1);

					if (option == 'v')
						verbose = true;

					if (option == 'i')
						ip = true;

				} else {
					err.println("netstat: invalid argument");
					return;
				}
			}

			if (ip)
				dump_ip_stats(out);

		}

		/**
		 * Provide a short usage/description for the application.
		 * @return String that describes the application.
		 */
		public String toString() {
			return "netstat [-vgs] -- networking statistics";
		}
	}
