package com.taldeTra.os.shell.cmd;

import com.taldeTra.io.FileMultiplexer;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Shell command that lists or extracts zip archives. Mode, target prefix and overwrite flags are
 * fields, so they hold for every archive named in one invocation. LOCSIG is the
 * local-header signature.
 */
public final class unzip implements Cmd {

	/** Signature of a zip local file header. */
	private static final int LOCSIG = 0x04034b50;

	// various modes
	public static final int LIST = 0;
	public static final int EXTRACT = 1;

	// the mode and path prefix for unzipping
	private int mode = EXTRACT;
	/**
	 * Empty means the current directory. Once set by -d it always ends with '/', because entry
	 * names are appended to it directly.
	 */
	private String pathPrefix = "";

	// the currently opened zip file
	private ZipFile zipfile;

	// buffer for unzipping the files
	private byte buf[];

	// buffer size
	private final int BUFSIZE = 8192;

	// attributes for printing
	private int maxDigits = 6; // num of printed digits in size field
	private final String dateFormat = "MMM dd yyyy";
	/**
	 * These are never reset, so the totals add up across every archive this instance lists.
	 */
	private int totalSize = 0; // total size of file
	private int numFiles = 0; // total number of files

	// boolean flags
	private boolean canWrite = false;
	/**
	 * Set by -o or -n, or by answering A or N at the prompt. Once set, they apply to every later
	 * file in the run.
	 */
	private boolean overwriteAll = false;
	private boolean overwriteNone = false;

	// command line streams
	private InputStream in;
	// one reader for all prompts of a run, so buffered answers are not lost
	private BufferedReader reader;
	private PrintStream out;
	private PrintStream err;

	/**
	 * Provides functionality similar to the unix unzip program.
	 * 
	 */
	public void execute(Env env, StringTokenizer st, InputStream is,
			PrintStream stdout, PrintStream stderr) throws Exception {

		// remember the streams
		in = is;
		reader = new BufferedReader(new InputStreamReader(is));
		out = stdout;
		err = stderr;

		if (!st.hasMoreTokens()) {
			usage();
			return;
		}

		// allocate the buffer
		buf = new byte[BUFSIZE];

		// get the arguments
		boolean noArgs = true;
		String filename = null;

		// Options are read until the first token that isn't one of them. That token stays in
		// filename as the first archive.
		while (noArgs && st.hasMoreTokens()) {
			filename = st.nextToken();
			if ("-l".equals(filename)) {
				// list the contents of the zipfile
				setMode(unzip.LIST);
			} else if ("-n".equals(filename)) {
				// never overwrite files
				overwriteNone = true;
			} else if ("-o".equals(filename)) {
				// overwrite existing files
				overwriteAll = true;
			} else if ("-d".equals(filename)) {
				// unzip in specified directory
				if (!st.hasMoreTokens()) {
					usage();
					return;
				}
				// For example, "-d out" becomes "out/".
				pathPrefix = st.nextToken();

				// make sure that the last character is '/'
				if (!pathPrefix.endsWith("/")) {
					pathPrefix = pathPrefix + "/";
				}
			} else {
				// set the flag to false, no more args
				if (noArgs)
					noArgs = false;
			}
		}

		// filename should now be the first file
		if (filename.startsWith("-")) {
			usage();
			return;
		}

		// unzip the file in filename
		unzipFile(filename);

		// continue with the rest of the files
		while (st.hasMoreTokens()) {
			filename = st.nextToken();
			unzipFile(filename);
		}

	}

	/**
	 * Sets the mode if it is a valid one.
	 */
	private void setMode(int m) {
		if (m == LIST || m == EXTRACT)
			mode = m;
	}

