package com.fentetro.fentetro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.fentetro.fentetro.communication.SyncService;
import com.fentetro.fentetro.main.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gateway.GatewayServer;
import machine.VendingMachine;
import unnamed.DeviceItem;

/**
 * Test helper for the jobs at a vending machine (stubs/test/machine/VendingMachine): the phone's
 * Bluetooth LE and location on, a user signed up on the gateway stand-in whose operator has
 * enabled the wallet and topped it up, and time that passes while a Bluetooth session runs on its
 * own threads.
 * <pre>
 *   Vending.bluetoothOn();                              // before the app starts
 *   SignUp user = Vending.customer(gateway, 5.00);      // on MainActivity, in mode 1, with 5.00
 *   VendingMachine machine = Vending.machine();         // advertising, set up with the operator's credentials
 *   Vending.tap(user.main, machine);                    // waits for its tile and taps it
 *   Vending.until("what", condition);                   // the main looper and started services run in step with real time
 *   Vending.actions                                     // the server actions of the services run so far
 * </pre>
 */
final class Vending {

    /** The operator's credential set, given to the app by the gateway and to the machine. */
    static final String ID_COGES = "00047110";
    static final String PWD_AUTH = "operator-pass";
    static final List<String> actions = new ArrayList<>();
    private static long lastTap;

    private Vending() {
    }

    /** The phone's Bluetooth LE and location on. */
    static void bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        actions.clear();
    }

    /** Signs a user up; the operator then books a top-up and enables the wallet, which the next resume syncs. */
    static SignUp customer(GatewayServer gateway, double credit) {
        gateway.parameters.put("02", ID_COGES);
        gateway.parameters.put("03", PWD_AUTH);
        gateway.parameters.put("07", 10000);
        SignUp user = SignUp.run(gateway, "ada@example.com");
        gateway.book(user.email, user.deviceId, "01", credit, 0, "Ricarica");
        gateway.parameters.put("06", 1);
        resume(user.main);
        return user;
    }

    static void resume(MainActivity main) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        Gateway.follow(main);
    }

    static VendingMachine machine() {
        VendingMachine machine = new VendingMachine("COG-4711A01", "00:80:E1:47:11:01", ID_COGES, PWD_AUTH);
        machine.advertise();
        return machine;
    }

    /** Taps the machine's tile once it is on the grid, more than a second after the last tap (a quicker one is dropped). */
    static void tap(MainActivity main, VendingMachine machine) {
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        until(machine.name + " on the grid", () -> position(machine) >= 0 && grid.findViewHolderForAdapterPosition(position(machine)) != null
                && System.currentTimeMillis() - lastTap > 1500);
        grid.findViewHolderForAdapterPosition(position(machine)).itemView.findViewById(R.id.rlMachine).performClick();
        lastTap = System.currentTimeMillis();
    }

    static int position(VendingMachine machine) {
        for (int i = 0; i < MainActivity.deviceList.size(); i++) {
            if (MainActivity.deviceList.get(i) instanceof DeviceItem && ((DeviceItem) MainActivity.deviceList.get(i)).getName().equals(machine.name)) {
                return i;
            }
        }
        return -1;
    }

    /** Idles the main looper and runs the started services, 10 ms at a time, until done (at most 30 s). */
    static void until(String what, BooleanSupplier done) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (int step = 0; !done.getAsBoolean() || step == 0; step++) {
            assertTrue("waited for " + what, step < 3000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            for (Intent service = app.getNextStartedService(); service != null; service = app.getNextStartedService()) {
                if (service.getComponent() != null && service.getComponent().getClassName().equals(SyncService.class.getName())) {
                    actions.add(service.getStringExtra("action"));
                    Gateway.run(service);
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
