// Stand-in for the host platform: the power policies (when devices have idled in a state, act on devices).
package com.taldeTra.os.powermgmt;

import java.util.ArrayList;
import java.util.Vector;

public final class PolicyManager {
    private static final PolicyManager instance = new PolicyManager();
    private static final ArrayList installed = new ArrayList();
    private static int nextId = 1;

    public static class PolicyAction {
        public int deviceId, deviceState;

        public PolicyAction(int deviceId, int deviceState) {
            this.deviceId = deviceId;
            this.deviceState = deviceState;
        }
    }

    public static class PolicyCondition {
        public int deviceId, deviceState, idletime;

        public PolicyCondition(int deviceId, int deviceState, int idletime) {
            this.deviceId = deviceId;
            this.deviceState = deviceState;
            this.idletime = idletime;
        }
    }

    public static class PolicyParams {
        public Vector conditions, actions;
        public boolean isComposite;
        public int policyId;
        public String tag = "";
        public String description = "";

        public PolicyParams(Vector conditions, Vector actions) {
            this.conditions = conditions;
            this.actions = actions;
            isComposite = conditions.size() > 1;
        }
    }

    private PolicyManager() {
    }

    public static PolicyManager getInstance() {
        return instance;
    }

    /** Installs the policy and returns its id. */
    public int createPolicy(PolicyParams p) {
        synchronized (installed) {
            p.policyId = nextId++;
            installed.add(p);
            return p.policyId;
        }
    }

    public boolean deletePolicy(int id) {
        synchronized (installed) {
            for (int i = 0; i < installed.size(); i++)
                if (((PolicyParams) installed.get(i)).policyId == id) {
                    installed.remove(i);
                    return true;
                }
            return false;
        }
    }

    /** Prints the installed policies' ids and tags. */
    public void walkPolicies() {
        Object[] p = getInstalledPolicies();
        for (int i = 0; i < p.length; i++)
            System.out.println("policy " + ((PolicyParams) p[i]).policyId + " " + ((PolicyParams) p[i]).tag);
    }

    public static Object[] getInstalledPolicies() {
        synchronized (installed) {
            return installed.toArray();
        }
    }

    /** Restarts the idle timing of the policy; the devices it acted on go back to full power. */
    public void resetPolicy(int id) {
        Object[] p = getInstalledPolicies();
        for (int i = 0; i < p.length; i++)
            if (((PolicyParams) p[i]).policyId == id)
                reset((PolicyParams) p[i]);
    }

    public void resetPolicy(String tag) {
        Object[] p = getInstalledPolicies();
        for (int i = 0; i < p.length; i++)
            if (((PolicyParams) p[i]).tag.equals(tag))
                reset((PolicyParams) p[i]);
    }

    private static void reset(PolicyParams p) {
        for (int i = 0; i < p.actions.size(); i++)
            com.taldeTra.os.DeviceManager.changeDeviceState(((PolicyAction) p.actions.get(i)).deviceId, 100);
    }
}
