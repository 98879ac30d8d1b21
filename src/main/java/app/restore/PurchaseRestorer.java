package app.restore;

import android.content.Context;
import android.util.Pair;

import app.catalog.BillingHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

/**
 * Restores what the account bought from the store.
 */
public class PurchaseRestorer {

	/**
	 * The store's data of one purchase (the purchase screen's INAPP_PURCHASE_DATA): the product id
	 * (SKU), the order and the purchase token.
	 */
	public static class PurchaseResult implements Serializable {
		public final String productId;
		public final String orderId;
		public final String purchaseToken;

		public PurchaseResult(String productId, String orderId, String purchaseToken) {
			this.productId = productId;
			this.orderId = orderId;
			this.purchaseToken = purchaseToken;
		}
	}

	/**
	 * Why the store refused a request (a purchase, or a look-up of what the account bought); a
	 * request that went through has none (null). The purchase screen hands it back as
	 * BILLING_RESULT, so the order of the constants is part of the contract.
	 */
	public enum PurchaseHistory {
		USER_CANCELED, SERVICE_UNAVAILABLE, BILLING_UNAVAILABLE, ITEM_UNAVAILABLE, DEVELOPER_ERROR, ERROR,
		ITEM_ALREADY_OWNED, ITEM_NOT_OWNED
	}

	/**
	 * One purchase the store knows of: the product id (SKU) and its state ("0": purchased).
	 */
	public static class PurchaseRecord implements Serializable {
		public final String productId;
		public final String purchaseState;

		public PurchaseRecord(String productId, String purchaseState) {
			this.productId = productId;
			this.purchaseState = purchaseState;
		}
	}

	/**
	 * The outcome of a restore: history is null when the store answered, restored lists the
	 * purchases it knows of.
	 */
	public static class RestoreResult {
		public final PurchaseHistory history;
		public final ArrayList<PurchaseRecord> restored;

		public RestoreResult(PurchaseHistory history, ArrayList<PurchaseRecord> restored) {
			this.history = history;
			this.restored = restored;
		}
	}

	public final Context context;

	public PurchaseRestorer(Context context) {
		this.context = context;
	}

	/**
	 * Asks the store which of the request's product ids (all, without ids) the account bought. Runs off the main
	 * thread. The pair holds the refusal (null when the store answered) and the purchases.
	 */
	public Pair<PurchaseHistory, ArrayList<PurchaseRecord>> restore(RestoreRequest request) {
		final ArrayList<PurchaseRecord> records = new ArrayList<>();
		final BillingHelper billing = BillingHelper.getInstance();
		if (!billing.store.connect(context, null)) {
			return new Pair<>(PurchaseHistory.SERVICE_UNAVAILABLE, records);
		}
		final Set<String> owned = billing.store.queryOwned();
		for (String code : owned) {
			if (request.codes == null || request.codes.contains(code)) {
				records.add(new PurchaseRecord(code, "0"));
			}
		}
		return new Pair<>(null, records);
	}
}
