package app;

import app.catalog2.ProductFile;

import java.util.Comparator;
import java.util.List;

/**
 * Orders sound bases by their place in a preferred order of product codes (see
 * OaldConfig.sortSoundDbs); codes not in it come last.
 */
public class PreferredOrderComparator implements Comparator<ProductFile> {

    public final AppSettings settings;
    public final List<String> order;

    public PreferredOrderComparator(AppSettings settings, List<String> order) {
        this.settings = settings;
        this.order = order;
    }

    int rank(ProductFile file) {
        final int index = order.indexOf(file.productCode);
        return index < 0 ? order.size() : index;
    }

    @Override
    public int compare(ProductFile a, ProductFile b) {
        return rank(a) - rank(b);
    }
}
