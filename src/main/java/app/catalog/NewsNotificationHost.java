/*
 * Answers what the news SDK asks of its host. It supplies a context, fixed mode and publisher
 * values, the channel factory and a stored targeting code. It also provides banner strings,
 * development and enabled flags, and the intent that opens the news screen. The context is held
 * weakly and falls back to the application context once the original is gone.
 */
package app.catalog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.catalog2.ProductCatalog;
import app.common.util.ResourceUtils;

import com.torvibex.container.NewsActivity;
import com.torvibex.container.SettingsActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.fragment.TestModePrefs;

import java.lang.ref.WeakReference;

import org.torrinex.dictionaries.R;

import app.dictionary.StoreType;

import vendor.sdk.core.news.NewsAds;
import vendor.sdk.core.news.NewsBannerType;
import vendor.sdk.core.news.NewsHost;
import vendor.sdk.core.news.NewsMode;
import vendor.sdk.core.news.NotificationChannelFactory;

public final class NewsNotificationHost implements NewsHost {
    /**
     * Held weakly so the host never keeps a passed-in activity alive; getContext swaps in the
     * application context after it is cleared.
     */
    public WeakReference<Context> contextRef;

    public NewsNotificationHost(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * When the referent has been collected, the application context is stored and returned;
     * IllegalStateException is thrown only if that is null too.
     */
    public Context getContext() {
        if (contextRef.get() == null) {
            final Context context = LaunchApplication.instance.getApplicationContext();
            if (context != null) {
                contextRef = new WeakReference<>(context);
            } else {
                throw new IllegalStateException("Cant get application context");
            }
        }
        return contextRef.get();
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public NewsMode getMode() {
        return NewsMode.CONTAINER_MODE;
    }

    @Override
    public String getPublisherId() {
        return "0";
    }

    @Override
    public NotificationChannelFactory getChannelFactory() {
        return new NewsChannelFactory(this);
    }

    @Override
    public String getTargetingCode() {
        // Returns null when no code has been stored under that key.
        SharedPreferences prefs = LaunchApplication.instance.getSharedPreferences("NEWS_TARGETING", Context.MODE_PRIVATE);
        return prefs.getString("PRCS", null);
    }

    @Override
    public String getBannerText(NewsBannerType newsBannerType) {
        // Banner types are matched by their ordinal
        switch (newsBannerType.ordinal()) {
            // Yields a store name only when the current store type has ordinal 1; every other
            // store falls through to null.
            case 0:
                // Store name
                if (StoreType.current.ordinal() == 1) {
                    return "samsung";
                }
                break;
            case 1:
                return ProductCatalog.getInstance().catalogId;
            case 2:
                return ResourceUtils.getStringById(R.string.news_banner_notification);
            case 3:
                // Returns the language code of the current configuration's locale, such as "en".
                return getContext().getResources().getConfiguration().locale.getLanguage();
        }
        return null;
    }

    @Override
    public boolean isDevelopment() {
        return TestModePrefs.getBoolean(getContext(), "KEY_NEWS_DEVEL", false);
    }

    @Override
    public boolean isNewsEnabled() {
        return SettingsActivity.isNewsEnabled();
    }

    @Override
    public final Intent createIntent(NewsAds.AdsType type, Bundle bundle) {
        return new Intent(getContext(), NewsActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("ads_from_notification", true)
                .putExtra("ads_type", type)
                .putExtras(bundle);
    }
}
