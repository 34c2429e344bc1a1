/*
 * Lists stored movements for a chosen period in an expandable list, reading them from the local
 * database through DbAdapter. applyFilter turns a filter value (TODAY, LAST_WEEK, LAST_MONTH,
 * LAST_YEAR) into a date range, clears the shared movements list and calls loadMovements, which
 * fills the list and updates the count and the empty view. startSync refreshes the data either
 * through SyncService with a ResultReceiver or through WorkManager via enqueueSyncWork, and both
 * paths can reapply the stored filterValue afterwards. onCreate wires the views, applies the first
 * filter, starts a sync and cancels this app's active notifications.
 */
package com.fentetro.fentetro.movements;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.service.notification.StatusBarNotification;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.fentetro.fentetro.MyAppCompatActivity;
import com.fentetro.fentetro.R;
import com.fentetro.fentetro.communication.SyncService;

import java.text.Format;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import unnamed.DatabaseConfig;
import unnamed.DateFormats;
import unnamed.DbAdapter;
import unnamed.Movement;
import unnamed.MovementsAdapter;
import unnamed.WorkScheduler;

public class MovementsActivity extends MyAppCompatActivity {

    /**
     * Its refreshing flag doubles as a busy marker: startSync turns it on, while replies, the work
     * observer and a 30-second timer turn it off. onBackPressed refuses to leave while it is on.
     */
    public SwipeRefreshLayout swipeRefresh;

    public TextView titleText;
    public TextView countText;
    public TextView filterText;
    public RelativeLayout emptyLayout;
    public RelativeLayout filterLayout;

    public String tag = MovementsActivity.class.getSimpleName();

    public MovementsAdapter adapter;
    public ExpandableListView movementsList;
    /**
     * Backing list shared with adapter. applyFilter clears it and loadMovements appends to it, so
     * they must run in that order.
     */
    public List<Movement> movements;

    /**
     * Index of the last expanded group, or -1 before any expansion, used to collapse that group
     * when another one opens.
     */
    public int selectedGroup = -1;

    public LocalDate selectedDate;
    public Format dateFormat;

    /**
     * Current filter key from movements_values_filter, reapplied after a sync so the list shows
     * the new data.
     */
    public String filterValue;

    /**
     * True only when the notification has a tag that contains the app_name string; onCreate uses
     * it to pick which notifications to cancel.
     */
    private boolean isAppNotification(StatusBarNotification n) {
        String tag = n.getTag();
        return tag != null && tag.contains(getString(R.string.app_name));
    }

