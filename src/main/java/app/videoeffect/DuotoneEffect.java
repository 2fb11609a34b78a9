/*
 * Recolors video in two tones, blending each pixel between a first and a second packed Android
 * color by its mean brightness. The label given to the constructor serves as the display name, and
 * the effect value is fixed at 0 and ignored by buildShader. buildShader bakes both colors into
 * the shader source as constant assignments and picks the sampling code by texture type.
 */
package app.videoeffect;

import android.app.Activity;
import android.graphics.Color;

import java.util.Locale;

public final class DuotoneEffect extends ShaderEffect {
    private int firstColor;
    private final String label;
    private int secondColor;

    @Override
    public final String getDisplayName(Activity activity) {
        return this.label;
    }

    public DuotoneEffect(int firstColor, int secondColor, String str) {
        super(0.0f);
        this.firstColor = firstColor;
        this.secondColor = secondColor;
        this.label = str;
    }

    @Override
    public final String buildShader(TextureType textureType, int width, int height, float dummy) {
        // Splits each color into red, green and blue and scales 0..255 to 0..1, so 255 becomes 1.0
        // and 128 about 0.502.
        float[] fArr = {((float) Color.red(this.firstColor)) / 255.0f, ((float) Color.green(this.firstColor)) / 255.0f, ((float) Color.blue(this.firstColor)) / 255.0f};
        float[] fArr2 = {((float) Color.red(this.secondColor)) / 255.0f, ((float) Color.green(this.secondColor)) / 255.0f, ((float) Color.blue(this.secondColor)) / 255.0f};
        String[] strArr = new String[3];
        StringBuilder append = new StringBuilder().append("first[0] = ");
        Locale locale = Locale.ENGLISH;
        strArr[0] = append.append(fArr[0]).append(";\n").toString();
        strArr[1] = "first[1] = " + fArr[1] + ";\n";
        strArr[2] = "first[2] = " + fArr[2] + ";\n";
        String[] strArr2 = new String[3];
        strArr2[0] = "second[0] = " + fArr2[0] + ";\n";
        strArr2[1] = "second[1] = " + fArr2[1] + ";\n";
        strArr2[2] = "second[2] = " + fArr2[2] + ";\n";
        // Concatenation uses Float.toString, which always writes a dot as the decimal point, so
        // the GLSL literals do not depend on the device locale.
        String csdl = strArr[0] + strArr[1] + strArr[2] + strArr2[0] + strArr2[1] + strArr2[2];
        // OES textures are sampled directly; otherwise the Y, U and V planes are read and
        // converted to RGB first. energy is the channel mean, so a mid gray of 0.5 yields a color
        // halfway between first and second.
        return ShaderEffect.TextureType.OES.equals(textureType) ? String.format(locale, "uniform samplerExternalOES oes_tex;\n vec3 first;\n vec3 second;\nvarying vec2 interp_tc;\nvoid main() {\n%s  vec4 color = texture2D(oes_tex, interp_tc);\n  float energy = (color.r + color.g + color.b) * 0.3333;\n  vec3 new_color = (1.0 - energy) * first + energy * second;\n  gl_FragColor = vec4(new_color.rgb, color.a);\n}\n", new Object[]{csdl}) : String.format(locale, "uniform sampler2D y_tex;\nuniform sampler2D u_tex;\nuniform sampler2D v_tex;\n vec3 first;\n vec3 second;\nvarying vec2 interp_tc;\nvoid main() {\n%s  float y = texture2D(y_tex, interp_tc).r;\n  float u = texture2D(u_tex, interp_tc).r - 0.5;\n  float v = texture2D(v_tex, interp_tc).r - 0.5;\n  vec4 color = vec4(y + 1.403 * v,                       y - 0.344 * u - 0.714 * v,                       y + 1.77 * u, 1);\n  float energy = (color.r + color.g + color.b) * 0.3333;\n  vec3 new_color = (1.0 - energy) * first + energy * second;\n  gl_FragColor = vec4(new_color.rgb, color.a);\n}\n", new Object[]{csdl});
    }
}
