/*
 * Builds an OK-only alert dialog whose title and message both come from string resources.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.fentetro.fentetro.R;

/**
 * Shows the open source libraries that the app is built with.
 */
public class LicenseDialog extends DialogFragment {

    public static LicenseDialog newInstance() {
        return new LicenseDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null listener on OK means the button only closes the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.license_title)
                .setMessage(R.string.license_text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
