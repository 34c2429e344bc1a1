package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;

/**
 * Sends every tag the device reads to the given activity (its onNewIntent) while foreground
 * dispatch is on.
 */
public class NfcForegroundUtil
{
    private final Activity activity;
    private final NfcAdapter nfcAdapter;
    private final PendingIntent pendingIntent;

    public NfcForegroundUtil(Activity activity)
    {
        this.activity = activity;
        nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        // The system fills the tag extras in, so the intent must stay mutable from API 31.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        pendingIntent = PendingIntent.getActivity(activity, 0,
                new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), flags);
    }

    /** Null on a device without NFC. */
    public NfcAdapter getNfcAdapter()
    {
        return nfcAdapter;
    }

    public void enableForeground()
    {
        nfcAdapter.enableForegroundDispatch(activity, pendingIntent, null, null);
    }

    public void disableForeground()
    {
        nfcAdapter.disableForegroundDispatch(activity);
    }
}
