/*
 * Wraps a ComponentActivity as a no-argument function whose invoke calls reportFullyDrawn on it
 * and returns null.
 */
package androidx.activity;

import functions.NoArgFunction;

public final class e_2 implements NoArgFunction {
    public final ComponentActivity a;

    public e_2(ComponentActivity componentActivity) {
        this.a = componentActivity;
    }

    @Override
    public final Object invoke() {
        int i = ComponentActivity.A;
        this.a.reportFullyDrawn();
        return null;
    }
}
