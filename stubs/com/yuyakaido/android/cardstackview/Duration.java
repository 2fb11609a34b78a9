// Stands in for card-stack-view's Duration: named animation lengths in milliseconds.
package com.yuyakaido.android.cardstackview;

public enum Duration {
    Fast(100),
    Normal(200),
    Slow(400);

    public final int duration;

    Duration(int duration) {
        this.duration = duration;
    }
}
