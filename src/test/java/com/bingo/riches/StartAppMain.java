package com.bingo.riches;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Runs StartApp and ends the JVM (Robolectric's main thread would keep it alive). */
public class StartAppMain {

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("hot.version", args[0]);
        }
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
