/*
 * Runs a cashless payment session between the phone and a vending machine, over either Bluetooth
 * Low Energy through BleManager or a classic RFCOMM serial socket, and records the wallet's
 * movements in the local database. startConnection validates the address and name, then takes one
 * of two paths. The BLE path reports back through onBleEvent, onWrite and onDataReceived. The
 * classic path resolves the device and opens the socket in OpenBtTask2. Both paths end in
 * OpenBtTask, whose background loop authenticates with the machine and then answers its credit
 * polls, vend and revalue requests until the session ends. Most exchanges go through
 * sendWithRetry, which writes with writeCommand and reads with readResponse or readResponseAck;
 * these share readDone, timedOut and pendingInput with the timer thread and the BLE callbacks.
 * Results reach the UI as BluetoothListener calls and sounds, and several flags such as
 * connecting, bleMode and syncCount are static, so every instance shares them.
 */
package unnamed;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.gson.Gson;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fentetro.fentetro.MyApplication;
import com.fentetro.fentetro.R;
import com.fentetro.fentetro.bluetooth.BtErrorCode;
import com.fentetro.fentetro.bluetooth.BtEvent;
import com.fentetro.fentetro.main.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;

/**
 * Implements BleCallback so that BleManager reports link events, completed writes and incoming
 * text to the same object that runs the session. Each instance holds the state of one connection,
 * but the static fields below are shared by every instance.
 */
public class BluetoothPayment implements BleCallback {

    /**
     * Reset to false by each accepted startConnection and set to true when the machine reports a
     * vend success. onPostExecute reads it to decide whether to offer the feedback dialog.
     */
    public static Boolean vendSuccess;
    public static BluetoothAdapter bluetoothAdapter;
    /**
     * Epoch milliseconds at which startConnection began. onConnected, OpenBtTask and the timeCheck
     * logs measure elapsed time from it, so startConnection must run before them, otherwise this
     * Long is still null.
     */
    public static Long startTime;
    /**
     * Code read from the machine while the codapp preference still holds its default "XXXXXXXXXX".
     * After a failed session, onPostExecute passes it to listener.requestPrivacy.
     */
    public static String codeValue;
    /**
     * One player shared by all instances. playSound stops and releases it before creating the next
     * one, so only one sound plays at a time.
     */
    public static MediaPlayer player = new MediaPlayer();
    public static final String TAG = BluetoothPayment.class.getSimpleName();
    /**
     * True while a session is under way. sendWithRetry stops retrying once it is false, the
     * session loop can end on it, and onProgressUpdate drops session events while it is false.
     */
    public static Boolean connecting = false;
    /**
     * Decimal credit string supplied through onCreditResponse. When it is non-empty it replaces
     * the database balance as the credit offered to the machine, for example "12.5" with two
     * decimals gives 1250 units.
     */
    public static String creditResponse = "";
    /**
     * Set by disconnect and cleared by each accepted startConnection. If it is still set when
     * OpenBtTask starts, connecting is cleared, so the session stops after its preliminary step.
     */
    public static Boolean disconnectRequested = false;
    /**
     * Chooses where reads, writes and closes go: the pendingInput buffer, writeInChunks and
     * BleManager when true, or the RFCOMM socket streams when false.
     */
    public static Boolean bleMode = false;
    /**
     * Movement count toward the sync limit. OpenBtTask.onPreExecute seeds it from the pending
     * movements, and each vend success raises it by one. Reaching the maxsyncro preference ends
     * the session loop.
     */
    public static Integer syncCount = 0;

    /**
     * Currency decimal places from the decimali preference, default 2. OpenBtTask turns it into
     * coinToCr = 10^decimals, the factor between currency amounts and the machine's integer units.
     */
    public Integer decimals;
    /**
     * The current session task. Its running flag stops startConnection, startOpenTask and
     * OpenBtTask2 from launching a second one.
     */
    public OpenBtTask buyTask;
    /**
     * Read-timeout timer and task. Each scheduleTimeout call replaces both, and cancelTimeout
     * cancels the most recent pair.
     */
    public Timer timer;
    public TimerTask timerTask;
    public CipherHelper crypto;
    public FirebaseAnalytics analytics;
    public Movement currentTransaction;
    public String deviceAddress, deviceName;
    public BluetoothDevice device;
    public BluetoothSocket socket;
    public OutputStream outputStream;
    public PrintWriter writer;
    public InputStream inputStream;
    /**
     * Staging buffer for RFCOMM reads. readCount is its fill level, and readResponse flushes it to
     * text whenever it fills or a reply ends.
     */
    public byte[] readBuffer;
    public int readCount;
    /**
     * Ends the busy read loops. It is volatile so that a closeBluetooth call on another thread is
     * seen by a loop that is spinning.
     */
    public volatile Boolean readDone;
    /**
     * The A–D letter taken from the third-to-last character of the device name. It feeds the
     * discount lookup and checkCombo.
     */
    public String vendorLetter;
    public Long elapsedMs;
    /**
     * Idle limit in milliseconds for credit polling, reloaded from the connTimeout preference
     * after authentication. Once no vend or revalue has occurred for longer than this, the next
     * credit poll ends the loop.
     */
    public Integer connectTimeout = 60000;
    /**
     * Time at which the last connection attempt began. A BLE connect error at most 10 seconds
     * after it triggers a reconnect instead of a fatal error.
     */
    public long lastConnectTime = 0;
    /**
     * connected is what isBusy returns, and the vend-success handler checks it. ready, set by
     * markReady or onCreditResponse, asks the loop to recompute credit. maxCreditWarn lets the
     * max-credit warning fire only once per instance.
     */
    public Boolean connected = false, ready = false, maxCreditWarn = true;
    /**
     * BLE text received but not yet consumed. onDataReceived appends to it on the callback thread,
     * and readResponseAck drains it. Both do so inside synchronized(this).
     */
    public String pendingInput = "";
    /**
     * dataReady is set by each BLE arrival so that readResponseAck restarts its timeout. writeDone
     * releases the wait in writeInChunks after onWrite fires.
     */
    public Boolean dataReady = false, writeDone = false;
    /**
     * logResponses also switches encryption of post-authentication traffic, decryption of replies
     * and advancing of commandCounter. The constructor replaces debugLogging with the app's
     * debuggable flag.
     */
    public Boolean logResponses = true, debugLogging = true;
    /**
     * Read timeout used when a caller passes 0 or a negative value.
     */
    public final Integer readTimeoutMs = 2000;
    /**
     * Number of delayed retries startConnection has made while an earlier session task was still
     * running. It is capped at 3.
     */
    public int retryCount = 0;
    /**
     * Set by the Timer thread when a read deadline passes, and volatile so the spinning read loops
     * see it. cancelTimeout clears it.
     */
    public volatile boolean timedOut = false;
    /**
     * Time of the last startConnection call, used to ignore repeated calls that arrive within one
     * second.
     */
    public long lastTapTime = System.currentTimeMillis();

    /**
     * BLE inactivity watchdog. scheduleReadTimeout posts timeoutRunnable here for 5000 ms, and
     * cancelReadTimeout removes it.
     */
    public final Handler timeoutHandler = new Handler();

