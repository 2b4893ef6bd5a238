package com.taldeTra.os.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShellTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** An external program: prints its arguments, or with "sleep" waits until it is killed. */
	public static class Prog
	{
		public static void main(String[] args) throws Exception
		{
			System.out.println("prog " + String.join(" ", args));
			if (args.length > 0 && args[0].equals("sleep"))
				Thread.sleep(60000);
		}
	}

	@Test
	public void shellJobs() throws Exception
	{
		File dir = tmp.getRoot();
		File aliases = new File(dir, "alias.txt");
		Files.write(new File(dir, "lshrc").toPath(), "set greeting=hi\n".getBytes());
		Files.write(new File(dir, "script").toPath(), "echo from script\nexit\necho not reached\n".getBytes());
		System.setProperty("taldeTra.data", new File(dir, "data").getPath());
		System.setProperty("taldeTra.lsh.startup", new File(dir, "lshrc").getPath());
		System.setProperty("taldeTra.lsh.aliastable", aliases.getPath());
		LshSession sh = new LshSession();

		assertTrue(sh.type("set greeting").contains("greeting=hi"));
		sh.type("cd " + dir);
		// line editing: DEL drops the d, ^A goes to the start where the e is inserted
		assertTrue(sh.type("cho abd\u007fc\u0001e").contains("\nabc\n"));
		assertTrue(sh.type("echo one; echo two > out; echo three >> out").contains("one"));
		assertEquals("two\nthree\n", new String(Files.readAllBytes(new File(dir, "out").toPath())));
		assertTrue(sh.type("echo piped | cat -").contains("piped"));
		long start = System.currentTimeMillis();
		assertTrue(sh.type("sleep 3 & echo first").contains("first"));
		assertTrue(System.currentTimeMillis() - start < 2900);
		// a lone dash is a word, not an option
		assertTrue(sh.type("echo - x").contains("\n- x\n"));

		// history: / repeats the last line, /1 the one before it
		assertTrue(sh.type("echo h1").contains("h1"));
		assertTrue(sh.type("echo h2").contains("h2"));
		assertTrue(sh.type("/").contains("h2"));
		assertTrue(sh.type("/1").contains("h1"));
		assertTrue(sh.type("/d").contains("0 : echo h2"));

		sh.type("alias hi echo hello there");
		assertTrue(sh.type("hi").contains("hello there"));
		// an alias keeps the redirection of its line
		sh.type("hi > aliased");
		assertEquals("hello there\n", new String(Files.readAllBytes(new File(dir, "aliased").toPath())));
		assertTrue(new String(Files.readAllBytes(aliases.toPath())).contains("hi=echo hello there"));
		sh.type("unalias hi");
		assertTrue(sh.type("unalias hi").contains("Could not find hi"));

		String out = sh.type(". script");
		assertTrue(out.contains("from script"));
		assertFalse(out.contains("not reached"));
		assertTrue(sh.type("source script").contains("from script"));

		String prog = Prog.class.getName();
		assertTrue(sh.type("run " + prog + " a b").contains("prog a b"));
		assertTrue(sh.type(prog + " c").contains("prog c"));
		assertTrue(sh.type("time echo timed").matches("(?s).*timed\\s+\\d+ ms.*"));
		// a redirected background command writes to its file until it ends
		sh.type("run " + prog + " bg > bgout &");
		File bgout = new File(dir, "bgout");
		for (int i = 0; i < 100 && bgout.length() == 0; i++)
			Thread.sleep(50);
		assertTrue(new String(Files.readAllBytes(bgout.toPath())).contains("prog bg"));
		sh.type("run -bg " + prog + " sleep");
		sh.expect("prog sleep");
		Matcher m = Pattern.compile("jproc: (\\w+)  " + Pattern.quote(prog) + " ACTIVE").matcher(sh.type("ps"));
		assertTrue(m.find());
		assertTrue(sh.type("kill 0x" + m.group(1)).contains("killed:" + prog));
		assertFalse(sh.type("ps").contains("jproc: " + m.group(1)));

		// lsh as an Xlet: run starts it as a process of its own; its exit ends that process
		sh.type("run " + lsh.class.getName());
		assertTrue(sh.type("echo nested").contains("nested"));
		sh.type("exit");

		sh.send("exit");
		sh.expect("exiting...");
		sh.close();
	}
}
