// Stands in for card-stack-view's CardStackListener: what CardStackLayoutManager reports.
// Every method has an empty default, so a listener overrides only what it needs.
package com.yuyakaido.android.cardstackview;

import android.view.View;

public interface CardStackListener {

    /** The top card is being dragged toward direction; ratio is the dragged share (0..1) of the view's width or height. */
    default void onCardDragging(Direction direction, float ratio) {
    }

    /** The top card has left toward direction; getTopPosition() already points at the next card. */
    default void onCardSwiped(Direction direction) {
    }

    /** The previous card is back on top. */
    default void onCardRewound() {
    }

    /** A drag was let go short of a swipe and the card went back. */
    default void onCardCanceled() {
    }

    /** view, at adapter position position, is now the top card. */
    default void onCardAppeared(View view, int position) {
    }

    /** view, at adapter position position, is leaving the top of the stack. */
    default void onCardDisappeared(View view, int position) {
    }
}
