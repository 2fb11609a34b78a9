/*
 * UI-thread task chosen by kind. Kind 0 wraps the Bitmap in second as a BitmapDrawable, using the
 * activity in first for resources, and sets it as the AHASurfaceViewRenderer's frame drawable;
 * GlideEffectImageLoader posts this kind via runOnUiThread. Any other kind passes the renderer,
 * first and second to EglRenderer.a.
 */
package app.videoeffect;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.webrtc.AHASurfaceViewRenderer;
import org.webrtc.EglBase;
import org.webrtc.EglRenderer;
import org.webrtc.VideoSink;

public final class RendererBitmapUpdater
  implements Runnable {

  public final VideoSink renderer;
  public final int kind;
  public final Object first;
  public final Object second;

  public RendererBitmapUpdater( VideoSink renderer, Object a, Object b, int i) {
        this.kind = i;
        this.renderer = renderer;
      this.first = a;
      this.second = b;
  }

  @Override
  public final void run() {
        switch (this.kind) {
            case 0: {
                AHASurfaceViewRenderer renderer = (AHASurfaceViewRenderer)this.renderer;
                Activity activity = (Activity)this.first;
                Bitmap bitmap = (Bitmap)this.second;
                renderer.updateFrameDrawable(new BitmapDrawable( activity.getResources(), bitmap ));
                return;
            }
            default:
                EglRenderer.a( (EglRenderer)this.renderer, (EglBase.Context)this.first, (int[])this.second );
        }
  }
}
