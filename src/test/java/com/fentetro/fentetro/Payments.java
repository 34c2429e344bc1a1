package com.fentetro.fentetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.models.CardNonce;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.fentetro.fentetro.payment.BraintreeActivity;
import com.fentetro.fentetro.payment.DropInServiceAdyen;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

import gateway.GatewayServer;

/**
 * Test helper for the payment jobs: a user registered (SignUp) with an operator that takes
 * top-ups through every gateway, the screens opened from the main screen's drawer, and the
 * device's part around the providers' own screens, which are not rebuilt: a test hands the app
 * what the provider would.
 */
final class Payments {

    /** The operator's amounts: 5 with a fee for each gateway, 10 and 20 without. */
    static final String AMOUNTS = "[{\"amount\":5,\"fee\":0.5,\"fees\":0.2,\"feen\":0.3,\"feet\":0.4},{\"amount\":10,\"fee\":0},{\"amount\":20,\"fee\":0}]";

    private Payments() {
    }

    /**
     * A new gateway whose operator enables every gateway (type "S"), the app synchronised (mode
     * 1), a credit cap of 30.00 and AMOUNTS; the caller may change its parameters before signUp.
     */
    static GatewayServer gateway() {
        GatewayServer gateway = Gateway.start();
        gateway.parameters.put("06", 1);
        gateway.parameters.put("07", 3000);
        gateway.parameters.put("25", AMOUNTS);
        for (String type : new String[] {"26", "70", "71", "72", "74"}) {
            gateway.parameters.put(type, "S");
        }
        return gateway;
    }

    /** Opens a screen from the main screen's drawer and follows it until it settles. */
    static Activity drawer(SignUp user, int item) {
        NavigationView drawer = user.main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(item, 0);
        return Gateway.follow(user.main);
    }

    static BraintreeActivity recharge(SignUp user) {
        return (BraintreeActivity) drawer(user, R.id.nav_recharge);
    }

    /** A list's row as laid out on screen. */
    static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the view `id` of a list's row. */
    static void tap(RecyclerView list, int position, int id) {
        row(list, position).findViewById(id).performClick();
    }

    /**
     * Runs the services the app started until none is left, as the system would: SyncService
     * against the gateway on this thread, the Adyen drop-in's service on a thread of its own (it
     * waits there for the app's answer). Opens no screen.
     */
    static void settle() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Thread dropIn = null;
        ServiceController<DropInServiceAdyen> dropInService = null;
        for (int quiet = 0, rounds = 0; quiet < 3 && rounds < 200; rounds++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            quiet++;
            for (Intent service = app.getNextStartedService(); service != null; service = app.getNextStartedService()) {
                quiet = 0;
                if (service.getComponent() == null) {
                    continue;
                } else if (service.getComponent().getClassName().equals(DropInServiceAdyen.class.getName())) {
                    final ServiceController<DropInServiceAdyen> started = Robolectric.buildService(DropInServiceAdyen.class, service).create();
                    final Intent work = service;
                    dropInService = started;
                    dropIn = new Thread(() -> ReflectionHelpers.callInstanceMethod(started.get(), "onHandleIntent",
                            ReflectionHelpers.ClassParameter.from(Intent.class, work)));
                    dropIn.start();
                } else {
                    Gateway.run(service);
                }
            }
            if (dropIn != null) {
                try {
                    dropIn.join(20);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                if (dropIn.isAlive()) {
                    quiet = 0;
                } else {
                    dropInService.destroy();
                    dropIn = null;
                }
            }
        }
        assertTrue("the drop-in still waits for the app", dropIn == null);
    }

    /** The last screen that `activity` started for a result with requestCode. */
    static ShadowActivity.IntentForResult startedFor(Activity activity, int requestCode) {
        ShadowActivity.IntentForResult found = null;
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            found = next.requestCode == requestCode ? next : found;
        }
        // The provider's screen is the test's: nothing else opens it.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        assertTrue("nothing started for " + requestCode, found != null);
        return found;
    }

    /**
     * The screen `under` started `started` for a result; that screen has ended with resultCode and
     * data, which go back to `under` as it comes to the front again.
     */
    static void back(Activity under, Intent started, int resultCode, Intent data) {
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // Covered by a screen of the app (Gateway.follow pauses and stops it), or only by a provider's.
        boolean covered = !((LifecycleOwner) under).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        if (covered) {
            host.callActivityOnRestart(under);
            host.callActivityOnStart(under);
        }
        if (started != null) {
            shadowOf(under).receiveResult(started, resultCode, data);
        }
        if (covered) {
            host.callActivityOnResume(under);
        }
    }

    /** What the Braintree drop-in hands back when the shopper has paid with a card: its nonce. */
    static Intent dropInResult(String nonce) throws Exception {
        DropInResult result = new DropInResult();
        Method set = DropInResult.class.getDeclaredMethod("paymentMethodNonce", PaymentMethodNonce.class);
        set.setAccessible(true);
        set.invoke(result, CardNonce.fromJson("{\"creditCards\":[{\"nonce\":\"" + nonce + "\",\"type\":\"CreditCard\","
                + "\"description\":\"ending in 11\",\"details\":{\"cardType\":\"Visa\",\"lastTwo\":\"11\",\"lastFour\":\"1111\"}}]}"));
        return new Intent().putExtra(DropInResult.EXTRA_DROP_IN_RESULT, result);
    }

    /** The dialog shown last of those on screen. */
    static Dialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        throw new AssertionError("no dialog on screen");
    }

    /** The text of the dialog on screen: its content text, or that of its custom view. */
    static String dialog() {
        Dialog dialog = shown();
        TextView content = dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text);
        if (content.getVisibility() == View.VISIBLE) {
            return content.getText().toString().trim();
        }
        View custom = ((ViewGroup) dialog.findViewById(cn.pedant.SweetAlert.R.id.custom_view_container)).getChildAt(0);
        return custom instanceof TextView ? ((TextView) custom).getText().toString().trim() : "";
    }

    /** What a browser gets from url: a GET, or a POST of the form fields when form is not null. */
    static String fetch(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner page = new Scanner(connection.getInputStream(), "UTF-8")) {
            return page.useDelimiter("\\A").next();
        }
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Asserts the dialog on screen shows `text`, then taps its button `button`. */
    static void answer(String text, int button) {
        assertEquals(text, dialog());
        shown().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void ok(String text) {
        answer(text, cn.pedant.SweetAlert.R.id.confirm_button);
    }
}
