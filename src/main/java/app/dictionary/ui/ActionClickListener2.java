package app.dictionary.ui;

import android.view.View;

import com.torvibex.container.Utils;

import app.catalog2.Product;

public class ActionClickListener2 implements View.OnClickListener {
  public final TranslationFragment fragment;
  public final Product product;

  public ActionClickListener2(TranslationFragment fragment, Product product) {
    this.fragment = fragment;
    this.product = product;
  }

  @Override
  public void onClick(View param1) {
    // Passes the fragment's getActionBarActivity() result and the product, and the utility opens the dictionary or
    // its purchase.
    Utils.openDictionaryOrPurchase(fragment.getActionBarActivity(), product);
  }
}