    /**
     * Loads movements between from and to
     */
    public final void loadMovements(String from, String to) {

        // The DbAdapter singleton is initialized on every load, then opened, queried for the range
        // from..to, and closed before the list is touched.
        DbAdapter.initializeInstance(new DatabaseConfig(getApplicationContext()));
        DbAdapter.getInstance().openDatabase("getPurchase");
        ArrayList<Movement> records = DbAdapter.getInstance().getMovementsBetween(from, to);
        DbAdapter.getInstance().closeDatabase();

        // Records are appended without removing earlier ones, so any caller other than applyFilter
        // must clear movements first to avoid duplicates.
        for (Movement rec : records) {
            movements.add(rec);
            adapter.notifyDataSetChanged();
        }

        // For three records the count reads "3 " followed by the movements_result_count string.
        String title = movements.size() + " " + getString(R.string.movements_result_count);

        countText.setText(title);

        if (movements.size() == 0) {
            movementsList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            movementsList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows filter dialog with currently selected filter value
     */
    public final void showFilterDialog(String filter) {
        // Labels and values are parallel arrays: choosing index which shows labels[which] as the
        // title and applies values[which].
        final String[] labels = getResources().getStringArray(R.array.movements_filter);
        final String[] values = getResources().getStringArray(R.array.movements_values_filter);

        // The caller passes titleText's text, which the click handler sets to a label, so the
        // current filter is normally found and pre-checked. Matching is a case-insensitive
        // contains, so the first label that contains the text wins.
        int i = 0;

        // when no label matches, i ends at labels.length
        for (; i < labels.length; i++) {
            if (labels[i].toLowerCase().contains(filter.toLowerCase())) {
                break;
            }
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MovementsActivity.this, R.style.datepicker);
        alertDialogBuilder.setTitle(getString(R.string.movement_filter));
        alertDialogBuilder.setSingleChoiceItems(labels, i, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                titleText.setText(labels[which]);

                applyFilter(values[which]);

                filterValue = values[which];

                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    /**
     * Filters movements by the period given by filterValue
     */
    public void applyFilter(String filterValue) {

        dateFormat = DateFormat.getDateFormat(this);

        // The list is cleared before the switch. A value outside the four cases therefore leaves
        // it empty without calling loadMovements, and the count and empty view stay as they were.
        movements.clear();

        switch (filterValue) {
            case "TODAY":
                selectedDate = new DateTime().toLocalDate();
                filterText.setText(dateFormat.format(selectedDate.toDate()));

                loadMovements(DateFormats.DATE_FORMAT.format(new Date()), DateFormats.DATE_FORMAT.format(new Date()));
                break;

            case "LAST_WEEK":
                selectedDate = new DateTime().toLocalDate().minusWeeks(1);
                filterText.setText(dateFormat.format(selectedDate.toDate()) + " - " + dateFormat.format(new Date()));

                loadMovements(DateFormats.DATE_FORMAT.format(selectedDate.toDate()), DateFormats.DATE_FORMAT.format(new Date()));
                break;

            // Joda's minusMonths clamps to the last valid day of the month. For example, on the
            // 31st of a month that follows a 30-day month, the range starts on the 30th.
            case "LAST_MONTH":
                selectedDate = new DateTime().toLocalDate().minusMonths(1);
                filterText.setText(dateFormat.format(selectedDate.toDate()) + " - " + dateFormat.format(new Date()));

                loadMovements(DateFormats.DATE_FORMAT.format(selectedDate.toDate()), DateFormats.DATE_FORMAT.format(new Date()));
                break;

            case "LAST_YEAR":
                selectedDate = new DateTime().toLocalDate().minusYears(1);
                filterText.setText(dateFormat.format(selectedDate.toDate()) + " - " + dateFormat.format(new Date()));

                loadMovements(DateFormats.DATE_FORMAT.format(selectedDate.toDate()), DateFormats.DATE_FORMAT.format(new Date()));
                break;
        }
    }

    /**
     * Starts sync to update movements
     * @param i delay before sync
     */
    public final void startSync(int i) {

        // The spinner goes on at once, and the timer below forces it off after 30 000 ms even if
        // no reply or work result has arrived.
        swipeRefresh.setRefreshing(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        }, 30 * 1000);


        final Intent interrogazioneIntent = new Intent(this, SyncService.class);

        // There are three paths. A movsync of 0 asks the service for SyncroIn. A non-zero movsync
        // with a non-zero type preference hands off to WorkManager and returns without starting
        // the service. Any other case asks for syncMovements.
        if (getAppPreferences().getInt("movsync", 0) == 0) {
            interrogazioneIntent.putExtra("action", "SyncroIn");
        } else if (getAppPreferences().getInt("type", 0) != 0) {
            // APPEND_OR_REPLACE chains this request after pending work of the same name, or starts
            // a new chain when none is pending or the pending work failed or was cancelled. The
            // spinner stays on until the observer sees a final state.
            enqueueSyncWork(0, "WRK_Movem", false, ExistingWorkPolicy.APPEND_OR_REPLACE);
            return;
        }
        else {
            interrogazioneIntent.putExtra("action", "syncMovements");
        }
        interrogazioneIntent.putExtra("caller", MovementsActivity.class.getSimpleName());
        interrogazioneIntent.putExtra("network", true);
        interrogazioneIntent.putExtra("codapp", getAppPreferences().getString("codapp", "XXXXXXXXXX"));
        // The receiver's Handler belongs to the thread calling startSync, so replies arrive on
        // that thread.
        interrogazioneIntent.putExtra("listener", new ResultReceiver(new Handler()) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {

                super.onReceiveResult(resultCode, resultData);

                if (resultCode == Activity.RESULT_OK) {
                    // With movsync 1 and a response of exactly "1", another sync starts at once
                    // instead of a reload, and this repeats until the response differs. Any other
                    // OK reply reapplies the stored filter.
                    if (getAppPreferences().getInt("movsync", 0) == 1 && resultData.getString("response").equals("1")) {
                        startSync(0);
                    }
                    else {
                        if (filterValue != null) {
                            applyFilter(filterValue);
                        }
                    }
                } else {
                    // A non-OK reply only toasts the service message; the list keeps its current
                    // contents.
                    Toast.makeText(MovementsActivity.this, resultData.getString("message") + "\n", Toast.LENGTH_SHORT).show();
                }
                swipeRefresh.setRefreshing(false);
            }
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startService(interrogazioneIntent);
            }
        }, i);
    }

    /**
     * Enqueues sync work and reloads the filtered movements once it has ended
     */
    public final void enqueueSyncWork(Integer periodHours, String workName, Boolean isTagged, ExistingWorkPolicy workPolicy) {

        final OneTimeWorkRequest wrRequest = WorkScheduler.enqueueWork(this,
                periodHours, workName, isTagged, false, workPolicy);

        WorkManager factory = WorkManager.getInstance(this);

        final LiveData<WorkInfo> workInfoLiveData = factory.getWorkInfoByIdLiveData(wrRequest.getId());

        // The observer is tied to this activity's lifecycle. On SUCCEEDED, CANCELLED or FAILED it
        // stops the spinner, removes itself so later updates are ignored, and reapplies the stored
        // filter. Other states are only logged.
        workInfoLiveData.observe(this, new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                try {

                    Log.d(tag, "WorkInfo " + workInfo.getState());

                    if (workInfo.getState() == WorkInfo.State.SUCCEEDED ||
                            workInfo.getState() == WorkInfo.State.CANCELLED ||
                            workInfo.getState() == WorkInfo.State.FAILED) {
                        swipeRefresh.setRefreshing(false);

                        Log.d(tag, "WorkInfo removed");

                        workInfoLiveData.removeObserver(this);

                        if (filterValue != null) {
                            applyFilter(filterValue);
                        }
                    }
                } catch (Exception ex) {
                    Log.e(tag, "WorkInfo handling failed", ex);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving is refused while a sync is in progress, and the loading toast is shown instead.
        if (swipeRefresh.isRefreshing()) {
            Toast.makeText(MovementsActivity.this, getString(R.string.generic_loading), Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_moviments, menu);

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_movements);

        DateFormats.applyTheme(this, "");

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle("");

        titleText = (TextView) findViewById(R.id.tvTitle);
        filterText = (TextView) findViewById(R.id.tvFilter);
        movementsList = (ExpandableListView) findViewById(R.id.rvMovements);
        emptyLayout = (RelativeLayout) findViewById(R.id.rlEmpty);
        filterLayout= (RelativeLayout) findViewById(R.id.rlMovmentsFilter);
        countText = (TextView) findViewById(R.id.tvCount);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        movements       = new ArrayList<>();
        adapter  = new MovementsAdapter(this, movements);
        movementsList.setAdapter(adapter);


        // The first entry of movements_values_filter is the default filter, paired with the first
        // label that is set as the title below.
        filterValue = getResources().getStringArray(R.array.movements_values_filter)[0];

        // applyFilter reads the database at once. The following lines then set the date text to
        // today and rewrite the title and count, replacing what applyFilter wrote.
        applyFilter(filterValue);

        dateFormat = DateFormat.getDateFormat(this);
        selectedDate = new DateTime().toLocalDate();

        titleText.setText(getResources().getStringArray(R.array.movements_filter)[0]);
        filterText.setText(dateFormat.format(selectedDate.toDate()));
        countText.setText(movements.size() + " " + getString(R.string.movements_result_count));

        movementsList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding a different group collapses the previously expanded one, so normally
                // only one group stays open.
                if (selectedGroup != -1 && groupPosition != selectedGroup) {
                    movementsList.collapseGroup(selectedGroup);
                }
                selectedGroup = groupPosition;
            }
        });

        movementsList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // A child click collapses its group unless the clicked view is tvLocation.
                // Returning false lets default click handling continue.
                if (v.getId() != R.id.tvLocation) {
                    parent.collapseGroup(groupPosition);
                }
                return false;
            }
        });

        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog(titleText.getText().toString());
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MovementsActivity.this.startSync(0);
            }
        });
        startSync(0);


        // On Android O and later, this app's active notifications, as recognised by
        // isAppNotification, are cancelled by tag and id. Any exception in this step is swallowed
        // so creation completes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = this.getSystemService(NotificationManager.class);

            if (notificationManager.getActiveNotifications() != null) {
                try {
                    for (StatusBarNotification n : Arrays.stream(notificationManager.getActiveNotifications())
                            .filter(n -> this.isAppNotification(n))
                            .collect(Collectors.toList()))
                        notificationManager.cancel(n.getTag(), n.getId());
                } catch (Exception ex) {
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The up arrow returns to the parent activity through NavUtils.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("", "");

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            savedInstanceState.getString("");
        }
    }
}
