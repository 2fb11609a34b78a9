/*
 * Builds a sharpening fragment shader that compares each pixel with four nearby samples and pushes
 * the pixel away from their summed differences. The frame size becomes texture-space step sizes
 * and the effect value becomes the strength. Both are written into the shader as assignment
 * statements at the top of main. There are two full shader sources: one samples an OES texture
 * directly, and the other reads separate Y, U and V planes and converts each of the five samples
 * to RGB.
 */
package app.videoeffect;

import android.app.Activity;

import app.telvidex.hi.videochat.R;

public final class SharpnessEffect extends ShaderEffect {
    @Override
    public final String getDisplayName(Activity activity) {
        return activity.getString(R.string.effect_value_sharpness);
    }

    public SharpnessEffect(float value) {
        super(value);
    }

    @Override
    public final String buildShader(TextureType textureType, int width, int height, float val) {
        String sstr;
        // Only the exact OES type takes this branch; any other type, including null, gets the
        // planar YUV source.
        if (TextureType.OES.equals(textureType)) {
            StringBuilder append = new StringBuilder().append("stepsizeX = ");
            // One texel is 1/width by 1/height in texture coordinates, so 640 by 480 gives
            // 0.0015625 and about 0.0020833; a width or height of 0 gives float infinity, which is
            // written as Infinity.
            sstr = append.append((1.0f / ((float) width))).append(";\n").toString() + ("stepsizeY = " + (1.0f / ((float) height)) + ";\n") + ("scale = " + val + ";\n");
            // In texel units the four sample offsets are (-0.5, -1), (-1, +0.5), (+1, -0.5) and
            // (+1, +0.5). The summed neighbor-minus-center differences are subtracted at twice the
            // scale, so scale 0 leaves the image unchanged.
            return "uniform samplerExternalOES oes_tex;\n float scale;\n float stepsizeX;\n float stepsizeY;\nvarying vec2 interp_tc;\nvoid main() {\n" + sstr + "  vec3 nbr_color = vec3(0.0, 0.0, 0.0);\n  vec2 coord;\n  vec4 color = texture2D(oes_tex, interp_tc);\n  coord.x = interp_tc.x - 0.5 * stepsizeX;\n  coord.y = interp_tc.y - stepsizeY;\n  nbr_color += texture2D(oes_tex, coord).rgb - color.rgb;\n  coord.x = interp_tc.x - stepsizeX;\n  coord.y = interp_tc.y + 0.5 * stepsizeY;\n  nbr_color += texture2D(oes_tex, coord).rgb - color.rgb;\n  coord.x = interp_tc.x + stepsizeX;\n  coord.y = interp_tc.y - 0.5 * stepsizeY;\n  nbr_color += texture2D(oes_tex, coord).rgb - color.rgb;\n  coord.x = interp_tc.x + stepsizeX;\n  coord.y = interp_tc.y + 0.5 * stepsizeY;\n  nbr_color += texture2D(oes_tex, coord).rgb - color.rgb;\n  gl_FragColor = vec4(color.rgb - 2.0 * scale * nbr_color, color.a);\n}\n";
        }
        StringBuilder append = new StringBuilder().append("stepsizeX = ");
        sstr = append.append((1.0f / ((float) width))).append(";\n").toString() + ("stepsizeY = " + (1.0f / ((float) height)) + ";\n") + ("scale = " + val + ";\n");
        // Uses the same kernel, but reuses the y, u and v variables for every sample and converts
        // each sample to RGB before its difference is added.
        return "uniform sampler2D y_tex;\nuniform sampler2D u_tex;\nuniform sampler2D v_tex;\n float scale;\n float stepsizeX;\n float stepsizeY;\nvarying vec2 interp_tc;\nvoid main() {\n" + sstr + "  vec3 nbr_color = vec3(0.0, 0.0, 0.0);\n  vec2 coord;\n  float y = texture2D(y_tex, interp_tc).r;\n  float u = texture2D(u_tex, interp_tc).r - 0.5;\n  float v = texture2D(v_tex, interp_tc).r - 0.5;\n  vec4 color = vec4(y + 1.403 * v,                       y - 0.344 * u - 0.714 * v,                       y + 1.77 * u, 1);\n  coord.x = interp_tc.x - 0.5 * stepsizeX;\n  coord.y = interp_tc.y - stepsizeY;\n   y = texture2D(y_tex, coord).r;\n   u = texture2D(u_tex, coord).r - 0.5;\n   v = texture2D(v_tex, coord).r - 0.5;\n  vec4 color1 = vec4(y + 1.403 * v,                       y - 0.344 * u - 0.714 * v,                       y + 1.77 * u, 1);\n  nbr_color += color1.rgb - color.rgb;\n  coord.x = interp_tc.x - stepsizeX;\n  coord.y = interp_tc.y + 0.5 * stepsizeY;\n   y = texture2D(y_tex, coord).r;\n   u = texture2D(u_tex, coord).r - 0.5;\n   v = texture2D(v_tex, coord).r - 0.5;\n  vec4 color2 = vec4(y + 1.403 * v,                       y - 0.344 * u - 0.714 * v,                       y + 1.77 * u, 1);\n  nbr_color += color2.rgb - color.rgb;\n  coord.x = interp_tc.x + stepsizeX;\n  coord.y = interp_tc.y - 0.5 * stepsizeY;\n   y = texture2D(y_tex, coord).r;\n   u = texture2D(u_tex, coord).r - 0.5;\n   v = texture2D(v_tex, coord).r - 0.5;\n  vec4 color3 = vec4(y + 1.403 * v,                       y - 0.344 * u - 0.714 * v,                       y + 1.77 * u, 1);\n  nbr_color += color3.rgb - color.rgb;\n  coord.x = interp_tc.x + stepsizeX;\n  coord.y = interp_tc.y + 0.5 * stepsizeY;\n   y = texture2D(y_tex, coord).r;\n   u = texture2D(u_tex, coord).r - 0.5;\n   v = texture2D(v_tex, coord).r - 0.5;\n  vec4 color4 = vec4(y + 1.403 * v,                       y - 0.344 * u - 0.714 * v,                       y + 1.77 * u, 1);\n  nbr_color += color4.rgb - color.rgb;\n  gl_FragColor = vec4(color.rgb - 2.0 * scale * nbr_color, color.a);\n}\n";
    }
}
