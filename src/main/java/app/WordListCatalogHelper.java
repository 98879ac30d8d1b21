/*
 * Configures a word list shown as a catalog grid of picture tiles, switching off search, sorting,
 * filtering, tabs and multi-select, and supplying layouts, sizes, labels and image binding.
 * Product choice runs through two lookups: getNewestProduct scans the catalog for the product
 * whose main file was written last and caches it, and findPreferredDictionary picks the first
 * other product whose source language matches the stored picture language. Labels, titles, list
 * selection and subtitle alignment all depend on that preferred product. restoreSelectedIndex with
 * no dictionary can open the newest product and save a picture language, which later lookups rely
 * on. setPosition and getItemPosition share itemRef and position, and image binding shares the
 * decoded drawables cached in imageLoader.
 */
package app;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;

import app.catalog.AppUtils;
import app.catalog.DictionaryRef;
import app.catalog.DownloadLocation;
import app.catalog.DownloadManager;
import app.flashcards.box.CardItem;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.catalog2.ProductFile;
import app.dialog.DialogTags;
import app.dialog.CommonDialog.DialogButton;
import app.selection.ActivityType;
import app.selection.NavHelper;
import app.common.util.DictionaryUtils;
import app.common.util.ResourceUtils;
import app.base.core.util.ScreenType;
import app.dictionary.ui.WordsFragment;
import app.base.ui.ImageLoader;
import app.base.ui.ImageTask;
import app.dictionary.ui.WordFormInfo;
import app.dialogs.RegisterDialog;
import app.catalog.DictionaryDrawerItems;
import app.dictionary.ui2.PictureDictionaryFragment;
import app.dictionary.ui2.ReorderGridFragment;
import app.dictionary.DialogLauncher;
import app.dictionary.DictionaryStore;
import app.dictionary.Language;
import app.dictionary.WordListStore;
import app.dictionary.WordViewOptions;
import app.dictionary.adapter.HistoryCursorAdapter;
import app.dictionary.adapter.DictionaryItemAdapter;
import app.dictionary.adapter.ItemViewHolder;
import app.dictionary.adapter.SelectionHelper;
import app.storage.StorageEntry;
import app.storage.ItemTable;
import app.storage.SyncTables;
import app.storage.TextEntry;
import app.translation.TranslationPair;
import app.search.mode.SearchMode;
import app.search.input.InputHandler;
import app.search.input.VoiceInputHandler;

import com.torvibex.ActionBarActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.container.Utils;
import com.torvibex.dictionary.FavoritesActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsActivity;
import com.pons.bildwoerterbuch.view.ReorderGridLayout;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.wrappers.engine.JNIEngine;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.torrinex.dictionaries.R;

public class WordListCatalogHelper extends AppSettings {

    /**
     * Cell spans in grid units: 1 by 1 for ordinary tiles and 2 by 2 for large folders, chosen by
     * getItemSize and getImageWidth.
     */
    public static final Pair<Integer, Integer> NORMAL_SIZE = new Pair<>(1, 1);
    public static final Pair<Integer, Integer> LARGE_SIZE = new Pair<>(2, 2);

    /**
     * Screen sets returned by getCatalogScreens; both are shared static instances, so callers must
     * not modify them.
     */
    public static final EnumSet<SettingsScreen> EMPTY_FLAGS = EnumSet.noneOf(SettingsScreen.class);
    public static final EnumSet<SettingsScreen> SETTINGS_FLAGS = EnumSet.of(SettingsScreen.SETTINGS_FRGM);

    /**
     * bindItemImage casts this loader's filter to CellStates to choose between a synchronous
     * cached decode and a background task.
     */
    public final ImageLoader imageLoader;

    /**
     * itemRef and position work as a pair: setPosition stores a position and nulls itemRef, and
     * the next getItemPosition call captures its item so only that item is given the stored
     * position.
     */
    public WeakReference<WordItem> itemRef;
    public Integer position;

    {
        // Starting with an empty weak reference rather than null means getItemPosition returns 0
        // for every item until setPosition is called.
        this.position = null;
        this.itemRef = new WeakReference<>(null);
        this.imageLoader = new ImageLoader(new CellStates(this));
    }

