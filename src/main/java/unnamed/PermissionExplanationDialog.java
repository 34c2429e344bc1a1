/*
 * Builds an alert with the permission title and message that the user cannot cancel. Its OK button
 * calls requestPermissions on the splash activity given through setListener, or otherwise on the
 * hosting activity when that activity is a SplashscreenActivity.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.fentetro.fentetro.R;
import com.fentetro.fentetro.splashscreen.SplashscreenActivity;

/**
 * Tells the user why the app needs location, storage and phone state before the system asks;
 * its button starts the splash screen's permission request.
 */
public class PermissionExplanationDialog extends DialogFragment
{
    private SplashscreenActivity listener;

    public void setListener(SplashscreenActivity listener)
    {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Neither the back key nor a touch outside can close the dialog, so OK is the only way
        // forward.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.ic_alert)
                .setTitle(R.string.permission_title)
                .setMessage(R.string.permission_msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // listener is a plain field that is not restored when the fragment is
                        // recreated, hence the fallback to the host activity. If neither is
                        // available, OK only closes the dialog.
                        SplashscreenActivity target = listener;
                        if (target == null && getActivity() instanceof SplashscreenActivity)
                        {
                            target = (SplashscreenActivity) getActivity();
                        }
                        if (target != null)
                        {
                            target.requestPermissions();
                        }
                    }
                })
                .create();
    }
}
