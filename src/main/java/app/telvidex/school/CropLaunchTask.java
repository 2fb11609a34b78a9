/*
 * Runs on the UI thread with the face-detection result. When a face was found, it starts the crop
 * screen on the picked photo through the activity's crop launcher. Otherwise it shows a short
 * face-not-detected toast.
 */
package app.telvidex.school;

import android.content.Intent;
import android.net.Uri;

import com.velbetro.sayhi.crop.CropImageActivityNew;

import java.io.File;

import app.account.CdnConfig;
import app.billing.AppUtils;

public final class CropLaunchTask implements Runnable {
    public final EditActivity.PhotoResultCallback handler;
    public final boolean success;
    public final Uri uri;

    public CropLaunchTask(EditActivity.PhotoResultCallback h, boolean hasFace, Uri cdn) {
        this.handler = h;
        this.success = hasFace;
        this.uri = cdn;
    }

    @Override
    public void run() {
        final EditActivity owner = this.handler.owner;
        if (success) { // crop the picked photo
            final Intent cropIntent = new Intent(owner, CropImageActivityNew.class);
            cropIntent.setData(uri);
            cropIntent.putExtra("rou", true);
            cropIntent.putExtra("resize", false);
            cropIntent.putExtra("face", false);
            // The crop output path is the file "ph" inside the CdnConfig.secondaryKey directory,
            // passed as an absolute path string.
            cropIntent.putExtra("path", new File(CdnConfig.secondaryKey, "ph").getAbsolutePath());
            // The crop result goes to whatever callback the activity registered with this
            // launcher, not back to this task.
            EditActivity.getCropLauncher(owner).launch(cropIntent);
        } else {
            AppUtils.showShortToast(owner, R.string.face_not_detected);
        }
    }
}
