package app.videoeffect;

import android.app.Activity;

import app.telvidex.hi.videochat.R;

/**
 * Stronger colours, scaled by the value; value 0 leaves the picture unchanged.
 */
public final class SaturationFilter extends ShaderEffect {
    @Override
    public final String getDisplayName(Activity activity) {
        return activity.getString(R.string.effect_value_saturation);
    }

    public SaturationFilter(float value) {
        super(value);
    }

    @Override
    public final String buildShader(TextureType textureType, int width, int height, float value) {
        // The colour is pushed away from its grey by 1 + value, so 0.3 gives 1.3 times the
        // distance.
        float val = 1.0f + value;
        return ShaderEffect.formatShader(textureType, "%s float saturation;\nvarying vec2 interp_tc;\nvoid main() {\n%s  saturation = %f;\n  float luma = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n  gl_FragColor = vec4(clamp(mix(vec3(luma, luma, luma), color.rgb, saturation), 0.0, 1.0), color.a);\n}\n", val);
    }
}