	/**
	 * Unzips or lists the given file.
	 */
	private void unzipFile(String filename) {

		// let's see if the file exists, and is actually a zip file
		File zip = file(filename);
		// A bad archive is reported and skipped, and the remaining arguments are still processed.
		if (!zip.exists()) {
			err.println("error: " + filename + " does not exist");
			return;
		} else if (zip.isDirectory()) {
			err.println("error: " + filename + " is a directory");
			return;
		} else if (!isZipFile(filename)) {
			err.println("error: " + filename + " is not a valid zip file");
			return;
		}

		// basic info
		if (mode == LIST) {
			out.println("### Listing of " + filename);
		} else if (mode == EXTRACT) {
			out.println("### Unzipping " + filename);
		}

		// initialize
		Enumeration entries;

		try {

			// first enumerate the entries
			zipfile = new ZipFile(file(filename));
			entries = zipfile.entries();

			// get each entry
			while (entries.hasMoreElements()) {
				getFile((ZipEntry) entries.nextElement());
			}

		} catch (ZipException ze) {
			err.println("ZipException: " + ze);
			return;
		} catch (IOException ioe) {
			err.println(ioe);
			return;
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
				}
			}
		}

		// print out the "totals" if we're listing
		if (mode == LIST) {

			// break
			for (int i = 0; i < maxDigits; i++)
				out.print("-");
			// Separator widths match the rows. The size column is maxDigits wide. The date column
			// is the pattern length plus the two spaces around the date.
			for (int i = 0; i < dateFormat.length() + 2; i++)
				out.print(" ");
			out.println("----------");

			// sizePrint wants it as a string
			String tot = Integer.toString(totalSize);
			sizePrint(tot);

			for (int i = 0; i < dateFormat.length() + 2; i++)
				out.print(" ");

			out.println(numFiles + " file" + (numFiles == 1 ? "" : "s"));
		}
	}

	/**
	 * Expands the contents of the given entry.
	 */
	private void getFile(ZipEntry entry) throws IOException {

		// canWrite is reset for each entry so that a "no" for one file doesn't carry over to the
		// next.
		String entryName = entry.getName();

		// assume the best
		canWrite = true;

		if (mode == EXTRACT) {

			// make sure the entry stays inside the target directory
			if (!isInsidePrefix(entryName)) {
				err.println("error: skipping " + entryName
						+ ", outside of target directory");
				return;
			}

			// make sure we can make a directory
			int q = entryName.lastIndexOf("/");
			if (q >= 0) {
				String dirString = pathPrefix + entryName.substring(0, q);
				File dir = file(dirString);
				if (!dir.exists()) {
					dir.mkdirs();
				}
			}

			// make sure that we're not dealing with a directory, if we were, we
			// would
			// have already made it
			if (entryName.endsWith("/")) {
				return;
			}

			// now we must be dealing with an actual file
			File file = file(pathPrefix + entryName);
			// Only existing files lead to a prompt; new files are written without asking.
			if (file.exists()) { // it already exists, set the overwrite stuff
				setOverwritePrefs(entryName);
			}

			// write it if we can
			if (canWrite) {

				// print out a notice
				out.println("  inflating: " + entryName);

				// actually write it
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				InputStream zis = null;
				try {
					zis = zipfile.getInputStream(entry);
					int n;
					while ((n = zis.read(buf)) > 0) {
						fos.write(buf, 0, n);
					}
				} finally {
					// clean up
					try {
						if (zis != null)
							zis.close();
					} finally {
						fos.close();
					}
				}

				// set the timestamp
				file.setLastModified(entry.getTime());
			}

		} else {

			// just list the entry

			String size = new Long(entry.getSize()).toString();
			totalSize += Integer.parseInt(size);
			numFiles++;
			sizePrint(size);

			// get the time and format it
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
			out.println(" " + sdf.format(new Date(entry.getTime())) + " "
					+ entryName);
		}
	}

	/**
	 * Returns true if the given entry resolves to a location inside the
	 * directory given by the path prefix.
	 */
	private boolean isInsidePrefix(String entryName) throws IOException {
		// An empty prefix is checked against ".". The separator is appended so that a sibling such
		// as "/a/bc" doesn't match the base "/a/b". A target equal to the base, for example from
		// "./", is accepted.
		String basePath = file(pathPrefix.length() == 0 ? "."
				: pathPrefix).getCanonicalPath();
		String target = file(pathPrefix + entryName).getCanonicalPath();
		String baseDir = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		return target.equals(basePath) || target.startsWith(baseDir);
	}

	/**
	 * Prints the currently set size in the correct format.
	 */
	private void sizePrint(String size) {

		// add in the spaces for proper indenting
		if (maxDigits < size.length()) maxDigits = size.length();
		for (int k = 0; k < maxDigits - size.length(); k++)
			out.print(" ");

		out.print(size);
	}

	/**
	 * Reads in the user's preference for overwriting.
	 */
	private void setOverwritePrefs(String filename) {

		// -o is checked first, so it wins if both -o and -n were given.
		if (overwriteAll) {

			canWrite = true;
			return;

		} else if (overwriteNone) {

			canWrite = false;
			return;
		}

		err.println("replace " + filename + "? ");
		err.print("[y]es, [n]o, [A]ll, [N]one: ");
		try {
			BufferedReader in = reader;
			String answer = in.readLine();
			if (answer == null || "".equals(answer)) {
				canWrite = false;
				return;
			}

			// Only the first character counts. Empty input, end of stream or any other character
			// means no.
			switch (answer.charAt(0)) {
			case 'y':
				canWrite = true;
				break;
			case 'n':
				canWrite = false;
				break;
			case 'A':
				overwriteAll = true;
				canWrite = true;
				break;
			case 'N':
				overwriteNone = true;
				canWrite = false;
				break;
			default:
				canWrite = false;
			}

		} catch (Exception e) {
			// On a read failure canWrite keeps its value, which getFile set to true.
			err.println(e);
		}
	}

	/**
	 * Changes the byte order of the given value in the given array and
	 * position.
	 */
	private int changeByteOrder(byte[] ObjChArray, int newChArrayOffset,
			int valSize) {

		int byteMask = 0;
		int newVal = 0;

		for (int k = newChArrayOffset + valSize - 1, numBits = 8 * (valSize - 1); k >= newChArrayOffset; k--, numBits -= 8) {
			byteMask = (ObjChArray[k] & 0xff) << numBits;
			newVal = newVal | byteMask;
		}
		return newVal;
	}

	/**
	 * Returns true if the given file is a zip file, false otherwise. Analyzes
	 * the magic number and determine if it is the first read chunk of data in
	 * the zip file.
	 */
	private boolean isZipFile(String filename) {

		// Accepts the local-header signature at offset 0 or offset 4. A file shorter than 8 bytes
		// fails readFully and counts as not a zip.
		boolean isZip = false;

		try {
			RandomAccessFile raf = new RandomAccessFile(file(filename), "r");
			try {
				raf.seek(0);
				byte[] startbytes = new byte[8];
				raf.readFully(startbytes, 0, 8);

				isZip = (changeByteOrder(startbytes, 0, 4) == LOCSIG);
				if (!isZip)
					isZip = (changeByteOrder(startbytes, 4, 4) == LOCSIG);
			} finally {
				raf.close();
			}

		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		return isZip;
	}

	/**
	 * Displays the usage of the command.
	 */
	private void usage() {
		err.println("usage: " + toString());
	}

	/**
	 * Returns the description of the command.
	 */
	public String toString() {
		return "unzip [-l] [-n] [-o] file [file] ... -- extract zip/JAR files"
				+ "\n  -l   list files, do not extract" + "\n  -n   never overwrite existing files"
				+ "\n  -o   overwrite files without prompting"
				+ "\n  -d dir   unzip in specified directory";
	}

	/** The path as the shell's current directory and mounts resolve it. */
	private static File file(String path) {
		return new File(FileMultiplexer.applyCWD(path));
	}
}
