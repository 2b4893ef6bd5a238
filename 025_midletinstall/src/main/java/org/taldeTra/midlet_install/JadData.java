/*
 * Holds summary fields for one MIDlet suite, filled by whichever getData overload is called. The
 * AppMgr overload hands a JadInstaller callback to appmgr.getJadInfo and returns it; when that
 * callback's displayJadInfo runs, it parses the properties, stores them in the enclosing JadData
 * through jadData and notifies threads waiting on the callback object. The Handle and file-path
 * overloads fill only the suite name, plus the URI as jarURL for a handle.
 */
package org.taldeTra.midlet_install;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.InstallCallback;

public class JadData {
	public Handle jadHandle;
	public int selectedIndex;
	String suiteName;
	int midletSize;
	String appVersion;
	String appVendor;
	String jarURL;
	String mimeType;
	String installedVersion;
	String description;
	ArrayList midletNames;

	JadData() {
	}

	private void jadData(String suiteName, int midletSize, String appVersion,
			String appVendor, String jarURL, String installedVersion,
			String description, ArrayList midletNames) {
		this.suiteName = suiteName;
		this.midletSize = midletSize;
		this.appVersion = appVersion;
		this.appVendor = appVendor;
		this.jarURL = jarURL;
		this.installedVersion = installedVersion;
		this.description = description;
		this.midletNames = midletNames;
	}

	/**
	 * Appends each MIDlet name on its own line after the fields; names are omitted when the list
	 * was never set.
	 */
	public String toString() {
		StringBuffer sbf = new StringBuffer();
		if (midletNames != null) {
			for (int i = 0; i < midletNames.size(); i++) {
				sbf.append("\n > ");
				sbf.append((String) midletNames.get(i));
			}
		}
		return "JadData: suiteName: " + suiteName +
				" midletSize: " + midletSize + " appVersion: "
				+ appVersion + " appVendor: " + appVendor
				+ " jarURL: " + jarURL +
						" installedVersion: " + installedVersion +
						" midletSize: " + midletSize +
						" description: " + description +
						sbf.toString();
	}

	/**
	 * The fields are set only when displayJadInfo is called on the returned callback, so they
	 * should be read after that.
	 */
	public Object getData(AppMgr appmgr, String url) {
		JadInstaller jadInstaller = new JadInstaller();
		appmgr.getJadInfo(url, jadInstaller);
		return jadInstaller;
	}

	/**
	 * Leaves every field other than suiteName and jarURL as it was.
	 */
	public void getData(Handle handle)
			throws InformationServiceException {

		this.suiteName = handle.getAttribute("name");
		this.jarURL = handle.getURI();
	}

	/**
	 * Keeps only the last path element, e.g. "/a/b/game.jad" gives "game.jad".
	 */
	public void getData(String filePath) {
		this.suiteName = (new File(filePath)).getName();
	}

	/*
	 * InstallCallback interface methods implementation
	 */

	private final class JadInstaller implements InstallCallback {
		JadInstaller() {
		}
		
		/**
		 * totalSize becomes midletSize. Names are read from MIDlet-1 onward until one is missing,
		 * keeping the text before the first comma with its number, e.g. "2. Chat".
		 */
		public void displayJadInfo(Properties props, int totalSize) {
			ArrayList midletNames = new ArrayList();
			int midletCounter = 1;

			String midletNameStr;
			while (true)
			{
			    midletNameStr = props.getProperty("MIDlet-" + midletCounter);
			    if (midletNameStr == null) {
				break;
			    }
			    int firstCommaIndex = midletNameStr.indexOf(",");
			    if (firstCommaIndex != -1) {
				midletNameStr = midletNameStr.substring(0,
					firstCommaIndex);
				midletNames.add(midletCounter + ". " +
					midletNameStr);
			    }
			    midletCounter++;
			}
			
			jadData(props.getProperty("MIDlet-Name"), totalSize,
				props.getProperty("MIDlet-Version"),
				props.getProperty("MIDlet-Vendor"),
				props.getProperty("MIDlet-Jar-URL"),
				props.getProperty("MIDlet-Installed-Version"),
				props.getProperty("MIDlet-Description"),
				midletNames
			);
			notifyCallbackThread();
		}

                /**
                 * Every yes/no question from here on is answered with true, and progress events
                 * are ignored.
                 */
                public boolean warnUser(Properties props, int totalSize)
                {
		    return true;
                }
                
		public boolean confirmJarDownload(Properties props, int totalSize) {
			return true;
		}

		public boolean confirmJarOnlyDownload() {
			return true;
		}

		public boolean keepRMS(String midletName) {
			// Placeholder
			return true;
		}

		public String [] getUsernameAndPassword(String jadfileName) {
			// Placeholder
			return new String [] {"", ""};
		}

		public void updateProgressForm(String downloadID, int bytesDownloaded,
				String status) {
			// No action required
		}

		public void statusDownloaded1KofJar() {
			// No action required
		}

		public boolean displaySuccessOrCancel(String name, boolean success) {
			// Placeholder
			return true;
		}

		public void displayFinishingWithSuccessMessage() {
			// No action required
		}

		/**
		 * Errors are only printed to standard output.
		 */
		public void displayException(String blame, String failWhale) {
			System.out.println("title = " + blame + " message = " + failWhale);
		}

		public void destroy() {
			// No action required
		}

		/**
		 * notify requires holding the callback's monitor; it wakes one thread waiting on this
		 * JadInstaller.
		 */
		private void notifyCallbackThread() {
			synchronized (this) {
				this.notify();
			}
		}
	}

}
