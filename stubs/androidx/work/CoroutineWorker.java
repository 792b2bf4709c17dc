// Stand-in for the work library's worker base class; m0.r_2 creates the worker and calls doWork.
package androidx.work;

import android.content.Context;

import kotlin.coroutines.Continuation;

public abstract class CoroutineWorker {

    private final Context applicationContext;

    public CoroutineWorker(Context context, WorkerParameters workerParams) {
        this.applicationContext = context.getApplicationContext();
    }

    public final Context getApplicationContext() {
        return applicationContext;
    }

    public abstract Object doWork(Continuation continuation);
}
