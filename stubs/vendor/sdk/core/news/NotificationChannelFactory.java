package vendor.sdk.core.news;

import android.app.NotificationChannel;

/*
 * Stand-in for the news SDK's hook for the notification channel of its news (the SDK can't be had).
 */
public interface NotificationChannelFactory {
	NotificationChannel createChannel(NewsAds.AdsType type);
}
