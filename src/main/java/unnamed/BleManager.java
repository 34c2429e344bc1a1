/*
 * A Bluetooth Low Energy GATT client. connect opens the link, and on a successful connection the
 * callback discovers services and picks the characteristics. Action 4 then tells the caller to
 * call enableNotifications, and that descriptor write posts action 1. write sends ASCII text, and
 * each notification is decoded as ASCII and passed to onDataReceived. Every callback is reposted
 * through a main-looper Handler, and close tears the link down and clears the characteristics.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * GATT client of a device session. It connects to the machine, finds the data service (the one
 * BluetoothScanner filters on), turns on the notifications of its notifying characteristic,
 * writes text to its writable characteristic and hands on what the machine notifies. Events go to
 * the BleCallback on the main thread.
 */
public class BleManager {

    public static final String TAG = BleManager.class.getSimpleName();
    /**
     * After discovery this service must exist and offer both a writable and a notifying
     * characteristic; otherwise error 2 is posted.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("00005301-0000-0041-4c50-574953450000");
    /**
     * The standard Client Characteristic Configuration descriptor, which enableNotifications
     * writes to switch notifications on.
     */
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public BleCallback callback;
    public Context context;
    public BluetoothGatt gatt;
    /**
     * Set by discovery and cleared by connect and close; a non-null writeCharacteristic is what
     * marks the link as ready when it drops.
     */
    public BluetoothGattCharacteristic writeCharacteristic, notifyCharacteristic;
    /**
     * True from a successful connectGatt call until close; isRunning reports it.
     */
    public boolean running = false;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public BleManager(BleCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // A connected state with a non-success status matches neither branch, so it posts
            // nothing.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A drop after discovery posts action 2 (disconnected), and a drop before it posts
                // error 1 (connect failed).
                boolean wasReady = writeCharacteristic != null;
                // close(false) posts nothing itself, so the line below posts the only event.
                close(false);
                post(wasReady ? 2 : 0, wasReady ? 0 : 1);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(SERVICE_UUID);
            if (service != null) {
                // If several characteristics qualify, the last one of each kind wins; one
                // characteristic may fill both roles.
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    int properties = c.getProperties();
                    if ((properties & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0)
                        writeCharacteristic = c;
                    if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0)
                        notifyCharacteristic = c;
                }
            }
            // Even when the service is present, a failed status or either characteristic missing
            // gives error 2.
            if (status != BluetoothGatt.GATT_SUCCESS || writeCharacteristic == null || notifyCharacteristic == null) {
                post(0, 2);
                return;
            }
            post(4, 0);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // Posts ready whatever the descriptor write's status is.
            post(1, 0);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // onWrite is posted whatever the status is, so it marks the end of the write, not its
            // success.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onWrite();
                }
            });
        }

        // Up to API 32
        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            received(characteristic.getValue());
        }

        // From API 33
        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            received(value);
        }
    };

    public final void received(byte[] data) {
        // Each byte becomes one character; bytes above 127 become the replacement character.
        final String value = new String(data, StandardCharsets.US_ASCII);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDataReceived(value);
            }
        });
    }

    public final void post(final int action, final int error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onBleEvent(action, error);
            }
        });
    }

    public void connect(String address) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // No adapter or a malformed address gives error 4 before any connection attempt.
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            post(0, 4);
            return;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // Both characteristics are cleared first, so values from an earlier session cannot make a
        // new drop look like a ready link.
        running = true;
        writeCharacteristic = null;
        notifyCharacteristic = null;
        Log.d(TAG, "connect " + address);
        // autoConnect is false, so this is a direct connection attempt.
        gatt = device.connectGatt(context, false, gattCallback);
        if (gatt == null) {
            running = false;
            post(0, 1);
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void enableNotifications() {
        // Does nothing when there is no link or discovery has not found a notifying
        // characteristic.
        if (gatt == null || notifyCharacteristic == null)
            return;
        gatt.setCharacteristicNotification(notifyCharacteristic, true);
        BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(CLIENT_CONFIG_UUID);
        // Without the descriptor, notifications are enabled only on the local side and ready is
        // reported at once.
        if (descriptor == null) {
            post(1, 0);
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    public void write(String value) throws IOException {
        if (gatt == null || writeCharacteristic == null)
            throw new IOException("Not connected");
        // Characters outside ASCII are encoded as '?'.
        writeCharacteristic.setValue(value.getBytes(StandardCharsets.US_ASCII));
        // A false return means the write was not queued, and it is raised as an IOException.
        if (!gatt.writeCharacteristic(writeCharacteristic))
            throw new IOException("Write failed");
    }

    // Closes the link; with notify the callback hears of the disconnection
    public void close(boolean notify) {
        // running is read first, so only the first close of a session can post action 2; a second
        // close posts nothing.
        boolean wasRunning = running;
        running = false;
        if (gatt != null) {
            // disconnect ends the link and close releases the GATT client; gatt is then nulled, so
            // write and enableNotifications see no link.
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        writeCharacteristic = null;
        notifyCharacteristic = null;
        if (notify && wasRunning)
            post(2, 0);
    }
}
