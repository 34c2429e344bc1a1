/*
 * Signs a user in by typed email, Google or Facebook, then sends them to registration or to credit
 * recovery. Google sign-in comes back through onActivityResult with request code 1000 to
 * handleGoogleSignInResult, and Facebook sign-in comes back through the callback manager to
 * fetchFacebookProfile. Both put the account email into emailInput and call
 * checkConnectionAndLogin, as do the Next button and the Enter key. That method saves the email in
 * app preferences and starts SyncService with a CheckConn action; its receiver opens
 * RegistrationActivity for response "1" and RecoverCreditActivity for anything else. The enabled
 * state of nextButton, set by validateEmail, also stops repeated submissions.
 */
package com.fentetro.fentetro.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.fentetro.fentetro.MyAppCompatActivity;
import com.fentetro.fentetro.R;
import com.fentetro.fentetro.classes.RecoverDevice;
import com.fentetro.fentetro.communication.SyncService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DateFormats;
import unnamed.FormatUtils;

public class LoginActivity extends MyAppCompatActivity {

    public static final String TAG = LoginActivity.class.getSimpleName()
; 
    public CardView cardBackground;
    public EditText emailInput;
    public Button nextButton;
    public LoginButton facebookSignInButton;
    public SignInButton googleSignInButton;
    public com.google.android.gms.auth.api.signin.GoogleSignInOptions googleSignInOptions;
    public GoogleSignInClient googleSignInClient;
    /**
     * Every activity result is forwarded to this in onActivityResult, which is what lets the
     * Facebook LoginButton callback registered in onCreate fire.
     */
    public CallbackManager callbackManager;
    /**
     * Set only by handleGoogleSignInResult. A non-null value marks the current attempt as a Google
     * one, so the email and name sources prefer it; it is cleared by a typed-email login and by
     * onResume after resetOnResume.
     */
    public com.google.android.gms.auth.api.signin.GoogleSignInAccount googleAccount = null;
    /**
     * Graph JSON holding first_name, last_name and email; checked after googleAccount wherever
     * both could apply.
     */
    public JSONObject facebookProfile = null;
    /**
     * Always the most recent progress dialog; each checkConnectionAndLogin replaces it, and its
     * timeout compares against it by identity.
     */
    public SweetAlertDialog loadingDialog;

    /**
     * Set to true by RecoverCreditActivity.onResume and consumed once by onResume here, so a
     * return from recovery forgets the social account used.
     */
    public static boolean resetOnResume = false;
    /**
     * Static flag that is true between onResume and onPause; the CheckConn receiver ignores
     * results while it is false.
     */
    public static boolean isResumed = false;

    /**
     * The enabled flag is styling and also the gate that checkConnectionAndLogin reads before
     * doing anything.
     */
    public void setNextButtonStyle(boolean stileOn, Drawable loginBkgr)
    {
        nextButton.setEnabled(stileOn);
        nextButton.setBackground(loginBkgr);
    }

