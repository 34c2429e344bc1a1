/*
 * On each connectivity broadcast it reads the active network and calls every registered listener,
 * with connected or disconnected. register and unregister maintain the listener list, and register
 * ignores duplicates.
 */
package com.fentetro.fentetro.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered for CONNECTIVITY_ACTION; tells its listeners when the device goes online or offline.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    public interface NetworkStateListener {
        void onNetworkConnected();

        void onNetworkDisconnected();
    }

    public List<NetworkStateListener> listeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean online = info != null && info.isConnected();
        // Loops over a copy, so a listener may register or unregister during its callback without
        // a ConcurrentModificationException.
        for (NetworkStateListener listener : new ArrayList<>(listeners)) {
            if (online)
                listener.onNetworkConnected();
            else
                listener.onNetworkDisconnected();
        }
    }

    public void register(NetworkStateListener listener) {
        // A listener already in the list is not added again, so each one hears each change only
        // once.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void unregister(NetworkStateListener listener) {
        listeners.remove(listener);
    }
}
