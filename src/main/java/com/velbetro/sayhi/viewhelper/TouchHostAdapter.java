/*
 * Wraps a SmileyGridAdapter as a TouchHost, so that TouchPreviewHelper can reach the adapter's
 * activity and smiley mode when it builds a preview view.
 */
package com.velbetro.sayhi.viewhelper;

import androidx.annotation.NonNull;

final class TouchHostAdapter implements TouchPreviewHelper.TouchHost {
    final SmileyPanel.SmileyGridAdapter owner;
    TouchHostAdapter(@NonNull final SmileyPanel.SmileyGridAdapter owner) {
        this.owner = owner;
    }
}
