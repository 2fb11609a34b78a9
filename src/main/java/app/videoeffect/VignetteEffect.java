/*
 * Builds a vignette shader that darkens pixels by their distance from the frame center, using a
 * logistic falloff whose edge moves with the effect value. buildShader works out an
 * aspect-corrected distance scale and writes it, with the falloff settings, into main as
 * statements that compute lumen. It then multiplies the sampled color by lumen for OES or planar
 * YUV input.
 */
package app.videoeffect;

import android.app.Activity;

import app.telvidex.hi.videochat.R;

import java.util.Locale;

public final class VignetteEffect extends ShaderEffect {
    @Override
    public final String getDisplayName(Activity activity) {
        return activity.getString(R.string.effect_value_vignette);
    }

    public VignetteEffect() {
        // Fixed strength of 0.8, passed to the base class.
        super(0.8f);
    }

    @Override
    public final String buildShader(TextureType textureType, int width, int height, float value) {
        // Aspect-ratio scale so the vignette stays circular
        float[] fArr = new float[2];
        if (width > height) {
            fArr[0] = 1.0f;
            fArr[1] = ((float) height) / ((float) width);
        } else {
            fArr[0] = ((float) width) / ((float) height);
            fArr[1] = 1.0f;
        }
        // Half the scaled diagonal: 640 by 480 gives scale (1, 0.75), a diagonal of 1.25 and a
        // half of 0.625, so inv_max_dist is 1.6 and a corner maps to distance 1.
        float sqrt = ((float) Math.sqrt((double) ((fArr[0] * fArr[0]) + (fArr[1] * fArr[1])))) * 0.5f;
        String[] strArr = new String[2];
        StringBuilder append = new StringBuilder().append("scale[0] = ");
        Locale locale = Locale.ENGLISH;
        strArr[0] = append.append(fArr[0]).append(";\n").toString();
        strArr[1] = "scale[1] = " + fArr[1] + ";\n";
        String[] strArr2 = new String[1];
        strArr2[0] = "inv_max_dist = " + (1.0f / sqrt) + ";\n";
        String[] strArr3 = new String[1];
        // range = 1.3 - 0.7 * sqrt(value), so 0.8 gives about 0.674, 0 gives 1.3, and 1 gives 0.6.
        strArr3[0] = "range = " + (1.3f - (((float) Math.sqrt((double) value)) * 0.7f)) + ";\n";
        // With slope 20 and shade 0.85, lumen is about 1.0 at the center and about 0.15 at a
        // corner when range is 0.674.
        String csdl = ((((strArr[0] + strArr[1] + strArr2[0] + "shade = 0.85;\n") + strArr3[0]) + "  const float slope = 20.0;\n") + "  vec2 coord = interp_tc - vec2(0.5, 0.5);\n  float dist = length(coord * scale);\n") + "  float lumen = shade / (1.0 + exp((dist * inv_max_dist - range) * slope)) + (1.0 - shade);\n";
        return TextureType.OES.equals(textureType) ? String.format(locale, "uniform samplerExternalOES oes_tex;\n float range;\n float inv_max_dist;\n float shade;\n vec2 scale;\nvarying vec2 interp_tc;\nvoid main() {\n%s  vec4 color = texture2D(oes_tex, interp_tc);\n  gl_FragColor = vec4(color.rgb * lumen, color.a);\n}\n", new Object[]{csdl}) : String.format(locale, "uniform sampler2D y_tex;\nuniform sampler2D u_tex;\nuniform sampler2D v_tex;\n float range;\n float inv_max_dist;\n float shade;\n vec2 scale;\nvarying vec2 interp_tc;\nvoid main() {\n%s  float y = texture2D(y_tex, interp_tc).r;\n  float u = texture2D(u_tex, interp_tc).r - 0.5;\n  float v = texture2D(v_tex, interp_tc).r - 0.5;\n  vec4 color = vec4(y + 1.403 * v,                       y - 0.344 * u - 0.714 * v,                       y + 1.77 * u, 1);\n  gl_FragColor = vec4(color.rgb * lumen, color.a);\n}\n", new Object[]{csdl});
    }
}
