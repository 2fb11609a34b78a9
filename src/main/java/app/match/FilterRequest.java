package app.match;

import android.app.Activity;

import app.account.ChatDataHelper;
import app.telvidex.hi.videochat.R;
import app.videoeffect.VideoEffect;
import callback.ResultCallback;

import com.velbetro.sayhi.viewhelper.ExploreAnimListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The effects one page of the video call's effect panel lists. No list of them is served: the
 * filters are the app's own (VideoEffect's keys), the frames page has only "cancel" (no frame
 * list is named anywhere), and the animations are the app's animation plugins.
 */
public final class FilterRequest {
    private static final int[] FILTER_KEYS = {
            R.string.effect_key_no_effect, R.string.effect_key_black_and_white, R.string.effect_key_brightness,
            R.string.effect_key_contrast, R.string.effect_key_cross_process, R.string.effect_key_documentary,
            R.string.effect_key_duotone, 0, R.string.effect_key_fillLight, R.string.effect_key_gamma,
            R.string.effect_key_hue, R.string.effect_key_lamoish, R.string.effect_key_posterize,
            R.string.effect_key_saturation, R.string.effect_key_sepia, R.string.effect_key_sharpness,
            R.string.effect_key_temperature, R.string.effect_key_tint, R.string.effect_key_vignette};

    private FilterRequest() {
    }

    /**
     * Builds mode's list on the executor and gives it to callback with code 0. Mode 0 (filters)
     * starts with "random" and then "no_effect" (a 0 in FILTER_KEYS stands for "DU2", the second
     * duotone); mode 1 (frames) is "cancel", which takes the frame off; mode 2 (animations) the
     * plugin names.
     */
    public static void loadFilters(final Activity activity, final int mode, final ResultCallback callback) {
        ChatDataHelper.executor.execute(() -> {
            List<VideoEffect> effects = new ArrayList<>();
            if (mode == 0) {
                effects.add(new VideoEffect(0, activity, "random"));
                for (int key : FILTER_KEYS) {
                    effects.add(new VideoEffect(0, activity, key == 0 ? "DU2" : activity.getString(key)));
                }
            } else if (mode == 1) {
                effects.add(new VideoEffect(1, activity, "cancel"));
            } else {
                for (String name : ExploreAnimListActivity.AnimCatalog.pluginNames) {
                    effects.add(new VideoEffect(2, activity, name));
                }
            }
            callback.onResult(0, effects);
        });
    }
}