    /**
     * Grid range table of 3 grid states by 2 orientations, filled lazily on the first
     * configureSelection call for a favorites screen.
     */
    public int[][] columnLayout;
    /**
     * Memo for getNewestProduct; createMailIntent reads it directly, so it is null there if no
     * newest product has been computed yet.
     */
    public Product cachedDictionary;

    {
        this.columnLayout = null;
        this.cachedDictionary = null;
    }

    /**
     * Walks the catalog in list order and returns the first product whose source language id
     * equals DictionaryStore.pictureLanguage, or null when none matches.
     */
    public static Product findPreferredDictionary() {
        Product dictionary = null;

        final int langId = DictionaryStore.pictureLanguage;
        Iterator<Product> it = ProductCatalog.getInstance().getProductList().iterator();
        while (it.hasNext()) {
            final Product up = it.next();
            // Skipped by identity, so the preferred product is never the same object as the newest
            // product.
            if (up == getInstance().getNewestProduct())
                continue;
            Language lang = Language.fromCode(up.sourceLanguage);
            // A product whose code resolves to English but is not exactly "en" is passed over, so
            // only a literal "en" counts as English here.
            if (lang == Language.English && !TextUtils.equals(up.sourceLanguage, "en"))
                continue;
            if (lang.languageId == langId) {
                dictionary = up;
                break;
            }
        }

        return dictionary;
    }

    /**
     * Registers a listener that restores the grid selection before the next draw;
     * configureSelection calls this after changing the column count.
     */
    public static void installPreDrawListener(final SelectionHelper selection) {
        selection.getContainer().getViewTreeObserver().addOnPreDrawListener(new RestoreGridSelectionListener(selection));
    }

    /**
     * A null dictionary counts as not empty, while a null or empty path (the hierarchy root)
     * counts as empty; createWordsFragment and getWordsLayout use this as the root test.
     */
    public static boolean isEmptyDictionary(Dictionary dictionary) {
        if (dictionary == null)
            return false;
        final List<Integer> indexes = dictionary.getPath();
        if (indexes == null)
            return true;
        return indexes.size() <= 0;
    }

    /**
     * True only for a WordsActivity without a hierarchy path; any other context is treated as not
     * at the root.
     */
    public static boolean isHierarchyRoot(Context context) {
        if ((context instanceof WordsActivity))
            return !((WordsActivity) context).hasHierarchyPath();
        return false;
    }

    @Override
    public boolean showSearchBar() {
        return false;
    }

    @Override
    public boolean hasPreviewText() {
        return false;
    }

    @Override
    public boolean supportsFilter() {
        return false;
    }

    @Override
    public JNIEngine.eWordListType getWordListType() {
        return JNIEngine.eWordListType.CATALOG;
    }

    @Override
    public Product getNewestProduct() {
        // If every product reports a time of 0, the cache stays null and the whole scan runs again
        // on the next call.
        if (this.cachedDictionary == null) {
            long timestamp = 0;
            Iterator<Product> it = ProductCatalog.getInstance().getProductList().iterator();
            while (it.hasNext()) {
                final Product up = it.next();
                final long stamp = lastModified(up.getMainFile(false));
                // The strict comparison keeps the earlier product in the list when two main files
                // have the same modification time.
                if (stamp > timestamp) {
                    this.cachedDictionary = up;
                    timestamp = stamp;
                }
            }
        }
        return this.cachedDictionary;
    }

    /**
     * When the product's base was last written, as a file's modification time (a base in the
     * assets: the app's package); 0 while it has no download location.
     */
    public static long lastModified(ProductFile file) {
        final DownloadLocation location = DownloadManager.getInstance().getDownloadLocation(file);
        if (location == null && ProductFile.existsInAssets(LaunchApplication.instance, file))
            return new File(LaunchApplication.instance.getPackageCodePath()).lastModified();
        // A download location whose path is null also yields 0, the same as no location.
        return location == null || location.path == null ? 0 : new File(location.path).lastModified();
    }

    @Override
    public Product getPreferredProduct() {
        return findPreferredDictionary();
    }

    @Override
    public boolean supportsSorting() {
        return false;
    }

    @Override
    public boolean allowsMultiSelect() {
        return false;
    }

