/*
 * Lists the database movements flagged 1 in three sections of one RecyclerView (valid, partial and
 * blank reloads) and refreshes them by syncing. onCreate creates the three lists once and wraps
 * each in a NewsSection, and loadNews refills those same lists in place before notifying the
 * adapter. A sync runs either through SyncService, with a ResultReceiver for the reply, or through
 * WorkManager, depending on the "movsync" and "type" preferences. Either path reloads the lists
 * and stops the swipe spinner when it ends, and back is refused while the spinner runs.
 */
package com.fentetro.fentetro.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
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

import org.json.JSONArray;

import unnamed.DatabaseConfig;
import unnamed.DbAdapter;
import unnamed.Movement;
import unnamed.MovementDialog;
import unnamed.NewsSection;
import unnamed.SectionAdapter;
import unnamed.WorkScheduler;

public class NewsActivity extends MyAppCompatActivity implements NewsSection.Listener {

    String tag = NewsActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private SectionAdapter adapter;
    private ArrayList<String> mDataset = new ArrayList<>();
    /**
     * Created in onCreate and never reassigned, because the NewsSections keep these exact
     * references; they must exist before loadNews runs, and loadNews only clears and adds to them.
     */
    private ArrayList<Movement> partialNews, validNews, blankNews;

    /**
     * Reads every movement with flag 1 and sorts it by its html and amounts. If the html parses as
     * a JSON array, the movement is valid. If it does not parse and all five amounts are zero, it
     * is blank. For example, impacc 5 with lrdacc 10 goes to partialNews.
     */
    public void loadNews() {
        DbAdapter.initializeInstance(new DatabaseConfig(getApplicationContext()));
        DbAdapter.getInstance().openDatabase(NewsActivity.class.getSimpleName());

        // Emptying the lists first keeps repeated reloads from stacking duplicates.
        partialNews.clear();;
        validNews.clear();;
        blankNews.clear();;

        final ArrayList<Movement> news = DbAdapter.getInstance().getMovementsByFlag(1);

        for (Movement movement : news){
            // Tentativo di ricarica
            try{
                // The parse only serves as a test; the array itself is discarded.
                JSONArray array = new JSONArray(movement.getHtml());
                validNews.add(movement);
                }catch (Exception e){
                // Ricarica Bloccata
                if (movement.getImpacc() == 0 && movement.getLrdacc() == 0 && movement.getImpadd() == 0 && movement.getLrdadd() == 0 && movement.getSconto() == 0)
                    blankNews.add(movement);
                    // Ricarica accettata;
                else if ((movement.getImpacc() > 0 && movement.getImpacc().equals(movement.getLrdacc())) && !movement.getNota().isEmpty()) {

                }
                // Ricarica Parziale;
                else
                    partialNews.add(movement);
            }
        }

        DbAdapter.getInstance().closeDatabase();
        // The sections read the shared lists, so this is what makes the refilled contents appear.
        adapter.notifyDataChanged();
    }

