/*
 * Passes a Task's cancellation on to a stored OnCanceledListener through a given executor.
 * onComplete ignores tasks that did not end canceled; for a canceled task it checks, while holding
 * the lock, that a listener is still set, and then posts a DismissTask built from this dispatcher.
 * The static getters hand out the listener and the lock.
 */
package unnamed;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

public final class CompletionDispatcher<TResult> implements OnCompleteListener<TResult> {
  public final Executor executor;

  public final Object lock = new Object();
  @Nullable
  @GuardedBy("mLock")
  public OnCanceledListener listener;

  @Override
  public final void onComplete(Task<TResult> task) {
    if (task.isCanceled()) {
      synchronized (this.lock) {
        if (this.listener == null) {
          return;
        }
      }
      // The execute call runs after the synchronized block has been left, so the listener can
      // change between the null check and the posted work.
      this.executor.execute(new DismissTask(this));
    }
  }

  public CompletionDispatcher(Executor executor, OnCanceledListener listener) {
    this.executor = executor;
    this.listener = listener;
  }

  public static OnCanceledListener getListener(CompletionDispatcher completionDispatcher) {
    return completionDispatcher.listener;
  }

  public static Object getLock(CompletionDispatcher completionDispatcher) {
    return completionDispatcher.lock;
  }
}
