/*
 * Collects a free-text note and, after a confirmation dialog, stores it as a Movement record in
 * the local database. The record combines the intent's "code", "Distr" and "description" extras
 * with the typed text. After a successful insert, startSync uploads the record through SyncService
 * or through a WorkManager job, depending on the "movsync" and "type" preferences. Both routes end
 * by returning to MainActivity with CLEAR_TOP. The send button is enabled only while the note text
 * is non-empty.
 */
package com.fentetro.fentetro.assistant.wizard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fentetro.fentetro.MyAppCompatActivity;
import com.fentetro.fentetro.R;
import com.fentetro.fentetro.communication.SyncService;
import com.fentetro.fentetro.main.MainActivity;

import java.util.Date;
import java.util.UUID;

import unnamed.CryptoUtils;
import unnamed.DatabaseConfig;
import unnamed.DateFormats;
import unnamed.DbAdapter;
import unnamed.FormatUtils;
import unnamed.Movement;
import unnamed.WorkScheduler;

public class NoteActivity extends MyAppCompatActivity {
    /**
     * Log tag used by saveNote and, through getTag, by the WorkInfo observer.
     */
    public String tag = NoteActivity.class.getSimpleName();
    public EditText noteEdit;
    public Button sendButton;
    public TextView titleView;

    public void setSendButtonState(boolean state, Drawable background) {
        sendButton.setEnabled(state);
        sendButton.setBackground(background);
    }

    /**
     * Non-empty text enables the button with the themed drawable named by attr_btn_radius_col;
     * empty or null text disables it with the plain btn_radius drawable.
     */
    public void updateSendButton(CharSequence s) {
        if (!TextUtils.isEmpty(s)) {
            setSendButtonState(true, ContextCompat.getDrawable(NoteActivity.this, FormatUtils.getAttrResourceId(NoteActivity.this, R.attr.attr_btn_radius_col)));
        } else {
            setSendButtonState(false, ContextCompat.getDrawable(this, R.drawable.btn_radius));
        }
    }

