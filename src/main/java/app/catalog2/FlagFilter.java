/*
 * Keeps ProductFile objects whose demo flag equals the boolean passed to the constructor.
 */
package app.catalog2;

public class FlagFilter extends ItemFilter {
    public final boolean flag;

    public FlagFilter(Product p, boolean dictionary) {
        this.flag = dictionary;
    }

    @Override
    public boolean matches(Object obj) {
        if (((ProductFile) obj).demo == this.flag) {
            return true;
        }
        return false;
    }
}
