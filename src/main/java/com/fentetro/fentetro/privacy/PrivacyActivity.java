/*
 * Shows the terms-and-consent screen and reports the user's choice back to the caller through the
 * activity result. Intent extras "Active" and "Codapp" pick either a consent mode, where the
 * switches can be toggled and leaving is blocked, or a read-only mode. Each onResume asks
 * SyncService for the privacy text with action "getPrivacy". The reply is either rendered as HTML
 * or, when short, closes the screen at once. In consent mode, Accept checks the required switches
 * and then sends "putPrivacy". The static resumed flag is set in onResume and cleared in onPause,
 * and both result receivers drop replies that arrive while it is false.
 */
package com.fentetro.fentetro.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fentetro.fentetro.MyAppCompatActivity;
import com.fentetro.fentetro.R;
import com.fentetro.fentetro.communication.SyncService;

import unnamed.FormatUtils;
import unnamed.NetworkUtils;

/**
 * Handles both buttons itself through onClick, and the four switch rows mirror the preference keys
 * "t1" to "t3" plus the always-present condvend switch.
 */
public class PrivacyActivity extends MyAppCompatActivity implements View.OnClickListener {
    public CardView registrationCard;
    public CardView termsCard;
    public LinearLayout layoutT1;
    public LinearLayout layoutT2;
    public LinearLayout layoutT3;
    public SwitchCompat condvendSwitch;
    public SwitchCompat switchT1;
    public SwitchCompat switchT2;
    public SwitchCompat switchT3;
    public Button cancelButton;
    public Button acceptButton;
    public TextView textT1;
    public TextView textT2;
    public TextView textT3;
    public WebView webTerms;
    /**
     * Taken from the "Active" extra; true means the user must give consent: switches clickable,
     * Cancel visible, Back refused.
     */
    public Boolean active;
    /**
     * From the "Codapp" extra; when non-empty it is sent to SyncService and echoed in the
     * RESULT_OK data, otherwise the "codapp" preference is sent and no data is returned.
     */
    public String codapp;
    /**
     * Static, so it is shared by every instance of this activity; a reply delivered between
     * onPause and onResume is discarded and not replayed.
     */
    public static boolean resumed;
    // Prevents stacking several error dialogs while one is still open
    public static boolean errorShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // The flag is static and would otherwise keep a true value left by an earlier instance,
        // which would suppress every submit error dialog here.
        errorShown = false;

        webTerms = (WebView) findViewById(R.id.wvTerms);
        registrationCard = (CardView) findViewById(R.id.cardBackgroundRegistration);
        termsCard = (CardView) findViewById(R.id.cardBackgroundTerms);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        acceptButton = (Button) findViewById(R.id.btnAccept);

        condvendSwitch = (SwitchCompat) findViewById(R.id.swCondvend);
        switchT1 = (SwitchCompat) findViewById(R.id.swT1);
        switchT2 = (SwitchCompat) findViewById(R.id.swT2);
        switchT3 = (SwitchCompat) findViewById(R.id.swT3);

        textT1 = (TextView) findViewById(R.id.tvT1);
        textT2 = (TextView) findViewById(R.id.tvT2);
        textT3 = (TextView) findViewById(R.id.tvT3);

        layoutT1 = (LinearLayout) findViewById(R.id.llT1);
        layoutT2 = (LinearLayout) findViewById(R.id.llT2);
        layoutT3 = (LinearLayout) findViewById(R.id.llT3);

        registrationCard.setVisibility(View.GONE);
        termsCard.setVisibility(View.VISIBLE);

        // getExtras() returns null when the intent carries no extras, so this line throws unless
        // the caller always supplies them; a missing "Active" key reads as false.
        active = getIntent().getExtras().getBoolean("Active");
        codapp = getIntent().getExtras().getString("Codapp");

        acceptButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        condvendSwitch.setTrackResource(R.drawable.custom_track);
        switchT1.setTrackResource(R.drawable.custom_track);
        switchT2.setTrackResource(R.drawable.custom_track);
        switchT3.setTrackResource(R.drawable.custom_track);

        // In read-only mode the switches cannot be toggled, so their checked state is fixed by the
        // branch below.
        condvendSwitch.setClickable(active);
        switchT1.setClickable(active);
        switchT2.setClickable(active);
        switchT3.setClickable(active);

        // Read-only mode hides Cancel, relabels Accept as a close button and shows every switch as
        // already accepted.
        if (active) {
            cancelButton.setVisibility(View.VISIBLE);
            acceptButton.setText(getResources().getString(R.string.registration_accept_btn));
        } else {
            cancelButton.setVisibility(View.GONE);
            acceptButton.setText(getResources().getString(R.string.registration_close_btn));
            condvendSwitch.setChecked(true);
            switchT1.setChecked(true);
            switchT2.setChecked(true);
            switchT3.setChecked(true);
        }
        bindTerms();

