/*
 * Runs a two-step sign-up screen. First comes a form with name, surname and a phone number tied to
 * a country code picker; its register button is enabled only while all three fields are filled and
 * the full number is valid. A terms card with consent switches follows. Accept with every required
 * switch on saves the form to app preferences and starts SyncService with action "Init" and a
 * ResultReceiver. The receiver closes the progress dialog and then opens ActivateActivity or shows
 * the service's error. The accept button's enabled state guards against duplicate submissions, and
 * a static resumed flag makes late results arriving off-screen be ignored.
 */
package com.fentetro.fentetro.auth;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.hbb20.CountryCodePicker;
import com.fentetro.fentetro.MyAppCompatActivity;
import com.fentetro.fentetro.R;
import com.fentetro.fentetro.communication.SyncService;

import java.io.Serializable;

import unnamed.DateFormats;
import unnamed.FormatUtils;

public class RegistrationActivity extends MyAppCompatActivity implements View.OnClickListener {
    /**
     * Static, so isScreenResumed can read it without an instance; it is shared by every instance
     * of this activity and updated only in onResume and onPause.
     */
    private static boolean resumed = false;
    private String tag = RegistrationActivity.class.getSimpleName();

    private Button registerButton;
    private Button cancelButton;
    private Button acceptButton;

    private CardView registrationCard;
    private CardView termsCard;

    private TextView emailView;
    private EditText nameEdit;
    private EditText surnameEdit;
    private EditText phoneEdit;
    private WebView termsWebView;

    private SweetAlertDialog loadingDialog;

    private CountryCodePicker countryCodePicker;

    private SwitchCompat condvendSwitch;
    private SwitchCompat t1Switch;
    private SwitchCompat t2Switch;
    private SwitchCompat t3Switch;
    private TextView t1TextView;
    private TextView t2TextView;
    private TextView t3TextView;

    private LinearLayout t1Layout;
    private LinearLayout t2Layout;
    private LinearLayout t3Layout;

    /**
     * These consent flags mirror the switches. The t1 to t3 flags start false, but onCreate sets
     * them true when their text is empty and the row is hidden, so hidden items never block the
     * accept check.
     */
    private boolean condvendAccepted = false;
    private boolean t1Accepted = false;
    private boolean t2Accepted = false;
    private boolean t3Accepted = false;

    // Validate the form to detect errors or missing fields
    private boolean isFormInvalid() {
        // Returns true when any text field is empty or the picker rejects the full number. For
        // example, name "Ann" with an empty surname gives true and keeps register disabled. The
        // picker can judge the number only because onCreate registered phoneEdit with it.
        return nameEdit.getText().toString().isEmpty() ||
                surnameEdit.getText().toString().isEmpty() ||
                phoneEdit.getText().toString().isEmpty() ||
                !countryCodePicker.isValidFullNumber();
    }

