/*
 * Wraps a Play Billing BillingClient for one activity: it connects on construction, queries
 * existing purchases once setup succeeds, fetches and caches product prices, launches purchase
 * flows and processes the purchases that come back. Purchases from the two VIP groups are sent for
 * verification with DeferredRequestTask, and super like purchases with BackgroundTask;
 * onAcknowledgeResult and onConsumeResult take the verification code, then acknowledge or consume
 * on success and report on the UI thread. The static caches and the static set of pending purchase
 * tokens are shared by all instances. A token stays in that set from the start of processing until
 * a failure removes it, which stops one purchase from being sent twice. Product queries and
 * launches use either the ProductDetails API or the older SkuDetails API, chosen by the
 * subscriptionsSupported flag set at connection.
 */
package app.billing;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import acknowledge.AcknowledgeCallback;
import app.account.AccountManager;
import app.account.AppPrefs;
import app.account.ChatDataHelper;
import app.telvidex.school.BillingNewActivity;
import app.telvidex.school.R;
import app.matchapi.BackgroundTask;
import app.matchapi.DeferredRequestTask;
import callback.ResultCallback;
import consume.ConsumeCallback;
import products.ProductDetailsListener;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseManager implements PurchasesUpdatedListener
{
	/**
	 * SKU groups are matched by exact string against each purchased SKU: purchases in the first
	 * two groups are acknowledged and super likes are consumed, and onAcknowledgeResult picks its
	 * toast by membership in the first two.
	 */
	public static final String[] vipSkus = { "vip", "vip1_3m", "vip1_1y" };
	public static final String[] vip2Skus = { "vip2", "vip2_3m", "vip2_1y" };
	public static final String[] superLikeSkus = { "super_like_5", "super_like_25", "super_like_60" };

	/**
	 * Flattened price data built from either API, stored in productInfoCache and handed to
	 * callbacks by notifyProductInfo.
	 */
	public static final class ProductInfo
	{
		public final String skuId;

		public final String price;
		public final long priceAmountMicros;
		public final String priceCurrency;

		/**
		 * Subscription offer token used to launch the flow; null for one-time products and on the
		 * SkuDetails path.
		 */
		public final String offerToken;

		/**
		 * The introductory price and its offer token come from a finite recurring phase;
		 * launchBillingFlowWithOffer prefers introOfferToken when it is non-empty.
		 */
		public final String introPrice;
		public final String introOfferToken;

		public ProductInfo(ProductDetails pd) /* in-app or subscription */
		{
			skuId = pd.getProductId();
			// "subs" is BillingClient.ProductType.SUBS; any other type is read as a one-time
			// product, and getOneTimePurchaseOfferDetails must then be present.
			final boolean isSubsPd = TextUtils.equals(pd.getProductType(), "subs");
			if (isSubsPd) /* subscription product */ {
				// These defaults stay when no phase has getRecurrenceMode() == 1: an empty price, zero micros, and
				// null currency and token.
				String price = "";
				long amountMicros = 0;
				String priceCurrency = null;
				String offerToken = null;
				String introPrice = null;
				String introOfferToken = null;
				// Every offer and every phase is scanned, and a later match overwrites an earlier
				// one, so the last match across all offers wins. Example: a base plan with one
				// infinite phase at 4.99, followed by an offer with a one-cycle 0.99 finite phase
				// and then 4.99 infinite, gives price 4.99 and introPrice 0.99, both with the
				// second offer's token.
				for (ProductDetails.SubscriptionOfferDetails offer : pd.getSubscriptionOfferDetails()) {
					for (ProductDetails.PricingPhase phase : offer.getPricingPhases().getPricingPhaseList()) {
						// Recurrence mode 2 is FINITE_RECURRING in Play Billing; with a positive
						// cycle count, it is taken as the introductory phase.
						if (phase.getBillingCycleCount() > 0 && phase.getRecurrenceMode() == 2) {
							introPrice = phase.getFormattedPrice();
							introOfferToken = offer.getOfferToken();
						}

						// Mode 1 is INFINITE_RECURRING, the regular price that repeats.
						if (phase.getRecurrenceMode() == 1) {
							price = phase.getFormattedPrice();
							amountMicros = phase.getPriceAmountMicros();
							priceCurrency = phase.getPriceCurrencyCode();
							offerToken = offer.getOfferToken();
						}
					}
				}

				this.price = price;
				priceAmountMicros = amountMicros;
				this.priceCurrency = priceCurrency;

				this.offerToken = offerToken;

				this.introPrice = introPrice;
				this.introOfferToken = introOfferToken;
			}
			else {
				// One-time products have no offer token or intro price, so those fields are null.
				price = pd.getOneTimePurchaseOfferDetails().getFormattedPrice();
				priceAmountMicros = pd.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
				offerToken = null;
				introPrice = null;
				introOfferToken = null;
				priceCurrency = pd.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
			}
		}

		/**
		 * The offer token fields stay null on this path, and introPrice comes from sd.getIntroductoryPrice().
		 */
		public ProductInfo(SkuDetails sd) /* in-app */ {
			skuId = sd.getSku();
			final boolean isSubsSd = TextUtils.equals(sd.getType(), "subs");
			price = sd.getPrice();
			priceAmountMicros = sd.getPriceAmountMicros();
			priceCurrency = sd.getPriceCurrencyCode();
			offerToken = null;
			introPrice = sd.getIntroductoryPrice();
			introOfferToken = null;
		}
	}

	private final BillingClient billingClient;
	private final AppCompatActivity activity;
	private final int requestCode;

	/**
	 * Static caches keyed by product id and shared by every instance; nothing here clears them,
	 * and querySkuDetails checks only productInfoCache to decide what to fetch.
	 */
	private static final HashMap<String, SkuDetails> skuDetailsCache = new HashMap<>(); /* for in-app only */
	private static final HashMap<String, ProductDetails> productDetailsCache = new HashMap<>(); /* for in-app and subscription */
	public static final HashMap<String, ProductInfo> productInfoCache = new HashMap<>();

	/**
	 * Chooses the API for queries and launches; because it is static, the latest successful
	 * connection of any instance sets it.
	 */
	private static boolean subscriptionsSupported = false;

	/**
	 * Tokens whose purchase is being processed; when add returns false, the purchase is a
	 * duplicate and is skipped. Tokens are removed only on failure paths, so a successfully
	 * handled purchase stays marked for the life of the process.
	 */
	private static HashSet<String> pendingPurchaseTokens = new HashSet<>(); /* keep track of tokens that are being processed */

	/**
	 * Setup is asynchronous: onBillingSetupFinished runs later, and callback reaches
	 * QueryPurchasesTask only after a successful setup.
	 */
	public PurchaseManager(AppCompatActivity ac, int requestCode, final ResultCallback callback)
	{
		final Activity activity = this.activity = ac;
		this.requestCode = requestCode;

		BillingClientStateListener listener = new BillingClientStateListener()
		{
			@Override
			public final void onBillingSetupFinished(BillingResult result)
			{
				// The anonymous listener reads the final field billingClient, which is assigned
				// before startConnection is called.
				if (billingClient == null) return;
				BillingClient bc = billingClient;
				// 0 is BillingResponseCode.OK; any other result leaves subscriptionsSupported as
				// it was and skips the purchase query.
				if (result.getResponseCode() != 0) {
					return;
				}

				// This is refreshed on every successful connection. A nonzero result keeps
				// later queries on the SkuDetails path.
				subscriptionsSupported = bc.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() == 0;

				/* Query existing purchases */
				AccountManager.executor.execute(new QueryPurchasesTask(PurchaseManager.this, bc, callback));
			}

			@Override
			public final void onBillingServiceDisconnected()
			{
			}
		};

		// The listener and enablePendingPurchases have to be set before build, and startConnection
		// comes last, once the client exists.
		BillingClient.Builder builder = BillingClient.newBuilder(activity);
		// This registers this instance; its onPurchasesUpdated override passes updates on with forceAcknowledge
		// false.
		builder.setListener(this);
		// Pending purchases are allowed; processPurchases skips them until their state becomes 1
		// (PURCHASED).
		builder.enablePendingPurchases();
		billingClient = builder.build();
		billingClient.startConnection(listener);
	}

	/**
	 * Package-level accessor for helper classes that need the client.
	 */
	static BillingClient getBillingClient(PurchaseManager pm)
	{
		return pm.billingClient;
	}

	/**
	 * Exposes the request code given to the constructor to helper classes.
	 */
	static int getRequestCode(PurchaseManager pm)
	{
		return pm.requestCode;
	}

	/**
	 * Entry point for purchases found by the setup query. forceAcknowledge true marks them as
	 * existing purchases: in onAcknowledgeResult and handleConsumeResult, it changes only what is
	 * shown and whether the billing screen closes.
	 */
	static void processExistingPurchases(PurchaseManager pm, BillingResult result, List purchases)
	{
		pm.processPurchases(result, purchases, true);
	}

	private void processPurchases(BillingResult result, List<Purchase> purchases, final boolean forceAcknowledge)
	{
		// A nonzero result or a null list is ignored. Only purchases whose state is 1 are handled.
		if (result.getResponseCode() != 0 || purchases == null) {
			return;
		}

		for (Purchase p_ : purchases) /* for each purchase of current list on device */ {
			final Purchase purchase = p_;

			if (purchase.getPurchaseState() != 1)
				continue;

			// A purchase can list several SKUs, and each one is checked against every group; the
			// pending-token set keeps the same purchase from being verified twice.
			for (String sku : purchase.getSkus())
			{
				/* Check unacknowledged purchases */
				for (String s : vipSkus) { if (s.equals(sku)) { handleUnacknowledgedPurchase(purchase, forceAcknowledge); break; } }
				for (String s : vip2Skus) { if (s.equals(sku)) { handleUnacknowledgedPurchase(purchase, forceAcknowledge); break; } }

				/* Check unconsumed purchases */
				for (String s : superLikeSkus) {
					if (s.equals(sku)) {
						// A token already in the set is being verified or was handled earlier, so
						// this purchase is skipped.
						if (!pendingPurchaseTokens.add(purchase.getPurchaseToken())) {
							break;
						}

						final String purchaseJson = purchase.getOriginalJson();
						final String signature = purchase.getSignature();

						// The server credential is the session auth token when it is non-empty;
						// otherwise it is the stored phone number, or an empty string when that is
						// null.
						String authToken;
						if (AccountManager.authToken != null && AccountManager.authToken.length() > 0) {
							authToken = AccountManager.authToken;
						}
						else {
							authToken = AppPrefs.getPhoneNumber(activity);
							if (authToken == null) authToken = "";
						}

						RetryCallback cb = new RetryCallback(this, purchase, forceAcknowledge);
						// Offline, the RetryCallback is called directly with code 19235 and no
						// background task is started.
						if (!AppUtils.isNetworkConnected(activity)) {
							cb.onResult(19235, null);
							break;
						}
						// Verification runs on the shared executor, off the calling thread, and
						// reports back through RetryCallback.
						AccountManager.executor.execute(new BackgroundTask(activity, purchaseJson, signature, authToken, cb));

						break;
					}
				}
			}
		}
	}

	/**
	 * Try to acknowledge the specified purchase if it has not been done.
	 *
	 * @param purchase A Purchase object for an unacknowledged purchase.
	 */
	private void handleUnacknowledgedPurchase(Purchase purchase, boolean forceAcknowledge)
	{
		String purchaseJson = purchase.getOriginalJson(); /* the original JSON */
		String signature = purchase.getSignature();

		// At most one request goes out per call: after the first SKU adds the token, any later SKU
		// of the same purchase finds it in the set and returns.
		for (String sku : purchase.getSkus()) {
			boolean isVip = false;
			for (String s : vipSkus) {
				if (s.equals(sku)) { isVip = true; break; }
			}
			// Snapshot of the feature state before verification: the cooldown flag for a SKU in
			// vipSkus, otherwise the pause flag; onAcknowledgeResult compares it with the state
			// afterwards.
			boolean isCooldownActive = isVip;
			isCooldownActive = isCooldownActive ? ChatDataHelper.isCooldownActive() : ChatDataHelper.isPauseActive();

			boolean acknowledged = false;
			try {
				// The acknowledged flag is read from the purchase's original JSON; a parse error
				// leaves it false, so acknowledgement is still tried.
				acknowledged = new JSONObject(purchase.getOriginalJson()).optBoolean("acknowledged", false);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}

			// An already acknowledged purchase needs no work, and the method stops for all
			// remaining SKUs.
			if (acknowledged)
				return;

			if (!pendingPurchaseTokens.add(purchase.getPurchaseToken())) {
				return;
			}

			final boolean isVip_ = isVip, isCooldownActive_ = isCooldownActive; /* use on callback */

			// acknowledged is false at this point, and the flags are captured for use when the
			// result comes back.
			AcceptCallback cb = new AcceptCallback(this, acknowledged, purchase, forceAcknowledge, isVip_, isCooldownActive_, sku);
			// Offline, the AcceptCallback gets code 19235 at once and no verification task runs.
			if (!AppUtils.isNetworkConnected(activity)) {
				cb.onResult(19235, null);
			}
			else {
				AccountManager.executor.execute(new DeferredRequestTask(activity, purchaseJson, signature, cb));
			}
		}
	}

	/* Acknowledges a verified subscription purchase and reports the outcome on the UI thread */
	public static void onAcknowledgeResult(final PurchaseManager pm, boolean acknowledged, final Purchase purchase, final boolean forceAcknowledge,
			final boolean isVip, final boolean wasActive, final String sku, final int code)
	{
		// Code 0 means verification succeeded, and the acknowledgement is then sent asynchronously
		// with its result going to AcknowledgeCallback. Any other code frees the token so that a
		// later query or update can try the purchase again.
		if (code == 0) {
			if (!acknowledged) {
				AcknowledgePurchaseParams.Builder ackParamsBuilder = AcknowledgePurchaseParams.newBuilder();
				ackParamsBuilder.setPurchaseToken(purchase.getPurchaseToken());
				AcknowledgePurchaseParams ackParams = ackParamsBuilder.build();
				pm.billingClient.acknowledgePurchase(ackParams, new AcknowledgeCallback(4));
			}
		}
		else {
			pendingPurchaseTokens.remove(purchase.getPurchaseToken());
		}

		// The reporting runs on the activity's UI thread because it shows toasts, sets the result
		// and finishes activities.
		Runnable runnable = () -> {
			Activity activity = pm.activity;
			// For an existing purchase, a toast appears only when the feature went from inactive
			// to active during verification. Example: for "vip1_3m" with wasActive false and the
			// cooldown flag now true, the super meetya message is shown.
			if (forceAcknowledge) {
				boolean active = isVip ? ChatDataHelper.isCooldownActive() : ChatDataHelper.isPauseActive();
				if (!wasActive && active) {
					if (sku.equals(vipSkus[0]) || sku.equals(vipSkus[1]) || sku.equals(vipSkus[2])) {
						AppUtils.showLongToast(activity, R.string.sys_msg_buy_super_meetya_succeed);
					}
					else if (sku.equals(vip2Skus[0]) || sku.equals(vip2Skus[1]) || sku.equals(vip2Skus[2])) {
						AppUtils.showLongToast(activity, R.string.sys_msg_buy_who_likes_me_succeed);
					}
				}
			}
			else {
				// For a new purchase, success sets RESULT_OK (-1) on the activity and failure
				// shows an error toast; in either case the billing screen is closed.
				if (code == 0) {
					if (sku.equals(vipSkus[0]) || sku.equals(vipSkus[1]) || sku.equals(vipSkus[2])) {
						AppUtils.showLongToast(activity, R.string.sys_msg_buy_super_meetya_succeed);
					}
					else if (sku.equals(vip2Skus[0]) || sku.equals(vip2Skus[1]) || sku.equals(vip2Skus[2])) {
						AppUtils.showLongToast(activity, R.string.sys_msg_buy_who_likes_me_succeed);
					}
					activity.setResult(-1);
				}
				else if (sku.equals(vipSkus[0]) || sku.equals(vipSkus[1]) || sku.equals(vipSkus[2])) {
					AppUtils.showShortToast(activity, R.string.error_buy_supermeetya_failed);
				}
				else if (sku.equals(vip2Skus[0]) || sku.equals(vip2Skus[1]) || sku.equals(vip2Skus[2])) {
					AppUtils.showShortToast(activity, R.string.error_buy_wholikesme_failed);
				}

				/* close the billing screen */
				if (activity instanceof BillingNewActivity) {
					activity.finish();
				}
				else {
					// activityRef may be null or cleared; only a billing activity that is still
					// alive gets finished.
					Reference reference = BillingNewActivity.activityRef;
					Activity billingActivity;
					if (reference == null) {
						billingActivity = null;
					}
					else {
						billingActivity = (Activity)reference.get();
					}
					if (billingActivity != null) {
						billingActivity.finish();
					}
				}
			}
		};
		pm.activity.runOnUiThread(runnable);
	}

	/**
	 * Moves the consume handling onto the UI thread because it shows toasts and looks up
	 * fragments.
	 */
	public static void onConsumeResult(PurchaseManager pm, Purchase purchase, boolean forceAcknowledge, int code)
	{
		Runnable runnable = () -> handleConsumeResult(pm, code, purchase, forceAcknowledge);
		pm.activity.runOnUiThread(runnable);
	}

	/* Consumes a verified super like purchase, or reports the failure */
	public static void handleConsumeResult(PurchaseManager pm, int code, Purchase purchase, boolean forceAcknowledge)
	{
		AppCompatActivity activity = pm.activity;
		// The success toast puts ChatDataHelper.unreadCount into the message; consumption then
		// runs asynchronously, with its result going to ConsumeCallback.
		if (code == 0) {
			AppUtils.showLongToast(activity, activity.getString(R.string.sys_msg_buy_super_likes_succeed, String.valueOf(ChatDataHelper.unreadCount)));
			ConsumeParams.Builder consumeParamsBuilder = ConsumeParams.newBuilder();
			consumeParamsBuilder.setPurchaseToken(purchase.getPurchaseToken());
			ConsumeParams consumeParams = consumeParamsBuilder.build();
			pm.billingClient.consumeAsync(consumeParams, new ConsumeCallback(4));
		}
		else {
			// On failure the token is freed for a later retry, and a billing dialog found under
			// the tag "billdlg" has its loading state hidden.
			pendingPurchaseTokens.remove(purchase.getPurchaseToken());
			AppUtils.showShortToast(activity, R.string.error_try_later);
			FragmentManager manager = activity.getSupportFragmentManager();
			int style = BillingNewActivity.BillingDialog.NO_TYPE;
			Fragment fragment = manager.findFragmentByTag("billdlg");
			if (fragment instanceof BillingNewActivity.BillingDialog) {
				((BillingNewActivity.BillingDialog)fragment).hideLoading();
			}
		}

		// The billing screen stays open for existing purchases from the setup query; for new ones
		// it closes whatever the outcome.
		if (!forceAcknowledge) {
			/* close the billing screen */
			if (activity instanceof BillingNewActivity) {
				activity.finish();
			}
			else {
				Reference reference = BillingNewActivity.activityRef;
				Activity billingActivity;
				if (reference == null) {
					billingActivity = null;
				}
				else {
					billingActivity = (Activity)reference.get();
				}
				if (billingActivity != null) {
					billingActivity.finish();
				}
			}
		}
	}

	/* Product details result for in-app and subscriptions */
	public static void onProductDetailsResult(PurchaseManager pm, List skus, ResultCallback callback, BillingResult result, List productDetailsList)
	{
		// Nothing is cached and the callback is not called unless the response code is OK.
		if (result.getResponseCode() == 0) {
			int len = productDetailsList.size();
			for (int i = 0; i < len; i++) {
				ProductDetails pd = (ProductDetails)productDetailsList.get(i);
				String skuOrProdId = pd.getProductId();
				// A product already cached keeps its first ProductDetails and ProductInfo, and
				// later results for the same id are ignored.
				if (!productDetailsCache.containsKey(skuOrProdId)) {
					boolean isSubsPd = TextUtils.equals(pd.getProductType(), "subs");
					if (isSubsPd) /* subscription product */ {
						for (ProductDetails.SubscriptionOfferDetails offerDetail : pd.getSubscriptionOfferDetails()) {
							for (ProductDetails.PricingPhase pricingPhase : offerDetail.getPricingPhases().getPricingPhaseList()) {
								String priceWithCurrency = pricingPhase.getFormattedPrice();
							}
						}
					}
					else {
						String priceWithCurrency = pd.getOneTimePurchaseOfferDetails().getFormattedPrice();
					}

					productDetailsCache.put(skuOrProdId, pd);
					// ProductInfo is built from the same details, so both caches are filled
					// together.
					productInfoCache.put(skuOrProdId, new ProductInfo(pd));
				}
			}

			// The callback gets info for the ids originally requested, including ones cached by
			// earlier queries.
			notifyProductInfo(skus, callback);
		}
	}

	/* Releases the purchase token when the request failed */
	public static void releaseTokenOnFailure(BillingResult result, String purchaseToken)
	{
		// A successful result keeps the token marked, so the purchase is not processed again.
		if (result.getResponseCode() != 0) {
			pendingPurchaseTokens.remove(purchaseToken);
		}
	}

	/* SKU details result for non-subscription SKUs */
	public static void onSkuDetailsResult(PurchaseManager pm, List skus, ResultCallback callback, BillingResult result, List skuDetailList)
	{
		// Same caching rule as onProductDetailsResult, except that a null list also skips the
		// callback.
		if (result.getResponseCode() == 0 && skuDetailList != null) {
			int len = skuDetailList.size();
			for (int i = 0; i < len; i++) {
				SkuDetails skuDetails = (SkuDetails)skuDetailList.get(i);
				String sku = skuDetails.getSku();
				if (!skuDetailsCache.containsKey(sku)) {
					String checkedSku = skuDetails.getSku();
					String price = skuDetails.getPrice(); /* formatted price of product, including its currency sign */

					skuDetailsCache.put(sku, skuDetails);
					productInfoCache.put(sku, new ProductInfo(skuDetails));
				}
			}

			notifyProductInfo(skus, callback);
		}
	}

	@Override
	public final void onPurchasesUpdated(BillingResult result, List<Purchase> purchases)
	{
		// Updates from a purchase flow count as new purchases, so their results set the activity
		// result and close the billing screen.
		processPurchases(result, purchases, false);
	}

	public final void launchBillingFlow(String skuId)
	{
		BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder();

		// The product must already be in the cache for the current API; an uncached id returns
		// without launching a flow.
		if (subscriptionsSupported) {
			final ProductDetails productDetails = productDetailsCache.get(skuId);
			if (productDetails == null)
				return;

			String priceCurrencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();

			BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
			productDetailsParamsBuilder.setProductDetails(productDetails);

			BillingFlowParams.ProductDetailsParams productDetailsParams = productDetailsParamsBuilder.build();
			ArrayList<BillingFlowParams.ProductDetailsParams> tmp = new ArrayList<>();
			tmp.add(productDetailsParams);
			flowParamsBuilder.setProductDetailsParamsList(tmp);
		}
		else {
			final SkuDetails skuDetails = skuDetailsCache.get(skuId);
			if (skuDetails == null) return;

			String sku = skuDetails.getSku();
			String price = skuDetails.getPrice();

			String skuDetailsToken = skuDetails.getDescription();
			flowParamsBuilder.setSkuDetails(skuDetails);
		}

		BillingFlowParams params = flowParamsBuilder.build();
		// The purchase outcome arrives later through onPurchasesUpdated, not as a return value.
		billingClient.launchBillingFlow(activity, params);
	}

	public final void launchBillingFlowWithOffer(String skuId)
	{
		BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder();

		if (subscriptionsSupported) {
			final ProductDetails productDetails = productDetailsCache.get(skuId);
			final ProductInfo productInfo = productInfoCache.get(skuId);
			// Both caches must have been filled by a ProductDetails query, or nothing is launched.
			if (productDetails == null || productInfo == null) return;

			BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
			productDetailsParamsBuilder.setProductDetails(productDetails);
			// The intro offer token is used when it is non-empty, otherwise the regular offer
			// token. Example: introOfferToken null and offerToken set launches the regular offer.
			productDetailsParamsBuilder.setOfferToken(TextUtils.isEmpty(productInfo.introOfferToken) ? productInfo.offerToken : productInfo.introOfferToken);
			BillingFlowParams.ProductDetailsParams productDetailsParams = productDetailsParamsBuilder.build();
			ArrayList<BillingFlowParams.ProductDetailsParams> tmp = new ArrayList<>();
			tmp.add(productDetailsParams);
			flowParamsBuilder.setProductDetailsParamsList(tmp);
		}
		else {
			final SkuDetails skuDetails = skuDetailsCache.get(skuId);
			if (skuDetails == null) return;

			String sku = skuDetails.getSku();
			String price = skuDetails.getPrice();
			String skuDetailsToken = skuDetails.getDescription();
			flowParamsBuilder.setSkuDetails(skuDetails);
		}

		BillingFlowParams params = flowParamsBuilder.build();
		billingClient.launchBillingFlow(activity, params);
	}

	static boolean isSubscriptionsSupported()
	{
		return subscriptionsSupported;
	}

	/**
	 * Overrides the flag set at connection, which changes the API used by later queries and
	 * launches.
	 */
	static void setSubscriptionsSupported(boolean b)
	{
		subscriptionsSupported = b;
	}

	/**
	 * Builds the list in request order from productInfoCache and silently drops ids with no entry;
	 * the callback always gets code 0, even when the list is empty.
	 */
	private static void notifyProductInfo(List skus, ResultCallback callback)
	{
		if (callback == null) return;

		ArrayList<ProductInfo> tmp = new ArrayList<>();
		for (Object obj : skus) {
			String skuOrProductId = (String)obj;
			if (productInfoCache.containsKey(skuOrProductId)) {
				ProductInfo pi = productInfoCache.get(skuOrProductId);
				tmp.add(pi);
			}
		}

		callback.onResult(0, tmp);
	}

	/* For given list of SKUs, check cache and fetch product info that is not in cache */
	static void querySkuDetails(PurchaseManager pm, BillingClient bc, List skus, String skuType, ResultCallback frCallback)
	{
		// Types other than "inapp" and "subs" do nothing, and the callback is never called.
		if (TextUtils.equals(skuType, "inapp") || TextUtils.equals(skuType, "subs")) {
			if (isSubscriptionsSupported()) {
				/* Fetch product details for in-app and subscription products */
				final ArrayList<QueryProductDetailsParams.Product> tmp = new ArrayList<>();
				for (Object obj : skus) {
					String skuOrProductId = (String)obj;
					// Only ids missing from productInfoCache are queried. Example: asking for
					// "vip" and "vip2" with "vip" already cached queries only "vip2".
					if (!productInfoCache.containsKey(skuOrProductId)) {
						QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
						productBuilder.setProductId(skuOrProductId);
						productBuilder.setProductType(skuType); /* type of SKU, BillingClient.ProductType.INAPP or BillingClient.ProductType.SUBS */
						tmp.add(productBuilder.build());
					}
				}

				// When every id is already cached, no query runs and the callback is answered at
				// once on the calling thread.
				if (tmp.size() > 0) {
					QueryProductDetailsParams.Builder skuParamsBuilder = QueryProductDetailsParams.newBuilder();
					skuParamsBuilder.setProductList(tmp);
					// ProductDetailsListener gets the full requested list rather than the reduced
					// one, so the later notification covers every requested id.
					bc.queryProductDetailsAsync(skuParamsBuilder.build(), new ProductDetailsListener(pm, skus, frCallback));
				}
				else {
					notifyProductInfo(skus, frCallback);
				}
			}
			else {
				/* Fetch product details for in-app products only */
				boolean subscriptionOnly = TextUtils.equals(skuType, "subs");

				final ArrayList<String> tmp = new ArrayList<>();
				for (Object obj : skus) {
					String skuOrProductId = (String)obj;
					if (!productInfoCache.containsKey(skuOrProductId)) {
						tmp.add(skuOrProductId);
					}
				}

				if (tmp.size() > 0) {
					SkuDetailsParams.Builder skuParamsBuilder = SkuDetailsParams.newBuilder();
					skuParamsBuilder.setSkusList(tmp);
					skuParamsBuilder.setType(subscriptionOnly ? "subs" : "inapp");
					// On the SkuDetails path the type is passed as "subs" or "inapp", and the
					// response goes to a PurchaseUpdateListener built with the manager, the full
					// id list and the callback.
					bc.querySkuDetailsAsync(skuParamsBuilder.build(), new PurchaseUpdateListener(pm, skus, frCallback));
				}
				else {
					notifyProductInfo(skus, frCallback);
				}
			}
		}
	}
}
