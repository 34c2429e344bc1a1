/*
 * Shows the locally stored movements that carry flag 4 as a list, and keeps that list current by
 * syncing. onCreate builds the list, fills it once from the database through reloadPromos, then
 * starts a sync; pull-to-refresh runs the same sync again. syncPromos uses two preference ints to
 * pick a path: a SyncService round whose ResultReceiver reports back, or a WorkManager job that is
 * observed until it ends. When either path finishes, the list reloads and the refresh spinner
 * stops. The spinner's refreshing state also works as the busy flag that blocks the back button.
 */
package com.fentetro.fentetro.promos;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.NavUtils;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.fentetro.fentetro.MyAppCompatActivity;
import com.fentetro.fentetro.R;
import com.fentetro.fentetro.communication.SyncService;

import java.util.ArrayList;

import unnamed.DatabaseConfig;
import unnamed.DateFormats;
import unnamed.DbAdapter;
import unnamed.Movement;
import unnamed.PromosAdapter;
import unnamed.PromosItemDecoration;
import unnamed.WorkScheduler;

public class PromosActivity extends MyAppCompatActivity {

    /**
     * Used as the log tag, read by the anonymous callbacks through getTag.
     */
    public String tag = PromosActivity.class.getSimpleName();

    public RecyclerView recyclerView;
    /**
     * The adapter is given this same instance, so reloadPromos clears and refills it in place
     * rather than replacing it; a new list would leave the adapter showing stale rows.
     */
    public ArrayList<Movement> promos;
    public PromosAdapter promosAdapter;
    public RelativeLayout rlEmpty;
    /**
     * Its refreshing state means a sync is in progress: syncPromos sets it, the completion
     * callbacks clear it, and onBackPressed reads it.
     */
    public SwipeRefreshLayout swipe_container;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promos);
		DateFormats.applyTheme(this, "");

        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle("");

        recyclerView = findViewById(R.id.rvPromos);
        rlEmpty = findViewById(R.id.rlEmpty);
        swipe_container = findViewById(R.id.swipe_container);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new PromosItemDecoration(this));
        // specify an adapter
        promos = new ArrayList<>();
        promosAdapter = new PromosAdapter(PromosActivity.this, promos);
        recyclerView.setAdapter(promosAdapter);

        // Shows the rows already stored right away, before the network round below finishes.
        reloadPromos();

        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                triggerSync(PromosActivity.this, 0);
            }
        });

        // The first sync starts with no delay and turns the spinner on at once.
        syncPromos(0);

    }

    /**
     * Reads every movement with flag 4 into the shared list, then switches the visible view: zero
     * rows shows rlEmpty and hides the list, one or more rows does the reverse. The database is
     * opened and closed inside the call, so the sync callbacks can call this repeatedly.
     */
    public void reloadPromos() {
        DbAdapter.initializeInstance(new DatabaseConfig(getApplicationContext()));
        DbAdapter.getInstance().openDatabase(PromosActivity.this.getClass().getSimpleName());
        promos.clear();
        for (Movement row : DbAdapter.getInstance().getMovementsByFlag(4)) {
            promos.add(row);
        }
        DbAdapter.getInstance().closeDatabase();

        if ( promos.size() > 0 ) {
            rlEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            rlEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        promosAdapter.notifyDataSetChanged();
    }

    /**
     * Static wrapper that lets the anonymous callbacks start another sync round.
     */
    public static void triggerSync(PromosActivity activity, int delay) {
        activity.syncPromos(delay);
    }

    /**
     * Path choice: movsync 0 sends SyncService the action "SyncroIn"; a nonzero movsync with a
     * nonzero type enqueues the "WRK_Promo" work and returns early; otherwise SyncService gets
     * "syncMovements". The delay, in milliseconds, only postpones startService.
     */
    public final void syncPromos(int delay) {
        // The spinner is set before the branch, so it shows on both paths; each path's completion
        // handler turns it off.
        swipe_container.setRefreshing(true);
        final Intent intent;
        if ( getAppPreferences().getInt("movsync", 0) == 0 ) {
            intent = new Intent(this, SyncService.class);
            intent.putExtra("action","SyncroIn");
        } else {
            if ( getAppPreferences().getInt("type", 0) != 0 ) {
                enqueueSyncWork(0, "WRK_Promo", false, ExistingWorkPolicy.APPEND_OR_REPLACE);
                return;
            } else {
                intent = new Intent(this, SyncService.class);
                intent.putExtra("action","syncMovements");
            }
        }
        // These extras are added for both service actions; the WorkManager path has already
        // returned.
        intent.putExtra("caller",this.getClass().getSimpleName());
        intent.putExtra("network", true);
        intent.putExtra("codapp", getAppPreferences().getString("codapp", "XXXXXXXXXX"));
        // The Handler is built on the UI thread here, so onReceiveResult runs there and can update
        // the views directly.
        intent.putExtra("listener", new ResultReceiver(new Handler()) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                if (resultCode == RESULT_OK) {
                    reloadPromos();
                    // In movsync mode 1, a response of "1" starts another round at once and
                    // returns with the spinner still on. For example, the replies "1", "1", "0"
                    // give three rounds, and the spinner stops only after the third.
                    if ( getAppPreferences().getInt("movsync", 0) == 1 ) {
                        String response = resultData.getString("response");
                        if (response.equals("1")) {
                            triggerSync(PromosActivity.this, 0);
                            return;
                        }
                    }
                } else {
                    // On failure the service's message is shown, and the spinner is still cleared
                    // below.
                    Toast.makeText(PromosActivity.this, resultData.getString("message") + "\n", Toast.LENGTH_SHORT).show();
                }
                // Runs on success and on failure unless another round started, so the spinner and
                // the back-press block are released once syncing ends.
                getSwipeRefresh(PromosActivity.this).setRefreshing(false);
            }
        });

        // Even with a delay of 0, startService is posted to the end of the main queue and does not
        // run inline.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                startService(intent);
            }
        }, delay);
    }

    public static SwipeRefreshLayout getSwipeRefresh(PromosActivity activity) {
        return activity.swipe_container;
    }

    public static String getTag(PromosActivity activity) {
        return activity.tag;
    }

    /**
     * Builds and enqueues a one-time request through WorkScheduler, then observes that request's
     * WorkInfo. The observer is bound to this activity's lifecycle, so it stops getting updates
     * once the activity is destroyed.
     */
    public final void enqueueSyncWork(Integer index, String groupName, Boolean periodic, ExistingWorkPolicy policy) {
        final OneTimeWorkRequest request = WorkScheduler.enqueueWork(this, index, groupName, periodic, false, policy);

        WorkManager workManager = WorkManager.getInstance(this);
        LiveData<WorkInfo> status = workManager.getWorkInfoByIdLiveData(request.getId());
        status.observe(this, new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workinfo) {
                try {
                    Log.d(getTag(PromosActivity.this), "WorkInfo " + workinfo.getState());
                    // Only the terminal states count as finished. The spinner stops and the list
                    // reloads once the work has ended.
                    if ((workinfo.getState() == WorkInfo.State.SUCCEEDED)
                            || (workinfo.getState() == WorkInfo.State.CANCELLED)
                            || (workinfo.getState() == WorkInfo.State.FAILED)) {
                        getSwipeRefresh(PromosActivity.this).setRefreshing(false);
                        reloadPromos();
                        Log.d(getTag(PromosActivity.this), "WorkInfo removed");
                        // pruneWork removes every finished work record that WorkManager holds, not
                        // only this request's record.
                        workManager.pruneWork();
                    }
                } catch ( Exception e ) {
                    // Any error while handling an update is logged, so it cannot escape the
                    // observer callback.
                    Log.e(tag, "WorkInfo handling failed", e);
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_moviments, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Up navigation goes to the parent activity declared for this one, within the same
                // task.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            }

            default:
                break;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
        // Back does nothing but show a loading toast while a sync is running, so the screen cannot
        // close while a sync is pending.
        if (swipe_container.isRefreshing()) {
            android.widget.Toast.makeText(this, getString(R.string.generic_loading), android.widget.Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }
}
