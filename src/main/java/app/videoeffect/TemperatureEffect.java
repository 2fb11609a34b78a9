/*
 * Builds a fragment shader that shifts color temperature by an amount taken from the effect value.
 */
package app.videoeffect;

import android.app.Activity;

import app.telvidex.hi.videochat.R;

public final class TemperatureEffect extends ShaderEffect {
    @Override
    public final String getDisplayName(Activity activity) {
        return activity.getString(R.string.effect_value_temperature);
    }

    public TemperatureEffect(float value) {
        super(value);
    }

    @Override
    public final String buildShader(TextureType textureType, int width, int height, float value) {
        // Value 0 gives -1, 0.5 gives 0, and 1 gives 1; at scale 1, a red of 0.5 rises by 0.5 *
        // 0.5 to 0.75 while a blue of 0.5 falls to 0.25.
        float val = (2.0f * value) - 1.0f;
        // Green is lifted by a quarter of that curve only when scale is positive, and a channel
        // above 1 rescales the whole color by its maximum.
        return ShaderEffect.formatShader(textureType, "%s float scale;varying vec2 interp_tc;void main() {\n%sscale =  %f;  vec3 new_color = color.rgb;  new_color.r = color.r + color.r * ( 1.0 - color.r) * scale;  new_color.b = color.b - color.b * ( 1.0 - color.b) * scale;  if (scale > 0.0) { \n    new_color.g = color.g + color.g * ( 1.0 - color.g) * scale * 0.25;  }  float max_value = max(new_color.r, max(new_color.g, new_color.b));  if (max_value > 1.0) {     new_color /= max_value;}  gl_FragColor = vec4(new_color, color.a);}", val);
    }
}