    /**
     * The argument means "disabled", so callers pass isFormInvalid() straight in. True disables
     * the button and shows the plain drawable; false enables it with a drawable resolved from a
     * theme attribute, so the enabled look follows the current theme.
     */
    private void updateRegisterButton(boolean disabled) {
        // Enable or disable the register button based on the result of the form validation
        if (!disabled) {
            registerButton.setEnabled(true);
            registerButton.setBackground(ContextCompat.getDrawable(this, FormatUtils.getAttrResourceId(this, R.attr.attr_btn_radius_col)));
        } else {
            registerButton.setEnabled(false);
            registerButton.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_radius));
        }
    }

    protected void showTerms(boolean doShow) {
        if(doShow) {
            // Non-empty HTML from readText is loaded as inline data. An empty result falls back to
            // the bundled asset page in the else branch.
            String termsHtml = FormatUtils.readText(this, 0);
            if(!termsHtml.equals("")) {
                termsWebView.loadDataWithBaseURL("", termsHtml, "text/html", "UTF-8", "");
            } else {
                termsWebView.loadUrl("file:///android_asset/it_informativa.html");
            }
            // Make the terms card visible and the registration card invisible
            termsCard.setVisibility(View.VISIBLE);
            // Only one card is visible at a time, and GONE removes the hidden card from layout so
            // the visible one takes its space.
            registrationCard.setVisibility(View.GONE);
            // Run the animation
            YoYo.with(Techniques.Pulse)
                    .duration(500)
                    .delay(100)
                    .playOn(termsCard);
        } else {
            // Make the terms card invisible and the registration card visible
            termsCard.setVisibility(View.GONE);
            registrationCard.setVisibility(View.VISIBLE);
            // Run the animation
            YoYo.with(Techniques.Pulse)
                    .duration(500)
                    .delay(100)
                    .playOn(registrationCard);
        }
    }

    private void startRegistration() {
        // A disabled accept button means a registration is already in flight, so repeated taps
        // return here without opening a second dialog or starting the service again.
        if(!acceptButton.isEnabled()) {
            return;
        }
        acceptButton.setEnabled(false);

        loadingDialog = new SweetAlertDialog(
                this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(ContextCompat.getColor(this, R.color.endColor));
        loadingDialog.setTitleText(getString(R.string.generic_loading));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        // The runnable compares against this captured reference, so a timer only acts on the
        // dialog it was created with. If a later registration replaced loadingDialog, the older
        // timer does nothing.
        final SweetAlertDialog shownDialog = loadingDialog;
        // After 30000 ms, if the same dialog is still current, it is dismissed and accept is
        // re-enabled. A service that never replies therefore cannot leave the screen stuck.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(loadingDialog != null && loadingDialog == shownDialog) {
                    loadingDialog.dismissWithAnimation();
                    acceptButton.setEnabled(true);
                }
            }
        }, 30000);

        // Stays an empty string when the picker reports the number invalid. Otherwise it holds the
        // number with a leading plus, e.g. country code 39 and carrier number 3331234567 give
        // +393331234567.
        String phoneNumber = "";
        if (countryCodePicker.isValidFullNumber()) {
            phoneNumber = countryCodePicker.getFullNumberWithPlus();
        }

        // Save the registration data
        getAppPreferences().edit().putBoolean("condvend", true).apply();
        // All fields are written under the keys name, surname, mobile and email before the service
        // is started below; the email comes from the read-only email view.
        getAppPreferences().edit().putString("name", nameEdit.getText().toString()).apply();
        getAppPreferences().edit().putString("surname", surnameEdit.getText().toString()).apply();
        getAppPreferences().edit().putString("mobile", phoneNumber).apply();
        getAppPreferences().edit().putString("email", emailView.getText().toString()).apply();

        final Intent intent;
        ResultReceiver receiver;

        // The service gets action "Init", a caller name and network true, and the receiver is
        // attached later as the "listener" extra just before startService.
        intent = new Intent(this, SyncService.class);
        intent.putExtra("action", "Init");
        intent.putExtra("caller", "RegistrationActivity");
        intent.putExtra("network", true);

        // The Handler is created on the thread calling startRegistration, which is the UI thread
        // via onClick, so onReceiveResult runs there and may touch views and dialogs.
        receiver = new ResultReceiver(new Handler()) {
            @Override
            public void onReceiveResult(int resultCode, final Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                // Results that arrive while the screen is paused are dropped. In that case the
                // dialog stays and accept remains disabled until the 30-second timer re-enables
                // it.
                if(!RegistrationActivity.isScreenResumed()) {
                    return;
                }

                loadingDialog.dismissWithAnimation();

                if(resultCode == RESULT_OK) {
                    /* Registration succeded */

                    getAppPreferences().edit().remove("pUserId").apply();

                    // On success the stored "pUserId" is removed first, then ActivateActivity is
                    // opened. This activity is not finished here and stays on the back stack.
                    Intent activate = new Intent(RegistrationActivity.this, ActivateActivity.class);

                    // The cast picks the putExtra(String, Serializable) overload, since a bare
                    // null would match several overloads and fail to compile.
                    activate.putExtra("Devices", (Serializable) null);

                    startActivity(activate);
                } else {
                    // Show a dialog for registration error
                    SweetAlertDialog dialog = new SweetAlertDialog(RegistrationActivity.this, SweetAlertDialog.ERROR_TYPE);
                    dialog.setContentText(resultData.getString("message") + "\n");
                    dialog.setConfirmText(RegistrationActivity.this.getResources().getString(android.R.string.ok));
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog2) {
                            // Confirming the error dialog re-enables accept so the user can
                            // correct the data and retry.
                            acceptButton.setEnabled(true);
                            dialog2.dismissWithAnimation();
                        }
                    });
                    // The dialog is not cancelable, so the user must press confirm, which is the
                    // path that re-enables accept.
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        };
        intent.putExtra("listener", receiver);
        startService(intent);
    }

    /**
     * Returns the AssetManager of this activity's Resources instead of the one from the base
     * context.
     */
    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    /**
     * Polled by the ResultReceiver in startRegistration before it touches any dialog or starts an
     * activity.
     */
    public static boolean isScreenResumed() {
        return resumed;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRegister:
                // The register button is normally disabled while the form is invalid; this check
                // repeats the validation at click time before the terms are shown.
                if (!isFormInvalid()) {
                    // Show the terms
                    showTerms(true);
                }
                break;
            case R.id.btnCancel:
                showTerms(false);
                break;
            case R.id.btnAccept:
                // All four flags must be true, and flags for hidden rows are already true. For
                // example, with an empty t2 preference, switching on condvend, t1 and t3 is
                // enough. "tx" is reset to 0 before registration starts.
                if(condvendAccepted && t1Accepted && t2Accepted && t3Accepted) {
                    getAppPreferences().edit().putInt("tx", 0).apply();
                    startRegistration();
                } else {
                    // Otherwise only a toast appears; nothing is saved and the service is not
                    // started.
                    Toast.makeText(this, getString(R.string.registration_gdpr_error), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        DateFormats.applyTheme(this, "");

        emailView = (TextView) findViewById(R.id.tvEmail);
        nameEdit = (EditText) findViewById(R.id.etName);
        surnameEdit = (EditText) findViewById(R.id.etSurname);
        phoneEdit = (EditText) findViewById(R.id.etPhone);
        termsWebView = (WebView) findViewById(R.id.wvTerms);

        registerButton = (Button) findViewById(R.id.btnRegister);
        registrationCard = (CardView) findViewById(R.id.cardBackgroundRegistration);
        termsCard = (CardView) findViewById(R.id.cardBackgroundTerms);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        acceptButton = (Button) findViewById(R.id.btnAccept);
        countryCodePicker = (CountryCodePicker) findViewById(R.id.ccp_registration);

        condvendSwitch = (SwitchCompat) findViewById(R.id.swCondvend);
        t1Switch = (SwitchCompat) findViewById(R.id.swT1);
        t2Switch = (SwitchCompat) findViewById(R.id.swT2);
        t3Switch = (SwitchCompat) findViewById(R.id.swT3);

        t1TextView = (TextView) findViewById(R.id.tvT1);
        t2TextView = (TextView) findViewById(R.id.tvT2);
        t3TextView = (TextView) findViewById(R.id.tvT3);

        t1Layout = (LinearLayout) findViewById(R.id.llT1);
        t2Layout = (LinearLayout) findViewById(R.id.llT2);
        t3Layout = (LinearLayout) findViewById(R.id.llT3);

        // Linking the phone field to the picker makes isValidFullNumber and the validity listener
        // below reflect what is typed.
        countryCodePicker.registerCarrierNumberEditText(phoneEdit);

        // Start state: the form is shown and the terms card is hidden until register is pressed
        // with a valid form.
        termsCard.setVisibility(View.GONE);
        registrationCard.setVisibility(View.VISIBLE);

        registerButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Every switch starts with the unchecked track drawable, and each check listener below
        // swaps it.
        condvendSwitch.setTrackResource(R.drawable.custom_track);
        t1Switch.setTrackResource(R.drawable.custom_track);
        t2Switch.setTrackResource(R.drawable.custom_track);
        t3Switch.setTrackResource(R.drawable.custom_track);

        // If t1 is empty - do not show it
        if(!getAppPreferences().getString("t1", "").equals("")) {
            t1TextView.setText(getAppPreferences().getString("t1", ""));
        } else {
            // An empty or missing t1 text hides its row and counts as accepted; t2 and t3 below
            // follow the same rule.
            t1Layout.setVisibility(View.GONE);
            t1Accepted = true;
        }
        if(!getAppPreferences().getString("t2", "").equals("")) {
            t2TextView.setText(getAppPreferences().getString("t2", ""));
        } else {
            t2Layout.setVisibility(View.GONE);
            t2Accepted = true;
        }
        if(!getAppPreferences().getString("t3", "").equals("")) {
            t3TextView.setText(getAppPreferences().getString("t3", ""));
        } else {
            t3Layout.setVisibility(View.GONE);
            t3Accepted = true;
        }

        // Fill e-mail, name and surname from the intent extras
        if(getIntent().hasExtra("email")) {
            // Fields are prefilled only when the launching intent carries those extras. The email
            // shown here is the value later saved under "email".
            emailView.setText(getIntent().getExtras().getString("email"));
        }
        if(getIntent().hasExtra("name")) {
            nameEdit.setText(getIntent().getExtras().getString("name"));
        }
        if(getIntent().hasExtra("surname")) {
            surnameEdit.setText(getIntent().getExtras().getString("surname"));
        }

        // Add listeners to update the enable state of the registerButton
        nameEdit.addTextChangedListener(new TextWatcher() {

            // Every edit re-runs the full validation, not just the check for this field, so the
            // button always reflects the whole form.
            public void afterTextChanged(Editable s) {
                // View has changed. Re-validate the form
                updateRegisterButton(isFormInvalid());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        surnameEdit.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // View has changed. Re-validate the form
                updateRegisterButton(isFormInvalid());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // View has changed. Re-validate the form
                updateRegisterButton(isFormInvalid());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        // A validity change from the picker also updates the button. This covers a country change
        // that makes the number valid or invalid without any text edit.
        countryCodePicker.setPhoneNumberValidityChangeListener(new CountryCodePicker.PhoneNumberValidityChangeListener() {
            @Override
            public void onValidityChanged(boolean isValidNumber) {
                updateRegisterButton(isFormInvalid());

                if (isValidNumber) {
                    Log.d(tag, "Valido!!!");
                } else {
                    Log.d(tag, "Non Valido!!!");
                }
            }
        });

        condvendSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag follows the switch state. The track shows the theme-attribute track
                // while on and the default custom track while off.
                condvendAccepted = isChecked;
                if(isChecked)
                    condvendSwitch.setTrackResource(FormatUtils.getAttrResourceId(RegistrationActivity.this, R.attr.attr_color_track));
                else
                    condvendSwitch.setTrackResource(R.drawable.custom_track);
            }
        });
        t1Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                t1Accepted = isChecked;
                if(isChecked)
                    t1Switch.setTrackResource(FormatUtils.getAttrResourceId(RegistrationActivity.this, R.attr.attr_color_track));
                else
                    t1Switch.setTrackResource(R.drawable.custom_track);
            }
        });
        t2Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                t2Accepted = isChecked;
                if(isChecked)
                    t2Switch.setTrackResource(FormatUtils.getAttrResourceId(RegistrationActivity.this, R.attr.attr_color_track));
                else
                    t2Switch.setTrackResource(R.drawable.custom_track);
            }
        });
        t3Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                t3Accepted = isChecked;
                if(isChecked)
                    t3Switch.setTrackResource(FormatUtils.getAttrResourceId(RegistrationActivity.this, R.attr.attr_color_track));
                else
                    t3Switch.setTrackResource(R.drawable.custom_track);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so any SyncService result delivered while the screen is in the background is
        // ignored by the receiver.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Re-validating on each resume keeps the register button in step with field contents, for
        // example after restored text. A static LoginActivity flag is also raised on every resume.
        updateRegisterButton(isFormInvalid());
        LoginActivity.resetOnResume = true;
    }

}
