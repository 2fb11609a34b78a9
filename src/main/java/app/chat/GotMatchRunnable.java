/*
 * Runs one of two UI steps chosen by action. Action 0 reveals the vap_open AnimView, starts an
 * endlessly reversing scale pulse on it, cancels the pulse when the view leaves its window, and
 * makes the view clickable through a GotMatchOpenClickListener holding the animator, view and edit
 * text. Any other action asks MainActivity to show its swipe guide for the stored view.
 */
package app.chat;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.app.AppCompatActivity;

import app.telvidex.school.GotMatchActivityInstant;
import app.telvidex.school.MainActivity;
import app.telvidex.school.R;

import com.tencent.qgame.animplayer.AnimView;

import common.customview.MyEditTextInstant;

public final class GotMatchRunnable implements Runnable {
    public final int action;
    public final AppCompatActivity activity;
    public final View view;
    /**
     * For action 0 the view must be the MyEditTextInstant; otherwise it is the view given to
     * showSwipeGuide.
     */
    public GotMatchRunnable(AppCompatActivity appCompatActivity, View view, int i) {
        this.action = i;
        this.activity = appCompatActivity;
        this.view = view;
    }

    @Override
    public final void run() {
        int i = this.action;
        View view = this.view;
        AppCompatActivity appCompatActivity = this.activity;
        switch (i) {
            case 0:
                AppCompatActivity gotMatchActivityInstant = (GotMatchActivityInstant) appCompatActivity;
                // The edit text is only passed through to the click listener, which later hands it
                // to GotMatchTarget.
                MyEditTextInstant myEditTextInstant = (MyEditTextInstant) view;
                int i2 = GotMatchActivityInstant.DEFAULT_VALUE;
                View view2 = (AnimView) gotMatchActivityInstant.findViewById(R.id.vap_open);
                view2.setVisibility(View.VISIBLE);
                // Endless pulsing scale animation until the view is tapped
                ObjectAnimator ofPropertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(view2, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("scaleX", new float[]{1.2f}), PropertyValuesHolder.ofFloat("scaleY", new float[]{1.2f})});
                // A single float is the end value, so each leg animates from the current scale to
                // 1.2 in 730 ms; starting at 1.0 and reversing, one grow-and-shrink cycle takes
                // 1460 ms.
                ofPropertyValuesHolder.setDuration(730);
                ofPropertyValuesHolder.setInterpolator(new AccelerateDecelerateInterpolator());
                // -1 is INFINITE. The click listener below, which receives this animator,
                // cancels it, as does the view leaving its window.
                ofPropertyValuesHolder.setRepeatCount(-1);
                // 2 is REVERSE, so every other repeat runs from 1.2 back to the start scale
                // instead of jumping.
                ofPropertyValuesHolder.setRepeatMode(2);
                ofPropertyValuesHolder.start();
                // Only detachment matters; cancelling there stops the infinite animator from
                // running on after the screen is gone.
                view2.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        ofPropertyValuesHolder.cancel();
                    }
                });
                // Action 0 makes the click listener take the cancel-shake-download branch.
                view2.setOnClickListener(new GotMatchOpenClickListener(gotMatchActivityInstant, ofPropertyValuesHolder, view2, myEditTextInstant, 0));
                return;
            default:
                // The cast requires a MainActivity for any action other than 0.
                MainActivity.showSwipeGuide((MainActivity) appCompatActivity, view);
                return;
        }
    }
}
