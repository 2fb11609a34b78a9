// Stands in for card-stack-view's StackFrom: the side toward which the cards under the top card
// are shifted (by the manager's translation interval per card).
package com.yuyakaido.android.cardstackview;

public enum StackFrom {
    None,
    Top,
    Bottom,
    Left,
    Right
}
