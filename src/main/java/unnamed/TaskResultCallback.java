/*
 * Bridges ApiCallback results into a ResultSink. A failure string becomes a Status through
 * StatusCodes and goes to onError; a success is cast to ApiResponse, and its value goes to
 * onResult.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class TaskResultCallback implements ApiCallback {
    public final ResultSink taskSource;

    @Override
    public final void onFailure(String str) {
        Status status = StatusCodes.fromErrorCode(str);
        this.taskSource.onError(status);
    }

    @Override
    public final void onSuccess(Object obj) {
        ApiResponse response = (ApiResponse) obj;
        this.taskSource.onResult(response.getValue());
    }

    public TaskResultCallback(RequestOwner owner, ResultSink taskSource) {
        this.taskSource = taskSource;
    }
}