        // Each of the four listeners swaps the track to the theme attribute resource when checked
        // and back to custom_track when unchecked; they differ only in which switch they touch.
        condvendSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    condvendSwitch.setTrackResource(FormatUtils.getAttrResourceId(PrivacyActivity.this, R.attr.attr_color_track));
                } else {
                    condvendSwitch.setTrackResource(R.drawable.custom_track);
                }
            }
        });

        switchT1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    switchT1.setTrackResource(FormatUtils.getAttrResourceId(PrivacyActivity.this, R.attr.attr_color_track));
                } else {
                    switchT1.setTrackResource(R.drawable.custom_track);
                }
            }
        });

        switchT2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    switchT2.setTrackResource(FormatUtils.getAttrResourceId(PrivacyActivity.this, R.attr.attr_color_track));
                } else {
                    switchT2.setTrackResource(R.drawable.custom_track);
                }
            }
        });

        switchT3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    switchT3.setTrackResource(FormatUtils.getAttrResourceId(PrivacyActivity.this, R.attr.attr_color_track));
                } else {
                    switchT3.setTrackResource(R.drawable.custom_track);
                }
            }
        });

    }

    /**
     * Shows all three rows, then hides each one whose preference is missing or empty. A hidden row
     * counts as accepted in onClick. Runs in onCreate and again after a successful fetch, so the
     * rows reflect the preferences at that moment.
     */
    public final void bindTerms() {
        layoutT1.setVisibility(View.VISIBLE);
        layoutT2.setVisibility(View.VISIBLE);
        layoutT3.setVisibility(View.VISIBLE);

        if (!getAppPreferences().getString("t1", "").equals("")) {
            textT1.setText(getAppPreferences().getString("t1", ""));
        } else {
            layoutT1.setVisibility(View.GONE);
        }

        if (!getAppPreferences().getString("t2", "").equals("")) {
            textT2.setText(getAppPreferences().getString("t2", ""));
        } else {
            layoutT2.setVisibility(View.GONE);
        }

        if (!getAppPreferences().getString("t3", "").equals("")) {
            textT3.setText(getAppPreferences().getString("t3", ""));
        } else {
            layoutT3.setVisibility(View.GONE);
        }
    }

    /**
     * When offline, shows an error dialog whose OK button finishes the activity. When online,
     * shows a non-cancelable progress dialog and starts SyncService with a receiver that handles
     * the reply.
     */
    public final void fetchPrivacy() {
        if (NetworkUtils.isOnline(this, false)) {
            final SweetAlertDialog loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            loadingDialog.getProgressHelper().setBarColor(ContextCompat.getColor(this, R.color.endColor));
            loadingDialog.setTitle(getString(R.string.generic_loading));
            loadingDialog.setCancelable(false);
            loadingDialog.show();

            // Dismisses the progress dialog after 10000 ms whether or not a reply came, so a lost
            // or ignored reply cannot leave the screen blocked.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) loadingDialog.dismissWithAnimation();

                }
            }, 10000);

            Intent intent = new Intent(this, SyncService.class);
            intent.putExtra("action", "getPrivacy");
            intent.putExtra("caller", "PrivacyActivity");

            // Same codapp choice as in submitPrivacy: the extra wins when non-empty, otherwise the
            // stored preference or its default is sent.
            if (codapp != null && !codapp.isEmpty()) {
                intent.putExtra("codapp", codapp);
            } else {
                intent.putExtra("codapp", getAppPreferences().getString("codapp", "XXXXXXXXXX"));
            }

            intent.putExtra("network", true);
            // The Handler is created on the main thread here, so onReceiveResult runs there and
            // may touch views and dialogs directly.
            intent.putExtra("listener", new ResultReceiver(new Handler()) {
                @Override
                public void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    String message;

                    // While paused the reply is ignored entirely; the progress dialog then goes
                    // away only through the 10-second timer.
                    if (resumed) {
                        if (resultCode == RESULT_OK) {
                            loadingDialog.dismissWithAnimation();

                            bindTerms();
                            message = FormatUtils.readText(PrivacyActivity.this, 0);

                            // Short content means there is no terms page to show
                            if (message.length() > 170) {
                                // The empty base URL means relative links in the HTML have no
                                // origin to resolve against.
                                webTerms.loadDataWithBaseURL("", message, "text/html", "UTF-8", "");
                            } else {
                                if (codapp != null && !codapp.isEmpty()) {
                                    Intent data = new Intent();
                                    data.putExtra("codapp", codapp);
                                    setResult(RESULT_OK, data);
                                }
                                finish();
                            }
                        } else {
                            // A failed fetch leaves the user on the screen with the previously
                            // bound rows and an empty web view; only the dialog is dismissed.
                            loadingDialog.dismissWithAnimation();
                            SweetAlertDialog dialog = new SweetAlertDialog(PrivacyActivity.this, SweetAlertDialog.ERROR_TYPE);
                            dialog.setTitle(PrivacyActivity.this.getResources().getString(R.string.ko_error));
                            // If the bundle has no "message" entry, string concatenation yields
                            // the text "null" followed by the newline.
                            message = resultData.getString("message") + "\n";
                            dialog.setContentText(message);
                            dialog.setConfirmText(PrivacyActivity.this.getResources().getString(android.R.string.ok));
                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismissWithAnimation();
                                }
                            });
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    }
                }
            });

            startService(intent);
        } else {
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            dialog.setTitle(getResources().getString(R.string.ko_error));
            dialog.setContentText(getString(R.string.networkError));
            dialog.setConfirmText(getResources().getString(android.R.string.ok));
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog dialog) {
                    dialog.dismissWithAnimation();
                    finish();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Sends the consent without a network check or progress dialog. On success it finishes; on
     * failure it shows at most one error dialog at a time.
     */
    public final void submitPrivacy() {
        Intent intent = new Intent(this, SyncService.class);
        intent.putExtra("action", "putPrivacy");
        intent.putExtra("caller", "PrivacyActivity");

        if (codapp != null && !codapp.isEmpty()) {
            intent.putExtra("codapp", codapp);
        } else {
            intent.putExtra("codapp", getAppPreferences().getString("codapp", "XXXXXXXXXX"));
        }

        intent.putExtra("network", true);
        intent.putExtra("listener", new ResultReceiver(new Handler()) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                if (resumed) {
                    if (resultCode == RESULT_OK) {
                        // The "tx" preference is reset to 0 only after the service reports
                        // success.
                        getAppPreferences().edit().putInt("tx", 0).apply();

                        if (codapp != null && !codapp.isEmpty()) {
                            Intent data = new Intent();
                            data.putExtra("codapp", codapp);
                            setResult(RESULT_OK, data);
                        }
                        finish();
                    } else {
                        // Repeated failures while a dialog is open are dropped, not queued.
                        if (!errorShown) {
                            SweetAlertDialog dialog = new SweetAlertDialog(PrivacyActivity.this, SweetAlertDialog.ERROR_TYPE);
                            dialog.setTitle(PrivacyActivity.this.getResources().getString(R.string.ko_error));
                            String message = resultData.getString("message") + "\n";
                            dialog.setContentText(message);
                            dialog.setConfirmText(PrivacyActivity.this.getResources().getString(android.R.string.ok));
                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismissWithAnimation();
                                    // Clearing the flag on confirm lets the next failed submit
                                    // show a new dialog.
                                    errorShown = false;
                                }
                            });
                            dialog.setCancelable(false);
                            dialog.show();
                            errorShown = true;
                        }
                    }
                }
            }
        });

        startService(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing this makes both receivers ignore replies until the activity is visible again.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // The terms are fetched on every return to the foreground, not just once, so each resume
        // shows a new progress dialog.
        fetchPrivacy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                // In consent mode Cancel cannot leave the screen; only an accepted submit or a
                // successful short fetch finishes it.
                if (active) {
                    Toast.makeText(this, getString(R.string.registration_gdpr_error), Toast.LENGTH_SHORT).show();
                } else {
                    setResult(RESULT_CANCELED, new Intent());
                    finish();
                }
                break;
            case R.id.btnAccept:
                if (active) {
                    // condvend must always be on, and each of T1 to T3 must be on unless its row
                    // is hidden; for example, with "t2" empty, only condvend, T1 and T3 are
                    // required.
                    if (condvendSwitch.isChecked() && (layoutT1.getVisibility() == View.GONE || switchT1.isChecked()) &&
                            (layoutT2.getVisibility() == View.GONE || switchT2.isChecked()) && (layoutT3.getVisibility() == View.GONE || switchT3.isChecked())) {
                        // The "condvend" preference is saved before the submit result is known, so
                        // it remains true even if putPrivacy later fails.
                        getAppPreferences().edit().putBoolean("condvend", true).apply();
                        submitPrivacy();
                    } else {
                        Toast.makeText(this, getString(R.string.registration_gdpr_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Read-only close returns RESULT_OK with an empty intent, without the codapp
                    // extra.
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is refused in consent mode for the same reason as Cancel; in read-only mode the
        // default behaviour finishes the activity with RESULT_CANCELED.
        if (active) {
            Toast.makeText(this, getString(R.string.registration_gdpr_error), Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }
}
