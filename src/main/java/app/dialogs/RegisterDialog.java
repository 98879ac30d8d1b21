/*
 * Offers three choices through radio buttons placed in separate table rows: the single current
 * product, the first bundle product, or entering a serial, which can also be scanned with the
 * neutral button. createContent builds the rows and wires one RegisterListener to all of them.
 * onCreate reads the static radio ids and the text templates that findProduct, onClick and the
 * text updates compare against. onShow registers the dialog with ContentTaskHolder and may start a
 * price load, whose completion is expected to arrive through onDataChanged; onDismiss removes the
 * registration again. A positive click stores pendingProduct and restores purchases, and the
 * restore callbacks then decide whether to open the purchase flow.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.dictionary.MaskedInputFormatter;
import app.AppSettings;
import app.WordListCatalogHelper;
import app.catalog.AppUtils;
import app.catalog.BackgroundLoader;
import app.catalog.BillingHelper;
import app.catalog.ContentTaskHolder;
import app.catalog.DictionaryRef;
import app.dialog.CommonDialog;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.common.util.ResourceUtils;

import com.torvibex.ActionBarActivity;
import com.torvibex.container.QRCodeScanner;
import com.torvibex.container.Utils;
import com.torvibex.dictionary.LaunchApplication;

import org.torrinex.dictionaries.R;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.LinkedList;

public class RegisterDialog extends CommonDialog implements ContentTaskHolder.TaskListener, BillingHelper.PurchaseListener, BillingHelper.RestoreListener {

  /**
   * Records the id of the checked radio button on the dialog and returns it unchanged; onClick
   * later compares it with the static single and all ids.
   */
  public static int setSelectedId(RegisterDialog dialog, int selectedRadioId) {
    dialog.selectedRadioId = selectedRadioId;
    return selectedRadioId;
  }

  /**
   * Casts the dialog's args to RegisterArgs, so args of any other type throw ClassCastException.
   */
  public static RegisterArgs getArgs(RegisterDialog dialog) {
    return (RegisterArgs) dialog.args;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View btnBar = super.onCreateView(inflater, container, savedInstanceState);
    if (btnBar != null) {
      final TextView neutralButton = (TextView) btnBar.findViewById(R.id.common_dialog_btn_neutral);
      neutralButton.setLayoutParams(new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT));
      // The neutral button starts the QR scanner, so it is shown only when the device reports at
      // least one camera and QRCodeScanner.isSupported() is true; otherwise it is GONE. Its width
      // is first reset to wrap its content.
      neutralButton.setVisibility(Camera.getNumberOfCameras() != 0 && QRCodeScanner.isSupported() ? View.VISIBLE : View.GONE);
    }
    return btnBar;
  }

  // ------------------------------------------------------------------------------------------------------------------
  public final void updateProductText(TextView view, Product product, String paidFmt, String freeFmt) {
    // A null view or product leaves the text as it was. When the product's price type is NONE,
    // freeFmt is filled with its title; for any other type, paidFmt is filled with the type's
    // label followed by the title.
    if ((view != null) && (product != null)) {
      final String freeText = String.format(freeFmt, product.getTitle(" ", false));
      final DictionaryRef.PriceType priceType = DictionaryRef.getPriceInfo(product).type;
      final String text = (priceType != DictionaryRef.PriceType.NONE) ? String.format(paidFmt, priceType.label, product.getTitle(" ", false)) : freeText;
      view.setText(text);
    }
  }

  // ====================================================================================================================
  public class RegisterListener implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnFocusChangeListener {

    // --------------------------------------------------------------------------------
    @SuppressWarnings("all")
    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
      // Only a button becoming checked acts here. The unchecks made by the loop below arrive with
      // isChecked false and are ignored, so the loop does not recurse.
      if (isChecked) {
        setSelectedId(RegisterDialog.this, btn.getId());
        TableRow       row     = (TableRow) btn.getParent();
        TableLayout    table   = (TableLayout) row.getParent();
        View           focusTo = null;
        // Focus goes to the first EditText in the checked button's row, or to the table when the
        // row has none. The keyboard is shown only when an EditText receives focus.
        for (int i = 0, l = row.getChildCount(); i < l; i++) {
          final View v = row.getChildAt(i);
          if (v instanceof EditText) {
            focusTo = v;
            break;
          }
        }
        focusTo = (focusTo == null) ? table : focusTo;
        focusTo.requestFocus();
        if (focusTo instanceof EditText) {
          app.common.util.AppUtils.showKeyboard(focusTo);
        } else {
          app.common.util.AppUtils.hideKeyboard(focusTo);
        }
        // The radio buttons sit in different TableRows, so nothing groups them; this loop unchecks
        // the ones in every other row so that only one stays checked.
        final int       cnt = table.getChildCount();
        for (int i = 0; i < cnt; i++) {
          final View v = table.getChildAt(i);
          if (v instanceof TableRow && v != row) {
            TableRow r = (TableRow) v;
            for (int k = 0, l = r.getChildCount(); k < l; k++) {
              final View child = r.getChildAt(k);
              if (child instanceof RadioButton) {
                ((RadioButton) child).setChecked(false);
              }
            }
          }
        }
      }
    }

    @SuppressWarnings("all")
    @Override
    public void onClick(View v) {
      // Tapping a text in a row checks that row's first RadioButton, which then runs
      // onCheckedChanged above.
      if ((v instanceof TextView) && (v.getParent() instanceof TableRow)) {
        TableRow row = (TableRow) v.getParent();
        for (int i = 0, l = row.getChildCount(); i < l; i++) {
          final View child = row.getChildAt(i);
          if (child instanceof RadioButton) {
            RadioButton radio = (RadioButton) child;
            if (!radio.isChecked()) {
              radio.setChecked(true);
            }
            break;
          }
        }
      } else if (v.getId() == ResourceUtils.getViewId("reg_dlg_restore_purch_button") && getActivity() != null) {
        // The restore button restores purchases with no listener, whereas the positive button
        // passes this dialog and acts on the result.
        Utils.restorePurchases((ActionBarActivity) getActivity(), false, (BillingHelper.RestoreListener) null);
      }
    }

    @SuppressWarnings("all")
    @Override
    public void onFocusChange(View v, boolean gotFocus) {
      // When an EditText such as the serial field gains focus, its row's radio button is checked,
      // so typing a serial selects that option.
      if ((v instanceof EditText) && gotFocus) {
        if ((v instanceof TextView) && (v.getParent() instanceof TableRow)) {
          TableRow row = (TableRow) v.getParent();
          for (int i = 0, l = row.getChildCount(); i < l; i++) {
            final View child = row.getChildAt(i);
            if (child instanceof RadioButton) {
              RadioButton radio = (RadioButton) child;
              if (!radio.isChecked()) {
                radio.setChecked(true);
              }
              break;
            }
          }
        } else if (v.getId() == ResourceUtils.getViewId("reg_dlg_restore_purch_button") && getActivity() != null) {
          Utils.restorePurchases((ActionBarActivity) getActivity(), false, (BillingHelper.RestoreListener) null);
        }
      }
    }
  }

  // --------------------------------------------------------------------------------------------------------------------------
  @Override
  public View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The layout root must be a ScrollView holding the reg_dlg LinearLayout. The serial field is
    // held weakly and read later in onClick.
    View          layout_   = inflater.inflate(ResourceUtils.getLayoutId("register_dlg_layout"), container, false);
    ScrollView             sv      = (ScrollView) layout_;
    mEnterSerialEditText = new WeakReference<>((EditText) sv.findViewById(ResourceUtils.getViewId("reg_dlg_enter_serial_edit_text")));
    LinearLayout myLayout_ = (LinearLayout) sv.findViewById(ResourceUtils.getViewId("reg_dlg"));
    // --------------------------------------------------------------------------------
    RegisterListener listener = new RegisterListener();

    // --------------------------------------------------------------------------------
    TextView subheader = (TextView) myLayout_.findViewById(ResourceUtils.getViewId("reg_dlg_subheader"));
    // --------------------------------------------------------------------------------
    if (RegisterArgs.getTitle((RegisterArgs) args) != null) {
      // --------------------------------------------------------------------------------
      subheader.setText(RegisterArgs.getTitle((RegisterArgs) args));
    } else {
      // A null subheader in the args hides the subheader view.
      subheader.setVisibility(View.GONE);
    }
    // --------------------------------------------------------------------------------
    RadioButton rb1 = (RadioButton) myLayout_.findViewById(ResourceUtils.getViewId("reg_dlg_rb1"));
    RadioButton rb2 = (RadioButton) myLayout_.findViewById(ResourceUtils.getViewId("reg_dlg_rb2"));
    RadioButton rb3 = (RadioButton) myLayout_.findViewById(ResourceUtils.getViewId("reg_dlg_rb3"));
    // --------------------------------------------------------------------------------
    rb1.setOnCheckedChangeListener(listener);
    rb2.setOnCheckedChangeListener(listener);
    rb3.setOnCheckedChangeListener(listener);
    // --------------------------------------------------------------------------------
    myLayout_.postDelayed(new RadioCheckRunnable(this, rb1, rb2, rb3), 50);
    // --------------------------------------------------------------------------------
    final Product currentProduct = LaunchApplication.getCurrentProduct();
    // The first table row is hidden when there is no current product or the product is already
    // owned. Otherwise its text gets the shared click listener and a price text.
    if (currentProduct == null || currentProduct.isOwned()) {
      (myLayout_.findViewById(ResourceUtils.getViewId("reg_dlg_table_row1"))).setVisibility(View.GONE);
    } else {
      final TextView tvSingle = (TextView) myLayout_.findViewById(ResourceUtils.getViewId("reg_dlg_single_product_text"));
      tvSingle.setOnClickListener(listener);
      // No price, or the exact string "0.0", selects the no-price text; any other value, "0" included,
      // takes the paid text.
      final String priceSingle = DictionaryRef.getPriceInfo(currentProduct).type.label;
      // --------------------------------------------------------------------------------
      final String paidSingle = priceSingle == null || priceSingle.equals("0.0")
          ? ResourceUtils.getFormattedStringByName("buy_and_reg_buy_one_no_price", new Object[]{currentProduct.getTitle("", false)})
          : ResourceUtils.getFormattedStringByName("buy_and_reg_buy_one", new Object[]{priceSingle, currentProduct.getTitle("", false)});
      // --------------------------------------------------------------------------------
      tvSingle.setText(paidSingle);
      // --------------------------------------------------------------------------------
    }
    // --------------------------------------------------------------------------------
    final TextView tvMultiple = (TextView) myLayout_.findViewById(ResourceUtils.getViewId("reg_dlg_all_products_text"));
    tvMultiple.setOnClickListener(listener);

    // The bundle text uses only the first bundle product and its price label, and the exact label
    // "0.0" selects the no-price wording. With no bundle products, the text keeps its layout
    // default.
    final LinkedList<Product> pl = ProductCatalog.getInstance().getBundleProducts();
    String paidSuffix;

    if (!pl.isEmpty()) {
      Product product     = pl.get(0);
      final String price = DictionaryRef.getPriceInfo(product).type.label;
      paidSuffix = price.equals("0.0")
          ? ResourceUtils.getFormattedStringByName("buy_and_reg_buy_all_no_price", new Object[]{product.getTitle("", false)})
          : ResourceUtils.getFormattedStringByName("buy_and_reg_buy_all",        new Object[]{price, product.getTitle("", false)});
      tvMultiple.setText(paidSuffix);
    }
    // --------------------------------------------
    EditText edit = (EditText) myLayout_.findViewById(ResourceUtils.getViewId("reg_dlg_enter_serial_edit_text"));
    // The serial field gets a custom selection action mode callback, the shared focus listener and
    // an attached MaskedInputFormatter.
    edit.setCustomSelectionActionModeCallback(new SelectionCallback(this));
    edit.setOnFocusChangeListener(listener);
    WeakReference<MaskedInputFormatter> ref = new WeakReference<>(new MaskedInputFormatter());
    ref.get().attachTo(edit);
    // --------------------------------------------------------------------------------
    ((Button) myLayout_.findViewById(ResourceUtils.getViewId("reg_dlg_restore_purch_button"))).setOnClickListener(listener);
    // --------------------------------------------------------------------------------
    if (RegisterArgs.getLines((RegisterArgs) args) == 0) {
      // When args.radioIndex is 0, the scroll view is moved back to the top after the next layout;
      // ScrollToTopListener removes itself after that one pass.
      ViewTreeObserver viewTreeObserver = layout_.getViewTreeObserver();
      ScrollToTopListener listener1 = new ScrollToTopListener(this, (ScrollView) layout_);
      viewTreeObserver.addOnGlobalLayoutListener(listener1);
    }
    // --------------------------------------------------------------------------------
    return layout_;
  }
  // -----------------------------------------------------------------------------------------------------------------------------
  public final Product findProduct(int btnId) {
    // The all button resolves to the first available bundle product, or null when none is
    // available. Every other id, the single button included, resolves to the preferred dictionary
    // from WordListCatalogHelper.
    if (btnId == allRadioBtnId) {
      for (Product item : ProductCatalog.getInstance().getBundleProducts()) {
        if (item.isAvailable()) {
          return item;
        }
      }
      return null;
    } else {
      return WordListCatalogHelper.findPreferredDictionary();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Templates and button ids are read before super.onCreate. The ids are static, so all
    // RegisterDialog instances share the last values read. The first radio button is the single
    // option and the second the bundle option.
    singlePriceFreeText = ResourceUtils.getStringByName("buy_and_reg_buy_one_no_price");
    allPriceFreeText    = ResourceUtils.getStringByName("buy_and_reg_buy_all_no_price");
    singleBuyText       = ResourceUtils.getStringByName("buy_and_reg_buy_one");
    allBuyText          = ResourceUtils.getStringByName("buy_and_reg_buy_all");
    singleRadioBtnId    = ResourceUtils.getViewId("reg_dlg_rb1");
    allRadioBtnId       = ResourceUtils.getViewId("reg_dlg_rb2");
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.common_dialog_btn_negative:
        dismiss();
        break;

      case R.id.common_dialog_btn_positive:
        // The first two buttons take the purchase path: the product is stored in pendingProduct,
        // and when it exists and is not owned, purchases are first restored with this dialog as
        // listener, after which onRestoreFinished decides. Any other selection, including none
        // (selectedRadioId starts at 0), is treated as serial registration, and the dialog closes
        // only when registerSerial returns true.
        if (selectedRadioId == singleRadioBtnId || selectedRadioId == allRadioBtnId) {
          final Product product = findProduct(selectedRadioId);
          pendingProduct = product;
          if (product != null && !product.isOwned()) {
            Utils.restorePurchases((ActionBarActivity) getActivity(), true, this);
          }
        } else {
          final String code     = mEnterSerialEditText.get().getText().toString();
          if (AppUtils.registerSerial((ActionBarActivity) getActivity(), getDialog(), code)) {
            dismiss();
          }
        }
        break;

      case R.id.common_dialog_btn_neutral:
        // The scanner result goes to the activity, not to this dialog, because the activity starts
        // it.
        final Intent intent = new Intent(v.getContext(), QRCodeScanner.class);
        getActivity().startActivityForResult(intent, 5567);
        break;

      default:
        break;
    }
    // CommonDialog.onClick runs after every branch, dismissal included.
    super.onClick(v);
  }

  @Override
  public void onDismiss(DialogInterface d) {
    // Pairs with the add in onShow, so a dismissed dialog stops being one of ContentTaskHolder's
    // listeners.
    ContentTaskHolder.getInstance().listeners.remove(this);
    super.onDismiss(d);
  }

  @Override
  public void onShow(DialogInterface i) {
    // The first radio button is looked up through the activity's view tree and checked each time
    // the dialog is shown.
    View rb1View = getActivity().findViewById(ResourceUtils.getViewId("reg_dlg_rb1"));
    if (rb1View instanceof RadioButton) {
      ((RadioButton) rb1View).setChecked(true);
    }
    // =================================================================
    ContentTaskHolder ch = ContentTaskHolder.getInstance();
    // A price load starts only when there is an activity, DictionaryRef allows loading prices and
    // no task is running. Any previous task is cancelled before the new BackgroundLoader is stored
    // and executed.
    ch.listeners.add(this);
    final FragmentActivity activity = getActivity();
    if (activity != null && DictionaryRef.canLoadPrices(activity) && !ch.isRunning()) {
      ch.cancelTask();
      ch.currentTask = new BackgroundLoader(activity);
      ch.currentTask.execute();
    }
    // =================================================================
    TextView tvSingle = (TextView) getActivity().findViewById(ResourceUtils.getViewId("reg_dlg_single_product_text"));
    // The texts are filled now from whatever data is at hand; onDataChanged repeats these same two
    // updates.
    updateProductText(tvSingle, findProduct(singleRadioBtnId), singleBuyText, singlePriceFreeText);
    // =================================================================
    TextView tvAll = (TextView) getActivity().findViewById(ResourceUtils.getViewId("reg_dlg_all_products_text"));
    updateProductText(tvAll, findProduct(allRadioBtnId), allBuyText, allPriceFreeText);
    // =================================================================
    dispatchIntent(buildIntent(ACTION_ON_SHOW));
  }

  /**
   * selectedRadioId holds the id of the last checked radio button. pendingProduct is the product
   * found at the last positive click and is read by the restore and retry callbacks.
   */
  public int  selectedRadioId;
  public Product pendingProduct;
  public WeakReference<EditText> mEnterSerialEditText;
  /**
   * Templates filled in onCreate; they stay empty until then.
   */
  public String singlePriceFreeText = "";
  public String singleBuyText       = "";
  public String allPriceFreeText    = "";
  public String allBuyText          = "";
  /**
   * Static ids set in onCreate; findProduct and onClick compare selectedRadioId with them.
   */
  public  static int singleRadioBtnId;
  public  static int allRadioBtnId;

  @Override
  public void onDataChanged() {
    TextView tvSingle = (TextView) getActivity().findViewById(ResourceUtils.getViewId("reg_dlg_single_product_text"));
    updateProductText(tvSingle, findProduct(singleRadioBtnId), singleBuyText, singlePriceFreeText);
    TextView tvAll    = (TextView) getActivity().findViewById(ResourceUtils.getViewId("reg_dlg_all_products_text"));
    Product product = findProduct(allRadioBtnId);
    updateProductText(tvAll, product, allBuyText, allPriceFreeText);
  }

  /**
   * A restore started from the positive button ended: what the account owns decides.
   */
  @Override
  public void onRestoreFinished(boolean restored) {
    onPurchasesChanged(BillingHelper.getInstance().getOwnedProducts());
  }

  @SuppressWarnings("all")
  public void onPurchasesChanged(HashSet<Product> purchases) {
    if (pendingProduct != null) {
      if ((selectedRadioId == singleRadioBtnId   && !purchases.contains(pendingProduct)) || (
          selectedRadioId == allRadioBtnId && purchases.size() < ProductCatalog.getInstance().getProductList().size())) {
        Utils.openDictionaryOrPurchase((ActionBarActivity) getActivity(), pendingProduct);
      }
    }
  }

  @Override
  public int getThemeResId() {
    return 0;
  }

  @Override
  public void onPurchaseRetry() {
    // A retry reopens the flow for the product chosen at the last positive click, if there is one.
    if (pendingProduct != null) {
      Utils.openDictionaryOrPurchase((ActionBarActivity) getActivity(), pendingProduct);
    }
  }

  // ====================================================================================================================
  public static class RegisterArgs extends CommonDialog.DialogArgs {

    /**
     * radioIndex picks the button RadioCheckRunnable checks first (0 to 2) and, when it is 0, also
     * triggers the scroll to top through getLines. A non-null subheader is shown in the subheader
     * view.
     */
    public int radioIndex = 0;
    public String subheader = null;

    @SuppressWarnings("all")
    public static String getTitle(RegisterArgs args) {
      return args.subheader;
    }

    @SuppressWarnings("all")
    public static int getLines(RegisterArgs args) {
      return args.radioIndex;
    }
  }
  // ====================================================================================================================
}
