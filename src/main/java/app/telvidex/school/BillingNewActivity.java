/*
 * Runs a purchase dialog over an activity that sets no content view of its own. onCreate reads the
 * "t" extra, where 1 and 2 select the two subscription groups and 3 the superlike packs. It shows
 * IntroBillingDialog when the first subscription SKU has a cached introductory price, otherwise
 * BillingDialog, and then creates a PurchaseManager with a listener built around that dialog. Both
 * dialogs start in a loading state that blocks purchase requests until prices arrive. They reach
 * the PurchaseManager through getBillingManager on their host, so they must be shown by a
 * BillingNewActivity.
 */
package app.telvidex.school;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.account.AppPrefs;
import app.account.ChatDataHelper;
import app.billing.AppUtils;
import app.billing.PurchaseManager;
import app.chat.ClickRouter;
import app.chat.ListenerDispatcher;
import app.chat.LiveDataObserver;
import app.chat.MultiClickListener;
import app.chat.ProfileMenuClickListener;
import app.chat.SettingsClickListener;
import app.async.TextBuilder;

import java.lang.ref.WeakReference;
import java.util.List;

public class BillingNewActivity extends AppCompatActivity {
    /**
     * Created in onCreate only after the dialog has been shown, and read by the dialogs through
     * getBillingManager.
     */
    private PurchaseManager billingManager;

    /**
     * Static so that code outside this activity can reach the most recently created instance; the
     * weak reference does not keep a destroyed activity alive.
     */
    public static WeakReference<AppCompatActivity> activityRef;
    /**
     * The "t" extra, or -1 when absent; it decides both which dialog is shown and which
     * PurchaseManager is built.
     */
    private int dialogType;

    /**
     * Full purchase dialog. It shows three radio options for one product group and fills their
     * prices once the list arrives. The selected option is bought through the host activity's
     * PurchaseManager.
     */
    public static class BillingDialog extends DialogFragment implements View.OnClickListener {
        private int type;
        /**
         * Starts true; while it is true, purchaseSelected ignores clicks and the progress
         * indicator stays visible.
         */
        private boolean loading = true;
        /**
         * Holds a price list that arrived before the view existed, so that onViewCreated can apply
         * it later.
         */
        private List<PurchaseManager.ProductInfo> prices = null;
        public static final int NO_TYPE = 0;

        /**
         * A missing "t" argument reads as NO_TYPE (0), which falls through to the superlike layout
         * in onCreateView.
         */
        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            final Bundle bundle = getArguments();
            type = bundle.getInt("t", NO_TYPE);
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            // Feature 1 is Window.FEATURE_NO_TITLE; it has to be requested here, before the
            // dialog's content is set.
            getDialog().requestWindowFeature(1);
            // Types 1 and 2 get their own subscription layouts; every other value, including 3,
            // gets the superlike layout.
            switch (type) {
                case 1:
                    return inflater.inflate(R.layout.dialog_buy_vip1, container, false);
                case 2:
                    return inflater.inflate(R.layout.dialog_buy_vip2, container, false);
            }
            return inflater.inflate(R.layout.dialog_buy_superlike, container, false);
        }

