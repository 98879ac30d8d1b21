package app.catalog2;

/**
 * An offer of the catalog (ProductCatalog.offers); the catalog reads none yet.
 */
public class ProductOffer {
}