    /**
     * Runs after 5000 ms without BLE data. It only calls disconnect, which flags the session to
     * stop; the link itself is closed elsewhere.
     */
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, "5ms passed since last read. Disconnect");
            disconnect();
        }
    };

    /**
     * Carries the 8-second connect timeout that connectToDevice posts. The services-discovered
     * event removes every pending message on this handler, and that removal is what cancels the
     * timeout.
     */
    public Handler mainHandler = new Handler();
    public Context context;
    public BluetoothListener listener;
    public BleManager bleManager;

    /**
     * Creates the BleManager with this object as its callback, so BLE events come back to
     * onBleEvent, onWrite and onDataReceived. Logging ends up on only in debuggable builds,
     * overriding the field's initial true.
     */
    public BluetoothPayment(Context context, BluetoothListener listener) {
        this.context = context;
        this.listener = listener;
        bleManager = new BleManager(this, context);
        debugLogging = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void setConnected(Boolean connected) {
        this.connected = connected;
    }

    public void markReady() {
        ready = true;
    }

    // BLE: the command is sent in chunks of 20 characters
    public final void writeInChunks(String command) {
        // Sends the command in 20-character slices. After every slice except the last it
        // busy-waits until onWrite sets writeDone or 150 ms pass, so BleManager receives one slice
        // at a time. For a 45-character command, slices 0–20 and 20–40 are each waited on, and
        // slice 40–45 is written without waiting. Write errors on the waited slices are ignored.
        logMessage("writeLE " + command);
        int interval;
        for (int pos = 0; pos < command.length(); pos = interval) {
            StringBuilder finalString = new StringBuilder();
            interval = pos + 20;
            if (interval < command.length()) {
                // Cleared before the write so that only this slice's onWrite callback, or the 150
                // ms limit, ends the wait below.
                writeDone = false;
                try {
                    bleManager.write(command.substring(pos, interval));
                } catch (Exception ignored) {
                }
                Long startTime = Calendar.getInstance().getTimeInMillis();
                finalString.append(command.substring(pos, interval));
                int counter = 0;
                do {
                    Long elapsedTime = Calendar.getInstance().getTimeInMillis();
                    if (elapsedTime - startTime > 150) {
                        writeDone = true;
                        logMessage("writeLE ");
                    }
                    counter++;
                } while (!writeDone);
                logMessage(finalString.toString() + " loop " + counter + writeDone);
            } else {
                try {
                    bleManager.write(command.substring(pos, command.length()));
                } catch (Exception e) {
                    logMessage("Error " + e);
                }
                finalString.append(command.substring(pos, command.length()));
                logMessage(finalString.toString());
            }
        }
    }

    /**
     * Handles one action code and one error code from BleManager in a single call. Action 1,
     * services discovered, cancels the connect timeout, starts the session through onConnected and
     * arms the inactivity watchdog. Action 2 reports a disconnect. Action 4 enables notifications
     * so replies reach onDataReceived. Errors 1, 2 and 4 close the link and then either reconnect
     * or fail fatally. Any other error value, including none, returns right after the action.
     */
    @Override
    public void onBleEvent(int action, int error) {
        switch (action) {
            case 1:
                // Clearing every message on mainHandler cancels the 8-second timeout posted by
                // connectToDevice. onConnected needs startTime and analytics, which
                // startConnection sets.
                mainHandler.removeCallbacksAndMessages(null);
                listener.onBtEvent(BtEvent.CONNECTED);
                logMessage("Remove mHandler connect");
                logMessage("ACTION_GATT_SERVICES_DISCOVERED");
                onConnected();
                scheduleReadTimeout();
                break;
            case 2:
                Log.d(TAG, "Disconnected device");
                cancelReadTimeout();
                listener.onBtEvent(BtEvent.DISCONNECTED);
                break;
            case 4:
                Log.d(TAG, "Setup read notification");
                bleManager.enableNotifications();
                break;
        }

        switch (error) {
            case 1:
                Log.e(TAG, "Connect fail");
                break;
            case 2:
                break;
            case 4:
                Log.e(TAG, "Device not found");
                Log.e(TAG, "Connect fail");
                break;
            default:
                return;
        }
        Log.e(TAG, "No Services");
        // The link is closed without the flag passed by closeBluetooth before a reconnect is
        // tried.
        bleManager.close(false);
        // Reconnects only while the attempt is recent. An error 4 s after startConnection
        // reconnects to deviceAddress; one at 12 s goes to onFatalError, which reports the error
        // and flags the disconnect.
        if (System.currentTimeMillis() - lastConnectTime <= 10000) {
            Log.d(TAG, "Retry Retry Retry Retry Retry Retry Retry Retry Retry Retry Retry Retry Retry Retry Retry " + lastConnectTime);
            bleManager.connect(deviceAddress);
            return;
        }
        onFatalError();
    }

    /**
     * Releases the wait in writeInChunks for the slice just written and tells the listener a write
     * finished.
     */
    @Override
    public void onWrite() {
        writeDone = true;
        listener.onBtEvent(BtEvent.WRITE);
    }

    @Override
    public void onDataReceived(String value) {

        // The watchdog is paused while the chunk is stored and armed again at the end. The link is
        // therefore only dropped after 5 s of silence following the last chunk.
        cancelReadTimeout();

        // This lock is shared with readResponseAck. dataReady tells that loop to restart its reply
        // timer because a new chunk arrived.
        synchronized (this) {
            pendingInput += value;
            dataReady = true;
        }
        listener.onBtEvent(BtEvent.DATA_AVAILABLE);
        logMessage("ACTION_DATA_AVAILABLE " + value);
        logMessage(pendingInput + "*");

        scheduleReadTimeout();
    }

    /**
     * Writes the command and waits for a usable reply, trying at most three times. With encrypt
     * set, only the payload is encrypted and the last three characters, the checksum and bar, stay
     * clear: "0707|" goes out as the encryption of "07" followed by "07|". A three-character
     * command such as "00|" has its two characters encrypted and a bare "|" appended. The result
     * is the reply with any leading "00|" removed, or an empty string.
     */
    public final String sendWithRetry(String command, String text, Integer timeout, Boolean encrypt, String sessionId, String authKey, Integer commandNumber) {
        String response = "";
        for (int retry = 0; retry < 3; retry++) {
            try {
                if (retry != 0)
                    logMessage("retry!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" + retry);
                String toSend;
                if (encrypt) {
                    logMessage("c" + commandNumber + "-r" + retry + "Chiaro --> " + command);
                    if (command.length() == 3)
                        toSend = crypto.encrypt(command.substring(0, 2), sessionId, authKey, commandNumber) + "|";
                    else {
                        String suffix = command.substring(command.length() - 3, command.length());
                        toSend = crypto.encrypt(command.substring(0, command.length() - 3), sessionId, authKey, commandNumber) + suffix;
                    }
                } else
                    toSend = command;

                // A failed write counts as fatal: onFatalError reports it and flags the
                // disconnect, and the empty response is returned without further attempts.
                writeCommand(toSend);
            } catch (IOException e) {
                logMessage("InvioRicez " + e.getMessage());
                onFatalError();
                break;
            }
            // keep reading until a usable reply arrives
            while (response.length() == 0) {
                // A "Timeout" result leaves response empty. The outer loop then sends the command
                // again, as long as connecting is still true.
                String received = readResponse(text, timeout);
                if (received.equals("Timeout")) {
                    logMessage("** Timout *** " + command);
                    break;
                }
                if (encrypt) {
                    // Each bar-separated piece is decrypted on its own. A piece whose length minus
                    // 2 is a multiple of 16, for example 34 characters, is taken as 32 encrypted
                    // characters plus a two-character clear checksum and decrypted with the next
                    // command number. Any other piece is decrypted whole with the current number.
                    String doubleEncrypted = "";
                    String[] binData = received.split("\\|");
                    for (String bin : binData) {
                        int length = bin.length();
                        if ((length - 2) % 16 == 0) {
                            doubleEncrypted += crypto.decrypt(bin.substring(0, bin.length() - 2), sessionId, authKey, commandNumber + 1) + bin.substring(length - 2, length) + "|";
                            logMessage("c" + (commandNumber + 1) + "Chiaro <-- " + doubleEncrypted);
                        } else {
                            doubleEncrypted += crypto.decrypt(bin.substring(0, bin.length()), sessionId, authKey, commandNumber) + "|";
                            logMessage("c" + commandNumber + "Chiaro <-- " + doubleEncrypted);
                        }
                    }
                    received = doubleEncrypted;
                }

                // Fewer than three characters cannot be classified, so the loop reads again
                // without sending the command again.
                if (received.length() < 3)
                    continue;
                // The prefix decides the outcome. "00|" is stripped and the rest returned. "FF|"
                // clears connecting and is returned whole. "AA|" abandons this attempt so the
                // command is sent again. Anything else is returned unchanged.
                if (received.substring(0, 3).equals("00|")) {
                    response = received.substring(3);
                    // no further retries after the end-session acknowledgement
                    if (command.equals("0707|")) {
                        // Pushing retry past the limit stops the outer loop after the end-session
                        // acknowledgement, even when the stripped reply is empty.
                        retry = 5;
                        break;
                    }
                } else if (received.substring(0, 3).equals("FF|")) {
                    connecting = false;
                    response = received;
                } else if (received.substring(0, 3).equals("AA|")) {
                    logMessage(received + "****** Retry AA ****** " + command);
                    break;
                } else
                    response = received;
            }
            if (response.length() > 0)
                return response;
            // Without an active session a failed attempt is not repeated, and the empty response
            // is returned at once.
            if (!connecting)
                return response;
        }
        return response;
    }

    /**
     * RFCOMM read. It polls the input stream in a busy loop until a chunk of available bytes ends
     * with '|', the timer sets timedOut, or an IOException occurs. A '|' that is not the last byte
     * of its chunk does not end the read. It returns the ASCII text received, or "Timeout" when
     * the timer fired before anything arrived. The timer is cancelled and timedOut cleared before
     * returning. In BLE mode the call is handed to readResponseAck.
     */
    public final String readResponse(String text, Integer timeout) {
        if (bleMode)
            return readResponseAck(text, timeout);
        readDone = false;
        readCount = 0;
        readBuffer = new byte[1024];
        // A timeout of 0 or less makes scheduleTimeout fall back to readTimeoutMs, 2000 ms.
        scheduleTimeout(timeout);
        String readBuff = "";

        int byteTot;
        while (!readDone) {
            try {
                byteTot = inputStream.available();
                // On timeout, whatever is buffered is returned as a partial reply instead of
                // "Timeout".
                if (timedOut) {
                    byte[] rawBytes = new byte[readCount];
                    System.arraycopy(readBuffer, 0, rawBytes, 0, readCount);
                    readBuff += new String(rawBytes, "US-ASCII");
                    readCount = 0;
                    readDone = true;
                }

                if (byteTot > 0) {
                    byte[] receivedBytes = new byte[byteTot];
                    inputStream.read(receivedBytes);
                    for (int i = 0; i < byteTot; i++) {
                        byte b = receivedBytes[i];
                        // A full 1024-byte buffer is flushed into readBuff and reused, so replies
                        // longer than the buffer are kept whole.
                        if (readCount == readBuffer.length) {
                            readBuff += new String(readBuffer, 0, readCount, "US-ASCII");
                            readCount = 0;
                        }
                        // Only a bar that is also the last byte of the chunk just read ends the
                        // reply. The bar stays in the returned text.
                        if (b == '|' && i + 1 == byteTot) {
                            readBuffer[readCount++] = b;
                            byte[] rawBytes = new byte[readCount];
                            System.arraycopy(readBuffer, 0, rawBytes, 0, readCount);
                            readBuff += new String(rawBytes, "US-ASCII");
                            readCount = 0;
                            readDone = true;
                        } else {
                            readBuffer[readCount++] = b;
                        }
                    }

                }
            } catch (IOException ex) {
                readDone = true;
            }
        }

        // "Timeout" is returned only when nothing arrived. Callers compare against that exact
        // string.
        if (timedOut) {
            logMessage("Timeout!!!!!!!!!!" + readBuff + "%");
            if (readBuff.length() == 0)
                readBuff = "Timeout";
        }
        cancelTimeout();

        logMessage(text + readBuff);
        return readBuff;
    }

    /**
     * BLE read. It spins until pendingInput, which onDataReceived fills on the callback thread,
     * ends with '|', then takes all of it and empties the buffer. Each new chunk, marked by
     * dataReady, restarts the timer, so the timeout counts from the last chunk rather than from
     * the start. On timeout with no complete reply, the partial input is discarded and "Timeout"
     * is returned.
     */
    public final String readResponseAck(String text, Integer timeout) {

        readDone = false;
        scheduleTimeout(timeout);
        String readBuff = "";
        try {
            while (!readDone) {
                if (timedOut)
                    readDone = true;

                synchronized (this) {
                    if (pendingInput.length() > 0) {
                        // Cancelling before rescheduling matters because scheduleTimeout replaces
                        // timer and timerTask, and cancelTimeout only reaches the most recent
                        // pair.
                        if (dataReady) {
                            cancelTimeout();
                            scheduleTimeout(timeout);
                            dataReady = false;
                        }
                        if (pendingInput.endsWith("|")) {
                            readBuff = pendingInput;
                            pendingInput = "";
                            readDone = true;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            readDone = true;
        }

        if (timedOut) {
            logMessage("Timeout!!!!!!!!!!" + readBuff + "%" + pendingInput + "*");
            if (readBuff.length() == 0) {
                pendingInput = "";
                readBuff = "Timeout";
            }
        }
        cancelTimeout();
        logMessage(text + readBuff);
        return readBuff;
    }

    /**
     * Closes the BLE link when the garbage collector finalizes this object.
     */
    @Override
    public void finalize() throws Throwable {
        bleManager.close(false);
        super.finalize();
    }

    /**
     * Writes to the debug log only when debugLogging is on, which the constructor limits to
     * debuggable builds.
     */
    public final void logMessage(String message) {
        if (debugLogging)
            Log.d(TAG, message);
    }

    /**
     * Builds a frame from the opcode, then data left-padded with zeros to exactly 8 hex digits
     * (longer data keeps its last 8), then data2, then a checksum and '|'. The checksum adds up
     * every two-hex-digit byte and keeps the last two hex digits of the sum. buildCommand("05",
     * "1F4", "") adds 5+0+0+1+244 = 250 = FA, giving "05000001F4FA|". Replies are validated by
     * rebuilding them from everything before their last three characters and comparing the result.
     */
    public final String buildCommand(String opcode, String data, String data2) {
        String command = "";
        if (opcode.length() > 0)
            command += opcode;
        if (data.length() > 0) {
            data = ("00000000" + data);
            command += data.substring(data.length() - 8, data.length());
        }
        if (data2.length() > 0)
            command += data2;
        Integer checkSum = 0;
        // A non-hex pair, or an odd length that makes the last substring overrun, throws. The
        // frame is then returned with '|' but without a checksum and without upper-casing.
        for (int pos = 0; pos < command.length(); ) {
            try {
                checkSum += Integer.parseInt(command.substring(pos, pos + 2), 16);
            } catch (Exception e) {
                return command + "|";
            }
            pos += 2;
        }
        // Only the low byte survives. "FF00" sums to 255, giving "FF00FF|". "17FF" sums to 0x116,
        // giving "17FF16|". "12" gives "1212|".
        String checkSumHex = "00" + Integer.toHexString(checkSum);
        checkSumHex = checkSumHex.substring(checkSumHex.length() - 2, checkSumHex.length());
        command += checkSumHex + "|";
        command = command.toUpperCase(Locale.getDefault());
        return command;
    }

    /**
     * Sets readDone first so any read loop still spinning ends. It then closes the BLE link,
     * ignoring errors, or closes the RFCOMM output stream, input stream and socket in that order.
     * A close that throws passes its IOException to the caller, and the steps after it are
     * skipped.
     */
    public final void closeBluetooth() throws IOException {
        logMessage("closeBT");
        readDone = true;
        if (bleMode) {
            if (bleManager == null)
                return;
            try {
                bleManager.close(true);
            } catch (Exception ignored) {
            }
        } else {
            if (outputStream != null) {
                outputStream.close();
                logMessage("OutputStream Closed");
            }

            if (inputStream != null) {
                inputStream.close();
                logMessage("InputStream Closed");
            }
            if (socket != null) {
                socket.close();
                socket = null;
                logMessage("Socket Closed");
            }
            logMessage("Bluetooth Closed");
        }
    }

    /**
     * Plays only when the audio preference is on and a resource is given. The shared player is
     * stopped and released first, so a new sound cuts off the previous one.
     */
    public final void playSound(int resId) {
        if (getPrefs().getBoolean("audio", false) && (resId != 0)) {
            player.stop();
            player.release();
            player = MediaPlayer.create(context, resId);
            player.start();
        }
    }

    /**
     * Clears the combo preference, then scans the movements from getMovements(0). Each movement's
     * html is parsed as a JSON array, and combo is set true at the first entry whose trimmed
     * cbmactype, defaulting to "A", equals item. The scan stops there. Movements whose html does
     * not parse are skipped.
     */
    public final void checkCombo(String item) {
        Log.d(TAG, "Combo check ...");
        getPrefs().edit().remove("combo").apply();

        for (Movement mov : DbAdapter.getInstance().getMovements(0)) {
            try {
                JSONArray models = new JSONArray(mov.getHtml());
                for (int index = 0; index < models.length(); index++)
                    if (models.getJSONObject(index).optString("cbmactype", "A").trim().equals(item)) {
                        getPrefs().edit().putBoolean("combo", true).apply();
                        break;
                    }
                if (getPrefs().getBoolean("combo", false)) // Basta uno per avere la combo
                    break;
            } catch (Exception ex) {
                // Errore di parsing, vado al prossimo movimento
            }
        }
    }

    /**
     * Reports a communication error, plays the failure sound and flags the disconnect. It does not
     * close the link; closing happens in the session's own cleanup.
     */
    public final void onFatalError() {
        listener.onBtError(BtErrorCode.BLUETOOTH_COMUNIC_ERROR);
        playSound(R.raw.bluetoothfail);
        connecting = false;
        disconnect();
    }

    /**
     * Called once a link is ready, that is after BLE services are discovered or after
     * findBluetooth resolves the device. It logs the connect time, then starts the next stage.
     * Whichever way the allergiesnew check goes, BLE mode starts the session task directly and
     * classic mode runs OpenBtTask2 to open the socket first. startTime and analytics must already
     * be set by startConnection.
     */
    public final void onConnected() {
        if (!bleMode && device != null)
            deviceName = device.getName();

        if (deviceName != null)
            deviceName.substring(0, 5).equals("LCOG-");

        logMessage("Connect " + deviceName);

        elapsedMs = Calendar.getInstance().getTimeInMillis() - startTime;
        Bundle params = new Bundle();
        params.putLong("ms", elapsedMs);
        params.putString("content_type", "time");
        params.putString("machine_name", deviceName);
        analytics.logEvent("bt_connect_init", params);

        if ((deviceName != null && deviceName.length() > 0) && getPrefs().getBoolean("allergiesnew", false)) {
            if (bleMode)
                startOpenTask();
            else
                new OpenBtTask2().execute();
        } else if (bleMode) {
            startOpenTask();
        } else new OpenBtTask2().execute();
    }

    /**
     * Does nothing while BleManager is already running. Otherwise it posts an 8-second timeout
     * that closes the link and reports BLUETOOTH_CONNECT_TIMEOUT, then starts the BLE connect. The
     * services-discovered action in onBleEvent removes the timeout.
     */
    public final void connectToDevice() {
        Log.d(TAG, "BTCONNECT connectToDevice");
        if (bleManager.isRunning()) {
            return;
        }
        Log.d(TAG, "BTCONNECT connectToDevice. LE NOT RUNNING");
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    logMessage("Uscita timeout connect");
                    closeBluetooth();
                } catch (Exception e) {
                    logMessage("Uscita timeout connect fallita close");
                }
                bleManager.close(false);
                listener.onBtError(BtErrorCode.BLUETOOTH_CONNECT_TIMEOUT);
                logMessage("BLUETOOTH_CONNECT_TIMEOUT");

            }
        }, 8000);
        bleManager.connect(deviceAddress);
    }

    /**
     * Only sets flags. It stops the inactivity watchdog, clears connecting and sets
     * disconnectRequested, and the session loop and sendWithRetry wind down when they see these
     * flags.
     */
    public void disconnect() {
        cancelReadTimeout();
        connecting = false;
        disconnectRequested = true;
        Log.d(TAG, "Disconnect " + connecting);
    }

    /**
     * The deviceName parameter receives the MAC address that startConnection passes in.
     * getRemoteDevice resolves it, and onConnected then starts OpenBtTask2 to open the socket. The
     * method returns false when there is no adapter or the address is rejected, and the caller
     * then reports a fatal error.
     */
    public final boolean findBluetooth(String deviceName) {
        logMessage("findBT");
        device = null;
        // BluetoothManager exists only from API 18, so older releases use the default adapter.
        if (Build.VERSION.SDK_INT < 18) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        } else {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        if (bluetoothAdapter == null) {
            logMessage("No bluetooth adapter available");
            return false;
        }
        try {
            device = bluetoothAdapter.getRemoteDevice(deviceName);
            onConnected();
        } catch (Exception e) {
            return false;
        }
        if (device == null) {
            logMessage("Bluetooth Device NOT Found!!!!!");
            return false;
        } else {
            return true;
        }
    }

    //Gestione timer per generale
    public final void scheduleTimeout(Integer timeout) {
        // Starts a new Timer whose task sets timedOut after timeout ms, or after readTimeoutMs
        // (2000) when timeout is 0 or less. Callers pair each call with cancelTimeout, which also
        // clears timedOut for the next read.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                timedOut = true;
                logMessage("startActivityTransitionTimer");
            }
        };
        if (timeout > 0)
            timer.schedule(timerTask, timeout);
        else
            timer.schedule(timerTask, readTimeoutMs);
    }

    //Gestione timer per monitoring
    public final void scheduleReadTimeout() {
        // Cancels first so that at most one watchdog is pending, then fires timeoutRunnable after
        // 5000 ms without further data.
        cancelReadTimeout();
        timeoutHandler.postDelayed(timeoutRunnable, 5000);
    }

    /**
     * Stops the current read timer and clears timedOut, so an earlier deadline cannot end the next
     * read.
     */
    public final void cancelTimeout() {
        if (timerTask != null)
            timerTask.cancel();
        if (timer != null)
            timer.cancel();
        timedOut = false;
    }

    public final void cancelReadTimeout() {
        timeoutHandler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Stores the credit string that replaces the database balance. resendData goes into ready,
     * which makes the session loop recompute credit the next time it reaches a message it does not
     * handle.
     */
    public void onCreditResponse(String result, Boolean resendData) {
        creditResponse = result;
        ready = resendData;
        Log.d(TAG, "getCreditResponse " + creditResponse);
    }

    /**
     * Reports connected; it only changes through setConnected.
     */
    public Boolean isBusy() {
        return connected;
    }

    /**
     * Appends hex renderings of SecureRandom ints, each 1 to 8 digits with no leading zeros, until
     * length is reached, then truncates and upper-cases the result. With length 32 it produces the
     * session ID.
     */
    public final String randomHex(int length) {
        Random random = new SecureRandom();
        StringBuffer buffer = new StringBuffer();

        while (buffer.length() < length) {
            buffer.append(Integer.toHexString(random.nextInt()));
        }
        return buffer.toString().substring(0, length).toUpperCase(Locale.getDefault());
    }

    /**
     * The application object must be MyApplication, which supplies the shared preferences every
     * step here reads and writes.
     */
    public final SharedPreferences getPrefs() {
        return ((MyApplication) context.getApplicationContext()).getPrefs();
    }

    /**
     * Entry point for a connection. It ignores calls that arrive within 1 second of the previous
     * one. While an earlier session task is running, it retries up to three times at 2-second
     * intervals. Otherwise it validates the address and name, resets session state and connects
     * over BLE or RFCOMM. Invalid input is reported as INVALID_ADDRESS or INVALID_NAME.
     */
    public void startConnection(final String address, final String name, final Boolean useBle, boolean resetRetries) {
        Log.d(TAG, "BTCONNECT INIT");
        startTime = Calendar.getInstance().getTimeInMillis();
        analytics = FirebaseAnalytics.getInstance(context);
        // Each ignored call also moves lastTapTime forward, so calls arriving 0.5 s apart keep
        // being ignored until a full 1-second gap occurs.
        if (System.currentTimeMillis() - lastTapTime < 1000L) {
            lastTapTime = System.currentTimeMillis();
            Log.e(TAG, "Savage TAP detected. Skip");
            return;
        }
        // Only the outside call resets the counter. The delayed retries pass false, so the limit
        // of three holds across them.
        if (resetRetries)
            retryCount = 0;
        lastTapTime = System.currentTimeMillis();
        // The delayed retry calls startConnection again, which goes through the tap and busy
        // checks again.
        if (buyTask != null && buyTask.running) {
            // a task is still running: try again later, at most 3 times
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (retryCount < 3) {
                        Log.i(TAG, "TASK RETRY " + retryCount + " of 3");
                        retryCount++;
                        startConnection(address, name, useBle, false);
                    }
                }
            }, 2000L);
            return;
        }
        Log.d(TAG, "BTCONNECT INIT - TASK NOT RUNNING");
        // Every accepted attempt starts the 10-second window in which onBleEvent reconnects
        // instead of failing.
        lastConnectTime = System.currentTimeMillis();
        // Accepts only the 17-character colon-separated form, for example "AA:BB:CC:DD:EE:FF". The
        // hex digits themselves are not checked here; getRemoteDevice rejects malformed ones
        // later.
        if (address != null && address.length() == 17 && address.substring(2, 3).equals(":") && address.substring(5, 6).equals(":")
                && address.substring(8, 9).equals(":") && address.substring(11, 12).equals(":")
                && address.substring(14, 15).equals(":")) {
            deviceAddress = address;
            // The first five characters must contain "COG-", the last two must be digits, and the
            // character before them must be a letter A–D. A name ending in "B07" passes; one
            // ending in "E07" or "B7" fails.
            if (name != null && name.length() >= 5 && name.substring(0, 5).contains("COG-")
                    && TextUtils.isDigitsOnly(name.substring(name.length() - 2, name.length()))
                    && name.substring(name.length() - 3, name.length() - 2).matches("[A-D]")) {
                deviceName = name;
                bleMode = useBle;
                vendSuccess = false;
                disconnectRequested = false;
                // decimals and crypto are refreshed for every accepted connection before either
                // path can start the session task that uses them.
                decimals = getPrefs().getInt("decimali", 2);
                crypto = new CipherHelper(context);
                if (useBle) {
                    logMessage("Automatically connects to the device");
                    connectToDevice();
                } else {
                    try {
                        // Any earlier socket is closed before the device is resolved again. A
                        // close failure is treated as fatal in the catch below.
                        closeBluetooth();
                        if (!findBluetooth(address))
                            onFatalError();
                    } catch (IOException e) {
                        logMessage("onResume " + e.getMessage());
                        onFatalError();
                    }
                }
                return;
            }
            listener.onBtError(BtErrorCode.INVALID_NAME);
            return;
        }
        listener.onBtError(BtErrorCode.INVALID_ADDRESS);
    }

    /**
     * Shows a rating dialog. On confirm, the rating is written to currentTransaction, the last
     * approved vend, which is marked for sync, signed again and updated in the database. Errors
     * are only logged, and the dialog closes either way. It cannot be dismissed by tapping
     * outside.
     */
    public void showFeedbackDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.ratingbar_feedback, null);
        SweetAlertDialog feedbackDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        feedbackDialog.setTitleText(context.getResources().getString(R.string.title_activity_feedback));
        feedbackDialog.setCustomView(view);
        feedbackDialog.setConfirmButton(android.R.string.ok, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                try {
                    RatingBar bar = (RatingBar) dialog.findViewById(R.id.ratingbar_feedback);
                    // The checksum covers the id and the fields, so it must be computed after
                    // every other change and before the update.
                    currentTransaction.setFeedbck((int) bar.getRating());
                    currentTransaction.setFlgsync(0);
                    currentTransaction.setSerial("");
                    currentTransaction.setChecksum(CryptoUtils.sign(currentTransaction.getId() + currentTransaction.toString(), "CHECKSUM_KEY_PLACEHOLDER"));
                    DbAdapter.getInstance().openDatabase("itemRatingPopup");
                    DbAdapter.getInstance().updateMovement(currentTransaction);
                    DbAdapter.getInstance().closeDatabase();
                } catch (Exception e) {
                    logMessage("Crypto: " + e);
                }
                dialog.dismissWithAnimation();
            }
        });
        feedbackDialog.setCancelButton(android.R.string.cancel, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                dialog.dismissWithAnimation();
            }
        });
        feedbackDialog.setCancelable(false);
        feedbackDialog.show();
    }

    /**
     * Runs one session with the machine. onPreExecute opens the database and seeds syncCount.
     * doInBackground authenticates against each configured ID slot and then serves the machine's
     * messages. onProgressUpdate turns numeric codes into listener calls and sounds on the UI
     * thread. onPostExecute sends cancel frames on failure, closes the link and the database, and
     * clears running.
     */
    public class OpenBtTask extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Per-attempt session state. sessionId is 32 random hex characters, and authKey is derived
         * from the machine's random value. commandCounter is passed to every encrypt and decrypt
         * call and advanced after each exchange once authentication is done.
         */
        public String sessionId;
        public String authKey;
        /**
         * True from onPreExecute until the end of onPostExecute. startConnection, startOpenTask
         * and OpenBtTask2 check it so that only one task runs at a time.
         */
        public boolean running;
        public int commandCounter = 0;

        @Override
        public void onPreExecute() {
            running = true;
            DatabaseConfig config = new DatabaseConfig(context.getApplicationContext());
            DbAdapter.initializeInstance(config);
            DbAdapter.getInstance().openDatabase("BuyTask");
            // The pending movements from group 1, or group 6 when the movsync preference is 1,
            // seed syncCount for the maxsyncro limit.
            List<Movement> movimenti = DbAdapter.getInstance().getMovements(1);
            if (getPrefs().getInt("movsync", 0) == 1)
                movimenti = DbAdapter.getInstance().getMovements(6);
            syncCount = movimenti.size();
            elapsedMs = Calendar.getInstance().getTimeInMillis() - startTime;
            Log.d(TAG + "timeCheck", "BuyTask preExecute ms|" + elapsedMs);
        }

        @Override
        public Boolean doInBackground(Void... args) {
            String response, data;
            getPrefs().getBoolean("storno", false);
            // The movement stored in stornoMov by an earlier vend. It lets a revalue of the same
            // amount be recognised as a refund, and an approved vend in this session replaces it.
            Movement mov = new Gson().fromJson(new String(getPrefs().getString("stornoMov", "")), Movement.class);
            // A disconnect requested before this task started clears connecting, so the session
            // stops after the codapp step.
            if (disconnectRequested)
                connecting = false;
            logMessage("Entrato BuyTask " + connecting);
            // Factor between currency and machine units. With decimals 2 it is 100, so a balance
            // of 3.50 becomes a credit of 350.
            Double coinToCr = new BigDecimal(10).pow(decimals).doubleValue();
            boolean result = true;
            try {
                if ((getPrefs().getString("codapp", "XXXXXXXXXX").equals("XXXXXXXXXX"))) { // Se codapp non è stato programmato cerco di leggerlo nella macchinetta
                    SystemClock.sleep(100L);
                    // Asks the machine for its code and waits at most 700 ms, without encryption.
                    String readBuff = sendWithRetry("FBF9F4|", "Risp codapp:", 700, false, "", "", 0);
                    // The reply must start with "FB" and carry a valid checksum. From each
                    // 8-character block after the first two characters, the characters at offsets
                    // 1 and 3 are collected. Once this branch runs, connecting is cleared and
                    // result becomes false, so the task ends right after it.
                    if ((readBuff.length() >= 2) && (readBuff.substring(0, 2).equals("FB")) && (readBuff.equals(buildCommand(readBuff.substring(0, readBuff.length() - 3), "", "")))) {
                        connecting = false;
                        codeValue = "0000000000";
                        StringBuilder hexString = new StringBuilder();
                        for (int i = 2; i < readBuff.length(); i += 8) {
                            hexString.append(readBuff.substring(i + 1, i + 2));
                            hexString.append(readBuff.substring(i + 3, i + 4));
                        }
                        // An all-zero code keeps the default and publishes code 9,
                        // CONNECTION_NO_OPCODE. Any other code is kept for requestPrivacy.
                        if (!hexString.toString().equals(codeValue))
                            codeValue = hexString.toString();
                        else
                            publishProgress(9);
                        result = false;
                    }
                }

                if (!connecting)
                    return result;

                // end counts the consecutive valid slots, 8-character idCoges1 to idCoges3 values,
                // starting at 1. Slots 1 and 2 valid and 3 empty give end 2. An invalid slot 1
                // gives end 0, which skips the loop and returns true.
                int start = 1, end = 0;
                if (getPrefs().getString("idCoges1", "").length() == 8) {
                    end = 1;
                    if (getPrefs().getString("idCoges2", "").length() == 8) {
                        end = 2;
                        if (getPrefs().getString("idCoges3", "").length() == 8)
                            end = 3;
                    }
                }
                boolean stop = false;
                for (int i = start; i <= end; i++) {
                    // The slot's ID and password are copied to the idCoges and pwdAuth keys. New
                    // movements record idCoges from there.
                    getPrefs().edit().putString("idCoges", getPrefs().getString("idCoges" + i, "")).apply();
                    getPrefs().edit().putString("pwdAuth", getPrefs().getString("pwdAuth" + i, "")).apply();
                    // Each slot starts a new session with its own random ID, an empty key and the
                    // counter back at zero.
                    commandCounter = 0;
                    sessionId = randomHex(32);
                    authKey = "";

                    SystemClock.sleep(100);

                    elapsedMs = Calendar.getInstance().getTimeInMillis() - startTime;
                    Log.d(TAG + "timeCheck", "Pre FAF9F3 ms|" + elapsedMs);
                    //Start Session Authentication
                    response = sendWithRetry("FAF9F3|", "Risp Auth seq Start:", 700, false, sessionId, authKey, commandCounter);

                    elapsedMs = Calendar.getInstance().getTimeInMillis() - startTime;
                    Log.d(TAG + "timeCheck", "after FAF9F3 ms|" + elapsedMs);

                    // The first reply must start with "1780" and carry a valid checksum. Otherwise
                    // the next slot is tried, and a failure on the last slot publishes code 8 and
                    // returns false.
                    if ((response.length() < 4) || (!response.substring(0, 4).equals("1780")) || (!response.equals(buildCommand(response.substring(0, response.length() - 3), "", "")))) {
                        if (i == end) {
                            publishProgress(8);
                            logMessage("Connection start failed");
                            return false;
                        }
                        continue;
                    }
                    // Calculate Authentication Key based on random number from TEMP
                    String vendorRandom = response.substring(4, response.length() - 3);
                    authKey = crypto.computeAuthKey(vendorRandom);
                    logMessage("Conv " + authKey);
                    String randomSessionId = crypto.convert(sessionId);
                    logMessage(sessionId + " Conv " + randomSessionId);
                    String temp = crypto.combineKeys(sessionId, authKey);
                    data = crypto.convert(temp.substring(0, 32)) + crypto.convert(temp.substring(32));
                    logMessage(temp + "  " + crypto.convert(temp).substring(0, 32) + crypto.convert(temp.substring(32)));

                    elapsedMs = Calendar.getInstance().getTimeInMillis() - startTime;
                    Log.d(TAG + "timeCheck", "pre 80 ms|" + elapsedMs);

                    //Authentication First Phase
                    response = sendWithRetry(buildCommand("80" + data, "", ""), "Auth prima fase:", 2000, false, sessionId, authKey, commandCounter);

                    elapsedMs = Calendar.getInstance().getTimeInMillis() - startTime;
                    Log.d(TAG + "timeCheck", "after 80 ms|" + elapsedMs);

                    // The second reply must start with "1781", carry a valid checksum and pass
                    // crypto.verify against sessionId; then "00|" confirms it. A failed verify
                    // writes "00|" without waiting and empties response, so the 1700 check fails.
                    // On the last slot, a reply echoing vendorRandom reports a vendor mismatch.
                    if ((response.length() >= 4) && (response.substring(0, 4).equals("1781")) && response.equals(buildCommand(response.substring(0, response.length() - 3), "", "")))
                        if (crypto.verify(response.substring(4, response.length() - 3), sessionId)) {

                            elapsedMs = Calendar.getInstance().getTimeInMillis() - startTime;
                            Log.d(TAG + "timeCheck", "pre conferma 1781 ms|" + elapsedMs);

                            //Confirm Authentication
                            response = sendWithRetry("00|", "Ricez. NC1 crypt:", 2000, false, sessionId, authKey, commandCounter);

                            elapsedMs = Calendar.getInstance().getTimeInMillis() - startTime;
                            Log.d(TAG + "timeCheck", "after conferma 1781 ms|" + elapsedMs);

                        } else {
                            writeCommand("00|");
                            if ((i == end) && (response.substring(4, response.length() - 3).contains(vendorRandom))) {
                                publishProgress(1);
                                logMessage("Authentication sequence start failed - Vendor mismatch");
                                return false;
                            }
                            response = "";
                        }
                    // The reply to the confirmation arrives encrypted. Its last three characters
                    // stay clear and the rest is decrypted with commandCounter before the check
                    // below.
                    if (logResponses && (response.length() > 2)) {
                        data = response.substring(response.length() - 3, response.length());
                        response = crypto.decrypt(response.substring(0, response.length() - 3), sessionId, authKey, commandCounter) + data;
                        logMessage("DecrypCmd" + commandCounter + " " + response);
                    }
                    // The decrypted reply must start with "1700" and carry a valid checksum.
                    // Otherwise the next slot is tried, or code 1 is published on the last slot.
                    if ((response.length() < 4) || (!response.substring(0, 4).equals("1700")) || (!response.equals(buildCommand(response.substring(0, response.length() - 3), "", "")))) {
                        if (i == end) {
                            publishProgress(1);
                            logMessage("Authentication sequence start failed");
                            return false;
                        }
                        continue;
                    }

                    // Authentication succeeded. Code 13 reports AUTH_OK, and code 21 asks for the
                    // online credit when the online preference is 1.
                    publishProgress(13);
                    if (getPrefs().getInt("online", 0) == 1)
                        publishProgress(21);
                    playSound(R.raw.selezione);

                    // machineInfo is the payload between "1700" and the checksum. The code reads
                    // at least 58 of its characters, and characters 22–30 serve as the serial in
                    // the discount lookup.
                    String machineInfo = response.substring(4, response.length() - 3);
                    String serial = machineInfo.substring(22, 30);
                    logMessage(machineInfo + "Manufac. Code " + machineInfo.substring(0, 6) + "Serial Numb. " + machineInfo.substring(6, 30) + "Machine code " + machineInfo.substring(30, 54) + "Softw. Vers. " + machineInfo.substring(54, 58));
                    //Confirm VMC Engine Active
                    response = sendWithRetry("00|", "Risp conferma Engine: ", 2000, logResponses, sessionId, authKey, commandCounter);
                    // From here on, every exchange is encrypted and commandCounter advances after
                    // each one, because logResponses is both the encrypt argument and the counter
                    // switch.
                    if (logResponses) {
                        commandCounter++;
                        logMessage(response);
                    }
                    Integer credit;
                    // Credit in machine units, from creditResponse when it is set, otherwise from
                    // the database balance times coinToCr.
                    if (creditResponse.equals(""))
                        credit = DbAdapter.getInstance().getBalance(false).multiply(new BigDecimal(coinToCr)).intValue();
                    else
                        credit = Double.valueOf(Double.parseDouble(creditResponse) * coinToCr).intValue();

                    // This local startTime hides the static one. It marks the last vend or revalue
                    // activity for the idle limit, while BluetoothPayment.startTime keeps timing
                    // the connection for analytics.
                    Long startTime = Calendar.getInstance().getTimeInMillis();
                    connectTimeout = getPrefs().getInt("connTimeout", 60000);
                    elapsedMs = Calendar.getInstance().getTimeInMillis() - BluetoothPayment.startTime;
                    Log.d(TAG + "timeCheck", "BuyTask 1700 ms|" + elapsedMs);
                    Bundle params = new Bundle();
                    params.putLong("ms", elapsedMs);
                    params.putString("content_type", "time");
                    params.putString("machine_name", deviceName);
                    params.putString("machine_sw", machineInfo.substring(54, 58));
                    analytics.logEvent("bt_connect_credit", params);
                    // Reacts to the last machine message. The checks are separate ifs, so a reply
                    // received inside one handler is dispatched by the later checks in the same
                    // pass. The loop ends on the idle limit, the sync limit, an empty or "Timeout"
                    // message, the end-session message "130417|", or a disconnect once a poll has
                    // been answered.
                    while (true) {
                        // A disconnect only ends the loop after at least one credit poll has been
                        // answered, which is what sets stop.
                        if (!connecting && stop)
                            break;
                        // credit polling
                        if ((response.length() == 5) && (response.equals("1212|"))) {
                            // Once connectTimeout ms pass since authentication or the last vend or
                            // revalue, the poll goes unanswered and the loop ends. The cancel
                            // request after the loop then closes the session.
                            if (Calendar.getInstance().getTimeInMillis() - startTime > connectTimeout) {
                                stop = true;
                                break;
                            }
                            // Sends "03", then the credit as 8 hex digits, then the IMEI
                            // left-padded with zeros to 20 characters, then "020100" and priceline
                            // (default "02"). A credit of 350 becomes "0000015E", and a
                            // 15-character IMEI gets five leading zeros. A negative credit is sent
                            // as zero.
                            data = (credit >= 0) ? Integer.toHexString(credit) : Integer.toHexString(0x0);
                            String imei = getPrefs().getString("myIMEI", "");
                            response = sendWithRetry(buildCommand("03", data, "00000000000000000000".substring(0, 20 - imei.length()) + imei + "020100" + getPrefs().getString("priceline", "02")), "Risp Poll credito: ", 2000, logResponses, sessionId, authKey, commandCounter);
                            if (logResponses) {
                                commandCounter++;
                                logMessage(response);
                            }
                            publishProgress(0);
                            // A poll has now been answered, so a disconnect can end the loop from
                            // here on.
                            stop = true;
                        }
                        // pending movements to send to the machine
                        if ((response.length() == 7) && (response.equals("17FF16|"))) {
                            logMessage(response);
                            DecimalFormat format = new DecimalFormat("#");
                            // The pending amount is the sum over group-3 movements of impacc minus
                            // impadd in machine units. Each movement is tagged with this machine,
                            // marked for sync and signed again. With impacc 2.00, impadd 0.50 and
                            // coinToCr 100 it is 150, sent as buildCommand("FF01", "96", "") =
                            // "FF010000009696|".
                            List<Movement> ra = DbAdapter.getInstance().getMovements(3);
                            Integer cpCreditos = 0;
                            for (int je = 0; je < ra.size(); je++) {
                                Movement pMov = ra.get(je);
                                cpCreditos = cpCreditos + Integer.valueOf(format.format(pMov.getImpacc() * coinToCr)) - Integer.valueOf(format.format(pMov.getImpadd() * coinToCr));
                                pMov.setBtname(deviceName);
                                pMov.setIdmac(machineInfo);
                                pMov.setCodmac("");
                                pMov.setFlgsync(0);
                                pMov.setSerial("");
                                pMov.setChecksum(CryptoUtils.sign(pMov.getId() + pMov.toString(), "CHECKSUM_KEY_PLACEHOLDER"));
                                logMessage("Risultato " + DbAdapter.getInstance().updateMovement(pMov));
                            }
                            String opcode;
                            // Opcode FF01 is used when group 3 had movements. Otherwise FF02 is
                            // used and the group-4 movements are summed and tagged the same way.
                            if (ra.size() != 0)
                                opcode = "FF01";
                            else {
                                opcode = "FF02";
                                ra = DbAdapter.getInstance().getMovements(4);
                                for (int je = 0; je < ra.size(); je++) {
                                    Movement pMov = ra.get(je);
                                    cpCreditos = cpCreditos + Integer.valueOf(format.format(pMov.getImpacc() * coinToCr)) - Integer.valueOf(format.format(pMov.getImpadd() * coinToCr));
                                    pMov.setBtname(deviceName);
                                    pMov.setIdmac(machineInfo);
                                    pMov.setFlgsync(0);
                                    pMov.setSerial("");
                                    pMov.setChecksum(CryptoUtils.sign(pMov.getId() + pMov.toString(), "CHECKSUM_KEY_PLACEHOLDER"));
                                    logMessage("Risultato Paypal" + DbAdapter.getInstance().updateMovement(pMov));
                                }
                            }
                            // A zero total answers FF00 instead. A negative total is rendered as 8
                            // hex digits in two's complement, so -100 becomes "ffffff9c".
                            if (cpCreditos != 0) {
                                data = Integer.toHexString(cpCreditos);
                                data = buildCommand(opcode, data, "");
                                response = sendWithRetry(data, "Risp BackEnd to Engine: ", 2000, logResponses, sessionId, authKey, commandCounter);
                                if (logResponses) {
                                    commandCounter++;
                                    logMessage(response);
                                }
                            } else {
                                response = sendWithRetry(buildCommand("FF00", "", ""), "Nothing to communicate: ", 2000, logResponses, sessionId, authKey, commandCounter);
                                if (logResponses) {
                                    commandCounter++;
                                    logMessage(response);
                                }
                            }
                        }
                        // vend request
                        if ((response.length() >= 4) && (response.substring(0, 4).equals("1300")) && (response.equals(buildCommand(response.substring(0, response.length() - 3), "", "")))) {
                            startTime = Calendar.getInstance().getTimeInMillis();
                            // A vend request carries the price in characters 4–12 and the item in
                            // characters 12–16. For "1300000000960003AC|" the price is 0x96 = 150
                            // units and the item becomes "0003".
                            String priceHex = response.substring(4, 12);
                            String priceStr = String.format("%04d", Integer.parseInt(response.substring(12, 16), 16));
                            // The listener sees the list price and item before any discount or
                            // credit check.
                            listener.onBtResult(Integer.parseInt(priceHex, 16), priceStr);

                            boolean approved;
                            // A credit below the list price denies the vend without writing any
                            // movement.
                            if (credit < Integer.parseInt(priceHex, 16)) {
                                approved = false;
                            } else {
                                Movement rw = DbAdapter.getInstance().getBestDiscount(vendorLetter, serial, priceStr);
                                // The best discount applies only when the next use, the user's
                                // count for that promo plus one, is between prmin and prmax (0
                                // meaning 9999) and is a multiple of prstep (0 meaning 1). With
                                // count 4, prmin 1, prmax 0 and prstep 5, use 5 qualifies; with
                                // count 5, use 6 does not.
                                Integer cpPromoUser, cpPromoMin, cpPromoStart = 9999, st = 1;
                                if (rw.getSconto() != null) {
                                    cpPromoUser = DbAdapter.getInstance().countByCode(rw.getCodpro());
                                    cpPromoMin = rw.getPrmin();
                                    cpPromoStart = rw.getPrmax();
                                    st = rw.getPrstep();
                                    if (st == 0)
                                        st = 1;
                                    if (cpPromoStart == 0)
                                        cpPromoStart = 9999;
                                } else {
                                    cpPromoUser = 0;
                                    cpPromoMin = cpPromoUser;
                                }
                                Double sc = 0.0;
                                if ((rw.getSconto() != null) && ((cpPromoUser + 1 >= cpPromoMin) && (cpPromoUser + 1 <= cpPromoStart) && ((cpPromoUser + 1) % st == 0)))
                                    sc = rw.getSconto();
                                logMessage("getPromo " + rw.getCodpro() + " sc:" + sc + " ty:" + vendorLetter + " sr:" + serial + " us:" + cpPromoUser + " min:" + cpPromoMin + " max:" + cpPromoStart + " st:" + st);
                                // Charged price in currency, rounded to two decimals: (price +
                                // price*sc/100) / coinToCr. A price of 150 with sc -20 and
                                // coinToCr 100 gives 1.20; sc 0 gives 1.50.
                                Double addPrice = Math.round((Integer.parseInt(priceHex, 16) + Integer.parseInt(priceHex, 16) * sc / 100.0) / coinToCr * 100.0) / 100.0;
                                String hexPrice = Integer.toHexString((int) Math.round(addPrice * coinToCr));
                                // Keeps the last 8 characters of the zero-padded hex, so "78"
                                // becomes "00000078" for the approval frame.
                                String sel = ("00000000" + hexPrice).substring(hexPrice.length(), hexPrice.length() + 8);
                                // The session credit drops by the charged price, not the list
                                // price.
                                credit = credit - (int) Math.round(addPrice * coinToCr);

                                Movement nMovi = new Movement();
                                nMovi.setId(0L);
                                nMovi.setSerial("");
                                nMovi.setUuid(UUID.randomUUID().toString());
                                nMovi.setIdcoges(getPrefs().getString("idCoges", ""));
                                nMovi.setDatamov(DateFormats.DATE_FORMAT.format(new Date()));
                                nMovi.setOramov(DateFormats.TIME_FORMAT.format(new Date()));
                                // Cause "02" marks a consumption. impadd holds the charged price
                                // and lrdadd the list price in currency.
                                nMovi.setCaumov("02");
                                nMovi.setBtname(deviceName);
                                nMovi.setIdmac(machineInfo);
                                nMovi.setItemnum(priceStr);
                                nMovi.setImpacc(0.0);
                                nMovi.setLrdacc(0.0);
                                nMovi.setImpadd(addPrice);
                                nMovi.setLrdadd(Integer.parseInt(priceHex, 16) / coinToCr);
                                nMovi.setNota(context.getResources().getString(R.string.txt_consumaz));
                                nMovi.setHtml("");
                                nMovi.setLat(MainActivity.latitude);
                                nMovi.setLon(MainActivity.longitude);
                                nMovi.setFlgsync(0);
                                nMovi.setDatasync("");
                                nMovi.setFlgshow(0);
                                nMovi.setFlgread(0);
                                nMovi.setFlgsys(0);
                                nMovi.setIdtrans("");
                                nMovi.setIdpaypal("");
                                nMovi.setFeedbck(0);
                                nMovi.setDataini("");
                                nMovi.setOraini("");
                                nMovi.setDatafin("");
                                nMovi.setOrafin("");
                                nMovi.setFlgprov(0);
                                nMovi.setCodsco("");
                                if (rw.getCodpro() != null)
                                    nMovi.setCodpro(rw.getCodpro());
                                else
                                    nMovi.setCodpro("");
                                nMovi.setPromo(0);
                                nMovi.setSconto(sc);
                                nMovi.setTipo("");
                                nMovi.setCodmac("");
                                nMovi.setLinea("");
                                nMovi.setPrlat(0.0);
                                nMovi.setPrlon(0.0);
                                nMovi.setPrrad(0.0);
                                nMovi.setPrmin(0);
                                nMovi.setPrmax(0);
                                nMovi.setPrstep(0);
                                nMovi.setDataUTC(FormatUtils.getDeviceId(context));
                                if (listener.isNetworkAvailable())
                                    nMovi.setNetwork(2);
                                else
                                    nMovi.setNetwork(1);

                                boolean saved;
                                try {
                                    // The checksum is computed before the insert, and the row
                                    // counts as saved only when the returned id is positive.
                                    nMovi.setChecksum(CryptoUtils.sign(nMovi.toString(), "CHECKSUM_KEY_PLACEHOLDER"));
                                    nMovi.setId(DbAdapter.getInstance().insertMovement(nMovi));
                                    try {
                                        // Kept in stornoMov and in mov so that a later revalue of
                                        // the same amount on this machine can be matched as a
                                        // refund of this vend.
                                        getPrefs().edit().putString("stornoMov", new Gson().toJson(nMovi)).apply();
                                        saved = nMovi.getId() > 0;
                                    } catch (Exception e) {
                                        saved = false;
                                    }
                                    mov = nMovi;
                                } catch (Exception e) {
                                    saved = false;
                                }
                                logMessage("Database: " + saved + " " + Integer.parseInt(priceHex, 16) / coinToCr);
                                if (saved) {
                                    //update interno per ridurre il saldo solo se la transazione è stata aggiunta sul db
                                    Movement rechargeMovement = DbAdapter.getInstance().getCurrentMovement();
                                    if (rechargeMovement.getId() != null) {
                                        // The charge is added to the current recharge's used
                                        // amount impacc, capped at its total lrdacc. With lrdacc
                                        // 10.00, impacc 9.50 and a 1.20 charge, impacc becomes
                                        // 10.00.
                                        if (addPrice < rechargeMovement.getLrdacc() - rechargeMovement.getImpacc()) {
                                            rechargeMovement.setImpacc(rechargeMovement.getImpacc() + addPrice);
                                        } else {
                                            rechargeMovement.setImpacc(rechargeMovement.getLrdacc());
                                        }
                                        rechargeMovement.setFlgsync(0);
                                        rechargeMovement.setSerial("");
                                        try {
                                            rechargeMovement.setChecksum(CryptoUtils.sign(rechargeMovement.getId() + rechargeMovement.toString(), "CHECKSUM_KEY_PLACEHOLDER"));
                                            DbAdapter.getInstance().updateMovement(rechargeMovement);
                                        } catch (Exception e) {
                                        }
                                    }
                                    // checkCombo runs on the vend letter, and the movement is kept
                                    // for the feedback dialog before the machine is told to
                                    // dispense.
                                    checkCombo(vendorLetter);
                                    currentTransaction = nMovi;
                                    logMessage("Consumazione " + priceHex + " " + sel);
                                    // Approval sends "05" with the charged price, then publishes
                                    // code 10 and, when the online preference is 1, code 20.
                                    data = buildCommand("05", sel, "");
                                    response = sendWithRetry(data, "Risp da Vend approved: ", 2000, logResponses, sessionId, authKey, commandCounter);
                                    if (logResponses) {
                                        commandCounter++;
                                        logMessage(response);
                                    }
                                    publishProgress(10);
                                    if (getPrefs().getInt("online", 0) == 1)
                                        publishProgress(20);
                                }
                                // A database failure denies the vend, so no approval goes out
                                // without a stored movement.
                                approved = saved;
                            }
                            // Denial answers "0606|" and publishes code 3, VEND_DENIED.
                            if (!approved) {
                                //Vend denied
                                response = sendWithRetry("0606|", "Risp da Vend denied: ", 2000, logResponses, sessionId, authKey, commandCounter);
                                if (logResponses) {
                                    commandCounter++;
                                    logMessage(response);
                                }
                                publishProgress(3);
                            }
                        }
                        // vend success
                        if ((response.length() >= 4) && (response.substring(0, 4).equals("1302")) && (response.equals(buildCommand(response.substring(0, response.length() - 3), "", "")))) {
                            // A vend success resets the idle timer, flags vendSuccess,
                            // acknowledges with "00|" and counts toward the feedback prompt and
                            // the sync limit.
                            startTime = Calendar.getInstance().getTimeInMillis();
                            vendSuccess = true;
                            playSound(R.raw.vendsuccess);
                            publishProgress(11);
                            response = sendWithRetry("00|", "Conferma success: ", 2000, logResponses, sessionId, authKey, commandCounter);
                            if (logResponses) {
                                commandCounter++;
                                logMessage(response);
                            }
                            getPrefs().edit().putInt("feedback", getPrefs().getInt("feedback", 0) + 1).apply();
                            syncCount = syncCount + 1;
                            // Ends the loop when connected is false or the sync limit is reached.
                            // With syncCount seeded at 6 and maxsyncro at its default 8, the
                            // second success in this session ends it.
                            if (!connected || syncCount >= getPrefs().getInt("maxsyncro", 8))
                                break;
                        }
                        // vend failure
                        if ((response.length() >= 7) && (response.equals("130316|"))) {
                            // A vend failure sets storno, so a following revalue of the failed
                            // price can be booked as a refund. It publishes code 7 and
                            // acknowledges.
                            startTime = Calendar.getInstance().getTimeInMillis();
                            getPrefs().edit().putBoolean("storno", true).apply();
                            publishProgress(7);
                            response = sendWithRetry("00|", "Conf vend failure: ", 2000, logResponses, sessionId, authKey, commandCounter);
                            if (logResponses) {
                                commandCounter++;
                                logMessage(response);
                            }
                        }
                        // revalue request
                        if ((response.length() > 4) && (response.substring(0, 4).equals("1500")) && (response.equals(buildCommand(response.substring(0, response.length() - 3), "", "")))) {

                            startTime = Calendar.getInstance().getTimeInMillis();
                            // A revalue request carries its amount in machine units in characters
                            // 4–12.
                            String priceHex = response.substring(4, 12);
                            Integer priceInt = Integer.parseInt(priceHex, 16);
                            listener.onBtStatus(priceInt);
                            Boolean storno = false;

                            // A revalue counts as a refund when storno is pending and mov was made
                            // on this device and machine with a charged impadd equal to the amount
                            // in currency. A failed 1.20 vend matches a revalue of 0x78 = 120
                            // units at coinToCr 100.
                            if (getPrefs().getBoolean("storno", false) &&
                                    mov.getBtname().equals(deviceName) && (mov.getImpadd() == Integer.parseInt(priceHex, 16) / coinToCr) && (mov.getIdmac().equals(machineInfo)))
                                storno = true;
                            // Denies when the new credit would exceed maxcredit, whose default 0
                            // denies every positive revalue. A credit of 900 plus 200 against a
                            // maxcredit of 1000 is denied with "0E0E|" and code 6.
                            if ((credit + Integer.parseInt(priceHex, 16)) > getPrefs().getInt("maxcredit", 0)) {
                                response = sendWithRetry("0E0E|", "Risp da Revalue denied: ", 2000, logResponses, sessionId, authKey, commandCounter);
                                if (logResponses) {
                                    commandCounter++;
                                    logMessage(response);
                                }
                                publishProgress(6);

                            } else {
                                credit = credit + Integer.parseInt(priceHex, 16);
                                String desc = context.getResources().getString(R.string.txt_ricarica);
                                String type = "01";
                                // A refund clears the storno flags. When refund_vend is set, the
                                // failed vend's movement is rewritten with that cause and a
                                // failure note. refund_rev, when set, replaces the revalue cause
                                // "01".
                                if (storno) {
                                    desc = context.getResources().getString(R.string.txt_storno);
                                    getPrefs().edit().putBoolean("storno", false).remove("stornoMov").apply();
                                    if (!getPrefs().getString("refund_vend", "").isEmpty()) {
                                        mov.setFlgsync(0);
                                        mov.setSerial("");
                                        mov.setCaumov(getPrefs().getString("refund_vend", ""));
                                        mov.setNota(context.getResources().getString(R.string.txt_consumaz_fail));
                                        try {
                                            mov.setChecksum(CryptoUtils.sign(mov.getId() + mov.toString(), "CHECKSUM_KEY_PLACEHOLDER"));
                                            DbAdapter.getInstance().updateMovement(mov);
                                        } catch (Exception e) {
                                        }
                                    }
                                    if (!getPrefs().getString("refund_rev", "").isEmpty())
                                        type = getPrefs().getString("refund_rev", "");
                                }

                                Movement nMovi = new Movement();
                                nMovi.setId(0L);
                                nMovi.setSerial("");
                                nMovi.setUuid(UUID.randomUUID().toString());
                                nMovi.setIdcoges(getPrefs().getString("idCoges", ""));
                                nMovi.setDatamov(DateFormats.DATE_FORMAT.format(new Date()));
                                nMovi.setOramov(DateFormats.TIME_FORMAT.format(new Date()));

                                nMovi.setCaumov(type);
                                nMovi.setBtname(deviceName);
                                nMovi.setIdmac(machineInfo);
                                nMovi.setItemnum("");

                                // The revalue is booked as both the added amount and its total, in
                                // currency.
                                nMovi.setImpacc(Integer.parseInt(priceHex, 16) / coinToCr);
                                nMovi.setLrdacc(Integer.parseInt(priceHex, 16) / coinToCr);
                                nMovi.setImpadd(0.0);
                                nMovi.setLrdadd(0.0);
                                nMovi.setNota(desc);
                                nMovi.setHtml("");
                                nMovi.setLat(MainActivity.latitude);
                                nMovi.setLon(MainActivity.longitude);
                                nMovi.setFlgsync(0);
                                nMovi.setDatasync("");
                                nMovi.setFlgshow(0);
                                nMovi.setFlgread(0);
                                nMovi.setFlgsys(0);
                                nMovi.setIdtrans("");
                                nMovi.setIdpaypal("");
                                nMovi.setFeedbck(0);
                                nMovi.setDataini("");
                                nMovi.setOraini("");
                                nMovi.setDatafin("");
                                nMovi.setOrafin("");
                                nMovi.setFlgprov(0);
                                nMovi.setCodsco("");
                                nMovi.setCodpro("");
                                nMovi.setPromo(0);
                                nMovi.setSconto(0.0);
                                nMovi.setTipo("");
                                nMovi.setCodmac("");
                                nMovi.setLinea("");
                                nMovi.setPrlat(0.0);
                                nMovi.setPrlon(0.0);
                                nMovi.setPrrad(0.0);
                                nMovi.setPrmin(0);
                                nMovi.setPrmax(0);
                                nMovi.setPrstep(0);
                                nMovi.setDataUTC(FormatUtils.getDeviceId(context));
                                if (listener.isNetworkAvailable())
                                    nMovi.setNetwork(2);
                                else
                                    nMovi.setNetwork(1);

                                boolean saved;
                                try {
                                    nMovi.setChecksum(CryptoUtils.sign(nMovi.toString(), "CHECKSUM_KEY_PLACEHOLDER"));
                                    nMovi.setId(DbAdapter.getInstance().insertMovement(nMovi));
                                    saved = nMovi.getId() > 0;
                                } catch (Exception e) {
                                    saved = false;
                                }
                                // A saved movement approves with "0D0D|" and code 12. A failed
                                // insert denies with "0E0E|" and code 5.
                                if (saved) {
                                    response = sendWithRetry("0D0D|", "Risp da revalue approved: ", 2000, logResponses, sessionId, authKey, commandCounter);
                                    if (logResponses) {
                                        commandCounter++;
                                        logMessage(response);
                                    }
                                    publishProgress(12);
                                    logMessage("Database OK : " + Integer.parseInt(priceHex, 16) / coinToCr);
                                } else {
                                    response = sendWithRetry("0E0E|", "Risp da Revalue denied: ", 2000, logResponses, sessionId, authKey, commandCounter);
                                    if (logResponses) {
                                        commandCounter++;
                                        logMessage(response);
                                    }
                                    logMessage("Database KO: " + Integer.parseInt(priceHex, 16) / coinToCr);
                                    publishProgress(5);
                                }
                            }
                        }
                        // end of session
                        if ((response.length() < 7) || (!response.equals("130417|"))) {
                            if (response.length() != 0 && !response.equals("Timeout")) {
                                if (response.length() >= 4 && !response.equals("130417|")
                                        && !response.substring(0, 4).equals("1500")
                                        && !response.equals("130316|")
                                        && !response.substring(0, 4).equals("1302")
                                        && !response.substring(0, 4).equals("1300")
                                        && !response.equals("17FF16|") && !response.equals("1212|")) {
                                    // Reads one more message with a 1000 ms limit, straight from
                                    // the link, and decrypts it unless it timed out or is too
                                    // short.
                                    response = readResponse("Retrain:", 1000);
                                    if (logResponses && !response.equals("Timeout") && response.length() >= 4) {
                                        data = response.substring(response.length() - 3, response.length());
                                        response = crypto.decrypt(response.substring(0, response.length() - 3), sessionId, authKey, commandCounter) + data;
                                        logMessage("DecrypCmd" + commandCounter + " " + response);
                                    }
                                }
                                // ready, set by markReady or onCreditResponse, makes the loop
                                // recompute credit from creditResponse or the balance before
                                // handling the next message.
                                if (ready) {
                                    credit = creditResponse.equals("")
                                            ? Integer.valueOf(DbAdapter.getInstance().getBalance(false).multiply(new BigDecimal(coinToCr)).intValue())
                                            : Integer.valueOf(Double.valueOf(Double.parseDouble(creditResponse) * coinToCr).intValue());
                                    ready = false;
                                }
                                if (ready) {
                                    credit = creditResponse.equals("")
                                            ? Integer.valueOf(DbAdapter.getInstance().getBalance(false).multiply(new BigDecimal(coinToCr)).intValue())
                                            : Integer.valueOf(Double.valueOf(Double.parseDouble(creditResponse) * coinToCr).intValue());
                                    ready = false;
                                }
                                continue;
                            }
                            logMessage("Risposta lunghezza 0! resp.length()");
                            break;
                        }
                        // The end-session message is answered with "0707|". The link is then
                        // closed, response becomes "00|" and MainActivity.sessionClosed is set.
                        response = sendWithRetry("0707|", "End session: ", 3000, logResponses, sessionId, authKey, commandCounter);
                        if (logResponses) {
                            commandCounter++;
                            logMessage(response);
                        }
                        if (response.length() >= 0) {
                            closeBluetooth();
                            logMessage("Chiusura completa");
                            response = "00|";
                            MainActivity.sessionClosed = true;
                        }
                        break;
                    }
                    // A cancel request "0404|" is sent only when the last message is empty,
                    // "1212|" or "17FF16|", for example when the idle limit ends polling. If the
                    // machine answers "130417|", "0707|" ends the session. Any other last message
                    // is only logged.
                    if (response.length() != 0 && !response.equals("1212|") && !response.equals("17FF16|")) {
                        logMessage("Dopo while failed:" + response);
                    } else {
                        String response2;
                        response2 = sendWithRetry("0404|", "Session cancel request: ", 3000, logResponses, sessionId, authKey, commandCounter);
                        if (logResponses) {
                            commandCounter++;
                            logMessage(response2);
                        }
                        publishProgress(0);
                        if ((response2.length() >= 7) && (response2.equals("130417|"))) {
                            response2 = sendWithRetry("0707|", "End session: ", 3000, logResponses, sessionId, authKey, commandCounter);
                            if (logResponses) {
                                commandCounter++;
                                logMessage(response2);
                            }
                            if (response2.length() > 0)
                                logMessage("Chiusura completa correttamente");
                        } else
                            logMessage("Dopo session cancel failed");
                    }
                    // no further attempts with the other codes
                    i = end;
                }
            } catch (IOException e) {
                // An IOException from writing or closing publishes code 2. onProgressUpdate
                // reports CONNECTION_EXCEPTION and then calls onFatalError.
                publishProgress(2);
                logMessage("doInBackground " + e.getMessage());
                result = false;
            }
            return result;
        }

        /**
         * Codes 1, 2, 4, 8 and 9 are errors reported whatever the state. Codes 3, 5, 6, 7, 10–13
         * and 20–22 become listener events only while connecting is true. Code 0 and unlisted
         * codes do nothing. Code 6 is reported only once per instance because maxCreditWarn stays
         * false after its first use.
         */
        @Override
        public void onProgressUpdate(Integer... result) {

            if (result[0] == 1) {
                listener.onBtError(BtErrorCode.VENDOR_MISMATCH);
                playSound(R.raw.autenticazione);
            } else if (result[0] == 2) {
                listener.onBtError(BtErrorCode.CONNECTION_EXCEPTION);
                onFatalError();
            } else if (result[0] == 4) {
                listener.onBtError(BtErrorCode.VENDMAC_NOTENABLE);
                playSound(R.raw.distributorenonabil);
            } else if (result[0] == 8) {
                listener.onBtError(BtErrorCode.CONNECTION_NO_RESPONSE);
                playSound(R.raw.comdisfail);
            } else if (result[0] == 9) {
                listener.onBtError(BtErrorCode.CONNECTION_NO_OPCODE);
            }

            if (connecting) {
                if (result[0] == 3) {
                    listener.onBtEvent(BtEvent.VEND_DENIED);
                    playSound(R.raw.venddenied);
                }
                if (result[0] == 5) {
                    listener.onBtEvent(BtEvent.REVALUE_DENIED);
                    playSound(R.raw.revaluedenied);
                }
                if (result[0] == 6 && maxCreditWarn) {

                    listener.onBtEvent(BtEvent.MAX_CREDIT);
                    playSound(R.raw.maxcredit);
                    maxCreditWarn = false;
                }
                if (result[0] == 7) {
                    listener.onBtEvent(BtEvent.VEND_FAILURE);
                    playSound(R.raw.vendfailure);
                }
                if (result[0] == 10) {
                    listener.onBtEvent(BtEvent.VEND_APPROVED);
                }
                if (result[0] == 11) {
                    listener.onBtEvent(BtEvent.VEND_SUCCESS);

                }
                if (result[0] == 12) {
                    listener.onBtEvent(BtEvent.REVALUE_APPROVED);
                }

                if (result[0] == 13) {
                    listener.onBtEvent(BtEvent.AUTH_OK);
                }

                if (result[0] == 20) {
                    listener.onBtEvent(BtEvent.PUT_ONLINETRANS);
                }

                if (result[0] == 21) {
                    listener.onBtEvent(BtEvent.GET_CREDIT);
                }

                if (result[0] == 22) {
                    listener.onBtEvent(BtEvent.SEND_DIAG);
                }
            }
        }

        /**
         * Logs the total connection time. On failure it writes "0404|" and "0707|" without waiting
         * for replies. It then closes the link, may offer feedback after a vend success, and
         * finally clears running and closes the database opened in onPreExecute.
         */
        @Override
        public void onPostExecute(Boolean success) {
            elapsedMs = Calendar.getInstance().getTimeInMillis() - startTime;
            Bundle params = new Bundle();
            params.putLong("ms", elapsedMs);
            params.putString("content_type", "time");
            params.putString("machine_name", deviceName);
            analytics.logEvent("bt_connect_total", params);

            if (!success) {
                String command = "0404|", len;
                if (logResponses) {
                    len = command.substring(2, 5);
                    // The cancel frame is built like sendWithRetry's: the first two characters are
                    // encrypted with the session state and "04|" stays clear, then the counter
                    // advances.
                    command = crypto.encrypt(command.substring(0, 2), sessionId, authKey, commandCounter) + len;
                    commandCounter++;
                }
                try {
                    writeCommand(command);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                command = "0707|"; //reset connection
                if (logResponses) {
                    len = command.substring(2, 5);
                    command = crypto.encrypt(command.substring(0, 2), sessionId, authKey, commandCounter) + len;
                    commandCounter++;
                }
                try {
                    writeCommand(command);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                closeBluetooth();
            } catch (IOException ex) {
                logMessage("onPostExecute Close BT " + ex.getMessage());
            }
            connecting.booleanValue();
            if (vendSuccess) {
                // Feedback is offered once the feedback counter exceeds maxfeedback, default 10.
                // The counter then resets and the threshold rises to 100. context must be
                // MainActivity, and the dialog is only shown when it is the task root.
                if (getPrefs().getInt("feedback", 0) > getPrefs().getInt("maxfeedback", 10)) {
                    getPrefs().edit().putInt("feedback", 0).apply();
                    getPrefs().edit().putInt("maxfeedback", 100).apply();
                    if (((MainActivity) context).isTaskRoot()) {
                        ((MainActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showFeedbackDialog();
                            }
                        });
                    }
                }
            } else if (success) {
                connecting = false;
            } else {
                try {
                    // requestPrivacy is called only while codapp keeps its default and the code
                    // read from the machine is not all zeros. Errors here are swallowed.
                    if ((getPrefs().getString("codapp", "XXXXXXXXXX").equals("XXXXXXXXXX")) && (!codeValue.equals("0000000000")))
                        listener.requestPrivacy(codeValue);

                } catch (Exception e) {
                }
            }
            // Cleared last so a later startConnection or startOpenTask can launch a new task. The
            // database closes right after.
            running = false;
            DbAdapter.getInstance().closeDatabase();
        }
    }

    /**
     * Opens the RFCOMM socket off the main thread, then starts OpenBtTask. onPreExecute sets
     * connecting first, so the fallback socket in openBluetooth is tried.
     */
    public class OpenBtTask2 extends AsyncTask<Void, Void, Boolean> {

        @Override
        public Boolean doInBackground(Void... params) {
            try {
                Boolean x = openBluetooth();
                logMessage("End openBT  End openBT " + x);
                return x;
            } catch (IOException ex) {
                logMessage("Exception OpenBT" + ex);
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean success) {
            if (debugLogging)
                Toast.makeText(context, "Tempo: " + elapsedMs, Toast.LENGTH_LONG).show();
            // On success with a device name, the session task starts unless one is already
            // running. Without a name, the link is closed and onConnected runs again.
            if (success) {
                logMessage("Uscita OpenBtTask");
                if (deviceName != null && deviceName.length() > 0) {
                    if (buyTask != null && buyTask.running) {
                        return;
                    }
                    buyTask = new OpenBtTask();
                    buyTask.execute();
                } else {
                    try {
                        logMessage("Uscita OpenBtTask noname");
                        closeBluetooth();
                    } catch (Exception ex) {
                        logMessage("Uscita OpenBtTask noname fallita close");
                    }
                    onConnected();
                }
            } else {
                try {
                    logMessage("Uscita OpenBtTask fallita connect");
                    closeBluetooth();
                } catch (Exception ex) {
                    logMessage("Uscita OpenBtTask fallita close");
                }
                // A failed open is reported only while a session is still wanted. The address
                // stands in for a missing name, and onFatalError reports the error.
                if (connecting) {
                    if (deviceName == null)
                        deviceName = device.getAddress();
                    connecting = false;
                    onFatalError();
                }
            }
        }

        @Override
        public void onPreExecute() {
            logMessage("Entrata OpenBtTask");
            connecting = true;
            try {
                deviceName = device.getName();
            } catch (Exception e) {
            }
            // vendorLetter is the third-to-last character of the name when it is A–D, so a name
            // ending "B07" gives "B".
            if ((deviceName != null) && (deviceName.substring(deviceName.length() - 3, deviceName.length() - 2).matches("[A-D]")))
                vendorLetter = deviceName.substring(deviceName.length() - 3, deviceName.length() - 2);
        }
    }

    /**
     * Creates an insecure RFCOMM socket for the standard Serial Port Profile UUID and connects. If
     * that fails while connecting is true, it tries again with a socket on channel 1, obtained
     * through reflection. The streams are assigned only when the socket is connected and the
     * Activity behind context is not finishing; every other case returns false.
     */
    public final Boolean openBluetooth() throws IOException {
        logMessage("openBT");
        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
        Long startTime = Calendar.getInstance().getTimeInMillis();
        try {
            socket = device.createInsecureRfcommSocketToServiceRecord(uuid);
        } catch (Exception e) {
            logMessage("openBT Exception: " + e);
            return false;
        }
        try {
            socket.connect();
        } catch (Exception e) {
            logMessage("mmSocket " + e.getMessage());
            try {
                if (connecting) {
                    logMessage("mmSocket trying fallback...");
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                    socket = (BluetoothSocket) device.getClass().getMethod("createInsecureRfcommSocket", new Class[]{int.class}).invoke(device, 1);
                    socket.connect();
                    logMessage("mmSocket Connected");
                } else
                    return false;
            } catch (Exception e2) {
                logMessage("mmSocket Couldn't establish Bluetooth connection!");
                return false;
            }
        }
        logMessage("isConnected");
        elapsedMs = Calendar.getInstance().getTimeInMillis() - startTime;
        if ((socket != null) && (socket.isConnected()) && !((Activity) context).isFinishing()) {
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
            logMessage("Bluetooth Opened");
            return true;
        } else {
            logMessage("Bluetooth Opened Failed");
            return false;
        }

    }

    /**
     * BLE counterpart of OpenBtTask2: it sets connecting and vendorLetter and starts the session
     * task unless one is running. Without a device name nothing starts.
     */
    public final void startOpenTask() {
        connecting = true;
        if ((deviceName != null) && (deviceName.substring(deviceName.length() - 3, deviceName.length() - 2).matches("[A-D]")))
            vendorLetter = deviceName.substring(deviceName.length() - 3, deviceName.length() - 2);
        if (deviceName != null && deviceName.length() > 0) {
            if (buyTask != null && buyTask.running) {
                return;
            }
            buyTask = new OpenBtTask();
            buyTask.execute();
        } else
            logMessage("Uscita OpenBtLE noname");
    }

    public void onPutOnlineResponse(Boolean result) {
        Log.d(TAG, "putOnlineResponse " + result);
    }

    /**
     * In BLE mode the command goes out through writeInChunks. Over RFCOMM a PrintWriter is wrapped
     * around the output stream on each call, and checkError turns a failed write into an
     * IOException. When the socket is not connected it is closed and no error is raised, so the
     * following read times out and sendWithRetry handles it.
     */
    public final void writeCommand(String command) throws IOException {
        logMessage("--> " + command);
        if (bleMode)
            writeInChunks(command);
        else {
            if (socket != null && socket.isConnected()) {
                writer = new PrintWriter(outputStream, true);
                writer.write(command);
                writer.flush();
                if (writer.checkError())
                    throw new IOException("Socket write error");
            } else {
                logMessage("Disconnected");
                if (socket != null)
                    socket.close();
            }
        }
    }

}
