package unnamed;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

public final class CompletionDispatcher<TResult> implements OnCompleteListener<TResult> {
  public final Executor executor;

  public final Object lock = new Object();
  @Nullable
  @GuardedBy("mLock")
  public CancelListener listener;

  /**
   * Only cancelled tasks are dispatched, and only while a listener is still set.
   */
  @Override
  public final void onComplete(Task<TResult> task) {
    if (task.isCanceled()) {
      // The listener is checked under the lock, but execution is posted after the lock is
      // released.
      synchronized (this.lock) {
        if (this.listener == null) {
          return;
        }
      }
      // The posted task receives this dispatcher, not the listener read above.
      this.executor.execute(new DismissTask(this));
    }
  }

  public CompletionDispatcher(Executor executor, CancelListener listener) {
    this.executor = executor;
    this.listener = listener;
  }

  public static CancelListener getListener(CompletionDispatcher completionDispatcher) {
    return completionDispatcher.listener;
  }

  public static Object getLock(CompletionDispatcher completionDispatcher) {
    return completionDispatcher.lock;
  }
}
