/*
 * Checks the shell's text and system information commands in one session, mostly by a fixed phrase
 * in the output. The sleep step is also timed from the test side.
 */
package com.taldeTra.os.shell;

import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InfoCommandsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void textAndInfoJobs() throws Exception
	{
		System.setProperty("taldeTra.data", tmp.getRoot().getPath());
		System.setProperty("taldeTra.lsh.startup", "");
		LshSession sh = new LshSession();

		// -n leaves off the newline and the two spaces fold into one, so "a  b" then "c" prints "a
		// bc" and a newline.
		assertTrue(sh.type("echo -n a  b; echo c").contains("a bc\n"));
		assertTrue(sh.type("date").contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
		assertTrue(sh.type("date -tp localhost").contains("not implemented"));
		long start = System.currentTimeMillis();
		sh.type("sleep 1");
		// Measured around the whole typed command, so at least 1000 ms must pass.
		assertTrue(System.currentTimeMillis() - start >= 1000);
		// A session this new has been up less than one day.
		assertTrue(sh.type("uptime").contains("up 0 days 0:"));
		assertTrue(sh.type("uname -s").contains(System.getProperty("os.name")));
		assertTrue(sh.type("ver").contains("lsh v1.0"));
		assertTrue(sh.type("showBF").contains("NDEBUG = true"));
		assertTrue(sh.type("help").contains("ls=list files"));
		assertTrue(sh.type("help ls").contains("ls [-l] [FILE]"));
		assertTrue(sh.type("mem").contains("totalMemory(): " ));
		assertTrue(sh.type("mem -o").contains("Class"));
		assertTrue(sh.type("netstat -i").contains("IP:"));
		assertTrue(sh.type("prof").contains("built without Profiler"));
		assertTrue(sh.type("trace meth on").contains("not available"));
		// Their output is not checked; the next prompt only shows the shell is still running.
		sh.type("gc; magic x");
		assertTrue(sh.type("panic").contains("PANIC: panic called from lsh!"));
		// Sent rather than typed because the & backgrounds the job; expect waits for its first
		// report.
		sh.send("cpu &");
		sh.expect("cpu idle + ");
		sh.close();
	}
}
