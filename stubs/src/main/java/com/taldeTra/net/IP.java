// Stand-in for the host platform: the IP stack's counters (this host's stack keeps none, so they stay 0).
package com.taldeTra.net;

public final class IP {
    public static final IP statistics = new IP();

    public int recv, frags, bad_csum, not_for_me, unknownproto;

    private IP() {
    }
}
