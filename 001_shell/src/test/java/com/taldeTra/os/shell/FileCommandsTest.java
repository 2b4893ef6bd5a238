/*
 * Runs the shell's file commands in a temporary work folder, checking results both through the
 * shell's output and directly on disk. The steps share one tree: files made early are copied,
 * hashed, zipped, removed and restored later, so the order matters. A local HTTP server stands in
 * for a web folder that mount attaches as /web0.
 */
package com.taldeTra.os.shell;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class FileCommandsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void fileJobs() throws Exception
	{
		File dir = tmp.newFolder("work");
		System.setProperty("taldeTra.data", tmp.newFolder("data").getPath());
		System.setProperty("taldeTra.lsh.startup", "");
		// the web folder: an index page that links to one file
		HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		web.createContext("/pub/", ex -> {
			// A path ending in '/' gets an index page that links to remote.txt; any other path
			// gets the file body.
			byte[] b = (ex.getRequestURI().getPath().endsWith("/") ? "<a href=\"remote.txt\">remote.txt</a>" : "from the web").getBytes();
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream o = ex.getResponseBody())
			{
				o.write(b);
			}
		});
		web.start();
		LshSession sh = new LshSession();

		sh.type("cd " + dir);
		// The newline after the path makes sure the whole line is matched, not only its beginning.
		assertTrue(sh.type("pwd").contains(dir.getCanonicalPath() + "\n"));
		// After these steps a/f holds "hello" and a newline, and the copy g has been renamed to h.
		sh.type("mkdir -p a/b; touch a/f; echo hello > a/f; cp a/f g; mv g h");
		assertTrue(sh.type("cat a/f").contains("hello"));
		// The hex bytes are the five letters of "hello" and the newline that echo adds, after
		// offset 0000.
		assertTrue(sh.type("cat -b a/f").contains("0000: 68 65 6C 6C 6F 0A"));
		String ls = sh.type("ls");
		// The newlines around each name keep them from matching inside longer names; g must be
		// missing because it was moved.
		assertTrue(ls.contains("\na\n") && ls.contains("\nh\n") && !ls.contains("\ng\n"));
		assertTrue(sh.type("tree").matches("(?s).*a/\\s+b/.*f.*"));
		// cp -r does not copy a directory into itself
		assertTrue(sh.type("cp -r a a/b").contains("must not be the source or lie inside it"));
		assertFalse(new File(dir, "a/b/a").exists());
		sh.type("md5sum h > sums");
		// md5sum writes the hash, two spaces and the file name, the layout that md5sum -c reads
		// back.
		assertTrue(new String(Files.readAllBytes(new File(dir, "sums").toPath())).startsWith("b1946ac92492d2347c6235b4d2611184  h"));
		assertTrue(sh.type("md5sum -c sums").contains("h: OK"));
		assertTrue(sh.type("xd -c h").contains("00000000  68 65 6c 6c 6f 0a  hello."));
		sh.type("zip -r z a; rm -r a");
		assertFalse(new File(dir, "a").exists());
		// The zip was made as z, and the archive is named z.zip.
		sh.type("unzip z.zip");
		assertTrue(sh.type("cat a/f").contains("hello"));
		sh.type("rmdir a/b; rm h");
		assertFalse(new File(dir, "a/b").exists() || new File(dir, "h").exists());
		assertTrue(sh.type("df").contains("/cf0"));
		// mv into a directory
		sh.type("mkdir -p m/n; touch mf; mv mf m");
		assertTrue(new File(dir, "m/mf").exists());
		// the current directory stays a device path; ".." from the card goes to the root
		sh.type("mkdir /cf0/work; cd /cf0/work");
		assertTrue(sh.type("pwd").matches("(?s)(.*\n)?/cf0/work\n.*"));
		sh.type("cd ../..");
		assertTrue(sh.type("pwd").matches("(?s)(.*\n)?/\n.*"));
		sh.type("cd " + dir);

		assertTrue(sh.type("mount http://127.0.0.1:" + web.getAddress().getPort() + "/pub/").contains("mounted at:/web0"));
		assertTrue(sh.type("cat /web0/remote.txt").contains("from the web"));
		sh.type("unmount /web0");
		// After unmount, the same path reports a missing file.
		assertTrue(sh.type("cat /web0/remote.txt").contains("no such file"));
		web.stop(0);
		sh.close();
	}
}
