/*
 * Startup screen that decides which activity the app opens next. onCreate first moves account
 * values from an older encrypted store into the app preferences. Each onResume checks Play
 * Services, resets two sync flags, then either shows a permission explanation dialog or runs
 * checkAccountAndProceed. That method offers to wipe local data when movements exist without a
 * user id, and otherwise calls launchNextScreen. launchNextScreen records the device id, refreshes
 * the push token in the background, reads an optional address from an NFC tag, and opens Main,
 * Login, Activate or TransferCredit. routingStarted makes the routing run at most once per
 * instance, even though both onResume and the permission callback can reach it.
 */
package com.fentetro.fentetro.splashscreen;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.fentetro.fentetro.MyAppCompatActivity;
import com.fentetro.fentetro.R;
import com.fentetro.fentetro.auth.ActivateActivity;
import com.fentetro.fentetro.auth.LoginActivity;
import com.fentetro.fentetro.auth.TransferCreditActivity;
import com.fentetro.fentetro.classes.RecoverDevice;
import com.fentetro.fentetro.main.MainActivity;
import com.fentetro.fentetro.oldapp.SecurePreferences;

import java.util.ArrayList;
import java.util.List;

import unnamed.DatabaseConfig;
import unnamed.DateFormats;
import unnamed.DbAdapter;
import unnamed.PermissionExplanationDialog;

public class SplashscreenActivity extends MyAppCompatActivity {
    public final String tag = SplashscreenActivity.class.getSimpleName();

    /**
     * Holds the old device id copied out of the encrypted store during migration.
     */
    public String imei = null;
    public PermissionExplanationDialog permissionDialog;
    /**
     * Set on the first call to checkAccountAndProceed; later calls return at once.
     */
    private boolean routingStarted = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
		DateFormats.applyTheme(this, "");

        // Migration runs in onCreate, before onResume, so the routing checks below already see any
        // pUserId that was carried over.
        boolean resp = migrateOldPreferences();
        Log.d(tag, "Old parameters: " + resp);

        // Deep-link data is only logged; it does not affect routing.
        Uri data = getIntent().getData();
        if ( data != null ) {
            Log.d(tag, "Param: " + data.toString());
            for (String pathSegment : data.getPathSegments()) {
                Log.d(tag, "Param: " + pathSegment);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // If Play Services is unavailable, routing does not start. A fixable error shows the Play
        // Services dialog; any other error closes the screen.
        if (checkPlayServices()) {
            // Runs on every resume, before any routing.
            resetSyncState();

            // When a permission is missing, the explanation dialog is shown instead of routing,
            // with this activity set as its listener.
            if ( hasMissingPermissions() ) {
                showPermissionDialog();
            } else {
                checkAccountAndProceed();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Blank because it is on loading screen
    }

    /**
     * Asks for the same three permissions that hasMissingPermissions checks. If all are granted,
     * routing continues; if any is denied, the screen finishes. When a rationale is due, it is
     * only logged and the request continues, so the system prompt still appears.
     */
    public void requestPermissions() {
        Dexter.withActivity(this).withPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        ).withListener(new MultiplePermissionsListener() {
            @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                // check if all permissions are granted
                if (report.areAllPermissionsGranted()) {
                    checkAccountAndProceed();
                } else {
                    finish();
                }
            }

            @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                for (PermissionRequest permission : permissions) {
                    Log.d(getTag(SplashscreenActivity.this), permission.getName());
                }
                // Without this call, the permission request would stop and onPermissionsChecked
                // would never be called.
                token.continuePermissionRequest();
            }
        }).check();

    }

    /**
     * Static wrapper called from the dialog's click handler to move on to the next screen.
     */
    public static void proceedAfterPermissions(SplashscreenActivity activity) {
        activity.launchNextScreen();
    }

    public static String getTag(SplashscreenActivity activity) {
        return activity.tag;
    }

