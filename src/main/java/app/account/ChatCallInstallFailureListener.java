package app.account;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Failure listener of the video module install request made for a chat call signal. Kind 7 is the
 * only kind in use; the failure needs no handling.
 */
public final class ChatCallInstallFailureListener implements OnFailureListener {
    public final int kind;

    public ChatCallInstallFailureListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onFailure(Exception e) {
    }
}
