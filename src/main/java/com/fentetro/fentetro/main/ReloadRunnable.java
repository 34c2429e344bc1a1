/*
 * Holds an activity, a device entry and an index. When run from any thread, it posts a
 * ReloadOnUiRunnable to the activity's UI thread, which reads these fields to call
 * MainActivity.reload.
 */
package com.fentetro.fentetro.main;

import unnamed.DeviceEntry;

public class ReloadRunnable implements Runnable {

        public final MainActivity activity;
        public final DeviceEntry device;
        public final int index;

        public ReloadRunnable(MainActivity activity, DeviceEntry device, int index) {
            this.activity = activity;
            this.device = device;
            this.index = index;
        }

        @Override
        public void run() {
            activity.runOnUiThread(new ReloadOnUiRunnable(this));
        }
    }
