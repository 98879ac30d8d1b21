package com.torvibex.vending;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.catalog.BillingHelper;
import app.restore.PurchaseRestorer;

import java.util.ArrayList;

/**
 * The store's purchase of the product ids (SKUs) in PURCHASE_INFO. It answers its caller with
 * RESULT_OK and the purchase (INAPP_PURCHASE_DATA) when the store sold it, otherwise with the
 * store's refusal (BILLING_RESULT). The store is reached through BillingHelper's client.
 */
public class PurchaseActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ArrayList<String> skus = getIntent().getStringArrayListExtra("PURCHASE_INFO");
		final BillingHelper billing = BillingHelper.getInstance();
		final PurchaseRestorer.PurchaseHistory refusal;
		if (skus == null || skus.isEmpty()) {
			refusal = PurchaseRestorer.PurchaseHistory.DEVELOPER_ERROR;
		} else if (!billing.store.connect(this, null)) {
			refusal = PurchaseRestorer.PurchaseHistory.BILLING_UNAVAILABLE;
		} else if (billing.store.queryOwned().containsAll(skus)) {
			refusal = PurchaseRestorer.PurchaseHistory.ITEM_ALREADY_OWNED;
		} else {
			// the store's client has no purchase flow: it sells nothing
			refusal = PurchaseRestorer.PurchaseHistory.ITEM_UNAVAILABLE;
		}
		setResult(RESULT_CANCELED, new Intent().putExtra("BILLING_RESULT", refusal));
		finish();
	}
}
