package app.videoeffect;

import android.app.Activity;

import app.telvidex.hi.videochat.R;

/**
 * Turns every hue by the value as a fraction of a full turn, keeping the brightness.
 */
public final class HueFilter extends ShaderEffect {
    @Override
    public final String getDisplayName(Activity activity) {
        return activity.getString(R.string.effect_value_hue);
    }

    public HueFilter(float value) {
        super(value);
    }

    @Override
    public final String buildShader(TextureType textureType, int width, int height, float value) {
        // Value 0..1 is a turn of 0..2 pi, so 0.9 turns by 324 degrees. The turn is done on the
        // chroma plane of YIQ, whose Y is the brightness.
        float angle = value * 6.2831855f;
        return ShaderEffect.formatShader(textureType, "%s float angle;\nvarying vec2 interp_tc;\nvoid main() {\n%s  angle = %f;\n  mat3 to_yiq = mat3(0.299, 0.596, 0.211, 0.587, -0.274, -0.523, 0.114, -0.322, 0.312);\n  mat3 to_rgb = mat3(1.0, 1.0, 1.0, 0.956, -0.272, -1.106, 0.621, -0.647, 1.703);\n  vec3 yiq = to_yiq * color.rgb;\n  float turn_cos = cos(angle);\n  float turn_sin = sin(angle);\n  vec3 turned = vec3(yiq.x, yiq.y * turn_cos - yiq.z * turn_sin, yiq.y * turn_sin + yiq.z * turn_cos);\n  gl_FragColor = vec4(clamp(to_rgb * turned, 0.0, 1.0), color.a);\n}\n", angle);
    }
}
