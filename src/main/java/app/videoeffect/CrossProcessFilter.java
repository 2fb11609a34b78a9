package app.videoeffect;

import android.app.Activity;

import app.telvidex.hi.videochat.R;

/**
 * Film cross-processing look: red and green get an S curve, blue is flattened toward the middle; the value is not used.
 */
public final class CrossProcessFilter extends ShaderEffect {
    @Override
    public final String getDisplayName(Activity activity) {
        return activity.getString(R.string.effect_value_cross_process);
    }

    public CrossProcessFilter(float value) {
        super(value);
    }

    @Override
    public final String buildShader(TextureType textureType, int width, int height, float value) {
        // The S curve keeps 0, 0.5 and 1 in place and pushes the rest away from 0.5; blue 0..1
        // becomes 0.25..0.75.
        return ShaderEffect.formatShaderWithoutValue(textureType, "%svarying vec2 interp_tc;\nvoid main() {\n%s  vec3 new_color;\n  new_color.r = color.r < 0.5 ? 2.0 * color.r * color.r : 1.0 - 2.0 * (1.0 - color.r) * (1.0 - color.r);\n  new_color.g = color.g < 0.5 ? 2.0 * color.g * color.g : 1.0 - 2.0 * (1.0 - color.g) * (1.0 - color.g);\n  new_color.b = color.b * 0.5 + 0.25;\n  gl_FragColor = vec4(new_color, color.a);\n}\n");
    }
}
