package app.videoeffect;

import android.content.DialogInterface;

import app.telvidex.hi.videochat.VideoAskActivity;

/**
 * Finishes the activity from any button it is attached to, or when the dialog is dismissed, unless
 * a call started from it is open: that call's result 201 finishes it.
 */
public final class VideoAskCloseClickListener implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
  public final VideoAskActivity activity;

  public VideoAskCloseClickListener(VideoAskActivity videoAskActivity) {
    this.activity = videoAskActivity;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    boolean z = VideoAskActivity.moxiOpen;
    if (!z) this.activity.finish();
  }

  @Override
  public final void onDismiss(DialogInterface dialogInterface) {
    onClick(dialogInterface, 0);
  }
}
