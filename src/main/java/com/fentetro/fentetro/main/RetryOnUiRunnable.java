/*
 * Posted by RetryDialogListener once the error dialog is confirmed. It reaches the receiver
 * through the listener, reloads its device entry with MainActivity.reload, then calls updateView.
 */
package com.fentetro.fentetro.main;

public class RetryOnUiRunnable implements Runnable {

        public final RetryDialogListener listener;

        public RetryOnUiRunnable(RetryDialogListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            MainActivity.reload(listener.receiver.activity, listener.receiver.device, listener.receiver.index);
            listener.receiver.activity.updateView();
        }
    }
