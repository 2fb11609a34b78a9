/*
 * Applies a video effect to one of the two renderers, or clears it. With flag set it picks the
 * first cached effect of type 1; otherwise it takes the second entry of the activity's effect
 * list.
 */
package app.telvidex.hi.videochat;

import java.util.Iterator;

import app.videoeffect.EffectPluginCache;
import app.videoeffect.VideoEffect;

import org.webrtc.AHASurfaceViewRenderer;

final class RefreshViewTask implements Runnable {
    final MoxiChatActivity activity;
    final boolean flag;

    RefreshViewTask(MoxiChatActivity activity, boolean flag, boolean unused) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public final void run() {
        VideoEffect effect = null;
        MoxiChatActivity activity = this.activity;
        boolean flag = this.flag;
        if (flag) {
            Iterator it = VideoEffect.parseEffects(activity, EffectPluginCache.getCachedEffects(activity)).iterator();
            while (true) {
                if (it.hasNext()) {
                    VideoEffect effect2 = (VideoEffect) it.next();
                    if (effect2.getType() == 1) {
                        effect = effect2;
                        break;
                    }
                } else {
                    break;
                }
            }
        } else {
            // Index 1 throws if the list has fewer than two entries.
            if (MoxiChatActivity.getEffectList(activity) != null) {
                effect = (VideoEffect) MoxiChatActivity.getEffectList(activity).get(1);
            }
        }
        // The full renderer is chosen when the swap state equals flag, e.g. swapped with flag true
        // or unswapped with flag false; otherwise the pip view.
        AHASurfaceViewRenderer pipView = (MoxiChatActivity.isPreviewSwapped(activity) && flag) || (!MoxiChatActivity.isPreviewSwapped(activity) && !flag) ? MoxiChatActivity.getFullRenderer(activity) : MoxiChatActivity.getPipView(activity);

        if (effect != null) {
            effect.applyToRenderer(activity, pipView);
        } else {
            // Without an effect, any drawable on the chosen renderer is cleared.
            pipView.updateFrameDrawable(null);
        }
    }
}
