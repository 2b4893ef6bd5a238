// Stand-in for the host platform: reads content addresses of the form <mime>://[action]:<port>; the action
// defaults to "open".
package com.taldeTra.protocol;

public final class ProtocolContentFactory {
    private ProtocolContentFactory() {
    }

    public static ContentParameters getContentParameters(String address) {
        int i = address.indexOf("://");
        if (i <= 0)
            throw new IllegalArgumentException("not a content address: " + address);
        String rest = address.substring(i + 3);
        int colon = rest.indexOf(':');
        String action = colon < 0 ? rest : rest.substring(0, colon);
        return new ContentParameters(address.substring(0, i), action.length() == 0 ? "open" : action);
    }
}
