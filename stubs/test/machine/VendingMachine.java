/*
 * Stand-in for a vending machine with its Bluetooth LE payment module, a device that cannot be
 * had here. It plays one on Robolectric's Bluetooth LE shadows: it advertises the module's data
 * service with its name (ShadowBluetoothLeScanner.addScanResult, a real advertising record),
 * answers a GATT connection with that service (a writable and a notifying characteristic, the
 * client configuration descriptor), reads what the app writes and notifies its replies in pieces
 * of 20 bytes, and hands the GATT callbacks to the app on its own thread, as a Bluetooth stack
 * does. Its session is the one BluetoothPayment speaks: authentication with the operator's
 * credential set (idCoges, pwdAuth) through the same CipherHelper, then encrypted frames: credit
 * poll, a vend request for the selection and price that the run sets, a revalue, end of session.
 *
 *   VendingMachine machine = new VendingMachine("COG-4711A01", "00:80:E1:47:11:01", idCoges, pwdAuth);
 *   machine.advertise();           // the phone's scans see it from now on
 *   machine.select(120, 12);       // a customer picks selection 12 at 1.20 (minor units)
 *   machine.revalue(200);          // the machine hands 2.00 back to the app's credit
 *   machine.leave();               // the customer walks away: the machine ends the session
 *   machine.log()                  // what happened: "credit 500", "vend 12 120", "denied 12", ...
 */
package machine;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.CipherHelper;

