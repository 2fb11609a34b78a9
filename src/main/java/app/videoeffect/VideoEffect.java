/*
 * Describes one video effect by an integer type and a string key. For type 0 the constructor
 * resolves the key into a ShaderEffect by comparing it with effect-key string resources; other
 * types carry only the key. parseEffects rebuilds effects from the same type-to-key JSON shape
 * that toRequest emits and EffectPluginCache stores. The remaining methods turn the key into CDN
 * image URLs through CdnConfig.host and load them with Glide, or fetch a plugin's animation names
 * on ChatDataHelper.executor.
 */
package app.videoeffect;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import app.account.CdnConfig;
import app.account.ChatDataHelper;
import callback.ResultCallback;
import app.chat.model.JsonRecord;
import app.telvidex.hi.videochat.R;
import app.image.ImageRequestOptions;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;
import org.webrtc.AHASurfaceViewRenderer;

public final class VideoEffect {

    /**
     * Null for every type other than 0, and for a type-0 key that matches none of the names below.
     */
    private final ShaderEffect effect;
    private final String key;
    private final int type;

    public VideoEffect(int type, Context context, String key) {
        this.type = type;
        this.key = key;
        ShaderEffect a = null;
        // Keys are compared in order and the first match wins. All are resource strings except
        // DU2, which is matched literally and builds a second DuotoneEffect with its own two int
        // arguments and value string. Example: a key equal to effect_key_sepia yields
        // SepiaFilter(0.0F). A null key with type 0 throws a NullPointerException.
        if (type == 0) {
            if (key.equals(context.getString(R.string.effect_key_black_and_white))) {
                a = new BlackAndWhiteFilter(0.0F);
            } else if (key.equals(context.getString(R.string.effect_key_brightness))) {
                a = new BrightnessEffect(0.7f);
            } else if (key.equals(context.getString(R.string.effect_key_contrast))) {
                a = new ContrastEffect(0.8f);
            } else if (key.equals(context.getString(R.string.effect_key_cross_process))) {
                a = new CrossProcessFilter(0.0F);
            } else if (key.equals(context.getString(R.string.effect_key_documentary))) {
                a = new DocumentaryFilter(0.0F);
            } else if (key.equals(context.getString(R.string.effect_key_duotone))) {
                a = new DuotoneEffect(12330519, 13432126, context.getString(R.string.effect_value_duotone));
            } else if (key.equals("DU2")) {
                a = new DuotoneEffect(5451068, 14936742, context.getString(R.string.effect_value_duotone2));
            } else if (key.equals(context.getString(R.string.effect_key_fillLight))) {
                a = new FillLightFilter(0.3f);
            } else if (key.equals(context.getString(R.string.effect_key_gamma))) {
                a = new GammaEffect(0.8f);
            } else if (key.equals(context.getString(R.string.effect_key_hue))) {
                a = new HueFilter(0.9f);
            } else if (key.equals(context.getString(R.string.effect_key_lamoish))) {
                a = new LamoishFilter(0.0F);
            } else if (key.equals(context.getString(R.string.effect_key_no_effect))) {
                a = new NoEffect();
            } else if (key.equals(context.getString(R.string.effect_key_posterize))) {
                a = new PosterizeFilter(0.0F);
            } else if (key.equals(context.getString(R.string.effect_key_saturation))) {
                a = new SaturationFilter(0.3f);
            } else if (key.equals(context.getString(R.string.effect_key_sepia))) {
                a = new SepiaFilter(0.0F);
            } else if (key.equals(context.getString(R.string.effect_key_sharpness))) {
                a = new SharpnessEffect(0.7f);
            } else if (key.equals(context.getString(R.string.effect_key_temperature))) {
                a = new TemperatureEffect(0.7f);
            } else if (key.equals(context.getString(R.string.effect_key_tint))) {
                a = new TintEffect();
            } else if (key.equals(context.getString(R.string.effect_key_vignette))) {
                a = new VignetteEffect();
            }
            this.effect = a;
        } else {
            this.effect = null;
        }
    }

