/*
 * Shows a product's tag labels: new, free, bestseller and discount. The constructor hides the root
 * and every label, and bind reveals each label whose condition holds. Showing any label also shows
 * the root, so the container stays hidden when no label applies.
 */
package app.store.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.AppSettings;
import app.catalog.DictionaryRef;
import app.catalog2.Product;
import app.common.util.ResourceUtils;

import java.util.Locale;

import org.torrinex.dictionaries.R;

public class PriceLabels {

    public final View root;
    public final TextView neuLabel;
    public final TextView freiLabel;
    public final View bestsellerBadge;
    public final TextView discountText;

    public PriceLabels(View root) {
        this.root = root;
        root.setVisibility(View.GONE);
        neuLabel = (TextView) root.findViewById(R.id.neu);
        neuLabel.setVisibility(View.GONE);
        freiLabel = (TextView) root.findViewById(R.id.frei);
        freiLabel.setVisibility(View.GONE);
        bestsellerBadge = root.findViewById(R.id.bestseller);
        bestsellerBadge.setVisibility(View.GONE);
        discountText = (TextView) root.findViewById(R.id.discount_text);
        discountText.setVisibility(View.GONE);
        ((ImageView) root.findViewById(R.id.discount_image)).setVisibility(View.GONE);
    }

    /**
     * bind only ever makes views visible, so labels shown for one product stay visible if the same
     * instance is bound to another.
     */
    public PriceLabels bind(Product product) {
        final DictionaryRef.PriceInfo priceInfo = product.getPriceInfo();
        // The new label needs both the product's new flag and the setting that hides new labels to
        // be off.
        if (product.isNew && !AppSettings.getInstance().isNewLabelHidden()) {
            AppSettings settings = AppSettings.getInstance();
            neuLabel.setText(settings.getNeuText());
            setViewVisibilityWithRoot(neuLabel, View.VISIBLE);
        }
        if (product.isFree()) {
            freiLabel.setText(ResourceUtils.getStringByName("tag_frei"));
            setViewVisibilityWithRoot(freiLabel, View.VISIBLE);
        }
        if (AppSettings.getInstance().isBestsellerEnabled()) {
            // Bestseller status is checked against the device's default locale, and only when
            // bestsellers are enabled in settings.
            if (product.isBestsellerFor(Locale.getDefault())) {
                setViewVisibilityWithRoot(bestsellerBadge, View.VISIBLE);
            }
        }
        // A discount shows only for a product that is not owned and only when settings allow it. A
        // discount of 30 renders as "-30%" alongside the discount image.
        if (!product.isOwned() && priceInfo.discount > 0) {
            if (AppSettings.getInstance().isDiscountShown()) {
                discountText.setText(String.format(Locale.US, "-%d%%", priceInfo.discount));
                setViewVisibilityWithRoot(discountText, View.VISIBLE);
                root.findViewById(R.id.discount_image).setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * Hiding a view leaves the root as it is; only showing one also shows the root.
     */
    public final void setViewVisibilityWithRoot(View view, int visibility) {
        view.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            root.setVisibility(visibility);
        }
    }
}
