/*
 * Shows the same purchase layouts as BillingNewActivity, but with no PurchaseManager and no price
 * loading. onCreate reads the "t" extra, shows an InstantBillingDialog under the "billdlg" tag and
 * clears its loading flag straight away. The dialog's purchase, close and second buttons are wired
 * to listener classes that are given this dialog and a number. The free-superlike rows open a
 * store page through an ACTION_VIEW intent. Cancelling the dialog finishes the activity.
 */
package app.telvidex.school;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.account.AppPrefs;
import app.billing.AppUtils;
import app.chat.DismissListener;
import app.chat.MenuClickListener;
import app.chat.ProfileMenuClickListener;

import java.lang.ref.WeakReference;

public class BillingNewActivityInstant extends AppCompatActivity {

    /**
     * Weak static reference to the newest instance; onDestroy clears it only if it still points at
     * that instance.
     */
    public static WeakReference<AppCompatActivity> activityRef;
    private int dialogType;

    /**
     * Same layout choice and window styling as BillingDialog, without the subscription notice,
     * price rows or rewarded-ad observer.
     */
    public static class InstantBillingDialog extends DialogFragment implements View.OnClickListener {
        private int type;
        /**
         * Cleared by hideLoading from the activity's onCreate, which the progress visibility in
         * onViewCreated relies on.
         */
        private boolean loading = true;
        public static final int NO_TYPE = 0;

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            final Bundle bundle = getArguments();
            type = bundle.getInt("t", NO_TYPE);
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            // Requests Window.FEATURE_NO_TITLE before the content is set; type 1 or 2 picks a
            // subscription layout and anything else the superlike layout.
            getDialog().requestWindowFeature(1);
            switch (type) {
                case 1:
                    return inflater.inflate(R.layout.dialog_buy_vip1, container, false);
                case 2:
                    return inflater.inflate(R.layout.dialog_buy_vip2, container, false);
            }
            return inflater.inflate(R.layout.dialog_buy_superlike, container, false);
        }

        @Override
        public final void onStart() {
            super.onStart();
            final Window window = getDialog().getWindow();
            WindowManager.LayoutParams p = window.getAttributes();
            p.dimAmount = 0.3f;
            window.setAttributes(p);
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            window.setLayout(AppUtils.getScreenWidth(getActivity()),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            // Because hideLoading runs right after show, the indicator is normally hidden when the
            // view is built.
            view.findViewById(android.R.id.progress).setVisibility(loading ? View.VISIBLE : View.GONE);
            // Type 3 labels the rows as 5, 25 and 60 superlikes; any other type labels them as 1,
            // 3 and 12 months.
            view.findViewById(R.id.closeButton).setOnClickListener(new ProfileMenuClickListener(this, 1));
            if (type == 3) {
                ((RadioButton) view.findViewById(R.id.super_like_1)).setText(getString(R.string.privilege_superlikes, String.valueOf(5)));
                ((RadioButton) view.findViewById(R.id.super_like_2)).setText(getString(R.string.privilege_superlikes, String.valueOf(25)));
                ((RadioButton) view.findViewById(R.id.super_like_3)).setText(getString(R.string.privilege_superlikes, String.valueOf(60)));
            } else {
                ((RadioButton) view.findViewById(R.id.vip_1)).setText(getString(R.string.privilege_month, 1));
                ((RadioButton) view.findViewById(R.id.vip_2)).setText(getString(R.string.privilege_months, 3));
                ((RadioButton) view.findViewById(R.id.vip_3)).setText(getString(R.string.privilege_months, 12));
            }
            view.findViewById(android.R.id.button1).setOnClickListener(new MenuClickListener(this, 0));
            // Only the superlike layout has the second button and the four free-superlike rows.
            if (type == 3) {
                View buyMoreButton = view.findViewById(android.R.id.button2);
                buyMoreButton.setOnClickListener(new DismissListener(this, 0));
                for (int id : new int[]{R.id.layout_get_free_super_likes_sayhi, R.id.layout_get_free_super_likes_aha, R.id.layout_get_free_super_likes_aloha, R.id.layout_get_free_super_likes_10s}) {
                    view.findViewById(id).setOnClickListener(this);
                }
            }
        }

        /**
         * Safe before the view exists. The flag makes onViewCreated hide the progress later.
         */
        public final void hideLoading() {
            loading = false;
            View view = getView();
            if (view != null) {
                view.findViewById(android.R.id.progress).setVisibility(View.GONE);
            }
        }

        @Override
        public final void onCancel(DialogInterface dialog) {
            // Closes the host activity on cancel, guarded for a dialog that is no longer attached.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        @Override
        public final void onClick(View v) {
            String appId = null;
            int viewId = v.getId();
            // An if-chain is used here instead of a switch; any id other than the four rows leaves
            // appId null.
            if (viewId == R.id.layout_get_free_super_likes_sayhi) {
                appId = "com.velbetro.sayhi";
            } else if (viewId == R.id.layout_get_free_super_likes_aha) {
                appId = "live.aha.n";
            } else if (viewId == R.id.layout_get_free_super_likes_aloha) {
                appId = "live.alohanow";
            } else if (viewId == R.id.layout_get_free_super_likes_10s) {
                appId = "live.brainbattle";
            }
            if (appId != null) {
                // Builds the same store link as BillingDialog, with the AppPrefs.getPhoneNumber
                // value inside the encoded referrer; a failed launch is only logged.
                String url = "market://details?id=" + appId + "&referrer=utm_source%3Dapp.telvidex.hi_" + AppPrefs.getPhoneNumber(getActivity()) + "%26utm_campaign%3Dbonus";
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(this);
        // A missing extra gives -1, which onCreateView treats as the superlike layout.
        dialogType = getIntent().getIntExtra("t", -1);
        final FragmentManager fm = getSupportFragmentManager();
        int dlgType = dialogType;
        Bundle args = new Bundle();
        args.putInt("t", dlgType);
        InstantBillingDialog dialog = new InstantBillingDialog();
        dialog.setArguments(args);
        // Shown under the same tag BillingNewActivity uses, on this activity's own fragment
        // manager.
        dialog.show(fm, "billdlg");
        // Nothing loads here, so the progress is turned off right away. If the view is not built
        // yet, the flag makes onViewCreated hide it.
        dialog.hideLoading();
    }

    @Override
    protected final void onDestroy() {
        // The reference is cleared only if it still points to this instance, so a newer activity
        // keeps its own.
        if (activityRef != null && activityRef.get() == this) {
            activityRef.clear();
        }
        super.onDestroy();
    }
}
