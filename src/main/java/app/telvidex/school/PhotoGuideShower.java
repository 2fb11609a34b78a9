/*
 * Looks up each photo guide view through starter.owner and makes it visible. It then hands those
 * views to a PhotoGuideGotItListener on the got-it button, which hides them again and picks the
 * next guide.
 */
package app.telvidex.school;

/**
 * Shows the photo guide overlay, its sample grid, the info panel and the arrow. It touches views,
 * so it must run on the UI thread, which PhotoGuideStarterInstant ensures.
 */
final class PhotoGuideShower implements Runnable {

    final PhotoGuideStarterInstant starter;

    PhotoGuideShower(PhotoGuideStarterInstant starter) {
        this.starter = starter;
    }

    @Override
    public void run() {
        android.widget.RelativeLayout rl_photo_guide = starter.owner.findViewById(R.id.addphoto_rl_guide_total);
        rl_photo_guide.setVisibility(android.view.View.VISIBLE);
        rl_photo_guide.setOnTouchListener(new app.chat.TouchConsumer(1));

        common.customview.dragsquareimageinstant.DraggableSquareViewGuide draggableSquareViewGuide = starter.owner.findViewById(R.id.drag_square_guide);
        draggableSquareViewGuide.setVisibility(android.view.View.VISIBLE);

        android.widget.LinearLayout addphoto_guideinfo_ll = starter.owner.findViewById(R.id.photo_guideinfo_ll);
        addphoto_guideinfo_ll.setVisibility(android.view.View.VISIBLE);

        android.widget.ImageView ahoto_guide_arrowup = starter.owner.findViewById(R.id.guide_arrowup);
        ahoto_guide_arrowup.setVisibility(android.view.View.VISIBLE);
        android.view.View gotit_btn_photo = starter.owner.findViewById(R.id.gotit_btn_photo);
        // The listener receives this shower so it can reach the activity through starter.owner.
        gotit_btn_photo.setOnClickListener(new PhotoGuideGotItListener(
                this, rl_photo_guide, ahoto_guide_arrowup, draggableSquareViewGuide, addphoto_guideinfo_ll));
    }
}