    @Override
    public float scaleSize(boolean isSelected, int dimen) {
        if (!isSelected)
            return 1.f;
        return (1.2f * (float) dimen) / this.getDefaultWeight();
    }

    @Override
    public int getImageWidth(Context context, WordItem wi, BitmapFactory.Options info) {
        final Resources resources = context.getResources();
        float scale = resources.getDisplayMetrics().density;
        // Any density above 240 dpi is replaced with 1.5 before scaling.
        if (resources.getDisplayMetrics().densityDpi > 240)
            scale = 1.5f;
        final int dimension;
        if (wi.isSpecial()) {
            // Special items are 140 before wasShown is set and 100 afterwards; the result is
            // scaled below, so on a 480 dpi screen 140 becomes 210 pixels.
            if (!AppUtils.wasShown)
                dimension = 140;
            else
                dimension = 100;
        } else if (wi.isFolder()) {
            // Folder width = screen width in dp / columns for this grid state and orientation,
            // divided by 3 more on tablets, doubled for large folders, times scale, minus four
            // category paddings.
            int[][] columns = new int[3][2];
            ReorderGridFragment.fillGridStateRanges(columns);
            final int orientation = context.getResources().getConfiguration().orientation;
            final int gridState;
            // Grid state rows: 0 for phones, 1 for tablets, 2 for tablets once wasShown is set.
            if (AppUtils.isTablet)
                gridState = AppUtils.wasShown ? 2 : 1;
            else
                gridState = 0;
            // landscape uses the second column of the grid table
            int rows = orientation == 2 ? 1 : 0;
            int row = context.getResources().getConfiguration().screenWidthDp;
            // Integer division: a 360 dp portrait phone with a table entry of 3 gives 120, which
            // at scale 1.5 is 180 pixels before the padding is subtracted.
            row = row / columns[gridState][rows];
            if (AppUtils.isTablet)
                row = row / 3;
            // Same size rule as getItemSize: a field 5 value above 400 doubles the column width.
            Pair<Integer, Integer> size = NORMAL_SIZE;
            if (!wi.isSpecial() && wi.isFolder()) {
                try {
                    if (Integer.parseInt(wi.getField(5)) > 400)
                        size = LARGE_SIZE;
                } catch (NumberFormatException ignored) {
                }
            }
            // rows is reused here to hold four times the inside category padding in pixels,
            // subtracted from the final width.
            rows = resources.getDimensionPixelSize(ResourceUtils.getDimenId("inside_category_pad")) * 4;
            return (int) ((size.first > 1 ? row * 2 : row) * scale) - rows;
        } else {
            // Non-folder tiles are 100 on phones, 200 on tablets and 240 on tablets once wasShown
            // is set.
            if (AppUtils.isTablet) {
                if (AppUtils.wasShown)
                    dimension = 240;
                else
                    dimension = 200;
            } else
                dimension = 100;
        }
        return (int) (scale * (float) dimension);
    }

    @Override
    public int getDefaultIcon(Resources res, String path, String word) {
        return R.drawable.icon;
    }

    @Override
    public int getItemPosition(String path, WordItem item) {
        boolean newItemCaught = false;
        if (this.itemRef == null) {
            this.itemRef = new WeakReference<>(item);
            newItemCaught = true;
        } else if (item == this.itemRef.get())
            newItemCaught = true;

        int value = 0;
        if (newItemCaught && (this.position != null))
            value = this.position;
        return value;
    }

    @Override
    public Drawable getItemBackground(WordItem wi, Context context, Dictionary dictionary, int position, DictionaryItemAdapter adapter) {
        // Only non-special folders keep the inherited background; everything else gets a drawable
        // that is transparent in every state, so tiles show no pressed or selected highlight.
        if (!wi.isSpecial() && wi.isFolder())
            return super.getItemBackground(wi, context, dictionary, position, adapter);
        final StateListDrawable drawable = new StateListDrawable();
        drawable.addState(StateSet.WILD_CARD, new ColorDrawable(Color.TRANSPARENT));
        return drawable;
    }

    @Override
    public NavHelper createNavHelper(MainNavDrawerActivity root, View options) {
        return new DictionaryDrawerItems(root, options);
    }

