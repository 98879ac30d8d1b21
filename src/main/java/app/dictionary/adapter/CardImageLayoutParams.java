package app.dictionary.adapter;

import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * The place of a picture in its card: filling the card, centred.
 */
public class CardImageLayoutParams extends FrameLayout.LayoutParams {
    public final ItemRowPoster poster;

    public CardImageLayoutParams(ItemRowPoster poster, int width, int height) {
        super(width, height, Gravity.CENTER);
        this.poster = poster;
    }
}
