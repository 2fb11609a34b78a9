/*
 * Observes a Boolean value and finishes its VideoAskActivity each time the value reported is true;
 * false leaves the activity running.
 */
package app.videoeffect;

import androidx.lifecycle.Observer;

import app.telvidex.hi.videochat.VideoAskActivity;

public final class VideoAskFinishObserver implements Observer {
  public final VideoAskActivity activity;

  public VideoAskFinishObserver(VideoAskActivity videoAskActivity) {
    this.activity = videoAskActivity;
  }

  @Override
  public final void onChanged(Object obj) {
    Boolean due = (Boolean) obj;
    boolean z = VideoAskActivity.moxiOpen;
    VideoAskActivity videoAskActivity = this.activity;
    videoAskActivity.getClass();
    // A null value throws NullPointerException when unboxed, and a value that is not a Boolean
    // throws ClassCastException at the cast above.
    if (due.booleanValue()) {
        videoAskActivity.finish();
    }
  }
}
