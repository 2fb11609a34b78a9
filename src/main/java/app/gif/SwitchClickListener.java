/*
 * Click listener that dispatches by kind: 0 reports a suggestion cell click to
 * SuggestionPopup.Adapter.onItemClicked with the adapter and view holder, and any other kind calls
 * SmileyPanel.restoreSearchState with a panel and its view model. first and second must match
 * those casts.
 */
package app.gif;

import android.view.View;

import com.velbetro.sayhi.viewhelper.SmileyPanel;

public final class SwitchClickListener implements View.OnClickListener{
    public final int kind;
    public final Object first;
    public final Object second;

    public SwitchClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0 -> SuggestionPopup.Adapter.onItemClicked(
                    (SuggestionPopup.Adapter) first, (SuggestionPopup.ViewHolder) second);
            default -> SmileyPanel.restoreSearchState((SmileyPanel) first, (SmileyPanel.SmileyViewModel) second);
        }
    }
}
