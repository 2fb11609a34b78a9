/*
 * Runs on the UI thread, where PhotoGuideStarter posts it. It makes the overlay container, sample
 * grid, info block and arrow visible and picks the arrow art by night mode. It then hands those
 * four views to PhotoGuideDismissListener on the got-it button.
 */
package app.telvidex.school;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import common.customview.dragsquareimage.DraggableSquareViewGuide;
import app.chat.TouchConsumer;

/**
 * Shows the photo guide overlay of EditActivity.
 */
final class PhotoGuideRunnable implements Runnable {

    /**
     * Kept so the dismiss listener can reach the activity through starter.activity.
     */
    final PhotoGuideStarter starter;

    PhotoGuideRunnable(PhotoGuideStarter starter) {
        this.starter = starter;
    }

    @Override
    public final void run() {
        final RelativeLayout mPhotoTotal = starter.activity.findViewById(R.id.addphoto_rl_guide_total);
        mPhotoTotal.setVisibility(View.VISIBLE);
        // The container gets a TouchConsumer touch listener, as the verification overlay does.
        mPhotoTotal.setOnTouchListener(new TouchConsumer(0));
        final DraggableSquareViewGuide square = starter.activity.findViewById(R.id.drag_square_guide);
        square.setVisibility(View.VISIBLE);
        final LinearLayout photoInfoLy = starter.activity.findViewById(R.id.photo_guideinfo_ll);
        photoInfoLy.setVisibility(View.VISIBLE);
        final ImageView arrow = starter.activity.findViewById(R.id.guide_arrowup);
        // An undefined night mode leaves the arrow's existing background in place.
        switch (EditActivity.getSelf(starter.activity).getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                arrow.setBackground(EditActivity.getSelf(starter.activity).getResources().getDrawable(R.drawable.guide_arrowup3x_night));
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                arrow.setBackground(EditActivity.getSelf(starter.activity).getResources().getDrawable(R.drawable.guide_arrowup3x));
                break;
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
            default:
        }
        arrow.setVisibility(View.VISIBLE);
        View gotItButton = starter.activity.findViewById(R.id.gotit_btn_photo);
        gotItButton.setOnClickListener(
                new PhotoGuideDismissListener(this, mPhotoTotal, arrow, square, photoInfoLy));
    }
}
