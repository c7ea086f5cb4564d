// Stand-in for Play billing, which answers unpaid: a purchase flow fails unless a test's own
// call to setPaid has set it paid. Owned purchases are kept in the app's preferences until
// they are consumed.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	private static final int NULL_ACTIVITY = 10;
	private static final String PREFERENCES = "billing";
	private static final String PAID = "paid";

	private final Context context;
	private SharedPreferences owned;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	public IabHelper(Context context, String base64PublicKey) {
		this.context = context.getApplicationContext();
	}

	/** Whether the stand-in's purchases go through; only a test sets it. */
	public static void setPaid(Context context, boolean paid) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(PAID, paid).commit();
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		owned = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		if (act == null) {
			listener.onIabPurchaseFinished(new IabResult(NULL_ACTIVITY, "Null activity"), null);
		} else if (owned.contains(sku)) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Unable to buy item"), null);
		} else if (!owned.getBoolean(PAID, false)) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
		} else {
			String orderId = UUID.randomUUID().toString();
			String token = UUID.randomUUID().toString();
			owned.edit().putString(sku, orderId + ";" + token).commit();
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
					new Purchase(sku, orderId, token, act.getPackageName()));
		}
	}

	/**
	 * Always false, since purchases finish inside launchPurchaseFlow; the sample helper checks the
	 * purchase activity's result and returns true for its own request code.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * Answers synchronously, ignores querySkuDetails and reports only purchases among moreSkus,
	 * which may not be null here; the sample helper queries on a background thread and lists every
	 * owned purchase.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
		Inventory inventory = new Inventory();
		for (String sku : moreSkus) {
			inventory.addSku(sku);
			String order = owned.getString(sku, null);
			if (order != null) {
				String[] parts = order.split(";");
				inventory.addPurchase(new Purchase(sku, parts[0], parts[1], context.getPackageName()));
			}
		}
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
	}

	/**
	 * Consumes on the caller's thread; the sample helper consumes on a background thread.
	 */
	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		listener.onConsumeFinished(purchase, consume(purchase));
	}

	public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
		List<IabResult> results = new ArrayList<IabResult>();
		for (Purchase purchase : purchases) {
			results.add(consume(purchase));
		}
		listener.onConsumeMultiFinished(purchases, results);
	}

	private IabResult consume(Purchase purchase) {
		if (!owned.contains(purchase.getSku())) {
			return new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
		}
		owned.edit().remove(purchase.getSku()).commit();
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
	}

	public void dispose() {
		owned = null;
	}
}
