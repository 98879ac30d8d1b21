package vendor.sdk.core.news;

/*
 * Stand-in for the news SDK's texts it asks its host for (the SDK can't be had), in the order the
 * host reads them: the store, the catalog, the notification's title, the language.
 */
public enum NewsBannerType {
	STORE,
	CATALOG,
	NOTIFICATION,
	LANGUAGE
}
