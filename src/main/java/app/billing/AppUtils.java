/*
 * Static helpers shared across the app's screens: toasts, window and status-bar styling, profile
 * text such as age, zodiac and distance, image import with scaling and thumbnails, MD5 hex
 * digests, file copying, common request parameters and an IP-based location lookup. Most methods
 * stand alone, but some share static state. One toast field lets each new toast cancel the one
 * before it. pendingImageUri, when set, replaces the source image in both save methods.
 * cachedLocation and the locating flag let fetchLocation reuse a result and skip a lookup while
 * one is running.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.account.AppPrefs;
import app.account.CdnConfig;
import app.account.ChatDataHelper;
import app.account.ChatMessageUtils;
import app.account.VerificationResultTask;
import app.async.MiscUtils;
import callback.ResultCallback;
import app.chat.IntTask;
import app.telvidex.dialog.EmojiProvider;
import app.chat.model.ChatUser;
import app.match.HttpRequest;
import app.telvidex.support.CommonUtils;
import tasks.CursorUpdateRunnable;

import app.telvidex.school.R;
import app.telvidex.school.TrackingInstant;

import com.ezroid.chatroulette.structs.MyLocation;
import com.velbetro.sayhi.ChatOfficialActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class AppUtils {
    /**
     * The toast shown last, by any show method. Each show cancels it first, so a new message
     * replaces the old one instead of queueing behind it.
     */
    private static Toast toast;
    /**
     * One buffer that every getScreenSize call reuses, so a caller who keeps the array sees it
     * overwritten by the next call.
     */
    private static int[] screenSize = new int[2];
    /**
     * When non-null, saveImageFromUri and saveImageFromIntent read this image and ignore the Uri
     * or Intent they are given.
     */
    public static Uri pendingImageUri;
    /**
     * Set only by fetchLocation after a lookup yields a valid country code. Once it is set, later
     * fetchLocation calls return it without any network request.
     */
    public static MyLocation cachedLocation;
    /**
     * True while a fetchLocation worker is running, so another call in that window returns at
     * once.
     */
    private static boolean locating;

    /**
     * Builds a FileProvider content Uri for a file in the share directory. The authority string
     * has to match the provider declared for the app, or getUriForFile throws. Returns null when
     * getShareDir cannot create the directory.
     */
    public static Uri getShareFileUri(Context context, String fileName) {
        File shareDir = getShareDir(context);
        if (shareDir != null) {
            return FileProvider.getUriForFile(context, "app.telvidex.hi.fileprovider", new File(shareDir, fileName));
        }
        return null;
    }

    /**
     * Returns the fixed "10003" entry, creating it on first use. If TrackingInstant has no user
     * for that id, a ChatUser is built with the localized message_center title and a fixed avatar
     * key. It is put in TrackingInstant.userCache and stored through ChatDataHelper.upsertUser, so
     * later lookups find it. Either way cachedAt is set to now.
     */
    public static ChatUser getMessageCenterItem(Context context) {
        ChatUser userInfo = TrackingInstant.getUserInfo(context, "10003");
        if (userInfo == null) {
            userInfo = new ChatUser(1, "10003", context.getString(R.string.message_center));
            userInfo.setAvatarUrl("10003_1478929886131");
            TrackingInstant.userCache.put("10003", userInfo);
            userInfo.setCachedAt(System.currentTimeMillis());
            ChatDataHelper.upsertUser(context.getContentResolver(), userInfo);
        } else {
            userInfo.setCachedAt(System.currentTimeMillis());
        }
        return userInfo;
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel with +0.5 before truncating. For
     * example, 24 dp at density 2.625 gives 63.0, then 63.5, then 63.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Width of the activity's window in pixels.
     */
    @SuppressLint("NewApi")
    public static int getScreenWidth(Activity context) {
        // On API 30 and up the width comes from the current window metrics bounds. Older versions
        // use Display.getSize, which is deprecated from that level on.
        if (Build.VERSION.SDK_INT >= 30) {
            return context.getWindowManager().getCurrentWindowMetrics().getBounds().width();
        }
        Display defaultDisplay = context.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        return point.x;
    }

    /**
     * Fills the shared screenSize array with width and height in pixels from the default display
     * metrics, and returns that same array rather than a copy.
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int[] iArr = screenSize;
        iArr[0] = displayMetrics.widthPixels;
        iArr[1] = displayMetrics.heightPixels;
        return iArr;
    }

    /**
     * Turns text into spannable text with emoji parsed by EmojiProvider. With a provider, an empty
     * or null message gives an empty builder. Without one, the raw message is wrapped unparsed.
     */
    public static SpannableStringBuilder buildEmojiText(Context context, String message) {
        EmojiProvider provider = EmojiProvider.getInstance(context);
        if (provider != null) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(message)) {
                spannableStringBuilder.append(provider.parse(message));
            }
            return spannableStringBuilder;
        }
        return new SpannableStringBuilder(message);
    }

    /**
     * Returns the app's versionCode, read once and kept in cachedVersionCode. A failure returns 0
     * and caches nothing, so the next call tries again.
     */
    public static int getVersionCode(Context context) {
        int i = cachedVersionCode;
        if (i != -1) {
            return i;
        }
        try {
            cachedVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return cachedVersionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * -1 means not read yet. Any other value is the cached version code.
     */
    static int cachedVersionCode = -1;

    /**
     * Asks the input method service to hide the soft keyboard for the EditText's window. Returns
     * whether the keyboard was actually hidden.
     */
    public static boolean hideKeyboard(Context context, EditText et) {
        return ((InputMethodManager) context.getSystemService("input_method")).hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    /**
     * True when at least one activity can handle the intent, so startActivity can be called
     * without an ActivityNotFoundException.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, 65536).size() > 0;
    }

    /**
     * Uses the active network's NetworkInfo. No active network counts as disconnected.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @SuppressLint("NewApi")
    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == 1;
    }

    /**
     * Guesses keyboard visibility from how much of the decor view is still visible. It reports
     * shown when the visible frame's bottom is above two-thirds of the decor height. Example:
     * decor 1920 px, limit 1280, visible bottom 1100, so it returns true.
     */
    public static boolean isKeyboardShown(Activity activity) {
        int height = activity.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int i = rect.bottom;
        return (height * 2) / 3 > i;
    }

    /**
     * Returns false ("not fake") for a non-empty address that matches the regex and does not end
     * in one of the listed misspelled domains or endings such as ".con". Any other value falls
     * through to the numeric check, which marks five-character values starting with "100" as fake
     * except "10003". Every remaining value also returns false.
     */
    public static boolean isFakeEmail(String email) {
        Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        if (email != null && email.length() != 0) {
            String lowerCase = email.toLowerCase(Locale.ENGLISH);
            if (!lowerCase.endsWith(".con") && !lowerCase.endsWith(".cm") && !lowerCase.endsWith(".cmo") && !lowerCase.endsWith("@gmal.com") && !lowerCase.endsWith("@gmial.com") && !lowerCase.endsWith("@gamil.com") && !lowerCase.endsWith("@gmai.com") && !lowerCase.endsWith("@yhaoo.com") && !lowerCase.endsWith("@yahooo.com") && !lowerCase.endsWith("@hotmial.com") && p.matcher(lowerCase).matches()) {
                return false;
            }
        }
        if (email.startsWith("100") && email.length() == 5) {
            return !email.equals("10003");
        }
        return false;
    }

    /**
     * Checks for ASCII digits 0 to 9 only, so other Unicode digits fail. An empty string returns
     * true because the loop never runs.
     */
    public static boolean isDigitsOnly(String s) {
        int length = s.length();
        for (int i = 0; i < length; i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies and scales an image into app storage under a fresh name from
     * ChatMessageUtils.buildImageFileName, and returns that name. It returns null only when an
     * exception reaches this method. saveScaledImage handles most of its own decode and write
     * errors, so a name can come back even if nothing was written.
     */
    public static String saveImageFromUri(Activity context, final Uri uri) {
        try {
            String uri1 = ChatMessageUtils.buildImageFileName(context);
            // A set pendingImageUri takes precedence over the uri argument.
            Uri pendingImageUri = AppUtils.pendingImageUri;
            if (pendingImageUri == null) {
                Objects.toString(uri);
                saveScaledImage(context, uri, uri1);
            } else {
                saveScaledImage(context, pendingImageUri, uri1);
            }
            return uri1;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as saveImageFromUri, but the source comes from the Intent's data Uri when
     * pendingImageUri is null.
     */
    public static String saveImageFromIntent(ChatOfficialActivity context, Intent intent) {
        try {
            final String uri = ChatMessageUtils.buildImageFileName(context);
            Uri pendingImageUri = AppUtils.pendingImageUri;
            if (pendingImageUri == null) {
                final Uri data = intent.getData();
                Objects.toString(data);
                saveScaledImage(context, data, uri);
            } else {
                saveScaledImage(context, pendingImageUri, uri);
            }
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the whole file into one array sized by file.length(), cast to int. The loop keeps
     * reading because a single read may return fewer bytes than asked. An empty file returns an
     * empty array. If the stream ends before the expected length, the stream is closed and an
     * IOException is thrown.
     */
    public static byte[] readFileBytes(File file) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(file);
        int length = (int) file.length();
        byte[] bArr = new byte[length];
        int i = 0;
        while (true) {
            if (i < length) {
                int read = fileInputStream.read(bArr, i, length - i);
                if (read < 0) {
                    break;
                }
                i += read;
            } else {
                break;
            }
        }
        if (i >= length) {
            fileInputStream.close();
            return bArr;
        }
        try {
            fileInputStream.close();
        } catch (Exception unused) {
        }
        throw new IOException("Could not completely read file " + file.getName());
    }

    /**
     * Shows a long toast from a string resource. On the main thread it replaces the current toast
     * directly. On any other thread it posts an IntTask with the activity and resource id through
     * runOnUiThread, because a Toast must be created on a Looper thread. Exceptions are printed
     * and swallowed.
     */
    public static void showLongToast(final Activity context, final int i) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast toast2 = toast;
                if (toast2 != null) {
                    toast2.cancel();
                    toast = null;
                }
                Toast makeToast = makeToast(1, context, context.getString(i));
                makeToast.show();
                toast = makeToast;
                return;
            }
            context.runOnUiThread(new IntTask(context, i, 2
            ));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Long toast for literal text. A null or empty string returns at once. Off the main thread,
     * the text goes to a CursorUpdateRunnable posted with runOnUiThread.
     */
    public static void showLongToast(final Activity context, final String s) {
        if (s == null || s.length() == 0) {
            return;
        }
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast toast2 = toast;
                if (toast2 != null) {
                    toast2.cancel();
                    toast = null;
                }
                Toast makeToast = makeToast(1, context, s);
                makeToast.show();
                toast = makeToast;
                return;
            }
            context.runOnUiThread(new CursorUpdateRunnable(5, context, s));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Short-duration counterpart of the resource-id long toast. Off the main thread it posts a
     * VerificationResultTask with the activity and id.
     */
    public static void showShortToast(Activity context, int i) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast toast2 = toast;
                if (toast2 != null) {
                    toast2.cancel();
                    toast = null;
                }
                Toast makeToast = makeToast(0, context, context.getString(i));
                makeToast.show();
                toast = makeToast;
                return;
            }
            context.runOnUiThread(new VerificationResultTask(context, i, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Short toast for literal text. Unlike the long-text variant it does not skip empty strings.
     * Off the main thread it posts a runnable built with the activity and text.
     */
    public static void showShortToast(Activity context, String text) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast toast2 = toast;
                if (toast2 != null) {
                    toast2.cancel();
                    toast = null;
                }
                Toast makeToast = makeToast(0, context, text);
                makeToast.show();
                toast = makeToast;
                return;
            }
            context.runOnUiThread(new androidx.profileinstaller.h_2(7, context, text));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stream's MD5 as 32 lowercase hex chars, reading 1 KB at a time until read
     * returns 0 or less. On any exception it returns an empty string, so callers should treat ""
     * as failure. The stream is not closed here.
     */
    public static String md5OfStream(BufferedInputStream bufferedInputStream) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            byte[] bArr = new byte[1024];
            while (true) {
                int read = bufferedInputStream.read(bArr);
                if (read <= 0) {
                    break;
                }
                instance.update(bArr, 0, read);
            }
            byte[] digest = instance.digest();
            StringBuffer stringBuffer = new StringBuffer("");
            for (int i = 0; i < digest.length; i++) {
                // Java bytes are signed, so negative values get 256 added to land in 0 to 255.
                // Values below 16 get a leading zero to keep two chars per byte. Example: byte -1
                // becomes 255, giving "ff". Byte 10 gives "0a".
                int i2 = digest[i];
                if (i2 < 0) {
                    i2 += 256;
                }
                if (i2 < 16) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(Integer.toHexString(i2));
            }
            return stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * MD5 hex of the string's bytes in the platform default charset. Null input gives an empty
     * string, as does a missing MD5 algorithm.
     */
    public static String md5Hex(String s) {
        if (s == null) {
            return "";
        }
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(s.getBytes());
            byte[] digest = instance.digest();
            StringBuffer stringBuffer = new StringBuffer("");
            for (int i = 0; i < digest.length; i++) {
                int i2 = digest[i];
                if (i2 < 0) {
                    i2 += 256;
                }
                if (i2 < 16) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(Integer.toHexString(i2));
            }
            return stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * MD5 hex of a byte array, with the same two-char-per-byte encoding as the other overloads.
     * Exceptions give an empty string.
     */
    public static String md5Hex(byte[] bArr) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(bArr, 0, bArr.length);
            byte[] digest = instance.digest();
            StringBuffer stringBuffer = new StringBuffer("");
            for (int i = 0; i < digest.length; i++) {
                int i2 = digest[i];
                if (i2 < 0) {
                    i2 += 256;
                }
                if (i2 < 16) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(Integer.toHexString(i2));
            }
            return stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Default locale language cut to at most two characters. Any exception falls back to "en".
     */
    public static String getLanguageCode() {
        try {
            String language = Locale.getDefault().getLanguage();
            return language.length() > 2 ? language.substring(0, 2) : language;
        } catch (Exception unused) {
            return "en";
        }
    }

    /**
     * Maps the default locale language to one of seven codes by prefix match. Any other language
     * gives null, which callers must handle.
     */
    public static String getSupportedLanguage() {
        String language = Locale.getDefault().getLanguage();
        if (language.startsWith("en")) {
            return "en";
        }
        if (language.startsWith("ja")) {
            return "ja";
        }
        if (language.startsWith("zh")) {
            return "zh";
        }
        if (language.startsWith("ko")) {
            return "ko";
        }
        if (language.startsWith("ar")) {
            return "ar";
        }
        if (language.startsWith("de")) {
            return "de";
        }
        if (language.startsWith("pt")) {
            return "pt";
        }
        return null;
    }

    /**
     * Returns a SafeLinearLayoutManager with item prefetch turned off.
     */
    public static LinearLayoutManager createLayoutManager() {
        SafeLinearLayoutManager safeLinearLayoutManager = new SafeLinearLayoutManager();
        safeLinearLayoutManager.setItemPrefetchEnabled(false);
        return safeLinearLayoutManager;
    }

    /**
     * Copies a file to the shared gallery under a new JPEG name: the MD5 hex of the file name plus
     * ChatDataHelper.getElapsedTime(), then ".jpg", so repeated saves get different names. On API
     * 29 and up no permission is requested and a MediaSaveTask runs on ChatDataHelper.executor. A
     * missing file shows a toast instead. Below API 29, WRITE_EXTERNAL_STORAGE is requested first
     * with request code 104, and the copy is left to the callbacks passed to the permission
     * request.
     */
    public static void saveImageToGallery(final Activity activity, final PermissionHelper permissionHelper, final File file, final ResultCallback viewCallback) {
        final String str = MiscUtils.concatTwo(md5Hex(file.getName() + ChatDataHelper.getElapsedTime()), ".jpg");
        if (Build.VERSION.SDK_INT >= 29) {
            if (file.exists()) {
                if (file.exists()) {
                    ChatDataHelper.executor.execute(new MediaSaveTask(str, "image/jpeg", false, activity, file, viewCallback));
                    return;
                }
                return;
            }
            showLongToast(activity, R.string.click_to_see_first);
            return;
        }
        permissionHelper.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 104, new ReadStoragePermissionCallback(activity, new FileViewCallback(activity, viewCallback, file, str)));
    }

    /**
     * Opens an email composer. The first attempt is an ACTION_SEND intent with a mailto
     * ACTION_SENDTO selector, so only email apps are offered. If starting that fails, it retries
     * with a plain ACTION_SEND of type message/rfc822. If that fails too, it shows the
     * feature-not-supported toast. The recipient (str3) is optional. The fallback also skips an
     * empty one.
     */
    public static void sendEmail(Activity context, String str, String str2, String str3) {
        try {
            Intent intent = new Intent("android.intent.action.SENDTO");
            intent.setData(Uri.parse("mailto:"));
            Intent intent2 = new Intent("android.intent.action.SEND");
            if (str3 != null) {
                intent2.putExtra("android.intent.extra.EMAIL", new String[]{str3});
            }
            intent2.putExtra("android.intent.extra.SUBJECT", str);
            intent2.putExtra("android.intent.extra.TEXT", str2);
            intent2.setSelector(intent);
            context.startActivity(Intent.createChooser(intent2, context.getString(R.string.title_select_action)));
        } catch (Exception unused) {
            try {
                Intent intent3 = new Intent("android.intent.action.SEND");
                if (str3 != null && str3.length() > 0) {
                    intent3.putExtra("android.intent.extra.EMAIL", new String[]{str3});
                }
                intent3.putExtra("android.intent.extra.TEXT", str2);
                intent3.putExtra("android.intent.extra.SUBJECT", str);
                intent3.setType("message/rfc822");
                context.startActivity(Intent.createChooser(intent3, context.getString(R.string.title_select_action)));
            } catch (Exception e) {
                e.printStackTrace();
                showLongToast(context, R.string.error_feature_not_supported);
            }
        }
    }

    /**
     * Shows a short toast without checking the thread, so it must be called on a thread with a
     * Looper. Every exception is ignored silently. The other Safe variants work the same way.
     */
    public static void showShortToastSafe(Activity context, String s) {
        try {
            Toast toast2 = toast;
            if (toast2 != null) {
                toast2.cancel();
                toast = null;
            }
            Toast makeToast = makeToast(0, context, s);
            makeToast.show();
            toast = makeToast;
        } catch (Exception unused) {
        }
    }

    public static void showShortToastSafe(Activity context, int i) {
        try {
            Toast toast2 = toast;
            if (toast2 != null) {
                toast2.cancel();
                toast = null;
            }
            Toast makeToast = makeToast(0, context, context.getString(i));
            makeToast.show();
            toast = makeToast;
        } catch (Exception unused) {
        }
    }

    public static void showLongToastSafe(Activity context, String s) {
        try {
            Toast toast2 = toast;
            if (toast2 != null) {
                toast2.cancel();
                toast = null;
            }
            Toast makeToast = makeToast(1, context, s);
            makeToast.show();
            toast = makeToast;
        } catch (Exception unused) {
        }
    }

    public static void showLongToastSafe(Activity context, int i) {
        try {
            Toast toast2 = toast;
            if (toast2 != null) {
                toast2.cancel();
                toast = null;
            }
            Toast makeToast = makeToast(1, context, context.getString(i));
            makeToast.show();
            toast = makeToast;
        } catch (Exception unused) {
        }
    }

    /**
     * Adds the four parameters that requests share: app=3, vts from
     * ChatDataHelper.getElapsedTime(), vn as the version code and sys="a". In these HttpRequest
     * put calls the value comes before the key.
     */
    public static void addCommonParams(Context context, HttpRequest httpRequest) {
        httpRequest.putInt(3, "app");
        httpRequest.putLong(ChatDataHelper.getElapsedTime(), "vts");
        httpRequest.putInt(getVersionCode(context), "vn");
        httpRequest.putString("sys", "a");
    }

    /**
     * Appends the same four parameters as addCommonParams in query-string form, ordered vts, vn,
     * sys, app. It adds no leading "&" or "?", so the caller must supply the separator before it.
     */
    public static void appendCommonParams(Context context, StringBuilder sb) {
        sb.append("vts=");
        sb.append(ChatDataHelper.getElapsedTime());
        sb.append("&");
        sb.append("vn");
        sb.append("=");
        sb.append(getVersionCode(context));
        sb.append("&");
        sb.append("sys=a");
        sb.append("&");
        sb.append("app=3");
    }

    /**
     * Duration 0 is short and 1 is long, as Toast.LENGTH_SHORT and LENGTH_LONG. On API level 25
     * alone the toast is built by CompatToast instead of Toast.makeText.
     */
    public static Toast makeToast(int i, Activity activity, String s) {
        if (Build.VERSION.SDK_INT == 25) {
            return CompatToast.makeText(activity, s, i);
        }
        return Toast.makeText(activity, s, i);
    }

    /**
     * Guards fetchLocation. Package-private so only code in this package can change it.
     */
    static void setLocating(boolean z) {
        locating = z;
    }

    static boolean isLocating() {
        return locating;
    }

    /**
     * Dims what lies behind the activity's window by the given amount, 0 for none and 1 for full.
     * The attributes are changed in place, then the dim flag is set, then setAttributes is called,
     * because the window applies attribute changes only through that call. The dialog window
     * animation is set in the same step.
     */
    public static void setWindowDimAmount(Activity context, float amount) {
        Window window = context.getWindow();
        window.getAttributes().dimAmount = amount;
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.windowAnimations = android.R.style.Animation_Dialog;
        window.setAttributes(layoutParams);
    }

    /**
     * Same dimming as setWindowDimAmount for a dialog. It also makes the window background
     * transparent (color 0), so only the dialog's content view draws.
     */
    public static void setDialogDimAmount(Dialog dialog, float amount) {
        Window window = dialog.getWindow();
        window.getAttributes().dimAmount = amount;
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.windowAnimations = android.R.style.Animation_Dialog;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Shows the age in whole years, or clears the text when getAgeYears returns 0 or -1.
     */
    public static void setAgeText(TextView textView, long birthday) {
        int age = getAgeYears(birthday);
        if (age > 0) {
            textView.setText(String.valueOf(age));
        } else {
            textView.setText("");
        }
    }

    /**
     * Age in years, found by turning the time since birth into a calendar date and reading its
     * year relative to 1970. Example: someone born 30 years and a few days ago gives elapsed time
     * that lands early in year 1970+30, so the result is 30. The -1 sentinel returns -1, and a
     * future birthday returns 0. The calendar uses the default time zone, so results near a
     * birthday can be off by one.
     */
    public static int getAgeYears(long birthday) {
        if (birthday == -1) {
            return -1;
        }
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis() - birthday);
        int i = instance.get(Calendar.YEAR);
        if (i > 1970) {
            return i - 1970;
        }
        return 0;
    }

    /**
     * Sets the zodiac name from the entries_astro array and a 24 dp rounded background whose color
     * depends on the sign index. Index 11 and anything above 10 use the default color.
     */
    public static void setZodiacView(Context context, long birthday, TextView textView) {
        int zodiacIndex = getZodiacIndex(birthday);
        textView.setText(context.getResources().getStringArray(R.array.entries_astro)[zodiacIndex]);
        int i;
        switch(zodiacIndex)
        {
            case 0:
                i = -10706733;
                break;
            case 1:
                i = -8005651;
                break;
            case 2:
                i = -2291147;
                break;
            case 3:
                i = -1917055;
                break;
            case 4:
                i = -7999673;
                break;
            case 5:
                i = -8997987;
                break;
            case 6:
                i = -477383;
                break;
            case 7:
                i = -21851;
                break;
            case 8:
                i = -3808393;
                break;
            case 9:
                i = -703855;
                break;
            case 10:
                i = -49065;
                break;
            default:
                i = -4286500;
        }

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(AppUtils.dpToPx(context, 24));
        gradientDrawable.setColor(i);
        textView.setBackgroundDrawable(gradientDrawable);
    }

    public static String getZodiacName(Context context, long birthday) {
        return context.getResources().getStringArray(R.array.entries_astro)[getZodiacIndex(birthday)];
    }

    /**
     * Maps a birth timestamp to a sign index from 0 to 11, with 0 starting at March 21.
     * Calendar.MONTH is zero-based, hence the +1. Example: July 23 falls in month 7 with day at
     * least 23, giving 4. Index 10 runs from January 20 to February 18.
     */
    private static int getZodiacIndex(long birthday) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(birthday);
        int i = instance.get(Calendar.DAY_OF_MONTH);
        int i2 = instance.get(Calendar.MONTH) + 1;
        if ((i2 == 1 && i >= 20) || (i2 == 2 && i <= 18)) {
            return 10;
        }
        if ((i2 == 2 && i >= 19) || (i2 == 3 && i <= 20)) {
            return 11;
        }
        if ((i2 == 3 && i >= 21) || (i2 == 4 && i <= 19)) {
            return 0;
        }
        if ((i2 == 4 && i >= 20) || (i2 == 5 && i <= 20)) {
            return 1;
        }
        if ((i2 == 5 && i >= 21) || (i2 == 6 && i <= 21)) {
            return 2;
        }
        if ((i2 == 6 && i >= 22) || (i2 == 7 && i <= 22)) {
            return 3;
        }
        if ((i2 == 7 && i >= 23) || (i2 == 8 && i <= 22)) {
            return 4;
        }
        if ((i2 == 8 && i >= 23) || (i2 == 9 && i <= 22)) {
            return 5;
        }
        if ((i2 == 9 && i >= 23) || (i2 == 10 && i <= 22)) {
            return 6;
        }
        if ((i2 == 10 && i >= 23) || (i2 == 11 && i <= 21)) {
            return 7;
        }
        if ((i2 == 11 && i >= 22) || (i2 == 12 && i <= 21)) {
            return 8;
        }
        // Reached only for December 22 to 31 and January 1 to 19. Both give 9.
        return ((i2 != 12 || i < 22) && (i2 != 1 || i > 19)) ? 0 : 9;
    }

    /**
     * Shows the distance between two locations, or falls back to the given text. Under 10 m shows
     * "<10m". Under 1000 m shows meters. Under 1,000,000 m shows whole km from integer division,
     * so 1500 m gives "1km". Anything farther shows ">1000km". The landmark icon is added only in
     * the distance case.
     */
    public static void setDistanceText(MyLocation myLocation, MyLocation myLocation2, TextView textView, String str) {
        if (myLocation != null && myLocation2 != null && !myLocation.isEmpty() && !myLocation2.isEmpty()) {
            int distance = DistanceCalculator.distanceInMeters(myLocation, myLocation2);
            if (distance < 10) {
                textView.setText("<10m");
            } else if (distance < 1000) {
                StringBuilder sb = new StringBuilder();
                sb.append(distance);
                sb.append("m");
                textView.setText(sb.toString());
            } else if (distance < 1000000) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(distance / 1000);
                sb2.append("km");
                textView.setText(sb2.toString());
            } else {
                textView.setText(">1000km");
            }
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setCompoundDrawablePadding(AppUtils.dpToPx(textView.getContext(), 5));
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_landmark, 0, 0, 0);
            return;
        }
        // With no distance available, an empty fallback hides the view and any other text is shown
        // as is. The drawables are cleared so the landmark icon from an earlier bind of a reused
        // view does not stay.
        if (TextUtils.isEmpty(str)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(str);
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Sets or clears the start drawable. Absolute drawables are cleared before the relative start
     * drawable is set, so an earlier left drawable cannot show together with it. A null drawable
     * clears the absolute ones only.
     */
    @SuppressLint("NewApi")
    public static void setStartDrawable(TextView textView, Drawable drawable) {
        if (drawable == null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /**
     * Sets the text and adds the verification icon at the end when ChatMessageUtils.isFlag16Set
     * accepts the given value. Otherwise it clears the relative drawables so a reused view loses
     * any old icon.
     */
    public static void setVerifiedText(TextView textView, String str, long birthday) {
        textView.setText(str);
        if (ChatMessageUtils.isFlag16Set(birthday)) {
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setCompoundDrawablePadding(AppUtils.dpToPx(textView.getContext(), 5));
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.img_verification_sign_hint, 0);
            return;
        }
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Picks a power-of-two BitmapFactory sample size from the bounds in options (outWidth and
     * outHeight), with i as the target width and i2 as the target height. Doubling stops as soon
     * as either half dimension divided by the size is within its target. Example: 4000x3000 with
     * 1024x1024 gives halves 2000 and 1500. Size 1 leaves both over 1024, and at size 2 1500/2=750
     * ends the loop, so it returns 2. An image already within bounds returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int i, int i2) {
        int i3 = options.outHeight;
        int i4 = options.outWidth;
        int i5 = 1;
        if (i3 > i2 || i4 > i) {
            int i6 = i3 / 2;
            int i7 = i4 / 2;
            while (true) {
                if (i6 / i5 <= i2 || i7 / i5 <= i) {
                    break;
                }
                i5 *= 2;
            }
        }
        return i5;
    }

    /**
     * Writes a JPEG of up to roughly 1024 px (quality 85) and a small thumbnail (quality 80) for
     * the image, under CdnConfig.secondaryKey plus the file name and the ChatMessageUtils thumb
     * name. The first decode reads only the bounds and allocates no pixels. A stream cannot be
     * rewound after a decode, so it is reopened before each full decode. RGB_565 uses half the
     * memory of ARGB_8888 and has no alpha.
     */
    private static void saveScaledImage(final Context context, Uri imageUri, String fileName) throws IOException {
        ContentResolver cr = context.getContentResolver();
        InputStream is = cr.openInputStream(imageUri);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BufferedOutputStream bos = null;
        BitmapFactory.decodeStream(is, null, options);
        is.close();
        is = cr.openInputStream(imageUri);
        final int oood = options.outWidth;
        final int ood = options.outHeight;
        try {
            // full-size copy
            options.inJustDecodeBounds = false;
            options.inSampleSize = calculateInSampleSize(options, 1024, 1024);
            Bitmap bBitmap = BitmapFactory.decodeStream(is, null, options);
            // EXIF rotation is read separately from the decode because BitmapFactory ignores
            // orientation. Only 90, 180 and 270 lead to a rotated copy, and the source bitmap is
            // recycled right away to free its memory.
            int rotateDegree = AppUtils.getImageRotation(context, imageUri);
            if (rotateDegree > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotateDegree);
                Bitmap rotated = Bitmap.createBitmap(
                        bBitmap, 0, 0, bBitmap.getWidth(), bBitmap.getHeight(), matrix, true);
                bBitmap.recycle();
                bBitmap = rotated;
            }
            File f = new File(CdnConfig.secondaryKey + fileName);
            bos = new BufferedOutputStream(new FileOutputStream(f));
            bBitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos);
            try {
                bBitmap.recycle();
            } catch (Exception e) {
            }

            // thumbnail
            String thumbName = ChatMessageUtils.toThumbName(fileName);
            // The full decode wrote the sampled size into outWidth and outHeight, so the original
            // bounds saved earlier are restored before the thumbnail size is worked out. Example:
            // a 4000x3000 source with a 50 dp thumb at density 3 (150 px) doubles from 1 up to 16,
            // where 1500/16 is at most 150.
            options.inJustDecodeBounds = false;
            options.outWidth = oood;
            options.outHeight = ood;
            int thumbSize = AppUtils.dpToPx(context, 50);
            options.inSampleSize = calculateInSampleSize(options, thumbSize, thumbSize);

            f = new File(CdnConfig.secondaryKey + thumbName);
            BufferedOutputStream thumbOut = new BufferedOutputStream(new FileOutputStream(f));

            is.close();
            is = cr.openInputStream(imageUri);
            Bitmap bitmapS = BitmapFactory.decodeStream(is, null, options);
            if (rotateDegree > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotateDegree);
                Bitmap btmap = Bitmap.createBitmap(
                        bitmapS, 0, 0, bitmapS.getWidth(), bitmapS.getHeight(), matrix, true);
                bitmapS.recycle();
                bitmapS = btmap;
            }
            bitmapS.getWidth();
            bitmapS.compress(Bitmap.CompressFormat.JPEG, 80, thumbOut);
            thumbOut.close();
            try {
                bitmapS.recycle();
            } catch (Exception e) {
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Throwable t) {
            try {
                if (bos != null) {
                    bos.close();
                }
                is.close();
            } catch (Exception ex) {
            }
            throw t;
        }
        try {
            if (bos != null) {
                bos.close();
            }
        } catch (Exception ex) {
            return;
        }
        try {
            is.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Downloads videoHost + fileKey + "/scale/" + fileName and stores it under the same name in
     * app-private storage. Mode 0 is MODE_PRIVATE, which replaces any existing file. The whole
     * body is buffered in memory before the write. An empty body leaves an empty file, and a
     * failure before the write can leave a partial or empty file behind.
     */
    public static void downloadScaledImage(final Context context, String fileKey, String fileName) throws IOException {
        FileOutputStream fileOutputStream = context.openFileOutput(fileName, 0);
        String strURL = CdnConfig.videoHost + fileKey + "/scale/" + fileName;
        URL url = new URL(strURL);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        InputStream inputStream = connection.getInputStream();

        connection.setConnectTimeout(15000);

        BufferedInputStream input = new BufferedInputStream(inputStream, 8190);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte data[] = new byte[128];

        int count;
        while ((count = input.read(data)) != -1) {
            output.write(data, 0, count);
        }
        data = output.toByteArray();
        if (data != null && data.length > 0) {
            fileOutputStream.write(data, 0, data.length);
        }
        try {
            input.close();
        } catch (Exception ex) {
        }
        try {
            inputStream.close();
            connection.disconnect();
        } catch (Exception ex) {
        }
        fileOutputStream.close();
    }

    @SneakyThrows
    public static void copyFile(File sourceFile, File targetFile) throws IOException {
        InputStream inputStream = new FileInputStream(sourceFile);
        OutputStream outputStream = new FileOutputStream(targetFile);
        byte[] buffer = new byte[1024];
        while (true) {
            int read = inputStream.read(buffer);
            if (read <= 0) {
                break;
            }
            outputStream.write(buffer, 0, read);
        }
        inputStream.close();
        outputStream.close();
    }

    /**
     * Writes the whole array to the file, replacing its contents. Write errors are swallowed, so
     * the caller gets no sign of a partial file. Close errors are only printed.
     */
    public static void writeBytesToFile(File file, byte[] avatarBytes) {
        OutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            outputStream.write(avatarBytes);
        } catch (Exception ex) {
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Draws content behind a transparent status bar while keeping stable insets. When dark is
     * true, SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is added, which gives dark status icons for a light
     * background.
     */
    public static void setStatusBarTransparent(Activity activity, boolean dark) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        if (dark) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Looks up a coarse location from the public IP on a new background thread, so the callback
     * runs on that worker thread, not the main thread. It reports (0, location) on success and
     * (195, null) after all sources fail. A call made while another lookup runs, or inside the
     * throttle window, returns without calling the callback at all. The cache check comes first,
     * so the throttle only matters when cachedLocation is empty, for example after a process
     * restart.
     */
    public static void fetchLocation(Context context, final ResultCallback eventHandle) {
        final SharedPreferences prefs = context.getSharedPreferences("rxs", 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MyLocation location = AppUtils.cachedLocation;
                if (location != null) {
                    eventHandle.onResult(0, location);
                } else if (isLocating()) {
                    return;
                } else {
                    setLocating(true);
                    MyLocation m = null;
                    long lastCheckedAt = 0;
                    // For unranked users the stored time is ignored. lastCheckedAt stays 0, so the
                    // throttle never blocks them.
                    if (!AppPrefs.isUnranked(context)) {
                        lastCheckedAt = prefs.getLong("Lloc", 0);
                    }
                    // at most one lookup per minute
                    if (System.currentTimeMillis() - lastCheckedAt < 60000) {
                        setLocating(false);
                        return;
                    }
                    HttpURLConnection connection = null;
                    try {
                        // First source: a JSON body with country, region, city and a "lat,long"
                        // loc string. A missing key or a parse failure throws and leaves m null.
                        connection = (HttpURLConnection) new URL(CdnConfig.host("https://ipinfo.io/json")).openConnection();
                        connection.setConnectTimeout(10000);
                        connection.getResponseCode();
                        connection.getResponseMessage();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        StringBuilder response = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                        }
                        JSONObject jsonObject = new JSONObject(response.toString());
                        final String countryCode = jsonObject.getString("country");
                        final String regionName = jsonObject.getString("region");
                        final String city = jsonObject.getString("city");
                        final String[] latlong = jsonObject.getString("loc").split(",");
                        try {
                            connection.disconnect();
                        } catch (Exception ex) {

                        }
                        if (!TextUtils.isEmpty(countryCode)) {
                            m = new MyLocation(Double.parseDouble(latlong[0]), Double.parseDouble(latlong[1]), countryCode, regionName, city);
                            String encodeCI = new StringBuilder(8).append(m.longitude)
                                    .append(",").append(m.latitude).toString();

                            try {
                                encodeCI = URLEncoder.encode(encodeCI, "UTF-8");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                encodeCI = new StringBuilder().append(m.longitude).append(",").append(m.latitude).toString();
                            }
                        }
                    } catch (Exception e) {
                        m = null;
                    }
                    // A result counts only if isCountryCode accepts its country code. Otherwise
                    // the next source is tried.
                    if (m == null || !isCountryCode(m.countryCode)) {
                        // try geo location
                        try {
                            // Second source, skipped when CommonUtils.isInstantApp2 is true. It
                            // gives countryCode, an optional regionName and lat/lon, with an empty
                            // city.
                            if (!CommonUtils.isInstantApp2(context)) {
                                connection = (HttpURLConnection) new URL(CdnConfig.host("http://ip-api.com/json")).openConnection();
                                connection.setConnectTimeout(10000);
                                connection.getResponseCode();
                                connection.getResponseMessage();
                                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                StringBuilder response = new StringBuilder();
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    response.append(line);
                                }
                                JSONObject jsonObject = new JSONObject(response.toString());
                                final String cc = jsonObject.getString("countryCode");
                                final String ccr = jsonObject.has("regionName") ? jsonObject.getString("regionName") : "";
                                try {
                                    connection.disconnect();
                                } catch (Exception ex) {
                                }
                                if (!TextUtils.isEmpty(cc)) {
                                    m = new MyLocation(jsonObject.getDouble("lat"), jsonObject.getDouble("lon"), cc, ccr, "");
                                } else {
                                    m = null;
                                }
                            } else {
                                m = null;
                            }
                        } catch (Exception ex) {
                            m = null;
                        }
                        // Last source: the app's own endpoint, over https for instant apps and
                        // http otherwise. It returns only the country in key "c", so the
                        // coordinates are 0,0 and region and city are empty.
                        if (m == null || !isCountryCode(m.countryCode)) {
                            // last try
                            try {
                                String ip_url = null;
                                if (CommonUtils.isInstantApp2(context)) {
                                    ip_url = CdnConfig.host("https://api.service.example/match/cip");
                                } else{
                                    ip_url = CdnConfig.host("http://api.service.example/match/cip");
                                }
                                connection = (HttpURLConnection) new URL(ip_url).openConnection();
                                connection.setConnectTimeout(10000);
                                connection.getResponseCode();
                                connection.getResponseMessage();
                                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                StringBuilder response = new StringBuilder();
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    response.append(line);
                                }
                                JSONObject jsonObject = new JSONObject(response.toString());
                                final String cc = jsonObject.getString("c");
                                try {
                                    connection.disconnect();
                                } catch (Exception ex) {
                                }
                                if (!TextUtils.isEmpty(cc)) {
                                    if(!TextUtils.isEmpty(cc)) {
                                        m = new MyLocation(0.0, 0.0, cc, "", "");
                                    }
                                } else {
                                    m = null;
                                }
                            } catch (Exception ex) {
                                m = null;
                            }

                        }
                    }
                    // Only a valid result is cached and has its time written to "Lloc". Failures
                    // write nothing, so the next call can retry at once. The flag is cleared on
                    // both paths so later calls are not blocked.
                    if (m != null && isCountryCode(m.countryCode)) {
                        AppUtils.cachedLocation = m;
                        prefs.edit().putLong("Lloc", System.currentTimeMillis()).apply();
                        eventHandle.onResult(0, m);
                        setLocating(false);
                    } else {
                        eventHandle.onResult(195, null);
                        setLocating(false);
                    }
                }
            }
        }).start();
    }

    /**
     * Accepts exactly two characters that are not ASCII digits. Letter case is not checked. "US"
     * passes. "12", "A1", "USA" and "" fail.
     */
    public static boolean isCountryCode(String cc) {
        if (TextUtils.isEmpty(cc)) {
            return false;
        }
        final int ccLen = cc.length();
        if (ccLen != 2) {
            return false;
        }
        for (int i=0; i < ccLen; i++) {
            char chatAt = cc.charAt(i);
            if (!(chatAt < '0' || chatAt > '9')) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a "share" folder on the primary external files dir, or under internal files when
     * external storage is unavailable, creating it if needed. Returns null only when the folder is
     * missing and mkdirs fails.
     */
    public static File getShareDir(Context context) {
        File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(context, "share");
        File file;
        if (externalFilesDirs != null && externalFilesDirs.length > 0 && externalFilesDirs[0] != null) {
            file = externalFilesDirs[0];
        } else {
            file = new File(context.getFilesDir(), "share");
        }
        return !file.exists() && !file.mkdirs() ? null : file;
    }

    /**
     * Reads the EXIF orientation through the content resolver and returns a clockwise rotation in
     * degrees. Only the three plain rotations map to nonzero values. Flipped or transposed
     * orientations, a missing tag and any read failure all give 0. The stream is closed before the
     * tag is read, because ExifInterface has already parsed it.
     */
    @TargetApi(24)
    public static int getImageRotation(Context context, Uri imageUri) {
        InputStream ins = null;
        ExifInterface exif = null;
        int orientation;
        try {
            ins = context.getContentResolver().openInputStream(imageUri);
            exif = new ExifInterface(ins);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (exif != null) {
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                // We only recognize a subset of orientation tag values
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    return 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    return 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    return 270;
                }
            }
        }
        return 0;
    }

    /**
     * True when the lowercased manufacturer name contains one of the six listed substrings, or on
     * API 24 (N) and below. toLowerCase uses the default locale.
     */
    public static boolean isAggressiveBatteryOem() {
        int version = Build.VERSION.SDK_INT;
        String m = Build.MANUFACTURER.toLowerCase();
        return (m.contains("xiaomi")
                || m.contains("oppo")
                || m.contains("vivo")
                || m.contains("asus")
                || m.contains("huawei")
                || m.contains("lenovo")
                || version <= Build.VERSION_CODES.N);
    }
}
