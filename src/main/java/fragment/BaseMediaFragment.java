/*
 * Abstract LoadingAnimator subclass; GridFragment and ListGridFragment build on it.
 */
package fragment;

import androidx.fragment.app.Fragment;

public abstract class BaseMediaFragment extends LoadingAnimator {
    public BaseMediaFragment(Fragment frag, String tag) {
        super(frag, tag);
    }
}
