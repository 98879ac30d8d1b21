package app.ui.catalog;

/**
 * The screens' helpers (app.catalog.AppUtils) under the name the Open Dictionary API's code uses.
 */
public class ActiveProductHolder extends app.catalog.AppUtils {
}
