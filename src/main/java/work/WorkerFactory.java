/*
 * Creates a worker by reflection from its class name. It returns null when the class cannot be
 * loaded, is not a ListenableWorker, or lacks a usable (Context, WorkerParameters) constructor.
 */
package work;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

public abstract class WorkerFactory {
    public static final int DEFAULT_FLAGS = 0;

    static {
        // The returned tag is discarded.
        WorkManager.tagWithPrefix("WorkerFactory");
    }

    public final ListenableWorker createWorker2(Context context, String str, WorkerParameters workerParameters) {
        ListenableWorker worker = null;
        Class cls;
        try {
            cls = Class.forName(str).asSubclass(ListenableWorker.class);
        } catch (Throwable th) {
            WorkManager.getInstance().getClass();
            cls = null;
        }
        if (cls != null) {
            try {
                worker = (ListenableWorker) cls.getDeclaredConstructor(Context.class, WorkerParameters.class).newInstance(context, workerParameters);
            } catch (Throwable th2) {
                WorkManager.getInstance().getClass();
            }
        }
        // A worker already marked as used is rejected with IllegalStateException, so each call
        // must yield a fresh instance.
        if (worker == null || !worker.isUsed()) {
            return worker;
        }
        StringBuilder sb = new StringBuilder("WorkerFactory (");
        sb.append(getClass().getName());
        sb.append(") returned an instance of a ListenableWorker (");
        sb.append(str);
        sb.append(") which has already been invoked. createWorker() must always return a new instance of a ListenableWorker.");
        throw new IllegalStateException(sb.toString());
    }
}
