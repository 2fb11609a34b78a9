/*
 * Concrete LoadingAnimator that only forwards its fragment and tag upward.
 */
package fragment;

import androidx.fragment.app.Fragment;

public final class PhotoFragment extends LoadingAnimator {
    public PhotoFragment(Fragment frag, String tag) {
        super(frag, tag);
    }
}
