package app.chat.model;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.account.CdnConfig;
import app.account.ChatDataHelper;
import app.billing.ActivityFinisher;
import app.billing.AppUtils;
import app.chat.holder.NewsViewHolder;
import app.telvidex.school.R;
import app.telvidex.school.TrackingInstant;
import app.gif.ChatFragment;

import com.velbetro.sayhi.profile.BirthdayCandleActivity;
import app.telvidex.school.SafetyTipsActivityInstant;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a single news / announcement item parsed from JSON.
 * Supports various display layouts and click actions.
 */
public final class NewsItem {

    /**
     * Keyed by String.hashCode of the source string, so two strings with the same hash share one
     * slot and the later parse replaces the earlier one.
     */
    private static final SparseArray<NewsItem> cache = new SparseArray<>();

    private final String title;
    private final String subtitle;
    private final String imageUrl;
    private final int type;
    private final String iconUrl;
    private final String label;
    private String url;
    /**
     * The exact source string this item was parsed from, compared in parseCached to tell a real
     * hit from a hash collision; only parseCached sets it, so an item built straight from fromJson
     * keeps it null.
     */
    private String cacheKey;

    /**
     * Decoded bitmaps kept after the first load so that rebinding the same item reuses them;
     * bindView and the static setters fill them.
     */
    private BitmapDrawable imageDrawable;
    private BitmapDrawable iconDrawable;

    /**
     * Relative image and icon paths get a fixed base address put in front; a value that is empty
     * or starts with "http" (which includes "https") is kept as it is, so "a/b.png" becomes the
     * base plus "a/b.png". img and icon must not be null, which fromJson ensures by passing "" for
     * absent keys.
     */
    private NewsItem(String t, int pt, String k, String img, String icon, String d, String u) {
        this.type = pt;
        this.title = t;
        this.subtitle = k;

        if (img.length() > 0 && !img.startsWith("http")) {
            imageUrl = "http://news-assets.example/" + img;
        } else {
            imageUrl = img;
        }

        if (icon.length() > 0 && !icon.startsWith("http")) {
            iconUrl = "http://news-assets.example/" + icon;
        } else {
            iconUrl = icon;
        }

        label = d;
        url = u;
    }

    /**
     * Only "gt" and "d" are required; getInt and getString throw JSONException when either is
     * missing or has the wrong type. Optional keys default to "". The "k" value becomes the title
     * and the "sm" value becomes the subtitle.
     */
    public static NewsItem fromJson(JSONObject o) throws JSONException {
        String title, subtitle, image, icon, label, url;
        int gt = o.getInt("gt");

        if (o.has("k")) title = o.getString("k");
        else title = "";

        if (o.has("sm")) subtitle = o.getString("sm");
        else subtitle = "";

        if (o.has("plk")) image = o.getString("plk");
        else image = "";

        if (o.has("img")) icon = o.getString("img");
        else icon = "";

        label = o.getString("d");

        if (o.has("u")) url = o.getString("u");
        else url = "";

        if (o.has("_id")) {
            String.valueOf(o.getLong("_id"));
        }

        return new NewsItem(title, gt, subtitle, image, icon, label, url);
    }

