package da;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Success listener of the video module install request. Kind 4 is the only kind in use; the
 * install session id is not needed.
 */
public final class c_2 implements OnSuccessListener {
    public final int kind;

    public c_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onSuccess(Object result) {
    }
}
