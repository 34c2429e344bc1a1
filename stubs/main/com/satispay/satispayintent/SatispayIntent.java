/*
 * Stand-in for Satispay's intent SDK (com.satispay:satispayintent), which no registry serves. Only what the
 * app calls. The Satispay app is reached through the package manager and an ACTION_VIEW intent: with no
 * Satispay app installed (as on this host, unless a test's own call installs one) Satispay is not available
 * and a request is not valid.
 */
package com.satispay.satispayintent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SatispayIntent {

    /** Code of a request that no Satispay app answers: the scheme or the app is not found. */
    public static final int SCHEME_NOT_FOUND = -1;
    public static final int OK = 200;

    public static boolean isSatispayAvailable(Context context, String scheme) {
        return isIntentSafe(context, new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + ":")));
    }

    public static boolean isIntentSafe(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static Uri uriForPayChargeId(String scheme, String appId, String chargeId) {
        return new Uri.Builder().scheme(scheme).authority("charge")
                .appendQueryParameter("appId", appId).appendQueryParameter("chargeId", chargeId).build();
    }

    public static Intent payChargeId(String scheme, String appId, String chargeId) {
        return new Intent(Intent.ACTION_VIEW, uriForPayChargeId(scheme, appId, chargeId));
    }

    /** Whether the app of appPackage can take uri. */
    public static ApiStatus getApiStatus(Context context, String appPackage, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(appPackage);
        return isIntentSafe(context, intent) ? new ApiStatus(true, OK) : new ApiStatus(false, SCHEME_NOT_FOUND);
    }

    public static class ApiStatus {
        private final boolean valid;
        private final int code;

        ApiStatus(boolean valid, int code) {
            this.valid = valid;
            this.code = code;
        }

        /** The Satispay app's answer: RESULT_OK is a valid request, otherwise its "code" extra says why not. */
        public static ApiStatus from(int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                return new ApiStatus(true, OK);
            }
            return new ApiStatus(false, data == null ? 0 : data.getIntExtra("code", 0));
        }

        public boolean isValidRequest() {
            return valid;
        }

        public int getCode() {
            return code;
        }
    }
}
