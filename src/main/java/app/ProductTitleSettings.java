package app;

import android.content.res.Resources;

import androidx.appcompat.app.ActionBar;

import app.catalog2.ProductCatalog;
import app.ui.flags.FlagDrawableFactory;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;

import org.torrinex.dictionaries.R;

public class ProductTitleSettings extends AppSettings {
    @Override
    public int getAccentColor(Resources res) {
        return res.getColor(R.color.fc_orange);
    }


    @Override
    public String getTitle(Dictionary dictionary, ActionBarActivity activity) {
        // The product name from the catalog replaces the base title whenever the active dictionary
        // has a product key; the dictionary passed in is only used for the fallback.
        return LaunchApplication.getActiveDictionary().productKey != null
                ? ProductCatalog.getInstance().findProduct(LaunchApplication.getActiveDictionary().productKey)
                : super.getTitle(dictionary, activity);
    }

    @Override
    public void applyTitle(Dictionary dictionary, ActionBar actionBar, ActionBarActivity activity) {
        // Passes the same title choice as getTitle to b, then null to a.
        actionBar.b(LaunchApplication.getActiveDictionary().productKey != null
                ? ProductCatalog.getInstance().findProduct(LaunchApplication.getActiveDictionary().productKey)
                : super.getTitle(dictionary, activity));
        actionBar.a((CharSequence) null);
    }

    @Override
    public FlagDrawableFactory createHistoryHandler() {
        return new TitleFlagDrawableFactory(this);
    }
}
