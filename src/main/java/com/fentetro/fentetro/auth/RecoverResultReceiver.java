/*
 * Handles the Recover result that SyncService returns for RecoverCreditActivity.startRecover. It
 * closes that call's progress dialog, then shows a success or an error dialog. The devices list it
 * was built with decides what happens next: after a success, a non-null list goes to
 * TransferCreditActivity and null opens ActivateActivity. After an error, a null list combined
 * with an empty device list on the activity finishes the activity.
 */
package com.fentetro.fentetro.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Handle result of the Recover command.
 */

public class RecoverResultReceiver extends ResultReceiver {

    final private RecoverCreditActivity activity;
    final private SweetAlertDialog progressDialog;
    /**
     * Null when a new device is being recovered, otherwise the selected devices that were sent.
     */
    final private ArrayList devices;

    public RecoverResultReceiver(RecoverCreditActivity activity, Handler handler, SweetAlertDialog progressDialog, ArrayList devices) {
        super(handler);
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.devices = devices;
    }

    @Override
    public void onReceiveResult(final int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);

        // Closed before the switch so that the progress dialog disappears for every result code.
        progressDialog.dismissWithAnimation();
        switch (resultCode) {
            case Activity.RESULT_OK:
                // A custom centered 14sp TextView holds the service's message instead of the
                // dialog's own content text.
                final TextView infoText = new TextView(activity);
                infoText.setText(resultData.getString("message") + "\n");
                infoText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                infoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                final SweetAlertDialog recoverDialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE);
                recoverDialog.setCustomView(infoText);
                recoverDialog.setConfirmText(activity.getResources().getString(android.R.string.ok));
                recoverDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        dialog.dismissWithAnimation();
                        if (devices != null) {
                            Intent intent = new Intent(activity, TransferCreditActivity.class);
                            intent.putExtra("Devices", devices);
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, ActivateActivity.class);
                            activity.startActivity(intent);
                        }
                    }
                });
                recoverDialog.setCancelable(false);
                recoverDialog.show();
                break;
            case Activity.RESULT_CANCELED:
            default:
                SweetAlertDialog errorDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
                errorDialog.setContentText(resultData.getString("message") + "\n");
                errorDialog.setConfirmText(activity.getResources().getString(android.R.string.ok));
                errorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        // Re-enabling the button lets the user retry, since startRecover returns
                        // early while the button is disabled.
                        activity.newDeviceButton.setEnabled(true);
                        dialog.dismissWithAnimation();
                        // This is the case where recovery started by itself because no devices
                        // were passed, so staying would leave an empty list with nothing to
                        // select.
                        if ((devices == null) && (activity.devices.isEmpty())) activity.finish();
                    }
                });
                errorDialog.setCancelable(false);
                errorDialog.show();
                break;
        }
    }
}
