/*
 * On an activity's ON_DESTROY event, this uses reflection on hidden InputMethodManager fields. If
 * the view the manager serves is no longer attached to a window, it clears the manager's
 * next-served view. The fields are looked up once per process and cached in static fields shared
 * by all instances, and b records how that lookup went.
 */
package androidx.activity;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

final class o_2 implements androidx.lifecycle.LifecycleEventObserver {
    private static Field c;
    private static int b;
    private static Field d;
    private static Field e;
    private Activity a;

    o_2(Activity activity) {
        this.a = activity;
    }

    @Override
    public final void onStateChanged(androidx.lifecycle.LifecycleOwner owner, androidx.lifecycle.Lifecycle.Event event) {
        View view;
        if (event == androidx.lifecycle.Lifecycle.Event.ON_DESTROY) {
            // 0 = not yet looked up, 1 = fields available, 2 = lookup failed
            if (b == 0) {
                try {
                    // b is set to 2 before the lookup, so a NoSuchFieldException leaves the lookup
                    // marked as failed and it is never retried. Only a complete success reaches 1.
                    b = 2;
                    d = InputMethodManager.class.getDeclaredField("mServedView");
                    d.setAccessible(true);
                    e = InputMethodManager.class.getDeclaredField("mNextServedView");
                    e.setAccessible(true);
                    c = InputMethodManager.class.getDeclaredField("mH");
                    c.setAccessible(true);
                    b = 1;
                } catch (NoSuchFieldException unused) {
                }
            }
            if (b == 1) {
                // The mH field is read first, and its value serves as the lock object for the
                // reads and the write below.
                InputMethodManager inputMethodManager = (InputMethodManager) this.a.getSystemService("input_method");
                try {
                    Object obj = c.get(inputMethodManager);
                    if (obj == null) {
                        return;
                    }
                    synchronized (obj) {
                        try {
                            view = (View) d.get(inputMethodManager);
                            // Nothing is cleared when no view is served or when the served view is
                            // still attached.
                            if (view == null) {
                                return;
                            }
                            if (view.isAttachedToWindow()) {
                                return;
                            }
                            // Any IllegalAccessException or ClassCastException inside the lock
                            // ends the handler without clearing or calling isActive.
                            try {
                                e.set(inputMethodManager, null);
                            } catch (IllegalAccessException unused2) {
                                return;
                            }
                        } catch (IllegalAccessException unused3) {
                            return;
                        } catch (ClassCastException unused4) {
                            return;
                        }
                    }
                    // Runs after the lock is released, and its boolean result is ignored.
                    inputMethodManager.isActive();
                } catch (IllegalAccessException unused5) {
                }
            }
        }
    }
}
