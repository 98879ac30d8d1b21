/*
 * String-list dialog whose items are product ids. Its builder only allows products and an optional
 * cancel button to be set. ProductListAdapter looks up each id in ProductCatalog and shows the
 * product icon and a formatted thank-you text containing the product's total size. The positive
 * button and cancelling both open the dictionary-management screen for the first product; the
 * neutral button only dismisses.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.catalog.AppUtils;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.dialog.StringListDialog;
import app.selection.ActivityType;
import app.common.util.ResourceUtils;
import app.common.util.TextFormatter;

import com.torvibex.ActionBarActivity;

import java.util.ArrayList;
import java.util.List;

import org.torrinex.dictionaries.R;

public class PurchaseDialog extends StringListDialog {

    public static class PurchaseDialogBuilder extends StringListDialog.StringListArgs {
        public PurchaseDialogBuilder() {
            // The default setup has only the OK button; setCancelButtonVisible can add the neutral
            // cancel button.
            super.setButtons(DialogButton.OK);
        }

        @Override
        public <T extends StringListArgs> T setItems(List<CharSequence> items) {
            // The generic setters are blocked so that the items are always product ids and the
            // buttons change only through setCancelButtonVisible.
            throw new UnsupportedOperationException("use setProductIds otherwise");
        }

        @Override
        public <T extends DialogArgs> T setButtons(DialogButton... buttons) {
            throw new UnsupportedOperationException("use showMoreInfoButton otherwise");
        }

        public <T extends PurchaseDialogBuilder> T setCancelButtonVisible(boolean s) {
            // true adds a neutral button labelled from the cancel_purchase string next to OK;
            // false restores OK alone.
            if (s) {
                super.setButtons(DialogButton.OK,
                        DialogButton.neutral(ResourceUtils.getStringByName("cancel_purchase")));
            } else {
                super.setButtons(DialogButton.OK);
            }
            return (T) this;
        }

        public <T extends PurchaseDialogBuilder> T setProducts(Product... products) {
            // A null array clears the items in the base arguments instead of failing.
            if (products == null) {
                super.setItems((List<CharSequence>) null);
            } else {
                ArrayList<CharSequence> items = new ArrayList<>(products.length);
                for (Product p : products) {
                    // Only the id is stored as the item text; getView and openManageDictionaries
                    // later find the product again by that string.
                    items.add(p.productId);
                }
                super.setItems(items);
            }
            return (T) this;
        }
    }

    public final void openManageDictionaries() {
        // Hosts that are not ActionBarActivity get no navigation at all.
        if (getActivity() instanceof ActionBarActivity) {
            Product p = ProductCatalog.getInstance().findProduct(
                    (String) ((StringListArgs) args).getPlainItems().get(0));
            AppUtils.openScreen(null, getActivity(), ActivityType.MY_DICTIONARIES_MANAGE, p);
        }
    }

    @Override
    public void onButtonPressed(int action) {
        switch (action) {
            // The neutral button closes without navigation; the positive button navigates, and
            // other actions are ignored.
            case DialogInterface.BUTTON_NEUTRAL:
                dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                openManageDictionaries();
                break;
        }
    }

    @Override
    public ArrayAdapter createAdapter(ArrayList<Spanned> items) {
        return new ProductListAdapter(getActivity(), items);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling by back key or outside touch also leads to the management screen, after the
        // base cancel handling.
        openManageDictionaries();
    }

    public final class ProductListAdapter extends ArrayAdapter<Spanned> {
        public final LayoutInflater inflater;

        public ProductListAdapter(Context context, ArrayList<Spanned> items) {
            super(context, R.layout.mcatalog_item_in_purchase_dialog, items);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View v;
            if (convertView == null) {
                v = inflater.inflate(R.layout.mcatalog_item_in_purchase_dialog, parent, false);
            } else {
                v = convertView;
            }

            Spanned s = getItem(position);
            // The item text is the product id set by the builder, so it must exist in the catalog
            // for the lookup to return a product.
            Product product = ProductCatalog.getInstance().findProduct(s.toString());

            ImageView icon = (ImageView) v.findViewById(R.id.icon);
            icon.setImageResource(product.getIconResId(getActivity().getResources(), getActivity().getPackageName()));

            // The size comes from getTotalInfo(false) and is formatted before being placed into
            // the thanks string.
            String sizeString = TextFormatter.formatFileSize(product.getTotalInfo(false).size);
            TextView tv = (TextView) v.findViewById(R.id.name);
            tv.setText(ResourceUtils.getFormattedStringByName("thanks", new Object[]{sizeString}));

            return v;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows are for display only and cannot be selected.
            return false;
        }
    }
}
