/*
 * Starts computing a value on the Facebook SDK executor as soon as it is constructed, and lets
 * callers block until the value is ready. The task stores the callable's result in a field and
 * counts down a one-shot latch in a finally block, so waiters are released whether the callable
 * succeeds or throws. If the callable throws, the exception stays inside the FutureTask and get
 * returns null. Once the latch is open, later get calls return at once with the same result.
 */
package unnamed;

import com.facebook.FacebookSdk;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

public class FutureValue<T> {
    private T result;
    private CountDownLatch latch = new CountDownLatch(1);

    public FutureValue(final Callable<T> callable) {
        FutureTask futureTask = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    result = callable.call();
                } finally {
                    latch.countDown();
                }
                return null;
            }
        });
        FacebookSdk.getExecutor().execute(futureTask);
    }

    public T get() {
        await();
        return this.result;
    }

    public final void await() {
        CountDownLatch locLatch = latch;
        if (locLatch == null) {
            return;
        }

        // An interrupt during the wait is remembered and the wait is retried. The thread's
        // interrupt flag is set again only after the latch opens, so callers still see it.
        boolean interrupted = false;
        while (true) {
            try {
                locLatch.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
