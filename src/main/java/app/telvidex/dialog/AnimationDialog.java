/*
 * Shows a fullscreen, lightly dimmed dialog that plays a plugin animation. onCreate builds a
 * plugin package from the name given to the constructor. It then hands the work to
 * AnimationDialogHelper.startAnimation on AccountManager.executor. The dialog closes when that
 * callback reports a nonzero code, when the anim_total view is touched, or at once if the name is
 * null or empty. Errors during setup are printed and swallowed.
 */
package app.telvidex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import app.telvidex.school.R;

import app.account.AccountManager;

import callback.ResultCallback;

import app.billing.AnimationDialogHelper;
import app.billing.AppUtils;

public final class AnimationDialog extends Dialog {
    private final String pluginName;
    private final Activity activity;
    private AnimationDialogHelper helper;

    /**
     * arg3 is kept for the helper and the animation call, and arg4 is the plugin name parsed in
     * onCreate.
     */
    public AnimationDialog(Activity arg3, String arg4) {
        super(arg3, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        AppUtils.setDialogDimAmount(this, 0.25f);
        this.setCanceledOnTouchOutside(true);
        this.activity = arg3;
        this.pluginName = arg4;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.zlayout_anim_show);
        this.helper = new AnimationDialogHelper(this.activity);
        String dir = this.pluginName;
        try {
            if (dir != null && dir.length() > 0) {
                // Only the part before the first underscore names the package, so "hearts_big"
                // gives the fixed prefix plus "hearts". A name with no underscore starts no
                // animation, but the touch listener below is still installed, so the dialog stays
                // up until touched.
                int indexOf = dir.indexOf('_');
                if (indexOf > -1) {
                    String pkg = "com.sayhi.plugin." + dir.substring(0, indexOf);
                    this.findViewById(R.id.iv_anim_show).setVisibility(View.VISIBLE);
                    AnimationDialogHelper helper = this.helper;
                    Activity activity = this.activity;
                    String dd = this.pluginName;
                    View iv = this.findViewById(R.id.iv_anim_show);
                    // Any nonzero result code closes the dialog; code 0 leaves it open.
                    ResultCallback cb = new ResultCallback() {
                        @Override
                        public final void onResult(int what, Object object) {
                            if (what != 0) {
                                AnimationDialog.this.dismiss();
                            }
                        }
                    };
                    // The animation runs asynchronously on the shared executor, so onCreate
                    // returns before it starts.
                    AccountManager.executor.execute(() -> AnimationDialogHelper.startAnimation(helper, pkg, dd, cb, activity, iv, this));
                }
                this.findViewById(R.id.anim_total).setOnTouchListener(new DismissOnTouchListener(this));
                return;
            }
            // Reached only for a null or empty plugin name.
            this.dismiss();
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
    }
}
