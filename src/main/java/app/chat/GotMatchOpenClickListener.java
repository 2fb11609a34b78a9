/*
 * Click listener whose four Object fields mean different things per action. Action 0, built by
 * GotMatchRunnable, stops the pulsing animator, shakes the tapped view, then has Glide download
 * match_open.mp4 from the CDN image host as a File into a GotMatchTarget, which plays it in the
 * AnimView. Any other action casts the fields to a GIF fragment, a preview view model, a result
 * callback and an activity result launcher and passes them to saveGifWithPermission.
 */
package app.chat;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AnimationUtils;

import app.account.CdnConfig;
import app.async.TextBuilder;
import callback.ResultCallback;
import app.telvidex.school.GotMatchActivityInstant;
import app.telvidex.school.R;

import androidx.activity.result.ActivityResultLauncher;

import com.tencent.qgame.animplayer.AnimView;
import com.velbetro.sayhi.viewhelper.TenorGifHelper;
import com.velbetro.sayhi.viewhelper.TenorGifViewActivity;

import common.customview.MyEditTextInstant;

public final class GotMatchOpenClickListener implements View.OnClickListener {
    public final int action;
    public final Object activity;
    public final Object animator;
    public final Object animView;
    public final Object editText;

    /**
     * Arguments come as activity, animator, view, edit text, then the action code that picks the
     * branch.
     */
    public GotMatchOpenClickListener(Object activity, Object animator, Object animView, Object editText, int i) {
        this.action = i;
        this.activity = activity;
        this.animator = animator;
        this.animView = animView;
        this.editText = editText;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        Object editText = this.editText;
        Object animView = this.animView;
        Object animator = this.animator;
        Object activity = this.activity;
        switch (i) {
            case 0:
                GotMatchActivityInstant gotMatchActivityInstant = (GotMatchActivityInstant) activity;
                Animator objectAnimator = (ObjectAnimator) animator;
                AnimView animationView = (AnimView) animView;
                MyEditTextInstant myEditTextInstant = (MyEditTextInstant) editText;
                int i2 = GotMatchActivityInstant.DEFAULT_VALUE;
                gotMatchActivityInstant.getClass();
                // Cancelling first ends the endless scale pulse started in GotMatchRunnable before
                // the shake begins on the same view.
                objectAnimator.cancel();
                // The shake plays on the clicked view while Glide fetches the file, joined from
                // the CDN host and "match_open.mp4" by TextBuilder.buildPath, and hands it to a
                // GotMatchTarget that also carries the activity and edit text.
                view.startAnimation(AnimationUtils.loadAnimation(gotMatchActivityInstant, R.anim.shake));
                ((GlideRequestManager) com.bumptech.glide.Glide.with(gotMatchActivityInstant)).asFile().load(TextBuilder.buildPath(new StringBuilder(), CdnConfig.imageHost, "match_open.mp4")).into(new GotMatchTarget(gotMatchActivityInstant, animationView, myEditTextInstant));
                return;
            default:
                // Here the fields are reused as fragment, view model, callback and launcher, in
                // that order.
                TenorGifViewActivity.TenorGifFragment.saveGifWithPermission((TenorGifViewActivity.TenorGifFragment) activity, (TenorGifHelper.GifPreviewViewModel) animator, (ResultCallback) animView, (ActivityResultLauncher) editText);
                return;
        }
    }
}
