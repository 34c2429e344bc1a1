/*
 * Edits the personal profile held in AccountActivity.user through a form. onActivityCreated binds
 * the views and attaches watchers, click handlers and pickers, and onResume fills the fields from
 * the user and redraws a completion arc. An edit that differs from the stored value is copied into
 * the user, marks it modified and invalidates the options menu, so onPrepareOptionsMenu checks
 * again whether save is enabled. The save item asks for confirmation, saves the user, stores
 * "dainviare" = 1 in the app preferences and finishes the activity, while cancelling finishes it
 * without saving. Most views live in static fields, so the static helpers act on whichever views
 * were bound last and need onActivityCreated to have run.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.hbb20.CountryCodePicker;
import com.fentetro.fentetro.R;
import com.fentetro.fentetro.account.AccountActivity;
import com.fentetro.fentetro.main.MainActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class PersonalDataFragment extends Fragment {

    /**
     * The tag comes from AccountActivity's class, so this fragment's log lines appear under the
     * activity's name.
     */
    public final static String TAG = AccountActivity.class.getSimpleName();

    /**
     * Cached by getInstance and null until its first call.
     */
    public static PersonalDataFragment instance = null;
    /**
     * Set from the container in onCreateView; updateProgress uses it to resolve its text colors,
     * so it must be set before that runs.
     */
    public static Context context;

    /**
     * Per-instance views bound in onActivityCreated: the header showing "name surname", the
     * account email and the profile photo.
     */
    public TextView nameProfileView;
    public TextView emailView;
    public ImageView photoView;

    /**
     * Form views are static and assigned in onActivityCreated; until then they are null, and
     * static methods that read them, such as updateProgress and showProfileErrors, would throw
     * NullPointerException.
     */
    public static EditText nameField;
    public static EditText surnameField;
    public static EditText dobField;
    public static EditText sexField;
    public static EditText phoneField;
    public static EditText countryField;
    public static EditText cityField;
    public static EditText addressField;
    public static EditText capField;
    /**
     * Registered with phoneField in onActivityCreated; its isValidFullNumber result decides
     * whether the phone counts for progress, for completeness and for the field error.
     */
    public static CountryCodePicker countryCodePicker;

    /**
     * The completion arc redrawn by updateProgress.
     */
    public static ArcProgress progressView;


    /**
     * Reads first name, surname and city from the user object rather than the fields, and phone
     * validity from the picker; birth date, sex, country, address, CAP and photo are not required.
     * Example: a valid phone with an empty stored city returns false, which keeps save disabled in
     * onPrepareOptionsMenu.
     */
    public static boolean isProfileComplete() {
        if ( ! AccountActivity.user.getFirstName().isEmpty()
                && ! AccountActivity.user.getSurName().isEmpty()
                && ! AccountActivity.user.getCity().isEmpty()
                && countryCodePicker.isValidFullNumber()
                ) {
            return true;
        }
        return false;
    }

    /**
     * Saves the form's user and flags the profile for upload with the next sync.
     */
    public void saveProfile() {
        // Saves through the user object first and then sets the preference; unlike the menu save,
        // it shows no dialog and leaves the activity open. getActivity() must be an
        // AccountActivity or the cast fails.
        AccountActivity.user.save(getActivity());
        ((AccountActivity) getActivity()).getAppPreferences().edit().putInt("dainviare", 1).apply();
    }

    /**
     * Marks each field that keeps the profile from being complete.
     */
    public void showProfileErrors() {
        // Checks the same four conditions as isProfileComplete, but on the field text instead of
        // the user values; the phone error goes on phoneField, the text box the picker is
        // registered with.
        String error = getString(R.string.account_field_error);
        if (nameField.getText().toString().isEmpty()) nameField.setError(error);
        if (surnameField.getText().toString().isEmpty()) surnameField.setError(error);
        if (cityField.getText().toString().isEmpty()) cityField.setError(error);
        if (! countryCodePicker.isValidFullNumber()) phoneField.setError(error);
    }

    /**
     * Creates the fragment on the first call and returns that same object afterwards.
     */
    public static PersonalDataFragment getInstance() {
        if(instance == null) instance = new PersonalDataFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // The container must not be null, since its context is read here; the view is inflated
        // without attaching, because the fragment manager attaches it.
        context = container.getContext();
        return inflater.inflate(R.layout.fragment_personal, container, false);
    }


    /**
     * Counts ten items, nine form fields plus the stored photo path, and shows n * 10 percent.
     * Example: name, surname, city and a valid phone filled, with everything else empty and no
     * photo, gives n = 4, p = 100 * 4 / 10 = 40, an orange stroke and endColor text; eight items
     * give 80 and a green stroke.
     */
    public static void updateProgress() {
        int n = 0;
        if (! nameField.getText().toString().equals("")) n++;
        if (! surnameField.getText().toString().equals("")) n++;
        if (! dobField.getText().toString().equals("")) n++;
        if (! sexField.getText().toString().equals("")) n++;
        if (countryCodePicker.isValidFullNumber()) n++;
        if (! countryField.getText().toString().equals("")) n++;
        // City counts unless it is empty or its text is exactly "Non definita".
        if (! cityField.getText().toString().equals("") && ! cityField.getText().toString().equals("Non definita")) n++;
        if (! addressField.getText().toString().equals("")) n++;
        if (! capField.getText().toString().equals("")) n++;
        // The photo is read from the user object, not a view; besides counting, it picks white
        // text when a photo exists and endColor otherwise.
        if (! AccountActivity.user.getPhotoPath().equals("")) {
            n++;
            progressView.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        }else{
            progressView.setTextColor(ContextCompat.getColor(context, R.color.endColor));
        }
        progressView.setMax(100);
        // Multiplying before the integer division keeps the value exact: n runs from 0 to 10, so p
        // is always a multiple of 10 from 0 to 100.
        int p = 100 * n / 10;
        progressView.setProgress(p);
        progressView.setBottomText(p+"%");

        // 80 means at least eight of the ten items are present.
        if (p >= 80 ) {
            progressView.setFinishedStrokeColor(Color.parseColor("#00FF00"));
        }else{
            progressView.setFinishedStrokeColor(Color.parseColor("#FF8C00"));
        }
    }

    @Override
    public void onResume() {
        // populateFields then calls setText on watched fields; each watcher compares the text with
        // the user value and finds it equal, so refilling does not mark the user modified. The
        // name and surname watchers also rebuild the header from the refilled text.
        super.onResume();
        // repaint data in form fields
        populateFields();
        // Runs after the fields are filled because it counts their text; no watcher in this class
        // calls it, so the arc changes only on resume.
        updateProgress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 1 is the one launchPhotoPicker uses for the image picker.
            case 1:
                File file = ImagePickerHelper.getImageFile(getActivity(), resultCode, data);
                // A null file leaves the stored photo path, the modified flag and the shown image
                // untouched.
                if (file != null) {
                    String imagePath = file.getAbsolutePath().toString();
                    AccountActivity.user.setPhotoPath(imagePath);
                    AccountActivity.user.setModified(true);
                    MainActivity.firstResume = true;
                    // Re-runs onPrepareOptionsMenu so save can become enabled now that the user is
                    // modified.
                    getActivity().invalidateOptionsMenu();

                    Glide.with(getActivity())
                            .load(imagePath)
                            .into(photoView);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only called because onActivityCreated calls setHasOptionsMenu(true).
        inflater.inflate(R.menu.menu_personal, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_save) {
            // Save confirmation: OK saves the user and turns this same dialog into a success
            // message, whose OK then sets "dainviare" to 1 and finishes the activity. Cancel
            // finishes the activity without saving.
            final SweetAlertDialog confirmationDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
            confirmationDialog.setContentText(getResources().getString(R.string.account_exit_save_request).concat("\n"));
            confirmationDialog.setConfirmText(getResources().getString(android.R.string.ok));
            confirmationDialog.setCancelText(getResources().getString(android.R.string.cancel));
            confirmationDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(final SweetAlertDialog confirmationDialog) {
                    // The save happens on the first OK, before the success text is shown; the
                    // preference is written only on the second OK, and that step needs the host to
                    // be an AccountActivity for its cast.
                    AccountActivity.user.save(getActivity());
                    confirmationDialog.setContentText(getResources().getString(R.string.account_exit_save_msg).concat("\n"));
                    confirmationDialog.setConfirmText(getResources().getString(android.R.string.ok));
                    confirmationDialog.showCancelButton(false);
                    confirmationDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            dialog.dismiss();
                            ((AccountActivity) getActivity()).getAppPreferences().edit().putInt("dainviare", 1).apply();
                            getActivity().finish();
                        }
                    });
                    // Switches the open dialog to the success style instead of opening a new one,
                    // so the updated text and the single OK button appear in place.
                    confirmationDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                }
            });
            confirmationDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog dialog) {
                    // Leaves the screen without calling save on the user object.
                    getActivity().finish();
                }
            });
            confirmationDialog.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Both conditions are needed: an address change with an empty stored city keeps save
        // disabled, and a complete profile with no edits keeps it disabled as well.
        if (isProfileComplete() && AccountActivity.user.isModified()) {
            menu.findItem(R.id.action_save).setEnabled(true);
        } else {
            menu.findItem(R.id.action_save).setEnabled(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Triggered by view clicks. Opens the image picker for the profile photo.
     */
    public final void launchPhotoPicker(View view) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(ImagePickerHelper.createIntent(getActivity()), 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            startActivityForResult(ImagePickerHelper.createIntent(getActivity()), 1);
        }

    }

    /**
     * Builds the stored birth date from the picker: month is zero-based, so it is raised by one,
     * and month and day are padded to two digits. Example: 1990, month 0, day 5 gives "19900105",
     * the layout whose substrings setupDatePicker reads back.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            NumberFormat f = new DecimalFormat("00");
            String newDate = year + f.format(month + 1) + f.format(day);
            String dateForField = "";

            Date d1 = null;
            try {
                // When parsing fails the field is cleared, yet the new date string is still stored
                // below.
                d1 = DateFormats.DATE_FORMAT.parse(newDate);
                dateForField = android.text.format.DateFormat.getDateFormat(getActivity()).format(d1);
            } catch (ParseException e) {
            }

            getDobField().setText(dateForField);
            // Only a different date marks the user modified and refreshes the save item.
            if (! AccountActivity.user.getBornDate().equals(newDate)) {
                AccountActivity.user.setBornDate(newDate);
                AccountActivity.user.setModified(true);
                getActivity().invalidateOptionsMenu();
            }
        }
    };

    public final void setupDatePicker() {

        // A click opens a dialog that starts on today's date and is then moved to the stored birth
        // date.
        dobField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Calendar cal = Calendar.getInstance(TimeZone.getDefault());
                DatePickerDialog dialog = new DatePickerDialog(
                        getActivity(), R.style.datepicker,
                        getDateSetListener(PersonalDataFragment.this),
                        cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
                // Not cancelable, so back and outside taps do not dismiss it.
                dialog.setCancelable(false);
                dialog.setTitle(R.string.account_borndate);
                dialog.setInverseBackgroundForced(false);
                try {
                    // Reads the stored date as a four-digit year, a two-digit month and a
                    // two-digit day, lowering the month to DatePicker's zero-based index. A
                    // missing or short date throws, and the fallback updateDate(1990, 1, 1) shows
                    // 1 February 1990, because month 1 is February there.
                    dialog.updateDate(
                            Integer.parseInt(AccountActivity.user.getBornDate().substring(0, 4)),
                            Integer.parseInt(AccountActivity.user.getBornDate().substring(4, 6)) - 1,
                            Integer.parseInt(AccountActivity.user.getBornDate().substring(6, 8))
                    );
                } catch (Exception e) {
                    dialog.updateDate(1990, 1, 1);
                }
                dialog.show();
            }
        });

    }

    /**
     * onResume calls this after onActivityCreated has bound the views.
     */
    public final void populateFields() {

        String imagePath = AccountActivity.user.getPhotoPath();
        // An empty path skips the photo; a path whose file is gone shows a toast and leaves the
        // image as it is.
        if (! imagePath.equals("")) {
            File f = new File(imagePath);
            if (f.exists()) {
                Glide.with(getActivity())
                        .load(imagePath)
                        .into(photoView);
            } else {
                //file not found
                Toast.makeText(getActivity(), getString(R.string.account_photo_error), Toast.LENGTH_SHORT).show();
            }
        }

        nameField.setText(AccountActivity.user.getFirstName());

        surnameField.setText(AccountActivity.user.getSurName());

        String dateForField = "";
        Date d1 = null;
        try {
            // The stored date is parsed with DateFormats.DATE_FORMAT and shown in the device's
            // short date format; an unparsable value leaves the field empty.
            d1 = DateFormats.DATE_FORMAT.parse(AccountActivity.user.getBornDate());
            dateForField = android.text.format.DateFormat.getDateFormat(getActivity()).format(d1);
        } catch (ParseException e) {
        }
        dobField.setText(dateForField);

        int sexItem = 0;
        String[] values = getResources().getStringArray(R.array.sex_values);
        String[] strings = getResources().getStringArray(R.array.sex_entries);
        // sex_values and sex_entries are parallel arrays: the loop runs over the entries and
        // indexes the values with the same i, so values needs at least as many items. With no
        // match the field keeps its previous text.
        for (int i = 0; i < strings.length; i++) {
            if (AccountActivity.user.getSex().equals(values[i])) {
                sexItem = i;
                sexField.setText(strings[sexItem]);
                break;
            }
        }

        // The stored number is set through the picker, which is registered with phoneField.
        countryCodePicker.setFullNumber(AccountActivity.user.getPhone());


        int countryItem = 0;
        values = getResources().getStringArray(R.array.country_values);
        strings = getResources().getStringArray(R.array.country_name);
        // Same parallel-array lookup for the country; with no match the field text stays
        // unchanged.
        for (int i = 0; i < strings.length; i++) {
            if (AccountActivity.user.getCountry().equals(values[i])) {
                countryItem = i;
                countryField.setText(strings[countryItem]);
                break;
            }
        }
        cityField.setText(AccountActivity.user.getCity());

        addressField.setText(AccountActivity.user.getAddress());

        capField.setText(AccountActivity.user.getCAP());

    }


    // Dialog for selection of the country
    public final void showCountryDialog() {
        // Preselects the entry whose value equals the stored country; with no match, position 0 is
        // shown as checked. Tapping an entry applies it at once and closes the dialog, with no
        // confirm button.
        int pos = 0;
        final String countryName[] = getResources().getStringArray(R.array.country_name);
        final String countryValue[]  = getResources().getStringArray(R.array.country_values);
        for(int i = 0; i < countryName.length; i++) {
            if (AccountActivity.user.getCountry().equals(countryValue[i])) {
                pos = i;
                break;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.datepicker);
        builder
                .setTitle(getResources().getString(R.string.account_country_dialog))
                .setSingleChoiceItems(countryName, pos, new DialogInterface.OnClickListener() {                // called when an item is selected from the list

                    @Override
                    public void onClick(DialogInterface dialog, int position) {

                        getCountryField().setText(countryName[position]);

                        // store the new value and refresh the save action
                        if (! AccountActivity.user.getCountry().equals(countryValue[position])) {
                            AccountActivity.user.setCountry(countryValue[position]);
                            AccountActivity.user.setModified(true);
                            getActivity().invalidateOptionsMenu();
                        }

                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // Dialog for selection of the sex
    public final void showSexDialog() {
        // Same flow as showCountryDialog over the sex_entries and sex_values arrays; with no
        // stored match the first entry is preselected.
        int pos = 0;
        final String sexName[] = getResources().getStringArray(R.array.sex_entries);
        final String sexValue[]  = getResources().getStringArray(R.array.sex_values);
        for(int i = 0; i < sexName.length; i++) {
            if (AccountActivity.user.getSex().equals(sexValue[i])) {
                pos = i;
                break;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.datepicker);
        builder
                .setTitle(getResources().getString(R.string.account_sex_dialog))
                .setSingleChoiceItems(sexName, pos, new DialogInterface.OnClickListener() {                // called when an item is selected from the list

                    @Override
                    public void onClick(DialogInterface dialog, int position) {

                        getSexField().setText(sexName[position]);

                        // store the new value and refresh the save action
                        if (! AccountActivity.user.getSex().equals(sexValue[position])) {
                            AccountActivity.user.setSex(sexValue[position]);
                            AccountActivity.user.setModified(true);
                            getActivity().invalidateOptionsMenu();
                        }

                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Setup the form fields and their behaviours
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Required for this fragment's onCreateOptionsMenu and onPrepareOptionsMenu to be called.
        setHasOptionsMenu(true);

        // Binding happens here, before onResume, because populateFields and updateProgress read
        // these views.
        nameProfileView = getView().findViewById(R.id.tvNameProfile);
        emailView = getView().findViewById(R.id.tvEmail);
        nameField = getView().findViewById(R.id.etName);
        surnameField = getView().findViewById(R.id.etSurname);
        dobField = getView().findViewById(R.id.etDOB);
        sexField = getView().findViewById(R.id.etSex);
        countryCodePicker = getView().findViewById(R.id.ccp_registration);
        phoneField = getView().findViewById(R.id.etPhone);
        countryField = getView().findViewById(R.id.etCountry);
        cityField = getView().findViewById(R.id.etCity);
        addressField = getView().findViewById(R.id.etAddress);
        capField = getView().findViewById(R.id.etCAP);
        photoView = getView().findViewById(R.id.ivProfile);
        progressView = getView().findViewById(R.id.arc_progress);

        // The email is set once here; no watcher copies it back to the user.
        emailView.setText(AccountActivity.user.getEmail());

        // Links the picker to phoneField, so the picker's validity and full-number getters use the
        // text typed there together with the selected country code.
        countryCodePicker.registerCarrierNumberEditText(phoneField);

        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Log.d("ACMEAPP", ":::::::::::::::::::::::: Name afterTextChanged called");
                // Copying only when the text differs keeps the setText calls in populateFields
                // from marking the user modified.
                if (! AccountActivity.user.getFirstName().equals(getNameField().getText().toString())) {
                    Log.d("ACMEAPP", ":::::::::::::::::::::::: Name afterTextChanged called :: so user is modified");
                    AccountActivity.user.setFirstName(getNameField().getText().toString());
                    AccountActivity.user.setModified(true);
                    getActivity().invalidateOptionsMenu();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The header is rebuilt only for non-empty text, so clearing the name leaves the
                // header showing its last non-empty value.
                if (s.length() > 0) {
                    getNameProfileView(PersonalDataFragment.this).setText(s.toString() + " " + getSurnameField().getText().toString());
                    Log.d("ACMEAPP", ":::::::::::::::::::::::: Name onTextChanged called :: so user modification is true");
                }
            }
        });

        surnameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the name watcher: only a differing surname is stored and marks the
                // user modified.
                if (! AccountActivity.user.getSurName().equals(getSurnameField().getText().toString())) {
                    AccountActivity.user.setSurName(getSurnameField().getText().toString());
                    AccountActivity.user.setModified(true);
                    getActivity().invalidateOptionsMenu();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Builds the header from the current name plus the new surname; an empty surname
                // leaves it unchanged.
                if (s.length() > 0) {
                    getNameProfileView(PersonalDataFragment.this).setText(getNameField().getText().toString() + " " + s.toString());
                    Log.d("ACMEAPP", ":::::::::::::::::::::::: Name onTextChanged called :: so user modification is true");
                }
            }
        });

        setupDatePicker();

        sexField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A click opens the sex choice dialog.
                showSexDialogFor(PersonalDataFragment.this);
            }
        });

        countryCodePicker.setPhoneNumberValidityChangeListener(new CountryCodePicker.PhoneNumberValidityChangeListener() {
            @Override
            public void onValidityChanged(boolean isValidNumber) {


                // Becoming valid only logs here; the phone watcher below stores the number.
                if (isValidNumber) {
                    String countryCode = getCountryCodePicker().getSelectedCountryCodeWithPlus();
                    String mobile = getPhoneField().getText().toString();
                    String phone = getCountryCodePicker().getFullNumberWithPlus();
                    Log.d(getLogTag(), countryCode + " mobile " + mobile + " full " + phone + " phone " + AccountActivity.user.getPhone());

                } else {
                    // An invalid number refreshes the menu; isProfileComplete then disables save.
                    Log.d(getLogTag(), "full " + getCountryCodePicker().getFullNumberWithPlus());
                    getActivity().invalidateOptionsMenu();
                }

            }
        });

        phoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("ACMEAPP", ":::::::::::::::::::::::: Phone afterTextChanged called");
                String countryCode = getCountryCodePicker().getSelectedCountryCodeWithPlus();
                String mobile = getPhoneField().getText().toString();
                String phone = getCountryCodePicker().getFullNumberWithPlus();
                boolean isValidNumber = getCountryCodePicker().isValidFullNumber();
                // The full number is stored only when it is valid and different. Example: while a
                // number is still invalid as it is typed, the user keeps the old phone, but
                // isProfileComplete reads the picker, so save turns off after the menu refresh.
                if (isValidNumber && ! AccountActivity.user.getPhone().equals(phone) ) {
                        AccountActivity.user.setPhone(phone);
                        AccountActivity.user.setModified(true);
                        getActivity().invalidateOptionsMenu();
                } else {
                    // Any other text, including re-entering the stored number, leaves the modified
                    // flag as it is and only refreshes the menu.
                    Log.d(getLogTag(), "disable " + phone);
                    getActivity().invalidateOptionsMenu();
                }
            }
        });

        countryField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A click opens the country choice dialog.
                showCountryDialogFor(PersonalDataFragment.this);
            }
        });

        cityField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The city is stored as typed, so a city of "Non definita" satisfies
                // isProfileComplete, which only checks for empty text, while updateProgress does
                // not count it.
                if (! AccountActivity.user.getCity().equals(getCityField().getText().toString())) {
                    AccountActivity.user.setCity(getCityField().getText().toString());
                    AccountActivity.user.setModified(true);
                    getActivity().invalidateOptionsMenu();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        addressField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The address follows the same copy-if-different rule; isProfileComplete does not
                // require it.
                if (! AccountActivity.user.getAddress().equals(getAddressField().getText().toString())) {
                    AccountActivity.user.setAddress(getAddressField().getText().toString());
                    AccountActivity.user.setModified(true);
                    getActivity().invalidateOptionsMenu();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });


        capField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The CAP is stored as typed, with no format check.
                if (! AccountActivity.user.getCAP().equals(getCapField().getText().toString())) {
                    AccountActivity.user.setCAP(getCapField().getText().toString());
                    AccountActivity.user.setModified(true);
                    getActivity().invalidateOptionsMenu();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the image picker; its result returns to onActivityResult with request code
                // 1.
                onPhotoClick(PersonalDataFragment.this, view);
            }
        });
    }

    /**
     * Accessors used by the listeners.
     */
    public static TextView getNameProfileView(PersonalDataFragment fragment) {
        return fragment.nameProfileView;
    }

    /**
     * Static getters return the shared static views, so listeners of any instance see the views
     * bound most recently.
     */
    public static EditText getNameField() {
        return nameField;
    }

    public static EditText getSurnameField() {
        return surnameField;
    }

    public static EditText getDobField() {
        return dobField;
    }

    public static EditText getSexField() {
        return sexField;
    }

    public static EditText getPhoneField() {
        return phoneField;
    }

    public static EditText getCountryField() {
        return countryField;
    }

    public static EditText getCityField() {
        return cityField;
    }

    public static EditText getAddressField() {
        return addressField;
    }

    public static EditText getCapField() {
        return capField;
    }

    public static CountryCodePicker getCountryCodePicker() {
        return countryCodePicker;
    }

    /**
     * Returns that fragment's own date listener, which writes to the static dobField and the
     * shared user.
     */
    public static DatePickerDialog.OnDateSetListener getDateSetListener(PersonalDataFragment fragment) {
        return fragment.dateSetListener;
    }

    public static String getLogTag() {
        return TAG;
    }

    public static void onPhotoClick(PersonalDataFragment fragment, View view) {
        fragment.launchPhotoPicker(view);
    }

    public static void showSexDialogFor(PersonalDataFragment fragment) {
        fragment.showSexDialog();
    }

    public static void showCountryDialogFor(PersonalDataFragment fragment) {
        fragment.showCountryDialog();
    }
}