    /**
     * Returns true only when Play Services reports SUCCESS. The 9000 is the request code passed to
     * the error dialog.
     */
    public final boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, 9000).show();
            } else {
                Log.i(tag, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    public final void checkAccountAndProceed() {
        if (routingStarted) {
            return;
        }
        routingStarted = true;
        // The database is opened here only to test whether any movements exist; each branch below
        // closes it.
        DbAdapter.initializeInstance(new DatabaseConfig(getApplicationContext()));
        DbAdapter.getInstance().openDatabase(SplashscreenActivity.this.getClass().getSimpleName());

        // No user is set but local data is still stored
        if (( getAppPreferences().getString("pUserId", "").isEmpty() ) && (! DbAdapter.getInstance().getMovements(0).isEmpty())) {
            // Detecting previous account
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitle(getResources().getString(R.string.splashscreen_recover_title));
            dialog.setContentText(getResources().getString(R.string.splashscreen_recover_msg));
            dialog.setConfirmText(getResources().getString(android.R.string.ok));
            // Confirming deletes every local row and then continues routing. The dialog cannot be
            // cancelled, so confirming is the only way past it.
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(final SweetAlertDialog dialog) {
                    DbAdapter.initializeInstance(new DatabaseConfig(getApplicationContext()));
                    DbAdapter.getInstance().openDatabase(SplashscreenActivity.this.getClass().getSimpleName());
                    DbAdapter.getInstance().deleteAll();
                    DbAdapter.getInstance().closeDatabase();
                    dialog.dismissWithAnimation();

                    // Proceed with check login procedure
                    proceedAfterPermissions(SplashscreenActivity.this);
                }
            });
            dialog.setCancelable(false);
            dialog.show();

            // The database is closed while the dialog is still showing, which is why the click
            // handler opens it again before deleting.
            DbAdapter.getInstance().closeDatabase();
        } else {
            DbAdapter.getInstance().closeDatabase();
            launchNextScreen();
        }
    }

    public final void resetSyncState() {
        // Sets dainviare to 1 and empties datautc; the token callback in launchNextScreen can set
        // dainviare to 1 as well.
        getAppPreferences().edit().putInt("dainviare", 1).putString("datautc", "").apply();
    }

    /**
     * Returns a value only when the screen was launched by an NDEF-discovered intent and the mode
     * preference is 1; otherwise it returns "". Each byte of a record's type and payload becomes
     * one char. The payload of the last record whose type is not "android.com:pkg" is kept, and it
     * is returned only if it has a 17-character colon layout such as "00:11:22:33:44:55".
     */
    public final String readNfcDeviceAddress() {
        String TAG = "NFC getNfcStr";

        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction()) && getAppPreferences().getInt("mode", 0) == 1) {

            Parcelable[] rawMsgs = getIntent().getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (rawMsgs != null) {
                Log.d(TAG, "ACTION_NDEF_DISCOVERED");
                NdefMessage[] msgs = new NdefMessage[rawMsgs.length];

                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                }


                if (msgs[0] != null) {
                    String result = "";
                    for (int r = 0; r < msgs[0].getRecords().length; r++) {
                        String type = "";
                        byte[] payload = msgs[0].getRecords()[r].getType();
                        for (int b = 0; b < payload.length; b++) { // for each byte
                            type += (char) payload[b]; // char is the ASCII char
                        }

                        String value = "";
                        payload = msgs[0].getRecords()[r].getPayload();
                        for (int b = 0; b < payload.length; b++) { // for each byte
                            value += (char) payload[b]; // char is the ASCII char
                        }

                        // Skip the Android application record
                        if (!type.equals("android.com:pkg")) {
                            // Later records overwrite earlier ones, so if several records qualify,
                            // the last one is kept.
                            result = value;
                        }
                    }

                    // Controllo che il MAC-Address sia veramente un MAC-Address (17 cifre)
                    if (result.length() == 17) {
                        // Checks for a colon at positions 2, 5, 8, 11 and 14, the separators
                        // between six two-character groups.
                        if (result.substring(2, 3).equals(":") && result.substring(5, 6).equals(":") && result.substring(8, 9).equals(":")) {
                            if (result.substring(11, 12).equals(":") && result.substring(14, 15).equals(":")) {
                                return result;
                            }
                        }
                    }
                }
            }
        }
        Log.d(TAG, "");
        return "";
    }

    /**
     * Records the device id, starts a push token refresh without waiting for it, then picks the
     * next activity and opens it. MainActivity is the default target; the account preferences can
     * redirect to another screen.
     */
    public final void launchNextScreen() {
        String prevIMEI = getAppPreferences().getString("myIMEI", "");
        final String newIMEI = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        getAppPreferences().edit().putString("newIMEI", newIMEI).apply();
        // The stored id is replaced only when its trimmed length is under 15. For example, an
        // empty value takes ANDROID_ID, while a 15-character value is kept.
        if (prevIMEI.trim().length() < 15) {
            getAppPreferences().edit().putString("myIMEI", newIMEI).apply();
        }

        // The token result arrives on its own; the navigation below does not wait for it.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(getTag(SplashscreenActivity.this), "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        // Update Token
                        final SharedPreferences prefs = getSharedPreferences("MyPrefsSettings", 0);
                        String oldToken = prefs.getString("regid", "");
                        // Only a changed token is saved and marks dainviare for sending; commit
                        // writes that flag synchronously.
                        if (!oldToken.equals(token)) {
                            // Update token
                            prefs.edit().putString("regid", token).apply();
                            getAppPreferences().edit().putInt("dainviare", 1 ).commit();
                        }
                    }
                });


        Intent intent = new Intent(SplashscreenActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        String nfcDevice = readNfcDeviceAddress();
        // The NFC address goes on the MainActivity intent under two keys. If the switch below
        // builds a different intent, these extras are not carried over.
        if ( (nfcDevice != null) && (!nfcDevice.equals("")) ) {
            intent.putExtra("btdevice", nfcDevice);
            intent.putExtra("distributore", nfcDevice);
        }

        // With no user id, or with a pending action, the action decides the target; both empty
        // leads to LoginActivity. For example, a user id with action "" keeps MainActivity.
        if ( (getAppPreferences().getString("pUserId", "").isEmpty()) || (!getAppPreferences().getString("action", "").isEmpty()) ) {
            switch (getAppPreferences().getString("action", "")) {
                case "TransferCreditActivity":
                    // Retrieve Devices
                    Gson gson = new Gson();
                    // The recovered device list is stored as JSON under recDevices and is passed
                    // on as the "Devices" extra.
                    ArrayList<RecoverDevice> recoveredDevices = gson.fromJson(getAppPreferences().getString("recDevices", ""), new TypeToken<ArrayList<RecoverDevice>>() {}.getType());
                    intent = new Intent(SplashscreenActivity.this, TransferCreditActivity.class);
                    intent.putExtra("Devices", recoveredDevices);
                    break;
                case "ActivateActivity":
                    intent = new Intent(SplashscreenActivity.this, ActivateActivity.class);
                    break;

                case "":
                default:
                    intent = new Intent(SplashscreenActivity.this, LoginActivity.class);
                    break;
            }
        }

        // Without an NFC address, the splash stays visible for one second before moving on; with
        // one, it moves on at once. Either way, finish removes the splash from the back stack.
        if ( nfcDevice.equals("") ) {
            final Intent myintent = intent;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(myintent);
                    finish();
                }
            }, 1000);

        } else {
            startActivity(intent);
            finish();
        }
    }

    /**
     * Returns true as soon as any of the three permissions reports -1 (denied); it returns false
     * only when all three are held.
     */
    public final boolean hasMissingPermissions() {
        if (ContextCompat.checkSelfPermission(SplashscreenActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == -1) {
            return true;
        }

        if (ContextCompat.checkSelfPermission(SplashscreenActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == -1) {
            return true;
        }

        if (ContextCompat.checkSelfPermission(SplashscreenActivity.this, Manifest.permission.READ_PHONE_STATE) == -1) {
            return true;
        }

        return false;
    }

    /**
     * Runs only when the encrypted store holds both pUserId and codapp. It copies each value into
     * the app preferences, using the shown defaults for absent keys, then clears the encrypted
     * store and deletes the listed keys from the default preferences, and returns true. Otherwise
     * nothing changes and it returns false, so a second run finds nothing to copy.
     */
    public final boolean migrateOldPreferences() {
        final SecurePreferences prefsEncrypted =  new SecurePreferences(getApplicationContext(), "settings-pref", "YOUR_SECURE_PREFS_KEY", true);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean oldprefs = false;

        // Old Account data
        if (( prefsEncrypted.contains("pUserId") ) && ( prefsEncrypted.contains("codapp") ) ) {
            getAppPreferences().edit().putString("codapp", prefsEncrypted.getString("codapp", "")).apply();
            getAppPreferences().edit().putString("pUserId", prefsEncrypted.getString("pUserId", "")).apply();
            // The email and the personal details below come from the plain default preferences,
            // not from the encrypted store.
            getAppPreferences().edit().putString("email", prefs.getString("email","")).apply();
            getAppPreferences().edit().putString("idCoges", prefsEncrypted.getString("idCoges", "")).apply();
            getAppPreferences().edit().putString("pwdAuth", prefsEncrypted.getString("pwdAuth", "")).apply();
            getAppPreferences().edit().putInt("type", prefsEncrypted.getInt("type", 0)).apply();
            getAppPreferences().edit().putInt("mode", prefsEncrypted.getInt("mode", 0)).apply();
            getAppPreferences().edit().putInt("maxcredit", prefsEncrypted.getInt("maxcredit", 0)).apply();
            getAppPreferences().edit().putInt("maxgg", prefsEncrypted.getInt("maxgg", 0)).apply();
            getAppPreferences().edit().putString("valuta", prefsEncrypted.getString("valuta", " €")).apply();
            getAppPreferences().edit().putString("priceline", prefsEncrypted.getString("priceline", "02")).apply();
            getAppPreferences().edit().putInt("maxsyncro", prefsEncrypted.getInt("maxsyncro", 8)).apply();
            getAppPreferences().edit().putInt("force", prefsEncrypted.getInt("force", 0)).apply();
            getAppPreferences().edit().putString("website", prefsEncrypted.getString("website", "www.vendingapp.example")).apply();
            getAppPreferences().edit().putInt("decimali", prefsEncrypted.getInt("decimali", 2)).apply();
            imei = prefsEncrypted.getString("myIMEI","");
            getAppPreferences().edit().putString("myIMEI", imei).apply();
            getAppPreferences().edit().putString("name", prefs.getString("name", "")).apply();
            getAppPreferences().edit().putString("surname", prefs.getString("surname", "")).apply();
            getAppPreferences().edit().putString("city", prefs.getString("city", "")).apply();
            // The old "cell" key is stored under the new name "mobile".
            getAppPreferences().edit().putString("mobile", prefs.getString("cell", "")).apply();
            getAppPreferences().edit().putString("address", prefs.getString("address", "")).apply();
            getAppPreferences().edit().putString("civicnum", prefs.getString("civicnum", "")).apply();
            getAppPreferences().edit().putString("zipcode", prefs.getString("zipcode","")).apply();
            getAppPreferences().edit().putString("prov", prefs.getString("prov","")).apply();
            getAppPreferences().edit().putString("country", prefs.getString("country","")).apply();
            getAppPreferences().edit().putString("sex", prefs.getString("sex","")).apply();
            getAppPreferences().edit().putString("borndate", prefs.getString("borndate","")).apply();
            getAppPreferences().edit().putString("phone", prefs.getString("phone","")).apply();
            getAppPreferences().edit().putBoolean("condvend", prefs.getBoolean("condvend", false)).apply();
            getAppPreferences().edit().putBoolean("audio", prefs.getBoolean("audio", false)).apply();

            // Clearing the source after copying means a later launch does not repeat the
            // migration.
            prefsEncrypted.clear();
            prefs.edit()
                    .remove("name")
                    .remove("email")
                    .remove("surname")
                    .remove("city")
                    .remove("cell")
                    .remove("address")
                    .remove("civicnum")
                    .remove("zipcode")
                    .remove("prov")
                    .remove("country")
                    .remove("sex")
                    .remove("borndate")
                    .remove("phone")
                    .remove("allergy1")
                    .remove("allergy2")
                    .remove("allergy3")
                    .remove("allergy4")
                    .remove("allergy5")
                    .remove("allergy6")
                    .remove("allergy7")
                    .remove("condvend")
                    .remove("privacy")
                    .remove("terzi")
                    .remove("newsletter")
                    .remove("btset")
                    .remove("btcl")
                    .remove("audio")
                    .apply();

            oldprefs = true;
        }

        return oldprefs;
    }

    /**
     * Shows the explanation dialog under a fixed fragment tag, with this activity registered as
     * its listener.
     */
    public final void showPermissionDialog() {
        permissionDialog = new PermissionExplanationDialog();
        permissionDialog.setListener(this);
        permissionDialog.show(getSupportFragmentManager(), "permission_explanation_dialog");
    }
}
