/*
 * Rebuilds a ProductFragment's screen from current state when run: expiry label, promo view, price
 * tags, download and buy panel, and the manage-dictionaries banner. Game products get an app
 * button that opens the spelling game and return early, skipping the buy panel and banner steps.
 * Other products bind their download buttons, then choose the buy panel state from ownership,
 * promo and the restore-purchase intent extra. The banner is removed and, when the catalog
 * settings list the product-fragment screen, recreated, so repeated runs leave at most one banner.
 */
package app.catalog;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.AppSettings;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.login.BaseLoginDialog;
import app.store.ui.DownloadPanel;
import app.store.ui.PriceLabels;
import app.store.ui.DownloadButtonHolder;

import com.torvibex.container.CatalogoFragment;
import com.torvibex.container.ProductFragment;
import com.evrivo.widget.DownloadButton;

import org.torrinex.dictionaries.R;

public class ProductViewUpdater implements Runnable {
    public final ProductFragment fragment;

    public ProductViewUpdater(ProductFragment productFragment) {
        this.fragment = productFragment;
    }

    @Override // java.lang.Runnable
    public void run() {
        View rootView = this.fragment.getView();
        Resources resources = this.fragment.getResources();
        TextView availableUntilView = (TextView) rootView.findViewById(R.id.product_available_until);
        // A null expiry hides the label (8 is View.GONE); otherwise it is shown (0 is
        // View.VISIBLE) with the formatted value.
        Long expiry = DictionaryRef.forProduct(this.fragment.product).getExpiry(this.fragment.product);
        if (expiry != null) {
            availableUntilView.setVisibility(0);
            availableUntilView.setText(BaseLoginDialog.expiryFormatter.format(expiry));
        } else {
            availableUntilView.setVisibility(8);
        }
        // A subscription product counts as owned while the catalog's global subscription is not
        // expired; any other product uses its own ownership flag.
        boolean isOwned = this.fragment.product.isSubscription() ? !ProductCatalog.getInstance().getSubscription().isExpired() : this.fragment.product.isOwned();
        boolean hasPromo = this.fragment.product.hasPromo();
        View promoView = rootView.findViewById(R.id.promo);
        // Hidden first so it stays hidden unless hasPromo is true.
        promoView.setVisibility(View.GONE);
        // The promo view may itself be the TextView or a container holding text children, so the
        // text view is resolved either way.
        TextView promoText = (TextView) (promoView instanceof TextView ? promoView : promoView.findViewById(R.id.text));
        TextView promoExtraText = (TextView) (promoView instanceof TextView ? null : promoView.findViewById(R.id.text_extra));
        if (hasPromo) {
            promoText.setText(AppSettings.getInstance().formatPromo(resources, PromoManager.getInstance().getEndDate()));
            promoView.setVisibility(View.VISIBLE);
        }
        new PriceLabels(rootView.findViewById(R.id.tags)).bind(this.fragment.product);
        DownloadPanel downloadPanel = new DownloadPanel(rootView.findViewById(R.id.launch));
        DownloadManager downloadManager = DownloadManager.getInstance();
        Product product = this.fragment.product;
        DownloadManager.DownloadStatus status = downloadManager.getStatus(product, product.getMainFile());
        // The app button appears only when the main file is DOWNLOADED or ASSETS, the activity is
        // the task root, and the catalog holds a single product.
        boolean showAppButton = (status == DownloadManager.DownloadStatus.DOWNLOADED || status == DownloadManager.DownloadStatus.ASSETS) && this.fragment.getActivity().isTaskRoot() && ProductCatalog.getInstance().hasSingleProduct();
        if (showAppButton) {
            DownloadPanel.BuyButtonsPanel buyPanel = downloadPanel.buyPanel;
            buyPanel.setViewVisibility(buyPanel.appButton, 0);
        }
        // Games return from this branch, so buy panel setup, state updates and banner handling
        // below never run for them.
        if (this.fragment.product.isGame()) {
            downloadPanel.root.findViewById(R.id.dictionary).setVisibility(View.GONE);
            // Buttons are created here only for their effect on the view; the returned array is
            // not bound as in the non-game path.
            DownloadButtonHolder.createButtons(this.fragment.product, rootView);
            DownloadPanel.BuyButtonsPanel buyPanel = downloadPanel.buyPanel;
            buyPanel.setViewVisibility(buyPanel.appButton, 0);
            downloadPanel.buyPanel.appButton.setText(AppSettings.getInstance().getGameButtonText(this.fragment.product));
            downloadPanel.buyPanel.appButton.setOnClickListener(new SpellGameClickListener(this));
            return;
        }
        // The main download button is the dictionary view bound to getMainFile(false).
        DownloadButtonHolder button = new DownloadButtonHolder(downloadPanel.root, (DownloadButton) downloadPanel.root.findViewById(R.id.dictionary), this.fragment.product.getMainFile(false));
        DownloadButtonHolder[] buttons = DownloadButtonHolder.createButtons(this.fragment.product, rootView);
        ProductFragment productFragment = this.fragment;
        downloadPanel.bindProduct(button, buttons, ProductFragment.getHostActivity(productFragment), productFragment.product, ProductFragment.getOrigin(productFragment));
        AppSettings.getInstance().setupBuyPanel(downloadPanel.buyPanel);
        // Subscriptions skip the whole state choice and keep the panel as bindProduct and
        // setupBuyPanel left it.
        if (!this.fragment.product.isSubscription()) {
            // Owned or promo products get updateState, unless the fragment reports its state as
            // hidden.
            if (isOwned || hasPromo) {
                if (!ProductFragment.isStateHidden(this.fragment)) {
                    downloadPanel.updateState(this.fragment.product, button);
                }
            } else if (ProductFragment.getHostActivity(this.fragment).getIntent().getBooleanExtra("can_restore_purchase", false)) {
                DownloadPanel.BuyButtonsPanel buyPanel = downloadPanel.buyPanel;
                buyPanel.setViewVisibility(buyPanel.restoreButton, 0);
            } else {
                downloadPanel.updateStatus(ProductFragment.getHostActivity(this.fragment), this.fragment.product);
            }
        }
        // The scroll view's first child is the container that holds the banner; the casts below
        // assume it is a ViewGroup.
        View childAt = ((ScrollView) ProductFragment.getScrollView(this.fragment)).getChildAt(0);
        if (AppSettings.getInstance().getCatalogScreens().contains(AppSettings.SettingsScreen.PRODUCT_FRGM)) {
            ViewGroup viewGroup = (ViewGroup) childAt;
            // The old banner is removed before a new one is added, so each run leaves exactly one
            // banner.
            if (ProductFragment.getManageBanner(this.fragment) != null) {
                viewGroup.removeView(ProductFragment.getManageBanner(this.fragment));
            }
            ProductFragment hostFragment = this.fragment;
            View manageBanner = CatalogoFragment.createManageBanner(ProductFragment.getHostActivity(hostFragment), new ManageDictionariesRunnable(this));
            ProductFragment.setManageBanner(hostFragment, manageBanner);
            viewGroup.addView(manageBanner);
            return;
        }
        // When the settings leave out this screen, any existing banner is only removed.
        ViewGroup viewGroup2 = (ViewGroup) childAt;
        if (ProductFragment.getManageBanner(this.fragment) != null) {
            viewGroup2.removeView(ProductFragment.getManageBanner(this.fragment));
        }
    }
}
