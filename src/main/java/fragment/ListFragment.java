/*
 * Concrete MediaFragment that only forwards its fragment and tag.
 */
package fragment;

import androidx.fragment.app.Fragment;

public final class ListFragment extends MediaFragment {
    public ListFragment(Fragment frag, String tag) {
        super(frag, tag);
    }
}
