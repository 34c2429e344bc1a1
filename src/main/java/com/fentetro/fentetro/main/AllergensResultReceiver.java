/*
 * Handles the SyncService reply to an allergen request for one device entry of MainActivity. It
 * acts only while MainActivity reports the request as active. A usable reply becomes two parallel
 * lists of descriptions and HTML texts, which are passed to MainActivity.showAllergens. An
 * unparsable or empty reply toasts an error and runs RetryFromErrorRunnable on the UI thread. A
 * non-OK reply shows a dialog that retries through RetryDialogListener. The public final fields
 * let those retry classes reach the activity, the device and the index.
 */
package com.fentetro.fentetro.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.fentetro.fentetro.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DeviceEntry;
import unnamed.MessageDialog;

public class AllergensResultReceiver extends ResultReceiver {

    public AllergensResultReceiver(MainActivity activity, Handler handler, DeviceEntry device, int index) {
        super(handler);
        this.activity = activity;
        this.device = device;
        this.index = index;
    }

    public final MainActivity activity;
    public final DeviceEntry device;
    public final int index;


    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);

        // When the request is no longer active, the reply is dropped and only the flag is written
        // false.
        if (MainActivity.isAllergensRequestActive()) {

            if (resultCode == Activity.RESULT_OK) {

                try {
                    // Becomes true only if Record has at least one element; otherwise the "No
                    // allergens" exception leads to the toast and the automatic retry.
                    Boolean loaded = false;

                    JSONObject data = new JSONObject(resultData.getString("response"));

                    List<String> descriptions = new ArrayList<>();
                    List<String> htmlTexts = new ArrayList<>();

                    if (data.has("Record")) {

                        JSONArray records = data.getJSONArray("Record");

                        for (int i = 0; i < records.length(); i++) {

                            JSONObject rec = records.getJSONObject(i);

                            descriptions.add(rec.optString("descrizione"));
                            htmlTexts.add(rec.optString("htmltxt"));

                            loaded = true;
                        }
                    }

                    if (!loaded) {
                        throw new RuntimeException("No allergens");
                    }

                    MainActivity.showAllergens(activity, device, index, descriptions, htmlTexts);

                } catch (Exception e) {
                    Toast.makeText(activity, activity.getString(R.string.main_allergens_error), Toast.LENGTH_LONG).show();
                    //retry
                    activity.runOnUiThread(new RetryFromErrorRunnable(this));
                }
            } else {
                    // Confirming the dialog retries instead of closing anything, and the dialog is
                    // shown only while the activity is not finishing.
                    MessageDialog dialog = new MessageDialog(activity, 1);
                    dialog.setTitleText(activity.getResources().getString(R.string.ko_error));
                    dialog.setContentText(resultData.getString("message") + "\n");
                    dialog.setConfirmText(activity.getResources().getString(android.R.string.ok));
                    dialog.setConfirmClickListener(new RetryDialogListener(this));
                    dialog.setCancelable(false);
                    if (!activity.isFinishing()) {
                        dialog.show();
                    }

            }


        } else {
            MainActivity.setAllergensRequestActive(false);
        }

    }
}
