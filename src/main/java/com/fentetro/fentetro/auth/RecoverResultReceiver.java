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

import unnamed.ConfirmationDialog;

/**
 * Handle result of the Recover command.
 */

public class RecoverResultReceiver extends ResultReceiver {

    final private RecoverCreditActivity activity;
    final private ConfirmationDialog progressDialog;
    final private ArrayList devices;

    public RecoverResultReceiver(RecoverCreditActivity activity, Handler handler, ConfirmationDialog progressDialog, ArrayList devices) {
        super(handler);
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.devices = devices;
    }

    @Override
    public void onReceiveResult(final int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);

        progressDialog.close();
        switch (resultCode) {
            case Activity.RESULT_OK:
                final TextView infoText = new TextView(activity);
                infoText.setText(resultData.getString("message") + "\n");
                infoText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                infoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                final ConfirmationDialog recoverDialog = new ConfirmationDialog(activity, 2);
                recoverDialog.setCustomView(infoText);
                recoverDialog.setPositiveText(activity.getResources().getString(android.R.string.ok));
                recoverDialog.setPositiveListener(new ConfirmationDialog.DialogActionListener() {
                    @Override
                    public void onAction(ConfirmationDialog dialog) {
                        dialog.close();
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
                ConfirmationDialog errorDialog = new ConfirmationDialog(activity, 1);
                errorDialog.setMessage(resultData.getString("message") + "\n");
                errorDialog.setPositiveText(activity.getResources().getString(android.R.string.ok));
                errorDialog.setPositiveListener(new ConfirmationDialog.DialogActionListener() {
                    @Override
                    public void onAction(ConfirmationDialog dialog) {
                        activity.newDeviceButton.setEnabled(true);
                        dialog.close();
                        if ((devices == null) && (activity.devices.isEmpty())) activity.finish();
                    }
                });
                errorDialog.setCancelable(false);
                errorDialog.show();
                break;
        }
    }
}
