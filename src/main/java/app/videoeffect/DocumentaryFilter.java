package app.videoeffect;

import android.app.Activity;

import app.telvidex.hi.videochat.R;

/**
 * Muted colours with a little more contrast and darker edges; the value is not used.
 */
public final class DocumentaryFilter extends ShaderEffect {
    @Override
    public final String getDisplayName(Activity activity) {
        return activity.getString(R.string.effect_value_documentary);
    }

    public DocumentaryFilter(float value) {
        super(value);
    }

    @Override
    public final String buildShader(TextureType textureType, int width, int height, float value) {
        // 20% of the colour is kept over the grey, contrast is 1.2 around mid-grey, and a corner
        // (distance 0.707 from the centre) is darkened to 70%.
        return ShaderEffect.formatShaderWithoutValue(textureType, "%svarying vec2 interp_tc;\nvoid main() {\n%s  float luma = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n  vec3 new_color = mix(vec3(luma, luma, luma), color.rgb, 0.2);\n  new_color = clamp((new_color - 0.5) * 1.2 + 0.5, 0.0, 1.0);\n  vec2 coord = interp_tc - vec2(0.5, 0.5);\n  float lumen = 1.0 - 0.6 * dot(coord, coord);\n  gl_FragColor = vec4(new_color * lumen, color.a);\n}\n");
    }
}
