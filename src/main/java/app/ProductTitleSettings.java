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
    public String getDictionaryTitle(Dictionary dictionary, ActionBarActivity activity) {
        // The product name from the catalog replaces the base title whenever a product is open;
        // the dictionary passed in is only used for the fallback.
        return LaunchApplication.getCurrentProduct() != null
                ? LaunchApplication.getCurrentProduct().getTitle()
                : super.getDictionaryTitle(dictionary, activity);
    }

    @Override
    public void applyTitle(Dictionary dictionary, ActionBar actionBar, ActionBarActivity activity) {
        // Passes the same title choice as getDictionaryTitle to setTitle, then null to setSubtitle.
        actionBar.setTitle(LaunchApplication.getCurrentProduct() != null
                ? LaunchApplication.getCurrentProduct().getTitle()
                : super.getDictionaryTitle(dictionary, activity));
        actionBar.setSubtitle((CharSequence) null);
    }

    @Override
    public FlagDrawableFactory getFlagDrawableFactory() {
        return new TitleFlagDrawableFactory(this);
    }
}
