/*
 * Holds a MoxiChatActivity as an RtcConnection listener; it declares no methods besides the
 * constructor.
 */
package app.videoeffect;

import app.telvidex.hi.videochat.MoxiChatActivity;

import app.rtc.RtcConnection;

public final  class MoxiChatCallback
   implements RtcConnection.Listener {

   public final MoxiChatActivity activity;

   public MoxiChatCallback( MoxiChatActivity activity) {
      this.activity = activity;
   }
}
