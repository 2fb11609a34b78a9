package app.account;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Failure listener of the video module install request. Kind 3 is the only kind in use; the
 * failure needs no handling, since the incoming call is declined anyway.
 */
public final class IncomingCallInstallFailureListener implements OnFailureListener {
    public final int kind;

    public IncomingCallInstallFailureListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onFailure(Exception e) {
    }
}
