package vendor.sdk.core.news;

/*
 * Stand-in for the news SDK's modes (the SDK can't be had): the app is a catalog of products.
 */
public enum NewsMode {
	CONTAINER_MODE
}
