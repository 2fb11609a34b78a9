/*
 * Builds a fragment shader that stretches or squeezes each color around 0.5 by a contrast factor
 * taken from the effect value.
 */
package app.videoeffect;

import android.app.Activity;

import app.telvidex.hi.videochat.R;

public final class ContrastEffect extends ShaderEffect {
    @Override
    public final String getDisplayName(Activity activity) {
        return activity.getString(R.string.effect_value_contrast);
    }

    public ContrastEffect(float value) {
        super(value);
    }

    @Override
    public final String buildShader(TextureType textureType, int width, int height, float value) {
        // Uses the same mapping as brightness, so value 0.5 gives 1.05 and a channel of 0.7
        // becomes (0.7 - 0.5) * 1.05 + 0.5 = 0.71.
        float val = (1.9f * value) + 0.1f;
        return ShaderEffect.formatShader(textureType, "%svarying vec2 interp_tc;\nvoid main() {\n%s  float contrast =%f;\n  color -= 0.5;\n  color *= contrast;\n  color += 0.5;\n  gl_FragColor = color;\n}\n", val);
    }
}
