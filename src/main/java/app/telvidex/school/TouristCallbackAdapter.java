/*
 * Wraps a TouristMainActivity as a photo listener that adds no methods of its own.
 */
package app.telvidex.school;

final class TouristCallbackAdapter implements TouristMainActivity.CardAdapter.PhotoListener {
    final TouristMainActivity activity;

    TouristCallbackAdapter(TouristMainActivity activity) {
        this.activity = activity;
    }
}
