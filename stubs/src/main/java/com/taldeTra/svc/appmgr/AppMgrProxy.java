// Stand-in for the host platform: the app manager's install path for test agents.
package com.taldeTra.svc.appmgr;

public interface AppMgrProxy {
    /** Installs the application at url; the permissions of the policy file at policyUrl (may be null) are granted too. */
    void installTCK(String url, String policyUrl);
}
