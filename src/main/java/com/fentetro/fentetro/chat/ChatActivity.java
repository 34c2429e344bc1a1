/*
 * Shows chat messages stored as unbilled movements in a RecyclerView and lets the user send new
 * ones. onCreate wires the views and the send button, then loadMessages fills the MovementAdapter
 * from the database. A send goes through saveChatMessage, which stores a new Movement, refreshes
 * the adapter and calls startSyncService. That method either starts SyncService with a
 * ResultReceiver or enqueues background work, and a successful service result reloads the list.
 * Both database uses initialise the DbAdapter singleton before opening it.
 */
package com.fentetro.fentetro.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ExistingWorkPolicy;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentetro.fentetro.MyAppCompatActivity;
import com.fentetro.fentetro.R;
import com.fentetro.fentetro.classes.Causal;
import com.fentetro.fentetro.communication.SyncService;
import com.fentetro.fentetro.main.MainActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;

import unnamed.DatabaseConfig;
import unnamed.FormatUtils;
import unnamed.WorkScheduler;
import unnamed.DateFormats;
import unnamed.MovementAdapter;
import unnamed.CryptoUtils;
import unnamed.Movement;
import unnamed.DbAdapter;

/**
 * The listeners created in onCreate and startSyncService call back into this activity through the
 * static helpers at the end of the class.
 */
public class ChatActivity extends MyAppCompatActivity {
    /**
     * These view and adapter fields are assigned in onCreate and stay null until then, so methods
     * that use them must not run earlier.
     */
    public RecyclerView messageList;
    public TextView sendButton;
    public EditText messageInput;
    public MovementAdapter adapter;

