// Stand-in for the host platform.
package net.taldeTra.svc.phone;

/** A copy of the network state with the value that changed (12/13/14 = advice of charge). */
public class GSMStateChangeEvent extends PhoneEvent {
    private final int changedValue;
    private final GSMNetworkState state;


    public GSMStateChangeEvent(int changedValue, GSMNetworkState state) {
        super(16);
        this.changedValue = changedValue;
        this.state = state.copy();
    }

    public int getChangedValue() {
        return changedValue;
    }

    public String getCharge() {
        return state.getCharge();
    }

    public String getHomeUnits() {
        return state.getHomeUnits();
    }

    public String getCurrency() {
        return state.getCurrency();
    }

    public boolean getAllCallsForwarded() {
        return state.getAllCallsForwarded();
    }

    public int getVMWIndicator() {
        return state.getVMWIndicator();
    }
}
