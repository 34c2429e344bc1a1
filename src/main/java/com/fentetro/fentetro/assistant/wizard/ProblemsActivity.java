/*
 * Screen that lists saved Causal entries in a ListView through a CausalAdapter. On creation it
 * reads a JSON array from the "causal" app preference and parses it with Gson. It then appends
 * each parsed entry to the causals list that backs the adapter. The toolbar serves as the action
 * bar, and its home button triggers the back action.
 */
package com.fentetro.fentetro.assistant.wizard;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentetro.fentetro.MyAppCompatActivity;
import com.fentetro.fentetro.MyApplication;
import com.fentetro.fentetro.R;
import com.fentetro.fentetro.classes.Causal;

import java.util.ArrayList;
import java.util.List;

import unnamed.CausalAdapter;
import unnamed.DateFormats;

public class ProblemsActivity extends MyAppCompatActivity {

    public TextView titleView;
    public ListView problemList;
    /**
     * Backing list shared with the adapter; it is filled in place so the adapter sees the
     * additions without being replaced.
     */
    public ArrayList<Causal> causals = new ArrayList<>();
    public CausalAdapter adapter;

    @Override
    public SharedPreferences getAppPreferences() {
        // Preferences come from the MyApplication instance rather than from this activity.
        return ((MyApplication) getApplicationContext()).getPrefs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problems);

        DateFormats.applyTheme(this, "");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");

        titleView = findViewById(R.id.tvTitle);
        YoYo.with(Techniques.Pulse).duration(500).delay(500).playOn(titleView);

        problemList = findViewById(R.id.lvProblems);
        adapter = new CausalAdapter(this, causals);
        problemList.setAdapter(adapter);

        // With no saved value the default is an empty string, and Gson returns null for empty
        // input. In that case oCausals is null and the list stays empty.
        List<Causal> oCausals = new Gson().fromJson(getAppPreferences().getString("causal", ""), new TypeToken<List<Causal>>() {
        }.getType());
        if (oCausals != null) {
            for (Causal oCausal : oCausals) {
                causals.add(oCausal);
                // The adapter is told about the change after each added entry, so the ListView
                // reflects the growing list.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Returning true makes the inflated menu_moviments menu visible.
        inflater.inflate(R.menu.menu_moviments, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home button maps to the back action; every other item goes to the
            // superclass handler.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
