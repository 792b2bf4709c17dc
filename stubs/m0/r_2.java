// Stand-in for the work library's work manager: unique periodic work run on the main looper.
package m0;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.work.CoroutineWorker;
import androidx.work.WorkerParameters;

import java.util.HashMap;
import java.util.Map;

import l0.e0;
import l0.k_2;

import r.v_2;

import u0.o;

public final class r_2 {

    public static final class Configuration {
        public final k_2 m = new k_2();
    }

    public static final class TaskExecutor {
        public final v_2 c = new v_2();
    }

    private static r_2 instance;

    public final Configuration b = new Configuration();
    public final TaskExecutor d = new TaskExecutor();
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> uniqueWork = new HashMap<>();

    private r_2(Context context) {
        this.context = context;
    }

    // One work manager per application.
    public static synchronized r_2 a(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new r_2(application);
        }
        return instance;
    }

    // A new request under a name takes the place of the one scheduled before it.
    public final synchronized void enqueueUniquePeriodic(String name, e0 request) {
        Runnable previous = uniqueWork.remove(name);
        if (previous != null) {
            handler.removeCallbacks(previous);
        }
        o spec = request.spec;
        Runnable work = new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(this, spec.h);
                try {
                    CoroutineWorker worker = (CoroutineWorker) spec.workerClass
                            .getConstructor(Context.class, WorkerParameters.class)
                            .newInstance(context, new WorkerParameters());
                    // The worker returns at once, so it needs no continuation.
                    worker.doWork(null);
                } catch (ReflectiveOperationException exc) {
                    throw new IllegalStateException(exc);
                }
            }
        };
        uniqueWork.put(name, work);
        handler.post(work);
    }
}
