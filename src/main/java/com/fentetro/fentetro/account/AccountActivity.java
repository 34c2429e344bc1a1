/*
 * Shows the account screen as a ViewPager of tabs and keeps the user profile and the stored
 * payment methods in static fields, so that other classes can reach them without this instance.
 * The payment list is fetched by sending a "getVault" intent to SyncService, and the reply comes
 * back through a ResultReceiver on the main thread. Deleting a payment runs confirmDelete, then
 * deleteVault, and after a success dialog calls reloadVault, which leads back to loadVault.
 * Leaving through the back key or the toolbar home button first checks that the profile is
 * complete, and if the user was modified it asks whether to save before finishing. The user object
 * survives activity recreation through the "USER" key of the saved instance state.
 */
package com.fentetro.fentetro.account;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentetro.fentetro.MyAppCompatActivity;
import com.fentetro.fentetro.MyApplication;
import com.fentetro.fentetro.R;
import com.fentetro.fentetro.classes.Payment;
import com.fentetro.fentetro.classes.User;
import com.fentetro.fentetro.communication.SyncService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.AccountPagerAdapter;
import unnamed.DateFormats;
import unnamed.FormatUtils;
import unnamed.PersonalDataFragment;

public class AccountActivity extends MyAppCompatActivity {
    /**
     * Refilled in place by loadVault, which clears it and then appends, so the list object itself
     * never changes and anyone holding a reference sees the new contents once the adapter is
     * notified.
     */
    public static ArrayList<Payment> payments = new ArrayList<>();
    /**
     * Set in onCreate from User.retrive, or to a new User when that returns null, and replaced by
     * the saved copy in onRestoreInstanceState; isUserComplete and both exit paths read it.
     */
    public static User user;
    /**
     * Adapter for the account tabs; loadVault calls notifyDataSetChanged on it, so it must exist
     * before the first vault reply arrives.
     */
    public AccountPagerAdapter agendaPagerAdapter;
    public ViewPager viewPager;
    public PagerTabStrip pagerTabStrip;

    @Override
    public SharedPreferences getAppPreferences() {
        return ((MyApplication) getApplicationContext()).getPrefs();
    }

