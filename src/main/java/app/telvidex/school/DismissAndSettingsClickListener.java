/*
 * Dialog button handler that first dismisses the dialog. In an instant-app context it then
 * finishes the activity; otherwise it opens the system application-details settings page for this
 * app's package.
 */
package app.telvidex.school;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import app.telvidex.support.CommonUtils;

final class DismissAndSettingsClickListener implements View.OnClickListener {

    final Dialog dialog;
    final Activity activity;

    DismissAndSettingsClickListener(androidx.appcompat.app.AlertDialog dialog, EditActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();

        Activity activity = this.activity;

        // Instant apps return here and never start the settings intent.
        if (CommonUtils.isInstantApp2(activity)) {
            activity.finish();
            return;
        }

        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        String pkg = activity.getPackageName();
        // fromParts builds a package-scheme Uri from the app's own package name, which the
        // settings action uses to choose which app to show.
        Uri uri = Uri.fromParts("package", pkg, null);
        intent.setData(uri);
        activity.startActivity(intent);
    }
}
