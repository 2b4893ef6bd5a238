/*
 * Exercises the shell's device commands (IrDA, device and power managers, power state, the browser
 * configuration database and key playback) in one session. The policy and key files are written to
 * the temporary folder before the session starts, and the shell changes into it so both can be
 * named there. Several checks depend on state left by earlier commands, such as the policy counts.
 */
package com.taldeTra.os.shell;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeviceCommandsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void deviceJobs() throws Exception
	{
		File dir = tmp.getRoot();
		System.setProperty("taldeTra.data", tmp.newFolder("data").getPath());
		System.setProperty("taldeTra.lsh.startup", "");
		// One policy with its condition and action lines, which pmgr -i reports as "Parsed
		// policies 1".
		Files.write(new File(dir, "pm.policy").toPath(), "policy dim after 10 s\ncondition 1 100 10\naction 2 0\n".getBytes());
		Files.write(new File(dir, "keys").toPath(), "10\n".getBytes());
		LshSession sh = new LshSession();
		sh.type("cd " + dir);

		assertTrue(sh.type("ir status").contains("IrDA off"));
		sh.type("ir startserver");
		assertTrue(sh.type("ir status").contains("IrDA secondary mode listening"));
		sh.type("ir stopserver");

		// With the state at 50, a limit of 20 leaves the state at 20, so the later request for 70
		// fails and -d shows State=20.
		assertTrue(sh.type("dmgr 1 -s 50").contains("Change State to <50> successful"));
		assertTrue(sh.type("dmgr 1 -l 20").contains("successful"));
		assertTrue(sh.type("dmgr 1 -s 70").contains("failed"));
		assertTrue(sh.type("dmgr 1 -d").contains("State=20"));
		assertTrue(sh.type("dmgr -d").contains("Device Count: <8>"));

		sh.type("pmgr -n 1 50 10");
		// Together with the policy made by -n, this gives the 2 that -l lists and that -u deletes.
		assertTrue(sh.type("pmgr -i file://" + dir + "/pm.policy").contains("Parsed policies 1"));
		assertTrue(sh.type("pmgr -l").contains("Installed policies per PM 2"));
		assertTrue(sh.type("pmgr -u").contains("Deleting 2 true"));

		assertTrue(sh.type("pstat").contains("AC State: 2"));
		assertTrue(sh.type("opwvdb dump").contains("Configuration database is empty"));
		// opwvdb dump shows this key once it is set in the com.taldeTra.opwv settings group.
		sh.type("settings set com.taldeTra.opwv homepage about:blank");
		assertTrue(sh.type("opwvdb dump").contains("homepage=about:blank"));
		// Only checks that playing back the keys file prints no exception.
		assertTrue(!sh.type("playback keys").contains("Exception"));
		sh.close();
	}
}
