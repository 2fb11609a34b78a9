package app.telvidex.school;

/**
 * Posted with a delay through a Handler. It hops to the UI thread before any view work.
 */
final class PhotoGuideStarter implements Runnable {

    final EditActivityInstant owner;

    PhotoGuideStarter(EditActivityInstant activity) {
        owner = activity;
    }

    @Override
    public void run() {
        owner.runOnUiThread(new PhotoGuideShower(this));
    }
}