    /**
     * Appends the typed text to the description in parentheses; for example, a description "Jam"
     * and a note "coin stuck" give "Jam (coin stuck)". Nothing is saved when the intent has no
     * extras.
     */
    public void submitNote() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String code = extras.getString("code");
            String location = extras.getString("Distr");
            String desc = extras.getString("description");
            saveNote(code, location, desc + " (" + noteEdit.getText() + ")");
        }
    }

    /**
     * Chooses the upload route. With "movsync" 0 it sends the "SyncroOut" action; with "movsync"
     * non-zero and "type" 0 it sends "syncMovements". Any other combination enqueues the
     * "WRK_Note" work and returns without starting the service.
     */
    public final void startSync() {
        Intent intent = new Intent(this, SyncService.class);
        if (getAppPreferences().getInt("movsync", 0) == 0) {
            intent.putExtra("action", "SyncroOut");
        } else {
            if (getAppPreferences().getInt("type", 0) == 0) {
                intent.putExtra("action", "syncMovements");
            } else {
                enqueueWork(0, "WRK_Note", false, ExistingWorkPolicy.APPEND_OR_REPLACE);
                return;
            }
        }
        intent.putExtra("caller", "ChatActivity");
        intent.putExtra("network", true);
        intent.putExtra("listener", new ResultReceiver(new Handler()) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                if (resultCode == Activity.RESULT_OK) {
                    // With "movsync" 1 and a response of "1", startSync runs again and repeats as
                    // long as the server keeps answering "1". Any other successful reply returns
                    // to MainActivity.
                    if (getAppPreferences().getInt("movsync", 0) == 1 && resultData.getString("response").equals("1")) {
                        syncNoteFrom(NoteActivity.this);
                    } else {
                        Intent i = new Intent(NoteActivity.this, MainActivity.class);
                        // CLEAR_TOP removes the activities stacked above an existing MainActivity,
                        // so the wizard screens close on return.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                } else {
                    // The error dialog cannot be cancelled, and its OK button also returns to
                    // MainActivity, so a failed sync still leaves the wizard.
                    SweetAlertDialog dialog = new SweetAlertDialog(NoteActivity.this, SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText(getResources().getString(R.string.ko_error));
                    dialog.setContentText(resultData.getString("message") + "\n");
                    dialog.setConfirmText(getResources().getString(android.R.string.ok));
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            dialog.dismissWithAnimation();
                            Intent i = new Intent(NoteActivity.this, MainActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        });
        startService(intent);
    }

    /**
     * Enqueues a one-time request through WorkScheduler and observes its WorkInfo LiveData, bound
     * to this activity's lifecycle. It navigates to MainActivity only on SUCCEEDED; other states
     * are just logged.
     */
    public final void enqueueWork(Integer mode, String tag, Boolean isPeriodic, ExistingWorkPolicy policy) {
        OneTimeWorkRequest requestHolder = WorkScheduler.enqueueWork(this, mode, tag, isPeriodic, false, policy);
        WorkManager.getInstance(NoteActivity.this).getWorkInfoByIdLiveData(requestHolder.getId()).observe(NoteActivity.this, new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                try {
                    Log.d(getTag(NoteActivity.this), "WorkInfo " + workInfo.getState());
                    if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                        Intent i = new Intent(NoteActivity.this, MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Builds the movement with a fresh UUID, the current date and time, the code as cause, the
     * location as the device name, the note text and MainActivity's last coordinates. Most other
     * fields are zero or empty, and flgsync 0 marks the record as not yet synced. The record is
     * then checksummed and inserted, and the upload starts.
     */
    public final void saveNote(String code, String location, String desc) {
        Movement mov = new Movement();
        mov.setId(0L);
        mov.setSerial("");
        mov.setUuid(UUID.randomUUID().toString());
        mov.setIdcoges(getAppPreferences().getString("idCoges", ""));
        mov.setDatamov(DateFormats.DATE_FORMAT.format(new Date()));
        mov.setOramov(DateFormats.TIME_FORMAT.format(new Date()));
        mov.setCaumov(code);
        mov.setBtname(location);
        mov.setIdmac("");
        mov.setItemnum("");
        mov.setImpacc(0.0);
        mov.setLrdacc(0.0);
        mov.setImpadd(0.0);
        mov.setLrdadd(0.0);
        mov.setNota(desc);
        mov.setHtml("");
        mov.setLat(MainActivity.latitude);
        mov.setLon(MainActivity.longitude);
        mov.setFlgsync(0);
        mov.setDatasync("");
        mov.setFlgshow(0);
        mov.setFlgread(0);
        mov.setFlgsys(0);
        mov.setIdtrans("");
        mov.setIdpaypal("");
        mov.setFeedbck(0);
        mov.setDataini("");
        mov.setOraini("");
        mov.setDatafin("");
        mov.setOrafin("");
        mov.setFlgprov(0);
        mov.setCodsco("");
        mov.setCodpro("");
        mov.setPromo(0);
        mov.setSconto(0.0);
        mov.setTipo("");
        mov.setCodmac("");
        mov.setLinea("");
        mov.setPrlat(0.0);
        mov.setPrlon(0.0);
        mov.setPrrad(0.0);
        mov.setPrmin(0);
        mov.setPrmax(0);
        mov.setPrstep(0);
        mov.setNetwork(0);
        mov.setDataUTC(FormatUtils.getDeviceId(NoteActivity.this));
        mov.setChecksum("");
        try {
            // The checksum is still "" when toString is taken, so the encrypted text never contains
            // an earlier checksum.
            mov.setChecksum(CryptoUtils.encrypt(mov.toString(), "CHECKSUM_KEY_PLACEHOLDER"));
            // The database is closed in the finally block, so it is released even when the insert
            // or startSync throws.
            DbAdapter.initializeInstance(new DatabaseConfig(getApplicationContext()));
            DbAdapter.getInstance().openDatabase("ChatActivity");
            try {
                mov.setId(DbAdapter.getInstance().insertMovement(mov));
                // The upload starts only when the insert returned a positive id.
                if (mov.getId() > 0) startSync();
            } finally {
                DbAdapter.getInstance().closeDatabase();
            }
        } catch (Exception e) {
            // Any failure in the checksum, open or insert logs the error, shows a toast, and
            // recomputes the button state from the current text; this re-enables the button the
            // click handler disabled, so the user can retry.
            Log.e(tag, "saveNote", e);
            Toast.makeText(NoteActivity.this, getString(R.string.ko_error), Toast.LENGTH_SHORT).show();
            updateSendButton(noteEdit.getText());
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first and finishes this screen; only afterwards, when "Distr" is "" as set on
        // the STEP2 path, ProblemsActivity is opened with CLEAR_TOP.
        super.onBackPressed();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getString("Distr").equals("")) {
                Intent i = new Intent(NoteActivity.this, ProblemsActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        DateFormats.applyTheme(this, "");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        noteEdit = findViewById(R.id.etNote);
        sendButton = findViewById(R.id.btnSend);
        titleView = findViewById(R.id.tvTitle);
        YoYo.with(Techniques.Pulse).duration(500).delay(500).playOn(titleView);
        // Disabled until the watcher sees text, so an empty note cannot be sent.
        sendButton.setEnabled(false);
        noteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSendButton(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling on click blocks a second submit while the dialog is open; Cancel
                // re-enables the button, and Confirm leaves it disabled unless saveNote fails.
                sendButton.setEnabled(false);
                SweetAlertDialog dialog = new SweetAlertDialog(NoteActivity.this, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.note_save_conf_title));
                dialog.setContentText(getString(R.string.note_save_conf_text) + "\n");
                dialog.setConfirmText(getString(R.string.note_save_conf_txt));
                dialog.setCancelText(getString(android.R.string.cancel));
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        dialog.dismissWithAnimation();
                        Toast.makeText(NoteActivity.this, getString(R.string.note_sending), Toast.LENGTH_SHORT).show();
                        submitNote();
                    }
                });
                dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        dialog.dismissWithAnimation();
                        sendButton.setEnabled(true);
                    }
                });
                dialog.show();
            }
        });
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
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static Button getSendButton(NoteActivity activity) {
        return activity.sendButton;
    }

    /**
     * Static accessor that the WorkInfo observer in enqueueWork uses for its log tag.
     */
    public static String getTag(NoteActivity activity) {
        return activity.tag;
    }

    /**
     * Static bridge that the sync result listener uses to start another sync round.
     */
    public static void syncNoteFrom(NoteActivity activity) {
        activity.startSync();
    }
}
