package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.fentetro.fentetro.R;

/**
 * Tells the user of a combo offer that the last purchase belongs to, by the combo's name (nota).
 */
public class ComboDialogFactory extends DialogFragment {

    public static DialogFragment create(Movement combo) {
        ComboDialogFactory dialog = new ComboDialogFactory();
        Bundle args = new Bundle();
        args.putString("name", combo.getNota());
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.main_combo_title)
                .setMessage(getArguments().getString("name"))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
