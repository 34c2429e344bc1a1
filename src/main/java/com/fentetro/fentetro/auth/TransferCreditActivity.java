/*
 * Collects the five-character transfer code and sends it, with the ids of the recovered devices,
 * to SyncService, then either opens MainActivity or lets the user try again. onCreate copies the
 * "Devices" extra into the device list, saves that list in the app preferences and shows it. It
 * also wires the code field so it is forced to upper case and Transfer is enabled only at exactly
 * five characters. submitTransferCode disables the button and shows a progress dialog with a
 * 90-second fallback. The ResultReceiver's answer then either clears the pending "action" and
 * restarts at MainActivity, or re-enables the button for another try.
 */
package com.fentetro.fentetro.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.fentetro.fentetro.MyAppCompatActivity;
import com.fentetro.fentetro.R;
import com.fentetro.fentetro.classes.RecoverDevice;
import com.fentetro.fentetro.communication.SyncService;
import com.fentetro.fentetro.main.MainActivity;

import java.util.ArrayList;

import unnamed.DateFormats;
import unnamed.FormatUtils;

/**
 * Moves the credit of the devices chosen in RecoverCreditActivity to this one. The user types the
 * 5-character code the server sent by mail; Validate carries it with the chosen device ids. The
 * screen stays the pending "action", with the devices in "recDevices", until the transfer succeeds,
 * so the splash screen comes back here after a restart.
 */
public class TransferCreditActivity extends MyAppCompatActivity {

    /**
     * Filled only from the "Devices" extra in onCreate; the same list is saved as JSON and later
     * filtered into the comma-separated id string that goes to SyncService.
     */
    public ArrayList<RecoverDevice> devices = new ArrayList<>();

