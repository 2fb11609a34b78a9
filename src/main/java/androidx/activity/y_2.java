/*
 * A set of small static helpers: int-to-int and int-to-string lookup tables, string builders,
 * protobuf size sums, a BillingResult shortcut, and a name/code mapping for the zxing QR
 * error-correction levels. It also implements two callbacks whose bodies have no visible effect.
 */
package androidx.activity;

import android.net.Uri;

import callback.ResultCallback;
import com.android.billingclient.api.BillingResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.velbetro.sayhi.ChatActivity;

import java.util.Objects;

public final class y_2 implements OnCompleteListener, ResultCallback {
    /**
     * Maps 1→1, 2→0, 3→3 and 4→2. Any other input throws.
     */
    public static int a(int i) {
        switch (i) {
            case 1:
                return 1;
            case 2:
                return 0;
            case 3:
                return 3;
            case 4:
                return 2;
            default:
                throw null;
        }
    }

    /**
     * Maps 1, 2 and 3 to 100, 200 and 500. Any other input throws.
     */
    public static int b(int i) {
        switch (i) {
            case 1:
                return 100;
            case 2:
                return 200;
            case 3:
                return 500;
            default:
                throw null;
        }
    }

    /**
     * Maps 1 and 2 to the two account_selection key strings. Any other input throws.
     */
    public static String c(int i) {
        switch (i) {
            case 1:
                return "account_selection_token";
            case 2:
                return "account_selection_state";
            default:
                throw null;
        }
    }

    /**
     * Doubles the integer quotient i / i4 and adds i10, for example d(7, 2, 1) = 3 + 3 + 1 = 7. A
     * zero i4 throws ArithmeticException.
     */
    public static int d(int i, int i4, int i10) {
        int i11 = i / i4;
        return i11 + i11 + i10;
    }

    public static int e(int i, int i4, int i10, int i11) {
        // Adds the three counts to the size of field i's tag.
        return tagSize(i) + i4 + i10 + i11;
    }

    /**
     * Computes (i + hashCode) * i4 with int overflow wrapping. A null str throws when hashCode is
     * called.
     */
    public static int g(String str, int i, int i4) {
        int hashCode = str.hashCode();
        return (i + hashCode) * i4;
    }

    /**
     * Sets the code and the message on the caller's builder, so the builder keeps them after the
     * call, and then builds.
     */
    public static BillingResult h(BillingResult.Builder builder, int i, String str) {
        builder.setResponseCode(i);
        builder.setDebugMessage(str);
        return builder.build();
    }

    public static String i(int i, String str, int i4) {
        // The int argument is the StringBuilder's initial capacity and is not part of the text.
        return new StringBuilder(i).append(str).append(i4).toString();
    }

    public static String j(String str, int i, String str2) {
        return new StringBuilder(str).append(i).append(str2).toString();
    }

    public static String k(String str, Uri uri) {
        return new StringBuilder(str).append(uri).toString();
    }

    public static String l(String str, String str1) {
        return new StringBuilder(str).append(str1).toString();
    }

    public static String m(String str, String str1, String str2, String str3, String str4) {
        return new StringBuilder(str).append(str1).append(str2).append(str3).append(str4).toString();
    }

    /**
     * Appends to the caller's builder, so sb keeps the added text after the call returns.
     */
    public static String n(StringBuilder sb, int i, String str) {
        sb.append(i);
        sb.append(str);
        return sb.toString();
    }

    public static StringBuilder o(String str, int i, String str1) {
        return new StringBuilder(str).append(i).append(str1);
    }

    /**
     * Throws ClassCastException for any non-null argument and returns quietly for null.
     */
    public static void p(Object descriptor) {
        if (descriptor != null) {
            throw new ClassCastException();
        }
    }

    public static void q(Object logger, String str) {
        // Logs str at warning level with String.valueOf(logger) as the tag, so a null logger gives
        // the tag "null".
        android.util.Log.w(String.valueOf(logger), str);
    }

    /**
     * Adds the tag size of field i to two counts. Body, t and computeSerializedSize match.
     */
    public static int r(int i, int i4, int i10) {
        return tagSize(i) + i4 + i10;
    }

    public static int s(int i, int i4, int i10, int i11) {
        return tagSize(i) + i4 + i10 + i11;
    }

    public static int t(int i, int i4, int i10) {
        return tagSize(i) + i4 + i10;
    }

    /**
     * The inverse of v: "L", "M", "Q" and "H" give 1 to 4. Other names throw
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public static int w(String str) {
        String str2 = str;
        if (str != null) {
            if (str2.equals("L")) {
                return 1;
            }
            if (str2.equals("M")) {
                return 2;
            }
            if (str2.equals("Q")) {
                return 3;
            }
            if (str2.equals("H")) {
                return 4;
            }
            throw new IllegalArgumentException("No enum constant com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.".concat(str2));
        }
        throw new NullPointerException("Name is null");
    }

    /**
     * Unlisted values return the string "null" instead of throwing, unlike the int lookups above.
     */
    public static String u(int i) {
        switch (i) {
            case 1:
                return "UNKNOWN";
            case 2:
                return "NET";
            case 3:
                return "LOCAL";
            default:
                return "null";
        }
    }

    public static String v(int i) {
        switch (i) {
            case 1:
                return "L";
            case 2:
                return "M";
            case 3:
                return "Q";
            case 4:
                return "H";
            default:
                return "null";
        }
    }

    /**
     * Bytes a protobuf tag for field i takes: the varint length of (i << 3).
     */
    private static int tagSize(int i) {
        // Each loop pass drops seven bits. For example, field 16 gives v = 128, one shift leaves
        // 1, and n ends at 2 bytes.
        int v = i << 3, n = 1;
        while ((v & ~0x7f) != 0) {
            v >>>= 7;
            n++;
        }
        return n;
    }

    @Override
    public void onResult(int i, Object obj) {
    }

    @Override
    public void onComplete(Task task) {
        String[] strArr = ChatActivity.PROJECTION;
        Objects.toString(task);
    }
}
