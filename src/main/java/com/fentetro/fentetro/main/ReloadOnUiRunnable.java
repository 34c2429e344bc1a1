/*
 * Runs on the UI thread after ReloadRunnable posts it, and calls MainActivity.reload with the
 * activity, device and index held by that ReloadRunnable.
 */
package com.fentetro.fentetro.main;

public class ReloadOnUiRunnable implements Runnable {

        public final ReloadRunnable reload;

        public ReloadOnUiRunnable(ReloadRunnable reload) {
            this.reload = reload;
        }

        @Override
        public void run() {
           MainActivity.reload(reload.activity, reload.device, reload.index);
        }
    }
