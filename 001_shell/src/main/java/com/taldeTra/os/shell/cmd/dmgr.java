/*
 * Drives DeviceManager from the shell: changing a device's state, locking it to a state, unlocking
 * it, and printing device details. execute first parses every token into flags, one device id and
 * one state id. It then performs the requested actions in a fixed order: state change, lock,
 * unlock, details. Each action reports success or failure from DeviceManager's boolean result.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.DeviceDetails;
import com.taldeTra.os.DeviceManager;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Interface to devicemanager.
 */
public final class dmgr implements Cmd {

	/**
	 * Prints one line per device, plus a second line when a lock is held; a null entry prints
	 * "Device NULL".
	 */
	private void printDeviceDetails( PrintStream out, DeviceDetails details ) {
		if ( details == null ) {
			out.println("Device NULL");
		} else {
			out.print("Device Name=" + details.deviceName + ",");
			out.print(" ID=" + details.deviceId + ",");
			out.print(" State=" + details.deviceState + ",");
			out.println(" Idletime=" + details.idleTime);
			if ( details.lockHeld ) {
				out.println("  Locked by: <" + details.lockInfo  + ">" + "Policy State <"+details.policyPowerState+">");
			}
		}
	}
	/**
	 * Parses the options and applies them to the given device.
	 */
	public void execute(Env env, StringTokenizer st, java.io.InputStream in, PrintStream out, PrintStream err) throws Exception {

		boolean changeStateNow = false;
		boolean useNewStateId = false;
		boolean doUnlockOnDeviceId = false;
		boolean printDetailsDevId = false; 

		int deviceId = 0;
		int newStateId= 0;

		while(st.hasMoreTokens()) {
			String s = st.nextToken();

			if ( s.equals("-l") ) {

				// Lock
				String lockstate = st.nextToken();
				// -l and -s both store the next token as the state id, so when both are given the
				// later one wins. A missing value throws NoSuchElementException, and a non-number
				// throws NumberFormatException.
				newStateId = (new Integer(lockstate)).intValue();
				useNewStateId  = true;

			} else if ( s.equals("-s")){
				// Change State Now
				changeStateNow = true;
				String newstate = st.nextToken();
				newStateId = (new Integer(newstate)).intValue();

			} else if ( s.equals ( "-u")){
				// Unlock Device
				doUnlockOnDeviceId = true;
				String devId = st.nextToken();
				deviceId = (new Integer(devId)).intValue();
			}
			else if ( s.equals("-d") ) {
				// Print Device Details
				printDetailsDevId = true;
			}
			else {
				// Any token that is not an option is taken as the device id, and the last id seen
				// is used by every action; for example, '-s 2 5' changes device 5 to state 2.
				String devId = s;
				deviceId = (new Integer(devId)).intValue();
			}
		}

		if ( changeStateNow ) {
			out.print("Device <"+deviceId+"> Change State to <"+newStateId+">");

			if ( DeviceManager.changeDeviceState(deviceId,newStateId) ) {
				out.println(" successful");
			} else {
				out.println(" failed");
			}
		}
		if ( useNewStateId ) {
			out.println("Locking device: <"+deviceId+"> to <"+newStateId+">");
			if ( DeviceManager.lockDevice( deviceId , newStateId, "Shell: dchg -l" ) ) {
				out.println(" successful");
			} else {
				out.println(" failed");
			}
		}
		if ( doUnlockOnDeviceId ) {
			out.println("Unlocking device: <"+deviceId+">");
			if ( DeviceManager.unlockDevice( deviceId ) ) {
				out.println(" successful");
			} else {
				out.println(" failed");
			}
		}
		if ( printDetailsDevId ) {
			// An id of 0, which is the default when no id is given, prints the device count and
			// every device from the iterator.
			if ( deviceId != 0 ) {
				DeviceDetails details = DeviceManager.getDeviceDetails(deviceId);
				printDeviceDetails(out,details);
			} else {
				int count = DeviceManager.getDeviceCount();
				out.println("Device Count: <"+count+">");

				Iterator iter = DeviceManager.getDeviceIterator();
				while ( iter.hasNext() ) {
					printDeviceDetails(out, (DeviceDetails)iter.next());
				}
			}
		}
	}
	public String toString() {
		return "dmgr -- manipulate the state of a device via DeviceManager\n"+
			"\tLock : dmgr -l lockstate deviceId\n" +
			"\tUnlock : dmgr -u deviceId\n" +
			"\tChangeState : dmgr -s newState deviceId\n" +
			"\tDeviceDetails : dmgr -d deviceId\n" ;
	}
}
