/*
 * Steps a swipe tutorial through three stages, right, left and up, one stage per click, and then
 * ends it. The current stage is read back from the title text, so the title doubles as the state.
 * Each branch compares against the title before replacing it, which keeps one click from skipping
 * a stage. Each stage stops the previous stage's animations, hides its views and starts looping
 * translation and alpha pulses on the next stage's views. The last click hides the overlay,
 * records that first use is over and lets the card stack swipe both automatically and manually.
 */
package app.telvidex.school;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuyakaido.android.cardstackview.SwipeableMethod;

import app.account.AppPrefs;
import app.billing.AppUtils;

/**
 * The view references are captured once at construction and reused for every stage; the pulse
 * views may be null, in which case only the texts change.
 */
final class IntroSwipeListener implements View.OnClickListener {
    final TextView titleView;
    final TextView subtitleView;
    final MainActivityInstant activity;
    final View centerPulse;
    final View swipeLeftPulse;
    final View swipeRightPulse;
    final View swipeUpPulse;
    final ImageView swipeRightImage;
    final ImageView swipeLeftImage;
    final ImageView swipeUpImage;
    final RelativeLayout overlay;
    final Button doneButton;

    IntroSwipeListener(MainActivityInstant a, TextView t, TextView t2, View centerPulse2, View leftPulse, View rightPulse, ImageView rightIv, ImageView leftIv, RelativeLayout ol, Button d, View up, ImageView upIv) {
        activity = a;
        titleView = t;
        subtitleView = t2;
        centerPulse = centerPulse2;
        swipeLeftPulse = leftPulse;
        swipeRightPulse = rightPulse;
        swipeRightImage = rightIv;
        swipeLeftImage = leftIv;
        overlay = ol;
        doneButton = d;
        swipeUpPulse = up;
        swipeUpImage = upIv;
    }

    @Override
    public final void onClick(View v) {

        if (titleView.getText().equals(activity.getResources().getString(R.string.introduction_swipe_right_title))) {
            titleView.setText(activity.getResources().getString(R.string.introduction_swipe_left_title));
            subtitleView.setText(activity.getResources().getString(R.string.introduction_swipe_left));
            // The texts are updated before this check, so with a missing pulse view the title
            // still advances while no animation changes.
            if (centerPulse != null && swipeLeftPulse != null && swipeRightPulse != null) {
                MainActivityInstant.stopAnimation(swipeRightImage);
                MainActivityInstant.stopAnimation(centerPulse);
                MainActivityInstant.stopAnimation(swipeRightPulse);
                swipeLeftImage.setVisibility(View.VISIBLE);
                overlay.setVisibility(RelativeLayout.VISIBLE);
                swipeRightImage.setVisibility(View.GONE);
                swipeRightPulse.setVisibility(View.GONE);
                // The left stage passes -100dp and 33dp, converted to pixels, to the translation
                // loop as toX and then fromX.
                float toX = AppUtils.dpToPx(activity, -100);
                float fromX = AppUtils.dpToPx(activity, 33);
                MainActivityInstant.startTranslationLoopFor(swipeLeftImage, toX, fromX);
                MainActivityInstant.startTranslationLoopFor(centerPulse, toX, fromX);
                MainActivityInstant.startAlphaPulseFor(swipeLeftPulse);
            }
        } else if (titleView.getText().equals(activity.getResources().getString(R.string.introduction_swipe_left_title))) {
            titleView.setText(activity.getResources().getString(R.string.introduction_swipe_up_title));
            subtitleView.setText(activity.getResources().getString(R.string.introduction_swipe_up));
            // Entering the last stage relabels the done button, so the next click is the one that
            // finishes.
            String doneRegister = activity.getResources().getString(R.string.done_register);
            doneButton.setText(doneRegister);
            if (centerPulse != null && swipeUpPulse != null && swipeLeftPulse != null) {
                MainActivityInstant.stopAnimation(swipeLeftImage);
                MainActivityInstant.stopAnimation(centerPulse);
                MainActivityInstant.stopAnimation(swipeLeftPulse);
                swipeUpImage.setVisibility(View.VISIBLE);
                overlay.setVisibility(RelativeLayout.VISIBLE);
                swipeLeftImage.setVisibility(View.GONE);
                swipeLeftPulse.setVisibility(View.GONE);
                // The up stage passes 0 and -67dp, converted to pixels, to the translation loop.
                float toY = AppUtils.dpToPx(activity, -67);
                MainActivityInstant.startTranslationLoopFor(swipeUpImage, 0.0f, toY);
                MainActivityInstant.startTranslationLoopFor(centerPulse, 0.0f, toY);
                MainActivityInstant.startAlphaPulseFor(swipeUpPulse);
            }
        } else if (centerPulse != null && swipeUpPulse != null) {
            MainActivityInstant.stopAnimation(swipeUpImage);
            MainActivityInstant.stopAnimation(centerPulse);
            MainActivityInstant.stopAnimation(swipeUpPulse);
            swipeUpImage.setVisibility(View.GONE);
            swipeUpPulse.setVisibility(View.GONE);
            overlay.setVisibility(RelativeLayout.GONE);
            AppPrefs.markNotFirstUse(activity);
            // Swiping is enabled only after markNotFirstUse has recorded the finished tutorial.
            MainActivityInstant.getLayoutManager(activity).setSwipeableMethod(SwipeableMethod.AutomaticAndManual);
        }
    }
}
