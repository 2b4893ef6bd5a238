// Stand-in for the host platform: an application descriptor that can start its application as a process.
package com.taldeTra.svc.appmgr;

import com.taldeTra.jproc.JProc;

public interface Launchable {
    JProc launch(Object arg) throws Exception;
}