    public EditText codeInput;
    public Button transferButton;
    public Button cancelButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_credit);
        DateFormats.applyTheme(this, "");

        // Without the extra the list stays empty, so Gson stores "[]" under "recDevices" and the
        // device text is blank.
        if (getIntent().getSerializableExtra("Devices") != null) {
            devices.addAll((ArrayList<RecoverDevice>) getIntent().getSerializableExtra("Devices"));
        }
        // Runs on every onCreate, including re-creation after rotation; apply() writes
        // asynchronously, so nothing waits for the disk.
        getAppPreferences().edit()
                .putString("action", TransferCreditActivity.class.getSimpleName())
                .putString("recDevices", new Gson().toJson(devices))
                .apply();

        ((TextView) findViewById(R.id.tvEmail)).setText(getAppPreferences().getString("email", ""));
        // One line per device as description, ": ", credit, then symbol, for example "Kitchen:
        // 12€"; the trim below drops the final newline.
        StringBuilder list = new StringBuilder();
        for (RecoverDevice device : devices) {
            list.append(device.getDeviceDescription()).append(": ").append(device.getDeviceUserCredit())
                    .append(device.getDeviceUserSymbol()).append("\n");
        }
        ((TextView) findViewById(R.id.tvDevices)).setText(list.toString().trim());

        codeInput = findViewById(R.id.etVerifyCode);
        transferButton = findViewById(R.id.btnTransfer);
        cancelButton = findViewById(R.id.btnCancel);
        cancelButton.setBackground(ContextCompat.getDrawable(this, FormatUtils.getAttrResourceId(this, R.attr.attr_btn_radius_col)));
        // Sets the start state before the watcher is attached, so an empty field begins with
        // Transfer disabled and the neutral background.
        updateTransferButton(codeInput.getText());

        codeInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // setText fires this watcher again, but the second time the text already equals
                // its upper-case form, so the check ends the loop. setSelection moves the cursor
                // back to the end after the replacement.
                if (!s.toString().equals(s.toString().toUpperCase())) {
                    codeInput.setText(s.toString().toUpperCase());
                    codeInput.setSelection(codeInput.length());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the upper-case rewrite, so the button always
                // follows the current length.
                updateTransferButton(s);
            }
        });

        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitTransferCode();
            }
        });

        // As on the activation screen: the account is left and login starts again.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clearing "action" means this screen is no longer the pending one; "recDevices"
                // is left as it is.
                getAppPreferences().edit().remove("email").remove("pUserId").remove("action").apply();
                Intent intent = new Intent(TransferCreditActivity.this, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK drops this activity and everything below it, so Back
                // cannot return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    public void updateTransferButton(CharSequence s) {
        // Only a length of exactly 5 enables Transfer; any other length, including 0, disables it
        // and shows the plain btn_radius background.
        boolean complete = s.length() == 5;
        transferButton.setEnabled(complete);
        transferButton.setBackground(ContextCompat.getDrawable(this, complete ? FormatUtils.getAttrResourceId(this, R.attr.attr_btn_radius_col) : R.drawable.btn_radius));
    }

    /**
     * Sends the code and the ids of the chosen devices (other than this one) to SyncService as
     * Validate. Transfer stays disabled until the answer comes or 90 seconds pass.
     */
    public final void submitTransferCode() {
        // The button is disabled before sending, so a second call while a request is pending
        // returns here without sending again.
        if (!transferButton.isEnabled())
            return;
        transferButton.setEnabled(false);

        final SweetAlertDialog progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(this, R.color.endColor));
        progressDialog.setTitleText(getString(R.string.generic_loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // This timer is not cancelled when the answer arrives, so after 90 seconds it still
        // dismisses the dialog and re-enables the button from whatever text the field then holds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismissWithAnimation();
                updateTransferButton(codeInput.getText());
            }
        }, 90000);

        // Leaves out the device whose id equals the stored "myIMEI". For ids A, B, C with B
        // stored, the loop gives "A,C"; if only this device is listed, ds stays empty.
        String ds = "";
        for (RecoverDevice dev : devices) {
            if (!dev.getDeviceId().equals(getAppPreferences().getString("myIMEI", ""))) {
                if (!ds.equals(""))
                    ds += ",";
                ds += dev.getDeviceId();
            }
        }

        Intent it = new Intent(this, SyncService.class);
        it.putExtra("action", "Validate");
        it.putExtra("caller", "TransferCreditActivity");
        it.putExtra("recoverCode", codeInput.getText().toString());
        it.putExtra("devData", ds);
        it.putExtra("network", true);
        // The Handler made on the main thread makes onReceiveResult run there, which the dialogs
        // below need.
        it.putExtra("listener", new ResultReceiver(new Handler()) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                progressDialog.dismissWithAnimation();

                // Only RESULT_OK gives the success dialog; every other result code shows the error
                // type, and both show the returned "message".
                final SweetAlertDialog resultDialog = new SweetAlertDialog(TransferCreditActivity.this, resultCode == Activity.RESULT_OK ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.ERROR_TYPE);
                resultDialog.setContentText(resultData.getString("message") + "\n");
                resultDialog.setConfirmText(getString(android.R.string.ok));
                if (resultCode == Activity.RESULT_OK) {
                    resultDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog d) {
                            d.dismissWithAnimation();
                            // "action" is removed only after a confirmed success, so until then a
                            // restart comes back to this screen.
                            getAppPreferences().edit().remove("action").apply();
                            Intent intent = new Intent(TransferCreditActivity.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    });
                } else {
                    resultDialog.setTitleText(getString(R.string.ko_error));
                    resultDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog d) {
                            // Re-enables Transfer only if the field still holds five characters,
                            // so the user can resend the same code or edit it.
                            updateTransferButton(codeInput.getText());
                            d.dismissWithAnimation();
                        }
                    });
                }
                // Not cancelable, so the dialog closes only through its confirm button and the
                // matching listener always runs.
                resultDialog.setCancelable(false);
                resultDialog.show();
            }
        });
        startService(it);
    }
}
