/*
 * Advances a three-step swipe tutorial on each click, using the title text as the only record of
 * which step is showing. A swipe-right title moves to swipe-left, swipe-left moves to swipe-up,
 * and any other title ends the tutorial. Each step stops the previous animations, swaps which hand
 * image and dot are visible, and starts new hand and blink animations through MainActivity
 * helpers. The final click hides the hints, marks first use as done and lets cards be swiped both
 * automatically and by hand.
 */
package app.telvidex.school;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.account.AppPrefs;
import app.billing.AppUtils;

final class IntroductionClickListener implements View.OnClickListener {
    final MainActivity activity;
    final TextView title;
    final TextView subtitle;
    final View firstDot;
    final View secondDot;
    final View thirdDot;
    final ImageView firstImage;
    final ImageView secondImage;
    final RelativeLayout hintLayout;
    final Button doneButton;
    final View finalView;
    final ImageView finalImage;

    IntroductionClickListener(MainActivity activity, TextView title, TextView subtitle, View firstDot, View secondDot, View thirdDot, ImageView firstImage, ImageView secondImage, RelativeLayout hintLayout, Button doneButton, View finalView, ImageView finalImage) {
        this.activity = activity;
        this.title = title;
        this.subtitle = subtitle;
        this.firstDot = firstDot;
        this.secondDot = secondDot;
        this.thirdDot = thirdDot;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.hintLayout = hintLayout;
        this.doneButton = doneButton;
        this.finalView = finalView;
        this.finalImage = finalImage;
    }

    @Override
    public final void onClick(View view) {
        TextView tvTitle = this.title;
        CharSequence titleText = tvTitle.getText();
        MainActivity act = this.activity;
        // The step is found by comparing the title with the current resource string, so it matches
        // only when the title was set from the same resources in the same locale.
        String swipeRight = act.getResources().getString(R.string.introduction_swipe_right_title);

        // The texts change before the null check, so with a missing dot the title still advances
        // while the old animations keep running.
        if (titleText.equals(swipeRight)) {
            tvTitle.setText(act.getResources().getString(R.string.introduction_swipe_left_title));
            TextView tvSubtitle = this.subtitle;
            tvSubtitle.setText(act.getResources().getString(R.string.introduction_swipe_left));
            if (firstDot == null || secondDot == null || thirdDot == null) return;
            MainActivity.stopAnimation(firstImage);
            MainActivity.stopAnimation(firstDot);
            MainActivity.stopAnimation(thirdDot);
            secondImage.setVisibility(View.VISIBLE);
            hintLayout.setVisibility(View.VISIBLE);
            firstImage.setVisibility(View.GONE);
            thirdDot.setVisibility(View.GONE);
            // The horizontal pair runs from -100dp to 33dp, converted by AppUtils.dpToPx.
            float fromX = AppUtils.dpToPx(act, -100);
            float toX = AppUtils.dpToPx(act, 33);
            MainActivity.startHandAnimation(secondImage, fromX, toX);
            // firstDot gets the same from/to pair as the second hand image, while secondDot blinks
            // in place.
            MainActivity.startHandAnimation(firstDot, fromX, toX);
            MainActivity.startBlinkAnimation(secondDot);
            return;
        }

        CharSequence titleText2 = tvTitle.getText();
        String swipeLeft = act.getResources().getString(R.string.introduction_swipe_left_title);
        // The done button text is set before the null check, so it changes even if views are
        // missing.
        if (titleText2.equals(swipeLeft)) {
            tvTitle.setText(act.getResources().getString(R.string.introduction_swipe_up_title));
            subtitle.setText(act.getResources().getString(R.string.introduction_swipe_up));
            String btnText = act.getResources().getString(R.string.done_register);
            doneButton.setText(btnText);
            if (firstDot == null || finalView == null || secondDot == null) return;
            MainActivity.stopAnimation(secondImage);
            MainActivity.stopAnimation(firstDot);
            MainActivity.stopAnimation(secondDot);
            finalImage.setVisibility(View.VISIBLE);
            hintLayout.setVisibility(View.VISIBLE);
            secondImage.setVisibility(View.GONE);
            secondDot.setVisibility(View.GONE);
            // Only one value is converted here; both calls below use the pair 0 to -67dp, shared
            // by the final hand image and firstDot.
            float fromY = AppUtils.dpToPx(act, -67);
            MainActivity.startHandAnimation(finalImage, 0.0f, fromY);
            MainActivity.startHandAnimation(firstDot, 0.0f, fromY);
            MainActivity.startBlinkAnimation(finalView);
            return;
        }

        // Any other title ends the tutorial; if firstDot or finalView is null, nothing is hidden
        // and first use stays unmarked.
        if (firstDot == null || finalView == null) return;
        MainActivity.stopAnimation(finalImage);
        MainActivity.stopAnimation(firstDot);
        MainActivity.stopAnimation(finalView);
        finalImage.setVisibility(View.GONE);
        finalView.setVisibility(View.GONE);
        hintLayout.setVisibility(View.GONE);
        // First use is recorded before swiping is enabled on the card stack.
        AppPrefs.markNotFirstUse(act);
        MainActivity.getLayoutManager(act).setSwipeableMethod(com.yuyakaido.android.cardstackview.SwipeableMethod.AutomaticAndManual);
    }
}
