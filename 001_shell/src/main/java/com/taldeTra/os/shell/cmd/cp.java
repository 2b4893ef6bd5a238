/*
 * Copies one file or directory tree from a source path to a destination path for the shell.
 * execute parses option flags into instance fields and collects exactly two operands. copy
 * resolves both operands against the shell's current directory and checks the directory case.
 * copy_recurse then walks the tree and streams each file through the shared buffer. Problems are
 * reported as messages on the output stream rather than thrown.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.io.FileMultiplexer;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

public final class cp implements Cmd {

	private boolean force = false;
	private boolean interactive = false;
	private boolean recursive = false;
	private boolean verbose = false;
	private boolean preserve = false;

	private int buf_len = 16 * 1024;
	/**
	 * One 16 KiB buffer is reused for every file this instance copies, so copy_recurse must not
	 * run on it from two threads at once.
	 */
	private byte[] buf = new byte[buf_len];

	private void copy_recurse(PrintStream out, File dest, File src) {

		if(src.isDirectory()) {
			// A directory is recreated by name under dest and its children are copied into that
			// new directory, so copying /x/src into /y yields /y/src with the same contents.
			File d = new File(dest, src.getName());
			if(!d.exists())
				d.mkdir();

			File[] srcs = src.listFiles();
			if(srcs != null && srcs.length > 0) {
				for(int ii=0;ii<srcs.length;ii++) {
					copy_recurse(out, d, srcs[ii]);
				}
			}
		}
		else {
			boolean d_exists = false;
			// When dest is an existing directory, the file lands inside it under its own name;
			// otherwise dest itself is the target file and is overwritten if present.
			if(dest.exists()) {
				if(dest.isDirectory()) {
					dest = new File(dest, src.getName());
					if(dest.exists()) 
						d_exists = true;

				}
				else d_exists = true;
			}

			if(d_exists && (interactive)) {
				// TODO write message and wait for yes. for now ignore.
			}

			// File.equals compares the paths as given, so this matches only when both sides
			// resolve to the same spelled path.
			if(src.equals(dest)) {
				out.println("cp: source and destination are the same file: '" + src + "'");
				return;
			}

			if(verbose)
				out.println(src + " -> " + dest);

			FileInputStream in = null;
			FileOutputStream fos = null;
			try {
				in = new FileInputStream(src);
				fos = new FileOutputStream(dest);
				int len;
				// read returns -1 at end of file, which ends the loop; an empty source produces an
				// empty destination.
				while((len = in.read(buf, 0, buf_len)) > 0)
					fos.write(buf, 0, len);
				in.close();
				fos.close();

				if(preserve) {
					dest.setLastModified(src.lastModified());
					if(!src.canWrite()) {
						dest.setReadOnly();
					}
				}
			}
			catch(Exception e) {
				// A failure on this file is printed, and the recursion carries on with the
				// remaining entries.
				e.printStackTrace(out);
			}
			finally {
				// These closes only matter when an exception skipped the ones above; closing an
				// already closed stream has no effect.
				try { if(in != null) in.close(); } catch(Exception e) {}
				try { if(fos != null) fos.close(); } catch(Exception e) {}
			}
		}
	}

	private void copy(PrintStream out, String dest, String src) {
		File s = file(src);
		if(!s.exists()) {
			out.println("cp: cannot stat '" + src + "': No such file or directory");
			return;
		}

		if(s.isDirectory()) {
			if(recursive) {
				File d = file(dest);
				if(!d.exists()) {
					out.println("cp: destination directory '" + dest + "' must exist for recursive copy");
				}
				else if(!d.isDirectory()) {
					out.println("cp: destination '" + dest + "' must be a directory for recursive copy");
				}
				else if(!inside(d, s)) {
					copy_recurse(out, d, s);
				}
				else {
					out.println("cp: destination directory must not be the source or lie inside it for recursive copy");
				}
			}
			else {
				out.println("cp: to copy directories use -r");
			}
		}
		else {
			copy_recurse(out, file(dest), s);
		}
	}


	public void execute(Env env, StringTokenizer st, InputStream in, PrintStream out, PrintStream err) throws Exception {

		boolean start = true;

		String dest = null;
		String src = null;

		while(st.hasMoreTokens()) {
			String s = st.nextToken();

			// Options are recognised only before the first operand, and only their second
			// character counts, so '-rv' turns on recursive alone.
			if((start) && (s.length() > 1) && (s.charAt(0) == '-')) {
				char c = s.charAt(1);

				if(c == 'f') {
					this.force = true;
				}
				if(c == 'i'){
					this.interactive = true;
				}
				if(c=='r' || c=='R') {
					this.recursive = true;
				}
				if(c=='v') {
					this.verbose = true;
				}
				if(c=='p') {
					this.preserve = true;
				}
			}
			else {
				if(start)
					start = false;

				// -f overrides -i only once an operand is reached, so '-i -f src dst' still ends
				// with interactive cleared.
				if(force) 
					interactive = false;

				if(src == null) {
					src = s;
				}
				else if(dest == null) {
					dest = s;
				}
				else {
					// A third operand stops parsing, and nothing is copied past the first two.
					out.println("cp: copying multiple files not supported yet");
					break;
				}
			}
		}

		// start still being true means every token was an option.
		if(start || src == null) {
			out.println("cp: missing file arguments");
		}
		else if(dest == null) {
			out.println("cp: missing destination file");
		}
		else if(force) {
			// With -f no copy is made; only this message is printed.
			out.println("cp: force not implemented yet");
		}
		else {
			copy(out, dest, src);
		}
	}


	public String toString() {
		return "cp [-firv] SOURCE DEST -- copy files and directories";
	}

	/** The path as the shell's current directory and mounts resolve it. */
	private static File file(String path) {
		return new File(FileMultiplexer.applyCWD(path));
	}

	/** True when d is s or lies somewhere below s. */
	private static boolean inside(File d, File s) {
		// Canonical paths resolve links and '..', so dest /a/b/../b/c still counts as inside /a/b;
		// if resolving fails, absolute paths are compared instead.
		try {
			d = d.getCanonicalFile();
			s = s.getCanonicalFile();
		}
		catch(IOException e) {
			d = d.getAbsoluteFile();
			s = s.getAbsoluteFile();
		}
		// Walks upward from d: for d=/a/b/c and s=/a/b the parents visited are /a/b/c and then
		// /a/b, which matches and returns true.
		for(File p = d; p != null; p = p.getParentFile())
			if(p.equals(s))
				return true;
		return false;
	}
}
