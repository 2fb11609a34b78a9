// Stands in for card-stack-view's SwipeableMethod: whether cards may leave by code
// (CardStackView.swipe / rewind), by the finger, by both, or not at all.
package com.yuyakaido.android.cardstackview;

public enum SwipeableMethod {
    AutomaticAndManual,
    Automatic,
    None;

    boolean canSwipeAutomatically() {
        return this == AutomaticAndManual || this == Automatic;
    }

    boolean canSwipeManually() {
        return this == AutomaticAndManual;
    }
}