    /**
     * Shows a non-cancelable progress dialog, sends a "deleteVault" request for the given payment
     * token to SyncService, and returns at once. The reply closes the progress dialog and shows
     * either a success dialog or an error dialog, each built from the "message" string in the
     * result bundle.
     */
    public void deleteVault(String token) {
        final SweetAlertDialog progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(this, R.color.endColor));
        progressDialog.setTitleText(getString(R.string.generic_loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Close the progress dialog after 30 seconds at the latest
        Handler deviceHandler = new Handler();
        // The Handler is created on the UI thread, so the delayed dismiss also runs there; it
        // fires after 30000 ms whether or not a reply has come back.
        deviceHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null)
                    progressDialog.dismissWithAnimation();
            }
        }, 30000L);

        // "action" picks the operation inside SyncService; "codapp" falls back to the literal
        // default when the preference is absent.
        Intent intent = new Intent(this, SyncService.class);
        intent.putExtra("action", "deleteVault");
        intent.putExtra("caller", "AccountActivity");
        intent.putExtra("codapp", getAppPreferences().getString("codapp", "XXXXXXXXXX"));
        intent.putExtra("network", true);
        intent.putExtra("token", token);
        // Passing a main-thread Handler makes onReceiveResult run on the UI thread, which the
        // dialog calls inside it require.
        intent.putExtra("listener", new ResultReceiver(new Handler()) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                progressDialog.dismissWithAnimation();
                if (resultCode == Activity.RESULT_OK) {
                    SweetAlertDialog dialog = new SweetAlertDialog(AccountActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setTitleText(AccountActivity.this.getResources().getString(R.string.braintree_delete_title));
                    dialog.setContentText(resultData.getString("message").concat("\n"));
                    dialog.setConfirmText(AccountActivity.this.getResources().getString(android.R.string.ok));
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            dialog.dismissWithAnimation();
                            // Reloading after the user confirms the success dialog refreshes the
                            // payments list, so the deleted entry disappears from the tabs.
                            reloadVault(AccountActivity.this);
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    // The error text goes into a custom centered 14sp TextView rather than the
                    // dialog's content text, and the dialog has no title.
                    TextView textView = new TextView(AccountActivity.this);
                    textView.setText(resultData.getString("message").concat("\n"));
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textView.setTextColor(AccountActivity.this.getResources().getColor(R.color.bt_black));
                    SweetAlertDialog dialog = new SweetAlertDialog(AccountActivity.this, SweetAlertDialog.ERROR_TYPE);
                    dialog.setCustomView(textView);
                    dialog.setConfirmText(AccountActivity.this.getResources().getString(android.R.string.ok));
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
        });
        startService(intent);
    }

    /**
     * Asks for confirmation with Yes and No buttons; only Yes starts deleteVault with this
     * payment's token, and No just closes the dialog.
     */
    public void confirmDelete(Payment payment) {
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText(getResources().getString(R.string.braintree_delete_title));
        dialog.setContentText(getResources().getString(R.string.braintree_delete_msg).concat("\n"));
        dialog.setConfirmButton(getResources().getString(R.string.dialog_si), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                dialog.dismissWithAnimation();
                deleteVault(payment.getToken());
            }
        });
        dialog.setCancelButton(getResources().getString(R.string.dialog_no), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                dialog.dismissWithAnimation();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Static bridge to loadVault; the success dialog in deleteVault calls it with the activity to
     * refresh the list.
     */
    public static void reloadVault(AccountActivity activity) {
        activity.loadVault();
    }

    /**
     * Requests the stored payment methods from SyncService. On RESULT_OK it parses the "Paypal"
     * JSON string inside the nested "bundle" and, when the JSON has a "vault" array, maps it to
     * Payment objects. If the key is missing, the list stays empty after the clear; on any other
     * result code an error dialog shows the returned message.
     */
    public final void loadVault() {
        Intent intent = new Intent(this, SyncService.class);
        intent.putExtra("action", "getVault");
        intent.putExtra("caller", "AccountActivity");
        intent.putExtra("codapp", getAppPreferences().getString("codapp", "XXXXXXXXXX"));
        intent.putExtra("network", true);
        intent.putExtra("listener", new ResultReceiver(new Handler()) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // Clearing first makes each reload replace the list instead of adding
                        // duplicates of payments already shown.
                        payments.clear();
                        Bundle bundle2 = resultData.getBundle("bundle");
                        JSONObject payJson = new JSONObject(bundle2.getString("Paypal"));
                        if (payJson.has("vault")) {
                            Gson mapper = new Gson();
                            // The TypeToken carries the generic List<Payment> type, which Gson
                            // cannot get from a class literal because of type erasure.
                            ArrayList<Payment> paylist = (ArrayList<Payment>) mapper.fromJson(payJson.getJSONArray("vault").toString(), new TypeToken<List<Payment>>() {
                            }.getType());
                            payments.addAll(paylist);
                        }

                    } catch (Exception e) {
                    }
                    // This call sits outside the try, so the tabs refresh even when parsing threw
                    // and the list is empty or only partly filled.
                    agendaPagerAdapter.notifyDataSetChanged();
                } else {
                    TextView textView = new TextView(AccountActivity.this);
                    textView.setText(resultData.getString("message").concat("\n"));
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textView.setTextColor(AccountActivity.this.getResources().getColor(R.color.bt_black));
                    SweetAlertDialog dialog = new SweetAlertDialog(AccountActivity.this, SweetAlertDialog.ERROR_TYPE);
                    dialog.setCustomView(textView);
                    dialog.setConfirmText(AccountActivity.this.getResources().getString(android.R.string.ok));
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
        });
        startService(intent);
    }

    public final boolean isUserComplete() {
        // True only when first name, surname and city are all non-empty; for example a user with a
        // name and surname but city "" counts as incomplete and cannot leave the screen.
        return !user.getFirstName().isEmpty() && !user.getSurName().isEmpty() && !user.getCity().isEmpty();
    }

    /**
     * Shows the same non-cancelable progress dialog as deleteVault, titled with the generic
     * loading string. The dialog reference is not returned, so only the 30-second timer closes it.
     */
    public void showLoading(String message) {
        final SweetAlertDialog progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(this, R.color.endColor));
        progressDialog.setTitleText(getString(R.string.generic_loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Close the progress dialog after 30 seconds at the latest
        Handler deviceHandler = new Handler();
        deviceHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null)
                    progressDialog.dismissWithAnimation();
            }
        }, 30000L);
    }

    /**
     * Runs when the toolbar home button is pressed and has three outcomes. An incomplete profile
     * shows an error and returns to the first tab. A complete, modified profile asks whether to
     * save. A complete, unmodified profile finishes with a slide transition.
     */
    public final void confirmExit() {
        if (isUserComplete()) {
            if (user.isModified()) {
                SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                dialog.setContentText(getString(R.string.account_exit_save_request) + "\n");
                dialog.setConfirmText(getResources().getString(android.R.string.ok));
                dialog.setCancelText(getResources().getString(android.R.string.cancel));
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(final SweetAlertDialog dialog) {
                        // The fragment is touched only while it is attached; it saves itself when
                        // its form is complete and otherwise shows its errors. user.save still
                        // runs in both cases.
                        PersonalDataFragment memDataFragment = PersonalDataFragment.getInstance();
                        if (memDataFragment.isAdded()) {
                            if (memDataFragment.isProfileComplete()) {
                                memDataFragment.saveProfile();
                            } else {
                                memDataFragment.showProfileErrors();
                            }
                        }
                        user.save(AccountActivity.this);
                        dialog.setContentText(getString(R.string.account_exit_save_msg) + "\n");
                        dialog.setConfirmText(getResources().getString(android.R.string.ok));
                        dialog.showCancelButton(false);
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(final SweetAlertDialog dialog) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        // The same dialog turns into a success dialog with a single OK button,
                        // whose listener now finishes the activity, instead of a new dialog being
                        // opened.
                        dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    }
                });
                // Cancel means leave without saving: the dialog closes and the activity finishes
                // with the user unsaved.
                dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.show();
            } else {
                finish();
                // Called right after finish so the exit uses these slide animations instead of the
                // default transition.
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        } else {
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText(getString(R.string.account_exit_error_title));
            dialog.setContentText(getString(R.string.account_exit_error_msg) + "\n");
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog dialog) {
                    dialog.dismissWithAnimation();
                    // Returns the pager to its first page after the user acknowledges that the
                    // profile is incomplete.
                    viewPager.setCurrentItem(0);
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        if (isUserComplete()) {
            if (user.isModified()) {
                SweetAlertDialog dialog = new SweetAlertDialog(AccountActivity.this, SweetAlertDialog.WARNING_TYPE);
                dialog.setContentText(getString(R.string.account_exit_save_request) + "\n");
                dialog.setConfirmText(getResources().getString(android.R.string.ok));
                dialog.setCancelText(getResources().getString(android.R.string.cancel));
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(final SweetAlertDialog dialog) {
                        PersonalDataFragment memDataFragment = PersonalDataFragment.getInstance();
                        if (memDataFragment.isAdded()) {
                            if (memDataFragment.isProfileComplete()) {
                                memDataFragment.saveProfile();
                            } else {
                                memDataFragment.showProfileErrors();
                            }
                        }
                        user.save(AccountActivity.this);
                        PersonalDataFragment.updateProgress();
                        dialog.setContentText(getString(R.string.account_exit_save_msg) + "\n");
                        dialog.setConfirmText(getResources().getString(android.R.string.ok));
                        dialog.showCancelButton(false);
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(final SweetAlertDialog dialog) {
                                dialog.dismiss();
                                AccountActivity.this.finish();
                            }
                        });
                        dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    }
                });
                dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        dialog.dismissWithAnimation();
                        AccountActivity.this.finish();
                    }
                });
                dialog.show();
            } else {
                super.onBackPressed();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        } else {
            SweetAlertDialog dialog = new SweetAlertDialog(AccountActivity.this, SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText(getString(R.string.account_exit_error_title));
            dialog.setContentText(getString(R.string.account_exit_error_msg) + "\n");
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog dialog) {
                    dialog.dismissWithAnimation();
                    viewPager.setCurrentItem(0);
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        DateFormats.applyTheme(this, "");
        Toolbar toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.vpSetings);
        pagerTabStrip = findViewById(R.id.pagerHeader);
        setSupportActionBar(toolbar);
        setTitle("");
        pagerTabStrip.setTextColor(ContextCompat.getColor(AccountActivity.this, R.color.colorWhite));
        pagerTabStrip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // In PagerTitleStrip the children are the previous, current and next titles in that order,
        // so index 1 styles only the centered current title.
        pagerTabStrip.getChildAt(1).setPadding(30, 20, 30, 20);
        pagerTabStrip.getChildAt(1).setBackgroundResource(FormatUtils.getAttrResourceId(this, R.attr.attr_page_strip));
        pagerTabStrip.setTabIndicatorColor(FormatUtils.resolveColorAttr(AccountActivity.this, R.attr.mainColor));
        // The adapter is created and attached before loadVault runs, because the vault reply calls
        // notifyDataSetChanged on it.
        agendaPagerAdapter = new AccountPagerAdapter(getSupportFragmentManager(), AccountActivity.this);
        viewPager.setAdapter(agendaPagerAdapter);
        user = User.retrive(this);
        // The fallback guarantees a non-null user for isUserComplete and the exit dialogs.
        if (user == null) user = new User();
        loadVault();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_account, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar home button goes through the same completeness and save checks as the
            // back key.
            confirmExit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, so the saved copy replaces the user that onCreate loaded, and
        // unsaved edits survive recreation.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            user = (User) savedInstanceState.getSerializable("USER");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored before super so that the user is part of the state the framework saves.
        outState.putSerializable("USER", user);
        super.onSaveInstanceState(outState);
    }
}
