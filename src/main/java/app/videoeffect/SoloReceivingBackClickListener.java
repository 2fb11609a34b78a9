/*
 * Click listener that calls SoloReceivingActivity.acceptCall on the held activity. The clicked
 * view is not used, so the listener behaves the same on any view.
 */
package app.videoeffect;

import android.view.View;

import app.telvidex.hi.videochat.SoloReceivingActivity;

public final class SoloReceivingBackClickListener
   implements View.OnClickListener {

   public final SoloReceivingActivity activity;

   public SoloReceivingBackClickListener( SoloReceivingActivity activity ) {
      this.activity = activity;

   }

   @Override
   public final void onClick( View view ) {
      SoloReceivingActivity.acceptCall( activity );
   }
}
