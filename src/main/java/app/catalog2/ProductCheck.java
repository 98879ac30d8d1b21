package app.catalog2;

/**
 * A brand's check of a product that is bought elsewhere (see AppSettings.runCheck).
 */
public class ProductCheck {

    /** Told the result of a check that ends later. */
    public interface Callback {
        void onChecked(String productCode, boolean owned);
    }
}
