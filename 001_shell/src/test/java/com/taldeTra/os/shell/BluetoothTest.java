/*
 * Runs the shell's bt commands on the BlueCove emulator stack, checking local device data,
 * discovery and a serial echo. The emulator server is started and bluecove.stack set before the
 * session, so the shell finds that stack. The comm job runs in the background while the test plays
 * the far end of the line.
 */
package com.taldeTra.os.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.bluetooth.LocalDevice;
import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.intel.bluetooth.EmulatorTestsHelper;

public class BluetoothTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void bluetoothJobs() throws Exception
	{
		System.setProperty("taldeTra.data", tmp.getRoot().getPath());
		System.setProperty("taldeTra.lsh.startup", "");
		// the emulated stack
		EmulatorTestsHelper.startInProcessServer();
		System.setProperty("bluecove.stack", "emulator");
		LshSession sh = new LshSession();

		assertTrue(sh.type("bt ln").contains("FRIENDLY NAME: EmuDevice"));
		assertTrue(sh.type("bt lba").contains("Bluetooth Address: " + LocalDevice.getLocalDevice().getBluetoothAddress()));
		assertTrue(sh.type("bt ldc").contains("Major Dev Class:"));
		assertTrue(sh.type("bt sdm 1").contains("Discoverable mode set: true"));
		sh.type("bt inq s");
		sh.expect("[J] Inquiry Completed: 0");
		sh.type("bt dd s");
		sh.expect("devDisc COMPLETED: 1");

		// the serial port test harness echoes what the other end of the line sends
		sh.send("bt comm e COM1 &");
		sh.expect("Port Opened");
		Enumeration ports = CommPortIdentifier.getPortIdentifiers();
		// The first port identifier is skipped and the second is opened as the test's end of the
		// line.
		ports.nextElement();
		SerialPort com2 = (SerialPort) ((CommPortIdentifier) ports.nextElement()).open("test", 0);
		OutputStream o = com2.getOutputStream();
		InputStream i = com2.getInputStream();
		o.write("hi".getBytes());
		byte[] b = new byte[2];
		// readNBytes blocks until both echoed bytes arrive.
		assertEquals(2, i.readNBytes(b, 0, 2));
		assertEquals("hi", new String(b));
		// After this '~' the harness reports "Port Closed", which the next step waits for before
		// closing the session.
		o.write('~');
		sh.expect("Port Closed");
		sh.close();
	}
}
