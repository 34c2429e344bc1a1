/*
 * Implements WorkManager's ForegroundUpdater. setForegroundAsync returns a future at once and does
 * the work on the task executor's background thread. That thread checks the work's state in the
 * WorkSpec DAO, has the foreground processor start foreground for the work id, and then starts the
 * system foreground service through an intent. The future completes with null, or with whatever
 * was thrown.
 */
package unnamed;

import android.content.Context;

import androidx.work.ForegroundInfo;
import androidx.work.ForegroundUpdater;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.foreground.ForegroundProcessor;
import androidx.work.impl.foreground.SystemForegroundDispatcher;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.UUID;

public class ForegroundUpdaterImpl implements ForegroundUpdater {
    public final ForegroundProcessor processor;
    public final TaskExecutor taskExecutor;
    public final WorkSpecDao workSpecDao;

    public ForegroundUpdaterImpl(WorkDatabase workDatabase, ForegroundProcessor processor, TaskExecutor taskExecutor) {
        this.processor = processor;
        this.taskExecutor = taskExecutor;
        this.workSpecDao = workDatabase.workSpecDao();
    }

    @Override // androidx.work.ForegroundUpdater
    public ListenableFuture<Void> setForegroundAsync(final Context context, final UUID id, final ForegroundInfo info) {
        final SettableFuture<Void> future = SettableFuture.create();
        this.taskExecutor.executeOnBackgroundThread(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                try {
                    // If the caller already cancelled the future, all steps are skipped, and the
                    // later set(null) cannot complete a future that is already cancelled.
                    if (!future.isCancelled()) {
                        String string = id.toString();
                        WorkInfo.State state = ForegroundUpdaterImpl.this.workSpecDao.getState(string);
                        // A null state means no spec exists for this id. Together with finished
                        // states, this rejects calls made after the worker has completed.
                        if (state == null || state.isFinished()) {
                            throw new IllegalStateException("Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.");
                        }
                        ForegroundUpdaterImpl.this.processor.startForeground(string, info);
                        context.startService(SystemForegroundDispatcher.createStartForegroundIntent(context, string, info));
                    }
                    future.set(null);
                } catch (Throwable th) {
                    // Any failure, including the state check above, reaches the caller through the
                    // future instead of escaping on the background thread.
                    future.setException(th);
                }
            }
        });
        return future;
    }
}
