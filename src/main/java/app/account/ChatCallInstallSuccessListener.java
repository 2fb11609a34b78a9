package app.account;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Success listener of the video module install request made for a chat call signal. Kind 8 is the
 * only kind in use; the install session id is not needed.
 */
public final class ChatCallInstallSuccessListener implements OnSuccessListener {
    public final int kind;

    public ChatCallInstallSuccessListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onSuccess(Object result) {
    }
}
