package app.gif;

import com.velbetro.sayhi.viewhelper.ExploreAnimListActivity;

import java.util.ArrayList;

/**
 * Passes each list delivered to onChanged straight to the adapter. A value that is not an ArrayList fails
 * the cast.
 */
public final class ListObserver implements androidx.lifecycle.Observer {
    public final ExploreAnimListActivity.ExploreAnimFragment.AnimAdapter listener;

    public ListObserver(ExploreAnimListActivity.ExploreAnimFragment.AnimAdapter listener) {
        this.listener = listener;
    }

    @Override
    public void onChanged(Object o) {
        ArrayList list = (ArrayList) o;
        listener.setItems(list);
    }
}
