package app.telvidex.school;

/**
 * Posted with a delay through a Handler. It hops to the UI thread before any view work.
 */
final class PhotoGuideStarterInstant implements Runnable {

    final EditActivityInstant owner;

    PhotoGuideStarterInstant(EditActivityInstant activity) {
        owner = activity;
    }

    @Override
    public void run() {
        owner.runOnUiThread(new PhotoGuideShower(this));
    }
}
