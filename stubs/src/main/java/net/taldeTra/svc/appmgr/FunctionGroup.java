// Stand-in for the host platform: a MIDP function group of an installed MIDlet suite (e.g. "Net Access")
// with the user's permission level for it and the levels its security domain allows.
package net.taldeTra.svc.appmgr;

public class FunctionGroup {

    private final String name, description;
    private final String[] allowedLevels;
    private String level;

    public FunctionGroup(String name, String description, String level, String[] allowedLevels) {
        this.name = name;
        this.description = description;
        this.level = level;
        this.allowedLevels = allowedLevels;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getSecurityLevel() {
        return level;
    }

    /** Takes one of the allowed levels; others are refused. */
    public void setSecurityLevel(String level) {
        if (!java.util.Arrays.asList(allowedLevels).contains(level)) {
            throw new IllegalArgumentException(level + " is not allowed for " + name);
        }
        this.level = level;
    }

    public String[] getAllowedSecurityLevels() {
        return allowedLevels.clone();
    }
}
