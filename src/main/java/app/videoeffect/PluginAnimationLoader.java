/*
 * Background task chosen by kind. Kind 0 reads a plugin's animation config through
 * AnimationLoader2 and reports the names of its animations to a ResultCallback with code 0. The
 * callback runs on whichever thread runs this task.
 */
package app.videoeffect;

import android.app.Activity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.AHAEglRenderer;
import org.webrtc.EglBase;

import app.billing.AnimationLoader2;
import callback.ResultCallback;

public final class PluginAnimationLoader
  implements Runnable {

  public final int kind;
  public final Object first;
  public final Object second;
  public final Object third;

  public PluginAnimationLoader(Object a, Object b, Object c, int i) {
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
              String pkg = (String)this.second;
              ResultCallback callback = (ResultCallback)this.third;
              try {
                // Any of these leads to no callback at all: a null config, a config missing
                // AnimationSets or Animation, or an entry without a name. Parse errors are only
                // printed.
                String str = new AnimationLoader2( activity, pkg ).fetchConfig();
                  if (str != null) {
                      JSONArray array = new JSONObject(str ).getJSONObject("AnimationSets").getJSONArray("Animation");
                      ArrayList<String> res = new ArrayList<String>();
                     int i = 0;
                      // Example: {"AnimationSets":{"Animation":[{"name":"a"},{"name":"b"}]}}
                      // yields the list [a, b], in array order.
                      for (int s = array.length(); i < s; i++) {
                          res.add(array.getJSONObject(i).getString("name"));
                      }
                      callback.onResult(0,res);
                  }
              } catch (Exception ex) {
                  ex.printStackTrace();
              }
              return;
          }
          default:
             // Any other kind forwards its three fields unchanged to AHAEglRenderer.initRenderer.
             AHAEglRenderer.initRenderer((AHAEglRenderer)this.first, (EglBase.Context)this.second, (int[])this.third);
      }
  }
}