    /**
     * Signing out of the client first clears any account cached from an earlier attempt before the
     * sign-in intent starts. The request code 1000 must match the check in onActivityResult.
     */
    public final void startGoogleSignIn() {
        googleSignInClient.signOut();
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 1000);
    }

    /**
     * Clears the old profile, then runs an asynchronous Graph "me" request; the callback stores
     * the returned object, which may be null, and either continues the login or shows a failure
     * dialog.
     */
    public final void fetchFacebookProfile(AccessToken token) {
        facebookProfile = null;
        GraphRequest request = GraphRequest.newMeRequest
                (token,
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(org.json.JSONObject object, GraphResponse response) {
                                facebookProfile = object;
                                // setText fires the TextWatcher, which runs validateEmail and
                                // enables nextButton for a well-formed address. Without that step,
                                // checkConnectionAndLogin would return at its enabled gate; an
                                // email that fails the pattern therefore stops the login there.
                                if (facebookProfile != null && facebookProfile.optString("email") != null && facebookProfile.optString("email").length() > 0) {
                                    emailInput.setText(facebookProfile.optString("email"));
                                    checkConnectionAndLogin(false);
                                } else {
                                    // No profile or no email came back, so nothing is submitted
                                    // and only a cancelable failure dialog is shown.
                                    android.app.AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                                    builder.setTitle(getString(R.string.login_fail));
                                    builder.setMessage(getString(R.string.facebook_login_fail));
                                    builder.setCancelable(true);
                                    builder.show();
                                }
                            }
                        });
        android.os.Bundle parameters = new android.os.Bundle();
        // Only these three fields are asked for; the registration branch of the CheckConn receiver
        // later reads first_name and last_name from them.
        parameters.putString("fields", "last_name,first_name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public final void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        googleAccount = null;
        try {
            // getResult throws ApiException when the sign-in task did not succeed, which sends a
            // failed or cancelled chooser to the dialog below with googleAccount left null.
            googleAccount = completedTask.getResult(ApiException.class);

            // Signed in successfully, continue with the account email.
            emailInput.setText(googleAccount.getEmail());
            // As in the Facebook path, the setText just above is what enables nextButton so that
            // this call gets past its gate.
            checkConnectionAndLogin(false);
        } catch (com.google.android.gms.common.api.ApiException e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.login_fail));
            builder.setMessage(getString(R.string.google_login_fail));
            builder.setCancelable(true);
            builder.show();
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
        }
    }

    public void validateEmail(CharSequence s) {
        // An empty or malformed address uses the plain btn_radius background and disables the
        // button. A valid one uses the drawable found through the theme attribute
        // attr_btn_radius_col and enables the button.
        if (!TextUtils.isEmpty(s) && Patterns.EMAIL_ADDRESS.matcher(s).matches()) {
            setNextButtonStyle(true, ContextCompat.getDrawable
                            (this, FormatUtils.getAttrResourceId(this, R.attr.attr_btn_radius_col)));
        } else {
            setNextButtonStyle(false, ContextCompat.getDrawable(this, R.drawable.btn_radius));
        }
    }

    /**
     * normalUser is true from the Next button and the Enter key, and false from the Google and
     * Facebook paths, which have already set googleAccount or facebookProfile.
     */
    public final void checkConnectionAndLogin(boolean normalUser) {
        if (!nextButton.isEnabled()) return; //Prevent click spam.
        // The button stays disabled until validateEmail runs again, which happens on a text
        // change, in onResume, or when the error dialog's OK is pressed.
        setNextButtonStyle(false, ContextCompat.getDrawable(this,
                R.drawable.btn_radius));
        loadingDialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(ContextCompat.getColor(this, R.color.endColor));
        loadingDialog.setTitleText(getString(R.string.generic_loading));
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        //Time out the dialog in case it keeps waiting.
        final SweetAlertDialog shownDialog = loadingDialog;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(loadingDialog != null && loadingDialog == shownDialog) {
                    loadingDialog.dismissWithAnimation();
                }
            }
        }, 30000);


        // The email is saved under "email", which RecoverCreditActivity shows in its title. A
        // typed-email login clears both social accounts so the receiver prefills registration from
        // the text field; otherwise Google takes priority over Facebook.
        if (normalUser) {
            googleAccount = null;
            facebookProfile = null;
            (getAppPreferences().edit()).putString("email", emailInput.getText().toString()).apply();
        }
        else if (googleAccount != null) {
            (getAppPreferences().edit()).putString("email", googleAccount.getEmail()).apply();
        }
        else if (facebookProfile != null) {
            (getAppPreferences().edit()).putString("email", facebookProfile.optString("email")).apply();
        }

        Intent intent = new Intent(this, SyncService.class);
        intent.putExtra("action", "CheckConn");
        intent.putExtra("caller", "LoginActivity");
        intent.putExtra("network", true);

        // The Handler is created on this thread's looper, so onReceiveResult runs there and can
        // touch views and start activities.
        ResultReceiver receiver = new ResultReceiver(new Handler()) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                // While the activity is paused, the result is dropped entirely and the loading
                // dialog stays until its 30-second timer closes it.
                if (isResumed) {
                    loadingDialog.dismissWithAnimation();
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            String userStatus = resultData.getString("response");
                            // The service's "response" string picks the route: "1" opens
                            // registration, while "2" and any other value open credit recovery.
                            switch (userStatus) {
                                case "1":
                                    Log.i(TAG, "+++++++++++++RESULT_NEW USER++++++++++++");
                                    Intent intentRegistration = new Intent(LoginActivity.this,
                                            RegistrationActivity.class);
                                    // Registration is prefilled from whichever source was used, in
                                    // the same Google, then Facebook, then typed-email order as
                                    // the saved email.
                                    if (googleAccount != null) {
                                        intentRegistration.putExtra("email", googleAccount.getEmail());
                                        intentRegistration.putExtra("name", googleAccount.getGivenName());
                                        intentRegistration.putExtra("surname", googleAccount.getFamilyName());
                                    } else if (facebookProfile != null) {
                                        intentRegistration.putExtra("email", facebookProfile.optString("email"));
                                        intentRegistration.putExtra("name", facebookProfile.optString("first_name"));
                                        intentRegistration.putExtra("surname", facebookProfile.optString("last_name"));
                                    } else {
                                        intentRegistration.putExtra("email", emailInput.getText().toString());
                                        intentRegistration.putExtra("name", "");
                                        intentRegistration.putExtra("surname", "");
                                    }
                                    startActivity(intentRegistration);
                                    break;
                                case "2":
                                default:
                                    Log.i(TAG, "++++++++++++RESULT_OLD USER+++++++++++");
                                    Intent intentAuthenticate = new Intent(LoginActivity.this,
                                            RecoverCreditActivity.class);
                                    // The nested "bundle" carries a JSON array string under
                                    // "Devices"; each element becomes a RecoverDevice. Missing
                                    // fields default to "", the currency symbol is trimmed, and
                                    // deviceLastSeen defaults to "00000000".
                                    Bundle device_recover_bundle = resultData
                                            .getBundle("bundle");
                                    try {
                                        ArrayList<RecoverDevice> devices = new ArrayList<>();
                                        JSONArray devices_array = new JSONArray(device_recover_bundle
                                                .getString("Devices"));
                                        for (int i=0; i < devices_array.length(); i++){
                                            org.json.JSONObject elem = devices_array.getJSONObject(i);
                                            RecoverDevice d = new RecoverDevice(
                                                    elem.optString("deviceId",""),
                                                    elem.optString("deviceDescription",""),
                                                    elem.optString("deviceCompanyName",""),
                                                    elem.optString("deviceCompanyLogo",""),
                                                    elem.optString("deviceCompanyUrl",""),
                                                    elem.optString("deviceAppCode",""),
                                                    elem.optString("deviceUserCredit",""),
                                                    elem.optString("deviceCurrencySym","").trim(),
                                                    elem.optString("deviceLastSeen","00000000"));
                                            devices.add(d);
                                        }

                                        intentAuthenticate.putExtra("Devices", devices);
                                    } catch(Exception e){

                                    }
                                    startActivity(intentAuthenticate);
                                    break;
                            }
                            break;
                        // A cancelled or unknown result shows the service's "message". Pressing OK
                        // re-runs validateEmail so that nextButton, disabled at the start of this
                        // call, becomes usable again.
                        case Activity.RESULT_CANCELED:
                        default:
                            SweetAlertDialog errorDialog = new SweetAlertDialog
                                    (LoginActivity.this, 1);
                            errorDialog.setContentText(resultData.getString("message") + "\n");
                            errorDialog.setConfirmText(getResources().getString(android.R.string.ok));
                            errorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismissWithAnimation();
                                    validateEmail(emailInput.getText());
                                }
                            });
                            errorDialog.setCancelable(false);
                            errorDialog.show();
                            break;
                    }
                }
            }
        };
        intent.putExtra("listener", receiver);
        startService(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook gets every result first; only request code 1000, the one startGoogleSignIn
        // uses, is read as a Google sign-in.
        super.onActivityResult(requestCode, resultCode, data);
        // Pass the activity result back to the Facebook SDK
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1000) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        DateFormats.applyTheme(this, "");

        // Asking for email and profile is what makes getEmail, getGivenName and getFamilyName
        // return values for the email and registration prefill.
        googleSignInOptions = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);

        cardBackground = findViewById(R.id.cardBackground);
        emailInput = findViewById(R.id.etEmail);
        nextButton = findViewById(R.id.btnNext);

        DateFormats.styleCard(cardBackground);

        googleSignInButton = findViewById(R.id.activity_login_btn_google_sign_in);;
        googleSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGoogleSignIn();
            }
        });

        facebookSignInButton = findViewById(R.id.activity_login_btn_facebook_sign_in);

        // Initialize Facebook Login button
        callbackManager = CallbackManager.Factory.create();
        // The email read permission is needed for the Graph request in fetchFacebookProfile to
        // return an email field.
        facebookSignInButton.setReadPermissions("email");
        facebookSignInButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "facebook:onError", error);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "facebook:onCancel");
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, "facebook:onSuccess:" + loginResult);
                fetchFacebookProfile(loginResult.getAccessToken());
            }
        });

        // Validating on every change keeps the button's enabled state in step with the text,
        // including text set by the Google and Facebook paths.
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateEmail(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnectionAndLogin(true);
            }
        });

        emailInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // React to the "enter" key
                Log.d("TAG", "key event is called" + keyCode + " " + event);

                if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        validateEmail(emailInput.getText());
                        checkConnectionAndLogin(true);
                    }
                    // Enter is consumed for both key down and key up, but only key down validates
                    // and submits, so one press sends one request.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onPause(){
        super.onPause();
        // Clearing the flag makes any CheckConn result that arrives while the screen is hidden get
        // ignored.
        isResumed = false;
    }

    @Override
    public void onResume(){
        super.onResume();
        isResumed = true;
        // Re-validating restores the button after returning from another screen, since each login
        // attempt leaves it disabled.
        validateEmail(emailInput.getText());
        if (resetOnResume) {
            resetOnResume = false;
            googleAccount = null;
            facebookProfile = null;
        }
    }
}
