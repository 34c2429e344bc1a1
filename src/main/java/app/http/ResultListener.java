package app.http;

/**
 * Receives on the main thread what a CallbackRunner's callable gave.
 */
public interface ResultListener<T> {
    void onSuccess(T result);

    void onError(Exception exception, String message);
}
