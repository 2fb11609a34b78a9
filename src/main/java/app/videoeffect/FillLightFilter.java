package app.videoeffect;

import android.app.Activity;

import app.telvidex.hi.videochat.R;

/**
 * Lifts the shadows, scaled by the value; bright pixels are barely changed.
 */
public final class FillLightFilter extends ShaderEffect {
    @Override
    public final String getDisplayName(Activity activity) {
        return activity.getString(R.string.effect_value_fill_light);
    }

    public FillLightFilter(float value) {
        super(value);
    }

    @Override
    public final String buildShader(TextureType textureType, int width, int height, float value) {
        // The lift falls with the square of the darkness: black with value 0.3 moves 30% of the
        // way to white, and white does not move.
        return ShaderEffect.formatShader(textureType, "%s float strength;\nvarying vec2 interp_tc;\nvoid main() {\n%s  strength = %f;\n  float luma = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n  float lift = strength * (1.0 - luma) * (1.0 - luma);\n  gl_FragColor = vec4(min(color.rgb + lift * (1.0 - color.rgb), 1.0), color.a);\n}\n", value);
    }
}
