/*
 * Receives an activity-result value and calls MoxiActivity.checkPermissions with the held
 * activity, whatever the returned Boolean holds. A non-Boolean result makes the cast throw.
 */
package app.videoeffect;

import app.telvidex.hi.videochat.MoxiActivity;

import androidx.activity.result.ActivityResultCallback;

public final class MoxiActivityCallback
   implements ActivityResultCallback {

   public final MoxiActivity activity;

   public MoxiActivityCallback(MoxiActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onActivityResult( Object result) {
      Boolean granted = (Boolean) result;
      MoxiActivity.checkPermissions(this.activity);
   }
}
