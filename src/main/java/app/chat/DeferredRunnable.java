/*
 * Runnable that defers one call until it is run: the EditActivity profile prompt for kind 0, or a
 * FirebaseInstallations token request for any other kind, each with the stored boolean.
 */
package app.chat;

import app.telvidex.school.EditActivity;

import com.google.firebase.installations.FirebaseInstallations;

public final class DeferredRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public DeferredRunnable(int i, Object obj, boolean z) {
        this.kind = i;
        this.target = obj;
        this.flag = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                EditActivity.showProfilePrompt((EditActivity) this.target, this.flag);
                return;
            default:
                ((FirebaseInstallations) this.target).getToken(this.flag);
                return;
        }
    }
}
