// Stands in for card-stack-view's CardStackState: what the stack is doing now, and how far the
// top card has been dragged (dx, dy in pixels; negative dx = left, negative dy = up).
package com.yuyakaido.android.cardstackview;

public class CardStackState {

    public enum Status {
        Idle,
        Dragging
    }

    public Status status = Status.Idle;
    public int dx = 0;
    public int dy = 0;
}
