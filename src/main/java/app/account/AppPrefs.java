/*
 * Stores and reads account details, notification switches and first-use state through
 * SharedPreferences, mostly in the "rxs" file, with a few values in the default preferences and
 * the "iFU" file. Two static caches sit in front of the stored data: the phone number and the
 * per-key boolean settings. saveAccountInfo, saveGenderAndNumber and setSetting update the
 * matching cache along with the stored value. clearLoginData resets the phone cache. As a result,
 * reads after those calls see the new values without another disk lookup.
 */
package app.account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

import app.billing.AppUtils;

public final class AppPrefs {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Maps a setting key, without the "N" prefix used on disk, to its last read or written value;
     * nothing in this class removes entries.
     */
    private static HashMap<String, Boolean> settingCache = new HashMap<>();
    private static String cachedNumber;

    /**
     * Wipes the "rxs" file but keeps the "lgoutHN" string across the clear and sets "sctC" to
     * true. It then empties two more preference files, deletes the chat and group data files and
     * drops the phone cache.
     */
    public static void clearLoginData(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("rxs", 0);
        // Read before clear() so the value survives the wipe; if it was never stored, nothing is
        // written back.
        String savedLogin = prefs.getString("lgoutHN", null);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putBoolean("sctC", true);
        if (savedLogin != null) {
            editor.putString("lgoutHN", savedLogin);
        }
        editor.apply();
        context.getSharedPreferences("rxp", 0).edit().clear().apply();
        context.getSharedPreferences("srxRmt", 0).edit().clear().apply();
        context.deleteFile("rchats.dat");
        context.deleteFile("rgrp.dat");
        // Without this, getPhoneNumber would keep returning the number of the account just
        // cleared.
        cachedNumber = null;
        File f = context.getFileStreamPath("rgrp.dat");
        if (f.exists()) {
            f.delete();
        }
        prefs.edit().remove("acil").remove("zFindOffset").apply();
    }

    public static String getPrimaryText(Context context) {
        return context.getSharedPreferences("rxs", 0).getString("fW", "");
    }

    public static String getSecondaryText(Context context) {
        return context.getSharedPreferences("rxs", 0).getString("fU", "");
    }

    /**
     * Returns the cached number when present, else reads "hiNo"; a missing value stays null and is
     * read from storage again on the next call.
     */
    public static String getPhoneNumber(Context context) {
        if (cachedNumber != null) {
            return cachedNumber;
        }
        cachedNumber = context.getSharedPreferences("rxs", 0).getString("hiNo", null);
        return cachedNumber;
    }

    public static boolean isFirstUse(Context context) {
        return context.getSharedPreferences("iFU", 0).getBoolean("isFirstUse", true);
    }

    /**
     * Defaults to true when "nTf" was never stored; any exception while reading gives false.
     */
    public static boolean isTipEnabled(Context context) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("nTf", true);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * -1 is both the default for a missing "rLaN" and a storable value, so a rank never saved and
     * a rank saved as -1 both count as unranked.
     */
    public static boolean isUnranked(Context context) {
        return context.getSharedPreferences("rxs", 0).getInt("rLaN", -1) == -1;
    }

