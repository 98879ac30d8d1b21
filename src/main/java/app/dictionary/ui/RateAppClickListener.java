package app.dictionary.ui;

import android.view.View;

import com.torvibex.ActionBarActivity;
import com.torvibex.container.Utils;
import com.torvibex.dictionary.LaunchApplication;

public class RateAppClickListener implements View.OnClickListener {

    public final TranslationFragment owner;

    public RateAppClickListener(TranslationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // owner.getActivity() must return an ActionBarActivity, or this cast throws; opens rating for the
        // app product.
        Utils.rateApp((ActionBarActivity) owner.getActivity(), LaunchApplication.getCurrentProduct());
    }
}