    @Override
    public WordsFragment createWordsFragment(WordsActivity activity, Dictionary dictionary) {
        if (true == isEmptyDictionary(dictionary))
            return new PictureDictionaryFragment();
        return new ReorderGridFragment();
    }

    @Override
    public LaunchMode getLaunchMode(ActivityType type, Activity parent, boolean isSameProductType, Class<?> target) {
        // Opening a WordsActivity from a root WordsActivity of the same product type replaces the
        // current screen; otherwise it stacks as a child, and other targets use the inherited
        // rule.
        if (WordsActivity.class.isAssignableFrom(target)) {
            if (isSameProductType && isHierarchyRoot(parent))
                return LaunchMode.REPLACE_CURRENT_ACTIVITY;
            return LaunchMode.AS_CHILD_ACTIVITY;
        }
        return super.getLaunchMode(type, parent, isSameProductType, target);
    }

    @Override
    public HistoryCursorAdapter createCursorAdapter(ActionBarActivity activity, Dictionary dictionary,
                                                Cursor cursor, DialogLauncher.ItemListener callback) {
        return new HistoryCursorAdapter(activity, dictionary, cursor);
    }

    @Override
    public CharSequence getSubtitle(WordItem item, Context context) {
        // Folders and words already in the picture language get no subtitle; other items show
        // field 7 in upper case.
        if (item.isFolder() || (item.getLanguageId() == DictionaryStore.pictureLanguage))
            return "";
        final String value = item.getField(7);
        return value.toUpperCase();
    }

    @Override
    public CharSequence getWordDisplayText(WordItem wi, Context context, Dictionary lookup) {
        // Non-special folders show no text, special items show their word unchanged, and ordinary
        // items show it in upper case.
        final boolean isSpecial = wi.isSpecial();
        if (wi.isFolder() && !isSpecial)
            return "";
        final String definition = wi.getWord();
        if (isSpecial)
            return definition;
        return definition.toUpperCase();
    }

    @Override
    public CharSequence getPreviewText(WordItem item, Dictionary lookup) {
        return null;
    }

    @Override
    public String getDictionaryLabel(DialogLauncher context) {
        final Product preferred = findPreferredDictionary();
        if (preferred == null)
            return null;
        final String language = preferred.sourceLanguage;
        final String translation = preferred.targetLanguage;

        if (PictureDictionaryFragment.initialized) {
            if (translation.equals(Language.Russian.isoCode))
                if (language.equals(Language.Russian.isoCode))
                    return Language.English.isoCode;
            return translation;
        }
        return language;
    }

    @Override
    public String getDictionaryTitle(Dictionary dictionary, ActionBarActivity activity) {
        final Product description = findPreferredDictionary();
        if(description != null){
            return description.getTitle(" ", true);
        } else {
            return "";
        }
    }

    @Override
    public String getSubtitle(Dictionary dictionary, ActionBarActivity activity, WordItem item) {
        String label = "";
        // With an item the label is that item's path text; at the root with no item it stays
        // empty.
        if ((item != null) || isEmptyDictionary(dictionary)) {
            if (item != null)
                label = item.getPathText();
        } else {
            final LinkedList<Integer> indexes = dictionary.getPath();
            // Joins the words of the current path items with " / ", so a path through Animals and
            // Birds gives "Animals / Birds".
            for (final WordItem di : dictionary.getPathItems(dictionary.getCurrentListIndex(), indexes)) {
                if (label.length() != 0)
                    label = label + " / ";
                final StringBuilder buffer = new StringBuilder(label);
                buffer.append(di.getWord());
                label = buffer.toString();
            }
        }
        return label;
    }

    @Override
    public Collection<? extends InputHandler> createInputHandlers(WordsActivity activity, DialogLauncher launcher, WordFormInfo wordForm) {
        final ArrayList<InputHandler> handlers;
        handlers = new ArrayList<>(1);
        handlers.add(new VoiceInputHandler(activity, launcher));
        return handlers;
    }

    @Override
    public List<SearchMode> getSearchModes(WordsActivity activity) {
        final ArrayList<SearchMode> modes = new ArrayList<>(1);
        modes.add(SearchMode.HEADWORD);
        return modes;
    }

