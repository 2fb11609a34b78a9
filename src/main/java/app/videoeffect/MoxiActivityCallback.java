package app.videoeffect;

import app.telvidex.hi.videochat.MoxiActivity;

import app.result.EditCallbackHolder;

public final class MoxiActivityCallback
   implements EditCallbackHolder {

   public final MoxiActivity activity;

   public MoxiActivityCallback(MoxiActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onResult( Object result) {
      Boolean granted = (Boolean) result;
      // The permission check runs for any result. A result that is not a Boolean throws
      // ClassCastException first.
      MoxiActivity.checkCallPermissions(this.activity);
   }
}
