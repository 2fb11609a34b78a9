/*
 * Advances a three-page swipe tutorial on each click, using the title text as the page state. From
 * the swipe-right page it shows the swipe-left texts and moves iv2 and v1 left and down while
 * fading v2. From the swipe-left page it shows the swipe-up texts, renames the button, moves iv3
 * and v1 up and fades v4. From any other title it hides the overlay, records that first use is
 * over and sets the card layout manager's swipe method to automatic and manual. Each page cancels
 * the running animations on the views it replaces before starting new ones.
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

final class TouristIntroClickListener implements View.OnClickListener {
    final TextView tv2;
    final RelativeLayout overlay;
    final ImageView iv2;
    final TouristMainActivity activity;
    final TextView title;
    final View v1, v2, v3, v4;
    final ImageView iv1, iv3;
    final Button dismiss;
    TouristIntroClickListener(TouristMainActivity a, TextView t, TextView t2, View view1, View view2, View view3,
                              ImageView imageView1, ImageView imageView2, RelativeLayout relativeLayout, Button dismiss, View view4,
                              ImageView imageView3)
    {
        activity = a;
        title = t;
        tv2 = t2;
        v1 = view1;
        v2 = view2;
        v3 = view3;
        iv1 = imageView1;
        iv2 = imageView2;
        overlay = relativeLayout;
        this.dismiss = dismiss;
        v4 = view4;
        iv3 = imageView3;
    }

    @Override
    public void onClick(View view) {
        // The title's text doubles as the page state; a title matching neither known string falls
        // through to the final branch.
        if (title.getText().equals(activity.getResources().getString(R.string.introduction_swipe_right_title))) {
            title.setText(activity.getResources().getString(R.string.introduction_swipe_left_title));
            tv2.setText(activity.getResources().getString(R.string.introduction_swipe_left));
            // The texts above change in every case, but the animation only runs when these views
            // are non-null.
            if(v1 != null && v2 != null) {
                View v1h = v1;
                View v2h = v2;
                View v3h = v3;
                ImageView iv1h = iv1;
                if(v3h != null) {
                    // Animations on iv1, v1 and v3 are cancelled before those views are hidden or
                    // animated again.
                    TouristMainActivity.cancelAnimation(iv1h);
                    TouristMainActivity.cancelAnimation(v1h);
                    TouristMainActivity.cancelAnimation(v3h);

                    iv2.setVisibility(View.VISIBLE);
                    overlay.setVisibility(View.VISIBLE);

                    iv1.setVisibility(View.GONE);
                    v3h.setVisibility(View.GONE);

                    // The offsets are dp converted to pixels: 100 dp to the left and 33 dp down.
                    final float swipedX = AppUtils.dpToPx(activity, -100);
                    final float swipedY = AppUtils.dpToPx(activity, 33);
                    TouristMainActivity.replayTranslation(iv2, swipedX, swipedY);
                    TouristMainActivity.replayTranslation(v1h, swipedX, swipedY);
                    TouristMainActivity.replayFade(v2h);
                }
            }

        } else if (title.getText()
                .equals(activity.getResources().getString(R.string.introduction_swipe_left_title))) {
            title.setText(activity.getResources().getString(R.string.introduction_swipe_up_title));
            tv2.setText(activity.getResources().getString(R.string.introduction_swipe_up));
            // On the last page the button takes the done label, and the next click reaches the
            // final branch.
            dismiss.setText(activity.getResources().getString(R.string.done_register));

            if(v1 != null && v4 != null && v2 != null) {
                View v1h = v1;
                View v4h = v4;
                View v2h = v2;
                TouristMainActivity.cancelAnimation(iv2);
                TouristMainActivity.cancelAnimation(v1h);
                TouristMainActivity.cancelAnimation(v2h);

                iv3.setVisibility(View.VISIBLE);
                overlay.setVisibility(View.VISIBLE);

                iv2.setVisibility(View.GONE);
                v2h.setVisibility(View.GONE);

                // This page moves only vertically: 67 dp up, with an x offset of 0.
                final float swipedY = AppUtils.dpToPx(activity, -67);
                TouristMainActivity.replayTranslation(iv3, 0, swipedY);
                TouristMainActivity.replayTranslation(v1h, 0, swipedY);
                TouristMainActivity.replayFade(v4h);

            }

        } else {
            // Nothing is hidden or saved unless both v1 and v4 exist.
            if(v1 != null && v4 != null) {
                View v1h = v1;
                View v4h = v4;
                TouristMainActivity.cancelAnimation(iv3);
                TouristMainActivity.cancelAnimation(v1h);
                TouristMainActivity.cancelAnimation(v4h);

                iv3.setVisibility(View.GONE);
                v4h.setVisibility(View.GONE);
                overlay.setVisibility(View.GONE);

                // The preference is written before the swipe method changes, so the tutorial is
                // marked as seen once the user finishes it.
                AppPrefs.markNotFirstUse(activity);
                // Switches the card stack to accept both automatic and manual swipes.
                TouristMainActivity.getCardLayoutManager(activity).setSwipeableMethod(SwipeableMethod.AutomaticAndManual);
            }
        }

    }
}
