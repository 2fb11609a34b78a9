package app.videoeffect;

import android.app.Activity;

import app.telvidex.hi.videochat.R;

/**
 * Brown-toned old-photo colours; the value is not used.
 */
public final class SepiaFilter extends ShaderEffect {
    @Override
    public final String getDisplayName(Activity activity) {
        return activity.getString(R.string.effect_value_sepia);
    }

    public SepiaFilter(float value) {
        super(value);
    }

    @Override
    public final String buildShader(TextureType textureType, int width, int height, float value) {
        // Each output channel is a weighted sum of the input channels; sums above 1.0 are capped.
        return ShaderEffect.formatShaderWithoutValue(textureType, "%svarying vec2 interp_tc;\nvoid main() {\n%s  vec3 new_color;\n  new_color.r = dot(color.rgb, vec3(0.393, 0.769, 0.189));\n  new_color.g = dot(color.rgb, vec3(0.349, 0.686, 0.168));\n  new_color.b = dot(color.rgb, vec3(0.272, 0.534, 0.131));\n  gl_FragColor = vec4(min(new_color, 1.0), color.a);\n}\n");
    }
}
