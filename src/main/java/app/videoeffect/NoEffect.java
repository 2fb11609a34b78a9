/*
 * Passes every sampled color through unchanged; its effect value is fixed at 0 and is never used.
 */
package app.videoeffect;

import android.app.Activity;

import app.telvidex.hi.videochat.R;

public final class NoEffect extends ShaderEffect {
    @Override
    public final String getDisplayName(Activity activity) {
        return activity.getString(R.string.effect_value_no_effect);
    }

    public NoEffect() {
        super(0.0f);
    }

    @Override
    public final String buildShader(TextureType textureType, int width, int height, float dummy) {
        // The template has no %f slot, so it goes to the formatting helper that takes no value.
        return ShaderEffect.formatShaderWithoutValue(textureType, "varying vec2 interp_tc;\n%svoid main() {\n%s  gl_FragColor = color;\n}\n");
    }
}
