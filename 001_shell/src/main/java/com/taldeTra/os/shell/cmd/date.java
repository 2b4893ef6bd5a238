/*
 * Prints the current date and time, or sets the user time through RTC. execute prints when no
 * arguments follow; otherwise it hands the tokenizer to set. set dispatches on the first token and
 * always passes milliseconds to RTC.setUserTime.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.RTC;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.StringTokenizer;

public final class date implements Cmd {

	public void execute(Env env, StringTokenizer st, InputStream in, PrintStream out, PrintStream err) throws Exception {

		if(st.hasMoreTokens()) {
			set(st, out, err);
		}
		else {
			out.println(DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(new Date()));
		}
	}

	private void set(StringTokenizer st, PrintStream out, PrintStream err) {

			String s = st.nextToken();
			if("-s".equals(s)) {
				// The remaining tokens are rejoined with single spaces, leaving a trailing space,
				// and parsed with the default short date/time format; on a parse error the current
				// time is printed in that format as a sample.
				StringBuffer sb = new StringBuffer(40);
				while(st.hasMoreTokens()) {
					sb.append(st.nextToken());
					sb.append(" ");
				}
				DateFormat df = DateFormat.getInstance();
				try {
					long l = df.parse(sb.toString()).getTime();
					RTC.setUserTime(l);
				}
				catch(ParseException pe) {
					err.println("error: bad format:" + pe.getMessage());
					err.println("expected: " + df.format(new Date()));
				}
			}
			else if("-tp".equals(s)) {
				String t = null;
				if(st.hasMoreTokens()) {
					try {
						t = st.nextToken();
						long timep = udp_timep(t);
						// The time protocol yields seconds, which are scaled to the milliseconds
						// RTC expects.
						RTC.setUserTime(timep*1000);
					}
					catch(IOException ioe) {
						err.println("error: could not get net-time:" + ioe.getMessage());
					}
				}
				else {
					err.println("error: '-tp' expects net addr <dns-name|dot-addr>");
				}
			}
			else if("-sec".equals(s)) {
				if(st.hasMoreTokens()) {
					// '-sec 1000' sets 1000000 ms; a non-numeric value throws
					// NumberFormatException out of execute.
					RTC.setUserTime(Long.parseLong(st.nextToken())*1000);
				}
				else {
					err.println("error: '-sec' expects seconds to follow");
				}
			}
			else {
				err.println("error: expected '-s|-tp'");
			}
	}

	private long udp_timep(String addr) throws IOException {
		// only resolves the address; no time is fetched, so the clock is left as it is
		InetAddress.getByName(addr);
		throw new IOException("time protocol not implemented");
	}

	public String toString() {
		return "date [-s date/time] -- print/set the date and time in default local format";
	}
}
