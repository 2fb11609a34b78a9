/*
 * Runnable that, when run, shows or hides the save button of the EditActivity it was built with,
 * according to kind.
 */
package app.chat;

import app.telvidex.school.EditActivity;

public final class EditActivityTask implements Runnable {
    public final int kind;
    public final EditActivity activity;

    /**
     * Nothing checks kind here, so every value other than 0 means hide.
     */
    public EditActivityTask(EditActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Kind 0 shows the save button again. Any other value hides it.
        switch (this.kind) {
            case 0:
                EditActivity.showSaveButton(this.activity);
                return;
            default:
                EditActivity.hideSaveButton(this.activity);
        }
    }
}
