/*
 * Static helpers for chat message bodies and chat images. Bodies start with a one-character scheme
 * followed by "://", which getMessageType and getTypeLabelRes map to a type number or label
 * resource. stripPrefix removes that scheme, and bindCallLabel and getSystemMessageText parse the
 * rest. The image helpers build upload file names, derive thumbnail, large and icon names, and
 * write downscaled JPEG copies into the CdnConfig.secondaryKey directory.
 */
package app.account;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.TextView;

import app.async.MiscUtils;
import app.async.TextBuilder;
import app.billing.AppUtils;
import app.telvidex.school.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

public final class ChatMessageUtils {

    /**
     * Builds "hi-sp", then the two-digit year and zero-padded month of the timestamp, then "_",
     * the phone number, "_", the timestamp and "-jpg". Year minus 2000 of 24 and month 3 give the
     * prefix hi-sp2403. A missing phone number appears as the text null.
     */
    public static String buildImageFileName(Activity activity) {
        long timestamp = 0;
        try {
            timestamp = ChatDataHelper.getElapsedTime();
            // A zero elapsed time falls back to the device clock, just like a thrown exception.
            if (timestamp == 0) {
                timestamp = System.currentTimeMillis();
            }
        } catch (Exception e) {
            timestamp = System.currentTimeMillis();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        // two-digit year followed by two-digit month
        StringBuilder sb = new StringBuilder();
        sb.append(year - 2000);
        if (month < 10) {
            sb.append("0");
        }
        sb.append(month);
        return "hi-sp" + sb.toString() + "_"
                + AppPrefs.getPhoneNumber(activity) + "_" + timestamp + "-jpg";
    }

    public static String toThumbName(String name) {
        return MiscUtils.concatTwo(name, "_s");
    }

    /**
     * Decodes the file, scales it so the longer side is 160 pixels, and writes a quality-90 JPEG
     * to a new "sph" plus milliseconds file. Returns null if decoding or writing fails. Example:
     * 640x480 gives a ratio of 4.0, so the result is 160x120.
     */
    public static File compressToThumb(File file) {
        Bitmap src = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (src == null) {
            return null;
        }
        // scale so that the longer side is 160 px
        int w = src.getWidth();
        int h = src.getHeight();
        int dstW, dstH;
        if (w > h) {
            dstW = 160;
            dstH = (int) (h / ((float) w / dstW));
        } else if (h > w) {
            dstH = 160;
            dstW = (int) (w / ((float) h / dstH));
        } else {
            dstW = 160;
            dstH = 160;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(src, dstW, dstH, true);
        // createScaledBitmap can return the source itself when the size already matches; recycling
        // it then would destroy the bitmap about to be saved.
        if (scaled != src) {
            src.recycle();
        }
        File result = null;
        try {
            File outFile = new File(CdnConfig.secondaryKey, "sph" + System.currentTimeMillis());
            FileOutputStream fos = new FileOutputStream(outFile);
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            scaled.recycle();
            result = outFile;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String toSecureUrl(String name) {
        return androidx.activity.y_2.l("s://", name);
    }

    /**
     * Takes the last "/" segment and drops a trailing "_l" such as toLargeName appends, so
     * "a/b/x_l" gives "x". Null or empty input gives null.
     */
    public static String extractFileName(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        String[] parts = uri.split("/");
        String name = parts[parts.length - 1];
        if (name.endsWith("_l")) {
            name = name.substring(0, name.length() - 2);
        }
        return name;
    }

    public static String toLargeName(String url) {
        String filename = resolveIconPath(url);
        return filename + "_l";
    }

    /**
     * Only bodies longer than three characters with ':' at index 1 get a scheme type; everything
     * else is 0. body must not be null.
     */
    public static int getMessageType(String body) {
        int len = body.length();
        if (len > 3) {
            if (body.equals("TYPE_FIRSTMATCH_CARD")) {
                return 4;
            }
            if (body.charAt(1) == ':') {
                if (body.startsWith("p://")) {
                    return 3;
                }
                if (body.startsWith("s://")) {
                    return 6;
                }
                if (body.startsWith("d://")) {
                    return 0;
                }
                if (body.startsWith("o://")) {
                    return 13;
                }
                if (body.startsWith("c://")) {
                    return 24;
                }
                if (body.startsWith("Q://")) {
                    return 22;
                }
                if (body.startsWith("W://STAMP")) {
                    return 12;
                }
                if (body.startsWith("G://") || body.startsWith("T://")) {
                    return 28;
                }
                if (body.charAt(2) == '/' && body.charAt(3) == '/') {
                    return 11;
                }
            }
        }
        return 0;
    }

    public static int getTypeLabelRes(String body) {
        int messageType = 0;
        if (body.startsWith("g://")) {
            messageType = R.string.type_gift;
        } else if (body.startsWith("p://")) {
            messageType = R.string.type_pic;
        } else if (body.startsWith("w://")) {
            messageType = R.string.plugin_animation;
        } else if (body.startsWith("W://STAMP")) {
            messageType = R.string.plugin_animation;
        } else if (body.startsWith("t://")) {
            messageType = R.string.category_notification;
        } else if (body.startsWith("c://")) {
            String[] parts = stripPrefix(body).split("/");
            if (parts.length <= 1) {
                messageType = R.string.type_chat;
            } else {
                messageType = parts[1].equals("0")
                        ? R.string.call_video
                        : R.string.call_audio;
            }
        } else if (body.startsWith("G://") || body.startsWith("T://")) {
            messageType = R.string.gif;
        } else {
            messageType = R.string.type_chat;
        }
        return messageType;
    }

    /**
     * "moca-icon" is nine characters, so substring(10) also drops the character after it:
     * "moca-icon_abc" resolves to the filter host plus "abc".
     */
    public static String resolveIconPath(String name) {
        if (name.startsWith("moca-icon")) {
            return CdnConfig.filterImageHost + name.substring(10);
        }
        return TextBuilder.joinWith(new StringBuilder(), CdnConfig.filterImageHost, name);
    }

    /**
     * True when any row holds a value of at most 2 in column 2, scanning from the last row back;
     * the cursor is left on the matching row or on row 0. A null or empty cursor gives false, and
     * a closed one gives true without a scan.
     */
    public static boolean hasUnreadRows(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            return false;
        }
        if (cursor.isClosed()) {
            return true;
        }
        int count = cursor.getCount();
        int i = count - 1;
        if (count > -1) {
            do {
                cursor.moveToPosition(i);
                if (cursor.getShort(2) <= 2) {
                    return true;
                }
                i--;
            } while (i > -1);
        }
        return false;
    }

    /**
     * Null, empty and the bare "moca-icon_" prefix all count as no icon.
     */
    public static boolean isEmptyIcon(String icon) {
        if (!TextUtils.isEmpty(icon)) {
            return icon.equals("moca-icon_");
        }
        return true;
    }

    public static boolean isFlag16Set(long flags) {
        return (flags & 16) != 0;
    }

    public static void bindCallLabel(Activity activity, TextView textView,
                                     String body, boolean iconMode) {
        String stripped = stripPrefix(body);
        String[] parts = stripped.split("/");
        int callType = Integer.parseInt(parts[0]);
        // Stays true only for types 1, 5, 6 and 7; in icon mode, true selects the call_fail bubble
        // and false the call_through bubble.
        boolean success = true;
        boolean video = true;
        if (parts.length > 1) {
            video = parts[1].equals("0");
        }
        String labelText = "";
        switch (callType) {
            case 0:
                labelText = activity.getString(R.string.call_calling);
                success = false;
                break;
            case 1:
                labelText = activity.getString(R.string.call_missed);
                break;
            case 2:
                StringBuilder sb = new StringBuilder();
                sb.append(activity.getString(video ? R.string.call_video : R.string.call_audio));
                sb.append(" ");
                int durationSec = Integer.parseInt(parts[2]);
                // Minutes and zero-padded seconds: 75 seconds becomes 1'15".
                sb.append(String.format("%d'%02d\"", durationSec / 60, durationSec % 60));
                labelText = sb.toString();
                success = false;
                break;
            case 3:
                labelText = activity.getString(R.string.call_calling);
                success = false;
                break;
            case 4:
                StringBuilder sb2 = new StringBuilder();
                sb2.append(activity.getString(video ? R.string.call_video : R.string.call_audio));
                sb2.append(" ");
                int durationSec2 = Integer.parseInt(parts[2]);
                sb2.append(String.format("%d'%02d\"", durationSec2 / 60, durationSec2 % 60));
                labelText = sb2.toString();
                success = false;
                break;
            case 5:
                labelText = activity.getString(R.string.call_declined);
                break;
            case 6:
                labelText = activity.getString(R.string.call_missed);
                break;
            case 7:
                labelText = activity.getString(R.string.call_canceled);
                break;
            default:
                success = false;
                break;
        }
        textView.setText(labelText);
        if (iconMode) {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    video ? R.drawable.img_video : R.drawable.icon_audio,
                    0, 0, 0);
            textView.setBackgroundResource(success
                    ? R.drawable.chat_bubble_call_fail
                    : R.drawable.chat_bubble_call_through);
        }
    }

    /**
     * The codes 37 and 38 after the scheme become the subscription on-hold and recovered texts.
     * Any other body shows its stripped text, and an exception returns the body as given.
     */
    public static String getSystemMessageText(Activity activity, String body) {
        try {
            String inner = stripPrefix(body);
            if (inner.equals(String.valueOf(37))) {
                return activity.getString(R.string.system_msg_subscription_on_hold);
            }
            if (inner.equals(String.valueOf(38))) {
                return activity.getString(R.string.system_msg_subscription_recovered);
            }
            return inner;
        } catch (Exception e) {
            e.printStackTrace();
            return body;
        }
    }

    public static String stripPrefix(String body) {
        try {
            return body.substring(4);
        } catch (Exception e) {
            return body;
        }
    }

    /**
     * Writes a quality-80 JPEG thumbnail, named by toThumbName, beside the source file in
     * CdnConfig.secondaryKey. Any exception is printed and ends the method early.
     */
    public static void createThumbnail(String filename) {
        Bitmap bmp = null;
        try {
            String thumbName = toThumbName(filename);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // first pass reads only the bounds to pick the sample size
            opts.inJustDecodeBounds = true;
            InputStream in = new BufferedInputStream(
                    new FileInputStream(new File(CdnConfig.secondaryKey + filename)));
            BitmapFactory.decodeStream(in, null, opts);
            in.close();
            // The first stream was used up by the bounds pass and closed, so the file is opened
            // again further down for the real decode.
            opts.inJustDecodeBounds = false;
            // The sample size from AppUtils targets 96 by 96, so a large photo is decoded at
            // reduced size rather than in full.
            opts.inSampleSize = AppUtils.calculateInSampleSize(opts, 96, 96);
            File thumbFile = new File(CdnConfig.secondaryKey + thumbName);
            OutputStream out = new BufferedOutputStream(new FileOutputStream(thumbFile));
            in = new BufferedInputStream(
                    new FileInputStream(new File(CdnConfig.secondaryKey + filename)));
            bmp = BitmapFactory.decodeStream(in, null, opts);
            if (bmp != null) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            try {
                in.close();
            } catch (Exception ex) {
            }
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // bmp is null when decoding failed; the NullPointerException from that case is swallowed
        // here.
        try {
            bmp.recycle();
        } catch (Exception e) {
        }
    }
}
