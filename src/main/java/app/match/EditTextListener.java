/*
 * Bundles an activity, a result callback and a request code, all fixed at construction, in one
 * object that can be registered as a listener on both MyEditText and MyEditTextInstant.
 */
package app.match;

import android.app.Activity;

import callback.ResultCallback;
import common.customview.MyEditText;
import common.customview.MyEditTextInstant;

public final class EditTextListener implements MyEditText.Listener, MyEditTextInstant.Listener {
   public final Activity activity;
   public final ResultCallback callback;
   public final int requestCode;

   public EditTextListener(Activity activity, ResultCallback callback, int requestCode) {
      this.requestCode = requestCode;
      this.activity = activity;
      this.callback = callback;
   }
}
