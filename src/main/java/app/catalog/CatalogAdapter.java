/*
 * Binds the rows of a CatalogoFragment list: product rows, language headings and a "language not
 * found" message, each with its own layout. Product rows get an icon, a title, an expiry date, a
 * promo banner, price tags and a download panel. The panel's contents depend on ownership, promo,
 * free status, pending downloads and whether the device is a tablet. The adapter reads the
 * fragment's list mode, action mode and selection on every bind, so the list has to be re-bound
 * when those change. The two row colors are resolved once in the constructor.
 */
package app.catalog;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvibex.container.CatalogoFragment;
import com.torvibex.container.ProductFragment;
import com.evrivo.widget.DownloadButton;

import java.util.List;

import app.AppSettings;
import app.login.BaseLoginDialog;
import app.catalog2.Product;
import app.catalog2.ProductFile;
import app.common.util.ResourceUtils;
import app.common.util.TextFormatter;
import app.store.ui.DownloadButtonHolder;
import app.store.ui.DownloadPanel;
import app.store.ui.PriceLabels;

import org.torrinex.dictionaries.R;

public class CatalogAdapter extends ArrayAdapter<Product> {

    public final int checkedColor;
    public final int transparentColor;
    public final CatalogoFragment catalogFragment;
    public final LayoutInflater inflater;
    public final Resources resources;

    public CatalogAdapter(CatalogoFragment fragment, Context context, int textViewResourceId, List<Product> items) {
        super(context, textViewResourceId, items);
        catalogFragment = fragment;
        inflater = fragment.getActivity().getLayoutInflater();
        resources = catalogFragment.getActivity().getResources();
        // Checked rows use the action-mode color; all other rows are reset to transparent in
        // getView.
        checkedColor = resources.getColor(R.color.action_mode_item_checked);
        transparentColor = resources.getColor(android.R.color.transparent);
    }

    @Override
    public int getViewTypeCount() {
        // This count must match the three values from getItemViewType, so that each recycled
        // convertView comes back with the layout it was inflated with.
        return 3; // Types: 0 - product, 1 - language, 2 - message
    }

    @Override
    public int getItemViewType(int position) {
        final Product item = getItem(position);
        // A LanguageItem whose productId is "lang_not_found" gives 2, any other LanguageItem gives
        // 1, and every other Product gives 0.
        return item instanceof Product.LanguageItem ? "lang_not_found".equals(item.productId) ? 2 : 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Product item = getItem(position);
        final boolean downloadable;
        final boolean promoc;
        if (item instanceof Product.LanguageItem) {
            // Heading
            if ("lang_not_found".equals(item.productId)) {
                // Language not found
                if (convertView == null) {
                    // Inflation happens only when no view is recycled; a reused view has the same
                    // type, so it already uses this layout.
                    convertView = inflater.inflate(R.layout.mcatalog_item_lang_not_found, parent, false);
                }
            } else {
                // Results for language
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.mcatalog_item_lang_found_for, parent, false);
                }

                // The heading prefers sourceLanguage and falls back to the LanguageItem's
                // altLanguage when that is null.
                String lang = item.sourceLanguage;
                if (lang == null) {
                    lang = ((Product.LanguageItem) item).altLanguage;
                }

                final TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
                // "_all_languages" uses the lang_all string; any other code is looked up through
                // ResourceUtils, and the name fills the lang_results format.
                tv.setText(catalogFragment.getString(
                        R.string.lang_results, catalogFragment.getString("_all_languages".equals(lang) ? R.string.lang_all : ResourceUtils.getLangStringId(resources, lang))));
            }

