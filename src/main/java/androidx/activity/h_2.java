/*
 * A Runnable that delivers a result already known at creation: when run, it reads the result's
 * value and passes it to the registry's dispatchResult with the stored int.
 */
package androidx.activity;

import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;

final class h_2 implements Runnable {
    final ActivityResultRegistry c;
    final int a;
    final ActivityResultContract.SynchronousResult b;

    h_2(ActivityResultRegistry owner, int i, ActivityResultContract.SynchronousResult result) {
        this.c = owner;
        this.a = i;
        this.b = result;
    }

    @Override
    public final void run() {
        Object value = this.b.getValue();
        this.c.dispatchResult(this.a, value);
    }
}
