/*
 * Opens one movement's message by serial: it reloads the row, and the first time it sets flgread
 * to 1 and flgsync to 0 and re-signs and saves the row. The database is opened and closed within
 * onCreateDialog, and the dialog then shows the in-memory note.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.fentetro.fentetro.R;

/**
 * Shows one movement's message. Opening it marks the movement read, and the change is sent with
 * the next sync.
 */
public class MovementDialog extends DialogFragment {

    public static MovementDialog newInstance(Movement movement) {
        MovementDialog dialog = new MovementDialog();
        Bundle args = new Bundle();
        // Only the serial is carried, so the dialog reads fresh data rather than the caller's
        // copy, and that data survives recreation.
        args.putString("serial", movement.getSerial());
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DbAdapter.initializeInstance(new DatabaseConfig(getActivity().getApplicationContext()));
        DbAdapter.getInstance().openDatabase("MovementDialog");
        Movement movement = DbAdapter.getInstance().getMovementBySerial(getArguments().getString("serial"));
        // Only an unopened row is changed, so opening it again writes nothing.
        if (movement.getFlgread() != 1) {
            movement.setFlgread(1);
            movement.setFlgsync(0);
            // The checksum is computed after both flags change, since both are part of toString.
            // It is computed before updateMovement, so the stored checksum matches the stored
            // fields.
            movement.setChecksum(CryptoUtils.checksum(movement.getId() + movement.toString(), "CHECKSUM_KEY_PLACEHOLDER"));
            DbAdapter.getInstance().updateMovement(movement);
        }
        // Closed before the dialog is built; the message comes from the Movement already loaded.
        DbAdapter.getInstance().closeDatabase();

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage(movement.getNota())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
