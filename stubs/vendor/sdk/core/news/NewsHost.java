package vendor.sdk.core.news;

import android.content.Intent;
import android.os.Bundle;

/*
 * Stand-in for the news SDK's host interface (the SDK can't be had): what the app tells the news
 * service about itself.
 */
public interface NewsHost {
	boolean isSupported();

	NewsMode getMode();

	String getPublisherId();

	NotificationChannelFactory getChannelFactory();

	/** the products and flags the news are chosen for, or null */
	String getTargetingCode();

	String getBannerText(NewsBannerType type);

	boolean isDevelopment();

	boolean isNewsEnabled();

	/** the screen a news notification opens */
	Intent createIntent(NewsAds.AdsType type, Bundle extras);
}
