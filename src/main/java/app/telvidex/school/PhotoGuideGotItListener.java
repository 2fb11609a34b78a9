/*
 * Handles the photo guide's got-it button. It hides the overlay and its pieces and stores
 * isShownPhoto as false in the "iPG" preferences, so later openings skip this guide. It then moves
 * to the verify guide if that is enabled and the account is unverified, else to the hobby guide if
 * that is enabled with no saved hobbies, else ends guide mode.
 */
package app.telvidex.school;

final class PhotoGuideGotItListener implements android.view.View.OnClickListener {

    private final PhotoGuideShower shower;
    private final android.widget.RelativeLayout rl_guide;
    private final android.widget.ImageView ahoto_guide_arrowup;
    private final common.customview.dragsquareimageinstant.DraggableSquareViewGuide draggableSquareViewGuide;
    private final android.widget.LinearLayout addphoto_guideinfo_ll;

    PhotoGuideGotItListener(PhotoGuideShower shower, android.widget.RelativeLayout rl_guide,
                            android.widget.ImageView arrow, common.customview.dragsquareimageinstant.DraggableSquareViewGuide s, android.widget.LinearLayout ll) {
        this.shower = shower;
        this.rl_guide = rl_guide;
        this.ahoto_guide_arrowup = arrow;
        this.draggableSquareViewGuide = s;
        this.addphoto_guideinfo_ll = ll;
    }

    @Override
    public void onClick(android.view.View v) {
        rl_guide.setVisibility(android.view.View.GONE);
        // The overlay root goes GONE while its pieces only go INVISIBLE and keep their layout
        // space.
        ahoto_guide_arrowup.setVisibility(android.view.View.INVISIBLE);
        draggableSquareViewGuide.setVisibility(android.view.View.INVISIBLE);
        addphoto_guideinfo_ll.setVisibility(android.view.View.INVISIBLE);
        android.content.Context c = app.telvidex.school.EditActivityInstant.getActivity(shower.starter.owner);
        c.getSharedPreferences("iPG", android.content.Context.MODE_PRIVATE)
                .edit()
                .putBoolean("isShownPhoto", false)
                .apply();
        // These are the same conditions onCreate applies to the verify and hobby guides.
        if (app.telvidex.school.EditActivityInstant.isVerifyGuideShown(shower.starter.owner) && !app.account.ChatMessageUtils.isFlag16Set(app.account.ChatDataHelper.lastSyncTime)) {
            app.telvidex.school.EditActivityInstant.showVerifyGuide(shower.starter.owner);
        } else if (app.telvidex.school.EditActivityInstant.isHobbyGuideShown(shower.starter.owner) && !app.telvidex.school.EditActivityInstant.hasHobbies(shower.starter.owner)) {
            app.telvidex.school.EditActivityInstant.showHobbyGuide(shower.starter.owner); //show hobby guide
        } else {
            app.telvidex.school.EditActivityInstant.clearGuideShowing(shower.starter.owner);
        }
    }
}
