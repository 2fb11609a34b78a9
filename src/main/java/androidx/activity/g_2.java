/*
 * A context-available listener that ignores the Context it is given and calls ComponentActivity.O
 * on the activity it was built with.
 */
package androidx.activity;

import android.content.Context;

import contextaware.OnContextAvailableListener;

public final class g_2 implements OnContextAvailableListener {
    public final ComponentActivity a;

    public g_2(ComponentActivity componentActivity) {
        this.a = componentActivity;
    }

    @Override
    public final void a(Context context) {
        ComponentActivity.O(this.a);
    }
}
