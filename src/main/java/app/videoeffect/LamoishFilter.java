package app.videoeffect;

import android.app.Activity;

import app.telvidex.hi.videochat.R;

/**
 * Toy-camera look: strong contrast and saturation with dark edges; the value is not used.
 */
public final class LamoishFilter extends ShaderEffect {
    @Override
    public final String getDisplayName(Activity activity) {
        return activity.getString(R.string.effect_value_lamoish);
    }

    public LamoishFilter(float value) {
        super(value);
    }

    @Override
    public final String buildShader(TextureType textureType, int width, int height, float value) {
        // Contrast 1.3 around mid-grey, then saturation 1.4; the edges fall off with the squared
        // distance from the centre, to 25% in a corner.
        return ShaderEffect.formatShaderWithoutValue(textureType, "%svarying vec2 interp_tc;\nvoid main() {\n%s  vec3 new_color = clamp((color.rgb - 0.5) * 1.3 + 0.5, 0.0, 1.0);\n  float luma = dot(new_color, vec3(0.299, 0.587, 0.114));\n  new_color = clamp(mix(vec3(luma, luma, luma), new_color, 1.4), 0.0, 1.0);\n  vec2 coord = interp_tc - vec2(0.5, 0.5);\n  float lumen = clamp(1.0 - 1.5 * dot(coord, coord), 0.0, 1.0);\n  gl_FragColor = vec4(new_color * lumen, color.a);\n}\n");
    }
}
