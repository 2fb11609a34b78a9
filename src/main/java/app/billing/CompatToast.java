package app.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * A toast for Android 7.1 (API 25), where showing a toast whose window token has already gone
 * throws WindowManager.BadTokenException from the toast's own handler and ends the app. Here that
 * exception is caught and the toast is dropped.
 */
final class CompatToast {

    private CompatToast() {
    }

    static Toast makeText(Activity activity, CharSequence text, int duration) {
        Toast toast = Toast.makeText(activity, text, duration);
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            handlerField.set(tn, new SafeHandler((Handler) handlerField.get(tn)));
        } catch (Exception e) {
            // Another toast implementation: it is shown as it is.
        }
        return toast;
    }

    private static final class SafeHandler extends Handler {
        private final Handler handler;

        SafeHandler(Handler handler) {
            super(handler.getLooper());
            this.handler = handler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                handler.dispatchMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }
}
