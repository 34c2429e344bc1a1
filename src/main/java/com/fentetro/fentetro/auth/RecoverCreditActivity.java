/*
 * Shows the devices handed over by LoginActivity and lets the user select devices that share one
 * app code, showing their combined credit. It then asks SyncService to recover either the selected
 * devices or a new device. Devices arrive as a serialized list in the "Devices" extra; when there
 * are none, loadDevicesFromIntent starts a new-device recovery at once. Both buttons reach
 * startRecover, which is gated by newDeviceButton's enabled state and passes the outcome to
 * RecoverResultReceiver. selectedAppCode tracks the first selected device and is stored under the
 * "codapp" preference before a selected-device recovery.
 */
package com.fentetro.fentetro.auth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fentetro.fentetro.MyAppCompatActivity;
import com.fentetro.fentetro.R;
import com.fentetro.fentetro.classes.RecoverDevice;
import com.fentetro.fentetro.classes.SelectableItem;
import com.fentetro.fentetro.communication.SyncService;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdapterCallbacks;
import unnamed.DateFormats;
import unnamed.DeviceAdapter;

public class RecoverCreditActivity extends MyAppCompatActivity implements AdapterCallbacks.SelectionListener {

    public Button newDeviceButton, nextButton;
    public RecyclerView deviceList;
    public CardView cardBackground;
    public DeviceAdapter deviceAdapter;
    public TextView titleText, creditText;
    /**
     * Filled once from the intent and given to the adapter; RecoverResultReceiver checks whether
     * it is empty when deciding to finish.
     */
    public List<RecoverDevice> devices = new ArrayList<>();
    /**
     * Static, and "" whenever nothing is selected.
     */
    public static String selectedAppCode ="";

    @Override
    public void onItemSelected(SelectableItem item) {

        // The first selected device sets the app code. Selecting a device with a different code
        // shows a toast and clears the selection, so recovery only ever mixes devices of one app
        // code.
        List<RecoverDevice> sd= deviceAdapter.getSelectedDevices();
        if (sd.size()>0){
            selectedAppCode = sd.get(0).getDeviceAppCode();
            if (!item.getDeviceAppCode().equals(sd.get(0).getDeviceAppCode())) {
                Toast.makeText(this, getString(R.string.recover_same_operator), Toast.LENGTH_SHORT).show();
                deviceAdapter.clearSelection();
            }
            Double totCredit=0.0;
            for (RecoverDevice d : sd) {
                // Credits are summed in hundredths and divided back for display; for example,
                // "1.50" and "2.25" give 150 + 225 = 375, shown as 3.75 followed by the "valuta"
                // preference, or "€" by default.
                totCredit += Double.parseDouble(d.getDeviceUserCredit())*100.0f;
            }
            String msg = getString(R.string.recover_credit) + " " + totCredit/100.0f + getAppPreferences().getString("valuta","€");
            creditText.setText(msg);
            Log.d("COGES","*********************"+totCredit);
        } else {
            creditText.setText(getString(R.string.recover_credit));
            selectedAppCode="";
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        (getAppPreferences().edit()).putString("codapp", "XXXXXXXXXX").apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_credit);
        DateFormats.applyTheme(this, "");
        newDeviceButton = findViewById(R.id.btnNewDevice);
        nextButton = findViewById(R.id.btnNext);
        deviceList = findViewById(R.id.lvDevice);
        cardBackground = findViewById(R.id.cardBackgroundRecoverCredit);
        titleText = findViewById(R.id.tvTitle);
        creditText = findViewById(R.id.tvCredit);

        String msg = getString(R.string.recover_title) + " " + getAppPreferences().getString("email", "");
        titleText.setText(msg);
        DateFormats.styleCard(cardBackground);

        // Runs before the adapter exists, so an empty intent starts a new-device recovery before
        // any list is shown.
        loadDevicesFromIntent();

        LinearLayoutManager mgr = new LinearLayoutManager(this);
        this.deviceList = findViewById(R.id.lvDevice);
        this.deviceList.setLayoutManager(mgr);
        this.deviceAdapter = new DeviceAdapter(this, this, this.devices,true);
        this.deviceList.setAdapter(this.deviceAdapter);

        newDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null device list marks a new-device recovery; on success RecoverResultReceiver
                // then opens ActivateActivity instead of TransferCreditActivity.
                getAppPreferences().edit().putString("codapp", "XXXXXXXXXX").apply();
                startRecover(null);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recoverSelectedDevices();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the button that startRecover disabled, since a successful recovery leaves it
        // disabled when moving on. It also tells LoginActivity to forget its social account when
        // it resumes.
        newDeviceButton.setEnabled(true);
        LoginActivity.resetOnResume = true;
    }

    public final void loadDevicesFromIntent() {
        if (getIntent().hasExtra("Devices")) {
            this.devices.addAll((ArrayList)getIntent().getSerializableExtra("Devices"));
        }

        if (this.devices.isEmpty()) {
            startRecover(null);
        }
    }

    public final void recoverSelectedDevices(){
        // The selection is copied into an ArrayList, the type that startRecover and the later
        // "Devices" extra expect.
        List<RecoverDevice> sd= deviceAdapter.getSelectedDevices();
        if (sd.size()>0){
            (getAppPreferences().edit()).putString("codapp", selectedAppCode).apply();
            ArrayList<RecoverDevice> dl = new ArrayList<RecoverDevice>();
            dl.addAll(sd);
            startRecover(dl);
        } else {
            Toast.makeText(this, getString(R.string.recover_no_select), Toast.LENGTH_SHORT).show();
        }
    }

    public final void startRecover(final ArrayList<RecoverDevice> devices) {
        // Both buttons pass through this gate. It stays closed until the 30-second timer runs, the
        // error dialog's OK is pressed, or onResume runs.
        if (!newDeviceButton.isEnabled()) return; //Prevent click spam.
        newDeviceButton.setEnabled(false);
        final SweetAlertDialog dialog = new SweetAlertDialog(RecoverCreditActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(ContextCompat.getColor(this, R.color.endColor));
        dialog.setTitleText(getString(R.string.generic_loading));
        dialog.setCancelable(false);
        dialog.show();

        //Time out the dialog in case it keeps waiting.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if(dialog != null) {
                    dialog.dismissWithAnimation();
                    newDeviceButton.setEnabled(true);
                }
            }
        }, 30000);


        Intent intent = new Intent(this, SyncService.class);
        intent.putExtra("action", "Recover");
        intent.putExtra("caller", "RecoverCreditActivity");
        // "devData" is the comma-joined list of selected device ids, leaving out the one equal to
        // the "myIMEI" preference. For example, ids A, B and C with B as the own device give
        // "A,C"; if nothing remains, or devices is null, the extra is left out.
        if (devices != null) {
            String ds="";
            for (RecoverDevice dev : devices){
                if (!dev.getDeviceId().equals(getAppPreferences().getString("myIMEI", ""))) {
                    if (!ds.equals(""))
                        ds += ",";
                    ds += dev.getDeviceId();
                }
            }
            if (!ds.equals(""))
                intent.putExtra("devData", ds);
        }
        intent.putExtra("network", true);

        // The receiver keeps the devices list because null and non-null lead to different next
        // screens.
        ResultReceiver mReceiver = new RecoverResultReceiver(this, new Handler(), dialog, devices);

        intent.putExtra("listener", mReceiver);
        startService(intent);
    }
}
