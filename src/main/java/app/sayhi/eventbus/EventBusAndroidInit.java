/*
 * A static initialiser runs once, on first use of the class. It looks up Android's main Looper by
 * reflection and, only if one is returned, constructs EventBus's AndroidComponentsImpl. The listed
 * reflection exceptions, and any throwable from construction, are caught and ignored, so
 * initialisation also completes where android.os.Looper is absent.
 */
package app.sayhi.eventbus;

import java.lang.reflect.InvocationTargetException;

import org.greenrobot.eventbus.android.AndroidComponentsImpl;

public abstract class EventBusAndroidInit {

    static {
        try {
            Class<?> looper = Class.forName("android.os.Looper");
            Object mainLooper = looper.getDeclaredMethod("getMainLooper").invoke(null);
            if ( mainLooper != null) {
                try {
                    EventBusAndroidInit eventBusAndroidInit =
                            (EventBusAndroidInit)AndroidComponentsImpl.class.getConstructor().newInstance();
                } catch (Throwable ignored) {}
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException ignored) {}

    }
}
