package app.dict.engine.brand;

import app.catalog2.ProductCatalog;

/**
 * The brands a catalog can name in its "brand" entry, one per brand config of the tree (see
 * AppSettings.forBrand); the key is the catalog's spelling. A catalog without a known brand is
 * the plain app (null).
 */
public enum BrandType {
    eBrand_Simple("simple"),
    eBrand_Accent("accent"),
    eBrand_AppUi("app-ui"),
    eBrand_Catalog("catalog"),
    eBrand_Collocations("collocations"),
    eBrand_Branding("branding"),
    eBrand_DictionaryPhrasebook("dictionary-phrasebook"),
    eBrand_Drawer("drawer"),
    eBrand_Navigation("navigation"),
    eBrand_AdvancedLearner("advanced-learner"),
    eBrand_Reference("reference"),
    eBrand_Partner("partner"),
    eBrand_Phrasebook("phrasebook"),
    eBrand_PhrasebookUi("phrasebook-ui"),
    eBrand_ProductTitle("product-title"),
    eBrand_ShadowTitle("shadow-title"),
    eBrand_Updatable("updatable"),
    eBrand_PictureCatalog("picture-catalog"),
    eBrand_WordListStyle("wordlist-style"),
    eBrand_WordSearch("word-search"),
    eBrand_IrregularVerbs("irregular-verbs"),
    /** the publisher's brand (PublisherDictionaryConfig) */
    eBrand_PONS("publisher"),
    eBrand_Learner("learner"),
    eBrand_School("school");

    public final String key;

    BrandType(String key) {
        this.key = key;
    }

    /** the brand a catalog's "brand" entry names, or null for none known */
    public static BrandType fromBrand(String brand) {
        for (BrandType type : values()) {
            if (type.key.equals(brand)) {
                return type;
            }
        }
        return null;
    }

    /** the brand of the catalog that ships */
    public static BrandType current() {
        return fromBrand(ProductCatalog.getInstance().brand);
    }
}
