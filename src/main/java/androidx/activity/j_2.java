/*
 * Runs the holder's pending Runnable b at most once, because the field is cleared after the run
 * and a later call then finds null.
 */
package androidx.activity;

public final class j_2 implements Runnable {
    public final ComponentActivity.i_2 a;

    public j_2(ComponentActivity.i_2 holder) {
        this.a = holder;
    }

    @Override
    public final void run() {
        ComponentActivity.i_2 holder = this.a;
        Runnable runnable = holder.b;
        if (runnable != null) {
            runnable.run();
            holder.b = null;
        }
    }
}