    /**
     * Uses the window token of whichever view currently has focus; with nothing focused there is
     * no token to pass, so the keyboard is left as it is.
     */
    public final void hideSoftInput() {
        View view = ChatActivity.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager ime = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            ime.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Loads the unbilled movements into the adapter and removes those whose data is neither empty
     * nor a JSON array. The database instance must be initialised before getInstance() and is closed again
     * here.
     */
    public final void loadMessages() {
        // Get unbilled movements from the database
        DbAdapter.initializeInstance(new DatabaseConfig(getApplicationContext()));
        // refreshAdapter runs while the database is open. Entries found unreadable below are then
        // removed from the adapter only, not from the database.
        DbAdapter.getInstance().openDatabase("viewCredit");
        adapter.refreshAdapter();

        Gson converter = new Gson();
        ArrayList<Causal> listCausals = (ArrayList<Causal>) converter.fromJson(getAppPreferences().getString("causal", ""), new TypeToken<List<Causal>>() {
        }.getType());

        List<Movement> oList = DbAdapter.getInstance().getUnbilledMovements();
        // Remove from the list the movements whose data is neither empty nor a valid JSON array
        for (Movement oMov : oList) {
            try {
                // An empty data string is parsed as "[]" and so passes, while any text JSONArray
                // rejects throws and sends the movement to removeMovement; for example "" and
                // "[1]" stay, "abc" is removed.
                JSONArray jsonArray = new JSONArray("".equals(oMov.getHtml()) ? "[]" : oMov.getHtml());
            } catch (Exception e) {
                removeMovement(oMov);
            }
        }
        DbAdapter.getInstance().closeDatabase();
    }

    /**
     * Delegates to the adapter; nothing here deletes the database row.
     */
    public final void removeMovement(Movement oMov) {
        adapter.remove(oMov);
    }

    /**
     * Starts the synchronization process, as a service or as queued work
     */
    public final void startSyncService() {
        Intent mIntent = new Intent(this, SyncService.class);
        // There are three routes. With movsync 0 the service starts with action SyncroOut. With
        // movsync non-zero and type 0 it starts with syncMovements. Any other type enqueues work
        // tagged WRK_Chat and returns at once, so no listener is attached and no result reaches
        // this screen.
        if (getAppPreferences().getInt("movsync", 0) == 0) {
            mIntent.putExtra("action", "SyncroOut");
        } else {
            if (getAppPreferences().getInt("type", 0) == 0) {
                mIntent.putExtra("action", "syncMovements");
            } else {
                enqueueSyncWork(0, "WRK_Chat", false, ExistingWorkPolicy.APPEND_OR_REPLACE);
                return;
            }
        }
        mIntent.putExtra("caller", "ChatActivity");
        mIntent.putExtra("network", true);
        // new Handler() takes the looper of the thread running startSyncService, so
        // onReceiveResult runs on that thread.
        mIntent.putExtra("listener", new ResultReceiver(new Handler()) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                if (resultCode == RESULT_OK) {
                    // The sync may have brought replies, so the list is read again.
                    loadMessages();
                    // With movsync 1, a response of "1" starts another round, and rounds repeat
                    // until the service answers something else; for example responses "1", "1",
                    // "0" give three service runs and three list reloads.
                    if ((getAppPreferences().getInt("movsync", 0) == 1)) {
                        if (resultData.getString("response").equals("1")) {
                            startSyncFromChat(ChatActivity.this);
                        }
                    }
                } else {
                    // Any non-OK result shows an error dialog with the service's message;
                    // setCancelable(false) leaves the confirm button as the way to close it.
                    final SweetAlertDialog errorDialog = new SweetAlertDialog(ChatActivity.this, SweetAlertDialog.ERROR_TYPE);
                    errorDialog.setTitleText(getResources().getString(R.string.ko_error));
                    errorDialog.setContentText(resultData.getString("message") + "\n");
                    errorDialog.setConfirmText(getResources().getString(android.R.string.ok));
                    errorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            dialog.dismissWithAnimation();
                        }
                    });
                    errorDialog.setCancelable(false);
                    errorDialog.show();
                }
            }
        });
        startService(mIntent);
    }

    /**
     * Enqueue WorkScheduler
     */
    public final void enqueueSyncWork(Integer type, String tag, Boolean connected, ExistingWorkPolicy policy) {
        // The fifth argument is fixed to false here, so callers choose only type, tag, connected
        // and policy.
        WorkScheduler.enqueueWork(this, type, tag, connected, false, policy);
    }

    /**
     * Save Chat Message
     */
    public final void saveChatMessage(String chatInputMessage) {
        Movement movement = new Movement();
        // Id 0 marks a row not yet inserted; the value returned by insertMovement replaces it
        // below.
        movement.setId(0L); // movement_id
        movement.setSerial("");    // description
        // A fresh random UUID per message gives two identical texts distinct UUIDs.
        movement.setUuid(UUID.randomUUID().toString());   // uuid
        movement.setIdcoges(getAppPreferences().getString("idCoges", ""));  // customer_id
        // The date and the time of day go in separate columns.
        movement.setDatamov(DateFormats.DATE_FORMAT.format(new Date())); // creation_date
        movement.setOramov(DateFormats.TIME_FORMAT.format(new Date())); // update_date
        movement.setCaumov("V1");    // version
        movement.setBtname("");  // state

        movement.setIdmac("");
        movement.setItemnum("");   // code

        movement.setImpacc(0.0);    // trcAmount
        movement.setLrdacc(0.0);    // credit
        movement.setImpadd(0.0);  // discount
        movement.setLrdadd(0.0);   // balance

        // The text is stored wrapped as " (" + text + ")", so "hello" becomes " (hello)".
        movement.setNota(" (" + chatInputMessage + ")");   // trcDesc

        movement.setHtml(""); // device_id

        movement.setLat(MainActivity.latitude);  // vendor_name
        movement.setLon(MainActivity.longitude);  // vendor_code

        movement.setFlgsync(0);  // status
        movement.setDatasync("");  // reference
        movement.setFlgshow(0);  // billed
        movement.setFlgread(0); // deleted
        movement.setFlgsys(0);  // synced

        movement.setIdtrans(""); // paymentType
        movement.setIdpaypal("");  // paymentCode

        movement.setFeedbck(0);  // category
        movement.setDataini("");    // company
        movement.setOraini("");    // device
        movement.setDatafin("");    // cardNumber
        movement.setOrafin("");    // cardType
        movement.setFlgprov(0);    // channel
        movement.setCodsco("");    // authCode
        movement.setCodpro("");    // errorCode
        movement.setPromo(0);    // machineId
        movement.setSconto(0.0);  // total
        movement.setTipo("");    // signature
        movement.setCodmac("");    // details
        movement.setLinea("");    // source
        movement.setPrlat(0.0); // fee
        movement.setPrlon(0.0); // tax
        movement.setPrrad(0.0);  // net
        movement.setPrmin(0);  // retries
        movement.setPrmax(0);  // priority
        movement.setPrstep(0); // flags
        movement.setDataUTC(FormatUtils.getDeviceId(this));  // deviceName
        movement.setNetwork(0);   // locked

        // The checksum is blanked before toString(), so the encrypted string is produced while the
        // checksum field is empty; the result is then stored in that same field.
        movement.setChecksum("");   // Hash for json structure
        try {
            String jsonString = movement.toString();
            String encrypted = CryptoUtils.encrypt(jsonString, "CHECKSUM_KEY_PLACEHOLDER");
            movement.setChecksum(encrypted);    // hash

            DbAdapter.initializeInstance(new DatabaseConfig(getApplicationContext()));    // Initialize DB
            DbAdapter.getInstance().openDatabase("ChatActivity");
            // The returned id is written back. Only a positive id counts as saved, and only then
            // are the adapter refreshed and sync started.
            Long movementId = DbAdapter.getInstance().insertMovement(movement);
            movement.setId(movementId);
            if (movement.getId() > 0) {
                adapter.refreshAdapter();

                // Send Movement
                startSyncService();
            }
            DbAdapter.getInstance().closeDatabase();    // Close DB
        } catch (Exception e) {
        }
        // Runs whether or not saving succeeded, since any exception above is swallowed; the list
        // is re-read and scrolled to its last row, so 5 rows scroll to position 4.
        loadMessages();
        messageList.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * Creates the ChatActivity
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        DateFormats.applyTheme(this, "");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.setTitle("");
        messageList = (RecyclerView) findViewById(R.id.recyclerView);
        sendButton = (TextView) findViewById(R.id.btn_send);
        messageInput = (EditText) findViewById(R.id.et_message);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the list anchored to the bottom, next to the input field.
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);

        // The adapter starts empty; loadMessages at the end of onCreate fills it.
        adapter = new MovementAdapter(this, new ArrayList<Movement>());
        messageList.setAdapter(adapter);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before the keyboard is hidden. An empty text stops here after
                // hiding, and the input is cleared only after a send.
                String message = getMessageInput(ChatActivity.this).getText().toString();
                hideKeyboard(ChatActivity.this);    // Hide softkeyboard
                if (TextUtils.isEmpty(message)) {
                    return;
                }
                sendChatMessage(ChatActivity.this, message);
                getMessageInput(ChatActivity.this).setText("");
            }
        });

        //Load the list of messages
        loadMessages();
    }

    /**
     * Creates the Option Menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_moviments, menu);
        return true;
    }

    /**
     * Manage the click on the navigation menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) button is handled here; every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * These static helpers only forward to the instance methods, for use by the anonymous
     * listeners.
     */
    public static EditText getMessageInput(ChatActivity o) {
        return o.messageInput;
    }

    public static void hideKeyboard(ChatActivity o) {
        o.hideSoftInput();
    }

    public static void sendChatMessage(ChatActivity o, String msg) {
        o.saveChatMessage(msg);
    }

    public static void startSyncFromChat(ChatActivity o) {
        o.startSyncService();
    }
}
