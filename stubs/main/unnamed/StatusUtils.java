/*
 * Stand-in for Firebase Auth's mapping (not served) from a server error string to a Status, under the name
 * TokenCallback uses; it hands the string on to StatusMapper.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class StatusUtils {

    private StatusUtils() {
    }

    public static Status statusFrom(String error) {
        return StatusMapper.fromMessage(error);
    }
}
