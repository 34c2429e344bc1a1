/*
 * Confirm handler for the error dialog of AllergensResultReceiver. A click posts a
 * RetryOnUiRunnable to the activity's UI thread, which reloads using this receiver's device and
 * index.
 */
package com.fentetro.fentetro.main;

import unnamed.MessageDialog;

public class RetryDialogListener implements MessageDialog.DialogActionListener {

        public final AllergensResultReceiver receiver;

        public RetryDialogListener(AllergensResultReceiver receiver) {
            this.receiver = receiver;
        }

        @Override
        public void onClick(MessageDialog dialog) {
            receiver.activity.runOnUiThread(new RetryOnUiRunnable(this));
        }
    }
