/*
 * Stand-in for the Fabric Crashlytics SDK, which no registry here serves. It holds only what the
 * app calls: setString and logException. There is no crash server: it writes to the log instead.
 */
package com.crashlytics.android;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Crashlytics {
    private static final Map<String, String> KEYS = new LinkedHashMap<>();

    private Crashlytics() {
    }

    public static synchronized void setString(String key, String value) {
        KEYS.put(key, value);
    }

    public static synchronized void logException(Throwable throwable) {
        System.err.println("Crashlytics stand-in: " + throwable + " " + KEYS);
    }
}
