/*
 * Runnable that fills a placeholder row when it runs. It creates a square card holding an
 * ImageView, pads and colours the container, and adds the card to it. It then binds the item
 * through the adapter's bindView, using a holder built over the container.
 * DictionaryItemAdapter.createPlaceholder posts it with a delay based on the position, so the
 * container stays empty until it runs.
 */
package app.dictionary.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.common.util.ResourceUtils;

import com.evrivo.core.WordItem;
import com.evrivo.widget.FitWidthSquareCardViewLayout;

import org.torrinex.dictionaries.R;

/**
 * A runnable which creates a card view row for an image item, used by
 * {@link DictionaryItemAdapter#createPlaceholder(Context, int, WordItem)}.
 */
public class ItemRowPoster implements Runnable {
    public final DictionaryItemAdapter adapter;
    public final Context context;
    public final ViewGroup container;
    public final WordItem item;
    public final int position;

    public ItemRowPoster(final DictionaryItemAdapter adapter, final Context context, final ViewGroup container, final WordItem item, final int position) {
        this.adapter = adapter;
        this.context = context;
        this.container = container;
        this.item = item;
        this.position = position;
    }

    @Override
    public void run() {
        final FitWidthSquareCardViewLayout cardview = new FitWidthSquareCardViewLayout(context);
        final ImageView imageview = new ImageView(context);
        // The card spans the row width with wrapped height, and the image fills the whole card.
        final ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final CardImageLayoutParams viewParams = new CardImageLayoutParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final int pad = context.getResources().getDimensionPixelSize(ResourceUtils.getDimenId("inside_category_pad"));
        // The same inset from the inside_category_pad dimension is used on all four sides.
        container.setPadding(pad, pad, pad, pad);
        container.setBackgroundResource(R.color.empty_space_fill_color);
        container.setId(R.id.parent);
        imageview.setId(R.id.icon_left);

        cardview.addView(imageview, viewParams);
        container.addView(cardview, containerParams);

        // The holder is created only after the views are attached and their ids are set.
        final ItemViewHolder holder = new ItemViewHolder(adapter.activity, container);
        // For a null item the empty card frame is still built, but nothing is bound.
        if(item != null) {
            adapter.bindView(position, holder, item);
        }
    }
}
