/*
 * Handles the got-it button of the photo guide overlay. It hides the overlay views it was given
 * and stores isShownPhoto false in the iPG preferences, so the photo guide is not offered again.
 * It then chains to the next guide in the order onCreate uses, verification before hobbies. When
 * neither applies it clears guideShowing, which lets back work again.
 */
package app.telvidex.school;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.account.ChatDataHelper;
import app.account.ChatMessageUtils;
import common.customview.dragsquareimage.DraggableSquareViewGuide;

/** OnClickListener for the "Got it" button in the photo guide overlay. */
final class PhotoGuideDismissListener implements View.OnClickListener {

    private final PhotoGuideRunnable runnable;
    private final RelativeLayout mPhotoTotal;
    private final ImageView arrow;
    private final DraggableSquareViewGuide square;
    private final LinearLayout photoInfoLy;

    PhotoGuideDismissListener(PhotoGuideRunnable runnable, RelativeLayout mPhotoTotal,
                              ImageView arrow, DraggableSquareViewGuide square,
                              LinearLayout photoInfoLy) {
        this.runnable = runnable;
        this.mPhotoTotal = mPhotoTotal;
        this.arrow = arrow;
        this.square = square;
        this.photoInfoLy = photoInfoLy;
    }

    @Override
    public final void onClick(View v) {
        mPhotoTotal.setVisibility(View.GONE);
        // The arrow, sample grid and info block become INVISIBLE rather than GONE, so they keep
        // their space.
        arrow.setVisibility(View.INVISIBLE);
        square.setVisibility(View.INVISIBLE);
        photoInfoLy.setVisibility(View.INVISIBLE);
        Context context = EditActivity.getSelf(runnable.starter.activity);
        context.getSharedPreferences("iPG", 0).edit().putBoolean("isShownPhoto", false).apply();
        // The chained guides are shown at once, not posted, and guideShowing stays true for them.
        if (EditActivity.isShowVerifyGuide(runnable.starter.activity)
                && !ChatMessageUtils.isFlag16Set(ChatDataHelper.lastSyncTime)) {
            EditActivity.showVerifyGuideOverlay(runnable.starter.activity);
        } else if (EditActivity.isShowHobbyGuide(runnable.starter.activity)
                && !EditActivity.hasHobbies(runnable.starter.activity)) {
            EditActivity.showHobbyGuideOverlay(runnable.starter.activity);
        } else {
            EditActivity.clearGuideShowing(runnable.starter.activity);
        }
    }
}
