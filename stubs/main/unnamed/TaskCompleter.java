/*
 * Stand-in for the Firebase Auth task completer (not served) that TokenCallback hands a failure's Status to.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public interface TaskCompleter {

    void setStatus(Status status);
}
