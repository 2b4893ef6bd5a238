// Stand-in for the host platform.
package net.taldeTra.svc.phone;

/** Debug levels per module id; 0 = off. */
public class Logger {
    private static final java.util.Map levels = new java.util.HashMap();
    private final int moduleId;

    public Logger(int moduleId, boolean register) {
        this.moduleId = moduleId;
    }

    public static void config(int moduleId, int level) {
        synchronized (levels) {
            levels.put(Integer.valueOf(moduleId), Integer.valueOf(level));
        }
    }

    public int getLevel() {
        synchronized (levels) {
            Integer level = (Integer) levels.get(Integer.valueOf(moduleId));
            return level == null ? 0 : level.intValue();
        }
    }
}
