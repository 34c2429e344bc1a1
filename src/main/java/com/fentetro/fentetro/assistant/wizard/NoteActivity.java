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
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkInfo;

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
import unnamed.bs;
import unnamed.co;
import unnamed.do_;
import unnamed.hh;
import unnamed.t9;

/**
 * Note screen. The typed text is appended to the passed description, stored as a Movement, and
 * then synced.
 */
public class NoteActivity extends MyAppCompatActivity {
    public String tag = NoteActivity.class.getSimpleName();
    public EditText noteEdit;
    public Button sendButton;
    public TextView titleView;

    public void setSendButtonState(boolean state, Drawable background) {
        sendButton.setEnabled(state);
        sendButton.setBackground(background);
    }

    /**
     * Send is enabled only while the text is non-empty, with a matching background.
     */
    public void updateSendButton(CharSequence s) {
        if (!TextUtils.isEmpty(s)) {
            setSendButtonState(true, t9.f(NoteActivity.this, FormatUtils.resolveAttribute(NoteActivity.this, R.attr.attr_btn_radius_col)));
        } else {
            setSendButtonState(false, t9.f(this, R.drawable.btn_radius));
        }
    }

    /**
     * With no extras nothing is saved. Example: description "Jam" and note "coin stuck" give "Jam
     * (coin stuck)". A missing description becomes the literal "null".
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
     * The path depends on preferences: movsync 0 sends "SyncroOut"; otherwise type 0 sends
     * "syncMovements". Any other type enqueues the "WRK_Note" work and returns before the service
     * is started.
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
                    // With movsync 1, each reply whose "response" is "1" starts another sync,
                    // repeating until it differs. "response" must be present or equals throws.
                    if (getAppPreferences().getInt("movsync", 0) == 1 && resultData.getString("response").equals("1")) {
                        syncNoteFrom(NoteActivity.this);
                    } else {
                        Intent i = new Intent(NoteActivity.this, MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                } else {
                    bs dialog = new bs(NoteActivity.this, 1);
                    dialog.z(getResources().getString(R.string.ko_error));
                    dialog.u(resultData.getString("message") + "\n");
                    dialog.t(getResources().getString(android.R.string.ok));
                    dialog.s(new bs.c() {
                        @Override
                        public void a(bs dialog) {
                            dialog.h();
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
     * Schedules the work and watches its state. Only SUCCEEDED returns to MainActivity, clearing
     * the activities above it. Other states do nothing.
     */
    public final void enqueueWork(Integer mode, String tag, Boolean isPeriodic, ExistingWorkPolicy policy) {
        do_ requestHolder = WorkScheduler.scheduleWork(this, mode, tag, isPeriodic, false, policy);
        co.g(NoteActivity.this).h(requestHolder.a()).i(NoteActivity.this, new hh<WorkInfo>() {
            @Override
            public void g(WorkInfo workInfo) {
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
     * Fields not taken from the note get zero or empty values. The id stays 0 until the database
     * assigns one.
     */
    public final void saveNote(String code, String location, String desc) {
        Movement mov = new Movement();
        mov.setId(Long.parseLong(String.valueOf(0)));
        mov.setRemoteId("");
        mov.setUuid(UUID.randomUUID().toString());
        mov.setUserId(getAppPreferences().getString("idCoges", ""));
        mov.setDate(DateFormats.dateFormat.format(new Date()));
        mov.setTime(DateFormats.timeFormat.format(new Date()));
        mov.setCode(code);
        mov.setDistributor(location);
        mov.setStatus("");
        mov.setSignature("");
        mov.setAmount(0.0);
        mov.setDiscount(0.0);
        mov.setTotal(0.0);
        mov.setTax(0.0);
        mov.setDescription(desc);
        mov.setBarcode("");
        mov.setLatitude(MainActivity.latitude);
        mov.setLongitude(MainActivity.longitude);
        mov.setQuantity(0);
        mov.setCategory("");
        mov.setPriority(0);
        mov.setSyncState(0);
        mov.setRetries(0);
        mov.setReference("");
        mov.setOperator("");
        mov.setType(0);
        mov.setLocation("");
        mov.setTitle("");
        mov.setCurrency("");
        mov.setExtra("");
        mov.setFlags(0);
        mov.setAuthor("");
        mov.setComment("");
        mov.setPaymentType(0);
        mov.setFee(0.0);
        mov.setPosition("");
        mov.setModel("");
        mov.setOrigin("");
        mov.setWeight(0.0);
        mov.setVolume(0.0);
        mov.setBalance(0.0);
        mov.setCount(0);
        mov.setRank(0);
        mov.setGroup(0);
        mov.setStatusCode(0);
        mov.setDeviceId(FormatUtils.getDeviceName(NoteActivity.this));
        mov.setPayload("");
        try {
            // The payload is still "" when toString is taken, so the encrypted text never contains
            // an earlier payload.
            mov.setPayload(CryptoUtils.encrypt(mov.toString(), "YOUR_SECRET_KEY"));
            DbAdapter.initializeInstance2(new DatabaseConfig(getApplicationContext()));
            DbAdapter.getInstance().openDatabase("ChatActivity");
            mov.setId(DbAdapter.getInstance().insertMovement(mov));
            // Sync starts only when the insert returned a positive id.
            if (mov.getId() > 0) startSync();
            DbAdapter.getInstance().closeDatabase();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first. Then, when "Distr" is empty (the STEP2 route), ProblemsActivity is
        // opened. If extras exist, "Distr" must be present or equals throws.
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
        DateFormats.init(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        noteEdit = findViewById(R.id.etNote);
        sendButton = findViewById(R.id.btnSend);
        titleView = findViewById(R.id.tvTitle);
        YoYo.with(Techniques.Pulse).duration(500).delay(500).playOn(titleView);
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
                // Disabled while the confirmation is open so a second tap cannot open another one.
                // It is re-enabled only on cancel; after confirming it stays off.
                sendButton.setEnabled(false);
                bs dialog = new bs(NoteActivity.this, 3);
                dialog.z(getString(R.string.note_save_conf_title));
                dialog.u(getString(R.string.note_save_conf_text) + "\n");
                dialog.t(getString(R.string.note_save_conf_txt));
                dialog.p(getString(android.R.string.cancel));
                dialog.s(new bs.c() {
                    @Override
                    public void a(bs dialog) {
                        dialog.h();
                        Toast.makeText(NoteActivity.this, getString(R.string.note_sending), Toast.LENGTH_SHORT).show();
                        submitNote();
                    }
                });
                dialog.o(new bs.c() {
                    @Override
                    public void a(bs dialog) {
                        dialog.h();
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

    /**
     * Static accessors used from the anonymous callbacks.
     */
    public static Button getSendButton(NoteActivity activity) {
        return activity.sendButton;
    }

    public static String getTag(NoteActivity activity) {
        return activity.tag;
    }

    public static void syncNoteFrom(NoteActivity activity) {
        activity.startSync();
    }
}
