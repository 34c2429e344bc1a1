/*
 * Lists the devices known to MainActivity, plus one fixed entry named after the dist_name string,
 * in a RecyclerView through DeviceListAdapter. When the launching intent has STEP2 set to true, it
 * immediately opens NoteActivity, passing along all its extras with "Distr" set to the empty
 * string.
 */
package com.fentetro.fentetro.assistant.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fentetro.fentetro.MyAppCompatActivity;
import com.fentetro.fentetro.R;
import com.fentetro.fentetro.main.MainActivity;

import java.util.ArrayList;
import java.util.Date;

import unnamed.DateFormats;
import unnamed.DeviceItem;
import unnamed.DeviceListAdapter;

public class DistributoriActivity extends MyAppCompatActivity {
    /**
     * Holds the extras of the most recent launch; because it is static, the last values stay
     * visible after this instance is gone.
     */
    public static Bundle extras;
    /**
     * The adapter receives this same list, so adding to it and then notifying the adapter updates
     * the view.
     */
    public ArrayList<Object> items = new ArrayList<>();
    public TextView titleView;
    public DeviceListAdapter recyclerAdapter;
    public RecyclerView recyclerView;

    public void addDistributorItem() {
        // The devices are appended first, so the fixed entry built below always appears last.
        items.addAll(MainActivity.deviceList);
        DeviceItem myDevice = new DeviceItem("LCOG", "", getString(R.string.dist_name), "", true, false, false, -60, 4, false, 0, new Date(), new Date());
        items.add(myDevice);
        recyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributori);
        DateFormats.applyTheme(this, "");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        titleView = findViewById(R.id.tvTitle);
        YoYo.with(Techniques.Pulse).duration(500).delay(500).playOn(titleView);
        recyclerView = findViewById(R.id.lvDistributore);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter has to be attached before addDistributorItem, because that method notifies
        // it.
        recyclerAdapter = new DeviceListAdapter(this, items);
        recyclerView.setAdapter(recyclerAdapter);
        addDistributorItem();
        extras = getIntent().getExtras();
        // getBoolean returns false when "STEP2" is absent, so the list stays on screen in that
        // case.
        if (extras.getBoolean("STEP2")) {
            Intent i = new Intent(this, NoteActivity.class);
            i.putExtras(extras);
            // The empty "Distr" value tells NoteActivity.onBackPressed to open ProblemsActivity.
            i.putExtra("Distr", "");
            startActivity(i);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_moviments, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar home button behaves exactly like the system back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
