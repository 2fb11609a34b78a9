/*
 * Concrete LoadingAnimator that only forwards its fragment and tag upward.
 */
package fragment;

import androidx.fragment.app.Fragment;

public final class VideoFragment extends LoadingAnimator {
    public VideoFragment(Fragment frag, String tag) {
        super(frag, tag);
    }
}