            return convertView;
        }
        // Regular
        downloadable = item.isOwned();
        // Ownership and promo together decide the download panel state further down.
        promoc = item.hasPromo();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mcatalog_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(item.getIconResId(catalogFragment.contentView.getContext().getResources(), catalogFragment.contentView.getContext().getPackageName()));
        final TextView nameButton = (TextView) convertView.findViewById(R.id.name);
        ProductFragment.bindTitle(item, nameButton, false);
        final CharSequence name = item.productId;
        // The content description is the raw product id, not the formatted title bound just above.
        nameButton.setContentDescription(name);

        final Button actionEdit = (Button) convertView.findViewById(R.id.action_edit);
        // Check, if we are in editing state:
        if (catalogFragment.mode == CatalogoFragment.ListMode.MANAGE) {
            actionEdit.setVisibility(View.VISIBLE);

            // Check if a dictionary or sound file has status DOWNLOADED
            boolean downloadedMedia = false;
            // The loop stops at the first non-optional DICT or SOUND file with status DOWNLOADED;
            // optional files and other file types never enable the button.
            for (ProductFile file : item.getFiles(false)) {
                if (!file.optional && DownloadManager.getInstance().getStatus(item, file) == DownloadManager.DownloadStatus.DOWNLOADED) {
                    if (file.fileType == ProductFile.FileType.SOUND || file.fileType == ProductFile.FileType.DICT) {
                        downloadedMedia = true;
                        break;
                    }
                }
            }
            // Enable button only if dictionary or sound is downloaded
            actionEdit.setEnabled(downloadedMedia);
            // A new listener is attached on each bind so that a recycled row acts on its current
            // product, even while the button is disabled.
            actionEdit.setOnClickListener(new ManageClickListener(this, item));
        } else {
            actionEdit.setVisibility(View.GONE);
        }

        final TextView availableUntilTimeView = (TextView) convertView.findViewById(R.id.product_available_until);
        // A null expiry hides the date line, so a recycled row never shows the date of a previous
        // product.
        final Long availUntil = DictionaryRef.forProduct(item).getExpiry(item);
        if (availUntil != null) {
            availableUntilTimeView.setVisibility(View.VISIBLE);
            availableUntilTimeView.setText(BaseLoginDialog.expiryFormatter.format(availUntil));
        } else {
            availableUntilTimeView.setVisibility(View.GONE);
        }

        final View promocObj = convertView.findViewById(R.id.promoc);
        // The banner is hidden first so a recycled row does not keep the banner from an earlier
        // promo product.
        promocObj.setVisibility(View.GONE);
        final boolean promoObjIsTextView = promocObj instanceof TextView;
        // The promo view may be a TextView itself or a container holding text and text_extra
        // children; in the first case there is no extra view.
        final TextView promocTextObj = (TextView) (promoObjIsTextView ? promocObj : promocObj.findViewById(R.id.text));
        final TextView promocTxtExtraObj = (TextView) (promoObjIsTextView ? null : promocObj.findViewById(R.id.text_extra));
        if (promoc) {
            // The texts come from the promo end date; the first element is the main line and a
            // second, if present, goes to the extra line.
            final String[] promocTxts = AppSettings.getInstance().getPromoTexts(catalogFragment.contentView.getContext().getResources(), PromoManager.getInstance().getEndDate());
            promocTextObj.setText(promocTxts[0]);
            if (promocTxts.length > 1) {
                promocTxtExtraObj.setText(promocTxts[1]);
            }
            promocObj.setVisibility(View.VISIBLE);
        }

        // Price labels and the download panel holders are rebuilt around the row's views on every
        // bind.
        final PriceLabels priceLabel = new PriceLabels(convertView.findViewById(R.id.tags));
        priceLabel.bind(item);

        final DownloadPanel dp = new DownloadPanel(convertView.findViewById(R.id.launch));
        final DownloadButtonHolder dictdownloadbutton = new DownloadButtonHolder(dp.root, (DownloadButton) dp.root.findViewById(R.id.dictionary), item.getMainFile(false));
        final DownloadButtonHolder[] others = DownloadButtonHolder.createButtons(item, convertView);
        // Tablet rows show a text state or an open button here, while phone rows hand the work to
        // DownloadPanel.bindProduct.
        if (AppUtils.isTablet) {
            if (!item.isFree()) {
                /*
                    Check if there has been any download on this product - does not mind about the details.
                 */
                final List<ProductFile> allIfos = item.getFiles(!downloadable && !promoc, ProductFile.FileType.DICT, ProductFile.FileType.SOUND);
                // A pending download on any of these DICT or SOUND files takes priority over both
                // the owned case and the price case.
                if (DownloadManager.hasPendingDownload(allIfos)) {
                    // The pending text is lowercased with the device locale, and stateText is
                    // hidden when that text is empty.
                    dp.stateText.setText(AppSettings.getInstance().getPendingStateText().toLowerCase(catalogFragment.getActivity().getResources().getConfiguration().locale));
                    dp.setViewVisible(dp.stateText, TextUtils.isEmpty(dp.stateText.getText()) ? View.GONE : View.VISIBLE);
                } else if (downloadable) {
                    final ProductFile defaultDict = item.getMainFile(false);
                    final DownloadManager.DownloadStatus dictState = DownloadManager.getInstance().getStatus(item, defaultDict);
                    // The open button appears only when the main file is DOWNLOADED or bundled as
                    // ASSETS; in any other state an owned product shows nothing extra here.
                    if (DownloadManager.DownloadStatus.DOWNLOADED == dictState || DownloadManager.DownloadStatus.ASSETS == dictState) {
                        dp.buyPanel.appButton.setOnClickListener(new DownloadClickListener(this, item, defaultDict));
                        dp.buyPanel.appButton.setText(AppSettings.getInstance().getOpenButtonText(item));
                        dp.buyPanel.setViewVisibility(dp.buyPanel.appButton, View.VISIBLE);
                    }
                } else {
                    final DictionaryRef.PriceInfo availabilityInfo = item.getPriceInfo();
                    // A positive discount shows the struck-through price; otherwise the row shows
                    // the price type's label, or nothing for NONE.
                    if (availabilityInfo.discount > 0) {
                        dp.stateText.setText(TextFormatter.buildStrikethroughText(availabilityInfo, 11));
                    } else {
                        dp.stateText.setText(availabilityInfo.type == DictionaryRef.PriceType.NONE ? "" : availabilityInfo.type.label);
                    }
                    dp.setViewVisible(dp.stateText, View.VISIBLE);
                }
            } else {
                /*
                    Free.
                 */
                dp.buyPanel.appButton.setText(AppSettings.getInstance().getOpenButtonText(item));
                // Free products always get an open button on tablets, without any download state.
                dp.buyPanel.setViewVisibility(dp.buyPanel.appButton, View.VISIBLE);
                dp.buyPanel.appButton.setOnClickListener(new OpenClickListener(this, item));
            }
        } else {
            if (!item.isFree()) {
                // On phones, a non-free product gets its download buttons and the fragment's
                // purchase callback bound before its state is refreshed.
                dp.bindProduct(dictdownloadbutton, others, CatalogoFragment.getHostActivity(catalogFragment), item, CatalogoFragment.getPurchaseCallback(catalogFragment));
                // A locked product keeps whatever state bindProduct set, with no refresh.
                if (!item.isStateLocked()) {
                    // Owned or promo products refresh through the main file's button; the rest
                    // refresh their purchase status through the host activity.
                    if (downloadable || promoc) {
                        dp.updateState(item, dictdownloadbutton);
                    } else {
                        dp.updateStatus(CatalogoFragment.getHostActivity(catalogFragment), item);
                    }
                }
            } else {
                dp.buyPanel.appButton.setText(AppSettings.getInstance().getOpenButtonText(item));
                dp.buyPanel.setViewVisibility(dp.buyPanel.appButton, View.VISIBLE);
                // Phone rows open free products through ProductOpenListener, while tablet rows use
                // OpenClickListener.
                dp.buyPanel.appButton.setOnClickListener(new ProductOpenListener(this, item));
            }
        }
        // Applied after every branch, but only to product rows, because heading rows return
        // earlier.
        AppSettings.getInstance().setupBuyPanel(dp.buyPanel);

        // A row is marked checked only while an action mode exists and the product is in the
        // selection; otherwise it is reset to transparent.
        convertView.setBackgroundColor(CatalogoFragment.getActionMode(catalogFragment) != null && CatalogoFragment.getSelected(catalogFragment).contains(item) ? checkedColor : transparentColor);

        return convertView;
    }


}
