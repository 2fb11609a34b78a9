/*
 * Runs on the UI thread after a face check on a picked photo, which MultiTaskRunnable type 0
 * performs before posting this runnable with the result. When a face was found, it opens the crop
 * screen for the photo's Uri through the activity's crop launcher. Otherwise it shows a
 * face-not-detected toast. The activity is read from the PhotoCallback each time run is called.
 */
package app.telvidex.school;

import android.content.Intent;
import android.net.Uri;

import com.velbetro.sayhi.crop.CropImageActivityNew;

import java.io.File;

import app.account.CdnConfig;
import app.billing.AppUtils;
import app.telvidex.hi.FirstTimeNewUsrActivity;

public final class CropLaunchRunnable implements Runnable {
    public final FirstTimeNewUsrActivity.PhotoCallback callback;
    public final boolean hasFace;
    public final Uri uri;

    public CropLaunchRunnable(FirstTimeNewUsrActivity.PhotoCallback photoCallback, boolean z, Uri uri) {
        this.callback = photoCallback;
        this.hasFace = z;
        this.uri = uri;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FirstTimeNewUsrActivity firstTimeNewUsrActivity = this.callback.activity;
        boolean z = this.hasFace;
        if (z) {
            Intent intent = new Intent(firstTimeNewUsrActivity, CropImageActivityNew.class);
            Uri uri = this.uri;
            intent.setData(uri);
            // The resize and face extras are both false, whatever value hasFace held.
            intent.putExtra("resize", false);
            intent.putExtra("face", false);
            firstTimeNewUsrActivity.getClass();
            // Every launch passes the same output path, the file ph inside CdnConfig.secondaryKey.
            intent.putExtra("path", new File(CdnConfig.secondaryKey, "ph").getAbsolutePath());
            intent.putExtra("rou", true);
            // The crop result comes back through the launcher registered on the activity, not
            // through this runnable.
            FirstTimeNewUsrActivity.getCropLauncher(firstTimeNewUsrActivity).launch(intent);
            return;
        }
        AppUtils.showShortToast(firstTimeNewUsrActivity, (int) R.string.face_not_detected);
    }
}
