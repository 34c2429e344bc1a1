/*
 * Builds one OneTimeWorkRequest for SyncWorker and enqueues it under the work tag as its unique
 * name. The request carries input naming the syncMovements action and the tag, constraints for
 * network and charging, and an initial delay. The policy decides what happens when work of that
 * name is already queued.
 */
package unnamed;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.fentetro.fentetro.communication.SyncWorker;

import java.util.concurrent.TimeUnit;

/**
 * Queues a movements sync on SyncWorker as unique work named after its work tag.
 */
public class WorkScheduler
{
    public static OneTimeWorkRequest enqueueWork(Context context, Integer delaySeconds, String work, Boolean needsNetwork, boolean needsCharging, ExistingWorkPolicy policy)
    {
        Data input = new Data.Builder()
                .putString("action", "syncMovements")
                .putString("caller", "WorkScheduler")
                .putString("work", work)
                .build();
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(needsNetwork ? NetworkType.CONNECTED : NetworkType.NOT_REQUIRED)
                .setRequiresCharging(needsCharging)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SyncWorker.class)
                .setInputData(input)
                .setConstraints(constraints)
                .setInitialDelay(delaySeconds, TimeUnit.SECONDS)
                .addTag(work)
                .build();
        // With KEEP, an earlier pending request of the same name stays and this one is dropped, so
        // the returned request is not always the one that runs. REPLACE cancels the earlier
        // request instead.
        WorkManager.getInstance(context).enqueueUniqueWork(work, policy, request);
        return request;
    }
}
