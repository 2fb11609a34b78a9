package app.videoeffect;

import android.app.Activity;

import app.telvidex.hi.videochat.R;

/**
 * Grey picture from the pixel's luminance; the value is not used.
 */
public final class BlackAndWhiteFilter extends ShaderEffect {
    @Override
    public final String getDisplayName(Activity activity) {
        return activity.getString(R.string.effect_value_black_and_white);
    }

    public BlackAndWhiteFilter(float value) {
        super(value);
    }

    @Override
    public final String buildShader(TextureType textureType, int width, int height, float value) {
        // Luminance weights for R, G and B; they sum to 1.0, so white stays white.
        return ShaderEffect.formatShaderWithoutValue(textureType, "%svarying vec2 interp_tc;\nvoid main() {\n%s  float luma = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n  gl_FragColor = vec4(luma, luma, luma, color.a);\n}\n");
    }
}
