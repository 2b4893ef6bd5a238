// Stand-in for the host platform: the security domain of an installed MIDlet suite and its function groups.
package net.taldeTra.svc.appmgr;

public class SecurityInfo {

    private final TaldeTraAppDescriptor app;
    private final String domain;
    private final FunctionGroup[] groups;

    SecurityInfo(TaldeTraAppDescriptor app, String domain, FunctionGroup[] groups) {
        this.app = app;
        this.domain = domain;
        this.groups = groups;
    }

    TaldeTraAppDescriptor getApp() {
        return app;
    }

    public String getDomain() {
        return domain;
    }

    public FunctionGroup[] getFunctionGroups() {
        return groups;
    }
}
