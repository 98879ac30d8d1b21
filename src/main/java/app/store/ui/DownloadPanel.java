/*
 * Drives a product's download panel, which starts with every control hidden and reveals only what
 * applies. bindProduct wires the buy panel, pause button and download buttons to a product and
 * offers purchase controls for unowned items. updateStatus reflects the demo file's download
 * state. Each reveal also shows the enclosing root, so the panel appears once anything inside it
 * is visible.
 */
package app.store.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.AppSettings;
import app.catalog.AppUtils;
import app.catalog.DictionaryRef;
import app.catalog.DownloadManager;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.catalog2.ProductFile;
import app.catalog2.ProductKey;
import app.common.util.TextFormatter;
import app.common.search.panel.SearchIndexer;
import app.common.search.panel.SearchPanel;

import com.torvibex.ActionBarActivity;
import com.torvibex.container.Utils;
import com.torvibex.dictionary.LaunchApplication;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import downloader.DownloadInfo;

import org.torrinex.dictionaries.R;

public class DownloadPanel {

    public final View root;
    public final BuyButtonsPanel buyPanel;
    public final Button payButton;
    public final TextView stateText;
    public final TextView statusLeft;
    public final TextView statusRight;
    public final ProgressBar progressBar;

    /**
     * The root and every control start GONE, and later calls only reveal parts. stateText is the
     * only view checked for null, so the layout may omit it.
     */
    public DownloadPanel(View root) {
        this.root = root;
        root.setVisibility(View.GONE);
        buyPanel = new BuyButtonsPanel(root.findViewById(R.id.buy_container));
        payButton = (Button) root.findViewById(R.id.pause);
        payButton.setVisibility(View.GONE);
        stateText = (TextView) root.findViewById(R.id.state);
        if (stateText != null) {
            stateText.setVisibility(View.GONE);
        }
        statusLeft = (TextView) root.findViewById(R.id.status_left);
        statusLeft.setVisibility(View.GONE);
        statusRight = (TextView) root.findViewById(R.id.status_right);
        statusRight.setVisibility(View.GONE);
        progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Cases 0 to 2 reveal the demo button and tag its content description with the state. Case 3
     * shows download progress and swaps the buy and enter-code buttons for the pause button.
     */
    public void updateStatus(Activity activity, Product product) {
        // A product without a demo base has nothing to try.
        if (product.getMainFile(true) == null) {
            return;
        }
        // dispatch on the ordinal of the main file's download status
        switch (DownloadManager.getInstance().getStatus(product, product.getMainFile(true)).ordinal()) {
            case 0: {
                if (!ProductKey.isTryAllowed(product)) {
                    return;
                }
                buyPanel.setViewVisibility(buyPanel.demoButton, View.VISIBLE);
                buyPanel.demoButton.setContentDescription("MISSED");
                break;
            }
            // Ordinals 1 and 2 are both treated as downloaded for the demo button.
            case 1:
            case 2: {
                if (!ProductKey.isTryAllowed(product)) {
                    return;
                }
                buyPanel.setViewVisibility(buyPanel.demoButton, View.VISIBLE);
                buyPanel.demoButton.setContentDescription("DOWNLOADED");
                break;
            }
            case 3: {
                ProductFile component = product.getMainFile(true);
                // Progress comes from the pending task keyed by the file's URL. With no task, or a
                // total size of zero or less, the else branch shows a waiting text and an
                // indeterminate bar.
                DownloadInfo task = DownloadManager.getInstance().pendingTasks.get(component.url);
                if (task != null && task.request.totalSize > 0) {
                    statusLeft.setText(activity.getString(R.string.download_size_of,
                            TextFormatter.formatFileSize(task.bytesDone),
                            TextFormatter.formatFileSize(task.request.totalSize)));
                    final double downloaded = task.bytesDone;
                    final double fileSize = task.request.totalSize;
                    // Dividing as doubles keeps the fraction before scaling, so bytesDone 512 of
                    // totalSize 2048 gives 25, shown as 25%. The int cast truncates, so 99.9 shows
                    // as 99.
                    int progress = (int) (downloaded / fileSize * 100);
                    statusRight.setText(String.format(Locale.US, "%d%%", progress));
                    setViewVisible(statusRight, View.VISIBLE);
                    progressBar.setIndeterminate(false);
                    progressBar.setProgress(progress);
                } else {
                    statusLeft.setText(AppSettings.getInstance().getDownloadWaitingText());
                    progressBar.setIndeterminate(true);
                }
                setViewVisible(statusLeft, View.VISIBLE);
                setViewVisible(progressBar, View.VISIBLE);
                // While downloading, the pause button replaces the buy and enter-code buttons.
                // bindProduct later reads this visibility to decide whether to offer a purchase.
                setViewVisible(payButton, View.VISIBLE);
                setViewVisible(buyPanel.buyButton, View.GONE);
                setViewVisible(buyPanel.enterCodeButton, View.GONE);
                break;
            }
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Showing a child also shows the root; hiding a child never hides the root.
     */
    public void setViewVisible(View view, int visibility) {
        view.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            root.setVisibility(visibility);
        }
    }

    /**
     * Refreshes the download button for the product. For state ordinals 1 and 2 it labels the app
     * button with the open text and shows it; other states leave the app button unchanged.
     */
    public void updateState(Product product, DownloadButtonHolder holder) {
        final int state = holder.button.updateState(product).ordinal();
        if (state == 1 || state == 2) {
            buyPanel.appButton.setText(AppSettings.getInstance().getOpenButtonText(product));
            buyPanel.setViewVisibility(buyPanel.appButton, View.VISIBLE);
        }
    }

    public void bindProduct(
            DownloadButtonHolder iconDownloadButton,
            DownloadButtonHolder[] buttons,
            ActionBarActivity activity,
            Product product, Runnable callback) {
        // A bundle counts as purchased when the catalog holds any download; other products use
        // their own ownership flag.
        final boolean isPurchased = product.isBundle()
                ? !ProductCatalog.getInstance().getDownloads().isEmpty()
                : product.isOwned();
        final boolean hasPendingUpdate = product.hasPendingUpdate();

        final DictionaryRef.PriceInfo priceInfo = product.getPriceInfo();
        buyPanel.setTargets(activity, product, callback);
        payButton.setOnClickListener(new PayClickListener(this, product, callback));
        iconDownloadButton.button.bind(this, activity, product, callback);
        // Purchase controls appear only for products not yet purchased and only while the pause
        // button that updateStatus shows during a download is not visible.
        if ((!isPurchased && payButton.getVisibility() != View.VISIBLE)) {
            final boolean hasExtraEnterCode = ProductKey.hasExtraEnterCode(product);
            if (hasExtraEnterCode) {
                buyPanel.setViewVisibility(buyPanel.enterCodeButton, View.VISIBLE);
            }
            if (ProductKey.isBuyAllowed(product)) {
                // A discount shows a struck-through price in a vertical layout; otherwise the
                // price span sits in a horizontal layout.
                if (priceInfo.discount > 0) {
                    buyPanel.buyButton.setText(TextFormatter.buildStrikethroughText(priceInfo, 11));
                    buyPanel.setButtonOrientation(LinearLayout.VERTICAL);
                } else {
                    buyPanel.buyButton.setText(AppSettings.getInstance().createPriceSpan(activity, priceInfo));
                    buyPanel.setButtonOrientation(LinearLayout.HORIZONTAL);
                }
                buyPanel.setViewVisibility(buyPanel.buyButton, View.VISIBLE);
            }
        }
        // Download buttons are bound only for purchased products or ones with a pending update.
        // Otherwise they keep the state set by their holder constructor.
        for (DownloadButtonHolder iconButton : buttons) {
            if (isPurchased || hasPendingUpdate) {
                iconButton.button.bind(this, activity, product, callback);
            }
        }
    }

    /**
     * Holds the enter-code, buy, app, demo and restore buttons, all hidden at first and all using
     * this panel as click listener. setTargets must run first, since onClick acts only with a live
     * activity and a product.
     */
    public class BuyButtonsPanel implements View.OnClickListener {
        public final View root;
        public final Button enterCodeButton;
        public final Button buyButton;
        public final Button appButton;
        public final Button demoButton;
        public final Button restoreButton;
        /**
         * Weak references do not keep the activity or callback alive; once the activity is
         * collected, get returns null and onClick ignores the click.
         */
        public WeakReference<ActionBarActivity> activityRef = new WeakReference<>(null);
        public WeakReference<Runnable> callbackRef = new WeakReference<>(null);
        public Product product;

        public BuyButtonsPanel(View rootView) {
            this.root = rootView;
            root.setVisibility(View.GONE);
            enterCodeButton = (Button) root.findViewById(R.id.enter_code);
            buyButton = (Button) root.findViewById(R.id.buy);
            appButton = (Button) root.findViewById(R.id.app);
            demoButton = (Button) root.findViewById(R.id.demo);
            restoreButton = (Button) root.findViewById(R.id.restore);

            List<Button> buttons = Arrays.asList(enterCodeButton, buyButton, appButton,
                    demoButton, restoreButton);
            for (View view : buttons) {
                view.setVisibility(View.GONE);
                view.setOnClickListener(this);
            }
        }

        public void setButtonOrientation(int orientation) {
            ((LinearLayout) root).setOrientation(orientation);
        }

        /**
         * Delegates to the outer setViewVisible, which also shows the outer root, then shows this
         * panel's own root when making a button visible.
         */
        public void setViewVisibility(View view, int visibility) {
            setViewVisible(view, visibility);
            if (visibility == View.VISIBLE) {
                root.setVisibility(visibility);
            }
        }

        public void setTargets(
                ActionBarActivity activity, Product product, Runnable callback) {
            // Each call replaces the previous targets; the product is held strongly, while the
            // activity and callback are held weakly.
            this.activityRef = new WeakReference<>(activity);
            this.product = product;
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onClick(View v) {
            final ActionBarActivity activity = this.activityRef.get();
            final Runnable runnable = this.callbackRef.get();
            if (activity != null && this.product != null) {
                Product target;
                switch (v.getId()) {
                    case R.id.app: {
                        target = this.product;
                        // The app button checks the main file from getMainFile(false). It opens
                        // the product when that file is in the ASSETS or DOWNLOADED state and runs
                        // the callback in any other state.
                        final DownloadManager.DownloadStatus status = DownloadManager.getInstance()
                                .getStatus(target, target.getMainFile(false));
                        if (status != DownloadManager.DownloadStatus.ASSETS
                                && status != DownloadManager.DownloadStatus.DOWNLOADED) {
                            runnable.run();
                            return;
                        }
                        AppUtils.openDownloadedProduct(activity, target, status);
                        break;
                    }
                    case R.id.buy: {
                        target = this.product;
                        // Clears the current product and cancels the getMainFile(true) download
                        // before trying to buy. When tryBuy returns false, the product page opens
                        // instead, using the parent product when there is one.
                        AppUtils.currentProduct = null;
                        DownloadManager.getInstance().cancelDownloading(target, new ProductFile[]{
                                target.getMainFile(true)});
                        if (!AppSettings.getInstance().tryBuy(target, activity)) {
                            AppUtils.openProduct(activity, target.hasParentProduct()
                                    ? target.parent.product : target);
                        }
                        break;
                    }
                    case R.id.demo: {
                        target = this.product;
                        boolean trackingEnabled = LaunchApplication.isSearchLaunch();
                        new SearchIndexer(target);
                        SearchPanel event = SearchPanel.SHOW_DESCRIPTION;
                        // The demo button checks getMainFile(true). A file in ASSETS or DOWNLOADED
                        // opens directly, a MISSED file asks for confirmation before downloading,
                        // and any other state runs the callback.
                        final DownloadManager.DownloadStatus status = DownloadManager.getInstance()
                                .getStatus(target, target.getMainFile(true));
                        if (status != DownloadManager.DownloadStatus.ASSETS
                                && status != DownloadManager.DownloadStatus.DOWNLOADED) {
                            if (status == DownloadManager.DownloadStatus.MISSED) {
                                AppUtils.showConfirmDialog(activity,
                                        activity.getString(R.string.need_download_base_before_continue),
                                        new ConfirmDownloadRunnable(this, activity, target));
                                return;
                            }
                            runnable.run();
                            return;
                        }
                        AppUtils.openDownloadedProduct(activity, target, status);
                        break;
                    }
                    case R.id.enter_code: {
                        AppUtils.currentProduct = null;
                        AppSettings.getInstance().showRegisterDialog(activity);
                        return;
                    }
                    case R.id.restore: {
                        // Restoring purchases runs the callback through a RunnableCallback once
                        // the restore finishes.
                        Utils.restorePurchases(activity, false, new RunnableCallback(this, runnable));
                        break;
                    }
                }
            }
        }
    }
}
