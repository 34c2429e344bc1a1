package unnamed;

import android.content.Context;

import androidx.work.WorkInfo;
import androidx.work.impl.WorkDatabase;

import java.util.UUID;

public class ForegroundUpdaterImpl implements ForegroundSetter {
    public final ForegroundStarter processor;
    public final BackgroundExecutor taskExecutor;
    public final WorkStateDao workSpecDao;

    public ForegroundUpdaterImpl(WorkDatabase workDatabase, ForegroundStarter processor, BackgroundExecutor taskExecutor) {
        this.processor = processor;
        this.taskExecutor = taskExecutor;
        this.workSpecDao = workDatabase.D();
    }

    @Override // unnamed.ForegroundSetter
    public PendingResult<Void> setForegroundAsync(final Context context, final UUID id, final ForegroundDetails info) {
        final SettableResult future = SettableResult.create();
        this.taskExecutor.execute(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                try {
                    if (!future.isCancelled()) {
                        String string = id.toString();
                        WorkInfo.State state = ForegroundUpdaterImpl.this.workSpecDao.getState(string);
                        if (state == null || state.isFinished()) {
                            throw new IllegalStateException("Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.");
                        }
                        ForegroundUpdaterImpl.this.processor.startForeground(string, info);
                        context.startService(ForegroundIntents.startForegroundIntent(context, string, info));
                    }
                    future.set(null);
                } catch (Throwable th) {
                    future.setException(th);
                }
            }
        });
        return future;
    }
}
