// Stand-in for the host platform: a service's answer to a "stats" AdminEntry.
package com.taldeTra.svc;

import java.io.PrintStream;
import java.util.Properties;

import net.taldeTra.svc.TaldeTraEntry;

public class StatsEntry extends TaldeTraEntry {
    public String service;
    public Properties stats;

    public StatsEntry() {
    }

    public StatsEntry(String service, Properties stats) {
        this.service = service;
        this.stats = stats;
    }

    public void printStats(PrintStream out) {
        out.println("stats of " + service + ":");
        stats.list(out);
    }

    public String toString() {
        return "StatsEntry[" + service + "]";
    }
}
