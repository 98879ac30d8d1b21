/*
 * Reads a product's ivs_id from extraData, treating both absence and the literal string "null" as
 * no id.
 */
package app.catalog2;

public enum IvsIdKey {
    IVS_ID("ivs_id");

    public final String key;

    IvsIdKey(String key) {
        this.key = key;
    }

    public static String getIvsId(Product container) {
        String result = container.extraData.optString(IVS_ID.key, null);
        return "null".equals(result) ? null : result;
    }
}
