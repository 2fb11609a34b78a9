package app.videoeffect;

import android.content.DialogInterface;

import app.telvidex.hi.videochat.VideoAskActivity;

/**
 * Finishes the activity from any button it is attached to.
 */
public final class VideoAskCloseClickListener implements DialogInterface.OnClickListener {
  public final VideoAskActivity activity;

  public VideoAskCloseClickListener(VideoAskActivity videoAskActivity) {
    this.activity = videoAskActivity;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    boolean z = VideoAskActivity.moxiOpen;
    this.activity.finish();
  }
}
