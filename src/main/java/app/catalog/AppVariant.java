/*
 * Decides once, when VariantHolder is first used, whether the app runs as STANDALONE or CONTAINER,
 * from ProductCatalog.flag; the catalog's single-product check fills that flag only if it is still
 * null.
 */
package app.catalog;

import app.catalog2.ProductCatalog;

public class AppVariant {
    public final Variant variant;

    private AppVariant() {
        if (ProductCatalog.flag == null) {
            ProductCatalog.flag = ProductCatalog.getInstance().hasSingleProduct();
        }
        this.variant = ProductCatalog.flag.booleanValue() ? Variant.STANDALONE : Variant.CONTAINER;
    }

    public static class VariantHolder {
        public static final AppVariant INSTANCE = new AppVariant();
    }

    public enum Variant { CONTAINER, STANDALONE, PHRASEBOOK }

    /**
     * Returns the argument for the current variant; PHRASEBOOK, which the constructor never sets,
     * gives -1.
     */
    public int pick(int container, int standalone) {
        switch (this.variant) {
            case CONTAINER: return container;
            case STANDALONE: return standalone;
            default: return -1;
        }
    }
}
