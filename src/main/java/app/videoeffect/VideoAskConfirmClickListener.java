/*
 * Dialog button listener that hands its VideoAskActivity to the static VideoAskActivity.rejectCall
 * on every click, whichever button index it receives.
 */
package app.videoeffect;

import android.content.DialogInterface;

import app.telvidex.hi.videochat.VideoAskActivity;

public final class VideoAskConfirmClickListener implements DialogInterface.OnClickListener {
  public final VideoAskActivity activity;

  public VideoAskConfirmClickListener(VideoAskActivity videoAskActivity) {
    this.activity = videoAskActivity;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    VideoAskActivity videoAskActivity = this.activity;
    VideoAskActivity.rejectCall(videoAskActivity);
  }
}
