package com.fentetro.fentetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.ExecutionException;

import gateway.GatewayServer;

/**
 * Test helper: the operator's gateway stand-in (stubs/test/gateway/GatewayServer) on a free local
 * port with the app pointed at it, and the device's part around the app's screens.
 * <pre>
 *   GatewayServer gateway = Gateway.start();     // @Before (Host.keyStore() in @BeforeClass)
 *   Activity shown = Gateway.follow(activity);   // runs the IntentServices the app started (SyncService
 *                                                // against the gateway) and opens the activities it
 *                                                // started, until nothing new comes; returns the one on screen
 *   Gateway.confirm();                           // taps the confirm button of the SweetAlertDialog on screen
 *   Gateway.stop(gateway);                       // @After
 * </pre>
 */
public final class Gateway {

    private Gateway() {
    }

    /** Starts a new, empty gateway and points ServerGateway at it, for an app in a new process (Host.newProcess). */
    public static GatewayServer start() {
        Host.newProcess();
        GatewayServer gateway = new GatewayServer();
        try {
            System.setProperty("fentetro.gateway", "http://127.0.0.1:" + gateway.start(0));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return gateway;
    }

    /** Lets a work already running end first, so that it posts to no later test's gateway. */
    public static void stop(GatewayServer gateway) {
        WorkManager work = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        work.cancelAllWork();
        WorkQuery running = WorkQuery.Builder.fromStates(Collections.singletonList(WorkInfo.State.RUNNING)).build();
        try {
            for (int i = 0; i < 200 && !work.getWorkInfos(running).get().isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
        gateway.stop();
        System.clearProperty("fentetro.gateway");
    }

    /**
     * Idles the main looper a second at a time; runs each started IntentService on this thread as
     * the system would on the service's own, and opens each started activity (pausing the one it
     * covers); stops after three quiet seconds.
     */
    public static Activity follow(Activity shown) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (int quiet = 0; quiet < 3; quiet++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (Intent service = app.getNextStartedService(); service != null; service = app.getNextStartedService()) {
                run(service);
                quiet = -1;
            }
            Intent next = app.getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                if (!shown.isFinishing()) {
                    InstrumentationRegistry.getInstrumentation().callActivityOnPause(shown);
                    InstrumentationRegistry.getInstrumentation().callActivityOnStop(shown);
                }
                shown = Host.open(next);
                quiet = -1;
            }
        }
        return shown;
    }

    /** Taps the confirm button of the dialog last shown, then follows what it starts. */
    public static Activity confirm(Activity shown) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        return follow(shown);
    }

    /** Runs a started IntentService on this thread, as the system would on the service's own. */
    static void run(Intent intent) {
        if (intent.getComponent() == null) {
            return; // a library's own service, found by action: nothing stands behind it here
        }
        try {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(cls)) {
                Robolectric.buildIntentService(cls.asSubclass(IntentService.class), intent).create().handleIntent().destroy();
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
