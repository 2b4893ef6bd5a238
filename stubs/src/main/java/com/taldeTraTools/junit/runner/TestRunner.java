// Stand-in for the host platform: the device's JUnit test runner tool. It hands the named test classes (loaded
// through the process's class path) on to JUnit and fails with the number of failed tests.
package com.taldeTraTools.junit.runner;

import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public final class TestRunner {
    private TestRunner() {
    }

    public static void main(String[] args) throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Class[] classes = new Class[args.length];
        for (int i = 0; i < args.length; i++)
            classes[i] = Class.forName(args[i], true, loader);
        JUnitCore junit = new JUnitCore();
        junit.addListener(new TextListener(System.out));
        Result result = junit.run(classes);
        if (!result.wasSuccessful())
            throw new AssertionError(result.getFailureCount() + " of " + result.getRunCount() + " tests failed");
    }
}
