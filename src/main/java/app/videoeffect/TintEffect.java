/*
 * Turns each pixel into a weighted gray level mixed with one fixed tint color; the effect value is
 * fixed at 0 and ignored. The weights and the tint are baked into the shader as constant
 * assignments. The texture type selects direct OES sampling or planar YUV reading with RGB
 * conversion.
 */
package app.videoeffect;

import android.app.Activity;
import android.graphics.Color;

import app.telvidex.hi.videochat.R;

import java.util.Locale;

public final class TintEffect extends ShaderEffect {
    @Override
    public final String getDisplayName(Activity activity) {
        return activity.getString(R.string.effect_value_tint);
    }

    public TintEffect() {
        super(0.0f);
    }

    @Override
    public final String buildShader(TextureType textureType, int width, int height, float dummy) {
        // Per-channel weights for the gray level; they sum to 0.99.
        float[] fArr = new float[]{0.21f, 0.71f, 0.07f};
        // The tint is one fixed packed ARGB int, split into channels scaled from 0..255 to 0..1.
        float[] fArr2 = new float[]{((float) Color.red(-16776961)) / 255.0f, ((float) Color.green(-16776961)) / 255.0f, ((float) Color.blue(-16776961)) / 255.0f};
        String[] strArr = new String[3];
        StringBuilder append = new StringBuilder().append("color_ratio[0] = ");
        Locale locale = Locale.ENGLISH;
        strArr[0] = append.append(fArr[0]).append(";\n").toString();
        strArr[1] = "color_ratio[1] = " + fArr[1] + ";\n";
        strArr[2] = "color_ratio[2] = " + fArr[2] + ";\n";
        String[] strArr2 = new String[3];
        strArr2[0] = "tint[0] = " + fArr2[0] + ";\n";
        strArr2[1] = "tint[1] = " + fArr2[1] + ";\n";
        strArr2[2] = "tint[2] = " + fArr2[2] + ";\n";
        String csdl = strArr[0] + strArr[1] + strArr[2] + strArr2[0] + strArr2[1] + strArr2[2];
        // Each output channel is min(0.8 * gray + 0.2 * tint, 1.0), so a gray of 0.5 gives 0.6
        // where the tint channel is 1.0 and 0.4 where it is 0.
        return TextureType.OES.equals(textureType) ? String.format(locale, "uniform samplerExternalOES oes_tex;\n vec3 tint;\n vec3 color_ratio;\nvarying vec2 interp_tc;\nvoid main() {\n  vec4 color = texture2D(oes_tex, interp_tc);\n%s  float avg_color = dot(color_ratio, color.rgb);\n  vec3 new_color = min(0.8 * avg_color + 0.2 * tint, 1.0);\n  gl_FragColor = vec4(new_color.rgb, color.a);\n}\n", new Object[]{csdl}) : String.format(locale, "uniform sampler2D y_tex;\nuniform sampler2D u_tex;\nuniform sampler2D v_tex;\n vec3 tint;\n vec3 color_ratio;\nvarying vec2 interp_tc;\nvoid main() {\n  float y = texture2D(y_tex, interp_tc).r;\n  float u = texture2D(u_tex, interp_tc).r - 0.5;\n  float v = texture2D(v_tex, interp_tc).r - 0.5;\n  vec4 color = vec4(y + 1.403 * v,                       y - 0.344 * u - 0.714 * v,                       y + 1.77 * u, 1);\n%s  float avg_color = dot(color_ratio, color.rgb);\n  vec3 new_color = min(0.8 * avg_color + 0.2 * tint, 1.0);\n  gl_FragColor = vec4(new_color.rgb, color.a);\n}\n", new Object[]{csdl});
    }
}
