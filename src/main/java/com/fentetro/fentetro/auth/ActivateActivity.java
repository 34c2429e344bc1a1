/*
 * Account activation screen. It shows the stored email, takes a code that is forced to upper case,
 * and sends the code to SyncService with action "Validate"; a "Recover" request asks for a new
 * code instead. Each request disables its button, shows a non-cancelable progress dialog, and
 * passes a ResultReceiver whose callback closes that dialog and shows a success or error dialog. A
 * delayed Handler task also closes the dialog and re-enables the button after a timeout. The
 * "action" preference is set to this class name on creation. It is removed on successful
 * activation, and also when leaving for login, together with email and pUserId.
 */
package com.fentetro.fentetro.auth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fentetro.fentetro.MyAppCompatActivity;
import com.fentetro.fentetro.R;
import com.fentetro.fentetro.communication.SyncService;
import com.fentetro.fentetro.main.MainActivity;

import unnamed.DateFormats;
import unnamed.FormatUtils;

public class ActivateActivity extends MyAppCompatActivity {

    public TextView emailView;

    public EditText codeInput;

    public Button backButton;
    public Button activateButton;
    public Button resendButton;
    public Button cancelButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate);

        DateFormats.applyTheme(this, "");

        emailView  = findViewById(R.id.tvEmail);

        codeInput = findViewById(R.id.etVerifyCode);

        backButton =  findViewById(R.id.btnBack);
        activateButton =  findViewById(R.id.btnActivate);
        resendButton =  findViewById(R.id.btnResend);
        cancelButton =  findViewById(R.id.btnCancel);

        // button enabled/disabled
        backButton.setEnabled(true);
        // Back, resend and cancel start enabled with the themed background; the activate button
        // gets its state from updateActivateButton in onResume.
        backButton.setBackground(ContextCompat.getDrawable(this, FormatUtils.getAttrResourceId(this, R.attr.attr_btn_radius_col)));

        resendButton.setEnabled(true);
        resendButton.setBackground(ContextCompat.getDrawable(this, FormatUtils.getAttrResourceId(this, R.attr.attr_btn_radius_col)));

        cancelButton.setEnabled(true);
        cancelButton.setBackground(ContextCompat.getDrawable(this, FormatUtils.getAttrResourceId(this, R.attr.attr_btn_radius_col)));

        // Shows the stored email, or empty text when none is saved.
        emailView.setText(getAppPreferences().getString( "email", "" ));

        // Records this screen in the "action" preference. goToLogin and a successful validation
        // remove it again.
        getAppPreferences().edit().putString("action", ActivateActivity.class.getSimpleName()).apply();

        // change recover code to uppercase
        codeInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Text is rewritten only when it is not already upper case. setText fires this
                // watcher again, but that second pass finds equal strings and stops, so there is
                // no loop. setText also moves the cursor, so it is put back at the end.
                if (!s.toString().equals(s.toString().toUpperCase())) {
                    codeInput.setText(s.toString().toUpperCase());
                    codeInput.setSelection(codeInput.length());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluates the activate button on every edit, including the upper-casing
                // rewrite.
                updateActivateButton(s);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                goToLogin();
            }
        });

        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitVerifyCode();
            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                // Resend first asks for confirmation; only the confirm button calls
                // requestRecoveryCode, and cancel just closes the dialog.
                final SweetAlertDialog messageDialog = new SweetAlertDialog(ActivateActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                messageDialog.setTitleText(ActivateActivity.this.getString(R.string.transfer_dialog_resend_title));
                messageDialog.setContentText(ActivateActivity.this.getString(R.string.transfer_dialog_resend_msg) + "\n");
                messageDialog.setCustomImage(R.drawable.ic_alert);
                messageDialog.setConfirmText(ActivateActivity.this.getResources().getString(android.R.string.ok));
                messageDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog d) {
                        requestRecoveryCode();
                        d.cancel();
                    }
                });
                messageDialog.setCancelText(ActivateActivity.this.getResources().getString(android.R.string.cancel));
                messageDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog d) {
                        d.cancel();
                    }
                });
                messageDialog.show();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                goToLogin();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Brings the activate button in line with the current text each time the screen resumes,
        // which also sets its initial state on first start.
        updateActivateButton( codeInput.getText() );
    }

    /**
     * Overriding without calling super swallows the system back press, so this screen is left only
     * through the back or cancel buttons (both call goToLogin) or through a successful activation.
     */
    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }

    public final void goToLogin() {
        // Clears the stored email, user id and the "action" marker before returning to login.
        getAppPreferences().edit()
                .remove("email")
                .remove("pUserId")
                .remove("action")
                .apply();

        Intent intent = new Intent(ActivateActivity.this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes this activity and the rest of the task, so
        // back from login cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void updateActivateButton(CharSequence s) {
        // The button is enabled only at exactly five characters: "AB12" (4) or "AB12CD" (6)
        // disable it, while "AB12C" enables it. TextUtils.isEmpty also covers null, and the
        // disabled state uses the plain btn_radius drawable.
        if (TextUtils.isEmpty(s) || s.length() != 5)
            setActivateButtonState(false, ContextCompat.getDrawable(ActivateActivity.this, R.drawable.btn_radius));
        else
            setActivateButtonState(true, ContextCompat.getDrawable(ActivateActivity.this, FormatUtils.getAttrResourceId(ActivateActivity.this, R.attr.attr_btn_radius_col)));
    }

    /**
     * Sets the enabled flag and the drawable together, so the button's look follows its
     * clickability.
     */
    public void setActivateButtonState(boolean state, Drawable background){
        activateButton.setEnabled(state);
        activateButton.setBackground(background);
    }

    public void setResendButtonState(boolean state, Drawable background){
        resendButton.setEnabled(state);
        resendButton.setBackground(background);
    }

    public final void requestRecoveryCode() {
        // protection
        if (!resendButton.isEnabled())
            return;

        setResendButtonState(false, ContextCompat.getDrawable(this, R.drawable.btn_radius));

        // open modal dialog
        final SweetAlertDialog progressDialog = new SweetAlertDialog(ActivateActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(this, R.color.endColor));
        progressDialog.setTitleText(ActivateActivity.this.getString(R.string.generic_loading));
        // Non-cancelable, so the dialog closes only through the result callback or the timeout
        // below.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // dismiss the dialog and re-enable the button after 30 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This timeout runs 30000 ms after the request whether or not a result has already
                // arrived. It dismisses the dialog and re-enables resend, so the user can retry if
                // the service never answers.
                if (progressDialog != null) {
                    progressDialog.dismissWithAnimation();
                    setResendButtonState(true, ContextCompat.getDrawable(ActivateActivity.this, FormatUtils.getAttrResourceId(ActivateActivity.this, R.attr.attr_btn_radius_col)));
                }
            }
        }, 30000);

        // run the request in SyncService
        Intent it = new Intent(this, SyncService.class);
        // SyncService reads these extras. The "network" flag and "caller" name travel with the
        // action, and the ResultReceiver is how the answer comes back.
        it.putExtra("action", "Recover");
        it.putExtra("caller", "ActivateActivity");
        it.putExtra("network", true);
        // The Handler is created on the current thread, so onReceiveResult runs there and may
        // touch views directly.
        it.putExtra("listener", new ResultReceiver(new Handler()) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                // close the modal dialog
                progressDialog.dismissWithAnimation();

                // On success resend comes back at once, and the code field is cleared.
                // updateActivateButton then disables activate because the text is now empty.
                if (resultCode == Activity.RESULT_OK) {
                    setResendButtonState(true, ContextCompat.getDrawable(ActivateActivity.this, FormatUtils.getAttrResourceId(ActivateActivity.this, R.attr.attr_btn_radius_col)));

                    // reset
                    codeInput.setText("");
                    updateActivateButton( codeInput.getText() );
                    codeInput.requestFocus();
                } else {
                    // open modal dialog
                    final SweetAlertDialog errorDialog = new SweetAlertDialog(ActivateActivity.this, SweetAlertDialog.ERROR_TYPE);
                    errorDialog.setTitleText(ActivateActivity.this.getResources().getString(R.string.ko_error));
                    // The error text comes from the "message" entry of the result bundle.
                    errorDialog.setContentText(resultData.getString("message") + "\n");
                    errorDialog.setConfirmText(ActivateActivity.this.getResources().getString(android.R.string.ok));
                    errorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog d) {
                            // After an error, resend is re-enabled only when the user taps OK,
                            // unless the 30-second timeout has already done it.
                            setResendButtonState(true, ContextCompat.getDrawable(ActivateActivity.this, FormatUtils.getAttrResourceId(ActivateActivity.this, R.attr.attr_btn_radius_col)));
                            d.dismissWithAnimation();
                        }
                    });
                    errorDialog.setCancelable(false);
                    errorDialog.show();
                }
            }
        });
        // Starting the service dispatches the request; all outcomes arrive through the listener or
        // the timeout.
        startService(it);
    }

    public final void submitVerifyCode() {
        // protection
        if (!activateButton.isEnabled())
            return;

        // Disabling first makes the guard above reject repeated taps until this request ends.
        setActivateButtonState(false, ContextCompat.getDrawable(this, R.drawable.btn_radius));

        // open modal dialog
        final SweetAlertDialog progressDialog = new SweetAlertDialog(ActivateActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(this, R.color.endColor));
        progressDialog.setTitleText(ActivateActivity.this.getString(R.string.generic_loading));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // dismiss the dialog and re-enable the button after 90 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The timeout for validation is 90000 ms. It dismisses the dialog and re-enables
                // activate even if the service never replies.
                if (progressDialog != null) {
                    progressDialog.dismissWithAnimation();
                    setActivateButtonState(true, ContextCompat.getDrawable(ActivateActivity.this, FormatUtils.getAttrResourceId(ActivateActivity.this, R.attr.attr_btn_radius_col)));
                }
            }
        }, 90000);

        // run the request in SyncService
        Intent it = new Intent(this, SyncService.class);
        it.putExtra("action", "Validate");
        it.putExtra("caller", "ActivateActivity");
        // The code sent is the upper-cased field text, which has five characters because the
        // button only enables at that length.
        it.putExtra("recoverCode", codeInput.getText().toString() );
        it.putExtra("network", true);
        it.putExtra("listener", new ResultReceiver(new Handler()) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                // close the modal dialog
                progressDialog.dismissWithAnimation();

                if (resultCode == Activity.RESULT_OK) {
                    // open modal dialog
                    final TextView infoView = new TextView(ActivateActivity.this);
                    // The success message is shown in a custom centered 14 sp TextView instead of
                    // the dialog's content text.
                    infoView.setText(resultData.getString("message") + "\n");
                    infoView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    final SweetAlertDialog successDialog = new SweetAlertDialog(ActivateActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                    successDialog.setCustomView(infoView);
                    successDialog.setConfirmText(ActivateActivity.this.getResources().getString(android.R.string.ok));
                    successDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog d) {
                            d.dismissWithAnimation();

                            // activated
                            getAppPreferences().edit().remove("action").apply();

                            Intent intent = new Intent(ActivateActivity.this, MainActivity.class);
                            // NEW_TASK together with CLEAR_TASK drops this screen from the stack,
                            // so back from the main screen cannot return to activation.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    });
                    successDialog.setCancelable(false);
                    successDialog.show();
                } else {
                    // open modal dialog
                    final SweetAlertDialog errorDialog = new SweetAlertDialog(ActivateActivity.this, SweetAlertDialog.ERROR_TYPE);
                    errorDialog.setTitleText(ActivateActivity.this.getResources().getString(R.string.ko_error));
                    errorDialog.setContentText(resultData.getString("message") + "\n");
                    errorDialog.setConfirmText(ActivateActivity.this.getResources().getString(android.R.string.ok));
                    errorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog d) {
                            // On error, activate returns only after OK. The field text is
                            // unchanged, so it still has five characters and can be submitted
                            // again.
                            setActivateButtonState(true, ContextCompat.getDrawable(ActivateActivity.this, FormatUtils.getAttrResourceId(ActivateActivity.this, R.attr.attr_btn_radius_col)));
                            d.dismissWithAnimation();
                        }
                    });
                    errorDialog.setCancelable(false);
                    errorDialog.show();
                }
            }
        });
        startService(it);
    }
}
