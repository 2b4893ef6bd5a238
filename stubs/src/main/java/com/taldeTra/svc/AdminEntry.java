// Stand-in for the host platform: a request written to the JavaSpace for a named service, e.g. "stats".
package com.taldeTra.svc;

import net.taldeTra.svc.TaldeTraEntry;

public class AdminEntry extends TaldeTraEntry {
    public String service;
    public String command;

    public AdminEntry() {
    }

    public AdminEntry(String service, String command) {
        this.service = service;
        this.command = command;
    }

    public String toString() {
        return "AdminEntry[" + service + " " + command + "]";
    }
}