        /**
         * Runs on every onStart. Dims what is behind the dialog to 30% and clears the window background
         * so only the inflated layout shows. The width is set to the screen width from AppUtils,
         * the height wraps the content.
         */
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
            // Only the subscription layouts get the notice. It is 150dp tall and scrolls, placed
            // below R.id.bottom and appended as the last child so it is added on top of the
            // inflated rows.
            if (type == 1 || type == 2) {
                // The cast assumes that both subscription layouts have a RelativeLayout as their
                // root.
                RelativeLayout layout = (RelativeLayout) view;
                TextView tv = new TextView(getActivity());
                tv.setTextColor(0xafe7e7e7);
                tv.setMovementMethod(new ScrollingMovementMethod());
                tv.setText(R.string.subscription_notice);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(getActivity(), 150));
                lp.addRule(RelativeLayout.BELOW, R.id.bottom);
                layout.addView(tv, layout.getChildCount(), lp);
            }
            // The progress indicator reflects the loading flag, so a hideLoading call made before
            // the view existed still takes effect here.
            view.findViewById(android.R.id.progress).setVisibility(loading ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.closeButton).setOnClickListener(new MultiClickListener(this, 0));
            // Type 3 labels the packs as 5, 25 and 60 superlikes; every other type labels the rows
            // as 1, 3 and 12 months.
            if (type == 3) {
                ((RadioButton) view.findViewById(R.id.super_like_1)).setText(getString(R.string.privilege_superlikes, String.valueOf(5)));
                ((RadioButton) view.findViewById(R.id.super_like_2)).setText(getString(R.string.privilege_superlikes, String.valueOf(25)));
                ((RadioButton) view.findViewById(R.id.super_like_3)).setText(getString(R.string.privilege_superlikes, String.valueOf(60)));
            } else {
                ((RadioButton) view.findViewById(R.id.vip_1)).setText(getString(R.string.privilege_month, 1));
                ((RadioButton) view.findViewById(R.id.vip_2)).setText(getString(R.string.privilege_months, 3));
                ((RadioButton) view.findViewById(R.id.vip_3)).setText(getString(R.string.privilege_months, 12));
            }
            // The root view is passed along so that the checked radio button can be read when the
            // buy button is clicked.
            view.findViewById(android.R.id.button1).setOnClickListener(new ClickRouter(0, this, view));
            // Only the superlike layout has a second button. The observer is tied to the view lifecycle owner, so it
            // follows this dialog's view lifecycle rather than the dialog's own.
            if (type == 3) {
                View buyMoreButton = view.findViewById(android.R.id.button2);
                buyMoreButton.setOnClickListener(new ProfileMenuClickListener(this, 0));
                for (int id : new int[]{R.id.layout_get_free_super_likes_sayhi, R.id.layout_get_free_super_likes_aha, R.id.layout_get_free_super_likes_aloha, R.id.layout_get_free_super_likes_10s}) {
                    view.findViewById(id).setOnClickListener(this);
                }
                ((Tracking) getActivity().getApplication()).getAdManager().getRewardedAd().observe(getViewLifecycleOwner(), new LiveDataObserver(buyMoreButton, 0));
            }
            // Applies any list that showPrices stored while the view did not yet exist.
            if (prices != null) {
                showPrices(prices);
            }
        }

        /**
         * Safe to call before the view exists: the flag alone makes onViewCreated hide the progress later.
         */
        public final void hideLoading() {
            loading = false;
            View view = getView();
            if (view != null) {
                view.findViewById(android.R.id.progress).setVisibility(View.GONE);
            }
        }

        /**
         * Static entry point that lets code outside this dialog hand over a price list.
         */
        static void deliverPrices(BillingDialog dialog, List<PurchaseManager.ProductInfo> list) {
            dialog.showPrices(list);
        }

        // Keeps the list until the view exists; otherwise writes each product's price into its row
        private void showPrices(List<PurchaseManager.ProductInfo> list) {
            final View v = getView();
            if (v == null) {
                prices = list;
                return;
            }
            // Each product is matched against the nine known SKUs and written into price row 1, 2
            // or 3; a SKU that matches none of them is ignored.
            for (int i = 0, s = list.size(); i < s; ++i) {
                PurchaseManager.ProductInfo info = list.get(i);
                String skuId = info.skuId;
                String priceDesc = info.price;
                TextView tv = null;
                if (skuId.equals(PurchaseManager.superLikeSkus[0])) {
                    tv = v.findViewById(R.id.tv_price_1);
                    tv.setText(priceDesc);
                } else if (skuId.equals(PurchaseManager.superLikeSkus[1])) {
                    tv = v.findViewById(R.id.tv_price_2);
                    tv.setText(priceDesc);
                } else if (skuId.equals(PurchaseManager.superLikeSkus[2])) {
                    tv = v.findViewById(R.id.tv_price_3);
                    tv.setText(priceDesc);
                } else if (skuId.equals(PurchaseManager.vipSkus[0])) {
                    tv = v.findViewById(R.id.tv_price_1);
                    // For the one-month SKU the per-month figure is the price itself, so the same
                    // string appears twice, e.g. "$4.99\n$4.99/m".
                    priceDesc = priceDesc + "\n" + priceDesc + "/m";
                    tv.setText(priceDesc);
                } else if (skuId.equals(PurchaseManager.vipSkus[1])) {
                    tv = v.findViewById(R.id.tv_price_2);
                    // Three-month price per month: micros divided by 3,000,000 with integer
                    // division, so 29,990,000 micros gives 9 and the row reads
                    // "<price>\n9<currency>/m".
                    priceDesc = TextBuilder.of(priceDesc, "\n").append(info.priceAmountMicros / 3000000L).append(info.priceCurrency).append("/m").toString();
                    tv.setText(priceDesc);
                } else if (skuId.equals(PurchaseManager.vipSkus[2])) {
                    tv = v.findViewById(R.id.tv_price_3);
                    // Twelve-month price per month: 119,990,000 micros / 12,000,000 = 9 after
                    // truncation.
                    priceDesc = TextBuilder.of(priceDesc, "\n").append(info.priceAmountMicros / 12000000L).append(info.priceCurrency).append("/m").toString();
                    tv.setText(priceDesc);
                } else if (skuId.equals(PurchaseManager.vip2Skus[0])) {
                    tv = v.findViewById(R.id.tv_price_1);
                    priceDesc = priceDesc + "\n" + priceDesc + "/m";
                    tv.setText(priceDesc);
                } else if (skuId.equals(PurchaseManager.vip2Skus[1])) {
                    tv = v.findViewById(R.id.tv_price_2);
                    priceDesc = TextBuilder.of(priceDesc, "\n").append(info.priceAmountMicros / 3000000L).append(info.priceCurrency).append("/m").toString();
                    tv.setText(priceDesc);
                } else if (skuId.equals(PurchaseManager.vip2Skus[2])) {
                    tv = v.findViewById(R.id.tv_price_3);
                    priceDesc = TextBuilder.of(priceDesc, "\n").append(info.priceAmountMicros / 12000000L).append(info.priceCurrency).append("/m").toString();
                    tv.setText(priceDesc);
                }
            }
        }

        public static void purchaseSelected(BillingDialog dialog, View v) {
            // Purchases are refused until the loading flag has been cleared.
            if (dialog.loading) return;
            try {
                // The cast and the lookup assume that the host is a BillingNewActivity; any
                // exception raised inside the try, including from the billing calls, ends in the
                // error toast below.
                PurchaseManager pm = BillingNewActivity.getBillingManager((BillingNewActivity) dialog.getActivity());
                int type = dialog.type;
                if (type == 1) {
                    // When no button is checked the id is -1, no branch matches and nothing is
                    // launched.
                    int id = ((RadioGroup) v.findViewById(R.id.radio_group)).getCheckedRadioButtonId();
                    if (id == R.id.vip_1) {
                        pm.launchBillingFlowWithOffer(PurchaseManager.vipSkus[0]);
                    } else if (id == R.id.vip_2) {
                        pm.launchBillingFlowWithOffer(PurchaseManager.vipSkus[1]);
                    } else if (id == R.id.vip_3) {
                        pm.launchBillingFlowWithOffer(PurchaseManager.vipSkus[2]);
                    }
                } else if (type == 2) {
                    int id = ((RadioGroup) v.findViewById(R.id.radio_group)).getCheckedRadioButtonId();
                    if (id == R.id.vip_1) {
                        pm.launchBillingFlowWithOffer(PurchaseManager.vip2Skus[0]);
                    } else if (id == R.id.vip_2) {
                        pm.launchBillingFlowWithOffer(PurchaseManager.vip2Skus[1]);
                    } else if (id == R.id.vip_3) {
                        pm.launchBillingFlowWithOffer(PurchaseManager.vip2Skus[2]);
                    }
                } else if (type == 3) {
                    int id = ((RadioGroup) v.findViewById(R.id.radio_group)).getCheckedRadioButtonId();
                    // Superlike packs go through launchBillingFlow, while the subscriptions above
                    // use launchBillingFlowWithOffer.
                    if (id == R.id.super_like_1) {
                        pm.launchBillingFlow(PurchaseManager.superLikeSkus[0]);
                    } else if (id == R.id.super_like_2) {
                        pm.launchBillingFlow(PurchaseManager.superLikeSkus[1]);
                    } else if (id == R.id.super_like_3) {
                        pm.launchBillingFlow(PurchaseManager.superLikeSkus[2]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showShortToast(dialog.getActivity(), R.string.error_try_later);
            }
        }

        @Override
        public final void onCancel(DialogInterface dialog) {
            // Cancelling the dialog closes its host activity; the getActivity check covers a
            // dialog that is already detached.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        @Override
        public final void onClick(View v) {
            // Each of the four free-superlike rows maps to a store package id; a click on any
            // other view leaves appId null and does nothing.
            String appId = null;
            switch (v.getId()) {
                case R.id.layout_get_free_super_likes_sayhi:
                    appId = "com.velbetro.sayhi";
                    break;
                case R.id.layout_get_free_super_likes_aha:
                    appId = "live.aha.n";
                    break;
                case R.id.layout_get_free_super_likes_aloha:
                    appId = "live.alohanow";
                    break;
                case R.id.layout_get_free_super_likes_10s:
                    appId = "live.brainbattle";
                    break;
            }
            if (appId != null) {
                // The store referrer carries the value returned by AppPrefs.getPhoneNumber,
                // URL-encoded inside the referrer parameter.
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

    /**
     * Static accessor the dialogs use to reach the PurchaseManager; it returns null if called
     * before onCreate has assigned it.
     */
    static PurchaseManager getBillingManager(BillingNewActivity activity) {
        return activity.billingManager;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(this);
        // Defaults to -1, which matches neither introductory check and so leads to a plain
        // BillingDialog.
        dialogType = getIntent().getIntExtra("t", -1);
        PurchaseManager.ProductInfo pInfo = null;
        // An introductory offer is considered only when the matching ChatDataHelper timestamp is
        // zero or negative, and only for the first SKU of that group's cached product info.
        if (dialogType == 1 && ChatDataHelper.blockUntil <= 0L) {
            pInfo = PurchaseManager.productInfoCache.get(PurchaseManager.vipSkus[0]);
        }
        if (dialogType == 2 && ChatDataHelper.pauseUntil <= 0L) {
            pInfo = PurchaseManager.productInfoCache.get(PurchaseManager.vip2Skus[0]);
        }
        // The introductory dialog is shown only when the first SKU has an introductory price
        PurchaseManager.ProductInfo introductoryInfo = (pInfo == null || TextUtils.isEmpty(pInfo.introPrice)) ? null : pInfo;
        // The full dialog is used whenever no introductory price is available, which covers types
        // 3, -1 and a cache miss.
        if (introductoryInfo == null) {
            int dlgType = dialogType;
            final FragmentManager fm = getSupportFragmentManager();
            // A fragment already registered under this tag is dismissed before the new one is
            // added under the same tag.
            Fragment old = fm.findFragmentByTag("billdlg");
            if (old instanceof BillingDialog) {
                ((BillingDialog) old).dismissAllowingStateLoss();
            }
            Bundle args = new Bundle();
            args.putInt("t", dlgType);
            BillingDialog dialog = new BillingDialog();
            dialog.setArguments(args);
            dialog.show(fm, "billdlg");
            // The listener built around the dialog is created together with the PurchaseManager,
            // after the dialog has been shown.
            billingManager = new PurchaseManager(this, dialogType, new ListenerDispatcher(0, this, dialog));
        } else {
            // Introductory branch: an earlier introductory dialog is dismissed in the same way,
            // under its own tag.
            final FragmentManager fm = getSupportFragmentManager();
            Fragment old = fm.findFragmentByTag("introbilldlg");
            if (old instanceof IntroBillingDialog) {
                ((IntroBillingDialog) old).dismissAllowingStateLoss();
            }
            Bundle args = new Bundle();
            args.putInt("t", dialogType);
            // "p" carries the introductory price and "fp" the regular price; the dialog prints
            // these two strings.
            args.putString("p", introductoryInfo.introPrice);
            args.putString("fp", introductoryInfo.price);
            IntroBillingDialog dialog = new IntroBillingDialog();
            dialog.setArguments(args);
            dialog.show(fm, "introbilldlg");
            // This branch gives the PurchaseManager an IntroPurchaseCallback built around the
            // introductory dialog.
            billingManager = new PurchaseManager(this, dialogType, new IntroPurchaseCallback(1, this, dialog));
        }
    }

    @Override
    protected final void onDestroy() {
        // The reference is cleared only while it still points at this instance, so destroying an
        // older instance leaves a newer one's reference intact.
        if (activityRef != null && activityRef.get() == this) {
            activityRef.clear();
        }
        super.onDestroy();
    }

    /**
     * Single-offer dialog that shows the introductory and the regular price for the first SKU of a
     * subscription group. If the user cancels after prices have loaded, it hands over to the full
     * BillingDialog.
     */
    public static class IntroBillingDialog extends DialogFragment {
        private int type;
        private boolean loading = true;
        private List<PurchaseManager.ProductInfo> prices = null;
        /**
         * These hold the price strings from the "p" and "fp" arguments, not SKU ids.
         */
        private String productId, fallbackProductId;
        public static final int NO_TYPE = 0;

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            final Bundle bundle = getArguments();
            type = bundle.getInt("t", NO_TYPE);
            productId = bundle.getString("p");
            fallbackProductId = bundle.getString("fp");
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Type 1 gets the first subscription group's layout; every other type gets the second.
            if (type != 1) {
                return inflater.inflate(R.layout.dialog_introductory_purchase_vip2, container, false);
            }
            return inflater.inflate(R.layout.dialog_introductory_purchase_vip1, container, false);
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
            // Unlike BillingDialog, the notice is added for every type and uses plain layout
            // params with no BELOW rule.
            ViewGroup layout = (ViewGroup) view;
            TextView tv = new TextView(getActivity());
            tv.setTextColor(0xafe7e7e7);
            tv.setMovementMethod(new ScrollingMovementMethod());
            tv.setText(R.string.subscription_notice);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(getActivity(), 150));
            layout.addView(tv, layout.getChildCount(), lp);
            // The first hint shows the introductory price, falling back to the regular price when
            // "p" is empty; the second hint always shows the regular price.
            view.findViewById(android.R.id.progress).setVisibility(loading ? View.VISIBLE : View.GONE);
            ((TextView) view.findViewById(android.R.id.text1)).setText(getString(R.string.subscription_offer_hint_first, TextUtils.isEmpty(productId) ? fallbackProductId : productId));
            ((TextView) view.findViewById(android.R.id.text2)).setText(getString(R.string.subscription_offer_hint_next, fallbackProductId));
            view.findViewById(android.R.id.button1).setOnClickListener(new MultiClickListener(this, 1));
            view.findViewById(R.id.closeButton).setOnClickListener(new SettingsClickListener(this, 0));
        }

        /**
         * Static entry point that starts the offer flow for the first SKU of the dialog's group.
         */
        public static void retryPurchase(IntroBillingDialog dialog) {
            // It does nothing while the loading flag is set, and also for a type other than 1 or
            // 2.
            if (!dialog.loading) {
                PurchaseManager pm = BillingNewActivity.getBillingManager((BillingNewActivity) dialog.getActivity());
                int type = dialog.type;
                if (type == 1) {
                    pm.launchBillingFlowWithOffer(PurchaseManager.vipSkus[0]);
                } else if (type == 2) {
                    pm.launchBillingFlowWithOffer(PurchaseManager.vip2Skus[0]);
                }
            }
        }

        @Override
        public final void onCancel(DialogInterface dialog) {
            try {
                // A stored list means prices have loaded, so the user is offered the full range of
                // options instead of leaving the screen.
                if (prices != null) {
                    int dlgType = type;
                    // This dialog was shown on the activity's manager, so the parent manager is
                    // that same manager and the new dialog replaces any "billdlg" there.
                    final FragmentManager fm = getParentFragmentManager();
                    Fragment old = fm.findFragmentByTag("billdlg");
                    if (old instanceof BillingDialog) {
                        ((BillingDialog) old).dismissAllowingStateLoss();
                    }
                    Bundle args = new Bundle();
                    args.putInt("t", dlgType);
                    BillingDialog nextDialog = new BillingDialog();
                    nextDialog.setArguments(args);
                    nextDialog.show(fm, "billdlg");
                    // Order matters: hideLoading first so the new dialog's onViewCreated hides the progress.
                    // If its view is not built yet, deliverPrices parks the list for onViewCreated to apply.
                    nextDialog.hideLoading();
                    BillingDialog.deliverPrices(nextDialog, prices);
                } else {
                    // Cancelling before prices arrive closes the activity; an exception here or in
                    // the swap above is only logged.
                    getActivity().finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Clears the loading flag, which unblocks retryPurchase, and keeps the list for the
         * hand-over to BillingDialog in onCancel.
         */
        public final void onPricesLoaded(List pricesList) {
            loading = false;
            prices = pricesList;
            View view = getView();
            if (view != null) {
                // The flag was just cleared, so this always hides the progress indicator when the
                // view exists.
                view.findViewById(android.R.id.progress).setVisibility(loading ? View.VISIBLE : View.GONE);
            }
        }
    }
}
