package com.fentetro.fentetro;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.fentetro.fentetro.auth.ActivateActivity;
import com.fentetro.fentetro.auth.LoginActivity;
import com.fentetro.fentetro.auth.RegistrationActivity;
import com.fentetro.fentetro.main.MainActivity;

import gateway.GatewayServer;

/**
 * Test fixture: a user registered on the gateway stand-in through the app's own screens, from its
 * start: Host.start() → LoginActivity (e-mail, Next: CheckConn) → RegistrationActivity (name,
 * surname, phone, Register, terms, Accept: Init) → ActivateActivity (the code from the gateway's
 * log: Validate) → MainActivity.
 * <pre>
 *   GatewayServer gateway = Gateway.start();
 *   SignUp user = SignUp.run(gateway, "ada@example.com");
 *   user.main       // the MainActivity on screen
 *   user.email, user.deviceId (the app's "myIMEI", the gateway's device), user.gateway
 *   Activity activate = SignUp.register("bob@example.com");   // only up to the ActivateActivity
 * </pre>
 */
public final class SignUp {

    public final GatewayServer gateway;
    public final String email;
    public final String deviceId;
    public final MainActivity main;

    private SignUp(GatewayServer gateway, String email, MainActivity main) {
        this.gateway = gateway;
        this.email = email;
        this.main = main;
        this.deviceId = main.getAppPreferences().getString("myIMEI", "");
    }

    public static SignUp run(GatewayServer gateway, String email) {
        Activity shown = register(email);
        type(shown, R.id.etVerifyCode, gateway.codeFor(email));
        shown.findViewById(R.id.btnActivate).performClick();
        shown = Gateway.confirm(Gateway.follow(shown));
        assertEquals(MainActivity.class, shown.getClass());
        return new SignUp(gateway, email, (MainActivity) shown);
    }

    /** The first steps of run(): from the start to the ActivateActivity that waits for the code. */
    public static Activity register(String email) {
        Activity shown = Host.start();
        assertEquals(LoginActivity.class, shown.getClass());
        type(shown, R.id.etEmail, email);
        shown.findViewById(R.id.btnNext).performClick();

        shown = Gateway.follow(shown);
        assertEquals(RegistrationActivity.class, shown.getClass());
        type(shown, R.id.etName, "Ada");
        type(shown, R.id.etSurname, "Lovelace");
        type(shown, R.id.etPhone, "3471234567");
        shown.findViewById(R.id.btnRegister).performClick();
        for (int id : new int[] {R.id.swCondvend, R.id.swT1, R.id.swT2, R.id.swT3}) {
            CompoundButton consent = shown.findViewById(id);
            if (consent.isShown()) {
                consent.setChecked(true);
            }
        }
        shown.findViewById(R.id.btnAccept).performClick();

        shown = Gateway.follow(shown);
        assertEquals(ActivateActivity.class, shown.getClass());
        return shown;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
