package app;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.catalog.AppUtils;
import app.catalog.DictionaryDrawerItems;
import app.catalog.ThemeSelector;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.catalog2.ProductFile;
import app.dictionary.DialogLauncher;
import app.dictionary.WordListStore;
import app.dictionary.adapter.DictionaryItemAdapter;
import app.dictionary.ui.WordsFragment;
import app.selection.ActivityType;
import app.selection.ListGroup;
import app.selection.NavHelper;
import app.ui.flags.FlagDrawableFactory;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.torvibex.ActionBarActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.container.WissenwertesActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

import org.torrinex.dictionaries.R;

/**
 * The brand config: one instance per process, of the class the catalog's brand names. The brand
 * configs of the tree extend it and override its hooks; the hooks here give the plain app.
 */
public class AppSettings {

	/** How a screen opened from the drawer stands to the screen that opened it. */
	public enum LaunchMode {
		/** stacked over the opening screen; its home button goes back */
		AS_CHILD_ACTIVITY,
		/** takes the opening screen's place */
		REPLACE_CURRENT_ACTIVITY
	}

	/** Which drawers a word list screen has. */
	public enum DrawerMode {
		LEFT,
		LEFT_AND_RIGHT
	}

	/** Where the word list screen's search controls stand relative to the drawer. */
	public enum DrawerPlacement {
		ACTION_BAR,
		RIGHT_DRAWER
	}

	/** When pressing back on the first screen warns before leaving the app. */
	public enum ExitWarningMode {
		NO,
		ONCE,
		ALWAYS
	}

	/** Dresses a screen's content in the brand's look. */
	public interface ContentDecorator {
		void decorate(View content);
	}

	/** Dresses a view in the brand's look; dark for a dark background. */
	public interface ViewDecorator {
		void decorate(boolean dark, View view);
	}

	public static AppSettings instance;

	public static AppSettings getInstance() {
		if (instance == null) {
			instance = forBrand(ProductCatalog.getInstance().brand);
		}
		return instance;
	}

	/**
	 * The config of a catalog brand (see BrandType for the catalogs' spellings); the plain config
	 * for a brand that names none.
	 */
	public static AppSettings forBrand(String brand) {
		final app.dict.engine.brand.BrandType type = app.dict.engine.brand.BrandType.fromBrand(brand);
		if (type == null)
			return new AppSettings();
		switch (type) {
			case eBrand_Simple:
				return new SimpleMode();
			case eBrand_AppUi:
				return new AppUiSettings();
			case eBrand_Catalog:
				return new CatalogSettings();
			case eBrand_Branding:
				return new DictionaryBranding();
			case eBrand_DictionaryPhrasebook:
				return new DictionaryMode();
			case eBrand_Drawer:
				return new DrawerSettings();
			case eBrand_Navigation:
				return new NavigationMode();
			case eBrand_Phrasebook:
				return new PhrasebookMode();
			case eBrand_PhrasebookUi:
				return new PhrasebookUiConfig();
			case eBrand_ProductTitle:
				return new ProductTitleSettings();
			case eBrand_ShadowTitle:
				return new ShadowTitleSettings();
			case eBrand_Updatable:
				return new UpdatableMode();
			case eBrand_PictureCatalog:
				return new WordListCatalogHelper();
			case eBrand_WordListStyle:
				return new WordListStyle();
			case eBrand_WordSearch:
				return new WordSearchStrategy();
			case eBrand_IrregularVerbs:
				return new CambridgeFlashcardPolicy();
			case eBrand_Accent:
				return new AccentDictionarySettings();
			case eBrand_Partner:
				return new PartnerAppSettings();
			case eBrand_Collocations:
				return new CollocationsDictionary();
			case eBrand_AdvancedLearner:
				return new OaldConfig();
			case eBrand_Reference:
				return new OxfordConfig();
			case eBrand_Learner:
				return new app.dictionary.brand.LearnerDictionarySettings();
			case eBrand_PONS:
				return new app.dict.brand.PublisherDictionaryConfig();
			case eBrand_School:
				return new app.main.config.BrandInfo();
			default:
				return new AppSettings();
		}
	}

	// ---- screens and navigation

	/**
	 * A screen opened as a child (its intent's "drawer_navigation_method" says so) stays one; from
	 * another screen, a screen of the same kind takes that screen's place and any other is stacked
	 * over it as its child.
	 */
	public LaunchMode getLaunchMode(ActivityType type, Activity activity, boolean sameProductType, Class<?> target) {
		final Object method = activity.getIntent() != null ? activity.getIntent().getSerializableExtra("drawer_navigation_method") : null;
		if (method == LaunchMode.AS_CHILD_ACTIVITY && target == activity.getClass())
			return LaunchMode.AS_CHILD_ACTIVITY;
		return sameProductType ? LaunchMode.REPLACE_CURRENT_ACTIVITY : LaunchMode.AS_CHILD_ACTIVITY;
	}

	/**
	 * The drawer of the current product's screens; the catalog's drawer while no product is open.
	 * The catalog screen's drawer shows the info entries only while a product is open.
	 */
	public NavHelper createNavHelper(MainNavDrawerActivity activity, View drawer) {
		if (activity instanceof com.torvibex.container.CatalogoActivity)
			return new DictionaryDrawerItems(activity, drawer) {
				@Override
				public Collection<? extends ListGroup> getInfoItems() {
					return getCurrentProduct() != null ? super.getInfoItems() : items;
				}
			};
		return LaunchApplication.getCurrentProduct() != null ? new DictionaryDrawerItems(activity, drawer)
				: new NavHelper(activity, drawer);
	}

	public DrawerMode getDrawerMode() {
		return DrawerMode.LEFT;
	}

	public DrawerPlacement getDrawerPlacement(Context context) {
		return DrawerPlacement.ACTION_BAR;
	}

	public ExitWarningMode getExitWarningMode() {
		return ExitWarningMode.NO;
	}

	public boolean isFindAvailable() {
		return false;
	}

	public boolean hidesHomeIcon(Activity activity) {
		return false;
	}

	/** the files of the licence agreement the info drawer offers: the catalog info's "eula" assets */
	public String[] getEulaFiles() {
		final JSONObject info = ProductCatalog.getInstance().catalogJson.optJSONObject("info");
		final List<String> files = AppUtils.joinJsonStrings(info == null ? null : info.optJSONArray("eula"));
		return files == null ? new String[0] : files.toArray(new String[0]);
	}

	/**
	 * The config's own theme choice, or null for the app's one theme.
	 */
	public ThemeSelector getThemeSelector() {
		return null;
	}

	/** reads the theme choice again after the user changed it; the plain app has none */
	public void refreshTheme() {
	}

	public ContentDecorator getContentDecorator() {
		return null;
	}

	public boolean isContentDecorationEnabled() {
		return getContentDecorator() != null;
	}

	public ViewDecorator getViewDecorator() {
		return null;
	}

	public boolean hasCustomActionBar(Activity activity) {
		return false;
	}

	public boolean useThemedActionBar() {
		return false;
	}

	public boolean isSpacerEnabled() {
		return false;
	}

	public boolean isWide() {
		return false;
	}

	public boolean isExpiryCheckEnabled() {
		return false;
	}

	/** gives a dialog title the brand's font; the plain app keeps the system font */
	public void applyFont(TextView view) {
	}

	// ---- the word list screen

	public void prepare(Context context) {
	}

	/**
	 * One pane on phones; the word list beside the article on tablets.
	 */
	public int getWordsLayout(Dictionary dictionary) {
		return AppUtils.isTablet ? R.layout.words_activity_twopanes : R.layout.words_activity;
	}

	public WordsFragment createWordsFragment(WordsActivity activity, Dictionary dictionary) {
		return new WordsFragment();
	}

	/**
	 * Sets up the word list screen's action bar; true when it set a title of its own.
	 */
	public boolean setupActionBar(ActionBarActivity activity) {
		return false;
	}

	public boolean setsCustomTitle(Activity activity) {
		return false;
	}

	/**
	 * The action bar names the product, and below it the direction of the dictionary shown (see
	 * getDictionaryTitle and getSubtitle).
	 */
	public void applyTitle(Dictionary dictionary, ActionBar bar, ActionBarActivity activity) {
		if (bar == null || dictionary == null)
			return;
		bar.setTitle(getDictionaryTitle(dictionary, activity));
		bar.setSubtitle(getSubtitle(dictionary, activity, null));
	}

	public void createOptionsMenu(WordsActivity activity, Menu menu, DialogLauncher launcher, WordListStore store) {
		activity.getMenuInflater().inflate(R.menu.words, menu);
		// the additional lists' item, where the brand offers them and the dictionary has some
		menu.findItem(R.id.wissenwertes).setVisible(hasAdditionalMenu() && !getAdditionalItems(launcher).isEmpty());
	}

	public FlagDrawableFactory getFlagDrawableFactory() {
		return new FlagDrawableFactory() {
			@Override
			public FlagDrawableType createLayerDrawable() {
				return FlagDrawableType.REGULAR;
			}
		};
	}

	public boolean isWordListDialogEnabled() {
		return false;
	}

	/**
	 * A word list row's background: the list's row colour, darker while pressed or selected.
	 */
	public Drawable getItemBackground(WordItem item, Context context, Dictionary dictionary, int position, DictionaryItemAdapter adapter) {
		final StateListDrawable drawable = new StateListDrawable();
		final ColorDrawable pressed = new ColorDrawable(context.getResources().getColor(R.color.list_item_pressed));
		drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
		drawable.addState(new int[]{android.R.attr.state_selected}, pressed);
		drawable.addState(new int[]{}, new ColorDrawable(context.getResources().getColor(R.color.list_item_background)));
		return drawable;
	}

	/** the item a list shows in place of a custom item */
	public WordItem convertCustomItem(WordItem item) {
		return item;
	}

	/** the kind of book the product is */
	public DialogLauncher.ProductKind getProductKind(Product product) {
		return DialogLauncher.ProductKind.DICTIONARY;
	}

	/** the file types whose bases a product opens */
	public ProductFile.FileType[] getFileTypes() {
		return new ProductFile.FileType[]{ProductFile.FileType.DICT};
	}

	public boolean isSpellingEnabled() {
		return false;
	}

	/** the colour of the action bar, as a colour resource */
	public int getActionBarColor() {
		return R.color.action_bar_background;
	}

	/** the brand's font manager, or null where the app keeps the system fonts */
	public app.catalog.FontManager getFontManager() {
		return null;
	}

	/**
	 * The asset font file of the app font in the given style, or null for the system font.
	 */
	public String getFontFileName(boolean italic, boolean bold) {
		return null;
	}

	/**
	 * The bundled font that stands for an article font in the given style: the default family,
	 * DejaVu Sans, whatever the article names.
	 */
	public app.common.util.FontManager.FontEntry getFontEntry(com.evrivo.translation.SldStyleInfo.FontName name,
			boolean italic, boolean bold, boolean fallback) {
		return app.common.util.FontManager.findFontEntryWithFallback(
				app.common.util.FontManager.FontFamily.DEJA_VU_SANS.familyName, italic, bold, fallback);
	}

	/** the unit shown after a file size counted in the given unit, e.g. " MB" for a megabyte */
	public String getSizeUnit(long unit) {
		if (unit >= app.common.util.TextFormatter.GBYTE) {
			return " GB";
		}
		if (unit >= app.common.util.TextFormatter.MBYTE) {
			return " MB";
		}
		return " KB";
	}

	/** whether an article opened from a list offers its actions (favourites, cards, sharing) */
	public boolean isActionAllowed(WordItem item) {
		return true;
	}

	/** whether a product must be bought before it opens */
	public boolean isProductRequired() {
		return false;
	}

	/** whether the action bar's home icon gets side margins */
	public boolean isHomeMarginEnabled() {
		return false;
	}

	/**
	 * The factor of a text size given in percent of the normal size; 1 for the default size.
	 */
	public float getTextScale(boolean useDefault, int percent) {
		return useDefault ? 1f : percent / 100f;
	}

	public boolean showsFirstUseTips() {
		return true;
	}

	public boolean isAccountsLookupEnabled() {
		return false;
	}

	/** the label of a product's direction, as a home screen shortcut shows it */
	public String getDirectionName(Context context, Product product) {
		return String.valueOf(product.getTitle());
	}

	/**
	 * Opens the product the config's own way; false leaves it to the product launcher.
	 */
	public boolean tryOpenProduct(Product product, Activity activity) {
		return false;
	}

	/** the title of the additional-lists screen: the list's title, else the screen's name */
	public String getAdditionalTitle(int offset, String itemTitle) {
		return itemTitle != null ? itemTitle : LaunchApplication.instance.getString(R.string.wissenwertes);
	}

