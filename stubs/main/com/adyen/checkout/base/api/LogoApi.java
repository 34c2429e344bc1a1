/*
 * Stand-in for Adyen checkout 3.x's LogoApi (the served 3.8.3 AARs are built on the old support library and
 * cannot run with AndroidX here). Only what unnamed/LogoLoader calls: getInstance, the API for an environment and
 * a screen density, and getLogo, a request for a logo. The logo server is not rebuilt: a request downloads
 * nothing, so its callback is not called.
 */
package com.adyen.checkout.base.api;

import android.util.DisplayMetrics;

import com.adyen.checkout.core.api.Environment;

import unnamed.ImageRequests;

public class LogoApi {

    public final Environment environment;
    public final DisplayMetrics displayMetrics;

    LogoApi(Environment environment, DisplayMetrics displayMetrics) {
        this.environment = environment;
        this.displayMetrics = displayMetrics;
    }

    public static LogoApi getInstance(Environment environment, DisplayMetrics displayMetrics) {
        return new LogoApi(environment, displayMetrics);
    }

    public void getLogo(String txVariant, String txSubVariant, Object size, ImageRequests.LoadCallback callback) {
    }
}
