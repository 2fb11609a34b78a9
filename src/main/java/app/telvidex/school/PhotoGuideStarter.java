package app.telvidex.school;

/**
 * Posts the photo guide overlay to the UI thread.
 */
final class PhotoGuideStarter implements Runnable {

    final EditActivity activity;

    PhotoGuideStarter(EditActivity activity) {
        this.activity = activity;
    }

    /**
     * Views are only touched inside runOnUiThread.
     */
    @Override
    public final void run() {
        activity.runOnUiThread(new PhotoGuideRunnable(this));
    }
}
