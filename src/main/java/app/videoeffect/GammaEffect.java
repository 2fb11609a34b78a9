/*
 * Builds a fragment shader that raises each RGB channel to a power taken from the effect value and
 * keeps alpha as sampled.
 */
package app.videoeffect;

import android.app.Activity;

import app.telvidex.hi.videochat.R;

public final class GammaEffect extends ShaderEffect {
    @Override
    public final String getDisplayName(Activity activity) {
        return activity.getString(R.string.effect_value_gamma);
    }

    public GammaEffect(float value) {
        super(value);
    }

    @Override
    public final String buildShader(TextureType textureType, int width, int height, float value) {
        // Value 0.5 gives exponent 1.0, which leaves colors unchanged; smaller values brighten
        // midtones, as in pow(0.5, 0.5) ≈ 0.71, and larger values darken them.
        float val = value * 2.0f;
        return ShaderEffect.formatShader(textureType, "varying vec2 interp_tc;\n%svoid main() {\n%sfloat gamma=%f;\ngl_FragColor = vec4(pow(color.rgb, vec3(gamma)), color.w);\n}\n", val);
    }
}
