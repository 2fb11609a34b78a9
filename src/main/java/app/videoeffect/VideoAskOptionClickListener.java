/*
 * Dialog button listener bound to one fixed boolean choice; each click passes the activity and
 * that choice to the static VideoAskActivity.startMoxiCall and ignores the button index.
 */
package app.videoeffect;

import android.content.DialogInterface;

import app.telvidex.hi.videochat.VideoAskActivity;

public final class VideoAskOptionClickListener implements DialogInterface.OnClickListener {
  public final VideoAskActivity activity;
  public final boolean choice;

  public VideoAskOptionClickListener(VideoAskActivity videoAskActivity, boolean choice) {
    this.activity = videoAskActivity;
    this.choice = choice;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    VideoAskActivity videoAskActivity = this.activity;
    VideoAskActivity.startMoxiCall(videoAskActivity, this.choice);
  }
}
