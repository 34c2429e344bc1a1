/*
 * Finds nearby devices whose names start with "COG-" or "LCOG-" and keeps MainActivity.deviceList
 * and its adapter in step with them. Scanning runs either as Bluetooth LE scans, repeated in
 * windows of 1.5 s scanning followed by a pause, or as classic discovery reported through
 * discoveryReceiver. Every result, including those from connectToAddress, is wrapped in a
 * ScannedDevice and passed through a DeviceScanTask, so processDevice runs on the main thread.
 * processDevice matches results to list entries by normalized name, holds entries that are not
 * ready in pendingEntries, and may schedule MainActivity.selectDevice. Preferred devices are saved
 * to shared preferences and restored as parallel semicolon-separated strings, and location updates
 * feed MainActivity's coordinates.
 */
package unnamed;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.provider.Settings;
import android.util.Log;

import com.fentetro.fentetro.R;
import com.fentetro.fentetro.main.MainActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class BluetoothScanner {

    public static final String logTag = "s14";
    /**
     * Shared instance handed out by getInstance; resetInstance clears it so the next getInstance
     * call builds a new one bound to a new context.
     */
    public static BluetoothScanner instance = null;
    /**
     * Cast to MainActivity throughout the class, so scanning and list updates work only when this
     * holds a MainActivity. It is replaced only when a new instance is constructed.
     */
    public static Context context;
    /**
     * Assigned only in setDiscovering, so setDiscovering must run before stopLeScan or
     * connectToAddress use the adapter.
     */
    public static BluetoothAdapter bluetoothAdapter;
    public static boolean scanning = false;
    /**
     * Starts true and is cleared by processDevice when it schedules an automatic selection. This
     * class never sets it back, so later automatic selections wait for other code to set it again;
     * manual requests ignore it.
     */
    public static boolean autoConnectPending = true;
    /**
     * Together with bleAvailable this picks the mode: LE scanning when both are true, classic
     * discovery otherwise.
     */
    public static boolean scanEnabled = true;
    public static ScanCallback leScanCallback;
    public static BluetoothAdapter.LeScanCallback legacyScanCallback;
    /**
     * Set from the system feature in checkBleFeature, and cleared by processDevice when a strong
     * unnamed device appears, which switches scanning to classic discovery.
     */
    public static boolean bleAvailable = false;
    /**
     * Devices seen but not yet isReady() wait here instead of in deviceList; processDevice moves
     * an entry to deviceList once a later result finds it ready.
     */
    public static List<Object> pendingEntries = new ArrayList();
    /**
     * Both handlers are created when the class is initialized, so they post to the looper of that
     * thread. stopHandler ends an LE scan window and resumeHandler begins the next one.
     */
    public static Handler stopHandler = new Handler();
    public static Handler resumeHandler = new Handler();
    /**
     * Ends an LE scan window: stopScan(true) stops the scan and schedules resumeScanRunnable after
     * 3 s. The scan flag and the discover animation are then cleared and the list is refreshed,
     * even if stopping threw.
     */
    public static Runnable stopScanRunnable = new Runnable()
    {
        public void run()
        {
            try {
                stopScan(true);
            } catch (Exception e) {
                Log.d(BluetoothScanner.getLogTag(), "stopScan() Handler fail!");
            }
            BluetoothScanner.setScanning(false);
            ((MainActivity)BluetoothScanner.getContext()).animateDiscover(BluetoothScanner.isScanning());
            ((MainActivity)BluetoothScanner.getContext()).refreshDevices();
        }
    };
    /**
     * restartScan(true) adds a further 1.5 s delay before setDiscovering(true), so the radio stays
     * idle about 4.5 s between 1.5 s scan windows.
     */
    public static Runnable resumeScanRunnable = new Runnable()
    {
        public void run()
        {
            BluetoothScanner.restartScan(Boolean.valueOf(true));
        }
    };
    /**
     * Only the most recently started task is referenced; earlier tasks keep running without one.
     */
    public static DeviceScanTask scanTask;
    /**
     * Latest result from any scan path or from connectToAddress.
     */
    public static ScannedDevice lastDevice;
    /**
     * Set when the location dialog is shown; cleared when its button is pressed and when
     * getInstance creates a new instance.
     */
    public static boolean locationDialogShown = false;
    public static LocationListener locationListener;
    public static LocationManager locationManager;


    /**
     * Replaces the static context, so every static method works against the context of the newest
     * instance.
     */
    public BluetoothScanner(Context c) {
        context = c;
    }

    public static String getLogTag()
    {
        return logTag;
    }

    public static boolean isScanning()
    {
        return scanning;
    }

    /**
     * Returns the value it sets, so a caller can set and test in one expression.
     */
    public static boolean setScanning(boolean scanning2)
    {
        scanning = scanning2;
        return scanning2;
    }

    public static Context getContext()
    {
        return context;
    }

    public static ScannedDevice getLastDevice()
    {
        return lastDevice;
    }

    public static ScannedDevice setLastDevice(ScannedDevice lastDevice2)
    {
        lastDevice = lastDevice2;
        return lastDevice2;
    }

    public static String getNameFromRecord(byte[] scanRecord)
    {
        return parseLocalName(scanRecord);
    }

    /**
     * Set by a cancelled DeviceScanTask and cleared in the next task's onPreExecute. While it is
     * set, onPostExecute skips processDevice, and processDevice skips list notifications and
     * auto-connect.
     */
    public static boolean suppressUiUpdates = false;
    public static boolean isSuppressUiUpdates()
    {
        return suppressUiUpdates;
    }

    public static boolean setSuppressUiUpdates(boolean b)
    {
        suppressUiUpdates = b;
        return b;
    }

    // Maps an RSSI value to a signal level between 0 and 5
    public static Integer rssiToSignalLevel(int rssi)
    {
        // Worked example: rssi -70 gives 2 * 30 = 60, and 60 / 16.67 is about 3.6, truncated to 3.
        // Readings of -50 or stronger give 99, so 5.94 truncates to 5; without the clamp at 99,
        // -50 would give 100 and level 6. Readings of -100 or weaker give 0.
        Integer signalQuality;
        if(rssi <= -100)
            signalQuality = 0;
        else if (rssi >= -50)
            signalQuality = 99;
        else
            signalQuality = 2 * (rssi + 100);
        int level = (int)((double)signalQuality/16.6666666);
        return level;
    }

    // Reads the complete local name (AD type 0x09) from the advertising data
    public static String parseLocalName(byte[] data)
    {
        // Advertising data is a run of structures, each starting with a length byte that counts
        // the type byte plus the payload, so the payload is length - 1 bytes after the type. The
        // walk stops at a zero length or zero type. If several 0x09 structures appear the last one
        // wins, and "" is returned when none is present or decoding fails.
        String name = "";
        for (int i = 0; i < data.length; ) {
            byte length = data[i++];
            if (length == (byte) 0x00) {
                break;
            }
            byte type = data[i++];
            if (type == (byte) 0x00) {
                break;
            }
            // Example: bytes 05 09 'C' 'O' 'G' '-' give length 5 and type 0x09, so the payload is
            // the next four bytes, decoded as "COG-".
            byte[] bytes = Arrays.copyOfRange(data, i, i + length - 1);
            if(type == 0x09) {
                try {
                    name = (new String(bytes, "UTF-8"));
                } catch (Exception e) {}
            }

            // i already points past the type byte, so skipping length - 1 bytes lands on the next
            // length byte.
            i += length - 1;
        }
        return name;
    }

    /**
     * The context argument is used only when no instance exists; later calls return the existing
     * instance even if a different context is passed.
     */
    public static BluetoothScanner getInstance(Context c)
    {
        if(instance == null)
        {
            instance = new BluetoothScanner(c);
            locationDialogShown = false;
        }

        return instance;
    }

    /**
     * Drops a leading L from "LCOG-" names, then looks for a three-character suffix: one character
     * equal to an entry of R.array.descri_value, then two digits. If the suffix is found, that cut
     * name is returned; otherwise the input comes back unchanged, leading L included. Example: if
     * the array held "A", both "LCOG-77A12" and "COG-77A12" become "COG-77". Names shorter than
     * three characters make substring throw.
     */
    public static String normalizeName(String name)
    {
        String filteredName;
        if(name.startsWith("LCOG-"))
            filteredName = name.substring(1);
        else
            filteredName = name;
        String[] desc_value = context.getResources().getStringArray(R.array.descri_value);
        if(filteredName != null)
        {
            for(int l=0; l<desc_value.length; l++)
            {
                // Only single-character array entries can match, since each is compared with a
                // one-character substring.
                if(desc_value[l].equals(filteredName.substring(filteredName.length() - 3, filteredName.length() - 2)))
                {
                    if(filteredName.substring(filteredName.length() - 2, filteredName.length()).matches("\\d{2}"))
                    {
                        name = filteredName.substring(0, filteredName.length() - 3);
                        break;
                    }
                }
            }
        }
        return name;
    }

    /**
     * Merges one scan result into the device list. It resolves a name, accepts only COG names, and
     * updates every matching deviceList entry. If none matches, it updates or creates a pending
     * entry, adding it to deviceList once ready. It then notifies the adapter and may schedule
     * selectDevice. Matching is by normalizeName, so address changes are absorbed into the
     * existing entry.
     */
    public static void processDevice(BluetoothDevice bd, int rssi, String name_on_scan, Boolean manual)
    {
        String name = bd.getName();
        // The name from the advertisement is used only in LE mode and only when the system has no
        // name for the device.
        if(name == null && scanEnabled && bleAvailable && name_on_scan != null)
            name = name_on_scan;
        // In LE mode, a device stronger than the threshold with no name at all stops LE scanning,
        // clears bleAvailable and restarts, so setDiscovering(true) then starts classic discovery.
        // Posting to the main looper runs this after the current processing finishes.
        if(name == null && scanEnabled && bleAvailable && rssi > MainActivity.rssiThreshold)
        {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setDiscovering(false);
                    bleAvailable = false;
                    setDiscovering(true);
                }
            });
        }
        // "LCOG-" names are accepted only in LE mode; names of four characters or fewer, such as
        // "COG-" alone, are rejected.
        if(name != null && name.length() > 4 &&
                (name.startsWith("COG-") || (name.startsWith("LCOG-") && (scanEnabled && bleAvailable))))
        {
            // Stays true while no deviceList entry matches, so true here means the device is not
            // yet in deviceList.
            Boolean found = true;
            Boolean savePreferences = false;
            Boolean callAutoconnect = false;
            Boolean notifyDatasetChanged = false;
            Integer notifyItemChanged = null;
            int position = 0;
            for (int i = 0; i < MainActivity.deviceList.size(); i++)
            {
                if(MainActivity.deviceList.get(i) instanceof DeviceItem)
                {
                    DeviceItem item = (DeviceItem) MainActivity.deviceList.get(i);
                    DeviceItem itemClone = null;
                    try {
                        // Snapshot taken before the entry is changed, so the comparison below can
                        // tell old values from new.
                        itemClone = (DeviceItem) item.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    if(normalizeName(item.getName()).equals(normalizeName(name)))
                    {
                        item.setAddress(bd.getAddress());
                        String newName = name;
                        item.setName(newName);
                        item.setInRange(true);
                        // lastNear is set only for -80 dBm or stronger, while lastSeen is set for
                        // any signal.
                        if (rssi >= -80) {
                            item.setLastNear(new Date());
                        }
                        item.setLastSeen(new Date());
                        item.setRssi(rssi);
                        item.addRssiSample(rssi);
                        // The displayed level comes from getAverageRssi rather than this single
                        // reading.
                        item.setSignalLevel(BluetoothScanner.rssiToSignalLevel(item.getAverageRssi()));
                        item.setDescription(FormatUtils.formatDeviceName(context, newName, true));
                        item.getNickname();
                        MainActivity.deviceList.set(i, item);

                        found = false;

                        // Any change in address, name, signal level, range or description marks
                        // this row for a row notification. Preferences are saved only for a
                        // preferred entry whose in-range state did not change;
                        // notifyDatasetChanged is set in every branch.
                        if (!itemClone.getAddress().equals(bd.getAddress()) ||
                                !itemClone.getName().equals(name) ||
                                itemClone.getSignalLevel() != item.getSignalLevel() ||
                                itemClone.isInRange() != item.isInRange() ||
                                !itemClone.getDescription().equals(item.getDescription())) {
                            notifyItemChanged = i;
                            if (itemClone.isInRange() == item.isInRange()) {
                                if (itemClone.isPreferred()) {
                                    savePreferences = true;
                                    notifyDatasetChanged = true;
                                }
                                else
                                    notifyDatasetChanged = true;
                            }
                            else
                                notifyDatasetChanged = true;
                        }

                        // If several entries match, position ends at the last one.
                        if (item.isPreferred() && item.isAutoConnect()) {
                            callAutoconnect = true;
                            position = i;
                        }

                        if(manual) {
                            callAutoconnect = true;
                            position = i;
                        }
                    }
                }
            }

            if(savePreferences)
            {
                saveDevices();
            }

            // Device not in deviceList: look for it among pending entries before creating a new
            // one.
            if(found)
            {
                Boolean addItem = true;
                Integer removePosition = null;

                for (int i = 0; i < pendingEntries.size(); i++)
                {
                    if(pendingEntries.get(i) instanceof DeviceItem)
                    {
                        DeviceItem item = (DeviceItem) pendingEntries.get(i);
                        if(normalizeName(item.getName()).equals(normalizeName(name)))
                        {
                            addItem = false;
                            item.setAddress(bd.getAddress());
                            item.setName(name);
                            item.setInRange(true);
                            item.setLastNear(new Date());
                            item.setLastSeen(new Date());
                            item.setRssi(rssi);
                            item.addRssiSample(rssi);
                            item.setSignalLevel(rssiToSignalLevel(item.getAverageRssi()));
                            item.setDescription(FormatUtils.formatDeviceName(context, name, true));

                            // Once ready, the entry moves into deviceList. Its removal from
                            // pendingEntries waits until after the loop so indexes do not shift
                            // mid-loop; only the last such index is removed.
                            if(item.isReady()) {
                                MainActivity.deviceList.add(item);
                                removePosition = i;
                                if(!isSuppressUiUpdates())
                                    ((MainActivity)context).notifyAdapter();
                            }
                            else
                            {
                                pendingEntries.set(i, item);
                            }
                        }
                    }
                }

                if(addItem) {
                    // A new entry starts in range and not preferred, with its signal level taken
                    // from this single reading.
                    DeviceItem deviceItemToAdd = new DeviceItem(name, bd.getAddress(), FormatUtils.formatDeviceName(context, name, true), "", false, true, false, rssi, rssiToSignalLevel(rssi), false, 0, new Date(), new Date());
                    // A manual request adds the entry at once even when it is not ready.
                    if(deviceItemToAdd.isReady() || manual) {
                        MainActivity.deviceList.add(deviceItemToAdd);
                        if(!isSuppressUiUpdates()) {
                            ((MainActivity)context).notifyAdapter();
                            Log.d(logTag, name + " Manca notifyItemChanged" + notifyItemChanged);
                        }
                    }
                    else {
                        pendingEntries.add(deviceItemToAdd);
                        Log.d(logTag, name + " Manca notifyDatasetChanged");
                    }
                }

                // The cast selects remove(int index) rather than remove(Object), which would
                // search for an Integer element.
                if(removePosition != null) {
                    pendingEntries.remove((int) removePosition);
                }
            }

            // A changed existing row gets a row notification; new devices and manual requests with
            // no changed row refresh the whole adapter. Nothing is notified unless context is a
            // MainActivity.
            if((found || notifyDatasetChanged || manual) && !isSuppressUiUpdates())
            {
                if (context instanceof MainActivity) {
                    if (notifyItemChanged != null) {
                        ((MainActivity)context).notifyItemChanged(notifyItemChanged);
                        Log.d(logTag, name + " Manca notifyItemChanged" + notifyItemChanged);
                    } else {
                        ((MainActivity)context).notifyAdapter();
                        Log.d(logTag, name + " Manca notifyDatasetChanged");
                    }
                }
            }

            // Auto-connect fires once until autoConnectPending is set again; manual requests skip
            // that check. The signal must still be above MainActivity.rssiThreshold.
            if(callAutoconnect && (autoConnectPending || manual) && rssi > MainActivity.rssiThreshold && !isSuppressUiUpdates()) {
                // Cleared before the delay, so results arriving during the 1.2 s do not schedule
                // further selections unless manual.
                autoConnectPending = false;
                // Local copy so the runnable can capture it; selectDevice receives the index as it
                // stood when scheduled.
                int callback_position = position;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity)BluetoothScanner.getContext()).selectDevice(callback_position);
                    }
                }, 1200L);
            }
        }
    }

    /**
     * Writes each preferred entry into five parallel strings, each value followed by ";", so the
     * Nth token of every key belongs to the same device. Order follows deviceList.
     */
    public static void saveDevices()
    {
        StringBuilder name_list = new StringBuilder();
        StringBuilder address_list = new StringBuilder();
        StringBuilder descri_list = new StringBuilder();
        StringBuilder nick_list = new StringBuilder();
        StringBuilder auto_list = new StringBuilder();

        for (int i = 0; i < MainActivity.deviceList.size(); i++) {
            if (MainActivity.deviceList.get(i) instanceof DeviceItem) {
                DeviceItem item = (DeviceItem) MainActivity.deviceList.get(i);
                if (item.isPreferred()) {
                    name_list.append(item.getName() + ";");
                    address_list.append(item.getAddress() + ";");
                    descri_list.append(item.getDescription() + ";");
                    // The space keeps a token even for an empty nickname: nicknames "" and "Bob"
                    // give " ;Bob ;", and restorePreferences strips the space again. Without it,
                    // an empty nickname would leave an empty token that cannot be shortened.
                    nick_list.append(item.getNickname() + " ;");
                    if (item.isAutoConnect())
                        auto_list.append("1;");
                    else
                        auto_list.append("0;");
                }
            }
        }

        SharedPreferences settings = context.getSharedPreferences("MyPrefsFileBT", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = settings.edit();
        prefEditor.putString("name", name_list.toString());
        prefEditor.putString("address", address_list.toString());
        prefEditor.putString("descri", descri_list.toString());
        prefEditor.putString("nick", nick_list.toString());
        prefEditor.putString("auto", auto_list.toString());
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        prefEditor.apply();
    }

    /**
     * Starts or stops scanning in the current mode. It fetches the adapter on first use; below API
     * 18 through getDefaultAdapter, otherwise through BluetoothManager. If Bluetooth is off, a
     * start request asks the user to enable it with request code 10 and leaves the scanning flag
     * unchanged.
     */
    public static void setDiscovering(Boolean discovering) {
        if (bluetoothAdapter == null) {
            if (Build.VERSION.SDK_INT < 18) {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            } else {
                bluetoothAdapter = ((BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            }
        }
        if (bluetoothAdapter.isEnabled()) {
            scanning = discovering;
            // LE mode hands over to setLeScanning, which also drives the animation. In classic
            // mode the animation is stopped here, but it is started only by discoveryReceiver on
            // DISCOVERY_STARTED.
            if (bleAvailable && scanEnabled) {
                setLeScanning(Boolean.valueOf(discovering));
            }
            else if (discovering) {
                // Avoids restarting a discovery that is already running.
                if (!bluetoothAdapter.isDiscovering())
                    bluetoothAdapter.startDiscovery();
            }
            else {
                bluetoothAdapter.cancelDiscovery();
                ((MainActivity)context).animateDiscover(discovering);
            }
        }
        else if (discovering) {
            Intent localIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            ((MainActivity)context).startActivityForResult(localIntent, 10);
        }
        ((MainActivity)context).invalidateOptionsMenu();
    }

    /**
     * Each restartScan(true) makes a new handler and keeps only the latest.
     * removeCallbacksAndMessages(null) on it removes only what was posted through that same
     * object.
     */
    public static Handler restartHandler;
    /**
     * true schedules setDiscovering(true) after 1.5 s. false first cancels the pending stop,
     * resume and restart callbacks, so none can open a new window, and then stops at once.
     */
    public static void restartScan(final Boolean dscv)
    {
        if(dscv) {
            restartHandler = new Handler();
            restartHandler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        setDiscovering(dscv);
                    } catch (Exception e) {
                        Log.d(BluetoothScanner.getLogTag(), "stopScan() Handler fail!");
                    }
                }
            }, 1500L);
        }
        else {
            stopHandler.removeCallbacks(stopScanRunnable);
            resumeHandler.removeCallbacks(resumeScanRunnable);
            if(restartHandler != null) {
                restartHandler.removeCallbacksAndMessages(null);
            }
            setDiscovering(dscv);
        }
    }

    /**
     * Stops only LE scanning; classic discovery is not cancelled here.
     */
    public static void stopScan(final boolean rescheduleRestart)
    {
        stopLeScan(rescheduleRestart);
    }

    /**
     * Cancels a pending restart, then stops through the callback type that matches the API level.
     * With rescheduleRestart true, the next window is queued 3 s later.
     */
    public static void stopLeScan(final boolean rescheduleRestart)
    {
        if(restartHandler != null) {
            restartHandler.removeCallbacksAndMessages(null);
        }
        if (Build.VERSION.SDK_INT < 21) {
            if (legacyScanCallback != null)
                bluetoothAdapter.stopLeScan(legacyScanCallback);
        }
        else {
            if (leScanCallback != null) {
                // Delivers results still batched in the controller to the callback before the scan
                // stops.
                bluetoothAdapter.getBluetoothLeScanner().flushPendingScanResults(leScanCallback);
                bluetoothAdapter.getBluetoothLeScanner().stopScan(leScanCallback);
            }
        }

        if(rescheduleRestart)
        {
            resumeHandler.postDelayed(resumeScanRunnable, 3000L);
        }
    }

    @TargetApi(23)
    public static void setLeScanning(final boolean enable)
    {
        // Each window lasts 1.5 s; the stop runnable is posted before the scan starts.
        if (enable) {
            stopHandler.postDelayed(stopScanRunnable, 1500L);
            if (Build.VERSION.SDK_INT < 21) {
                // Callbacks are created once and reused, so stopLeScan stops the scan with the
                // same object that started it.
                if (legacyScanCallback == null)
                {
                    legacyScanCallback = new BluetoothAdapter.LeScanCallback() {
                        @Override
                        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                            String name_on_scan = getNameFromRecord(scanRecord);
                            setLastDevice(new ScannedDevice(device, rssi, name_on_scan, false));
                            scanTask = new DeviceScanTask();
                            scanTask.execute(getLastDevice());
                        }
                    };
                }
                bluetoothAdapter.startLeScan(legacyScanCallback);
            }
            else {
                // Balanced scan mode; only results advertising this service UUID reach the
                // callback on API 21 and later.
                ScanSettings scanSetting = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                        .build();
                List<ScanFilter> filters = Collections.singletonList(new ScanFilter.Builder()
                        .setServiceUuid(ParcelUuid.fromString("00005301-0000-0041-4c50-574953450000"))
                        .build());
                if (leScanCallback == null) {
                    leScanCallback = new ScanCallback() {
                        @Override
                        public void onScanResult(int callbackType, ScanResult result) {
                            final BluetoothDevice device = result.getDevice();
                            final int rssi = result.getRssi();
                            // Prefers the parsed device name; the raw-record fallback returns ""
                            // rather than null. So an unnamed LE result reaches processDevice with
                            // a non-null name and does not trigger the switch to classic discovery
                            // there.
                            String name = result.getScanRecord().getDeviceName();
                            if(name == null)
                                name = getNameFromRecord(result.getScanRecord().getBytes());
                            setLastDevice(new ScannedDevice(device, rssi, name, false));
                            scanTask = new DeviceScanTask();
                            scanTask.execute(getLastDevice());
                        }

                        @Override
                        public void onBatchScanResults(List<ScanResult> results) {
                            for (ScanResult sr : results) {
                            }
                        }

                        @Override
                        public void onScanFailed(int errorCode) {
                            // Failures are only logged; the stop and resume cycle goes on because
                            // stopScanRunnable was already posted.
                            Log.e("Scan Failed", "Error Code: " + errorCode);
                        }
                    };
                }
                bluetoothAdapter.getBluetoothLeScanner().startScan(filters, scanSetting, leScanCallback);
            }
        }
        else
        {
            // Disabling cancels both cycle callbacks before stopping, and stopLeScan(false)
            // schedules no resume, so no new window opens.
            resumeHandler.removeCallbacks(resumeScanRunnable);
            stopHandler.removeCallbacks(stopScanRunnable);
            stopLeScan(false);
        }

        ((MainActivity)context).animateDiscover(enable);

    }

    /**
     * Handles classic discovery events; found devices go through a DeviceScanTask like LE results.
     */
    public final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                setScanning(true);
                ((MainActivity)context).animateDiscover(isScanning());
            }
            // setDiscovering(false) cancels discovery and stops the animation; classic discovery
            // is not restarted from here.
            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                setScanning(false);
                setDiscovering(isScanning());
            }
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Defaults to Short.MIN_VALUE when the extra is missing, which rssiToSignalLevel
                // maps to 0. The name is passed as null, so processDevice relies on the system
                // name.
                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                BluetoothClass bluetoothClass = intent.getParcelableExtra(BluetoothDevice.EXTRA_CLASS);
                setLastDevice(new ScannedDevice(device, rssi, null, false));
                scanTask = new DeviceScanTask();
                scanTask.execute(getLastDevice());
            }
        }
    };

    /**
     * Registration errors are logged rather than thrown.
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        try {
            context.registerReceiver(discoveryReceiver, filter);
        } catch (Exception e) {
            Log.d(logTag, "Errore register: " + e);
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * caught and logged here.
     */
    public void unregisterReceiver() {
        try {
            context.unregisterReceiver(discoveryReceiver);
        } catch (Exception e) {
            Log.d(logTag, "Errore unregister: " + e);
        }
    }

    /**
     * Re-checks LE support, looks up the device by address and queues three manual results with
     * rssi 25, 30 and 35 above MainActivity.rssiThreshold. Each passes the threshold in
     * processDevice's auto-connect test. For an entry already in deviceList, each schedules its
     * own selectDevice call; a new device is added even if not ready. Returns without waiting for
     * the tasks.
     */
    public BluetoothDevice connectToAddress(String address)
    {
        Log.d(logTag, "getBluetoothDevice " + address);
        checkBleFeature(address);
        BluetoothDevice bd = bluetoothAdapter.getRemoteDevice(address);
        setLastDevice(new ScannedDevice(bd, MainActivity.rssiThreshold + 25, null, true));
        scanTask = new DeviceScanTask();
        scanTask.execute(getLastDevice());
        DeviceScanTask scanTask2 = new DeviceScanTask();
        scanTask2.execute(new ScannedDevice(bd, MainActivity.rssiThreshold + 30, null, true));
        DeviceScanTask scanTask3 = new DeviceScanTask();
        scanTask3.execute(new ScannedDevice(bd, MainActivity.rssiThreshold + 35, null, true));
        return bd;
    }

    /**
     * Forces scanEnabled on, so LE mode follows whenever the hardware reports LE support.
     */
    public void checkBleFeature(String address)
    {
        bleAvailable = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        scanEnabled = true;
    }

    public Boolean canScanBle()
    {
        if(bleAvailable && scanEnabled)
            return true;
        else
            return false;
    }

    public Boolean getScanState()
    {
        return scanning;
    }

    /**
     * Needs startLocationUpdates to have run first, since that creates locationManager and
     * locationListener.
     */
    public void stopLocationUpdates() {
        locationManager.removeUpdates(locationListener);
    }

    /**
     * Each call creates a new listener and replaces the field, so stopLocationUpdates removes only
     * the latest one.
     */
    public void startLocationUpdates() {
        locationListener = new BluetoothScanner.LocationUpdateListener();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            // A failing provider check leaves its flag false.
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception e) {}
        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception e) {}
        try {
            // Updates come every 5 s or 1 m of movement, from each enabled provider into the same
            // listener. A missing location permission throws SecurityException, which is
            // swallowed, so no updates arrive.
            if(gps_enabled)
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 1, locationListener);
            if(network_enabled)
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 1, locationListener);
        }
        catch(SecurityException e) {}

        // Only on Android 6.0 and later, with both providers off and scanning enabled. The dialog
        // cannot be cancelled and its button opens the location settings.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !gps_enabled && !network_enabled && scanEnabled) {
            final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText(context.getResources().getString(R.string.splashscreen_gps_title));
            dialog.setContentText(context.getResources().getString(R.string.splashscreen_gps_message));
            dialog.setConfirmText(context.getResources().getString(android.R.string.ok));
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog confirmationDialog) {
                    BluetoothScanner.getContext().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    locationDialogShown = false;
                    confirmationDialog.dismissWithAnimation();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
            locationDialogShown = true;
        }
    }

    public boolean isLocationDialogShown()
    {
        return locationDialogShown;
    }

    /**
     * Rebuilds deviceList from the five keys written by saveDevices, after clearing it. If any key
     * is empty, the list stays empty and the adapter is not notified. Restored entries are
     * preferred, out of range and have rssi 0.
     */
    public void restorePreferences()
    {
        MainActivity.deviceList.clear();
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFileBT", 0);
        String string2_name_list = settings.getString("name", "");
        String string2_address_list = settings.getString("address", "");
        String string2_descri_list = settings.getString("descri", "");
        String string2_nick_list = settings.getString("nick", "");
        String string2_auto_list = settings.getString("auto", "");

        List<String> name_list = new ArrayList<String>();
        List<String> address_list = new ArrayList<String>();
        List<String> desc_list = new ArrayList<String>();
        List<String> nick_list = new ArrayList<String>();
        List<Boolean> auto_list = new ArrayList<Boolean>();

        if((string2_name_list.length() > 0) && (string2_address_list.length() > 0) &&
                (string2_descri_list.length() > 0) && (string2_nick_list.length() > 0) &&
                (string2_auto_list.length() > 0))
        {
            // The trailing ";" is cut before splitting: "A;B;" becomes "A;B", then ["A", "B"].
            for (String s : string2_name_list.substring(0, string2_name_list.length() - 1).split(";"))
            {
                name_list.add(s);
            }

            for (String s : string2_address_list.substring(0, string2_address_list.length() - 1).split(";"))
            {
                address_list.add(s);
            }

            for (String s : string2_descri_list.substring(0, string2_descri_list.length() - 1).split(";"))
            {
                desc_list.add(s);
            }

            for (String s : string2_nick_list.split(";"))
            {
                nick_list.add(s);
            }

            for (String s : string2_auto_list.substring(0, string2_auto_list.length() - 1).split(";"))
            {
                if(s.equals("1"))
                    auto_list.add(true);
                else
                    auto_list.add(false);
            }

            try
            {
                // If another list is shorter than name_list, get throws. The exception is caught,
                // and entries added before it remain.
                for (int l = 0; l < name_list.size(); l++)
                {
                    DeviceItem objReceicerAdd = new DeviceItem();
                    objReceicerAdd.setName(name_list.get(l));
                    objReceicerAdd.setAddress(address_list.get(l));
                    objReceicerAdd.setDescription(desc_list.get(l));
                    // Drops the space saveDevices appended, so " " becomes "" and "Bob " becomes
                    // "Bob".
                    objReceicerAdd.setNickname(nick_list.get(l).substring(0, nick_list.get(l).length() - 1));
                    objReceicerAdd.setPreferred(true);
                    objReceicerAdd.setInRange(false);
                    objReceicerAdd.setAutoConnect(auto_list.get(l));
                    objReceicerAdd.setRssi(0);
                    objReceicerAdd.setConnected(false);
                    objReceicerAdd.setSignalCount(0);
                    MainActivity.deviceList.add(objReceicerAdd);
                }
            }
            catch(Exception e)
            {
                Log.d(logTag, "Exception recoverPref " + e);
            }

            if(MainActivity.deviceList.size() > 0)
            {
                ((MainActivity)context).notifyAdapter();
            }
            else
            {
                ((MainActivity)context).notifyAdapter();
            }
        }
    }

    /**
     * The next getInstance builds a new instance, rebinding context and clearing
     * locationDialogShown.
     */
    public static void resetInstance()
    {
        instance = null;
    }

    /**
     * Marks every entry out of range with rssi -100, which maps to level 0; the adapter is not
     * notified here.
     */
    public void resetRssi() {
        for (int i = 0; i < MainActivity.deviceList.size(); i++)
        {
            if(MainActivity.deviceList.get(i) instanceof DeviceItem)
            {
                DeviceItem item = (DeviceItem) MainActivity.deviceList.get(i);
                item.setRssi(-100);
                item.setInRange(false);
                item.setSignalLevel(BluetoothScanner.rssiToSignalLevel(item.getRssi()));
                MainActivity.deviceList.set(i, item);
            }
        }
    }

    /**
     * Carries one result through DeviceScanTask to processDevice.
     */
    public static class ScannedDevice {
        public BluetoothDevice device;
        public int rssi;
        public String name;
        /**
         * True only for results queued by connectToAddress; it lets processDevice add and select a
         * device without the usual checks.
         */
        public Boolean manual = false;

        public ScannedDevice(BluetoothDevice device, int rssi, String name, Boolean manual) {
            this.device = device;
            this.rssi = rssi;
            this.name = name;
            this.manual = manual;
        }
    }

    /**
     * Each scan result gets its own task. processDevice runs in onPostExecute, on the main thread,
     * where deviceList and the adapter that shows it are read and changed, so the calls do not
     * overlap each other or the screen's own work on the list.
     */
    public static class DeviceScanTask extends AsyncTask<ScannedDevice, Void, ScannedDevice> {

        @Override
        public void onPreExecute() {
            // suppressUiUpdates is shared by all tasks. A cancelled task sets it, and the next
            // task to execute clears it before its onPostExecute checks it.
            setSuppressUiUpdates(false);
        }

        @Override
        public void onCancelled() {
            setSuppressUiUpdates(true);
        }

        /**
         * Returns the input unchanged; the task only defers processDevice to the main thread.
         */
        @Override
        public ScannedDevice doInBackground(ScannedDevice... params) {
            return params[0];
        }

        @Override
        public void onPostExecute(ScannedDevice device) {
            // Exceptions are logged, so one bad result does not stop later ones.
            if(!isSuppressUiUpdates()) {
                try {
                    processDevice(device.device, device.rssi, device.name, device.manual);
                } catch (Exception e) {
                    Log.e(BluetoothScanner.getLogTag(), e.toString());
                }
            }
        }
    }

    /**
     * Copies each new fix into MainActivity's static latitude and longitude; the status and
     * provider callbacks do nothing.
     */
    public class LocationUpdateListener implements LocationListener {

        public LocationUpdateListener() {}

        @Override
        public void onLocationChanged(Location location) {
            MainActivity.latitude = location.getLatitude();
            MainActivity.longitude = location.getLongitude();
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
        }
    }
}