    /**
     * Each JSON name must be an integer type, and its value is the key; names are read in the
     * JSONObject's iteration order. A name that is not a number throws, the exception is printed,
     * and the effects built so far are returned. Example: {"0":"sepia","2":"abc_5"} gives a type-0
     * effect with key sepia and a type-2 effect with key abc.
     */
    static public ArrayList parseEffects(Context context, JSONObject jsonObj) {
        ArrayList<VideoEffect> arrayList = new ArrayList<VideoEffect>();
        try {
            Iterator keys = jsonObj.keys();
            while (keys.hasNext()) {
                String name = (String) keys.next();
                int key = Integer.valueOf(name);
                String string = jsonObj.getString(name);
                if (key == 2) {
                    // For type 2 only, everything from the first underscore on is dropped, so
                    // abc_5 becomes abc and _5 becomes an empty key.
                    int indexOf = string.indexOf("_");
                    if (indexOf > -1) {
                        string.substring(indexOf + 1);
                        string = string.substring(0, indexOf);
                    }
                }
                arrayList.add(new VideoEffect(key, context, string));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return arrayList;
    }

    /**
     * The image is loaded by GlideEffectImageLoader, which hands it to the renderer on the UI
     * thread. Exceptions, including one from a null key at the cancel check, are printed and leave
     * the renderer unchanged.
     */
    public final void applyToRenderer(Activity activity, AHASurfaceViewRenderer renderer) {
        String key = this.key;
        try {
            // "cancel" clears the renderer's frame. Any other key loads an image named after it on
            // ChatDataHelper.executor.
            if (key.equals("cancel")) {
                renderer.updateFrameDrawable(null);
            } else {
                String imageUrl = CdnConfig.host("http://cdn-a.example/" + key);
                Runnable task = new GlideEffectImageLoader( activity, imageUrl, renderer,0 );
                ChatDataHelper.executor.execute(task);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks a preview: the random button only for type 0, and the cancel button for a cancel key
     * of any type. Otherwise it loads a CDN image whose path depends on the type. Example: key
     * Star gives .../Star/banner for type 2, .../Star_small for type 1, and .../star for type 0 or
     * any other type, since only that last branch lowercases.
     */
    public final void loadPreview(Activity activity, ImageView imageView) {
        String str2;

        String key = this.key;

        int type = this.type;
        if (type == 0 && key.equals("random")) {
            imageView.setImageResource(R.drawable.bt_random);
        } else if (key.equals("cancel")) {
            imageView.setImageResource(R.drawable.bt_cancel);
        } else {
            if (type == 2) {
                str2 = CdnConfig.host("http://cdn-b.example/" + key + "/banner");
            } else if (type == 1) {
                str2 = CdnConfig.host("http://cdn-a.example/" + key + "_small");
            } else {
                str2 = CdnConfig.host("http://cdn-a.example/" + key.toLowerCase());
            }
            Glide.with(activity).load(str2).apply((ImageRequestOptions) new ImageRequestOptions().withDefaults()).into(imageView);
        }
    }

    /**
     * Uses the scale path under the key whatever the type, with str as the last path segment.
     */
    public final void loadScaledPreview(Activity activity, ImageView imageView, String str) {
        String str2 = CdnConfig.host("http://cdn-b.example/" + this.key + "/scale/" + str);
        Glide.with(activity).load(str2).apply((ImageRequestOptions) new ImageRequestOptions().withDefaults()).into(imageView);
    }

    public final ShaderEffect getEffect() {
        return this.effect;
    }

    public final String getKey() {
        return this.key;
    }

    /**
     * Falls back to the random label whenever no shader was resolved, which covers every non-zero
     * type and any unmatched type-0 key.
     */
    public final String getDisplayName(Activity activity) {
        ShaderEffect effect = this.effect;
        return effect != null ? effect.getDisplayName(activity) : activity.getString(app.telvidex.school.R.string.random);
    }

    public final int getType() {
        return this.type;
    }

    public final void loadPluginEffect(Activity activity, ResultCallback resultCallback) {
        // The plugin package is the fixed prefix plus the key. Names are read on
        // ChatDataHelper.executor and delivered to the callback.
        String packageName = "com.sayhi.plugin." + this.key;
        Runnable task = new PluginAnimationLoader(
                activity, packageName, resultCallback, 0);
        ChatDataHelper.executor.execute(task);
    }

    /**
     * Example: type 1 with key abc gives {"e":"aha","k":"effect","gt":{"1":"abc"}}, where the gt
     * object has the shape parseEffects reads. A JSON error yields null.
     */
    public final JsonRecord toRequest() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(String.valueOf(this.type), this.key);
            JSONObject recordJson = new JSONObject();
            recordJson.put("e", "aha");
            recordJson.put("k", "effect");
            recordJson.put("gt", jsonObj);
            return JsonRecord.wrap(recordJson);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
