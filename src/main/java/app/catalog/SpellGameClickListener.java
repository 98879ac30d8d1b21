/*
 * Click handler for a game product's app button: opens the updater's product through
 * LaunchApplication in full launch mode, then starts the spelling game start activity from the
 * fragment's activity.
 */
package app.catalog;

import android.content.Intent;
import android.view.View;

import com.torvibex.container.spell_game.SpellGameStartActivityCat;
import com.torvibex.dictionary.LaunchApplication;

public class SpellGameClickListener implements View.OnClickListener {
    public final ProductViewUpdater updater;

    public SpellGameClickListener(ProductViewUpdater productViewUpdater) {
        this.updater = productViewUpdater;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        LaunchApplication.instance.openProduct(this.updater.fragment.product, LaunchApplication.LaunchMode.FULL, null, false);
        // getActivity() is read at click time and returns null once the fragment is detached.
        this.updater.fragment.getActivity().startActivity(new Intent(this.updater.fragment.getActivity(), SpellGameStartActivityCat.class));
    }
}
