package com.google.firebase.crashlytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Crashlytics, which has no served version that runs here. It sends no
 * reports: it keeps the user id and the custom keys it is given in memory, for this process only.
 */
public class FirebaseCrashlytics
{
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private String userId = "";
    private final Map<String, String> customKeys = new HashMap<>();

    public static FirebaseCrashlytics getInstance()
    {
        return INSTANCE;
    }

    public void setUserId(String identifier)
    {
        userId = identifier;
    }

    public void setCustomKey(String key, String value)
    {
        customKeys.put(key, value);
    }
}
