// Stand-in for the host platform: the cache of loaded list models. This host's models load each time they are
// asked for, so the cache stays empty.
package com.taldeTra.information.models;

import java.io.PrintStream;

public final class ModelManager {
    private static final ModelManager instance = new ModelManager();

    private ModelManager() {
    }

    public static ModelManager get() {
        return instance;
    }

    public void printCache(PrintStream out) {
        out.println("cached models: 0");
    }

    public void clearCache(PrintStream out) {
        out.println("cleared 0 models");
    }
}