    @Override
    public void configureSelection(Activity activity, SelectionHelper selection) {
        if ((activity instanceof FavoritesActivity) && (selection != null)) {
            if (this.columnLayout == null) {
                this.columnLayout = new int[3][2];
                ReorderGridFragment.fillGridStateRanges(columnLayout);
            }

            // Calculate and apply the column count
            final int picked = WordsFragment.calculateColumnCount(activity, this.columnLayout);
            final ReorderGridLayout grid = (ReorderGridLayout) selection.view;
            grid.setColumnCount(picked);
            // The column change re-lays out the grid, so the selection is restored in the pre-draw
            // listener rather than immediately.
            installPreDrawListener(selection);
        }
    }

    @Override
    public void selectPosition(SelectionHelper selection, int position) {
        selection.setSelection(position);
    }

    @Override
    public void clearImageCache(DictionaryItemAdapter adapter) {
        this.imageLoader.drawableCache.clear();
    }

    @Override
    public void bindItemImage(ItemViewHolder holder, WordItem item, Dictionary lookup) {
        final ImageView iv = holder.iconView;

        if (item.getPictureId() >= 0) {
            iv.setVisibility(View.VISIBLE);

            // Items accepted by the filter are decoded on the calling thread and cached by picture
            // id, so later binds of the same picture reuse the drawable.
            if ((this.imageLoader.filter != null) && ((CellStates) this.imageLoader.filter).accepts(item)) {
                final Drawable drawable = this.imageLoader.drawableCache.get(item.getPictureId());
                if (drawable != null) {
                    iv.setImageDrawable(drawable);
                } else {
                    iv.setImageBitmap(lookup.getPictureBitmap(item));
                    this.imageLoader.drawableCache.put(item.getPictureId(), iv.getDrawable());
                }
            } else {
                CardItem card = CardItem.fromWordItem(item);
                Object oldData = iv.getTag(R.id.image_loader_key);
                // The view's tag keeps a weak reference to its last task; a task already loading
                // the same card is left running, and any other task is cancelled before a new one
                // starts.
                ImageTask task = (oldData != null) ? ((WeakReference<ImageTask>) oldData).get() : null;
                boolean runFlag = true;

                if (task != null) {
                    if ((task.card != null) && task.card.equals(card))
                        runFlag = false;
                    else {
                        task.cancel(true);
                        runFlag = true;
                    }
                }

                if (runFlag) {
                    // Clearing the image first keeps a recycled view from showing the previous
                    // item's picture while the task runs.
                    iv.setImageDrawable(null);

                    task = new ImageTask(iv, lookup, item, card);
                    // The view carries the card it was last bound to alongside a weak reference to
                    // the task loading it.
                    iv.setTag(R.id.image_path_key, card);
                    iv.setTag(R.id.image_loader_key, new WeakReference<>(task));
                    task.executeOnExecutor(ImageLoader.THREAD_POOL, new CardItem[]{card});
                }
            }

            if (!item.isLocked())
                iv.clearColorFilter();
            else {
                // Saturation 0.08 leaves locked pictures almost grey while a trace of colour
                // remains.
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0.08f);
                iv.setColorFilter(new ColorMatrixColorFilter(matrix));
            }
        } else
            iv.setVisibility(View.GONE);
    }

    @Override
    public void setupSearchBar(ActionBarActivity activity) {
        // The custom search bar is installed only on a root WordsActivity; any other screen keeps
        // its action bar unchanged.
        if (!isHierarchyRoot(activity))
            return;

        if (activity instanceof WordsActivity) {
            final ActionBar control = activity.getSupportActionBar();
            control.setDisplayShowCustomEnabled(true);

            // Margins derive from 18 dp: at density 2 that is 36 pixels, giving 5 pixels above and
            // below and 9 pixels on the right.
            final float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18.f, activity.getResources().getDisplayMetrics());

            final LinearLayout container = new LinearLayout(activity);
            final View view = activity.getLayoutInflater().inflate(R.layout.search_bar, container, false);
            // Width 0 with weight 1 and height -1 (match parent) let the search bar fill the
            // container, which itself fills the action bar.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -1, 1.f);
            final int verticalMargin = (int)(textSize / 7.f);
            final int horizontalMargin = (int)(textSize / 4.f);

            params.setMargins(0, verticalMargin, horizontalMargin, verticalMargin);
            container.addView(view, params);
            control.setCustomView(container, new ActionBar.LayoutParams(-1, -1));
        }
    }

    @Override
    public void createOptionsMenu(WordsActivity activity, Menu menu, DialogLauncher dialog, WordListStore wordsStore) {
        super.createOptionsMenu(activity, menu, dialog, wordsStore);
        // Runs after the inherited menu is built and hides the history, favorites and wissenwertes
        // entries; items missing from the menu are skipped.
        final ArrayList<MenuItem> disabledActions = new ArrayList<>(3);
        disabledActions.add(menu.findItem(R.id.history));
        disabledActions.add(menu.findItem(R.id.favorites));
        disabledActions.add(menu.findItem(R.id.wissenwertes));
        for (final MenuItem action : disabledActions)
            if (action != null)
                action.setVisible(false);
    }

    @Override
    public void setPosition(Integer current) {
        // Nulling itemRef arms getItemPosition to capture whichever item it is asked about next.
        this.position = current;
        this.itemRef = null;
    }

    @Override
    public boolean migrateLegacyItems(Dictionary dictionary, Context context, String table) {
        final ItemTable accessor = new ItemTable(context, table);
        accessor.open();
        accessor.database.beginTransaction();
        final SQLiteDatabase db = accessor.database;
        if (!table.equals(SyncTables.tables[1]))
            // only the second synchronised table is migrated
            ;
        else if (!db.getPath().equals(LaunchApplication.instance.getDatabasePath("items_12516").getPath()))
            // only the items_12516 database is migrated
            ;
        else {
            // move the word records to list 6 in English and rebuild their paths
            final Cursor items = db.query(table, null, null, null, null, null, null);
            final ContentValues values = new ContentValues();
            // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
            // runs.
            items.moveToFirst();
            while (!items.isAfterLast()) {
                final StorageEntry rec = AppUtils.readEntry(items);
                if (rec.getKind() == StorageEntry.EntryKind.Word) {
                    final TextEntry word = (TextEntry)rec;
                    values.put("language", Language.English.isoCode);
                    values.put("list", Integer.valueOf(6));
                    // Each word row is set to English and list 6, and its path is rebuilt from
                    // list 6 with " / " separators.
                    values.put("path", dictionary.getWordPath(6, (int) word.id, " / ", -1));
                    db.update(table, values, "id = ?", new String[]{String.valueOf(word.id)});
                    // Clearing the values keeps columns from one row out of the next update.
                    values.clear();
                }
                items.moveToNext();
            }
            Utils.closeQuietly(items);
        }
        accessor.database.setTransactionSuccessful();
        accessor.database.endTransaction();
        accessor.close();
        return true;
    }

    @Override
    public int getWordsLayout(Dictionary aspect) {
        int layoutId = R.layout.words_activity;

        if (isEmptyDictionary(aspect))
            layoutId = R.layout.words_activity;
        else if (AppUtils.isTablet)
            layoutId = isSlidingSplitter() ? R.layout.words_activity_twopanes_sliding_splitter :
                    R.layout.words_activity_twopanes;

        return layoutId;
    }

    @Override
    public Intent createMailIntent(Context context, String toAddr) {
        final Uri uri = Uri.parse(toAddr);
        final Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        // Subject and device details are added only when the address carries no query part; an
        // address with "?" is sent as given.
        if (!toAddr.contains("?")) {
            final String subject = AppUtils.getSubjectText(context, this.cachedDictionary);
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(android.content.Intent.EXTRA_TEXT, AppUtils.buildDeviceInfoText(context));
        }
        return intent;
    }

    @Override
    public String getDictionaryName(Context context, Dictionary lookup) {
        // The title is taken for the current interface language.
        final TranslationPair translation = lookup.getTranslationPair();
        final int langId = Language.getCurrentId();
        return translation.getTitle(langId, 12);
    }

    @Override
    public void showRegisterDialog(ActionBarActivity activity) {
        final RegisterDialog.RegisterArgs registerArgs = new RegisterDialog.RegisterArgs();
        registerArgs.setTitle(ResourceUtils.getStringByName("bad_search_header"));
        registerArgs.subheader = ResourceUtils.getStringByName("bad_search_body");
        // With dismissOnAction false the dialog stays open after a button is pressed; the neutral
        // button is labelled with the QR code string.
        registerArgs.dismissOnAction = false;
        registerArgs.setButtons(DialogButton.OK, DialogButton.CANCEL, DialogButton.neutralRes(ResourceUtils.getStringId("reg_dlg_qr_code")));

        new RegisterDialog().showOfType(activity, registerArgs, DialogTags.PD_REGISTER_DIALOG_TAG, null);
    }

    @Override
    public CharSequence getProductSummary(Product product) {
        // return the description as parsed HTML
        return Html.fromHtml(product.getDescription());
    }

    @Override
    public void bindDictionaryItem(ItemViewHolder holder, WordItem item, WordViewOptions options, Dictionary dictionary) {
        super.bindDictionaryItem(holder, item, options, dictionary);

        if (!item.isFolder()) {
            if (holder.titleView != null) {
                final ViewParent parent = holder.titleView.getParent().getParent();
                final String value = item.getField(5);
                if (!TextUtils.isEmpty(value)) {
                    final String m;
                    // A six-digit hex value gets an 80 alpha prefix, so "FF0000" becomes
                    // "#80FF0000", red at about half opacity; locked items are grey instead.
                    if (value.length() == 6)
                        m = "80" + value;
                    else
                        m = value;
                    if (parent instanceof View)
                        ((View) parent).setBackgroundColor(item.isLocked() ? Color.GRAY :
                                Color.parseColor("#" + m));
                }

                final ScreenType scale;
                final int headerSize, subtitleSize;
                // wasShown takes precedence over isTablet when picking the screen type.
                if (AppUtils.wasShown)
                    scale = ScreenType.LARGE_TABLET;
                else if (AppUtils.isTablet)
                    scale = ScreenType.TABLET;
                else
                    scale = ScreenType.PHONE;
                // Sizes follow the ordinal of the screen type: 11/8 sp with no padding, 12/10 sp,
                // 15/14 sp, and 0 for any other ordinal.
                switch (scale.ordinal()) {
                    case 0:
                        headerSize = 11;
                        subtitleSize = 8;
                        // reset any padding
                        holder.titleView.setPadding(0, 0, 0, 0);
                        holder.subtitleView.setPadding(0, 0, 0, 0);
                        break;
                    case 1:
                        headerSize = 12;
                        subtitleSize = 10;
                        break;
                    case 2:
                        headerSize = 15;
                        subtitleSize = 14;
                        break;
                    default:
                        headerSize = subtitleSize = 0;
                        break;
                }
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, headerSize);
                holder.titleView.setTypeface(null, Typeface.BOLD);
                holder.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, subtitleSize);
                holder.subtitleView.setTypeface(null, Typeface.ITALIC);

                final Product preferred = findPreferredDictionary();
                // The subtitle alignment depends on the preferred product, not on the item being
                // bound.
                if (preferred != null && preferred.sourceLanguage.equals(Language.Arabic.isoCode))
                    // for Arabic, align the subtitle to the end of the view
                    holder.subtitleView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
            }
        }
    }

    @Override
    public void applyRussianFix(Dictionary dict) {
        final Product preferred = findPreferredDictionary();
        if (preferred == null)
            return;
        final String translation = preferred.targetLanguage;
        final String language = preferred.sourceLanguage;
        if (translation.equals(Language.Russian.isoCode))
            if (language.equals(Language.Russian.isoCode)) {
                // Russian-to-Russian dictionaries use list 7
                dict.selectWordList(7);
            }
    }

    @Override
    public Intent createIntent(Activity parent) {
        return new Intent(parent, WordsActivity.class);
    }

    @Override
    public void restoreSelectedIndex(Context context, Dictionary dictionary) {
        if (dictionary != null) {
            final int foundId = Language.Russian.languageId;
            for (int i = 0, count = dictionary.getWordListCount(); i < count; i++) {
                final TranslationPair pair = dictionary.getTranslationPair(i);
                final int ordinal = pair.getListType().ordinal();
                final boolean typeFound = ordinal == 1 || ordinal == 2 || ordinal == 16;
                final boolean langFound = foundId == DictionaryUtils.reverseBytes(pair.getSourceLanguage());
                if (typeFound && langFound) {
                    final Product preferred = findPreferredDictionary();
                    if (preferred != null && preferred.targetLanguage.equals(Language.Russian.isoCode)
                            && preferred.sourceLanguage.equals(Language.Russian.isoCode)) {
                        // A Russian-to-Russian preferred product overrides the found index with 6.
                        DictionaryStore.index = 6;
                        return;
                    }
                    DictionaryStore.index = i;
                    return;
                }
            }
        } else {
            // Without a dictionary, the newest product is opened in demo mode when no product is
            // current, so the store loaded next has a product behind it.
            if (LaunchApplication.getCurrentProduct() == null && this.getNewestProduct() != null)
                LaunchApplication.instance.openProduct(this.getNewestProduct(), LaunchApplication.LaunchMode.DEMO, null, false);

            DictionaryStore.load(context);
            // When no product matches the stored picture language, the first product passing the
            // same filters as findPreferredDictionary supplies it and is saved, so later lookups
            // find a preferred product.
            if (findPreferredDictionary() == null) {
                final Iterator<Product> it = ProductCatalog.getInstance().getProductList().iterator();
                while (it.hasNext()) {
                    final Product up = it.next();
                    if (up == getInstance().getNewestProduct())
                        continue;
                    Language lang = Language.fromCode(up.sourceLanguage);
                    if (lang == Language.English && !TextUtils.equals(up.sourceLanguage, Language.English.isoCode))
                        continue;

                    DictionaryStore.pictureLanguage = lang.languageId;
                    DictionaryStore.save(context);
                    break;
                }
            }
        }
    }

    @Override
    public boolean isSidebarAllowed() {
        return false;
    }

    @Override
    public EnumSet<SettingsScreen> getCatalogScreens() {
        // The settings screen is offered only when the catalog has products and the newest
        // product's main file is fully downloaded.
        if (ProductCatalog.productsByType(new DictionaryRef[0]).size() < 1) {
            return EMPTY_FLAGS;
        }
        final Product newest = getNewestProduct();
        if (newest != null && DownloadManager.getInstance().getStatus(newest, newest.getMainFile(false)) ==
                DownloadManager.DownloadStatus.DOWNLOADED)
            return SETTINGS_FLAGS;
        return EMPTY_FLAGS;
    }

    @Override
    public Pair<Integer, Integer> getItemSize(WordItem item) {
        Pair<Integer, Integer> size = NORMAL_SIZE;
        if (!item.isSpecial() && item.isFolder()) {
            try {
                if (Integer.parseInt(item.getField(5)) > 400)
                    size = LARGE_SIZE;
            } catch (NumberFormatException ignored) {
            }
        }
        return size;
    }

    @Override
    public boolean isNewestAvailable(Product up) {
        if (up == getNewestProduct()) {
            final Product d = findPreferredDictionary();
            if (d != null)
                return d.isInstalled();
        }
        return false;
    }

    @Override
    public BarStyle getBarStyle(Context context) {
        // A root words screen uses the action bar style that carries the custom search bar from
        // setupSearchBar; other screens use the normal style.
        return isHierarchyRoot(context) ? BarStyle.ACTION_BAR : BarStyle.NORMAL;
    }

    @Override
    public boolean usesTabs() {
        return false;
    }

    @Override
    public boolean isProductLocked(Product product) {
        return false;
    }

    @Override
    public boolean isExpandable() {
        return false;
    }

    @Override
    public boolean isDownloadable() {
        return false;
    }

    @Override
    public boolean isHighlighted(WordItem item) {
        return true;
    }

    @Override
    public String getSpanStyle() {
        // The surrounding spaces let this fragment sit between other attributes of an HTML span,
        // lowering its content by 30 percent.
        return " style='vertical-align: -30%;' ";
    }

    @Override
    public ListType getListType() {
        return ListType.CATALOGS;
    }

    @Override
    public Boolean isMorphoOrSpecial() {
        return Boolean.TRUE;
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public boolean showAds() {
        return true;
    }
}
