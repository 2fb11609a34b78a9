/*
 * Background task chosen by kind; the constructor takes the kind last. Kind 0 loads the image at a
 * URL as a Bitmap through Glide, blocking the worker thread until it arrives. It then posts a
 * RendererBitmapUpdater of kind 0 to the activity's UI thread, which sets the bitmap as the
 * renderer's frame drawable.
 */
package app.videoeffect;

import android.app.Activity;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import org.webrtc.AHAEglRenderer;
import org.webrtc.AHASurfaceViewRenderer;

public final class GlideEffectImageLoader
  implements Runnable {

  public final int kind;
  public final Object first;
  public final Object second;
  public final Object third;

  public GlideEffectImageLoader( Object a, Object b, Object c, int i ) {
        this.kind = i;
        this.first = a;
        this.second = b;
        this.third = c;
  }

  @Override
  public final void run() {
        switch (this.kind) {
            case 0: {
                Activity activity = (Activity)this.first;
                String url = (String)this.second;
                AHASurfaceViewRenderer renderer = (AHASurfaceViewRenderer)this.third;
                try {
                    // submit().get() blocks the calling thread until the load finishes, so this
                    // branch belongs on a worker thread; VideoEffect.applyToRenderer runs it on
                    // ChatDataHelper.executor.
                    Bitmap bmp = (Bitmap) Glide.with( activity )
                            .asBitmap()
                            .load( url )
                            .submit()
                            .get();
                      // The drawable change is posted rather than applied here, because the
                      // renderer is updated from the UI thread.
                      activity.runOnUiThread( new RendererBitmapUpdater( renderer, activity,bmp,0));
                  } catch (ExecutionException ex) {
                      ex.printStackTrace();
                    } catch (InterruptedException ex2) {
                      ex2.printStackTrace();
                    }
                return;
            }
            default:
                // Any other kind forwards its three fields unchanged to AHAEglRenderer.removeListenerThenCountDown.
                AHAEglRenderer.removeListenerThenCountDown((AHAEglRenderer)this.first, (CountDownLatch)this.second, (AHAEglRenderer.FrameListener)this.third);
        }
  }
}
