/*
 * Run by AllergensResultReceiver after a reply it could not use. It reloads the same device entry
 * through MainActivity.reload, then refreshes the activity with updateView.
 */
package com.fentetro.fentetro.main;

public class RetryFromErrorRunnable implements Runnable {

        public final AllergensResultReceiver receiver;

        public RetryFromErrorRunnable(AllergensResultReceiver receiver) {
            this.receiver = receiver;
        }

        @Override
        public void run() {
            MainActivity.reload(receiver.activity, receiver.device, receiver.index);
            receiver.activity.updateView();
        }
    }
