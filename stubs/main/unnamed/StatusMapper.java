/*
 * Stand-in for Firebase Auth's mapping (not served) from a server error string to a Status. The library's table
 * of error names and codes is not rebuilt: every error becomes a Status with the generic ERROR code that keeps
 * the string as its message.
 */
package unnamed;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public final class StatusMapper {

    private StatusMapper() {
    }

    public static Status fromMessage(String error) {
        return new Status(CommonStatusCodes.ERROR, error);
    }
}
