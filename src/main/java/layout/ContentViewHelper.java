package layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Puts a layout that has no toolbar of its own under a toolbar, and makes that toolbar the
 * screen's action bar.
 */
public final class ContentViewHelper {

    private ContentViewHelper() {
    }

    /**
     * Inflates layoutId below a new toolbar, sets the pair as the content view, and returns the
     * inflated layout. homeAsUp shows the toolbar's up arrow, which the screen receives as
     * android.R.id.home.
     */
    public static View setContentLayout(int layoutId, AppCompatActivity activity, boolean homeAsUp) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(activity);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View content = LayoutInflater.from(activity).inflate(layoutId, root, false);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        activity.setContentView(root);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(homeAsUp);
        return content;
    }
}
