package app.catalog;

import android.view.View;

import app.catalog2.Product;

import com.torvibex.container.CatalogoFragment;

/**
 * The edit button of a catalog row in manage mode: opens the manage dialog of the product's bases,
 * where they can be deleted or moved to other storage.
 */
public class ManageClickListener implements View.OnClickListener {
    public final CatalogAdapter adapter;
    public final Product product;

    public ManageClickListener(CatalogAdapter adapter, Product product) {
        this.adapter = adapter;
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        DownloadManager.showDownloadDialog(CatalogoFragment.getHostActivity(adapter.catalogFragment), product,
                new DeleteBasesCallback2(this), CatalogoFragment.getPurchaseCallback(adapter.catalogFragment));
    }
}
