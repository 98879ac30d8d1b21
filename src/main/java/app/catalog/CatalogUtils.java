package app.catalog;

/**
 * Small comparisons of the catalog's stored codes.
 */
public class CatalogUtils {

	/** equal, two nulls included */
	public static boolean areEqual(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/** whether the string of flag letters holds the flag's letter */
	public static boolean containsFlag(String codes, ProductCodeStore.ProductFlag flag) {
		return codes != null && codes.indexOf(flag.toChar()) >= 0;
	}
}
