/*
 * Supplies a saved-state Bundle for a ComponentActivity, and the int given at construction picks
 * where the Bundle comes from.
 */
package androidx.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import state.StateRegistry;

public final class f_2 implements StateRegistry.StateProvider {
    public final int a;
    public final ComponentActivity b;

    public f_2(ComponentActivity componentActivity, int i) {
        this.a = i;
        this.b = componentActivity;
    }

    @Override
    public final Bundle a() {
        int i = this.a;
        ComponentActivity componentActivity = this.b;
        // Selector 0 returns ComponentActivity.P's bundle. Any other value casts the activity to
        // FragmentActivity, so it must be one, and uses FragmentActivity.X.
        switch (i) {
            case 0:
                return ComponentActivity.P(componentActivity);

            default:
                return FragmentActivity.X((FragmentActivity) componentActivity);
        }
    }
}
