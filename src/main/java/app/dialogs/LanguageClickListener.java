package app.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import app.catalog.AppUtils;
import app.catalog2.Product;
import app.selection.ActivityType;

import com.torvibex.dictionary.LaunchApplication;

/**
 * A language row of the language dialog chosen: the dialog closes and the row's product becomes
 * the current one, in full for a product of the full section and as a demo for one of the demo
 * section; its word list opens.
 */
public class LanguageClickListener implements AdapterView.OnItemClickListener {

  public LanguageClickListener(LanguageDialog dialog, LanguageDialog.LanguageAdapter adapter) {
    this.dialog = dialog;
    this.adapter = adapter;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    final Product product = adapter.items.get(position).language;
    final Activity activity = dialog.getActivity();
    dialog.dismiss();
    LaunchApplication.instance.openProduct(product,
        product.isOwned() ? LaunchApplication.LaunchMode.FULL : LaunchApplication.LaunchMode.DEMO, null, false);
    AppUtils.openScreen(null, activity, ActivityType.MY_DICTIONARIES_PRODUCT, null);
  }

  // ----------------------------------------
  public final LanguageDialog dialog;
  public final LanguageDialog.LanguageAdapter adapter;

}
