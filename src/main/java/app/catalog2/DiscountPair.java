package app.catalog2;

import app.catalog.DictionaryRef;

/**
 * A discount of the catalog: the extra product (an add-on sold at the lower price) whose "discount"
 * text "A if-bought B" gives product A that lower price once product B is owned.
 */
public class DiscountPair {

	/**
	 * The two product ids of a discount text.
	 */
	public static class CheckCallback {
		public final String sourceCode;
		public final String targetCode;

		public CheckCallback(String sourceCode, String targetCode) {
			this.sourceCode = sourceCode;
			this.targetCode = targetCode;
		}

		public static String sourceKey(CheckCallback callback) {
			return callback.sourceCode;
		}
	}

	public final Product offer;
	public final CheckCallback condition;
	public final Product requiredProduct;

	public DiscountPair(Product offer, CheckCallback condition, Product requiredProduct) {
		this.offer = offer;
		this.condition = condition;
		this.requiredProduct = requiredProduct;
	}

	/**
	 * The price with the discount, while the required product is owned and the store has a price
	 * for the offer: the offer's price, the old one struck through, and the percentage the offer's
	 * "percent" gives. Otherwise the price as it is.
	 */
	public DictionaryRef.PriceInfo apply(DictionaryRef.PriceInfo price) {
		if (!requiredProduct.isOwned()) {
			return price;
		}
		final DictionaryRef.PriceInfo offerPrice = DictionaryRef.getPriceInfo(offer);
		if (offerPrice.type.label == null) {
			return price;
		}
		final DictionaryRef.PriceInfo result = new DictionaryRef.PriceInfo(offerPrice.type);
		result.oldPrice = price.type;
		result.newPrice = offerPrice.type;
		result.discount = offer.data.optInt("percent", 0);
		return result;
	}
}
