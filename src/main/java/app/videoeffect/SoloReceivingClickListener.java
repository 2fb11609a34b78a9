/*
 * Click listener that calls SoloReceivingActivity.declineCall on the held activity, ignoring which
 * view was clicked.
 */
package app.videoeffect;

import android.view.View;

import app.telvidex.hi.videochat.SoloReceivingActivity;

public final class SoloReceivingClickListener
   implements View.OnClickListener {

   public final SoloReceivingActivity activity;

   public SoloReceivingClickListener( SoloReceivingActivity activity ) {
      this.activity = activity;

   }

   @Override
   public final void onClick( View view ) {
      SoloReceivingActivity.declineCall( activity );
   }
}
