/*
 * Abstract LoadingAnimator subclass that adds nothing; ListFragment builds on it.
 */
package fragment;

import androidx.fragment.app.Fragment;

public abstract class MediaFragment extends LoadingAnimator {
    public MediaFragment(Fragment frag, String tag) {
        super(frag, tag);
    }
}