    /**
     * Chooses how to sync. With movsync 0, SyncService runs "SyncroIn". With movsync set and type
     * set, WorkManager runs the sync and this method returns early. Otherwise SyncService runs
     * "syncMovements". For example, movsync=1 and type=0 gives syncMovements.
     */
    private void syncWithDelay(final int delay) {
        // The spinner is turned on before branching; on the WorkManager path the observer in
        // enqueueWork turns it off.
        swipeRefresh.setRefreshing(true);
        final Intent intent;
        intent = new Intent(NewsActivity.this, SyncService.class);
        if (getAppPreferences().getInt("movsync", 0) == 0)
            intent.putExtra("action", "SyncroIn");
        else if (getAppPreferences().getInt("type", 0) != 0) {
            enqueueWork(0, "WRK_News", false, ExistingWorkPolicy.APPEND_OR_REPLACE);
            return;
        }
        else
            intent.putExtra("action", "syncMovements");

        intent.putExtra("caller", NewsActivity.class.getSimpleName());
        intent.putExtra("network", true);
        String codapp = getAppPreferences().getString("codapp", "XXXXXXXXXX");
        intent.putExtra("codapp", codapp);
        // The Handler is created on the calling thread, which is the UI thread for every caller
        // here, so onReceiveResult can touch views directly.
        intent.putExtra("listener", new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                if(resultCode==Activity.RESULT_OK){
                    loadNews();
                    // After a successful syncMovements that answers "1", another sync starts at
                    // once. This chain repeats until the response differs or the call fails.
                    if (getAppPreferences().getInt("movsync", 0) == 1 && resultData.getString("response").equals("1"))
                        triggerSync(NewsActivity.this, 0);
                }else{
                    Toast.makeText(NewsActivity.this,resultData.getString("message")+"\n", Toast.LENGTH_SHORT).show();
                }
                // Runs on both success and failure, so the spinner never stays on after a reply.
                swipeRefresh.setRefreshing(false);
            }
        });
        // Avviso SyncService di effettuare la sincronizzazione
        Handler refresh = new Handler();
        // The delay is in milliseconds; every caller here passes 0, so the service starts on the
        // next pass of the message loop.
        refresh.postDelayed(new Runnable() {
            public void run() {
                startService(intent);
            }
        }, delay);
    }

    private static void triggerSync(NewsActivity activity, int milliseconds) {
        activity.syncWithDelay(milliseconds);
    }

    /**
     * Schedules one-time work through WorkScheduler and watches its WorkInfo for as long as the
     * activity's lifecycle allows. A terminal state (succeeded, cancelled or failed) reloads the
     * lists and stops the spinner.
     */
    private void enqueueWork(Integer action, String idLog, Boolean consig, ExistingWorkPolicy policy)
    {
        OneTimeWorkRequest first_task = WorkScheduler.enqueueWork(NewsActivity.this, action, idLog, consig, false, policy);
        final WorkManager workManager = WorkManager.getInstance(NewsActivity.this);

        Log.d(tag, "WorkInfo "+ first_task.getId().toString());
        final LiveData<WorkInfo> workInfoLiveData = workManager.getWorkInfoByIdLiveData(first_task.getId());
        workInfoLiveData.observe(NewsActivity.this, new Observer<WorkInfo>() {
            @Override
            public void onChanged(final WorkInfo workInfo) {
                try{
                Log.d(tag, "WorkInfo "+ workInfo.getState());
                // Only terminal states end the wait; ENQUEUED, RUNNING and BLOCKED updates are
                // logged and ignored.
                if(workInfo.getState() == WorkInfo.State.SUCCEEDED ||
                        workInfo.getState() == WorkInfo.State.CANCELLED ||
                        workInfo.getState() == WorkInfo.State.FAILED)
                {
                    loadNews();
                    swipeRefresh.setRefreshing(false);
                    // Delete completed work
                    workManager.pruneWork();
                    Log.d(tag, "WorkInfo removed");
                    // Detaching here makes the reload happen once per request, even if more
                    // updates arrive.
                    workInfoLiveData.removeObserver(this);
                    //TODO Caso fallito ?
                }
                } catch (Exception e) {
                    // Any exception while handling an update is logged instead of crashing the
                    // activity.
                    Log.e(tag, "WorkInfo handling failed", e);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while a sync is running, so its callbacks still find the activity and
        // its views.
        if(swipeRefresh.isRefreshing())
            Toast.makeText(NewsActivity.this, getString(R.string.generic_loading), Toast.LENGTH_SHORT).show();
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Do not display the toolbar title
        setTitle("");

        recyclerView = findViewById(R.id.lvNews);
        swipeRefresh = findViewById(R.id.swipe_container);
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        DbAdapter.initializeInstance(new DatabaseConfig(getApplicationContext()));
        DbAdapter.getInstance().openDatabase(NewsActivity.class.getSimpleName());

        partialNews = new ArrayList<>();
        validNews = new ArrayList<>();
        blankNews = new ArrayList<>();

        // Sections are added in this order, so valid news shows first, then partial, then blank.
        NewsSection section1 = new NewsSection(getString(R.string.news_type1), NewsActivity.this, validNews);
        NewsSection section2 = new NewsSection(getString(R.string.news_type2), NewsActivity.this, partialNews);
        NewsSection section3 = new NewsSection(getString(R.string.news_type3), NewsActivity.this, blankNews);
        adapter = new SectionAdapter();
        adapter.addSection(section1);
        adapter.addSection(section2);
        adapter.addSection(section3);

        recyclerView.setAdapter(adapter);

        // Shows the rows already stored before the sync below brings new data.
        loadNews();
        DbAdapter.getInstance().closeDatabase();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                triggerSync(NewsActivity.this, 0);
            }
        });

        // Every opening of the screen starts a sync immediately.
        syncWithDelay(0);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_moviments, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Respond to the action bar's Up/Home button
        if (id == android.R.id.home) {
            // Returns to the parent activity declared for this one in the manifest.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNewsSelected(Movement news) {
        // Fired by any of the three sections when a row is tapped, and shows that movement in a
        // dialog.
        MovementDialog.newInstance(news).show(getFragmentManager(), "dialog");
    }

}
