/*
 * Passes editor action ids from a TextView to SmileyPanel.handleSearchAction with the held panel.
 * It returns that boolean, which tells the TextView whether the action was consumed.
 */
package app.gif;

import android.view.KeyEvent;
import android.widget.TextView;

import com.velbetro.sayhi.viewhelper.SmileyPanel;

public final class EditorActionForwarder
        implements android.widget.TextView.OnEditorActionListener {

    public final SmileyPanel helper;

    public EditorActionForwarder(SmileyPanel helper) {
        this.helper = helper;
    }

    @Override
    public final



    boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        boolean bl = SmileyPanel.handleSearchAction( this.helper, i);
        return bl;
    }
}
