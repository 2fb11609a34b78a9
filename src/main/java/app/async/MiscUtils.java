/*
 * A mix of static helpers: mode and offset lookups, linear interpolation, protobuf size sums,
 * string concatenation, a fixed service iterator holding the Android main-dispatcher factory, and
 * focus setup for a group of text fields. It also acts as a Firebase component factory that
 * returns the FirebaseInstallations instance for the container's FirebaseApp.
 */
package app.async;

import android.view.View;
import android.widget.EditText;

import app.account.MessageDispatcher;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.internal.MainDispatcherFactory;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

public final class MiscUtils implements ComponentFactory, OnCompleteListener, EventHandler {
    /**
     * Returns the candidate in {1, 2} whose normalizeMode equals i, or 0 when none matches. For
     * example, fromValue(2) is 2 and fromValue(5) is 0.
     */
    public static int fromValue(int i) {
        for (int b : new int[]{1, 2}) {
            if (normalizeMode(b) == i) {
                return b;
            }
        }
        return 0;
    }

    /**
     * Maps 1 to 5 onto offsets 0 to 4. Any other value throws.
     */
    public static long offsetFor(int i) {
        switch (i) {
            case 1:
                return 0L;
            case 2:
                return 1L;
            case 3:
                return 2L;
            case 4:
                return 3L;
            case 5:
                return 4L;
            default:
                throw null;
        }
    }

    public static int normalizeMode(int i) {
        switch (i) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                throw null;
        }
    }

    /**
     * Scales the distance from f4 by f10 and shifts the result by f11. For example, (3, 1, 2, 5)
     * gives 2*2 + 5 = 9.
     */
    public static float interpolate(float f, float f4, float f10, float f11) {
        return ((f - f4) * f10) + f11;
    }

    public static int computeSerializedSize(int i, int i4, int i10) {
        return tagSize(i) + i4 + i10;
    }

    public static int lengthPlus(String str, int i) {
        // String.valueOf makes a null str count as the four characters of "null".
        int length = String.valueOf(str).length();
        return i + length;
    }

    public static String buildMessage(int i, String str, int i4, String str1, int i10) {
        // The first int is only the initial capacity, and the two later ints are appended as text.
        return new StringBuilder(i).append(str).append(i4).append(str1).append(i10).toString();
    }

    public static String concatInt(String str, int i) {
        return new StringBuilder(str).append(i).toString();
    }

    public static String concatLong(String str, long j) {
        return new StringBuilder(str).append(j).toString();
    }

    public static String concatTwo(String str, String str1) {
        return str + str1;
    }

    public static String concatThree(String str, String str1, String str2) {
        return new StringBuilder(str).append(str1).append(str2).toString();
    }

    public static Iterator loadServices() {
        try {
            // Always yields exactly one factory. Any Throwable thrown while building it is
            // rethrown as a ServiceConfigurationError.
            return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
        } catch (Throwable th) {
            throw new ServiceConfigurationError(th.getMessage(), th);
        }
    }

    public static int computeTagSize(int i, int i4, int i10) {
        return tagSize(i) + i4 + i10;
    }

    /**
     * Bytes a protobuf tag for field i takes: the varint length of (i << 3).
     */
    private static int tagSize(int i) {
        // For example, field 1 gives v = 8, which is under 128 and takes one byte, while field 16
        // gives 128 and takes two bytes.
        int v = i << 3, n = 1;
        while ((v & ~0x7f) != 0) {
            v >>>= 7;
            n++;
        }
        return n;
    }

    public static void setupFocusHandling(EditText... editTextArr) {
        // An empty array does nothing, so editTextArr[0] below is only read when an element
        // exists.
        if (editTextArr.length != 0) {
            // A single listener is shared by every field, so it sees focus changes across the
            // whole group.
            FieldGroupFocusListener focusListener = new FieldGroupFocusListener(editTextArr);
            for (EditText editText : editTextArr) {
                editText.setOnFocusChangeListener(focusListener);
            }

            View view = editTextArr[0];
            // Posts an l_2, built from the first field and selector 9, onto that field's queue
            // with a 100 ms delay.
            view.postDelayed(new androidx.activity.l_2(view, 9), 100L);
        }
    }

    @Override
    public void handle(Event event) {
    }

    @Override
    public Object create(ComponentContainer container) {
        // Fetches the FirebaseApp from the container and returns the FirebaseInstallations
        // instance for it.
        return com.google.firebase.installations.FirebaseInstallations.getInstance(container.get(com.google.firebase.FirebaseApp.class));
    }

    @Override
    public void onComplete(Task task) {
        int i = MessageDispatcher.NONE;
    }
}
