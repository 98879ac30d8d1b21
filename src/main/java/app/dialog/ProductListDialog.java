/*
 * A list dialog whose rows show catalog products, each with its icon and a multi-line title, and
 * whose rows cannot be clicked. Its args store the product titles as the list items. For each row
 * the adapter takes the rendered item text and looks the product up again in ProductCatalog by
 * that title.
 */
package app.dialog;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.catalog2.Product;
import app.catalog2.ProductCatalog;

import org.torrinex.dictionaries.R;

import java.util.ArrayList;
import java.util.List;

public class ProductListDialog extends StringListDialog {
    @Override
    public ArrayAdapter createAdapter(ArrayList spannedElements) {
        return new ProductAdapter(getActivity(), spannedElements);
    }

    public static class ProductArgs extends StringListArgs {
        @Override
        public <T extends StringListArgs> T setItems(List<CharSequence> items) {
            throw new UnsupportedOperationException("use setProductIds otherwise");
        }

        public <T extends ProductArgs> T setProducts(Product... products) {
            // A null array clears the items, which hides the list.
            if (products == null) {
                super.setItems(null);
            } else {
                List<CharSequence> titles = new ArrayList<CharSequence>(products.length);
                // Only titles are stored; the adapter finds each Product again from its displayed
                // title.
                for (Product product : products)
                    titles.add(product.getTitle());
                super.setItems(titles);
            }
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public <T extends ProductArgs> T setItemTexts(List<CharSequence> items) {
            super.setItems(items);
            return (T) this;
        }

    }

    public final class ProductAdapter extends ArrayAdapter<Spanned> {
        public final LayoutInflater inflater;

        public ProductAdapter(Context context, ArrayList<Spanned> spannedElements) {
            super(context, R.layout.mcatalog_item_in_purchase_dialog, spannedElements);
            // The inflater is kept so getView can inflate rows when no recycled view is passed in.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View itemView;
            // A recycled row view is reused; only the icon and name are reset below.
            if (convertView != null) {
                itemView = convertView;
            } else {
                itemView = inflater.inflate(R.layout.mcatalog_item_in_purchase_dialog, parent, false);
            }
            String title = getItem(position).toString();
            // The row text has been through HTML conversion and trimming, so the lookup works only
            // if that text still matches what findProduct expects for the title.
            Product product = ProductCatalog.getInstance().findProduct(title);

            ImageView iconView = (ImageView) itemView.findViewById(R.id.icon);
            iconView.setImageResource(product.getIconResId(getActivity().getResources(), getActivity().getPackageName()));

            TextView nameView = (TextView) itemView.findViewById(R.id.name);

            // Uses the title form with "<br/>" as separator, so the name can span several lines.
            CharSequence name = product.getTitle("<br/>", true);
            nameView.setText(name);

            return itemView;
        }


        @Override
        public boolean isEnabled(int position) {
            // Disable the onClick listener for these rows;
            return false;
        }
    }
}
