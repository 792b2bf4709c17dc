// Stand-in for the work library's worker base class; m0.r_2 creates the worker and calls c.
package androidx.work;

import android.content.Context;

import kotlin.coroutines.Continuation;

public abstract class CoroutineWorker {

    public final Context a_3;

    public CoroutineWorker(Context context, WorkerParameters workerParams) {
        this.a_3 = context.getApplicationContext();
    }

    public abstract Object c(Continuation continuation);
}
