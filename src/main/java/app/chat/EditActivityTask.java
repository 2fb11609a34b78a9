package app.chat;

import app.telvidex.school.EditActivity;

public final class EditActivityTask implements Runnable {
    public final int kind;
    public final EditActivity activity;

    public EditActivityTask(EditActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Kind 0 runs the posted update. Any other value runs the posted refresh.
        switch (this.kind) {
            case 0:
                EditActivity.runPostedUpdate(this.activity);
                return;
            default:
                EditActivity.runPostedRefresh(this.activity);
        }
    }
}
