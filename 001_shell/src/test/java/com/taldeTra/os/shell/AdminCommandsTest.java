/*
 * Drives the shell's administrative commands through one LshSession against a platform booted
 * in-process, checking each command by its printed output or by the files and platform services it
 * changes. The nested classes are fixtures the commands load by class name: an Xlet for the
 * application manager, a MIDlet main for the TCK agent, a JUnit class for the junit command and a
 * Configurable for config. The steps run in order on shared state: properties first, then the
 * session, then application, settings, information, theme, PIM and TCK jobs, each relying on the
 * items the steps before it created.
 */
package com.taldeTra.os.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Properties;

import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;
import com.taldeTra.util.Configurable;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;
import net.taldeTra.svc.theme.Theme;
import net.taldeTra.svc.theme.ThemeService;

public class AdminCommandsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** An application: an Xlet that says when it starts. */
	public static class Hello implements Xlet
	{
		public void initXlet(XletContext context)
		{
		}

		public void startXlet()
		{
			// sh.expect waits for this exact text after both the appmgr launch and the jnlp run,
			// so changing it breaks those two waits.
			System.out.println("hello started");
		}

		public void pauseXlet()
		{
		}

		public void destroyXlet(boolean unconditional)
		{
		}
	}

	/** The test agent a TCK server hands out. */
	public static class Agent
	{
		public static void main(String[] args)
		{
			// The tckagent check looks for this text between the install and remove messages.
			System.out.println("agent ran");
		}
	}

	/** Tests the junit command runs. */
	public static class Passing
	{
		/**
		 * The empty method passes, which gives the one test counted in the "OK (1 test)" line of
		 * the junit command.
		 */
		@Test
		public void passes()
		{
		}
	}

	/** A class the config command may configure. */
	public static class Knobs implements Configurable
	{
		/**
		 * Static, so a config run with this class name reaches the same object whatever instance
		 * the command creates.
		 */
		static Properties properties = new Properties();

		public static Properties getProperties()
		{
			return properties;
		}

		public static void setProperties(Properties p)
		{
			properties = p;
		}
	}

	@Test
	public void adminJobs() throws Exception
	{
		File dir = tmp.getRoot();
		File data = tmp.newFolder("data");
		// All these properties are set before the LshSession is built, because its constructor
		// starts the shell.
		System.setProperty("taldeTra.data", data.getPath());
		System.setProperty("com.taldeTra.screen.width", "240");
		System.setProperty("com.taldeTra.screen.height", "320");
		System.setProperty("taldeTra.lsh.startup", "");
		// The descriptor is plain key=value lines: the application name that appmgr list, launch
		// and remove use, and the Xlet class to load.
		Files.write(new File(dir, "hello.jnlp").toPath(), ("name=Hello\nxlet=" + Hello.class.getName() + "\n").getBytes());
		// the TCK server of tckagent, here on this machine
		HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Any path under /test/ gets the same JAD, so the getNextApp.jad request from tckagent
		// matches it; the server took a free port because it was created with port 0.
		web.createContext("/test/", ex -> {
			byte[] b = ("MIDlet-Name: Agent\nMIDlet-1: Agent, , " + Agent.class.getName() + "\n").getBytes();
			// The length passed here is the full body length, and closing the body stream finishes
			// the exchange.
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream o = ex.getResponseBody())
			{
				o.write(b);
			}
		});
		web.start();
		LshSession sh = new LshSession();
		// Later relative names such as hello.jnlp, in.vcf and out.vcf resolve against this
		// temporary folder.
		sh.type("cd " + dir);

		sh.type("appmgr install file://" + dir + "/hello.jnlp");
		assertTrue(sh.type("appmgr list").contains("Hello"));
		sh.type("appmgr launch Hello");
		sh.expect("hello started");
		assertTrue(sh.type("appmgr active").contains("Hello"));
		assertTrue(sh.type("dump").contains("javax.swing.JRootPane"));
		sh.type("scrdump shot.png");
		// Although the shell sits in the temporary folder, the screenshot is looked for under cf0
		// in the data directory.
		assertTrue(new File(data, "cf0/shot.png").length() > 0);
		assertTrue(sh.type("appmgr launch").contains("usage: appmgr launch <name>"));
		sh.type("appmgr remove Hello");
		assertFalse(sh.type("appmgr list").contains("Hello"));
		// Runs straight from the descriptor even though the application was just removed from the
		// manager.
		sh.type("jnlp hello.jnlp");
		sh.expect("hello started");

		sh.type("settings set lsh.test color blue");
		assertTrue(sh.type("settings show lsh.test").contains("color=blue"));
		assertTrue(sh.type("settings list lsh.").contains("lsh.test"));
		// The value after '=' is kept with its spaces, as the "two words" check shows, and an
		// empty value clears the property, so getProperty returns null.
		sh.type("prop lsh.x=1");
		assertTrue(sh.type("prop lsh.x").contains("1"));
		sh.type("prop lsh.y=two words");
		assertEquals("two words", System.getProperty("lsh.y"));
		sh.type("prop lsh.x=");
		assertTrue(System.getProperty("lsh.x") == null);
		sh.type("policy set java.util.PropertyPermission lsh.* read");
		assertTrue(sh.type("policy dump").contains("\"lsh.*\" \"read\""));
		// Only the printed line is checked; speed=3 is set and shown in the same command.
		assertTrue(sh.type("config " + Knobs.class.getName() + " speed=3 show").contains("speed=3"));
		assertTrue(sh.type("model show").contains("cached models"));
		// Made under cf0 of the data directory before the junit command runs.
		new File(data, "cf0/tests").mkdirs();
		assertTrue(sh.type("junit " + Passing.class.getName()).contains("OK (1 test)"));
		Properties note = new Properties();
		note.setProperty("name", "note");
		// The returned item's URI is reused by the iq, sis put, sis show and sis remove steps
		// below.
		String uri = ((InformationService) TaldeTraPlatform.getService(InformationService.class)).create("text/plain", 2, note).getURI();
		assertTrue(sh.type("sis types").contains("text/plain"));
		assertTrue(sh.type("iq -a name -p -m text/plain:name==note").contains(uri + ":name=note,"));
		assertTrue(sh.type("sis show text/plain").contains("Information attributes : name=note"));
		assertTrue(sh.type("sis put " + uri + " color red").contains("Attribute set"));
		assertTrue(sh.type("sis show " + uri).contains("color=red"));
		// A put with a key but no value removes that attribute, as the next check shows.
		sh.type("sis put " + uri + " color");
		assertFalse(sh.type("sis show " + uri).contains("color"));
		sh.type("sis remove " + uri);
		// The text/plain type disappears from the list once its only item is removed.
		assertFalse(sh.type("sis types").contains("text/plain"));
		note.setProperty("name", "Blue");
		note.setProperty("vendor", "lsh");
		// The item's name and vendor make up the theme's full name: vendor lsh and name Blue give
		// "lsh.Blue", which theme show prints below.
		Theme blue = (Theme) ((InformationService) TaldeTraPlatform.getService(InformationService.class)).create(Theme.TYPE, 2, note);
		// Closing the stream writes the theme contents before theme show and theme install read
		// the item.
		try (OutputStream o = (OutputStream) blue.getTypedObject(OutputStream.class))
		{
			// #0000ff is pure blue, so the ThemeService lookup of color.lsh returns Color.BLUE
			// once this theme is active.
			o.write("color.lsh=#0000ff\n".getBytes());
		}
		String themes = sh.type("theme show");
		assertTrue(themes, themes.contains("Fully qualified name   : lsh.Blue") && themes.contains("isInstalled            : false"));
		assertTrue(sh.type("theme install " + blue.getURI()).contains("Theme installed as " + blue.getURI()));
		sh.type("theme setactive " + blue.getURI());
		assertTrue(sh.type("theme getactive").contains(blue.getURI()));
		assertEquals(Color.BLUE, ((ThemeService) TaldeTraPlatform.getService(ThemeService.class)).getThemeObject("color.lsh", Color.class));
		assertTrue(sh.type("theme delete " + blue.getURI()).contains("Theme deleted"));
		// Deleting the active theme leaves taldeTra.Default active.
		assertTrue(sh.type("theme getactive").contains("Fully qualified name   : taldeTra.Default"));
		assertTrue(sh.type("jss stats").contains("stats of SpaceCenter"));
		assertTrue(sh.type("jss test 3").contains("took=3"));
		assertTrue(sh.type("wmgr kill=100 kill").contains("Event Kill time (millis) 100"));

		// Two contacts, only the first with a phone number, so the import counts 2 and pim show
		// finds TEL;CELL:555.
		Files.write(new File(dir, "in.vcf").toPath(), ("BEGIN:VCARD\nVERSION:2.1\nFN:Ann Lee\nTEL;CELL:555\nEND:VCARD\n"
				+ "BEGIN:VCARD\nVERSION:2.1\nFN:Bo Ng\nEND:VCARD\n").getBytes());
		Files.write(new File(dir, "in.vcs").toPath(), "BEGIN:VCALENDAR\nBEGIN:VTODO\nSUMMARY:call Ann\nEND:VTODO\nEND:VCALENDAR\n".getBytes());
		assertTrue(sh.type("pim import in.vcf").contains("Imported 2 items"));
		assertTrue(sh.type("pim -t tasks import in.vcs").contains("Imported 1 items"));
		assertTrue(sh.type("pim -t events list").contains("Found 0 items"));
		assertTrue(sh.type("pim show").contains("TEL;CELL:555"));
		sh.type("pim export out.vcf");
		assertTrue(new String(Files.readAllBytes(new File(dir, "out.vcf").toPath())).contains("FN:Bo Ng"));
		assertTrue(sh.type("pim clearcache").contains("Clearing cache for pim file : 0"));
		// Only the two contacts go; the task imported into the tasks list is still found
		// afterwards.
		assertTrue(sh.type("pim deleteall").contains("Removed 2 items"));
		assertTrue(sh.type("pim -t tasks list").contains("Found 1 items"));

		// The port is read from the running server because it was bound to port 0.
		String tck = sh.type("tckagent -o -n Agent -u http://127.0.0.1:" + web.getAddress().getPort() + "/test/getNextApp.jad");
		// One output holds the whole round trip: install, the agent's own output, then removal.
		assertTrue(tck, tck.contains("INSTALLED...") && tck.contains("agent ran") && tck.contains("REMOVED Agent"));
		web.stop(0);
		// close ends the shell's input and fails if the shell thread has not ended within ten
		// seconds.
		sh.close();
	}
}
