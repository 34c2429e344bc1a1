/*
 * Stand-in for the Firebase Auth task source (not served) that TaskResultCallback hands its outcome to: the
 * reply's value, or the Status of an error.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public interface ResultSink {

    void onResult(Object value);

    void onError(Status status);
}
