/*
 * Fetches the ingredient entries for the type given in the launching intent's "name" extra through
 * SyncService and shows them in an expandable list. onCreate creates two parallel lists and an
 * adapter built on them, and derives the icon name from the type. It then calls loadIngredients
 * when the online check passes, and closes the screen otherwise. loadIngredients shows a spinner,
 * arms a 30-second watchdog and starts the service with a ResultReceiver. That receiver refills
 * the lists from the response's "Record" array and refreshes the adapter, or closes the screen
 * after a toast or an error dialog.
 */
package com.fentetro.fentetro.ingredients;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fentetro.fentetro.MyAppCompatActivity;
import com.fentetro.fentetro.R;
import com.fentetro.fentetro.communication.SyncService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.IngredientsAdapter;
import unnamed.NetworkUtils;

public class IngredientsActivity extends MyAppCompatActivity {

    public ExpandableListView ingredientsList;

    /**
     * Parallel lists: position i of each holds the descrizione and htmltxt values of the i-th
     * record of the last response. Both are created in onCreate, handed to the adapter, and
     * refilled in place by loadIngredients.
     */
    public List<String> descriptions;
    public List<String> htmlTexts;

    public IngredientsAdapter adapter;

    /**
     * Loads ingredients list for the given type
     */
    public final void loadIngredients(final String type) {

        // The spinner cannot be cancelled, so the user waits until a reply arrives or the watchdog
        // below closes the screen.
        final SweetAlertDialog loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(ContextCompat.getColor(this, R.color.endColor));
        loadingDialog.setTitleText(getString(R.string.generic_loading));
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // Watchdog: if the spinner is still showing 30 000 ms after the request, the screen is
        // closed. A reply that arrives first dismisses the spinner, which leaves the screen open.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismissWithAnimation();
                    IngredientsActivity.this.finish();
                }
            }
        }, 30 * 1000);

        // The request carries action "Ingredients", the caller's class name, network set to true
        // and the type. The reply comes back through the ResultReceiver put in the listener extra.
        final Intent intent = new Intent(this, SyncService.class);
        intent.putExtra("action", "Ingredients");
        intent.putExtra("caller", IngredientsActivity.class.getSimpleName());
        intent.putExtra("network", true);
        intent.putExtra("type", type);
        // The receiver's Handler is created on the thread that calls loadIngredients, so replies
        // are delivered on that thread's looper, which is the main thread when called from
        // onCreate.
        intent.putExtra("listener", new ResultReceiver(new Handler()) {
            @Override
            public void onReceiveResult(final int resultCode, Bundle resultData) {

                super.onReceiveResult(resultCode, resultData);

                // A result that arrives after the watchdog has closed the screen is ignored.
                if(isFinishing()){
                    return;
                }

                // The spinner is closed on every reply, successful or not, so the watchdog no
                // longer finishes the screen.
                loadingDialog.dismissWithAnimation();

                if (resultCode == Activity.RESULT_OK) {
                    try {

                        // Stays false unless the response holds a Record array with at least one
                        // element, so a missing key and an empty array both end in the "No
                        // ingredients" exception below.
                        Boolean loaded = false;

                        JSONObject data = new JSONObject(resultData.getString("response"));

                        if (data.has("Record")) {

                            JSONArray records = data.getJSONArray("Record");

                            // The lists are cleared only once a Record array is present. They are
                            // refilled in place, so the lists the adapter received in onCreate are
                            // the ones updated. optString yields an empty string for a missing
                            // field, which keeps the two lists the same length.
                            descriptions.clear();
                            htmlTexts.clear();

                            for (int i = 0; i < records.length(); i++) {

                                JSONObject rec  = records.getJSONObject(i);

                                descriptions.add(rec.optString("descrizione"));
                                htmlTexts.add(rec.optString("htmltxt"));

                                loaded = true;
                            }

                        }

                        // A JSON parse error and an empty result both land in the catch below,
                        // which toasts the generic error and closes the screen.
                        if (!loaded) {
                            throw new RuntimeException("No ingredients");
                        }

                        adapter.notifyDataSetChanged();

                    } catch (Exception ex) {
                        Toast.makeText(IngredientsActivity.this, IngredientsActivity.this.getString(R.string.ingredients_error), Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else {
                    // A non-OK reply shows the service's message in an error dialog that cannot be
                    // cancelled, so its confirm button, which also closes the screen, is the only
                    // way out.
                    SweetAlertDialog dialog = new SweetAlertDialog(IngredientsActivity.this, SweetAlertDialog.ERROR_TYPE);
                    dialog.setContentText(resultData.getString("message") + "\n");
                    dialog.setConfirmText(IngredientsActivity.this.getResources().getString(android.R.string.ok));
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            dialog.dismissWithAnimation();
                            IngredientsActivity.this.finish();
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        });
        startService(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ingredients);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle("");

        ingredientsList = (ExpandableListView) findViewById(R.id.exp_list);

        descriptions = new ArrayList<>();
        htmlTexts    = new ArrayList<>();

        String iconName;

        String type = getIntent().getStringExtra("name");

        // Takes the single character third from the end: "ABCDEF" (length 6) gives substring(3, 4)
        // = "D", so the icon is "ic_d". The type must be non-null, and a type shorter than three
        // characters closes the activity before the substring.
        if (type.length() < 3) {
            this.finish();
            return;
        }
        String subname = type.substring(type.length() - 3, type.length() - 2);

        // Lower-casing uses the device's default locale, and the resulting name is passed to the
        // adapter.
        iconName = "ic_" + subname.toLowerCase(Locale.getDefault());

        // The adapter is created before loadIngredients runs, because the reply handler calls
        // notifyDataSetChanged on it.
        adapter = new IngredientsAdapter(this, descriptions, htmlTexts, iconName);

        ingredientsList.setAdapter(adapter);

        // A request is made only when NetworkUtils.isOnline passes; otherwise the screen closes at
        // once.
        if (NetworkUtils.isOnline(this, true) && type.length() > 0) {
            loadIngredients(type);
        } else {
            this.finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's up arrow returns to the parent activity through NavUtils.
        if (id == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
