package app;

/**
 * The brand config of catalogs whose irregular-verbs tables are offered (see
 * ProductCatalog.isIrregularVerbsActive).
 */
public class CambridgeFlashcardPolicy extends AppSettings {
}
