/*
 * Click handler on the got-match screen. It stops the running animator, shakes the tapped view,
 * and loads the match-open video with Glide as a file. The file goes to GotMatchGifTarget together
 * with the AnimView and edit text. ImageLoadCallback later reads that target's activity and edit
 * text to insert a greeting when playback completes.
 */
package app.chat;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AnimationUtils;

import app.account.CdnConfig;
import app.async.TextBuilder;
import app.telvidex.school.GotMatchActivity;
import app.telvidex.school.R;

import com.bumptech.glide.Glide;
import com.tencent.qgame.animplayer.AnimView;

import common.customview.MyEditText;

public final class MatchOpenClickListener implements View.OnClickListener {
    public final GotMatchActivity activity;
    public final ObjectAnimator animator;
    public final AnimView animView;
    public final MyEditText editText;

    public MatchOpenClickListener(GotMatchActivity gotMatchActivity, ObjectAnimator objectAnimator, AnimView animView, MyEditText myEditText) {
        this.activity = gotMatchActivity;
        this.animator = objectAnimator;
        this.animView = animView;
        this.editText = myEditText;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        GotMatchActivity activity = this.activity;
        // Cancelling leaves the animated property at its current value before the shake animation
        // starts.
        this.animator.cancel();
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
        // Path is CdnConfig.imageHost followed by the video file name.
        String path = TextBuilder.concat(new StringBuilder(), CdnConfig.imageHost, "match_open.mp4");
        ((GlideRequestManager) Glide.with(activity)).asFile().load(path).into(new GotMatchGifTarget(activity, this.animView, this.editText));
    }
}