    /**
     * Returns the cached item when the slot for the string's hash holds one parsed from an equal
     * string; otherwise it parses and overwrites that slot. Any failure, including a null argument
     * or malformed JSON, is logged and returns null, so callers must check the result.
     */
    public static NewsItem parseCached(String url) {
        try {
            final int hashCode = url.hashCode();
            NewsItem n = NewsItem.cache.get(hashCode);
            if (n == null || !url.equals(n.cacheKey)) {
                String json = url.startsWith("o://") ? url.substring(4) : url;
                n = NewsItem.fromJson(new JSONObject(json));
                n.cacheKey = url;
                NewsItem.cache.put(hashCode, n);
            }
            return n;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Package-level access to the drawables kept on an item, for other classes in this package.
     */
    static BitmapDrawable getImageDrawable(NewsItem item) {
        return item.imageDrawable;
    }

    static BitmapDrawable getIconDrawable(NewsItem item) {
        return item.iconDrawable;
    }

    static void setImageDrawable(NewsItem item, BitmapDrawable drawable) {
        item.imageDrawable = drawable;
    }

    static void setIconDrawable(NewsItem item, BitmapDrawable drawable) {
        item.iconDrawable = drawable;
    }

    /**
     * Lets code outside this class size an ImageView the same way bindView does.
     */
    static void fitImage(Activity activity, Bitmap bitmap, ImageView view) {
        applyImageHeight(activity, bitmap, view);
    }

    /**
     * Sets the view height so that the bitmap, scaled to the screen width less 20dp, keeps its
     * aspect ratio, then adds 5dp. At 1080px width and 3x density, a 400×200 image gives (1080 −
     * 60) × 200 / 400 + 15 = 525px. The multiplication runs before the integer division, so the
     * result rounds down. A zero-width bitmap leaves the layout alone, and layout params are
     * reassigned only when the height changes.
     */
    private static void applyImageHeight(Activity activity, Bitmap bitmap, ImageView iv) {
        final int imgW = bitmap.getWidth();
        final int imgH = bitmap.getHeight();

        if (imgW > 0) {
            final ViewGroup.LayoutParams lp = iv.getLayoutParams();
            final int maxHeight = (AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(activity, 20)) * imgH / imgW + AppUtils.dpToPx(activity, 5);
            if (lp.height != maxHeight) {
                lp.height = maxHeight;
                iv.setLayoutParams(lp);
            }
        }
    }

    public final String getLabel() {
        return label;
    }

    // ---- Display logic ----

    public final void bindView(Activity activity, NewsViewHolder vh) {
        final String label = this.label;
        final String imageUrl = this.imageUrl;
        final int type = this.type;

        // Type 4 items are drawn entirely by ChatFragment and return early, so none of the holder
        // setup below runs for them.
        if (type == 4) {
            ChatFragment.bindSpecialItem(activity, vh, label, imageUrl);
            return;
        }

        vh.container.setBackgroundColor(ContextCompat.getColor(activity, R.color.half_black));

        // The image is looked up in three steps: the drawable kept on this item, then a file in
        // the CdnConfig.secondaryKey directory named by the MD5 hex of the URL, then a download.
        if (imageUrl != null && imageUrl.length() > 0) {
            final BitmapDrawable drawable = imageDrawable;
            if (drawable != null) {
                applyImageHeight(activity, drawable.getBitmap(), vh.image);
                vh.image.setImageDrawable(drawable);
                vh.image.setVisibility(View.VISIBLE);
            } else {
                final File file = new File(CdnConfig.secondaryKey, AppUtils.md5Hex(imageUrl));
                // A file that exists but fails to decode ends in the catch, which logs the error
                // and leaves the image view unchanged.
                if (file.exists()) {
                    BufferedInputStream bis = null;
                    try {
                        bis = new BufferedInputStream(new FileInputStream(file));
                        final Bitmap bm = BitmapFactory.decodeStream(bis);
                        applyImageHeight(activity, bm, vh.image);
                        final BitmapDrawable bd = new BitmapDrawable(activity.getResources(), bm);
                        // Stored on the item so the next bind skips reading the disk.
                        imageDrawable = bd;
                        vh.image.setImageDrawable(bd);
                        vh.image.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        if (bis != null) {
                            try {
                                bis.close();
                            } catch (Exception ex) {
                            }
                        }
                    }
                } else {
                    // The callback receives the holder, this item and the holder's position at the
                    // time of the request; the image is hidden while the download is requested.
                    final int slot = vh.position;
                    vh.image.setVisibility(View.GONE);
                    TrackingInstant.downloadAvatar(activity, imageUrl, new AvatarLoadCallback(this, slot, vh, activity));
                }
            }
        } else {
            vh.image.setVisibility(View.GONE);
        }

        // icon drawable
        final String iconUrl = this.iconUrl;
        // The icon follows the same three steps as the image, but it is shown as the right-hand
        // compound drawable of the message text, and decode errors are dropped without logging.
        if (iconUrl != null && iconUrl.length() > 0) {
            final BitmapDrawable drawable = iconDrawable;
            if (drawable != null) {
                vh.message.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else {
                final File file = new File(CdnConfig.secondaryKey, AppUtils.md5Hex(iconUrl));
                if (file.exists()) {
                    BufferedInputStream bis = null;
                    try {
                        bis = new BufferedInputStream(new FileInputStream(file));
                        final Bitmap bm = BitmapFactory.decodeStream(bis);
                        final BitmapDrawable bd = new BitmapDrawable(activity.getResources(), bm);
                        iconDrawable = bd;
                        vh.message.setCompoundDrawablesWithIntrinsicBounds(null, null, bd, null);
                    } catch (Exception e) {
                    } finally {
                        if (bis != null) {
                            try {
                                bis.close();
                            } catch (Exception ex) {
                            }
                        }
                    }
                } else {
                    final int slot = vh.position;
                    // Cleared first so that a reused holder does not show another item's icon
                    // while this one downloads.
                    vh.message.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    TrackingInstant.downloadAvatar(activity, iconUrl, new BannerLoadCallback(this, slot, vh, activity));
                }
            }
        } else {
            vh.message.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // The message always shows the "d" label, whatever the title and subtitle hold.
        vh.message.setText(label);

        if (title != null && title.length() > 0) {
            vh.title.setText(title);
            vh.title.setVisibility(View.VISIBLE);
        } else {
            vh.title.setVisibility(View.GONE);
        }

        if (subtitle != null && subtitle.length() > 0) {
            vh.subtitle.setText(subtitle);
            vh.subtitle.setVisibility(View.VISIBLE);
        } else {
            vh.subtitle.setVisibility(View.GONE);
        }

        // Type 4 never reaches this switch; every value other than 0 and 1, such as 2 or 5, falls
        // through to the update notice.
        switch (type) {
            case 0: // normal
                vh.bottomBar.setVisibility(View.GONE);
                vh.bottomText.setVisibility(View.GONE);
                break;
            case 1: // click-to-view
                vh.bottomBar.setVisibility(View.VISIBLE);
                vh.bottomText.setText(R.string.prompt_bottom_click_to_view);
                vh.bottomText.setVisibility(View.VISIBLE);
                break;
            default: // new version notice
                vh.bottomBar.setVisibility(View.VISIBLE);
                vh.bottomText.setText(R.string.please_update_to_latest_version);
                vh.bottomText.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Returns the first non-empty value among title, subtitle and label; a blank title with
     * subtitle "Hi" gives "Hi", and the label is returned even when it is empty. Type 4 defers to
     * ChatFragment with the label.
     */
    public final String getDisplayText(Activity a) {
        final int type = this.type;
        final String label = this.label;
        if (type == 4) {
            return ChatFragment.getSpecialItemText(a, label);
        }

        final String title = this.title;
        if (title != null && title.length() > 0) {
            return title;
        }

        final String subtitle = this.subtitle;
        if (subtitle != null && subtitle.length() > 0) {
            return subtitle;
        }

        return label;
    }

    /**
     * Uses the same type as bindView: 0 does nothing, 1 opens the item's url, 4 reads the label as
     * an event number, and any other value shows an update toast and opens the store page.
     */
    public final void performAction(Activity activity) {
        switch (type) {
            case 0: // normal — no action
                break;
            case 1: // click-to-view
                String packageName = this.url;
                // A value that does not start with "http" is used as an Intent action, sent with
                // request code 153 and a boolean extra; if starting it throws, the same value is
                // used as a package id on a market details page.
                if (!packageName.startsWith("http")) {
                    // treat the value as an intent action, falling back to the store page
                    HashMap<Integer, Timer> timers = ChatDataHelper.timers;
                    try {
                        final Intent intent = new Intent(packageName);
                        intent.putExtra("app.him.dt", true);
                        activity.startActivityForResult(intent, 153);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.setData(Uri.parse("market://details?id=" + packageName));
                            activity.startActivity(marketIntent);
                        } catch (ActivityNotFoundException anfe) {
                            AppUtils.showLongToast(activity, R.string.error_market_not_installed);
                            // The setting reads as 0 when it is absent; a 0 reading opens the
                            // application settings screen after the toast.
                            final int unknownSources = Settings.Secure.getInt(
                                    activity.getContentResolver(),
                                    Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
                            if (unknownSources == 0) {
                                final Intent settingsIntent = new Intent();
                                settingsIntent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
                                activity.startActivity(settingsIntent);
                            }
                        }
                    }
                } else {
                    try {
                        // Values that start with "http" are opened with ACTION_VIEW, and a failure
                        // is only logged.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(packageName));
                        activity.startActivity(intent);
                    } catch (Exception ex) {
                        ex.getMessage();
                        ex.printStackTrace();
                    }
                }
                break;
            case 4: // special event
                int eventType = 0;
                final String label = this.label;
                try {
                    // The label must be a plain integer; a non-numeric label is logged and nothing
                    // opens, and numbers other than 1 and 3 do nothing.
                    eventType = Integer.parseInt(label);
                    switch (eventType) {
                        case 1: // birthday candle
                            final Intent candleIntent = new Intent(activity, BirthdayCandleActivity.class);
                            activity.startActivity(candleIntent);
                            ActivityFinisher.afterStart(activity);
                            break;
                        case 3: // love detector / April Fool
                            final Intent detectorIntent = new Intent(activity, SafetyTipsActivityInstant.class);
                            detectorIntent.putExtra("app.him.dt", "https://www.app-site.example/April/AprilFool.html");
                            detectorIntent.putExtra("app.him.dt2", activity.getString(R.string.love_detector));
                            activity.startActivity(detectorIntent);
                            ActivityFinisher.afterStart(activity);
                            break;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            default: // new version
                AppUtils.showLongToast(activity, R.string.please_update_to_latest_version);
                ChatDataHelper.openStorePage(activity);
                break;
        }
    }
}