    /**
     * True when the current time lies in the window packed into "npT"; false when the key is
     * missing, zero or unreadable, or when anything throws.
     */
    public static boolean isInNightWindow(Context context) {
        try {
            int[] times = null;
            try {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                if (prefs.contains("npT")) {
                    // start hour, start minute, end hour and end minute packed one per byte
                    int encoded = prefs.getInt("npT", 0);
                    if (encoded != 0) {
                        times = new int[]{
                                encoded >> 24,
                                encoded >> 16 & 0xFF,
                                encoded >> 8 & 0xFF,
                                encoded & 0xFF
                        };
                    }
                }
            } catch (Exception ignored) {
            }
            if (times == null) {
                return false;
            }

            int startHour = times[0];
            int startMin = times[1];
            int endHour = times[2];
            int endMin = times[3];

            Calendar cal = Calendar.getInstance();
            int nowHour = cal.get(Calendar.HOUR_OF_DAY);
            int nowMin = cal.get(Calendar.MINUTE);

            // windows that pass midnight are shifted onto the next day
            if (endHour < startHour) {
                endHour += 24;
            }
            // Moving early hours onto the next day makes them comparable with a shifted end.
            // Example: 22:00 to 06:30 becomes 22:00 to 30:30, so 03:15 becomes 27:15 and falls
            // inside, while 07:00 becomes 31:00 and falls outside.
            if (nowHour < startHour) {
                nowHour += 24;
            }

            // Hour shifted left by 8 plus minute is an ordering key, not a minute count; it sorts
            // correctly because a minute is always below 256.
            int nowMinutes = (nowHour << 8) + nowMin;
            int startMinutes = (startHour << 8) + startMin;
            int endMinutes = (endHour << 8) + endMin;

            return nowMinutes >= startMinutes && nowMinutes <= endMinutes;
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the stored "N"+key value, defaulting to true when never written, and caches it so
     * later calls skip SharedPreferences.
     */
    public static boolean isSettingOn(Context context, String key) {
        if (settingCache.containsKey(key)) {
            return settingCache.get(key).booleanValue();
        }
        boolean value = context.getSharedPreferences("rxs", 0)
                .getBoolean("N" + key, true);
        settingCache.put(key, value);
        return value;
    }

    /**
     * The key joins the current language code from AppUtils with the peer id, so each language
     * keeps its own switch per peer; unset switches default to true, and a null or empty peer id
     * gives false.
     */
    public static boolean isPeerSettingOn(Context context, String peerId) {
        if (peerId == null || peerId.length() == 0) {
            return false;
        }
        return context.getSharedPreferences("rxs", 0)
                .getBoolean("TlsN" + AppUtils.getLanguageCode() + peerId, true);
    }

    /**
     * displayName must not be null; an empty name keeps the stored one. A userType of -1, or one
     * equal to the stored "usrTye", leaves that value untouched.
     */
    public static void saveUserProfile(Context context, long userType, String displayName) {
        SharedPreferences prefs = context.getSharedPreferences("rxs", 0);
        long oldType = prefs.getLong("usrTye", 0);
        SharedPreferences.Editor editor = prefs.edit();
        if (displayName.length() > 0) {
            editor.putString("displayName", displayName);
        }
        if (userType != -1 && oldType != userType) {
            editor.putLong("usrTye", userType);
        }
        editor.apply();
    }

    public static void resetUpdateTime(Context context) {
        context.getSharedPreferences("rxs", 0).edit()
                .putLong("UvTs", 0).apply();
    }

    public static void setAvatarVerifying(Context context, boolean verifying) {
        context.getSharedPreferences("rxs", 0).edit()
                .putBoolean("avatar_verifying", verifying).apply();
    }

    /**
     * Writes every profile field in one apply and fills the phone cache at the same time, so
     * getPhoneNumber returns the new number at once.
     */
    public static void saveAccountInfo(Activity activity, int rank, String secondaryText,
                                       String primaryText, int gender, String phoneNumber) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("rxs", 0).edit();
        editor.putString("fW", primaryText);
        editor.putInt("gender", gender);
        editor.putString("hiNo", phoneNumber);
        cachedNumber = phoneNumber;
        editor.putString("fU", secondaryText);
        editor.putInt("rLaN", rank);
        editor.apply();
    }

    public static void saveGenderAndNumber(int gender, Context context, String phoneNumber) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("rxs", 0);
            if (cachedNumber == null) {
                cachedNumber = phoneNumber;
            } else if (!cachedNumber.equals(phoneNumber)) {
                cachedNumber = phoneNumber;
            }
            prefs.edit()
                    .putInt("gender", gender)
                    .putString("hiNo", phoneNumber)
                    .apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void markNotFirstUse(AppCompatActivity activity) {
        activity.getSharedPreferences("iFU", 0).edit()
                .putBoolean("isFirstUse", false).apply();
    }

    public static void setLastTimestamp(Context context, long timestamp) {
        context.getSharedPreferences("rxs", 0).edit()
                .putLong("leTS", timestamp).apply();
    }

    /**
     * The cache is updated first, so isSettingOn returns the new value even before the
     * asynchronous apply reaches disk.
     */
    public static void setSetting(Context context, String key, boolean value) {
        settingCache.put(key, value);
        context.getSharedPreferences("rxs", 0).edit()
                .putBoolean("N" + key, value).apply();
    }

    public static void setScoreNotify(Context context, boolean value) {
        context.getSharedPreferences("rxs", 0).edit()
                .putBoolean("notify_score", value).apply();
    }
}
