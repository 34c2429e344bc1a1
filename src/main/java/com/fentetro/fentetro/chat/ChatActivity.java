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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ExistingWorkPolicy;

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
import unnamed.ConfirmationDialog;
import unnamed.FormatUtils;
import unnamed.NavigationUtils;
import unnamed.JsonConverter;
import unnamed.WorkScheduler;
import unnamed.DateFormats;
import unnamed.TypeReference;
import unnamed.MovementAdapter;
import unnamed.CryptoUtils;
import unnamed.Movement;
import unnamed.DbAdapter;

/**
 * Chat screen whose messages are stored as movements. Sending saves a zero-amount movement and
 * then starts synchronisation.
 */
public class ChatActivity extends MyAppCompatActivity {
    public RecyclerView messageList;
    public TextView sendButton;
    public EditText messageInput;
    public MovementAdapter adapter;

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    public final void hideSoftInput() {
        View view = ChatActivity.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager ime = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            ime.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Reads the unbilled movements and removes from the adapter those whose data is not a JSON
     * array. The database instance must be initialised before getInstance() and is closed again
     * here.
     */
    public final void loadMessages() {
        // Get unbilled movements from the database
        DbAdapter.initializeInstance(new DatabaseConfig(getApplicationContext()));
        DbAdapter.getInstance().openDatabase("viewCredit");

        JsonConverter converter = new JsonConverter();
        ArrayList<Causal> listCausals = (ArrayList<Causal>) converter.fromJson(getAppPreferences().getString("causal", ""), new TypeReference<List<Causal>>() {
        }.getType());

        List<Movement> oList = DbAdapter.getInstance().getUnbilledMovements();
        // Remove from the list the movements whose data is not a valid JSON array
        for (Movement oMov : oList) {
            try {
                // Parsed only as a check: the array is discarded, and any exception marks the
                // movement as invalid.
                JSONArray jsonArray = new JSONArray(oMov.getDataJson());
            } catch (Exception e) {
                removeMovement(oMov);
            }
        }
        DbAdapter.getInstance().closeDatabase();
    }

    public final void removeMovement(Movement oMov) {
        adapter.remove(oMov);
    }

    /**
     * Starts the synchronization process, as a service or as queued work
     */
    public final void startSyncService() {
        // There are three paths. With movsync 0 the service gets SyncroOut. Otherwise type 0 sends
        // syncMovements, and any other type enqueues work instead.
        Intent mIntent = new Intent(this, SyncService.class);
        if (getAppPreferences().getInt("movsync", 0) == 0) {
            mIntent.putExtra("action", "SyncroOut");
        } else {
            if (getAppPreferences().getInt("type", 0) == 0) {
                mIntent.putExtra("action", "syncMovements");
            } else {
                // Returns before the extras below, so the queued path gets no caller, network flag
                // or result listener. With WorkManager, APPEND_OR_REPLACE appends to pending work
                // of the same name, or replaces it if that work failed or was cancelled.
                enqueueSyncWork(0, "WRK_Chat", false, ExistingWorkPolicy.APPEND_OR_REPLACE);
                return;
            }
        }
        mIntent.putExtra("caller", "ChatActivity");
        mIntent.putExtra("network", true);
        // The no-arg Handler binds to the calling thread's looper, so results arrive on the main
        // thread here and the dialog can be shown directly.
        mIntent.putExtra("listener", new ResultReceiver(new Handler()) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                if (resultCode == RESULT_OK) {
                    // With movsync 1, a response of "1" starts another sync round. Rounds repeat
                    // until the service answers otherwise or reports an error.
                    if ((getAppPreferences().getInt("movsync", 0) == 1)) {
                        if (resultData.getString("response").equals("1")) {
                            startSyncFromChat(ChatActivity.this);
                        }
                    }
                } else {
                    // Any non-OK result shows the service's message in a dialog that only the OK
                    // button closes.
                    final ConfirmationDialog errorDialog = new ConfirmationDialog(ChatActivity.this, 1);
                    errorDialog.setTitleText(getResources().getString(R.string.ko_error));
                    errorDialog.setMessage(resultData.getString("message") + "\n");
                    errorDialog.setPositiveText(getResources().getString(android.R.string.ok));
                    errorDialog.setOnActionListener(new ConfirmationDialog.DialogActionListener() {

                        @Override
                        public void onAction(ConfirmationDialog dialog) {
                            dialog.dismissDialog();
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
        WorkScheduler.enqueue(this, type, tag, connected, false, policy);
    }

    /**
     * Save Chat Message
     */
    public final void saveChatMessage(String chatInputMessage) {
        // The message travels only in the type description. Every amount is zero, and the record
        // starts unbilled, undeleted and unsynced.
        Movement movement = new Movement();
        // Placeholder id 0, replaced by the id that insertMovement returns.
        movement.setMovementId(Long.parseLong(String.valueOf(0))); // movement_id
        movement.setDescription("");    // description
        movement.setUuid(UUID.randomUUID().toString());   // uuid
        movement.setCustomerId(getAppPreferences().getString("idCoges", ""));  // customer_id
        // The creation date is date-only, while the update date includes the time.
        movement.setCreationDate(DateFormats.isoDate.format(new Date())); // creation_date
        movement.setUpdateDate(DateFormats.isoDateTime.format(new Date())); // update_date
        movement.setVersion("V1");    // version
        movement.setState("");  // state

        movement.setNote("");
        movement.setCode("");   // code

        movement.setAmount(0.0);    // trcAmount
        movement.setCredit(0.0);    // credit
        movement.setDiscount(0.0);  // discount
        movement.setBalance(0.0);   // balance

        // Wrapped with a leading space and parentheses: "hello" becomes " (hello)".
        movement.setTypeDescription(" (" + chatInputMessage + ")");   // trcDesc

        movement.setDeviceId(""); // device_id

        movement.setVendorName(MainActivity.vendorName);  // vendor_name
        movement.setVendorCode(MainActivity.vendorCode);  // vendor_code

        movement.setStatus(0);  // status
        movement.setReference("");  // reference
        movement.setBilled(0);  // billed
        movement.setDeleted(0); // deleted
        movement.setSynced(0);  // synced

        movement.setPaymentType(""); // paymentType
        movement.setPaymentCode("");  // paymentCode

        movement.setCategory(0);  // category
        movement.setCompany("");    // company
        movement.setDevice("");    // device
        movement.setCardNumber("");    // cardNumber
        movement.setCardType("");    // cardType
        movement.setChannel(0);    // channel
        movement.setAuthCode("");    // authCode
        movement.setErrorCode("");    // errorCode
        movement.setMachineId(0);    // machineId
        movement.setTotal(0.0);  // total
        movement.setSignature("");    // signature
        movement.setDetails("");    // details
        movement.setSource("");    // source
        movement.setFee(0.0); // fee
        movement.setTax(0.0); // tax
        movement.setNet(0.0);  // net
        movement.setRetries(0);  // retries
        movement.setPriority(0);  // priority
        movement.setFlags(0); // flags
        movement.setDeviceName(FormatUtils.getDeviceName(this));  // deviceName
        movement.setLocked(0);   // locked

        // Hash is empty when toString() runs, so the encrypted value covers the other fields
        // rather than an earlier hash.
        movement.setHash("");   // Hash for json structure
        try {
            String jsonString = movement.toString();
            String encrypted = CryptoUtils.encrypt(jsonString, "HASH_KEY_PLACEHOLDER");
            movement.setHash(encrypted);    // hash

            // Initialised again before use, as in loadMessages.
            DbAdapter.initializeInstance(new DatabaseConfig(getApplicationContext()));    // Initialize DB
            DbAdapter.getInstance().openDatabase("ChatActivity");
            Long movementId = DbAdapter.getInstance().insertMovement(movement);
            movement.setMovementId(movementId);
            // Refresh and sync run only for a record with a positive id.
            if (movement.getId() > 0) {
                adapter.refreshAdapter();

                // Send Movement
                startSyncService();
            }
            DbAdapter.getInstance().closeDatabase();    // Close DB
        } catch (Exception e) {
        }
        // Runs whether or not the save succeeded, because any exception above is caught and
        // ignored.
        loadMessages();
        // Brings the newest message, the last item, into view.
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
        DateFormats.setup(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.setTitle("");
        messageList = (RecyclerView) findViewById(R.id.recyclerView);
        sendButton = (TextView) findViewById(R.id.btn_send);
        messageInput = (EditText) findViewById(R.id.et_message);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Items stack from the bottom, as a chat list usually does.
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);

        adapter = new MovementAdapter(this, new ArrayList<Movement>());
        messageList.setAdapter(adapter);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = getMessageInput(ChatActivity.this).getText().toString();
                // The keyboard is hidden even when the message turns out to be empty.
                hideKeyboard(ChatActivity.this);    // Hide softkeyboard
                // Only an empty string is rejected. Whitespace-only text is still sent, because
                // isEmpty does not trim.
                if (TextUtils.isEmpty(message)) {
                    return;
                }
                sendChatMessage(ChatActivity.this, message);
                // Cleared after saveChatMessage returns, which happens even when the save failed.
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
        // Only the home button is handled here; other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                NavigationUtils.navigateUp(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static forwarders that the anonymous listeners use to reach this activity's members.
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
