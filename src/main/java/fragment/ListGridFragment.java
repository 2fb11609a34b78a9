/*
 * Concrete BaseMediaFragment that only forwards its fragment and tag.
 */
package fragment;

import androidx.fragment.app.Fragment;

public final class ListGridFragment extends BaseMediaFragment {
    public ListGridFragment(Fragment frag, String tag) {
        super(frag, tag);
    }
}
