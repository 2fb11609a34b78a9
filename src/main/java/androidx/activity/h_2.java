package androidx.activity;

import result.ResultContract;

final class h_2 implements Runnable {
    final ComponentActivity$a c;
    final int a;
    final ResultContract.SynchronousResult b;

    h_2(ComponentActivity$a owner, int i, ResultContract.SynchronousResult result) {
        this.c = owner;
        this.a = i;
        this.b = result;
    }

    @Override
    public final void run() {
        // The result value is read when the task runs, not when it is built.
        Object value = this.b.getValue();
        this.c.a(this.a, value);
    }
}