public class VendingMachine
{
    public static final UUID SERVICE = UUID.fromString("00005301-0000-0041-4c50-574953450000");
    static final UUID TO_MACHINE = UUID.fromString("00005302-0000-0041-4c50-574953450000");
    static final UUID FROM_MACHINE = UUID.fromString("00005303-0000-0041-4c50-574953450000");
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String name;
    public final String address;
    private final String idCoges;
    private final String pwdAuth;
    /** manufacturer (6), serial number (24: ends with the module's address), machine code (24), software version (4), in hex */
    private final String info;
    private final CipherHelper crypto = new CipherHelper(null);
    private final ExecutorService radio = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "vending-machine");
        thread.setDaemon(true);
        return thread;
    });
    private final List<String> log = new CopyOnWriteArrayList<>();

    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic fromMachine;
    private boolean notifying;
    private String input = "";
    private String random = "";
    private String sessionId = "";
    private String authKey = "";
    /** counter of the app's next encrypted message; -1 before the authentication */
    private int counter = -1;
    private int price = -1;
    private int selection;
    private int revalue;
    private boolean leaving;

    public VendingMachine(String name, String address, String idCoges, String pwdAuth)
    {
        this.name = name;
        this.address = address;
        this.idCoges = idCoges;
        this.pwdAuth = pwdAuth;
        this.info = "C0FFEE" + "0000000000000000" + address.replace(":", "").substring(4) + "000000000000000000000001" + "0102";
    }

    /** Switches the module on: the phone's LE scans report it, and a connection reaches it. */
    public void advertise()
    {
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(new byte[] {2, 0x01, 0x06}, 0, 3); // flags: LE general discoverable, no BR/EDR
        ByteBuffer uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        uuid.putLong(SERVICE.getLeastSignificantBits()).putLong(SERVICE.getMostSignificantBits());
        record.write(17);
        record.write(0x07); // complete list of 128-bit service UUIDs
        record.write(uuid.array(), 0, 16);
        byte[] text = name.getBytes(StandardCharsets.US_ASCII);
        record.write(text.length + 1);
        record.write(0x09); // complete local name
        record.write(text, 0, text.length);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(record.toByteArray()), -60, SystemClock.elapsedRealtimeNanos()));
    }

    /** A customer picks a selection at a price (minor units); the machine asks for it at its next turn. */
    public synchronized void select(int price, int selection)
    {
        this.price = price;
        this.selection = selection;
    }

    /** The machine gives an amount (minor units) back to the app's credit at its next turn. */
    public synchronized void revalue(int amount)
    {
        this.revalue = amount;
    }

    /** The customer walks away: the machine ends the session at its next turn. */
    public synchronized void leave()
    {
        leaving = true;
    }

    /** What the machine saw and did, oldest first. */
    public List<String> log()
    {
        return new ArrayList<>(log);
    }

    /** A new GATT client: the module offers its service and accepts the connection. */
    private void accept(BluetoothGatt client)
    {
        ShadowBluetoothGatt shadow = shadowOf(client);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(TO_MACHINE, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(FROM_MACHINE, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        synchronized (this)
        {
            gatt = client;
            app = shadow.getGattCallback();
            fromMachine = notify;
            notifying = false;
            input = "";
            counter = -1;
        }
        shadow.setGattCallback(new Link(client));
        radio.execute(() -> shadow.notifyConnection(address));
    }

    /** What the app's GATT client hears, passed on from the machine's thread; nothing after close. */
    private class Link extends BluetoothGattCallback
    {
        private final BluetoothGatt client;

        Link(BluetoothGatt client)
        {
            this.client = client;
        }

        private void deliver(Runnable callback)
        {
            radio.execute(() -> {
                if (!shadowOf(client).isClosed())
                {
                    callback.run();
                }
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int state)
        {
            deliver(() -> app.onConnectionStateChange(g, status, state));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status)
        {
            deliver(() -> app.onServicesDiscovered(g, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status)
        {
            boolean enable = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            deliver(() -> {
                notifying = enable;
                app.onDescriptorWrite(g, descriptor, status);
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status)
        {
            String text = new String(characteristic.getValue(), StandardCharsets.US_ASCII);
            deliver(() -> {
                app.onCharacteristicWrite(g, characteristic, status);
                receive(text);
            });
        }
    }

    /** Bytes from the app; each message ends with '|'. */
    private synchronized void receive(String text)
    {
        input += text;
        for (int end = input.indexOf('|'); end >= 0; end = input.indexOf('|'))
        {
            String message = input.substring(0, end);
            input = input.substring(end + 1);
            if (counter < 0)
            {
                authenticate(message);
            }
            else
            {
                session(message);
            }
        }
    }

    /** The plain part: start, the app's proof of the credential set, the confirmation. */
    private void authenticate(String message)
    {
        if (message.equals("FAF9F3"))
        {
            byte[] bytes = new byte[8];
            new SecureRandom().nextBytes(bytes);
            random = crypto.hex(bytes);
            authKey = crypto.mac(pwdAuth, idCoges + random);
            sessionId = "";
            send(frame("1780" + random) + "|");
        }
        else if (message.startsWith("80") && !random.isEmpty() && checked(message))
        {
            String keys = ascii(message.substring(2, message.length() - 2));
            if (keys.length() == 64 && keys.substring(32).equals(crypto.mac(authKey, keys.substring(0, 32))))
            {
                sessionId = keys.substring(0, 32);
                send(frame("1781" + crypto.encrypt(sessionId, sessionId, authKey, 0)) + "|");
            }
            else
            {
                record("refused");
                send("FF|");
            }
        }
        else if (message.equals("00") && !sessionId.isEmpty())
        {
            counter = 0;
            String body = "1700" + info;
            send(crypto.encrypt(body, sessionId, authKey, 0) + checksum(body) + "|");
        }
        else
        {
            send("AA|");
        }
    }

    /** The encrypted part: each app message is answered with an acknowledgement and the machine's next frame. */
    private void session(String message)
    {
        boolean framed = message.length() % 16 == 2;
        String body = crypto.decrypt(framed ? message.substring(0, message.length() - 2) : message, sessionId, authKey, counter);
        if (body.length() < 2 || (framed && !checksum(body).equals(message.substring(message.length() - 2))))
        {
            send(crypto.encrypt("AA", sessionId, authKey, counter) + "|");
            return;
        }
        String next;
        switch (body.substring(0, 2))
        {
            case "00": // engine active, or the app's receipt of a vend result: a credit poll
                next = "12";
                break;
            case "03": // the credit in answer to a poll
                record("credit " + Integer.parseInt(body.substring(2, 10), 16));
                next = turn();
                break;
            case "05": // vend approved for an amount: the product is served
                record("vend " + selection + " " + Integer.parseInt(body.substring(2, 10), 16));
                price = -1;
                next = String.format(Locale.ROOT, "1302%04X", selection);
                break;
            case "06": // vend denied
                record("denied " + selection);
                price = -1;
                next = "1304";
                break;
            case "0D":
                record("revalue " + revalue);
                revalue = 0;
                next = turn();
                break;
            case "0E":
                record("revalue refused " + revalue);
                revalue = 0;
                next = turn();
                break;
            case "04": // the app cancels the session
                next = "1304";
                break;
            case "07": // end of session
                record("end");
                next = null;
                break;
            default:
                next = null;
        }
        String ack = crypto.encrypt("00", sessionId, authKey, counter) + "|";
        send(next == null ? ack : ack + crypto.encrypt(next, sessionId, authKey, counter + 1) + checksum(next) + "|");
        counter++;
        if (next == null)
        {
            counter = -1;
        }
    }

    /** The machine's next move after a poll: the customer's vend, a revalue, or another poll. */
    private String turn()
    {
        if (price >= 0)
        {
            return String.format(Locale.ROOT, "1300%08X%04X", price, selection);
        }
        if (revalue > 0)
        {
            return String.format(Locale.ROOT, "1500%08X", revalue);
        }
        if (leaving)
        {
            leaving = false;
            return "1304";
        }
        try
        {
            Thread.sleep(200); // the poll interval
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        return "12";
    }

    /** Notifies the text in pieces of 20 bytes. */
    private void send(String text)
    {
        if (!notifying || shadowOf(gatt).isClosed())
        {
            return;
        }
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        for (int from = 0; from < bytes.length; from += 20)
        {
            app.onCharacteristicChanged(gatt, fromMachine, Arrays.copyOfRange(bytes, from, Math.min(bytes.length, from + 20)));
        }
    }

    private void record(String event)
    {
        log.add(event);
    }

    private static String frame(String body)
    {
        return body + checksum(body);
    }

    private static boolean checked(String message)
    {
        return checksum(message.substring(0, message.length() - 2)).equals(message.substring(message.length() - 2));
    }

    /** Low byte of the sum of the hex byte pairs, as two upper-case hex digits. */
    private static String checksum(String body)
    {
        int sum = 0;
        for (int i = 0; i + 1 < body.length(); i += 2)
        {
            sum += Integer.parseInt(body.substring(i, i + 2), 16);
        }
        return String.format(Locale.ROOT, "%02X", sum & 0xFF);
    }

    private static String ascii(String hex)
    {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
        {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.US_ASCII);
    }
}
