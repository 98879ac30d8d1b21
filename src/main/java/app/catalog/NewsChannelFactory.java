/*
 * Builds the notification channel that the news SDK posts to. Whatever ad type is requested, it
 * returns one channel with the same id, the localized news title as its name and default
 * importance.
 */
package app.catalog;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import org.torrinex.dictionaries.R;

import app.common.util.ResourceUtils;

import vendor.sdk.core.news.NewsAds;
import vendor.sdk.core.news.NotificationChannelFactory;

public class NewsChannelFactory implements NotificationChannelFactory {
    public final NewsNotificationHost owner;

    public NewsChannelFactory(NewsNotificationHost owner) {
        this.owner = owner;
    }

    @Override
    public NotificationChannel createChannel(NewsAds.AdsType type) {
        String id = "chanel_news";
        // NotificationChannel takes this second argument as the channel's user-visible name.
        String desc = ResourceUtils.getStringById(R.string.news_title);
        int imp = NotificationManager.IMPORTANCE_DEFAULT;
        return new NotificationChannel(id, desc, imp);
    }
}
