/*
 * Lists each mounted file system with its size, used space and free space in 1024-byte blocks,
 * plus a usage percentage. Option flags are parsed into fields first.
 * FileMultiplexer.getFileSystems then supplies the mounts, which are printed as fixed-width rows
 * under a header.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.io.FileMultiplexer;
import com.taldeTra.io.FileSystem;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

public final class df implements Cmd {

	private boolean all = false;
	private boolean verbose = false;

	/**
	 * Pads on the right up to width; a longer input comes back unchanged, so its column widens.
	 */
	private String left_justify(String in, int width) {
		StringBuffer sb = new StringBuffer(width);
		sb.append(in);
		while(sb.length() < width) {
			sb.append(' ');
		}
		return sb.toString();
	}

	private String right_justify(String in, int width) {
		StringBuffer sb = new StringBuffer(width);
		sb.append(in);
		while(sb.length() < width) {
			sb.insert(0, ' ');
		}
		return sb.toString();
	}

	public void execute(Env env, StringTokenizer st, InputStream in, PrintStream out, PrintStream err) throws Exception {

		boolean start = true;
		while(st.hasMoreTokens()) {
			String s = st.nextToken();

			// Only tokens before the first non-option are examined, and only their second
			// character, so '-av' sets all but not verbose.
			if((start) && (s.length() > 1) && (s.charAt(0) == '-')) {
				char c = s.charAt(1);
				if(c == 'a') {
					this.all = true;
				}
				if(c == 'v'){
					this.verbose = true;
				}
			}
			else {
				if(start)
					start = false;
			}
		}

		FileSystem[] mounts = FileMultiplexer.getFileSystems();

		out.print("Filesystem      1k-blocks      Used Available Use%");
		if(verbose) out.print("  medium ID");
		out.println();
		for(int ii=0;ii<mounts.length;ii++) {
			long free = mounts[ii].availableSpace();
			// A negative available space hides the mount unless -a is given.
			if(free < 0 && !all)
				continue;
			out.print(left_justify(mounts[ii].getMountPoint(), 15));
			long total = mounts[ii].totalSpace();
			out.print(right_justify(Long.toString(total/1024L), 10));
			long used = mounts[ii].usedSpace();
			out.print(right_justify(Long.toString(used/1024L), 10));
			out.print(right_justify(Long.toString(free/1024L), 10));
			// The percentage uses integer math, so 300 used of 1000 total prints 30%; a zero total
			// prints '-' so there is no division by zero.
			out.print(right_justify(total == 0 ? "-" : Long.toString(100L*used/total), 4) + "%");
			if(verbose) {
				out.print("   " + Long.toString(mounts[ii].mediumId()));
			}
			out.println();
		}
	}

	public String toString() {
		return "df [-a] [FILE] ... -- Report filesystem disk space usage";
	}
}
