package app.videoeffect;

import android.app.Activity;

import app.telvidex.hi.videochat.R;

/**
 * Cuts each channel down to seven levels; the value is not used.
 */
public final class PosterizeFilter extends ShaderEffect {
    @Override
    public final String getDisplayName(Activity activity) {
        return activity.getString(R.string.effect_value_posterize);
    }

    public PosterizeFilter(float value) {
        super(value);
    }

    @Override
    public final String buildShader(TextureType textureType, int width, int height, float value) {
        // Each channel is rounded to the nearest sixth, so 0.45 becomes 0.5 and 0.3 becomes 1/3.
        return ShaderEffect.formatShaderWithoutValue(textureType, "%svarying vec2 interp_tc;\nvoid main() {\n%s  gl_FragColor = vec4(floor(color.rgb * 6.0 + 0.5) / 6.0, color.a);\n}\n");
    }
}
