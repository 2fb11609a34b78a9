/*
 * Result callback that ignores every code and result it receives.
 */
package app.videoeffect;

import callback.ResultCallback;

public final class NoOpResultCallback
  implements ResultCallback {
      @Override
      public final void onResult(int code, Object result) {
        
      }
  }
