package app.telvidex.hi.videochat;

import androidx.activity.result.ActivityResultCallback;

/**
 * The camera permission's result in MoxiActivity; its dialog asks again through activity.
 */
abstract class MoxiActivityOwner implements ActivityResultCallback<Boolean> {
    final MoxiActivity activity;

    MoxiActivityOwner(MoxiActivity activity) {
        this.activity = activity;
    }
}
