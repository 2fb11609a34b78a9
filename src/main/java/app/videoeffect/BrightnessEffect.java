/*
 * Builds a fragment shader that multiplies each sampled color by one brightness factor derived
 * from the effect value.
 */
package app.videoeffect;

import android.app.Activity;

import app.telvidex.hi.videochat.R;

public final class BrightnessEffect extends ShaderEffect {
    @Override
    public final String getDisplayName(Activity activity) {
        return activity.getString(R.string.effect_value_brightness);
    }

    public BrightnessEffect(float value) {
        super(value);
    }

    @Override
    public final String buildShader(TextureType textureType, int width, int height, float value) {
        // Maps the value linearly onto the factor: 0 gives 0.1, 0.5 gives 1.05, and 1 gives 2.0.
        float val = (1.9f * value) + 0.1f;
        return ShaderEffect.formatShader(textureType, "%sfloat brightness ;\nvarying vec2 interp_tc;\nvoid main() {\n%s  brightness =%f;\n  gl_FragColor = brightness * color;\n}\n", val);
    }
}
