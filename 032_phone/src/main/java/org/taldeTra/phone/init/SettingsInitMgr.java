/*
 * Runs as a one-off background thread that swaps the carrier settings groups when the SIM's home
 * network code differs from the one recorded in settings. startAutoDetect creates and starts at
 * most one instance at a time through getInstance. run compares the SIM key against
 * org.taldeTra.sim and saves the current groups to a per-carrier directory under the user's home.
 * It then loads the new carrier's groups from the home copy or else from the flash mount, and
 * records the new key. The static mgr field marks a run in progress and is cleared when run
 * finishes.
 */
package org.taldeTra.phone.init;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.AccessControlException;
import java.util.Properties;

import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

import org.taldeTra.phone.home.StartupXlet;

class SettingsInitMgr extends Thread {
    private final static boolean DEBUG = false;
    private final static boolean ALWAYS_RUN = false;
    private final static boolean REALLY_DEBUG = false;
    private static SettingsInitMgr mgr;
    /**
     * Names of the settings groups copied to and from disk; each becomes one properties file in a
     * carrier directory.
     */
    private final String SettingsNames[] = {
            "com.taldeTra.svc.phone.PhoneSettings",
            "net.taldeTra.svc.networkmanager.Network", "net.taldeTra.svc.WAP",
            "net.taldeTra.svc.message.mms", "net.taldeTra.svc.message.sms" };
    private final String mcc;
    private final String mnc;
    private final String flash;
    private final String home;
    private final String UNKNOWN_SIM = "<no sim settings>";

    private SettingsInitMgr(String mcc, String mnc) {
        // Parsing through Integer drops leading zeros, so codes 001 and 01 become 1 and 1, giving
        // the key 1/1 on a slash-separated file system; non-numeric codes throw
        // NumberFormatException here.
        this.mcc = new Integer(mcc).toString();
        this.mnc = new Integer(mnc).toString();
        this.flash = System.getProperty("net.taldeTra.sys.mount")
                + "/taldeTra/carriers/";
        this.home = System.getProperty("user.home") + "/.carriers/";
    }

    /**
     * Returns null while another instance is alive, so a second auto-detect request during a run
     * is ignored rather than queued.
     */
    static synchronized SettingsInitMgr getInstance(String mcc, String mnc) {
        if (null != mgr)
            return null;
        mgr = new SettingsInitMgr(mcc, mnc);
        return mgr;
    }
    
    static void startAutoDetect(String mcc, String mnc) {
        SettingsInitMgr s = SettingsInitMgr.getInstance(mcc, mnc);
        if (null != s) {
            s.setPriority(Thread.NORM_PRIORITY);
            s.start();
        }
    }
    
    @Override
    public void run() {
        SettingsService svc = StartupXlet.getSettingsService();
        String this_sim = mcc + File.separatorChar + mnc;
        Properties oldSimState = null;
        
        try {
            // A null result means the SIM key equals the recorded one, so nothing changes; when no
            // record exists the exception leaves oldSimState null and settings are loaded without
            // first saving the old ones.
            oldSimState = hasSimNetworkChanged(svc, this_sim);
            if (null == oldSimState) {//has not Changed
                mgr = null;
                return;
            }
        } catch (NoSuchSettingsException e1) {
            //NoOp
        }
        
        boolean automated = true;
        // A copy under the user's home takes precedence over the flash copy; with neither, no
        // groups are touched and the recorded key becomes the unknown-SIM marker.
        if (hasSettingsTarget(home + this_sim)) {
            // Both branches save the outgoing carrier's groups under the home directory, so a
            // later switch back finds them there before the flash copy.
            if (null != oldSimState)
                saveSettings(svc, SettingsNames, home
                        + oldSimState.get("current") +File.separatorChar);
            loadSettings(svc, home+this_sim);
        } else if (hasSettingsTarget(flash + this_sim)) {
            if (null != oldSimState)
                saveSettings(svc, SettingsNames, home
                        + oldSimState.get("current") +File.separatorChar);
            loadSettings(svc, flash+this_sim);
        } else {
            automated = false;
        }
        
        Properties p = null; // get org.taldeTra.sim properties
        try {
            p = svc.get("org.taldeTra.sim");
        } catch (NoSuchSettingsException e1) {
            p = new Properties();
        }
        // Recording the marker instead of the key means the next start sees a change again and
        // repeats the lookup.
        p.put("current", (automated) ? this_sim : UNKNOWN_SIM); // update p
        svc.put("org.taldeTra.sim", p);
        mgr = null;
    }

    private boolean hasSettingsTarget(String target) {
        boolean found = false;
        File test = new File(target);
        if (test.exists()) {
                found = true;
        }
        return found;
    }
    
    private Properties hasSimNetworkChanged(SettingsService svc, String simkey)
            throws NoSuchSettingsException {
        Properties oldSimState = null;
        if (null != svc) {
            oldSimState = svc.get("org.taldeTra.sim");
            // Throwing when the current entry is absent lets run tell a first start apart from an
            // unchanged SIM.
            String currentSim = oldSimState.getProperty("current");
            if (currentSim != null) {
                if (currentSim.equals(simkey))
                    oldSimState = null;
            } else
                throw new NoSuchSettingsException(
                        "SettingsInitMgr: no settings for: org.taldeTra.sim.current");
        } else
            throw new NoSuchSettingsException(
                    "SettingsInitMgr: no settings for: org.taldeTra.sim.current");
        return oldSimState;
    }
    
    private void loadSettings(SettingsService svc, String source) {
        if (new File(source).exists()) {
            for (int i = 0; i < SettingsNames.length; i++) {
                File f = new File(source + File.separatorChar +SettingsNames[i]);
                Properties p = null;
                if (f.exists()) {
                    p = loadSettings(f);
                }
                // a missing or unreadable file stores null
                svc.put(SettingsNames[i], p);
            }
        }
    }
    
    private Properties loadSettings(File f) {
        Properties p = null;
        try {
            if (f.exists()) {
                p = new Properties();
                FileInputStream in = new FileInputStream(f);
                try {
                    p.load(in);
                } finally {
                    in.close();
                }
                return p;
            }
        } catch (AccessControlException e) {
            // NoOp
            p = null;
        } catch (IOException e) {
            p = null;
        }
        return p;
    }
    
    private void saveSettings(SettingsService svc, String[] settings,
            String target) {
        // Skips saving when the outgoing key is the unknown-SIM marker, since no carrier directory
        // belongs to it.
        if (UNKNOWN_SIM.equals(target)
                || target.endsWith(UNKNOWN_SIM + File.separatorChar))
            return;
        if (!hasSettingsTarget(target)) {
            File f = new File(target);
            f.mkdirs();
        }
        for (int i = 0; i < settings.length; i++) {
            // Each existing file is deleted before writing, so a group the service no longer holds
            // leaves no stale file behind.
            File f = new File(target + settings[i]);
            if (f.exists())
                f.delete();
            try {
                Properties p = svc.get(settings[i]);
                if (null != p)
                    saveSettings(f, p);
            } catch (NoSuchSettingsException e) {
                e.printStackTrace();
            }
        }
    }
    
    private void saveSettings(File f, Properties s) {
        try {
            FileOutputStream out = new FileOutputStream(f);
            try {
                s.store(out, f.getName());
            } finally {
                out.close();
            }
        } catch (AccessControlException e) {
            // NoOp
        } catch (IOException e) {
            System.err.println("SettingsInitMgr#saveSettings(): " +e.getMessage());
        }
    }
    
}
