package com.fentetro.fentetro.oldapp;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.CryptoUtils;

/**
 * The settings file of the earlier version of the app, read once to carry its account over.
 * Values are stored encrypted under secureKey, and so are the key names when encryptKeys is set.
 */
public class SecurePreferences {
    private final SharedPreferences preferences;
    private final String secureKey;
    private final boolean encryptKeys;

    public SecurePreferences(Context context, String preferenceName, String secureKey, boolean encryptKeys) {
        this.preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        this.secureKey = secureKey;
        this.encryptKeys = encryptKeys;
    }

    private String toKey(String key) {
        return encryptKeys ? CryptoUtils.encrypt(key, secureKey) : key;
    }

    public boolean contains(String key) {
        return preferences.contains(toKey(key));
    }

    public String getString(String key, String defValue) {
        String value = preferences.getString(toKey(key), null);
        return value == null ? defValue : CryptoUtils.decrypt(value, secureKey);
    }

    public int getInt(String key, int defValue) {
        String value = getString(key, null);
        return value == null ? defValue : Integer.parseInt(value);
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
