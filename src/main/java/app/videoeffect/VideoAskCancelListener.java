/*
 * Finishes the given VideoAskActivity whenever a dialog it is attached to is cancelled, whatever
 * the value of VideoAskActivity.moxiOpen.
 */
package app.videoeffect;

import android.content.DialogInterface;

import app.telvidex.hi.videochat.VideoAskActivity;

public final class VideoAskCancelListener implements DialogInterface.OnCancelListener {
  public final VideoAskActivity activity;

  public VideoAskCancelListener(VideoAskActivity videoAskActivity) {
    this.activity = videoAskActivity;
  }

  @Override
  public final void onCancel(DialogInterface dialogInterface) {
    boolean z = VideoAskActivity.moxiOpen;
    this.activity.finish();
  }
}
