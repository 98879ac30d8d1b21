/*
 * Shows a single-choice list of the catalog's other products, with owned products under one title
 * row and all other products under a second. onCreate sorts catalog products into fullItems and
 * demoItems before super.onCreate runs. createContent then hands both lists to LanguageAdapter,
 * which flattens them into one items list with the title rows mixed in and remembers where those
 * title rows sit. Title rows are LanguageItems with a null language; the adapter disables them and
 * draws them with their own view type. Taps go to LanguageClickListener along with the dialog and
 * the adapter.
 */
package app.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.dictionary.Language;
import app.catalog.AppUtils;
import app.dialog.CommonDialog;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.common.util.ResourceUtils;

import com.torvibex.dictionary.LaunchApplication;

import org.torrinex.dictionaries.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class LanguageDialog extends CommonDialog {

  // =================================================================================================
  // ======================================= createContent() =========================================
  @Override
  public View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Single choice mode is what lets setItemChecked below mark the current language's row as
    // selected.
    ListView view_ = new ListView(getActivity());
    view_.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    final LanguageAdapter adapter = new LanguageAdapter(getActivity());
    // ===========================================================================================================
    // Section titles for the full and the demo dictionaries.
    String fullString = ResourceUtils.getStringByName("select_language_full");
    String demoString = ResourceUtils.getStringByName("select_language_demo");
    // ===========================================================================================================
    adapter.addSection(fullString, fullItems);
    adapter.addSection(demoString, demoItems);
    view_.setAdapter(adapter);
    // ===========================================================================================================
    // Check the row whose language matches the current language.
    // ------------------------------------------------------
    int index = -1;
    // The current product's source language code is mapped through Language to a numeric id, and
    // rows are matched by that id rather than by the code string.
    long langId = Language.fromCode(LaunchApplication.getCurrentProduct().sourceLanguage).languageId;
    // onCreate leaves the current product out, so the checked row is the first other product with
    // the same source language. The null language test skips title rows. The ListView has no
    // header views, so an index into adapter.items is also its list position.
    for (int i = 0, c = adapter.items.size(); i < c; ++i) {
      LanguageItem item = adapter.items.get(i);
      if ((item.language != null) && Language.fromCode(item.language.sourceLanguage).languageId == langId) {
        index = i;
        break;
      }
    }
    // When nothing matches, every row stays unchecked.
    if (index != -1) {
      view_.setItemChecked(index, true);
    }
    // ===========================================================================================================
    view_.setOnItemClickListener(new LanguageClickListener(this, adapter));
    // The list has no dividers and takes no focus itself, so only the title rows separate the
    // sections.
    view_.setDivider(null);
    view_.setDividerHeight(0);
    view_.setFocusable(false);
    view_.setFocusableInTouchMode(false);
    return  view_;
  }
  // ===========================================================================================================
  // ======================================== createContent() ==================================================

  public class LanguageAdapter extends BaseAdapter {

    // ----------------
    private static final int TYPE_ITEM      = 0;
    /**
     * These view type ids are returned by getItemViewType and must stay within
     * 0..getViewTypeCount()-1, that is 0 or 1.
     */
    private static final int TYPE_SEPARATOR = 1;
    // ----------------
    public final ArrayList<LanguageItem> items                = new ArrayList<LanguageItem>();
    /**
     * items is the flat list the ListView shows: for each non-empty section, a title row followed
     * by that section's entries. separatorPositions holds the indexes of the title rows. With 2
     * owned and 3 demo products, items is [title, f1, f2, title, d1, d2, d3] and
     * separatorPositions is {0, 3}.
     */
    public final TreeSet<Integer>        separatorPositions = new TreeSet<Integer>();
    // ----------------
    public final Context         context;
    public final LayoutInflater  inflater;
    // ----------------

    // =======================================================================================================
    // ================================== LanguageAdapter() ==================================================
    public LanguageAdapter(Context context) {
      this.context    = context;
      // The inflater comes from the given context and is used by getView to build entry rows.
      this.inflater   = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    // ================================= LanguageAdapter() ===================================================
    // =======================================================================================================

    // =======================================================================================================
    // ================================== addSection() =======================================================
    public void addSection(String title, List<LanguageItem> source) {
      // An empty section adds nothing, not even its title. Otherwise the title row's index is
      // recorded before the entries are appended, so it equals the list size minus one at that
      // moment. notifyDataSetChanged lets an attached ListView redraw.
      if (!source.isEmpty()) {
        LanguageItem item = new LanguageItem();
        item.title = title;
        items.add(item);
        separatorPositions.add(items.size()-1);
        items.addAll(source);
        notifyDataSetChanged();
      }
    }
    // ================================= addSection() ======================================================
    // =====================================================================================================

    // ==================================== areAllItemsEnabled() ===========================================
    @Override
    public boolean areAllItemsEnabled() {
      // Returning false makes the ListView ask isEnabled for each position, which is how title
      // rows become unclickable.
      return false;
    }
    // ================================== areAllItemsEnabled() =============================================

    // ===================================== getCount() ====================================================
    @Override
    public int getCount() {
      return items.size();
    }
    // ===================================== getCount() ====================================================

    // =================================== getItem() =======================================================
    @Override
    public Object getItem(int position) {
      return items.get(position);
    }
    // =================================== getItem() =======================================================

    // ============================== getItemId() ==========================================================
    @Override
    public long getItemId(int position) {
      // Ids are positions, so they stay stable only while items is unchanged.
      return position;
    }
    // ============================== getItemId() =============================================================

    // ===================================== getItemViewType() ============================================
    @Override
    public int getItemViewType(int position) {
      // A position is a title row exactly when addSection recorded it in separatorPositions.
      return separatorPositions.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }
    // ===================================== getItemViewType() ============================================

    @SuppressWarnings("deprecation")
    // =================================== getView() ========================================================
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder = new ViewHolder();
      int type = getItemViewType(position);
      // Because getViewTypeCount reports 2, the ListView only hands back a recycled convertView of
      // the same type, so its tag holds a ViewHolder whose label fits the row kind. Entry rows
      // come from the lang_dialog layout. Title rows are plain TextViews built here: 22sp, gray,
      // with 16 dp side padding and 5 dp top and bottom padding.
      if (convertView == null) {
        if (type == TYPE_ITEM) {
          convertView = inflater.inflate(R.layout.lang_dialog, null);
          holder.label = (TextView) convertView.findViewById(R.id.tv_lang_dialog);
          ImageView icon = (ImageView) convertView.findViewById(R.id.iv_lang_dialog);
        } else {
          TextView view = null;
          if (type == TYPE_SEPARATOR) {
            view = new TextView(context);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            view.setPadding(AppUtils.dpToPx(16), AppUtils.dpToPx(5), AppUtils.dpToPx(16), AppUtils.dpToPx(5));
            view.setTextColor(Color.GRAY);
            holder.label = view;
          }
          convertView = view;
        }
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      // Both row kinds show item.title: the section title for title rows and the product title for
      // entries.
      LanguageItem item = items.get(position);
      holder.label.setText(item.title);
      return convertView;
    }
    // ================================= getView() ============================================================

    // ================================= getViewTypeCount() ===================================================
    @Override
    public int getViewTypeCount() {
      // This must match the two type ids above, since the ListView keeps a separate recycle pool
      // for each type.
      return 2;
    }
    // ================================= getViewTypeCount() ===================================================

    // ================================ isEnabled() ============================================================
    @Override
    public boolean isEnabled(int position) {
      // Title rows are disabled, so they can be neither clicked nor checked.
      return !separatorPositions.contains(position);
    }
    // =================================== isEnabled() =========================================================

    public class ViewHolder {
      /**
       * Caches the row's text view so a recycled row skips findViewById.
       */
      public TextView  label;
    }
  }

  // ================================================================================================
  // =================================== onCreate() =================================================
  @Override
  public void onCreate(Bundle savedInstanceState) {
      // Both lists are rebuilt on each onCreate and filled before super.onCreate, so they are
      // ready when the content is created. Each section keeps catalog order. The current product
      // is skipped by reference comparison.
      fullItems = new ArrayList<>();
      demoItems = new ArrayList<>();
      for (Product item : ProductCatalog.getInstance().getProductList()) {
        if (item != LaunchApplication.getCurrentProduct()) {
          LanguageItem langItem  = new LanguageItem();
          langItem.language      = item;
          langItem.title         = item.getTitle(" ", false);
          // isOwned alone decides whether a product goes in the full or the demo section.
          List<LanguageItem> section = item.isOwned() ? fullItems : demoItems;
          // The result of this comparison is not used.
          item.sourceLanguage.equals(Language.Arabic.isoCode);
          section.add(langItem);
        }
      }
      super.onCreate(savedInstanceState);
  }
  // =================================== onCreate() ===============================================
  // ==============================================================================================

  // ================================================================================================
  // =================================== onClick() ==================================================
  @Override
  public void onClick(View v) {
    // The negative button closes the dialog, and every click, this one included, is still passed
    // on to CommonDialog.onClick.
    if (v.getId() == R.id.common_dialog_btn_negative) {
      dismiss();
    }
    super.onClick(v);
  }
  // ================================== onClick() =================================================
  // ==============================================================================================

  // ------------------------------------------------
  public class LanguageItem implements Comparable {
    /**
     * title is the text the row shows. language is the product for entry rows and null for section
     * title rows; createContent's match loop depends on that null.
     */
    public String title;
    public Product language;

    /**
     * Orders by ascending sortIndex. Calling it on a title row, or with one as the argument,
     * throws NullPointerException because language is null, and a non-LanguageItem argument throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
      LanguageItem item = (LanguageItem) o;
      return language.sortIndex - item.language.sortIndex;
    }
  }
  // --------------------------------------------------

  public ArrayList<LanguageItem> fullItems;
  /**
   * Filled by onCreate: owned products go into fullItems and the rest into demoItems, each in
   * catalog order.
   */
  public ArrayList<LanguageItem> demoItems;
}
