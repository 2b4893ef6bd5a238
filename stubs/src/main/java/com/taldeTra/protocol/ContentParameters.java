// Stand-in for the host platform: the MIME type and action carried by a content address.
package com.taldeTra.protocol;

public class ContentParameters {
    private final String mimeType, action;

    public ContentParameters(String mimeType, String action) {
        this.mimeType = mimeType;
        this.action = action;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getAction() {
        return action;
    }
}
