/*
 * Keeps a done flag and a list of waiting functions, and all of this state is guarded by lock
 * object b. The constructor ignores both of its arguments.
 */
package androidx.activity;

import core.Unit;
import functions.NoArgFunction;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class n_2 {
    private final Object b = new Object();
    private final ArrayList d = new ArrayList();
    private boolean c;
    private NoArgFunction<Unit> a;

    public n_2(Executor executor, e_2 reporter) {
    }

    /**
     * Sets the flag, then invokes every queued function in list order and clears the list, all
     * under the lock, so b() returns true from then on.
     */
    public final void a() {
        synchronized (this.b) {
            this.c = true;
            ArrayList arrayList = this.d;
            int i = 0;
            int size = arrayList.size();
            while (i < size) {
                Object obj = arrayList.get(i);
                i++;
                ((NoArgFunction) obj).invoke();
            }

            this.d.clear();
            Unit unit = Unit.INSTANCE;
        }
    }

    /**
     * Reads the flag under the same lock as a(), so it sees the value a() set.
     */
    public final boolean b() {
        boolean z;
        synchronized (this.b) {
            z = this.c;
        }
        return z;
    }
}