	/** marks a word of a text that the dictionary knows */
	public void markWord(android.text.Spannable text, int start, int end) {
		text.setSpan(new android.text.style.UnderlineSpan(), start, end, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/** the newest Android version that needs transcription marks drawn as spans */
	public int getMaxSdkForSpecialSpans() {
		return Integer.MAX_VALUE;
	}

	/** Takes note of the word list adapter shown now; the plain app keeps none. */
	public void registerAdapter(DictionaryItemAdapter adapter) {
	}

	// ---- the word list's search and rows

	/** the search modes the word list offers, in a new list that overrides may change */
	public List<app.search.mode.SearchMode> getSearchModes(WordsActivity activity) {
		return new ArrayList<app.search.mode.SearchMode>(java.util.Arrays.asList(app.search.mode.SearchMode.HEADWORD,
				app.search.mode.SearchMode.FULLTEXT, app.search.mode.SearchMode.WILDCARD, app.search.mode.SearchMode.ANAGRAM));
	}

	/** the ways of entering a search text besides the keyboard: voice, handwriting and the clipboard */
	public java.util.Collection<? extends app.search.input.InputHandler> createInputHandlers(WordsActivity activity,
			DialogLauncher launcher, app.dictionary.ui.WordFormInfo wordFormInfo) {
		final List<app.search.input.InputHandler> handlers = new ArrayList<app.search.input.InputHandler>();
		handlers.add(new app.search.input.VoiceInputHandler(activity, launcher));
		handlers.add(new app.search.input.PenReaderInputHandler(wordFormInfo, activity, launcher));
		handlers.add(new app.search.input.BufferInputHandler(activity));
		return handlers;
	}

	/** the most entries a search that lists what it finds may list */
	public int getSearchLimit(WordsActivity activity, app.search.mode.SearchMode mode) {
		return 500;
	}

	/** the position of the headword nearest the text: where the word list scrolls to */
	public int findWordIndex(Dictionary dictionary, String text) {
		return dictionary.findWord(text);
	}

	/** what the word list says when a search found nothing */
	public CharSequence getEmptySearchMessage(WordsActivity activity, app.search.mode.SearchMode mode, String query) {
		return activity.getString(R.string.no_search_results);
	}

	/** whether the "clipboard is empty" bar stays until it is closed */
	public boolean isBufferHintEnabled() {
		return false;
	}

	public int getSnackbarColor(android.content.res.Resources resources) {
		return resources.getColor(R.color.snackbar_action);
	}

	/** binds a row of a word list to its word */
	public void bindDictionaryItem(app.dictionary.adapter.ItemViewHolder holder, WordItem item,
			app.dictionary.WordViewOptions options, Dictionary dictionary) {
		bindWordRow(holder, item, holder.context, LaunchApplication.instance.getDialogLauncher(), options, null, null);
		if (holder.iconView != null)
			bindItemImage(holder, item, dictionary);
	}

	/** binds a row of a search's results to its word */
	public void bindSearchItem(app.dictionary.adapter.ItemViewHolder holder, WordItem item,
			app.dictionary.WordViewOptions options, Dictionary dictionary) {
		bindWordRow(holder, item, holder.context, LaunchApplication.instance.getDialogLauncher(), options, null, null);
		if (holder.iconView != null)
			bindItemImage(holder, item, dictionary);
	}

	/** shows the row's title (the word when none is given) and, where there is one, its subtitle */
	public void bindWordRow(app.dictionary.adapter.ItemViewHolder holder, WordItem item, Context context,
			DialogLauncher launcher, app.dictionary.WordViewOptions options, CharSequence title, CharSequence subtitle) {
		holder.applyOptions(options, item);
		if (holder.titleView != null)
			holder.titleView.setText(title != null ? title : item.getWord());
		if (holder.subtitleView != null) {
			holder.subtitleView.setText(subtitle);
			holder.subtitleView.setVisibility(android.text.TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
		}
	}

	/** binds a row of the history to its word */
	public void bindHistoryItem(app.dictionary.adapter.ItemViewHolder holder, WordItem item,
			app.dictionary.adapter.HistoryCursorAdapter adapter) {
		bindWordRow(holder, item, holder.context, LaunchApplication.instance.getDialogLauncher(), null, null, null);
	}

	/** whether an expanded row shows its subwords in the list itself rather than in a panel */
	public boolean showSubwordsInline() {
		return true;
	}

	public boolean isSubwordsDisabled() {
		return false;
	}

	/** gives a row's check icon the brand's look; the plain app keeps the layout's */
	public void applyCheckboxStyle(app.dictionary.adapter.ItemViewHolder holder) {
	}

	public int getCheckedIconRes() {
		return android.R.drawable.checkbox_on_background;
	}

	public int getUncheckedIconRes() {
		return android.R.drawable.checkbox_off_background;
	}

	/** whether a text handed over from outside that no headword matches is looked up as it is */
	public boolean isExternalLookupEnabled() {
		return false;
	}

	/** whether headword search takes "?" and "*" as wildcards */
	public boolean isWildcardSearchEnabled() {
		return true;
	}

	/** whether the article marks the text a word was found by */
	public boolean isHighlightEnabled() {
		return true;
	}

	public boolean isFullTextHighlightEnabled() {
		return true;
	}

	/** whether the demo's empty word list offers to buy the dictionary */
	public boolean isBuyButtonEnabled() {
		return false;
	}

	/** whether a phone opens the first match of the typed text at once */
	public boolean isAutoOpenFirstMatch() {
		return false;
	}

	/** the label of a level of a word list in its bread crumbs */
	public CharSequence formatTitle(WordItem item, Context context, Dictionary dictionary) {
		return item.getWord();
	}

	/** the title of a dictionary's tab */
	public String getTabTitle(Dictionary dictionary, Activity activity) {
		return dictionary.getTitle();
	}

	/** the dictionary a tabbed word list opened last, or null */
	public Integer getLastDictionaryId(DialogLauncher launcher, String launchKey) {
		return null;
	}

	/** whether badges and bars are drawn flat */
	public boolean isFlatStyle() {
		return false;
	}

	/** whether the article of the item shows its actions (favourites, notes, sharing) */
	public boolean hasActions(WordItem item) {
		return true;
	}

	// ---- the catalog screen and the product page

	/** The screens that can show the banner that leads to the management of the dictionaries. */
	public enum SettingsScreen {
		SETTINGS_FRGM,
		PRODUCT_FRGM
	}

	/** the screens that show the manage banner; none in the plain app */
	public java.util.EnumSet<SettingsScreen> getCatalogScreens() {
		return java.util.EnumSet.noneOf(SettingsScreen.class);
	}

	/** puts the brand's account login above the catalog list; the plain app has no account */
	public void addLoginHeader(android.view.ViewGroup root, ActionBarActivity activity,
			com.torvibex.container.CatalogoFragment.ListMode mode) {
	}

	/** arranges the buy buttons of a product's panel; the plain app keeps the layout's row */
	public void setupBuyPanel(app.store.ui.DownloadPanel.BuyButtonsPanel panel) {
	}

	/** the label of the button that opens a product whose base is on the device */
	public String getOpenButtonText(Product product) {
		return LaunchApplication.instance.getString(R.string.launch_app);
	}

	/** the label of the button that starts a game product */
	public String getGameButtonText(Product product) {
		return LaunchApplication.instance.getString(R.string.start_game);
	}

	/** the state of a product row while one of its bases is downloading */
	public String getPendingStateText() {
		return LaunchApplication.instance.getString(R.string.downloading);
	}

	/** the status of a download that was asked for and has not sent its first bytes */
	public String getDownloadWaitingText() {
		return LaunchApplication.instance.getString(R.string.catalog_download_waiting);
	}

	/**
	 * The texts of a product row during a promotion that ends on the date: the promotion, and an
	 * optional second line.
	 */
	public String[] getPromoTexts(android.content.res.Resources resources, java.util.Calendar endDate) {
		return new String[]{formatPromo(resources, endDate)};
	}

	/** the text of a promotion that ends on the date */
	public String formatPromo(android.content.res.Resources resources, java.util.Calendar endDate) {
		return resources.getString(R.string.catalog_promo_until,
				java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(endDate.getTime()));
	}

	/** the label of the tag of a new product */
	public String getNeuText() {
		return LaunchApplication.instance.getString(R.string.tag_new);
	}

	public boolean isNewLabelHidden() {
		return false;
	}

	/** whether products show the bestseller tag where the catalog names them for the locale */
	public boolean isBestsellerEnabled() {
		return false;
	}

	/** whether products not bought show their discount */
	public boolean isDiscountShown() {
		return true;
	}

	/** whether a numbered feature of the brand is on; none in the plain app */
	public boolean isFeatureEnabled(int feature) {
		return false;
	}

	/** whether products can be put on the home screen as shortcuts */
	public boolean isShortcutsEnabled() {
		return true;
	}

	/** reloads the brand's data that depends on the bases on the device; nothing in the plain app */
	public void reloadData() {
	}

	/** the label of a product's buy button for its price */
	public CharSequence createPriceSpan(Context context, app.catalog.DictionaryRef.PriceInfo priceInfo) {
		return context.getString(R.string.in_app_buy);
	}

	/** the sound files of a product that get download buttons */
	public List<ProductFile> filterFiles(List<ProductFile> files) {
		return files;
	}

	/**
	 * Starts buying the product in the app store; false when the product can't be bought so.
	 */
	public boolean tryBuy(Product product, ActionBarActivity activity) {
		if (!app.catalog2.ProductKey.isBuyAllowed(product))
			return false;
		final app.catalog.PurchaseManager manager = app.catalog.PurchaseManager.getInstance();
		manager.cancelCurrentCallback();
		manager.currentCallback = new app.catalog.InAppPurchaseCallback(activity, product);
		manager.currentCallback.launch();
		return true;
	}

	/** asks for a registration code (serial) that unlocks products */
	public void showRegisterDialog(ActionBarActivity activity) {
		final app.dialogs.RegisterDialog.RegisterArgs args = new app.dialogs.RegisterDialog.RegisterArgs();
		// the dialog closes itself: on Cancel, or once a code was accepted
		args.dismissOnAction = false;
		args.setButtons(app.dialog.CommonDialog.DialogButton.OK, app.dialog.CommonDialog.DialogButton.CANCEL,
				app.dialog.CommonDialog.DialogButton.neutralRes(R.string.reg_dlg_qr_code));
		new app.dialogs.RegisterDialog().showOfType(activity, args, app.dialog.DialogTags.PD_REGISTER_DIALOG_TAG, null);
	}

	/**
	 * The share screen was set up on the dictionary: its action bar names the dictionary.
	 */
	public void shareWord(com.torvibex.dictionary.ShareActivity activity, Dictionary dictionary,
			app.dictionary.ui.TranslationFragment2 translationFragment) {
		if (activity.getSupportActionBar() != null && dictionary != null)
			activity.getSupportActionBar().setTitle(dictionary.getTitle());
	}

	/**
	 * Where the bundle products go in the catalog list shown under the filter: sorted in with the
	 * products (BY_ORDER), first or last.
	 */
	public app.catalog2.ProductCatalog.ProductPlacement filterFor(app.catalog2.FilterManager.FilterType filter) {
		return app.catalog2.ProductCatalog.ProductPlacement.BY_ORDER;
	}

	/** whether the "new" and "bestsellers" filters of the catalog are offered */
	public boolean isExtendedFilters() {
		return false;
	}

	/**
	 * The language a sound file of the product speaks, from the catalog's language code; brands
	 * whose sound bases are shared between products map the code to their own.
	 */
	public String resolveSoundPath(String languageCode, String productCode) {
		return languageCode;
	}

	/** Takes note of the catalog's languages, the "all languages" entry first where there is a choice; the plain app keeps none. */
	public void setLanguages(java.util.List<String> languages) {
	}

	/** the target language the catalog's language filter starts with; null for the first one */
	public String getDefaultTargetLang() {
		return null;
	}

	/** whether the catalog's language filter starts on "all languages" */
	public boolean isAllLanguagesSelected() {
		return false;
	}

	/** the name of the language of a sound or game file, in the app's language */
	public String getLanguageName(app.catalog2.ProductFile file) {
		return getLanguageName(app.dictionary.Language.fromCode(file.getLanguage()).languageId);
	}

	/** the name of the language of the id (as a word item carries it), in the app's language */
	public String getLanguageName(int languageId) {
		final app.dictionary.Language language = app.dictionary.Language.fromId(languageId);
		final int id = app.common.util.ResourceUtils.getStringId(language.resourceName);
		return id != 0 ? app.common.util.ResourceUtils.getStringById(id) : language.getName();
	}

	/** the label of the download button of a product's dictionary base: to download or downloaded */
	public int getDownloadLabelId(android.content.Context context, boolean available, app.catalog2.Product product) {
		return available ? org.torrinex.dictionaries.R.string.download_dictionary : org.torrinex.dictionaries.R.string.downloaded_dictionary;
	}

	/** keeps the product whose base download starts last, under "last_download" of the bases store */
	public void rememberDownload(app.catalog2.Product product, app.catalog2.ProductFile file) {
		app.catalog.PrefStore.Bases.prefs().edit().putString("last_download", product.productId).apply();
	}

	/** whether a product of the catalog is sold as an app of its own too (the FAQ explains restoring it) */
	public boolean isStandaloneEnabled() {
		for (Product product : ProductCatalog.getInstance().getProductList())
			if (product.isStandalone())
				return true;
		return false;
	}

	/** whether a product of the catalog is unlocked by a registration code (the FAQ explains entering it again) */
	public boolean isRegCodeEnabled() {
		for (Product product : ProductCatalog.getInstance().getProductList())
			if (app.catalog2.ProductKey.hasExtraEnterCode(product))
				return true;
		return false;
	}

	/** how a brand shows the scroll bars of its help screens' lists and texts */
	public interface PromoHelper {
		void setScrollbar(boolean visible, android.view.View view);
	}

	/** the brand's look of its help screens' scroll bars; null: the plain look */
	public PromoHelper getPromoHelper() {
		return null;
	}

	/** the serial the brand's products are registered with; null where the brand has none */
	public String getSerial() {
		return null;
	}

	/** the name of the user's account site ("My" and the brand, see getIvsTitle) */
	public String getAccountUrl(android.content.Context context) {
		return getIvsTitle(context);
	}

	/**
	 * The account service's product ids mapped to the catalog's: the "ivs_id" of each product's
	 * "extra_data" (IvsIdKey); empty where the catalog sells none there.
	 */
	public java.util.Map<String, String> getProductIdMap() {
		final java.util.Map<String, String> ids = new java.util.HashMap<>();
		for (Product product : ProductCatalog.getInstance().getProductList())
			if (app.catalog2.IvsIdKey.getIvsId(product) != null)
				ids.put(app.catalog2.IvsIdKey.getIvsId(product), product.productId);
		return ids;
	}

	/** the language voice input listens for: the source language of the dictionary shown, as an ISO code */
	public String getSearchLanguage(DialogLauncher launcher) {
		final Dictionary dictionary = launcher.getDictionary();
		return dictionary != null ? dictionary.getSourceLanguage().isoCode : java.util.Locale.getDefault().getLanguage();
	}

	/**
	 * The message of an accepted serial: the products it registers, and the day it ends (when it
	 * does).
	 */
	public String buildSerialMessage(android.app.Activity activity, java.util.Calendar expiry, java.util.List<app.catalog2.Product> products) {
		final StringBuilder text = new StringBuilder();
		for (app.catalog2.Product product : products)
			text.append(text.length() > 0 ? "\n" : "").append(product.getTitle());
		if (expiry != null)
			text.append("\n").append(java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(expiry.getTime()));
		return text.toString();
	}

	/**
	 * The message of a refused serial, by the state the service gave it (with the day the
	 * activation or the use ended, where that is the reason).
	 */
	public String[] buildErrorMessages(android.app.Activity activity, app.net.fetch.BinaryDecoder reply) {
		switch (reply.status) {
			case INVALID_SERIAL:
				return new String[]{activity.getString(R.string.enter_serial_invalid)};
			case ACTIVATION_PERIOD_EXPIRED:
				return new String[]{activity.getString(R.string.enter_serial_activation_period_expired, reply.activationEnd)};
			case USAGE_PERIOD_EXPIRED:
				return new String[]{activity.getString(R.string.enter_serial_usage_period_expired, reply.usageEnd)};
			case MAX_USERS_EXCEEDED:
				return new String[]{activity.getString(R.string.enter_serial_max_users_exceeded)};
			case SERIAL_BLOCKED:
				return new String[]{activity.getString(R.string.enter_serial_blocked)};
			case SERIAL_NOT_ALLOWED_FOR_PLATFORM:
				return new String[]{activity.getString(R.string.enter_serial_platform_not_allowed)};
			default:
				throw new IllegalArgumentException();
		}
	}

	// ---- the article screens (articles) ----

	/** A brand's own handling of a word clicked in an article; null leaves it to the article. */
	public com.torvibex.container.Utils.ClickResult handleWordClick(app.dictionary.ui.TranslationFragment fragment, WordItem item) {
		return null;
	}

	/** whether a word clicked in an article is looked up as a cross-reference */
	public boolean hasCrossRefs() {
		return true;
	}

	/**
	 * The entries a word clicked in an article may mean: the entry at the item's index and the ones
	 * after it with the same headword (ignoring case), at most max; the item alone when it is no
	 * entry.
	 */
	public List<WordItem> findReferences(Dictionary dictionary, WordItem item, int max) {
		final List<WordItem> references = new ArrayList<>();
		for (int index = item.getIndex(); index >= 0 && index < dictionary.getWordCount() && references.size() < max; index++) {
			final WordItem entry = dictionary.getWordItem(null, index, false, false);
			if (entry == null || dictionary.compare(entry.getWord(), item.getWord()) != 0) {
				break;
			}
			references.add(entry);
		}
		if (references.isEmpty()) {
			references.add(item);
		}
		return references;
	}

	/**
	 * Opens the article a link of an article leads to, in the same article screen: a popup article
	 * in its popup, any other one in its place (the linking article goes to its history).
	 */
	public void openArticle(DialogLauncher launcher, app.dictionary.ui.TranslationFragment fragment, WordItem item, WordItem from) {
		if (!item.getSettings().regularArticle && fragment.getPresenter() != null) {
			fragment.getPresenter().openPopup(item);
		} else {
			fragment.applyArgs(com.torvibex.container.Utils.createItemBundle(item));
		}
	}

	/** whether favourites are synced between the reader's devices */
	public boolean hasSyncedFavourites() {
		return false;
	}

	/** the favourites' folder the word games add words to, by its names from the root down: the root */
	public java.util.List<String> getFavouritesFolder() {
		return java.util.Collections.emptyList();
	}

	public app.engine.settings.sync.SyncManager syncManager;

	public app.engine.settings.sync.SyncManager getSyncManager() {
		if (syncManager == null) {
			syncManager = new app.engine.settings.sync.SyncManager();
		}
		return syncManager;
	}

	/** Dresses an article screen's view in the brand's look; dark for a dark background. */
	public void prepareView(View view, boolean dark) {
		if (getViewDecorator() != null) {
			getViewDecorator().decorate(dark, view);
		}
	}

	/** whether the loading overlay covers an article while it loads */
	public boolean showLoadingInEditMode() {
		return false;
	}

	/** whether the product icon of a demo article's banner opens the product */
	public boolean isDemoIconClickable() {
		return false;
	}

	/** the text of a demo article's banner */
	public String getDemoMessage(Context context) {
		return context.getString(R.string.demo_entry_buy_info_part1, context.getString(R.string.in_app_buy));
	}

	/** Dresses the demo banner of an article in the brand's look. */
	public void decorateDemo(View demo) {
		prepareView(demo, false);
	}

	/** the label of the buy button: the price where the store gave one */
	public String getBuyText(Context context, app.catalog.DictionaryRef.PriceInfo price) {
		return price != null && price.type != null && price.type.label != null ? price.type.label : context.getString(R.string.in_app_buy);
	}

	/** the text of the promo banner over an article, while a promotion runs or not */
	public String getPromoText(android.content.res.Resources resources, boolean promotionActive) {
		return resources.getString(R.string.in_app_buy);
	}

	/** whether the menu item shows in the action bar of the article screen */
	public boolean isPrimaryAction(android.view.MenuItem item) {
		return false;
	}

	/** Titles the article screen with the word and subtitles it with the dictionary. */
	public void setTitle(ActionBarActivity activity, Dictionary dictionary, WordItem item) {
		if (activity.getSupportActionBar() == null) {
			return;
		}
		activity.getSupportActionBar().setTitle(item != null ? item.getWord() : dictionary != null ? dictionary.getTitle() : null);
		activity.getSupportActionBar().setSubtitle(item != null && dictionary != null ? dictionary.getTitle() : null);
	}

	/** whether a popup article has its own presenter, so its sounds play */
	public boolean hasPopupAudio() {
		return false;
	}

	public boolean showPopupTitle() {
		return true;
	}

	/** the title of a popup article */
	public String formatTitle(String title) {
		return title == null ? "" : title;
	}

	/** whether back steps back through the articles read */
	public boolean backNavigatesHistory() {
		return true;
	}

	/** whether the article's actions go to the menu rather than to the bottom toolbar: in landscape */
	public boolean isCompactLayout(android.content.res.Configuration configuration) {
		return configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
	}

	/** whether an open find-in-page bar hides the menu's actions */
	public boolean hideMenuWhenExpanded() {
		return true;
	}

	/** whether the article's find-in-page and actions are offered for the item */
	public boolean allowsPanel(WordItem item) {
		return true;
	}

	/** 0: the delete item removes a favourite at once (and the add item shows only for non-favourites) */
	public int getFavouritesDeleteMode() {
		return 0;
	}

	/** one card for a whole article, or one per part when the article has several */
	public app.flashcards.box.CardBox.CardBoxType getCardMode(List<app.engine.article.model.CardBlock> blocks) {
		return blocks != null && blocks.size() > 1 ? app.flashcards.box.CardBox.CardBoxType.MANY_CARDS_FOR_ARTICLE
				: app.flashcards.box.CardBox.CardBoxType.ONE_CARD_FOR_ARTICLE;
	}

	public boolean isMyViewEnabled() {
		return false;
	}

	/** whether notes are kept in the ORMLite database */
	public boolean useOrmLite() {
		return false;
	}

	/** whether swiping works even for items that turn it off */
	public boolean allowSwipeAlways() {
		return false;
	}

	public boolean isFeatureEnabledByDefault() {
		return true;
	}

	/** the label of a language in the action bar's language switcher */
	public String getLanguageLabel(String language) {
		return language;
	}

	/** whether back and forward show in the action bar of the activity */
	public boolean isNavigationEnabled(ActionBarActivity activity, boolean tablet) {
		return true;
	}

	/** the hint of the find-in-page field, naming the article's word when asked */
	public String getSearchHint(Context context, boolean wordHint) {
		return context.getString(R.string.search_in_article);
	}

	/** the font of the find-in-page field, or null for the layout's */
	public app.common.util.FontManager.FontEntry getSearchFont(boolean bold, boolean italic) {
		return null;
	}

	public boolean isWordOfDayEnabled() {
		return false;
	}

	/** whether a swiped-to article speaks its word */
	public boolean isAutoPlayEnabled() {
		return false;
	}

	public boolean isSwipeEnabled() {
		return true;
	}

	public boolean isSwipeAllowedFor(WordItem item) {
		return item != null;
	}

	public boolean isPinchZoomEnabled() {
		return true;
	}

	/** How the article's title and views fit the page drawn (see WebViewSizeListener). */
	public static class DisplayInfo {
		public final boolean titleVisible;
		public final int width;
		public final int height;

		public DisplayInfo(boolean titleVisible, int width, int height) {
			this.titleVisible = titleVisible;
			this.width = width;
			this.height = height;
		}
	}

	/** the popup panel over an article page keeps its size and shows its title */
	public DisplayInfo getDisplayInfo(View webView) {
		final android.view.ViewGroup.LayoutParams params = ((View) webView.getParent()).getLayoutParams();
		return new DisplayInfo(true, params != null ? params.width : android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				params != null ? params.height : android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** whether the action bar of a screen shows no logo */
	public boolean isLogoHidden(Activity activity) {
		return false;
	}

	public int getDefaultLogo() {
		return R.drawable.action_bar_logo;
	}

	/** the action bar icon of a screen */
	public int getActionBarBackground(android.content.res.Resources resources, String packageName) {
		return R.drawable.action_bar_logo;
	}

	public boolean isActionBarTitleShown() {
		return true;
	}

	/** Takes note of an opened article screen; the plain app keeps none. */
	public void registerActivity(Activity activity) {
	}

	/** whether the list is a dictionary of help articles (its name starts with "help") */
	public boolean isHelpDictionary(Activity activity, Dictionary dictionary) {
		final String name = dictionary.getTranslationPair().name;
		return name != null && name.toLowerCase(java.util.Locale.ROOT).startsWith("help");
	}

	/** whether the screen may stay after a swipe; otherwise the drawer goes to its first item */
	public boolean isHostReady(ActionBarActivity activity) {
		return true;
	}

	/** the address users write to for help */
	public String getSupportEmail() {
		return LaunchApplication.instance.getString(R.string.support_email);
	}

	/** true when the brand's products come with an account's licences */
	public boolean isLicensed() {
		return false;
	}

	/**
	 * The additional lists of the session's dictionary (its ADDITIONAL_INFO word lists), as the
	 * additional-lists screen shows them.
	 */
	public List<WissenwertesActivity.WissenwertesItem> getAdditionalItems(DialogLauncher launcher) {
		final List<WissenwertesActivity.WissenwertesItem> items = new ArrayList<>();
		final Dictionary dictionary = launcher.getDictionary();
		if (dictionary == null)
			return items;
		for (int i = 0; i < dictionary.getWordListCount(); i++) {
			final app.translation.TranslationPair pair = dictionary.getTranslationPair(i);
			if (pair.getListType() == com.evrivo.wrappers.engine.JNIEngine.eWordListType.ADDITIONAL_INFO)
				items.add(new WissenwertesActivity.WissenwertesItem(false, i, pair.name, pair));
		}
		return items;
	}

	/** true when the brand sells its products in the app */
	public boolean hasPurchases() {
		return false;
	}

	/** whether the menu offers to collapse and expand the hideable parts of articles */
	public boolean isHideBlockEnabled() {
		return true;
	}

	public boolean isFavoritesEnabled() {
		return true;
	}

	public boolean isFlashcardsEnabled() {
		return true;
	}

	/** whether the article menu offers the flashcard items */
	public boolean isFlashcardsMenuEnabled() {
		return true;
	}

	/** whether the article menu offers the word's note: no brand config turns the notes off */
	public boolean isNotesEnabled() {
		return true;
	}

	/** whether the article offers to practise the word's pronunciation: where a speaker says it */
	public boolean isPronunciationPracticeAvailable(WordItem item) {
		return item.getSounds() != null && !item.getSounds().isEmpty();
	}

	/** whether the word's forms can be shown: the dictionary has morphology lists */
	public boolean isMorphologyAvailable(WordItem item, DialogLauncher launcher) {
		return !launcher.lists.morphoLists().isEmpty();
	}

	/** whether the article's switchable parts can be expanded and collapsed from the menu */
	public boolean isSwitchBlockEnabled() {
		return true;
	}

	public boolean isSoundDisabled() {
		return false;
	}

	/** A switch of an article page: whether it shows, and the menu item of its next action. */
	public static class SwitchState {
		public final boolean visible;
		public final int actionId;

		public SwitchState(boolean visible, int actionId) {
			this.visible = visible;
			this.actionId = actionId;
		}
	}

	/**
	 * The switches an article page reports: "switches" is a list of {"visible": bool, "action":
	 * "expand"|"collapse"}.
	 */
	public List<SwitchState> parseSwitches(org.json.JSONObject state) {
		final List<SwitchState> switches = new ArrayList<>();
		final org.json.JSONArray array = state.optJSONArray("switches");
		for (int i = 0; array != null && i < array.length(); i++) {
			final org.json.JSONObject item = array.optJSONObject(i);
			if (item != null) {
				switches.add(new SwitchState(item.optBoolean("visible"),
						"expand".equals(item.optString("action")) ? R.id.switchblock_expand : R.id.switchblock_collapse));
			}
		}
		return switches;
	}

	/** the CSS declaration of a superscript article style */
	public String getSuperscriptStyle() {
		return "\tvertical-align: super;\n";
	}

	/** the number of words the history keeps; the oldest go beyond it */
	public int getMaxHistory() {
		return 100;
	}

	/**
	 * Whether a history or favourites entry still names its dictionary entry: its list and index
	 * hold the word it was stored with. Other entries are looked up again by their word.
	 */
	public boolean isDictionaryEntry(Dictionary dictionary, app.storage.TextEntry entry) {
		if (entry.list < 0 || entry.list >= dictionary.getWordListCount() || entry.refIndex < 0)
			return false;
		final WordItem item = dictionary.getWordItem(entry.list, entry.refIndex);
		return item != null && item.getWord() != null && item.getWord().equals(app.storage.ItemTable.extractWord(entry.word));
	}

	/** whether an article opened again from the history keeps how it was expanded and highlighted */
	public boolean isArticleStateKept() {
		return false;
	}

	/** Opens the item's article on its own screen, with the title given (that of the list it was chosen from). */
	public void openTranslation(Activity activity, WordItem item, String title) {
		com.torvibex.container.Utils.startTranslationWithTitle(activity, item, title);
	}

	/** Asks whether the whole history is to be deleted, and deletes it on yes. */
	public void confirmClearHistory(ActionBarActivity activity, app.storage.HistoryManager history) {
		AppUtils.showYesNoDialog(activity, activity.getString(R.string.history_clear_dialog_msg_header),
				activity.getString(R.string.history_clear_dialog_msg_all), new ClearHistoryRunnable(this, history));
	}

	// ---- font settings (articles) ----

	/** the article font size range and default, in points */
	public int getMinFontSize() {
		return 10;
	}

	public int getMaxFontSize() {
		return 30;
	}

	public int getDefaultFontSize() {
		return 16;
	}

	/** the word list text size range and default, in sp */
	public float getMinListTextSize() {
		return 12f;
	}

	public float getMaxListTextSize() {
		return 24f;
	}

	public float getDefaultListTextSize() {
		return 16f;
	}

	/** the sample the font settings show the word list text size with */
	public String getListTextSample(float textSize) {
		final Dictionary dictionary = LaunchApplication.instance.getDialogLauncher().getDictionary();
		final WordItem first = dictionary != null ? dictionary.getWordItem(null, 0, false, false) : null;
		return first != null ? first.getWord() : LaunchApplication.instance.getString(R.string.settings_font_word_list_title);
	}

	/** whether the word list size can follow the article size ("key_match_font") */
	public boolean isFontMatchAvailable() {
		return true;
	}

	/** Dresses the font settings screen in the brand's look. */
	public void applyCustomization(View view) {
		prepareView(view, false);
	}

	/**
	 * The sample article of the font settings at the font size: the current dictionary's first
	 * entry with its translation; the page reports its height through the bridge named bridge
	 * ("onresize").
	 */
	public String getArticleSampleHtml(String bridge, int fontSize) {
		final Dictionary dictionary = LaunchApplication.instance.getDialogLauncher().getDictionary();
		final WordItem first = dictionary != null ? dictionary.getWordItem(null, 0, false, false) : null;
		final String body = first == null ? "" : "<b>" + android.text.TextUtils.htmlEncode(first.getWord()) + "</b><br/>"
				+ (first.getSecondaryText() != null ? android.text.TextUtils.htmlEncode(first.getSecondaryText()) : "");
		return "<html><head><meta charset=\"utf-8\"/></head><body style=\"font-size:" + fontSize + "px\">" + body
				+ "<script>window.onload=function(){" + bridge + ".onresize(document.body.scrollHeight);};</script></body></html>";
	}

	/** How an article's tables are written: as blocks, or as HTML tables. */
	public enum TableMode {
		AsBlocks,
		AsHtmlTable
	}

	/** how the article's tables are written */
	public TableMode getTableMode() {
		return TableMode.AsBlocks;
	}

	/** the characters an article's HTML writes as entities, with their entities */
	public java.util.Map<Character, String> getCharEntities(app.html.HtmlRenderer renderer) {
		final java.util.Map<Character, String> entities = new java.util.HashMap<>();
		entities.put('<', "&lt;");
		entities.put('>', "&gt;");
		entities.put('&', "&amp;");
		entities.put('"', "&quot;");
		return entities;
	}

	/** the inline CSS of a text run beyond its style's class; none in the plain app */
	public String getInlineStyle(app.dict.render.block.Block block, boolean rawMode) {
		return null;
	}

	/** prepares a text run's style before it is written; nothing in the plain app */
	public void prepareStyle(app.dict.render.block.Block block, app.dict.render.HtmlContext context) {
	}

	/** the word forms a morphological form name stands for; none in the plain app */
	public List<String> getWordForms(String form) {
		return null;
	}

	/** true when a phrase counts as one word: it is not split at its spaces */
	public boolean isPhrasesAsWords() {
		return false;
	}

	/** true when the product's lists compare words with their case; null leaves it to the base */
	public Boolean isCaseSensitive() {
		return null;
	}

	/** the line under an item of a word list: the item's secondary text */
	public String getItemSubtitle(Dictionary dictionary, ActionBarActivity activity, WordItem item) {
		return item.getSecondaryText();
	}

	// ---- the favourites screen

	/** the order the favourites are shown in until the user picks one */
	public com.torvibex.dictionary.FavoritesActivity.SortOrder defaultSortOrder() {
		return com.torvibex.dictionary.FavoritesActivity.SortOrder.DATE_SORT_DESC;
	}

	/** the orders the user can pick from */
	public com.torvibex.dictionary.FavoritesActivity.SortOrder[] getSortOptions() {
		return com.torvibex.dictionary.FavoritesActivity.SortOrder.values();
	}

	/** whether the favourites screen has the sort popup and shows the order picked */
	public boolean hasFilterOptions() {
		return true;
	}

	/** how deep favourites folders nest */
	public int maxFolderCount() {
		return 3;
	}

	/** whether the favourites can be organised in folders (a new folder's name is checked) */
	public boolean hasFolderSupport() {
		return true;
	}

	/** whether favourites can be deleted on the favourites screen */
	public boolean canDelete() {
		return true;
	}

	/** whether list screens take the theme's background */
	public boolean hasThemedContent() {
		return false;
	}

	/** whether the brand draws the sort item's icon itself */
	public boolean hasCustomIcon() {
		return false;
	}

	/** the message of the favourites screen while no favourite is kept */
	public String getFavouritesMode(Context context) {
		return context.getString(R.string.favorites_empty);
	}

	/** the list adapter of the rows of a favourites folder, in the order given */
	public app.dictionary.adapter.HistoryCursorAdapter createHistoryAdapter(ActionBarActivity activity, Dictionary dictionary,
			android.database.Cursor cursor, com.torvibex.dictionary.FavoritesActivity.SortOrder order) {
		return new app.dictionary.adapter.HistoryCursorAdapter(activity, dictionary, cursor);
	}

	/** Takes note of the list of the favourites screen while it is shown; the plain app keeps none. */
	public void registerSelection(Activity activity, app.dictionary.adapter.SelectionHelper selection) {
	}

	/** told after a row of a user word list was tapped and handled; the plain app does nothing more */
	public void onListItemClicked(app.dictionary.adapter.SelectionHelper selection, int position) {
	}

	// ---- the settings screens (settings) ----

	/** the look of the settings rows; the plain one leaves the rows as the layout draws them */
	public com.torvibex.container.SettingsFragment.ItemDecorator getListItemDecorator() {
		return new com.torvibex.container.SettingsFragment.ItemDecorator();
	}

	/** whether the settings offer the switch that shows the keyboard when the word list opens */
	public boolean isKeyboardOptionEnabled() {
		return true;
	}

	/** the optional rows of the settings screen */
	public java.util.EnumSet<com.torvibex.container.SettingsFragment.Option> getSettingsOptions() {
		return java.util.EnumSet.of(com.torvibex.container.SettingsFragment.Option.HIGHLIGHT);
	}

	/** whether the text sizes are set on a screen of their own (SettingsFontActivity) or inside the settings */
	public boolean hasSeparateFontScreen() {
		return true;
	}

	/** whether the usage statistics switch stands among the news settings instead of the advanced ones */
	public boolean isGaAdjustmentInNewsCategory() {
		return false;
	}

	/** whether the settings leave out the article options (the show/hide blocks page) */
	public boolean isArticleOptionsDisabled() {
		return false;
	}

	/** whether the dictionary of that id has article parts the reader can show or hide; the plain app's have none */
	public boolean hasHideBlocks(int dictionaryId) {
		return false;
	}

	/** gives a settings screen the background of the chosen theme, where the brand has themes */
	public void applyActivityTheme(Activity activity) {
		final ThemeSelector selector = getThemeSelector();
		if (selector != null) {
			selector.applyBackgroundUnlessFixed(false, activity.findViewById(android.R.id.content));
		}
	}

	/** keeps the article parts chosen in the My View settings for the articles; the plain app has no My View */
	public void saveSwitchArray() {
	}

	// ---- brand configs' hooks (configs) ----

	/** How a screen's bar shows the word list's level: in the action bar, or as the plain title. */
	public enum BarStyle {
		NORMAL,
		ACTION_BAR
	}

	/** What the main word list holds: words, or catalogs of pictures. */
	public enum ListType {
		WORDS,
		CATALOGS
	}

	/**
	 * The action bar's title: the product's title.
	 */
	public String getDictionaryTitle(Dictionary dictionary, ActionBarActivity activity) {
		return LaunchApplication.getCurrentProduct().getTitle();
	}

	/** whether the word list screen shows its search bar */
	public boolean showSearchBar() {
		return true;
	}

	/** whether rows show a preview of the article under the word */
	public boolean hasPreviewText() {
		return true;
	}

	/** a row's preview of the article, or null for none */
	public CharSequence getPreviewText(WordItem item, Dictionary dictionary) {
		return null;
	}

	/** whether the user's word lists can be filtered */
	public boolean supportsFilter() {
		return true;
	}

	/** whether the user's word lists can be sorted */
	public boolean supportsSorting() {
		return true;
	}

	/** whether several entries of a list can be checked at once */
	public boolean allowsMultiSelect() {
		return true;
	}

	/** whether the word list shows its dictionaries as tabs */
	public boolean usesTabs() {
		return true;
	}

	/** whether the word list offers a search at all */
	public boolean isSearchEnabled() {
		return true;
	}

	/** the kind of word list a product opens with */
	public com.evrivo.wrappers.engine.JNIEngine.eWordListType getWordListType() {
		return com.evrivo.wrappers.engine.JNIEngine.eWordListType.DICTIONARY;
	}

	public ListType getListType() {
		return ListType.WORDS;
	}

	/** the product most recently installed, or null where the brand does not track it */
	public Product getNewestProduct() {
		return null;
	}

	/** the product the brand opens first, or null to leave the choice to the catalog */
	public Product getPreferredProduct() {
		return null;
	}

	/** whether the newest product can be opened */
	public boolean isNewestAvailable(Product product) {
		return false;
	}

	/** whether a product shows as locked in lists: not owned */
	public boolean isProductLocked(Product product) {
		return !product.isOwned();
	}

	/** the factor a cell of a picture grid is drawn at; selected or not, its own size */
	public float scaleSize(boolean selected, int dimen) {
		return 1f;
	}

	/** the weight, in percent, a cell of normal size has */
	public int getDefaultWeight() {
		return 100;
	}

	/** the width a row's picture is shown at: its own width */
	public int getImageWidth(Context context, WordItem item, android.graphics.BitmapFactory.Options options) {
		return options.outWidth;
	}

	/** the drawable shown for an entry that has no picture; 0 for none */
	public int getDefaultIcon(android.content.res.Resources resources, String path, String word) {
		return 0;
	}

	/** the position an entry of a picture grid is shown at */
	public int getItemPosition(String path, WordItem item) {
		return 0;
	}

	/** remembers the position of the picture grid's entry chosen next; the plain app keeps none */
	public void setPosition(Integer position) {
	}

	/** the cells (columns, rows) an entry of a picture grid takes */
	public android.util.Pair<Integer, Integer> getItemSize(WordItem item) {
		return new android.util.Pair<Integer, Integer>(1, 1);
	}

	/** the adapter of a list of saved entries */
	public app.dictionary.adapter.HistoryCursorAdapter createCursorAdapter(ActionBarActivity activity, Dictionary dictionary,
			android.database.Cursor cursor, DialogLauncher.ItemListener callback) {
		return new app.dictionary.adapter.HistoryCursorAdapter(activity, dictionary, cursor);
	}

	/** a row's second line, or null for none */
	public CharSequence getSubtitle(WordItem item, Context context) {
		return null;
	}

	/** a row's main text: the word */
	public CharSequence getWordDisplayText(WordItem item, Context context, Dictionary dictionary) {
		return item.getWord();
	}

	/** the language label of the session's dictionary, or null for none */
	public String getDictionaryLabel(DialogLauncher launcher) {
		return null;
	}

	/** the name of a dictionary as lists show it */
	public String getDictionaryName(Context context, Dictionary dictionary) {
		return dictionary.getTitle();
	}

	/** a product's summary on its page: its description */
	public CharSequence getProductSummary(Product product) {
		return product.getDescription();
	}

	/** sets up a list of saved entries; the plain app keeps the list's own set-up */
	public void configureSelection(Activity activity, app.dictionary.adapter.SelectionHelper selection) {
	}

	/** scrolls a list to an entry */
	public void selectPosition(app.dictionary.adapter.SelectionHelper selection, int position) {
		selection.setSelection(position);
	}

	/** forgets the pictures a list cached; the plain app caches none */
	public void clearImageCache(DictionaryItemAdapter adapter) {
	}

	/** shows a row's picture; the plain app's rows have none */
	public void bindItemImage(app.dictionary.adapter.ItemViewHolder holder, WordItem item, Dictionary dictionary) {
	}

	/** puts the brand's search bar in a screen's action bar; the plain app's screens have their own */
	public void setupSearchBar(ActionBarActivity activity) {
	}

	/** whether the tablet layout's splitter between list and article can be dragged */
	public boolean isSlidingSplitter() {
		return false;
	}

	/** whether a screen may show the side panel beside its content */
	public boolean isSidebarAllowed() {
		return true;
	}

	public BarStyle getBarStyle(Context context) {
		return BarStyle.NORMAL;
	}

	/**
	 * Moves a table of saved entries of an older version to the current layout; true when the table
	 * can be used. The plain app has no older layout.
	 */
	public boolean migrateLegacyItems(Dictionary dictionary, Context context, String table) {
		return true;
	}

	/** selects the word list a dictionary opens with; the plain app keeps the saved one */
	public void restoreSelectedIndex(Context context, Dictionary dictionary) {
	}

	/** corrects the word list of a dictionary whose languages are one; the plain app has none */
	public void applyRussianFix(Dictionary dictionary) {
	}

	/** the screen a product opens with: its word list */
	public android.content.Intent createIntent(Activity parent) {
		return new android.content.Intent(parent, WordsActivity.class);
	}

	/**
	 * A mail to an address ("mailto:..."); an address without a query part gets the brand's
	 * subject, which the plain app leaves to the user.
	 */
	public android.content.Intent createMailIntent(Context context, String address) {
		return new android.content.Intent(android.content.Intent.ACTION_SENDTO, android.net.Uri.parse(address));
	}

	/** whether lists can expand an entry's subentries */
	public boolean isExpandable() {
		return true;
	}

	/** whether products can be downloaded */
	public boolean isDownloadable() {
		return true;
	}

	/** whether a row's word is shown highlighted */
	public boolean isHighlighted(WordItem item) {
		return false;
	}

	/** the inline style of the picture next to a word in a text, "" for none */
	public String getSpanStyle() {
		return "";
	}

	/** whether the product is a morphology or a special edition */
	public Boolean isMorphoOrSpecial() {
		return Boolean.FALSE;
	}

	/** whether the brand shows ads; the plain app shows none */
	public boolean showAds() {
		return false;
	}

	/**
	 * The action bar's subtitle below the title: the name of the direction shown; the item is the
	 * entry shown, where there is one. Null for none.
	 */
	public String getSubtitle(Dictionary dictionary, ActionBarActivity activity, WordItem item) {
		return dictionary.getTranslationPair().name;
	}

	/** whether the drawer's entries can be chosen */
	public boolean isNavigable() {
		return true;
	}

	/** whether lines part the drawer's and lists' sections */
	public boolean isDividerVisible() {
		return false;
	}

	/** whether the word list can be browsed past the words found */
	public boolean isWordBrowsingEnabled() {
		return true;
	}

	/** whether the word list's menu offers the dictionary's additional lists ("good to know") */
	public boolean hasAdditionalMenu() {
		return true;
	}

	/** whether an entry can be looked up in the dictionary of the other direction */
	public boolean isTranslatable(WordItem item, DialogLauncher launcher) {
		return true;
	}

	/**
	 * Whether a table of the user's lists must be rebuilt once for the product, the key naming the
	 * rebuild; the plain app's tables keep their layout.
	 */
	public boolean shouldUpdateTable(android.content.SharedPreferences preferences, Product product, String key) {
		return false;
	}

	/** the key an entry is kept under in the user's lists: its word */
	public String getItemTitle(WordItem item) {
		return item.getWord();
	}

	/** the ids of the word lists a dictionary shows first */
	public int[] getDefaultWordListIds() {
		return new int[]{0};
	}

	/** whether the product's tables are updated after an update of the app */
	public boolean isUpdatable() {
		return false;
	}

	/** whether the brand's products come with sound */
	public boolean hasAudio() {
		return false;
	}

	/** whether the search offers completions of the typed text */
	public boolean hasCompletions() {
		return false;
	}

	/** whether the brand's accounts sign in with a serial number */
	public boolean usesSerialAuth() {
		return false;
	}

	/** the name of the serial-number field in the brand's requests, or null */
	public String getSerialName() {
		return null;
	}

	/** the brand's application id at its server, or null */
	public String getAppId() {
		return null;
	}

	/** the address of the brand's server, or null where there is none */
	public String getBaseUrl() {
		return null;
	}

	/** the web address of an entry's article, or null where it has none */
	public String getArticleUrl(Dictionary dictionary, ActionBarActivity activity, WordItem item) {
		return null;
	}

	/** the app's name as the brand's screens show it */
	public String getAppLabel(Context context) {
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	/** an article's heading as the screens show it */
	public String formatArticleHeader(String header) {
		return header;
	}

	/** the sockets the brand's server connections use: the system's */
	public javax.net.ssl.SSLSocketFactory getSslSocketFactory() {
		return (javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault();
	}

	/** the brand's accent colour: the action bar's */
	public int getAccentColor(android.content.res.Resources resources) {
		return resources.getColor(getActionBarColor());
	}

	// ---- flashcards (flashcards) ----

	/** the menu of the card grids (select all, info) */
	public int getCardsMenuRes(Context context) {
		return R.menu.flashcard_settings_pons;
	}

	/** the message of the card-adding screen's info item */
	public int getAddingInfoResId() {
		return R.string.flashcard_dialog_info;
	}

	/** the name of the message for an import file of another app (of another container) */
	public String getContainerName() {
		return "flashcard_import_error_another_container";
	}

	/** what the icons of the flashcard screens mean (the hint dialog) */
	public CharSequence getFlashcardHintText(Activity activity) {
		return activity.getText(R.string.flashcard_icons_help_text);
	}

	/**
	 * What the front of a one-card box shows: the headword of the box's entry as the dictionary has
	 * it now (the stored text when the entry can't be read).
	 */
	public CharSequence prepareCard(app.flashcards.card.Card card, Dictionary dictionary) {
		final app.flashcards.box.CardItem item = card.box.item;
		if (app.flashcards.box.CardItem.isValid(item)) {
			final WordItem word = dictionary.getWordItem(item.articleIndex, item.wordIndex);
			if (word != null && word.getWord() != null) {
				return word.getWord();
			}
		}
		return item.text;
	}

	/** the page of a card side that shows a text */
	public String toHtml(CharSequence text) {
		return "<html><head><meta charset=\"utf-8\"/></head><body><div align=\"center\" style=\"font-size: 150%; margin-top: 1em\">"
				+ android.text.TextUtils.htmlEncode(text.toString()) + "</div></body></html>";
	}

	/** The size of a word's popup over the article. */
	public static class PopupSize {
		/** whether the popup keeps this size whatever its content */
		public final boolean fixed;
		public final int width;
		public final int height;

		public PopupSize(boolean fixed, int width, int height) {
			this.fixed = fixed;
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * The CSS that draws a combining mark over or under a letter in place of the font's own: a class
	 * name and its rule for lower case letters, and the same for upper case letters.
	 */
	public static class AccentStyle {
		public final android.util.Pair<String, String> lowerCase;
		public final android.util.Pair<String, String> upperCase;

		public AccentStyle(android.util.Pair<String, String> lowerCase, android.util.Pair<String, String> upperCase) {
			this.lowerCase = lowerCase;
			this.upperCase = upperCase;
		}
	}

	/** the marks whose drawing the brand replaces, with their CSS; none in the plain app */
	public java.util.HashMap<Character, AccentStyle> getAccentStyles() {
		return new java.util.HashMap<Character, AccentStyle>();
	}

	/** the text of the about page: the catalog's about text, its line-break marks made breaks */
	public String getAboutHtml() {
		return ProductCatalog.getInstance().getAboutText().replaceAll("\\$BREAK_LINE\\$", "<br>");
	}

	/** the preference keys the word list's search state is kept under */
	public app.dictionary.DictionaryStore.Factory createStoreFactory() {
		return new app.dictionary.DictionaryStore.PrefsFactory("query", "mode", "selected_tab");
	}

	/** the store of the dictionaries a word list screen shows */
	public WordListStore createWordListStore(ActionBarActivity activity, app.dictionary.DictionaryHolder holder) {
		return new WordListStore(holder);
	}

	/** whether the word list keeps the texts searched for */
	public boolean hasSearchHistory() {
		return false;
	}

	/** the title of the catalog in the drawer */
	public String getCatalogTitle() {
		return LaunchApplication.instance.getString(R.string.drawer_item_catalog);
	}

	/** whether screens have the drawer */
	public boolean isDrawerEnabled() {
		return true;
	}

	/** whether the drawer opens with a swipe from the edge */
	public boolean isDrawerSwipe() {
		return true;
	}

	/** the size a row's icon is shown at: its picture's own width */
	public int getItemIconSize(Context context, WordItem item, android.graphics.BitmapFactory.Options options) {
		return options.outWidth;
	}

	/** a report mail's text with its "${report_subject}" marks filled in; the plain app's has none */
	public String replaceReportSubject(Context context, String text) {
		return text;
	}

	/** the line under the title of a search mode's screen, or null for none */
	public String getSearchSubtitle(android.content.res.Resources resources, app.search.mode.SearchMode mode) {
		return null;
	}

	/** fills the action bar's own view of a screen; the plain app's bar has none */
	public void setupActionBarView(View view, ActionBarActivity activity) {
	}

	/** fills the action bar's own view of a screen with a drawer */
	public void setupActionBarView(View view, MainNavDrawerActivity activity) {
		setupActionBarView(view, (ActionBarActivity) activity);
	}

	/** whether a list entry can be chosen */
	public boolean isItemSelectable(DialogLauncher launcher, WordItem item) {
		return true;
	}

	/** whether a screen may open the dictionary's dialogs over itself */
	public boolean isDialogAllowed(ActionBarActivity activity, DialogLauncher launcher) {
		return true;
	}

	/** the size of a word's popup over the article: most of the view's width, over half its height */
	public PopupSize getPopupSize(View view) {
		final boolean landscape = view.getContext().getResources().getConfiguration().orientation
				== android.content.res.Configuration.ORIENTATION_LANDSCAPE;
		return new PopupSize(false, (int) (view.getWidth() * 0.84), (int) (view.getHeight() * (landscape ? 0.7 : 0.6)));
	}

	/** whether a word list screen shows a phrasebook rather than the dictionary */
	public boolean isPhrasebook(WordsActivity activity) {
		return false;
	}

	/** sets up the session's dictionaries once they are opened; the plain app needs nothing more */
	public void setupDialogs(DialogLauncher launcher) {
	}

	/** the logo in the action bar, or null for the app's icon */
	public Drawable createLogoDrawable(ActionBarActivity activity) {
		return null;
	}

	/** whether the back key goes back through the articles opened */
	public boolean isBackEnabled() {
		return false;
	}

	/** whether the word list shows the tablet's two panes */
	public boolean isTabletMode() {
		return AppUtils.isTablet;
	}

	/** whether the action bar shows the screen's title */
	public boolean isTitleEnabled() {
		return false;
	}

	/** whether entries of the list are shown */
	public boolean isItemVisible(WordItem item) {
		return true;
	}

	/** whether the product's dictionaries have several languages to switch between */
	public boolean isMultiLanguage() {
		return false;
	}

	/** whether the action bar's home button is shown enabled */
	public boolean isHomeEnabled() {
		return false;
	}

	/** the drawable of the action bar's home button, 0 for the app's own */
	public int getHomeIconId() {
		return 0;
	}

	/** the background colour of the brand's screens */
	public int getBackgroundColor(android.content.res.Resources resources) {
		return resources.getColor(R.color.list_item_background);
	}

	/** handles the back key or the home button; false leaves it to the screen */
	public boolean handleBackPress(ActionBarActivity activity, boolean fromHomeButton) {
		return false;
	}

	/** whether an entry opens an article when chosen */
	public boolean isItemOpenable(WordItem item, DialogLauncher launcher) {
		return true;
	}

	/** whether the list starts on its first tab; null leaves it to the saved tab */
	public Boolean getDefaultTab() {
		return null;
	}

	/** whether the app starts with this screen */
	public boolean isMainScreen() {
		return false;
	}

	/** whether the screens set a title of their own */
	public boolean usesCustomTitle() {
		return true;
	}

	public boolean hasFavorites() {
		return true;
	}

	public boolean hasSettings() {
		return true;
	}

	public boolean hasHistory() {
		return true;
	}

	/** whether the drawer lists the catalog */
	public boolean showsCatalog() {
		return true;
	}

	/** whether screens have a footer line */
	public boolean hasFooter() {
		return false;
	}

	/** whether the article's text can be selected */
	public boolean isTextSelectable() {
		return true;
	}

	/** whether the catalog can be searched */
	public boolean isSearchable() {
		return false;
	}

	/** drops the languages the brand does not offer from a list of language codes; the plain app keeps all */
	public void removeEnglish(java.util.LinkedList<String> languages) {
	}

	/** the number of columns of a grid in a mode */
	public int getColumnCount(int mode) {
		return 1;
	}

	/** the font size of the article text, as CSS */
	public String getFontSize() {
		return getDefaultFontSize() + "pt";
	}

	/** the CSS background colour of articles */
	public String getBackgroundColor() {
		return "transparent";
	}

	/** the CSS text shadow of titles, for a day or a night theme; none in the plain app */
	public String getShadowStyle(boolean dayTheme) {
		return "none";
	}

	/** the title of a base's morphology page */
	public String getMorphTitle(Context context, app.index.IndexInfo info) {
		return null;
	}

	/** the word lists shown as tabs, by index */
	public int[] getTabIndexes() {
		return new int[]{0};
	}

	/** whether the search also searches the full text */
	public boolean isFullTextEnabled() {
		return false;
	}

	/** whether articles can be shared */
	public boolean isShareEnabled() {
		return true;
	}

	/** whether the brand's edition runs on this device */
	public boolean isSupported() {
		return true;
	}

	/** whether the screens offer the word list */
	public boolean isWordListEnabled() {
		return true;
	}

	/** whether an article shows its headword */
	public boolean isHeadwordVisible() {
		return false;
	}

	/** whether the list keeps the entry chosen in view; null leaves it to the list */
	public Boolean isPinned() {
		return null;
	}

	/**
	 * The text followed by separator and part, the spans set on part: how a brand marks a
	 * transcription or a label after a word.
	 */
	public android.text.Spannable applySpans(CharSequence text, String part, String separator, Object... spans) {
		final android.text.SpannableStringBuilder builder = new android.text.SpannableStringBuilder(text).append(separator);
		final int start = builder.length();
		builder.append(part == null ? "" : part);
		for (Object span : spans)
			builder.setSpan(span, start, builder.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/** a word with its transcription after it, as rows show them: the transcription in plain text */
	public android.text.Spannable buildStyledText(Context context, CharSequence text, String transcription) {
		return applySpans(text, transcription, " ");
	}

	/** fills the fields an entry lacks (transcription, part of speech) from its dictionary; the plain app keeps it as is */
	public WordItem fillMissingFields(Dictionary dictionary, WordItem item) {
		return item;
	}

	/** the kinds of files besides the dictionary that the search looks into; none in the plain app */
	public List<ProductFile.FileType> getSearchFields() {
		return new ArrayList<ProductFile.FileType>();
	}

	/** the HTML of the verb icon in an article, "" for none */
	public String getVerbIconHtml() {
		return "";
	}

	/** whether the screen keeps its layout through a change of the configuration */
	public boolean supportsConfiguration(android.content.res.Configuration configuration) {
		return false;
	}

	/** whether a menu item adds or removes favourites or flashcards */
	public boolean isFavoriteOrFlashcardItem(android.view.MenuItem item) {
		return false;
	}

	/** whether a screen shows the drawer's navigation */
	public boolean canShowNav(ActionBarActivity activity, boolean root) {
		return true;
	}

	/** whether the screen is in portrait */
	public boolean isPortrait() {
		return LaunchApplication.instance.getResources().getConfiguration().orientation
				== android.content.res.Configuration.ORIENTATION_PORTRAIT;
	}

	/** the drawer's icon of the brand's study screens, or null for none */
	public Integer getDrawerIcon() {
		return null;
	}

	/** the footer line of a screen, or null for none */
	public String getFooter(ActionBarActivity activity) {
		return null;
	}

	/** whether lists show a header */
	public boolean showsHeader() {
		return false;
	}

	/** whether the search field shows a hint */
	public boolean usesSearchHint() {
		return false;
	}

	/** whether the current product comes without sound */
	public boolean hasNoSound() {
		return false;
	}

	/** whether the session's dictionary translates from Spanish */
	public boolean isSpanishDictionary() {
		return false;
	}

	/** the direction of an entry, as "source-target" language codes */
	public String getDirectionTitle(WordItem item) {
		return item.getDirection().source.isoCode + "-" + item.getDirection().target.isoCode;
	}

	/** a dictionary's title as lists show it */
	public String formatDictionaryTitle(Dictionary dictionary, Context context) {
		return dictionary.getTitle();
	}

	/** whether the word list's menu offers to switch the direction */
	public boolean hasDirectionMenu(Activity activity) {
		return true;
	}

	/** Prepares the web views of the info pages for the brand's scripts. */
	public interface WebHelper {
		void attachWebView(boolean infoPage, android.webkit.WebView webView);
	}

	/** the brand's web helper; none in the plain app */
	public WebHelper getWebHelper() {
		return null;
	}

	/**
	 * A field of a spelling answer beyond its word (field 1: its reading); null when the answer has
	 * none. An answer is a stored key: the word and its variants (ItemTable).
	 */
	public String getSecondaryText(int field, String answer) {
		return app.storage.ItemTable.extractVariant(answer, field);
	}

	/**
	 * Asks the question of the quiz's tag (clear the progress? stop the quiz?) with Yes and No; the
	 * answer goes to the activity's onResult.
	 */
	public void showDialog(androidx.fragment.app.FragmentActivity activity, app.dialog.DialogTags tag) {
		final app.dialog.TextDialog.TextDialogParams args = new app.dialog.TextDialog.TextDialogParams();
		args.setMessage(activity.getString(tag == app.dialog.DialogTags.TAG_CLEARPROGRESS
				? R.string.quiz_clear_progress_question : R.string.quiz_stop_question));
		args.setButtons(app.dialog.CommonDialog.DialogButton.YES, app.dialog.CommonDialog.DialogButton.NO);
		new app.dialog.TextDialog().showOfType(activity, args, tag, null);
	}

	/** the question of the tag, as showDialog asks it */
	public void showDialogForResult(androidx.fragment.app.FragmentActivity activity, app.dialog.DialogTags tag) {
		showDialog(activity, tag);
	}

	/** a spelling word as the word lists sort it: the part of its stored key (ItemTable) by field, 0 the word */
	public String prepareWord(int field, String word) {
		return app.storage.ItemTable.extractVariant(word, field);
	}

	/** the account login of the brand: the account service's login */
	public app.login.BaseLoginDialog createLoginManager() {
		return new app.login.eac.EacLoginManager();
	}

	/** the text followed by the suffix, both kept with their spans */
	public android.text.Spannable appendSuffix(Context context, android.text.Spannable text, String suffix) {
		return new android.text.SpannableStringBuilder(text).append(suffix);
	}

	/** the prefix followed by the text, both kept with their spans */
	public android.text.Spannable prependPrefix(Context context, android.text.Spannable text, String prefix) {
		return new android.text.SpannableStringBuilder(prefix).append(text);
	}

	/** the CSS top offset of marks drawn over letters */
	public String getTopOffset() {
		return "0";
	}

	/** whether the brand's products are used without the network only */
	public boolean isOfflineOnly() {
		return false;
	}

	/** whether an article plays its sound when it opens */
	public boolean isAutoPlay() {
		return false;
	}

	/** whether words can be spoken by the device's speech engine */
	public boolean isSpeechEnabled() {
		return true;
	}

	/** a size in bytes as the screens show it, in kilobytes */
	public String formatSize(long size) {
		return app.common.util.TextFormatter.sizeUnitKb(size);
	}

	/** the indexes of the tabs shown, in order */
	public java.util.Set<Integer> getVisibleIndexes() {
		return new java.util.TreeSet<Integer>(java.util.Collections.singleton(0));
	}

	/** the footer line under a dictionary's word list, or null for none */
	public String getFooterText(Context context, Dictionary dictionary) {
		return null;
	}

	/** the text size of list headers, in sp */
	public float getHeaderSize() {
		return 14f;
	}

	/** the text size of titles, in sp */
	public float getTitleSize() {
		return 20f;
	}

	/** the ISBN of the brand's book whose licences an account holds; "" for none */
	public String getIsbn() {
		return "";
	}

	/** the hook the engine hands its sound lookups to, or null for the engine's own */
	public app.engine.EngineBase.Hook getEngineHook() {
		return null;
	}

	/** the HTML an article writes for symbols the article font lacks; none in the plain app */
	public java.util.Map<Character, String> getSymbolSpanMap(app.dict.render.HtmlContext context) {
		return new java.util.HashMap<Character, String>();
	}

	/** the loader of bases on old Android versions, or null where none is needed */
	public Dictionary.LegacyLoader createLegacyLoader() {
		return null;
	}

	/** the brand's accent colour as CSS, or null for the article's own */
	public String getAccentColor() {
		return null;
	}

	public boolean isDarkTheme() {
		return false;
	}

	/** whether the brand's products work without the network */
	public boolean isOfflineCapable() {
		return false;
	}

	/** whether lists have a header of the brand's own */
	public boolean hasCustomHeader() {
		return true;
	}

	/** whether articles play sound */
	public boolean isSoundEnabled() {
		return true;
	}

	/** whether the app shows notifications */
	public boolean isNotificationsEnabled() {
		return true;
	}

	/** whether the word of an entry can be spoken */
	public boolean isWordSpeakable(WordItem item) {
		return false;
	}

	/** whether the product is the morphology edition */
	public boolean isMorphoMagicsEdition() {
		return false;
	}

	/** whether the product is the free edition */
	public boolean isFreeVersion() {
		return false;
	}

	/** the most entries a search in an article lists */
	public int getSearchResultLimit() {
		return 50;
	}

	/** the shortest text a search looks for */
	public int getMinQueryLength() {
		return 1;
	}

	/** whether a swipe goes to the next or the previous article */
	public boolean isSwipeNavigationEnabled() {
		return false;
	}

	/** the height of a list row, in dp */
	public int getListItemHeight() {
		return 48;
	}

	/** whether the search field suggests words */
	public boolean isSearchSuggestionEnabled() {
		return true;
	}

	/** whether the product only translates, with no dictionary of its own */
	public boolean isTranslationOnly() {
		return false;
	}

	/** the word-form list a product opens with, or null for none */
	public Integer getDefaultWordFormIndex(DialogLauncher launcher, Product product) {
		return null;
	}

	/** the title of a "did you know" entry */
	public String getDidYouKnowText(int order, String message) {
		return message;
	}

	/** asks for new downloads of bases an update of the app cannot read; the plain app's bases stay readable */
	public void checkDictionaryUpdates(ActionBarActivity activity) {
	}

	/** asks whether to go on, and runs the callback on yes */
	public void showConfirmDialog(ActionBarActivity activity, String message, Runnable callback) {
		AppUtils.showConfirmDialog(activity, message, callback);
	}

	/** gives the drawer's action bar the brand's look; the plain app keeps the screen's */
	public void applyNavBarStyle(MainNavDrawerActivity activity, CharSequence accountName, CharSequence email, Product current) {
	}

	/** puts the brand's logo on the morphology screen; the plain app has none */
	public void setupMorphoLogo(com.torvibex.dictionary.TranslationMorphoActivity activity) {
	}

	/** swaps an entry's word and translation where the brand's lists show them the other way round */
	public void swapTranslationFields(WordItem item) {
	}

	/** whether an entry is left out of the lists */
	public boolean shouldHideWord(WordItem item, DialogLauncher launcher) {
		return false;
	}

	/** shows or hides the brand's logos in a row; the plain app's rows have none */
	public void applyLogoVisibility(app.dictionary.adapter.ItemViewHolder holder, WordItem item, Dictionary dictionary) {
	}

	/** the sample article a brand's getArticleSampleHtml builds once and keeps */
	public String previewHtml;

	/** the headline over an entry's article, or null for the article's own */
	public app.article.headline.HeadlineInfo getHeadline(WordItem item, WordItem headlineItem, Boolean own) {
		return null;
	}

	/** a row's preview of the entry as HTML, or null for none */
	public String getPreviewHtml(WordItem item) {
		return null;
	}

	/** the text colours of a row, or null for the list's own */
	public android.content.res.ColorStateList getTextColors(WordItem item, Context context) {
		return null;
	}

	/** whether an entry of a pair shown together is shown */
	public boolean isVisible(WordItem item, android.util.Pair<WordItem, WordItem> pair, DialogLauncher launcher) {
		return true;
	}

	/** the how-to-use pages, by language code; none in the plain app */
	public org.json.JSONObject getHowToUseJson() {
		return new org.json.JSONObject();
	}

	/** the icons the help pages name by token; none in the plain app */
	public java.util.Map<String, Integer> getIconMap(Context context) {
		return new java.util.HashMap<String, Integer>();
	}

	/** the brand's product ids by the ids its server knows them by; none in the plain app */
	public java.util.Map<String, String> getProductIds() {
		return new java.util.HashMap<String, String>();
	}

	/** whether the brand's own features are on */
	public boolean isEnabled() {
		return true;
	}

	/** whether long rows wrap */
	public boolean isWrapped() {
		return false;
	}

	/** whether lists use compact rows */
	public boolean isCompact() {
		return false;
	}

	/** whether the drawer's groups collapse */
	public boolean isCollapsible() {
		return true;
	}

	/** whether panels open with an animation */
	public boolean isAnimated() {
		return true;
	}

	/** whether the brand's options start switched on */
	public boolean isDefaultEnabled() {
		return false;
	}

	/** the position a list starts at */
	public int getDefaultPosition() {
		return 0;
	}

	/** the ids of the sections shown expanded */
	public java.util.Set<Integer> getExpandedIds() {
		return new java.util.TreeSet<Integer>();
	}

	/** the article's base text size, in px */
	public int getBaseTextSize() {
		return 16;
	}

	/** the article's line height, in px */
	public int getLineHeight() {
		return getBaseTextSize();
	}

	/** the spacing between a list's parts, in percent of the text size */
	public int getSpacing() {
		return 0;
	}

	/** the widest a column grows, in percent */
	public int getMaxWidth() {
		return 100;
	}

	/** the largest article text size, in px */
	public float getMaxTextSize() {
		return 2f * getBaseTextSize();
	}

	/** the number of columns of the brand's grids */
	public int getColumnCount() {
		return 1;
	}

	/** the header line of a screen, or null for none */
	public String getHeader(ActionBarActivity activity) {
		return null;
	}

	/** an HTML page with its font size marks (%FONT_SIZE_..._PT%) filled in; the plain app's pages have none */
	public String applyFontSizes(String html) {
		return html;
	}

	/**
	 * What takes the entries of a favourites import (a brand's word lists, see
	 * startFavouritesImport): words and folders with their folder path, and the import's progress.
	 */
	public interface FavoritesImportListener {

		/** Thrown from onWord and onFolder when the import's thread was interrupted. */
		class ImportCanceledException extends RuntimeException {
			public ImportCanceledException(String message) {
				super(message);
			}
		}

		Context getContext();

		/** the number of entries the import holds, told before the first */
		void setProgress(int total);

		void onFinished(boolean result);

		boolean onWord(WordItem item, List<String> path);

		boolean onFolder(String title, List<String> path);

		/** readies the favourites for the entries, before the import's thread starts */
		void prepare();

		/** the dictionary the entries' words are looked up in */
		Dictionary getDictionary();
	}

	/** the screens that follow a favourites import */
	public app.wordlist.WordCache wordCache = new app.wordlist.WordCache();

	public app.wordlist.WordCache getWordCache() {
		return wordCache;
	}

	/** starts the import of the brand's word lists into the favourites; the plain app has none */
	public void startFavouritesImport(Context context) {
	}

	/** stops a running favourites import */
	public void stopImport() {
	}

	public boolean isImportRunning() {
		return false;
	}

	/** whether the brand's word lists are in the favourites already; the plain app has none to import */
	public boolean isFavoritesImported() {
		return true;
	}

	/** a dictionary of its own for an import's lookups, or null where the brand imports nothing */
	public Dictionary createFavouritesDictionary() {
		return null;
	}

	/** what puts an import's entries into the favourites, or null where the brand imports nothing */
	public FavoritesImportListener createFavouritesLoader(Context context, Dictionary dictionary) {
		return null;
	}

	/** the parser of a word list file, handing its entries to the listener; none where the brand imports nothing */
	public org.xml.sax.helpers.DefaultHandler createContentHandler(FavoritesImportListener listener, Dictionary dictionary) {
		return null;
	}

	/** the product the app opens by itself at start: the one open */
	public Product getAutoStartProduct() {
		return LaunchApplication.getCurrentProduct();
	}

	/** whether an import keeps the favourites there are; otherwise it empties them first */
	public boolean keepsExistingFavourites() {
		return true;
	}

	/** the CSS colour of a heading's text, marked or plain */
	public String getTextColor(boolean marked) {
		return "black";
	}

	/** the name of the brand's dictionary: the title of the product open */
	public String getDictionaryName() {
		return LaunchApplication.getCurrentProduct().getTitle();
	}

	/** the width of the article's menu, in dp */
	public int getMenuWidth() {
		return 120;
	}

	/** the font size of article titles, in pt */
	public int getTitleFontSize() {
		return 16;
	}

	/** the largest text scale the settings offer, in percent */
	public int getMaxTextScale() {
		return 200;
	}

	/** the smallest text scale the settings offer, in percent */
	public int getMinTextScale() {
		return 50;
	}

	/** the step between the text scales the settings offer, in percent */
	public int getTextScaleStep() {
		return 10;
	}

	/** the title of the demo's offer of a word's definition */
	public String getDefinitionTitle(String word) {
		return word;
	}

	/** opens the entry a popup of the article names */
	public void onPopupClick(DialogLauncher launcher, app.dictionary.ui.TranslationFragment fragment, WordItem item, WordItem popup) {
		launcher.openItem(popup);
	}

	/** opens an entry chosen in a list; a swipe gives the next or previous entry */
	public void onItemClick(DialogLauncher launcher, WordItem item, boolean swipe) {
		launcher.openItem(item);
	}

	/** the colour of the new-folder name field's text */
	public int getFolderEditTextColor() {
		return android.graphics.Color.BLACK;
	}

	/** whether a selection of the article offers its translation */
	public boolean canShowTranslation(String selectedText, String translation, WordItem item) {
		return translation != null && translation.length() > 0;
	}

	/** sets a row's height for its entry; the plain app's rows keep the layout's */
	public void setHeaderHeight(app.dictionary.adapter.ItemViewHolder holder, WordItem item) {
	}

	/** fills a row's second line; the plain app's rows keep what bindWordRow set */
	public void setSubtitleText(app.dictionary.adapter.ItemViewHolder holder, WordItem item, Context context) {
	}

	/** the entry a popup of the article shows, looked up in the dictionary; null for none */
	public WordItem findPopupItem(Dictionary dictionary, String translation, int type, int listIndex) {
		return dictionary.findWord(translation, type, true, false);
	}

	/** whether a popup's entry may be opened, or null where any may */
	public com.torvibex.container.Utils.Condition createPopupCondition(app.dictionary.ui.TranslationFragment fragment, WordItem item) {
		return null;
	}

	/** whether a limit of the demo (of the kind named) is reached */
	public boolean isLimitReached(Dictionary dictionary, Context context, String limitType) {
		return false;
	}

	/** whether the brand imports word lists into the favourites */
	public boolean hasFavoritesImport() {
		return false;
	}

	public boolean hasFlashcards() {
		return true;
	}

	public boolean hasMorphology() {
		return true;
	}

	public boolean hasPronunciation() {
		return true;
	}

	/** whether products come with a sound base */
	public boolean hasSoundBase() {
		return true;
	}

	/** whether the action bar offers to switch the language */
	public boolean showsLanguageSwitch() {
		return true;
	}

	/** whether the full-text search looks into the articles */
	public boolean usesFullTextSearch() {
		return false;
	}

	/** the variant types of entries a list shows */
	public java.util.Set<Integer> getWordListTypes() {
		return new java.util.TreeSet<Integer>(java.util.Collections.singleton(0));
	}

	/** the HTML of the heading over a pair of entries, or null for none */
	public String buildHeaderHtml(WordItem item, WordItem translation, Boolean precise, String align) {
		return null;
	}

	/** changes a block's HTML once it is written; nothing in the plain app */
	public void postProcessBlock(app.dict.render.block.Block block, app.dict.render.HtmlContext context) {
	}

	/** The switch over an article's hideable blocks: whether it shows, its icon and view, whether the blocks are open, and the reader's choice of blocks. */
	public static class CollapseBlock {
		public final boolean visible;
		public final int iconRes;
		public final int viewId;
		public final Boolean open;
		public final boolean[] selection;

		public CollapseBlock(boolean visible, int iconRes, int viewId, Boolean open, boolean[] selection) {
			this.visible = visible;
			this.iconRes = iconRes;
			this.viewId = viewId;
			this.open = open;
			this.selection = selection;
		}
	}

	/** whether the hideable blocks are open for a switch state kept in the preferences (1 open) */
	public static Boolean blockStateFor(int state) {
		return state == 1;
	}

	/** the switch over the hideable blocks an article's header names; none in the plain app */
	public CollapseBlock createCollapseBlock(org.json.JSONObject header, int openState, int closedState) {
		return new CollapseBlock(false, 0, 0, null, null);
	}

	/** the switches over the hideable blocks an article's header names */
	public List<CollapseBlock> createCollapseBlocks(org.json.JSONObject header) {
		final List<CollapseBlock> blocks = new ArrayList<CollapseBlock>(1);
		blocks.add(createCollapseBlock(header, 1, 0));
		return blocks;
	}

	/** the reader's choice of the blocks an article shows, by block kind; all in the plain app */
	public boolean[] getMyViewSelection() {
		return null;
	}

	/** whether every product of the catalog is free */
	public boolean allProductsFree() {
		for (Product product : ProductCatalog.getInstance().getProductList())
			if (product.isPaid())
				return false;
		return true;
	}

	/** fills the demo's messages in a screen; the plain app's demo has none of its own */
	public void fillDemoMessages(View root) {
	}

	/** the label of a voice of a language */
	public String formatVoiceLabel(app.dictionary.Language language, String label) {
		return label;
	}

	/** the label of the accent a product's sounds speak in a template's text */
	public String getAccentLabel(String template, String productCode) {
		return template;
	}

	/** the CSS colour of an article's frames, on white or on the theme */
	public String getBorderColor(boolean white) {
		return "#808080";
	}

	/** the event and message the drawer shows once after a purchase, or null for none */
	public android.util.Pair<NavHelper.NavigationEvents, String> getCongratulationMessage() {
		return null;
	}

	/** the delay before a search runs, in ms */
	public int getDelayMs() {
		return 300;
	}

	/** the entry the favourites keep for an entry of a list */
	public WordItem getFavouriteWordItem(app.dictionary.DictionaryHolder holder, WordItem item, int listId, DialogLauncher launcher) {
		return item;
	}

	/** the actions the favourites' folder menu offers, with their labels; none beyond the list's own */
	public java.util.LinkedHashMap<app.storage.FolderMenu.Action, String> getFolderMenuItems() {
		return new java.util.LinkedHashMap<app.storage.FolderMenu.Action, String>();
	}

	/** the scale of the icons in the help pages' text, in px */
	public float getIconScale() {
		return getBaseTextSize();
	}

	/** the CSS border of images in articles */
	public String getImageBorderStyle() {
		return "";
	}

	/** the picture shown in place of an article's picture that is not in the base, or null */
	public String getImageStubUrl() {
		return null;
	}

	/** the colour of the list's less important texts */
	public int getMiscColor(android.content.res.Resources resources) {
		return android.graphics.Color.GRAY;
	}

	/** the short name of the brand's product, as its texts name it */
	public String getProductName() {
		return LaunchApplication.getCurrentProduct().getTitle();
	}

	/** the name of a sound base's database, or null for none */
	public String getSoundDbName(ProductFile file) {
		return null;
	}

	/** the article's large text size, in px */
	public int getTextSizeLarge() {
		return getBaseTextSize();
	}

	/** the article's small text size, in px */
	public float getTextSizeSmall() {
		return getBaseTextSize() * getTextSmallPercent() / 100f;
	}

	/** the small text size, in percent of the large */
	public int getTextSmallPercent() {
		return 75;
	}

	/** the height of the article's toolbar, in dp */
	public int getToolbarHeight() {
		return 56;
	}

	/** the top margin of the article, in dp */
	public int getTopMargin() {
		return 0;
	}

	/** whether an entry has examples */
	public boolean hasExamples(WordItem item) {
		return false;
	}

	/** whether the brand's extra feature is offered */
	public boolean hasExtraFeature() {
		return false;
	}

	/** whether a sound of an article can be played */
	public boolean isAudioAvailable(app.dict.render.block.AudioItem audio, WordItem item, DialogLauncher launcher) {
		return true;
	}

	/** whether the word list under a word is filtered out of a list (by its id) */
	public boolean isFilteredWord(Dictionary dictionary, Context context, String id) {
		return false;
	}

	/** whether the favourites' folders can be sorted */
	public boolean isFolderSortEnabled() {
		return true;
	}

	/** whether the article's header is hidden */
	public boolean isHeaderHidden() {
		return false;
	}

	/** whether the app runs without a licence: the demo */
	public boolean isNotLicensed() {
		return LaunchApplication.isDemo();
	}

	/** whether an entry only holds a place of the list */
	public boolean isPlaceholderItem(WordItem item) {
		return item == null;
	}

	/** whether a product can be opened: owned and its base on the device */
	public boolean isProductAvailable(Product product) {
		return product.isOwned() && product.isInstalled();
	}

	/** whether an activity result answers the brand's purchase request */
	public boolean isPurchaseRequest(int requestCode) {
		return false;
	}

	/** whether the articles offer the speaker choice */
	public boolean isSpeakerEnabled() {
		return false;
	}

	/** whether the status bar takes the action bar's colour */
	public boolean isStatusBarTinted() {
		return false;
	}

	/** opens the app's page in the store; the plain app has none */
	public void openMarketPage(Activity activity) {
	}

	/** runs the brand's check of a product, with its callback; false when it cannot */
	public boolean runCheck(String productCode, app.catalog2.ProductCheck.Callback callback) {
		return false;
	}

	/** whether the first visit of the "my view" settings shows its explanation */
	public boolean shouldShowMyViewFirstDialog() {
		return false;
	}

	/** tells that an entry went into or out of the favourites; the plain app's star shows it */
	public void showFavouritesToast(Context context, boolean inFavourites) {
	}

	/** the sound bases in the order they are asked for a word */
	public List<ProductFile> sortSoundDbs(List<ProductFile> bases) {
		return bases;
	}

	/** writes a sound block's button into an article */
	public void speakIfEnabled(app.dict.render.HtmlContext context, app.dict.render.block.SoundBlock block, String credits, int blockIndex, int blockCount) {
	}

	/** switches the hideable blocks' switch between open and closed; the plain app has none */
	public void toggleSwitchButtonState() {
	}

	/** marks a row with its entry's marks (notes, pictures); the plain app's rows have none */
	public void applyItemDecorations(WordItem item, app.dictionary.adapter.ItemViewHolder holder) {
	}

	/** whether article screens hide the system bars */
	public boolean isFullscreen() {
		return false;
	}

	/** whether the word list's search bar is hidden */
	public boolean isSearchBarHidden() {
		return !showSearchBar();
	}

	/** the drawer entry of the brand's info screen */
	public ActivityType getDrawerType() {
		return ActivityType.INFO;
	}

	/** the request code of the brand's purchase screen */
	public int getRequestCode() {
		return 0;
	}

	/** a product's title laid out for a narrow place */
	public String formatLines(String title) {
		return title;
	}

	/** the title of the acknowledgements page */
	public String getAcknowledgementsTitle(Context context) {
		return null;
	}

	/** the background of the brand's screens, or null for the theme's */
	public Drawable getBackgroundDrawable(ActionBarActivity activity) {
		return null;
	}

	/** the title of the drawer */
	public String getDrawerTitle() {
		return null;
	}

	/** the CSS colour of the words found in an article */
	public String getHighlightColor() {
		return "#ffff00";
	}

	/** the layout of the brand's tablet screens, as the screens number them */
	public int getLayoutMode() {
		return 0;
	}

	/** the CSS of the status bar's part of an article page */
	public String getStatusBarStyle() {
		return "";
	}

	/** whether an entry has sounds the brand plays */
	public boolean hasAudioItem(WordItem item) {
		return item.hasSound();
	}

	/** whether the favourites are saved as they change */
	public boolean isAutoSave() {
		return false;
	}

	public boolean isAutoSaveEnabled() {
		return false;
	}

	/** whether an article's title is taken from its headword */
	public boolean isAutoTitle() {
		return true;
	}

	/** whether the brand's options start checked; null leaves it to the option */
	public Boolean isDefaultChecked() {
		return null;
	}

	/** whether the bases must be kept on external storage */
	public boolean isExternalStoreRequired() {
		return false;
	}

	/** whether the brand's content is locked: the demo */
	public boolean isLocked() {
		return LaunchApplication.isDemo();
	}

	/** whether the brand's premium edition runs */
	public boolean isPremium() {
		return false;
	}

	/** whether a failed download is retried */
	public boolean shouldRetry() {
		return false;
	}

	/** whether a screen shows the brand's banner */
	public boolean shouldShowBanner(ActionBarActivity activity, boolean fullscreen) {
		return false;
	}

	/** whether a folder can be added to the favourites */
	public boolean canAddFolder() {
		return true;
	}

	/** fills a screen's view once it is made; the plain app needs nothing */
	public void onViewCreated(View view) {
	}

	/** the entry an entry chosen in a list opens */
	public WordItem onWordSelected(DialogLauncher launcher, WordItem item) {
		return item;
	}

	/** plays a sound of an article (its kind, e.g. a dialect, given) */
	public void playAudio(ActionBarActivity activity, Runnable player, String type) {
		player.run();
	}

	/** shows what the brand tells about an entry in a screen's title; the plain app's title stays */
	public void showInfoForWord(ActionBarActivity activity, Dictionary dictionary, WordItem item) {
	}

	/** the screen of an entry of the additional lists, or null where the brand has none */
	public android.content.Intent createInfoIntent(Context context, int index) {
		return null;
	}

	/** writes the CSS of the brand's sound buttons into an article; the plain app's buttons have their own */
	public void addAudioStyles(app.dict.render.HtmlContext context) {
	}

	/** writes a sound button into an article; the plain app's sound blocks write their own */
	public void appendAudioButton(app.dict.render.HtmlContext context, app.dict.render.block.SoundBlock block, String href, int textSize, int textWidth) {
	}

	/** the picture of a sound button, as a URL */
	public String getSoundIconUrl(String source, int textWidth, Context context) {
		return null;
	}

	// ---- hooks of the publisher and learner configs (configs): the plain app's answers ----

	public boolean isLegacy() {
		return false;
	}

	public boolean isDictionaryModeActive() {
		return true;
	}

	public boolean showsRecentSearches() {
		return true;
	}

	public boolean showsStore() {
		return true;
	}

	public boolean supportsOffline() {
		return true;
	}

	public boolean showsPromo() {
		return false;
	}

	public boolean hasCustomTheme() {
		return false;
	}

	public boolean isNotGrammarMode() {
		return true;
	}

	public String getMyDictionariesTitle() {
		return null;
	}

	public boolean isGrammarMode() {
		return false;
	}

	public boolean showsFlashcards() {
		return true;
	}

	public int getFlashcardMenuId(Activity activity) {
		return 0;
	}

	public String getNewTagLabel() {
		return null;
	}

	public boolean showsRatingPrompt() {
		return false;
	}

	public String getHelpLanguageCode() {
		return null;
	}

	public boolean isSchoolSerial() {
		return false;
	}

	public boolean hasNavigationDrawer() {
		return true;
	}

	public CharSequence buildWordSpannable(WordItem item, Context context, boolean forceDetails) {
		return item.getWord();
	}

	public boolean allowsDownloadAll() {
		return true;
	}

	public String getArticleTextAlign() {
		return "left";
	}

	public int getEnterSerialTitleId() {
		return 0;
	}

	public int getLaunchLabelId(Product product) {
		return 0;
	}

	public String[] getTermsTitles() {
		return new String[0];
	}

	public String injectTermsOfUse(Context context, String html) {
		return html;
	}

	public String getSerialAcceptedMessage(Context context, java.util.Calendar calendar, List<Product> products) {
		return null;
	}

	public String serialFilePath() {
		return null;
	}

	public String[] getNoNetworkMessages(Activity activity) {
		return new String[0];
	}

	public android.widget.ImageView getItemImage(app.dictionary.adapter.ItemViewHolder viewHolder) {
		return viewHolder.iconView;
	}

	public List<String> getTildeForms() {
		return new ArrayList<String>();
	}

	public String getFindOnPageLabel(Context context, boolean canPasteFromClipboard) {
		return null;
	}

	public org.json.JSONObject getDictionaryPages() {
		return new org.json.JSONObject();
	}

	public String getBlockStyle(app.dict.render.block.Block block, boolean first) {
		return "";
	}

	public org.json.JSONObject getAppsPages() {
		return new org.json.JSONObject();
	}

	public String getBuyInfoText(Activity activity) {
		return null;
	}

	public String getAboutText(app.index.IndexInfo indexInfo) {
		return indexInfo.getName(app.dictionary.Language.getCurrentId(), 0);
	}

	/** the about text of a sound base (the speech's credits) */
	public String getTtsAboutText(sound.WordLookup lookup) {
		return getAboutText(lookup.getIndexInfo());
	}

	/** "My" and the brand: the name of the user's account site (the string "ivs_my" with the app's name) */
	public String getIvsTitle(Context context) {
		return context.getString(R.string.ivs_my).replace("%brand%", context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	public boolean isNotImpressum(WordItem item) {
		return true;
	}

	public String getMoreFromBrandText() {
		return null;
	}

	public String getAdditionalInfoText() {
		return null;
	}

	public String buildShareText(WordItem item) {
		return item.getWord();
	}

	public boolean showsWordLists() {
		return true;
	}

	public boolean isValidCode(int value) {
		return true;
	}

	public boolean supportsRetrySync() {
		return false;
	}

	public int getRegisterLayoutId() {
		return 0;
	}

	public boolean allowsRegistration() {
		return false;
	}

	public boolean hasArticles(app.dictionary.DictionaryHolder holder) {
		return true;
	}

	public void applyEqualTextSizes(View view) {
	}

	public boolean shouldShowDrawer(Activity activity) {
		return false;
	}

	public boolean isNotSchool() {
		return true;
	}

	public String privacyPolicyUrl() {
		return null;
	}

	public boolean isGrammarFilterActive() {
		return false;
	}

	public String[] getTermsLinks() {
		return new String[0];
	}

	public int getMorphoFormsTitle() {
		return org.torrinex.dictionaries.R.string.shdd_morphoforms;
	}

	public boolean fillTranslationFromDictionary(DialogLauncher dialogLauncher, WordItem sourceItem) {
		return false;
	}

	public android.text.SpannableStringBuilder getEmptyFlashcardText(Activity activity) {
		return null;
	}

	public void bindWordExtras(app.dictionary.adapter.ItemViewHolder holder, WordItem item, app.dictionary.WordViewOptions options, Dictionary dict) {
	}

	public void bindLockIcon(app.dictionary.adapter.ItemViewHolder holder, WordItem item) {
	}

	public void resolveWordEntry(Dictionary dictionary, WordItem item) {
	}

	public int getFlashcardLayoutId() {
		return 0;
	}

	public int getImportErrorId() {
		return 0;
	}

	public boolean hasHideBlocksHelp(Context context, Dictionary dictionary) {
		return false;
	}

	public String getHideBlocksHtml(String name) {
		return name;
	}

	public int getFlashcardInfoId() {
		return 0;
	}

	public void prepareDictionary(Dictionary dictionary) {
	}

	public WordItem findAlternativeWord(app.dictionary.DictionaryHolder currentDict, WordItem currentWord, int dictLangId, DialogLauncher running) {
		return null;
	}

	public boolean allowsOfflineLicense() {
		return false;
	}

	public boolean isButtonVisible(app.dict.render.block.ButtonBlock block, WordItem item, DialogLauncher dialogLauncher) {
		return true;
	}

	public boolean isWordformVisible(WordItem item, DialogLauncher dialogLauncher) {
		return true;
	}

	public int[] getFilterCodes() {
		return new int[]{0};
	}

	public boolean showsWordCount() {
		return false;
	}

	public boolean showsTutorial() {
		return false;
	}

	public boolean supportsCloudSync() {
		return false;
	}

	public boolean allowsNormalPurchase() {
		return true;
	}

	public boolean isSchool() {
		return false;
	}

	public String getSupportUrl() {
		return null;
	}

	public String getPosGroup(String partOfSpeech) {
		return partOfSpeech;
	}

	public int[] getEnabledSettingIds() {
		return new int[0];
	}

	public boolean showSearchOptions() {
		return true;
	}

	public boolean showRelatedWordsButton(WordItem item) {
		return false;
	}

	public boolean preferExternalPlayer() {
		return false;
	}

	public boolean showFavoriteOnQuizCard() {
		return false;
	}

	public boolean useSystemFrameForBigCard() {
		return false;
	}

	public boolean showOpenWikiInContextMenu() {
		return false;
	}

	public Boolean showQuizCheckButtons() {
		return null;
	}

	public Boolean useContainerListCounts() {
		return null;
	}

	public boolean useContainerList() {
		return false;
	}

	public org.json.JSONObject getPrivacyPolicyUrls() {
		return new org.json.JSONObject();
	}

	public String getQuizRecallTranslationText() {
		return null;
	}

	public boolean clearClipboardOnQuiz() {
		return false;
	}

	public boolean keepNavButtonOrder() {
		return false;
	}

	public boolean showTurnBackButtons() {
		return false;
	}

	public boolean useGeneralSearch() {
		return false;
	}

	public boolean startQuizFromBeginning() {
		return false;
	}

	public boolean showDictionaryHeader() {
		return true;
	}

	public int getEmptyToggleDrawable() {
		return 0;
	}

	public boolean showArticleToolbar() {
		return true;
	}

	public String getEntryText(WordItem item) {
		return item.getWord();
	}

	public int getNavHelperMode() {
		return 0;
	}

	public CharSequence getWordSubtitle(WordItem wordItem, Dictionary dictionary) {
		return wordItem.getSecondaryText();
	}

	public String getDictionaryNote(Dictionary dictionary) {
		return null;
	}

	public boolean handlesUpNavigation(ActionBarActivity activity) {
		return false;
	}

	public boolean isSameWord(WordItem item, WordItem otherItem) {
		return item.getWord().equals(otherItem.getWord());
	}

	/** the view the favourites list shows while it is empty: the screen's empty message */
	public View createEmptyFavoritesView(ActionBarActivity activity) {
		return activity.findViewById(R.id.empty_container);
	}

	public String getAdditionalInfoTitle(int headerIndex, String title) {
		return title;
	}

	public void setTurnCardText(android.widget.Button button) {
	}

	public CharSequence getPronunciation(WordItem item, Context context) {
		return item.getTranscription();
	}

	public boolean isQuizFrontAvailable(String quizFrontData, String dbName, WordItem item) {
		return false;
	}

	public String getCardNote(WordItem item) {
		return "";
	}

	public String getCardBackFooter(WordItem item) {
		return "";
	}

	public int getIconResId(android.content.res.Resources res, String packageName, String flavor) {
		return LaunchApplication.instance.getApplicationInfo().icon;
	}

	public void applyToolbarStyle(ActionBarActivity context) {
	}

	public String getSubtitleText(ActionBarActivity context) {
		return null;
	}

	/** Which entries a filtered list shows: the default filter, or all entries. */
	public enum FilterMode {
		DEFAULT,
		ALL
	}

	public FilterMode getFilterMode() {
		return FilterMode.DEFAULT;
	}

	/** the titles of the terms of use of products, as (single, several) */
	public android.util.Pair<String, String> buildTermsPair(Context context, String link, Product... products) {
		return new android.util.Pair<String, String>(link, null);
	}

	/** the label of a catalog filter's state: its string "state_<key>" */
	public String getStateLabel(Context context, app.catalog2.FilterManager.FilterType type) {
		return context.getString(context.getResources().getIdentifier("state_" + type.key, "string", context.getPackageName()));
	}

	/** the header of a catalog list's group: its title */
	public CharSequence getHeaderText(Context context, app.catalog2.FilterManager.FilterType type, app.selection.ListGroup group) {
		return group.getTitle();
	}

	/** the screen of the help pages, or null where the brand has none */
	public Class<?> getHelpActivityClass() {
		return null;
	}

	/** the salt of the account service's password hashes in sandbox mode ("" for none) */
	public String getSalt() {
		return "";
	}

	/** the brand's token at the account service (IVS), or null where it has none */
	public String getLoginToken() {
		return null;
	}

	/** whether the account service (IVS) is reached in its sandbox mode (hashed passwords) */
	public boolean isSandboxEnabled() {
		return false;
	}

	/**
	 * The restore of purchases made outside the store's in-app history (stand-alone apps); the
	 * plain one knows of none.
	 */
	public app.catalog.BillingHelper.DownloadTask createRestorer(Context context,
			app.catalog.BillingHelper.DownloadTask.DownloadListener listener) {
		return new app.catalog.BillingHelper.DownloadTask(context, listener);
	}

	// ---- hooks of the publisher config (publisher-config): the plain app's answers ----

	/** how the hideable blocks of an article start (HideBlocks); open in the plain app */
	public app.dict.render.block.HideBlock.State getDefaultPanelState() {
		return app.dict.render.block.HideBlock.State.Open;
	}

	/** the sources of the catalog the brand's users can reach, out of sources; all of them in the plain app */
	public List<app.base.main.catalog.CatalogSource> removeUnavailableSources(Activity activity, List<app.base.main.catalog.CatalogSource> sources) {
		return sources;
	}

	/** the additional-lists screen's item of the dictionary's selected list, at position */
	public WissenwertesActivity.WissenwertesItem buildWissenwertesArgs(int position, Dictionary dictionary, app.dictionary.Language language) {
		final app.translation.TranslationPair pair = dictionary.getTranslationPair();
		return new WissenwertesActivity.WissenwertesItem(false, position, pair.name, pair);
	}

	/** the title a screen gives a product: its title after the label of its kind */
	public String getDictionaryTitle(ActionBarActivity activity, Product product) {
		return product.getTitle(" ", true);
	}

	/** shows the brand's hint at the drawer when it stays closed (see shouldShowDrawer); the plain app gives none */
	public void showDrawerHint() {
	}

	/** the brand's helper for the sound blocks of articles; none in the plain app */
	public app.dict.brand.audio.BlockRenderer createPlaybackHelper() {
		return null;
	}

	// ---- word rows, history and the flashcards screens (learner-config)

	/** shows a row's word as the brand shows it (getWordDisplayText) and fills its second line (setSubtitleText) */
	public void bindWordText(app.dictionary.adapter.ItemViewHolder holder, WordItem item,
			app.dictionary.WordViewOptions options, Dictionary dictionary) {
		if (holder.titleView != null)
			holder.titleView.setText(getWordDisplayText(item, holder.context, dictionary));
		if (holder.subtitleView != null)
			setSubtitleText(holder, item, holder.context);
	}

	/** sets up the removal of single words from the history's list; the plain app removes only all of them */
	public void setupHistoryRemoval(androidx.fragment.app.FragmentActivity activity,
			app.dictionary.adapter.SelectionHelper selection, app.storage.HistoryManager history) {
	}

	/** the name of a direction in a direction picker: its two languages */
	public String getDirectionTitle(Dictionary dictionary, app.dictionary.core.DirectionInfo direction) {
		return dictionary.getLanguageName(direction.source) + " - " + dictionary.getLanguageName(direction.target);
	}

	/** whether the flashcards screen may list the card boxes; a brand that says no tells the reader why */
	public boolean canShowCards(com.torvibex.container.flashcard.ui.FCMainActivity activity) {
		return true;
	}

	/** whether the flashcards screen may start the quiz; a brand that says no tells the reader why */
	public boolean canStartQuiz(com.torvibex.container.flashcard.ui.FCMainActivity activity) {
		return true;
	}

	/** the row of the flashcards main screen that its help stands for; none in the plain app */
	public app.shared.core.flashcards.ui.FlashcardButton getFlashcardHelpButton() {
		return null;
	}

	/** the HTML of a card's front as the quiz shows it: the front its render made */
	public String getQuizFrontHtml(app.flashcards.card.Card card, Dictionary dictionary) {
		return card.frontHtml;
	}

	/** asks whether to delete all flashcards; the answer goes to the listener */
	public void confirmDeleteAllCards(ActionBarActivity activity, app.dialog.CommonDialog.ResultListener listener) {
		final app.dictionary.brand.flashcards.dialogs.ConfirmDialog dialog = new app.dictionary.brand.flashcards.dialogs.ConfirmDialog();
		AppUtils.dialogSetup(app.dialog.DialogTags.DELETE_ALL_CARDS, listener).applyTo(dialog);
		dialog.show(activity.getSupportFragmentManager(), app.dialog.DialogTags.DELETE_ALL_CARDS.toString());
	}

	/** asks whether to stop the quiz; the answer goes to the listener */
	public void confirmStopQuiz(ActionBarActivity activity, app.dialog.CommonDialog.ResultListener listener) {
		final app.dictionary.brand.flashcards.dialogs.ConfirmDialog dialog = new app.dictionary.brand.flashcards.dialogs.ConfirmDialog();
		AppUtils.dialogSetup(app.dialog.DialogTags.FORCE_STOP_QUIZ, listener).applyTo(dialog);
		dialog.show(activity.getSupportFragmentManager(), app.dialog.DialogTags.FORCE_STOP_QUIZ.toString());
	}

	/** binds a row of the list of card boxes: the box's word and how far it is learnt */
	public void bindCardView(Context context, app.shared.core.flashcards.ui.list.CardListAdapter.CardViewHolder holder,
			app.flashcards.box.CardBox cardBox, Dictionary dictionary,
			com.torvibex.container.flashcard.ui.FCSettingsFragment.ViewMode viewMode, int itemPosition,
			View.OnClickListener onClickListener) {
		holder.titleView.setText(cardBox.item.text);
		holder.levelText.setText(cardBox.getLevelText());
	}

	/** adds the rows of the flashcards main screen to mainContainer and returns them; the plain app has none */
	public ArrayList<com.torvibex.container.SettingsFragment.SettingItem> buildFlashcardMenu(Context context,
			android.widget.LinearLayout mainContainer, com.torvibex.container.flashcard.ui.FCMainFragment.Callback callback) {
		return new ArrayList<com.torvibex.container.SettingsFragment.SettingItem>();
	}

	/** told when the flashcards main screen opens; the plain app does nothing then */
	public void onFlashcardMainShown(com.torvibex.container.flashcard.ui.FCMainFragment.Callback callback, Activity activity) {
	}

	// -- more members --
}
