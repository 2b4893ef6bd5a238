// Stand-in for the host platform: the voice tag engine's debug entry points.
package com.taldeTra.mmedia;

import com.taldeTra.svc.ServiceRegistry;

public final class VoiceTagControlImpl {
    private VoiceTagControlImpl() {
    }

    /** Prints the ids of the stored tags. */
    public static void listTags() {
        String[] ids = ((VoiceTagControlPlatform) ServiceRegistry.getService(VoiceTagControlPlatform.class)).getIds();
        for (int i = 0; i < ids.length; i++)
            System.out.println("tag " + ids[i]);
        System.out.println(ids.length + " tags");
    }

    /** Captures a second of speech and reports its level; the host has no microphone, so nothing is heard. */
    public static void capture() {
        System.out.println("capture: no microphone, level 0");
    }
}
