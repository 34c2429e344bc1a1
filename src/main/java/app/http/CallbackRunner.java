/*
 * Runs a Callable, usually off the main thread, and hands its result or exception to a
 * ResultListener on the Android main thread, posting through a main-looper Handler unless it is
 * already there.
 */
package app.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

import app.message.ParsedMessage;

import static unnamed.StringDecoder.decode;

public final class CallbackRunner<T extends ParsedMessage> implements Runnable {
    private final ResultListener<T> listener;
    private final Callable<T> callable;

    public CallbackRunner(ResultListener<T> listener, Callable<T> callable) {
        this.listener = listener;
        this.callable = callable;
    }

    /**
     * Static accessor that the anonymous Runnables below use to reach the listener field.
     */
    public static ResultListener getListener(CallbackRunner runner) {
        return runner.listener;
    }

    @Override
    public void run() {
        try {
            // When run on the main thread, onSuccess executes inline here, so an exception it
            // throws is caught below and also reported through onError.
            deliverResult(callable.call());
        } catch (Exception exception) {
            deliverError(exception, decode(-2227630767152L));
        }
    }

    private void deliverResult(final T result) {
        runOnMainThread(new Runnable() {
            @SuppressLint("SyntheticAccessor")
            @Override
            public void run() {
                getListener(CallbackRunner.this).onSuccess(result);
            }
        });
    }

    private void deliverError(final Exception exception, final String message) {
        runOnMainThread(new Runnable() {
            @SuppressLint("SyntheticAccessor")
            @Override
            public void run() {
                getListener(CallbackRunner.this).onError(exception, message);
            }
        });
    }

    private void runOnMainThread(Runnable runnable) {
        // Comparing loopers tells whether the current thread is the main thread; only then is the
        // runnable run synchronously instead of posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
